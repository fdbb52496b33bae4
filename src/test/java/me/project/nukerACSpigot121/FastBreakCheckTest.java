package me.project.nukerACSpigot121;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.project.standin.StandInPlayer;
import me.project.standin.StandInServer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of FastBreakCheck, through performCheck with explicit times and a tolerance of 50 ms. */
class FastBreakCheckTest {

    @TempDir
    static File folder;

    private static NukerACSpigot121 plugin;

    private final World world = new World();
    private final StandInPlayer player = new StandInPlayer("Alex", world);
    private final Map<Material, Double> hardnessOverrides = new HashMap<>();
    private final Map<Material, Double> toolSpeeds = new HashMap<>();
    private final Map<Material, Long> fixedTimes = new HashMap<>();
    private boolean checkUnrecordedDamage;
    private double minimumMs;

    @BeforeAll
    static void enable() throws Exception {
        plugin = (NukerACSpigot121) new StandInServer(folder).enablePlugin();
    }

    private void hold(Material tool, int efficiency) {
        player.mainHand = new ItemStack(tool);
        if (efficiency > 0) {
            player.mainHand.addEnchantment(Enchantment.EFFICIENCY, efficiency);
        }
    }

    /** Whether breaking a block of that type is flagged; a null time means its damage was never recorded. */
    private boolean flagged(Material type, Long elapsedMs) {
        FastBreakCheck check = new FastBreakCheck(plugin, 50, checkUnrecordedDamage, hardnessOverrides, toolSpeeds, fixedTimes, minimumMs);
        Block block = world.getBlockAt(3, 64, 3);
        block.setType(type);
        Map<Location, Long> startTimes = new HashMap<>();
        if (elapsedMs != null) {
            startTimes.put(block.getLocation(), 1000L);
        }
        return check.performCheck(player, block, 1000 + (elapsedMs == null ? 0 : elapsedMs), Map.of(player.getUniqueId(), startTimes));
    }

    @Test
    void toleranceBoundary() {
        // Iron pickaxe on stone: 300 ms expected, so anything under 250 ms is flagged.
        hold(Material.IRON_PICKAXE, 0);
        assertTrue(flagged(Material.STONE, 249L));
        assertFalse(flagged(Material.STONE, 251L));
        fixedTimes.put(Material.STONE, 1000L);
        assertTrue(flagged(Material.STONE, 949L));
        assertFalse(flagged(Material.STONE, 950L));
    }

    @Test
    void toolSpeedAndEfficiency() {
        hold(Material.DIAMOND_PICKAXE, 0);
        assertTrue(flagged(Material.STONE, 100L)); // 225 ms expected
        hold(Material.DIAMOND_PICKAXE, 5);
        assertFalse(flagged(Material.STONE, 100L)); // speed 34: 53 ms expected
        hold(Material.AIR, 0);
        assertTrue(flagged(Material.DIRT, 500L));
        assertFalse(flagged(Material.DIRT, 700L)); // bare hand: 600 ms expected
        hold(Material.DIAMOND_PICKAXE, 5);
        assertTrue(flagged(Material.DIRT, 500L)); // not effective: no Efficiency bonus
        // An ineffective tool takes its configured default speed; an effective one ignores it.
        toolSpeeds.put(Material.IRON_SHOVEL, 3.0);
        toolSpeeds.put(Material.IRON_PICKAXE, 100.0);
        hold(Material.IRON_SHOVEL, 0);
        assertFalse(flagged(Material.STONE, 1000L)); // 600 ms expected
        hold(Material.IRON_PICKAXE, 0);
        assertTrue(flagged(Material.STONE, 200L)); // still 300 ms expected
    }

    @Test
    void hasteAndMiningFatigue() {
        hold(Material.IRON_PICKAXE, 0);
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 1));
        assertFalse(flagged(Material.STONE, 170L)); // 300 / 1.4 = 214 ms expected
        assertTrue(flagged(Material.STONE, 160L));
        player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 0));
        assertTrue(flagged(Material.STONE, 200L)); // 214 / 0.8 = 268 ms expected
        player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 4));
        assertTrue(flagged(Material.STONE, 1_000_000L)); // no progress at all
    }

    @Test
    void waterAirAndAquaAffinity() {
        hold(Material.IRON_PICKAXE, 0);
        player.inWater = true; // feet in water, head above it
        assertFalse(flagged(Material.STONE, 300L));
        world.getBlockAt(0, 1, 0).setType(Material.WATER); // head under water
        assertTrue(flagged(Material.STONE, 1400L)); // 1500 ms expected
        player.helmet = new ItemStack(Material.AIR);
        player.helmet.addEnchantment(Enchantment.AQUA_AFFINITY, 1);
        assertFalse(flagged(Material.STONE, 300L));
        world.getBlockAt(0, 1, 0).setType(Material.AIR);
        assertTrue(flagged(Material.STONE, 200L)); // still 300 ms expected on land

        player.helmet = null;
        player.onGround = false;
        assertTrue(flagged(Material.STONE, 1400L));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 0));
        assertFalse(flagged(Material.STONE, 300L));
    }

    @Test
    void minimumClampAndUnbreakableBlocks() {
        hold(Material.DIAMOND_PICKAXE, 5); // 53 ms expected
        assertFalse(flagged(Material.STONE, 40L));
        minimumMs = 100;
        assertTrue(flagged(Material.STONE, 40L));
        assertTrue(flagged(Material.BEDROCK, 1_000_000L));
        hardnessOverrides.put(Material.OBSIDIAN, 0.0); // no expected time: never flagged
        assertFalse(flagged(Material.OBSIDIAN, 0L));
    }

    @Test
    void unrecordedDamage() {
        hold(Material.IRON_PICKAXE, 0);
        assertFalse(flagged(Material.STONE, null));
        checkUnrecordedDamage = true;
        assertTrue(flagged(Material.STONE, null));
        fixedTimes.put(Material.STONE, 1000L); // fixed times always need a start time
        assertFalse(flagged(Material.STONE, null));
    }
}
