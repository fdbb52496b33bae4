package me.project.nukerACSpigot121;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * Implements the logic for detecting 'Fastbreak' cheats.
 * This check calculates the expected block break time based on various factors
 * and compares it against the actual time the player takes to break the block.
 */
public class FastBreakCheck {

    private final NukerACSpigot121 plugin;
    private final Logger logger;

    private final double fastbreakToleranceMs;
    private final boolean checkUnrecordedDamage; // Configurable flag
    private final Map<Material, Double> blockHardnessOverrides; // Overrides for specific blocks
    private final Map<Material, Double> defaultToolSpeeds; // Default speeds for certain tool types
    private final Map<Material, Long> fixedBreakTimesMs; // Fixed break times for specific blocks
    private final double minExpectedBreakTimeMs; // Minimum expected break time to prevent extremely low values

    /**
     * Constructs a new FastBreakCheck instance.
     *
     * @param plugin               The main plugin instance.
     * @param fastbreakToleranceMs The allowed tolerance in milliseconds for fastbreak checks.
     * @param checkUnrecordedDamage Configurable flag to determine how unrecorded damage is handled.
     * @param blockHardnessOverrides Overrides for specific block hardness values (higher values mean harder).
     * @param defaultToolSpeeds Map of default tool speeds for tool types.
     * @param fixedBreakTimesMs Map of fixed break times for specific blocks.
     * @param minExpectedBreakTimeMs The minimum expected break time in milliseconds, to prevent excessively low calculated times.
     */
    public FastBreakCheck(NukerACSpigot121 plugin, double fastbreakToleranceMs, boolean checkUnrecordedDamage,
                          Map<Material, Double> blockHardnessOverrides, Map<Material, Double> defaultToolSpeeds,
                          Map<Material, Long> fixedBreakTimesMs, double minExpectedBreakTimeMs) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.fastbreakToleranceMs = fastbreakToleranceMs;
        this.checkUnrecordedDamage = checkUnrecordedDamage;
        // The maps are stored by reference, so later changes made by the caller take effect in
        // subsequent checks.
        this.blockHardnessOverrides = blockHardnessOverrides;
        this.defaultToolSpeeds = defaultToolSpeeds;
        this.fixedBreakTimesMs = fixedBreakTimesMs;
        this.minExpectedBreakTimeMs = minExpectedBreakTimeMs;
    }

    /**
     * Performs the fastbreak check for a given player and block.
     *
     * @param player               The player who broke the block.
     * @param block                The block that was broken.
     * @param currentTime          The current timestamp (in milliseconds) when the block break event was processed.
     * @param blockDamageStartTimes A map of block damage start times, keyed by player UUID, then block location,
     * storing the timestamp when damage to that block began.
     * @return true if a fastbreak is detected, false otherwise.
     */
    public boolean performCheck(Player player, Block block, long currentTime, Map<UUID, Map<Location, Long>> blockDamageStartTimes) {
        // Exempt players with the bypass permission or in creative/adventure mode
        if (player.hasPermission(plugin.getBypassPermission()) ||
            player.getGameMode().equals(GameMode.CREATIVE) ||
            player.getGameMode().equals(GameMode.ADVENTURE)) {
            // Only creative and adventure are exempt by game mode. Survival and spectator players
            // go through the check.
            return false;
        }

        // Handle fixed break times for specific blocks
        if (fixedBreakTimesMs.containsKey(block.getType())) {
            // Fixed times bypass the minimum clamp and the 0.8 leniency factor. A missing start
            // time always skips this branch, whatever checkUnrecordedDamage says.
            long expectedTime = fixedBreakTimesMs.get(block.getType());
            // A player with no entry gets a fresh empty map, so the lookup yields null instead of
            // throwing. Entries match only on an equal Location, meaning the same world and block
            // coordinates.
            Long damageStartTime = blockDamageStartTimes.getOrDefault(player.getUniqueId(), new ConcurrentHashMap<>()).get(block.getLocation());
            if (damageStartTime == null) {
                plugin.debugMessage("FastBreak: No damage start time recorded for fixed break time block " + block.getType() + ". Skipping check.");
                return false; // Cannot check without start time
            }
            long actualBreakTime = currentTime - damageStartTime;
            plugin.debugMessage("FastBreak Check (Fixed): Player " + player.getName() + ", Block " + block.getType() + ", Actual Break Time: " + actualBreakTime + "ms, Expected: " + expectedTime + "ms.");

            // For example, expected 1000 ms with tolerance 150 flags an actual time of 849 ms but
            // not 850 ms.
            if (actualBreakTime < (expectedTime - fastbreakToleranceMs)) {
                plugin.debugMessage("FastBreak: Detected fixed fastbreak for " + player.getName() + " on " + block.getType() + ". Actual: " + actualBreakTime + "ms, Expected: " + expectedTime + "ms, Tolerance: " + fastbreakToleranceMs);
                return true;
            }
            return false;
        }

        // Calculate expected break time based on block, tool, player state, and environment
        double expectedBreakTimeMs = calculateExpectedBreakTime(player, block);

        // A hardness override of 0 makes damagePerTick infinite, so ticksToBreak is 0 and the
        // expected time is 0. This guard skips that case before the minimum clamp below could
        // raise it.
        if (expectedBreakTimeMs <= 0) {
            plugin.debugMessage("FastBreak Calc: Expected break time calculated as <= 0. Skipping check for " + player.getName() + " on " + block.getType());
            return false;
        }

        // Ensure expected time is not unreasonably low, preventing false positives for very fast but legitimate breaks.
        if (expectedBreakTimeMs < minExpectedBreakTimeMs) {
            // The floor applies to the value after the 0.8 leniency factor. A zero result was
            // already skipped above, so it never reaches this clamp.
            expectedBreakTimeMs = minExpectedBreakTimeMs;
            plugin.debugMessage("FastBreak Calc: Adjusted expected break time to minimum: " + minExpectedBreakTimeMs + "ms.");
        }

        // Retrieve the time when damage to the block started
        Long damageStartTime = blockDamageStartTimes.getOrDefault(player.getUniqueId(), new ConcurrentHashMap<>()).get(block.getLocation());
        long actualBreakTime;

        // With checkUnrecordedDamage on, an actual time of 0 flags every block whose expected time
        // exceeds the tolerance.
        if (damageStartTime == null) {
            // Handle cases where damage start time was not recorded
            if (checkUnrecordedDamage) {
                // Assume an instant actual break time (0ms).
                actualBreakTime = 0;
                plugin.debugMessage("FastBreak Check: No damage start time recorded for block " + block.getType() + ". Assuming 0ms actual break time due to checkUnrecordedDamage.");
            } else {
                // Skip the check for unrecorded damage to avoid false positives.
                plugin.debugMessage("FastBreak Check: No damage start time recorded for block " + block.getType() + ". Skipping check as checkUnrecordedDamage is false.");
                return false;
            }
        } else {
            // currentTime and the stored start time must come from the same millisecond clock, or
            // this difference is meaningless.
            actualBreakTime = currentTime - damageStartTime;
        }

        plugin.debugMessage("FastBreak Check: Player " + player.getName() +
                            ", Block " + block.getType() +
                            ", Damage Start Time: " + damageStartTime +
                            ", Current Time: " + currentTime +
                            ", Actual Break Time: " + actualBreakTime + "ms" +
                            ", Expected: " + String.format("%.2f", expectedBreakTimeMs) +
                            ", Effective Expected: " + String.format("%.2f", expectedBreakTimeMs) +
                            ", Check Unrecorded Damage: " + checkUnrecordedDamage);


        // Check if the actual break time is less than the expected time minus the tolerance
        if (actualBreakTime < (expectedBreakTimeMs - fastbreakToleranceMs)) {
            // For example, expected 300 ms with tolerance 50 flags any actual time below 250 ms.
            plugin.debugMessage("FastBreak: Detected fastbreak for " + player.getName() + " on " + block.getType() +
                                ". Actual: " + actualBreakTime + "ms" +
                                ", Expected: " + String.format("%.2f", expectedBreakTimeMs) + "ms" +
                                ", Tolerance: " + fastbreakToleranceMs);
            return true; // Fastbreak detected
        }
        return false; // No fastbreak detected
    }

    /**
     * Calculates the expected time in milliseconds for a player to break a block,
     * taking into account block hardness, tool type/speed, enchantments, potion effects,
     * and environmental conditions (water, air).
     *
     * @param player The player breaking the block.
     * @param block  The block being broken.
     * @return The expected break time in milliseconds.
     */
    private double calculateExpectedBreakTime(Player player, Block block) {
        // Get base block hardness, using overrides if available, otherwise a default lookup
        double hardness = blockHardnessOverrides.getOrDefault(block.getType(), getBlockHardness(block.getType()));

        // Get tool speed multiplier, considering tool effectiveness and enchantments
        double toolSpeed = getToolSpeed(player, block);

        // Determine if the player can harvest the block to find correct tool progress value
        boolean canHarvest = canHarvest(player, block);

        plugin.debugMessage("FastBreak Calc: Tool " + player.getInventory().getItemInMainHand().getType() + " is effective. Base speed: " + toolSpeed);
        
        // Calculate the damage progress per game tick (1/20th of a second):
        // toolSpeed / hardness / 30 if the block can be harvested, otherwise toolSpeed / hardness / 100.
        double damagePerTick;
        if (canHarvest) {
            // canHarvest always returns true, so every block divides by 30, whatever the tool
            // speed. For example, an iron pickaxe (6.0) on stone (1.5) gives 6 / 1.5 / 30 ≈ 0.1333
            // per tick, which is 7.5 ticks, 375 ms, and 300 ms after the 0.8 factor.
            if (toolSpeed > 1.0){
                damagePerTick = toolSpeed / hardness / 30.0 ;
            }else{
                // Speed 1.0 (bare hand, or any tool that is not effective and not in
                // defaultToolSpeeds) on dirt gives 1 / 0.5 / 30 ≈ 0.0667 per tick, which is 15
                // ticks, 750 ms, and 600 ms after the 0.8 factor.
                damagePerTick = toolSpeed / hardness / 30.0;
            }
        } else {
            // A divisor of 100 means slower breaking
            damagePerTick = toolSpeed / hardness / 100.0;
        }
       
        // Adjust for Haste potion effect (increases speed by 20% per level)
        if (player.hasPotionEffect(PotionEffectType.HASTE)) {
            int amplifier = player.getPotionEffect(PotionEffectType.HASTE).getAmplifier();
            // getPotionEffect is non-null here because hasPotionEffect was checked first. Haste I
            // (amplifier 0) scales by 1.2, and Haste II by 1.4.
            damagePerTick *= (1.0 + (amplifier + 1) * 0.2);
        }

        // Adjust for Mining Fatigue potion effect (reduces speed by 20% per level)
        if (player.hasPotionEffect(PotionEffectType.MINING_FATIGUE)) {
            int amplifier = player.getPotionEffect(PotionEffectType.MINING_FATIGUE).getAmplifier();
            // Mining Fatigue I (amplifier 0) scales by 0.8. Amplifier 4 scales by 0, and higher
            // levels go negative. Both then end in the damagePerTick <= 0 branch and return
            // Double.MAX_VALUE.
            damagePerTick *= (1.0 - (amplifier + 1) * 0.2);
        }

        // Reduce speed by 5x when the head is under water or swimming, or when airborne with the head out of water and no water breathing
        if (player.isSwimming() || player.getEyeLocation().getBlock().getType() == Material.WATER) {
            damagePerTick /= 5.0; // General reduction for being in/on water
            plugin.debugMessage("FastBreak Calc: Player is in water or swimming. Speed reduced.");
        } else if (!player.isOnGround() && !player.hasPotionEffect(PotionEffectType.WATER_BREATHING) && player.getEyeLocation().getBlock().getType() != Material.WATER) {
            damagePerTick /= 5.0;
            plugin.debugMessage("FastBreak Calc: Player not on ground. Speed reduced.");
        }

        // Aqua Affinity on the helmet multiplies the speed by 5 when the head is under water or swimming
        if (player.getInventory().getHelmet() != null && player.getInventory().getHelmet().containsEnchantment(Enchantment.AQUA_AFFINITY)
            && (player.isSwimming() || player.getEyeLocation().getBlock().getType() == Material.WATER)) {
            // This cancels the divide by 5 above; on land it changes nothing.
            damagePerTick *= 5.0;
            plugin.debugMessage("FastBreak Calc: Player has Aqua Affinity. Speed increased in water.");
        } else {
            plugin.debugMessage("FastBreak Calc: Head not in water or has Aqua Affinity. Speed not reduced by water.");
        }

        plugin.debugMessage("FastBreak Calc: Effective tool & can harvest. Damage per tick: " + String.format("%.4f", damagePerTick));

        // Reached with a negative hardness, such as the -1.0 for BEDROCK, or with Mining Fatigue
        // amplifier 4 or above.
        if (damagePerTick <= 0) {
            return Double.MAX_VALUE; // Cannot be broken or infinitely long (e.g., Bedrock)
        }

        // Calculate ticks to break, then convert to milliseconds (1 tick = 50ms)
        double ticksToBreak = 1.0 / damagePerTick;
        // This assumes the nominal 20 ticks per second, or 50 ms per tick.
        double expectedTimeMs = ticksToBreak * 50.0;

        plugin.debugMessage("FastBreak Calc: Ticks to break: " + String.format("%.1f", ticksToBreak) + ", Expected time (before general reduction): " + String.format("%.2f", expectedTimeMs) + "ms.");

        // General 20% reduction applied to expected time as a leniency factor to prevent false positives.
        expectedTimeMs *= 0.8; 

        plugin.debugMessage("FastBreak Calc: Expected time (after general 20% reduction): " + String.format("%.2f", expectedTimeMs) + "ms.");

        return expectedTimeMs;
    }

    /**
     * Provides the base hardness for common blocks. This is used if no specific override is set.
     * This is a simplified approximation.
     * @param material The material of the block.
     * @return The base hardness value.
     */
    private double getBlockHardness(Material material) {
        switch (material) {
            case STONE: return 1.5;
            case COBBLESTONE: return 2.0;
            case OAK_LOG: case BIRCH_LOG: case SPRUCE_LOG: case JUNGLE_LOG: case ACACIA_LOG: case DARK_OAK_LOG: return 2.0;
            case DIRT: return 0.5;
            case GRASS_BLOCK: return 0.6;
            case SAND: return 0.5;
            case GRAVEL: return 0.6;
            case IRON_ORE: return 3.0;
            case GOLD_ORE: return 3.0;
            case DIAMOND_ORE: return 3.0;
            case EMERALD_ORE: return 3.0;
            case REDSTONE_ORE: return 3.0;
            case LAPIS_ORE: return 3.0;
            case COAL_ORE: return 3.0;
            case OBSIDIAN: return 50.0;
            case ANCIENT_DEBRIS: return 30.0;
            case NETHERRACK: return 0.4;
            case END_STONE: return 3.0;
            case BEDROCK: return -1.0; // Unbreakable
            // Unlisted blocks, including every other ore variant and log type, fall back to 1.0
            // unless an override is configured.
            default: return 1.0; // Default hardness for unmapped blocks
        }
    }

    /**
     * Calculates the effective tool speed multiplier for a player given their held item and the block type.
     * This includes base material multipliers (Wood, Stone, Iron, Diamond, Netherite, Golden)
     * and applies the Efficiency enchantment bonus.
     * Efficiency bonus formula: eff_lvl * eff_lvl + 1 (e.g., Eff I = +2, Eff II = +5)
     * @param player The player.
     * @param block  The block being broken.
     * @return The calculated tool speed multiplier.
     */
    private double getToolSpeed(Player player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material toolType = hand.getType();
        double baseSpeed = defaultToolSpeeds.getOrDefault(toolType, 1.0); // Default to 1.0 if tool type not found

        // Use the material-based speed when the tool is effective for the block
        if (isEffectiveTool(toolType, block.getType())) {
            // defaultToolSpeeds is used only when the tool is not effective for the block.
            // Effective tools always use the material table below.
            baseSpeed = getEffectiveToolSpeed(toolType);
        }

        // Add Efficiency enchantment bonus
        if (isEffectiveTool(toolType, block.getType()) && hand.containsEnchantment(Enchantment.EFFICIENCY)) {
            int level = hand.getEnchantmentLevel(Enchantment.EFFICIENCY);
            // The bonus is added only when the tool is effective for the block. For example,
            // Efficiency V on a diamond pickaxe on stone gives 8 + 25 + 1 = 34.
            baseSpeed += (level * level + 1); // Efficiency formula
        }

        return baseSpeed;
    }

    /**
     * Helper method to determine if a tool is generally effective for a block type.
     * This is a simplified check, not covering all blocks in the game.
     * @param toolType The material of the tool.
     * @param blockType The material of the block.
     * @return true if the tool is generally effective, false otherwise.
     */
    private boolean isEffectiveTool(Material toolType, Material blockType) {
        String toolName = toolType.name();
        String blockName = blockType.name();

        // Matching is by substring, so "_BLOCK" also matches GRASS_BLOCK and "STONE" matches any
        // name containing it. The pickaxe test runs first.
        if (toolName.contains("PICKAXE") && (blockName.contains("STONE") || blockName.contains("ORE") || blockName.contains("COBBLESTONE") || blockName.contains("DEBRIS") || blockName.contains("NETHERRACK") || blockName.contains("END_STONE") || blockName.contains("_BLOCK"))) {
            return true; // Generic blocks that pickaxes are good at
        }
        // "AXE" is also a substring of "PICKAXE", so a pickaxe on logs, wood or stems counts as
        // effective here too.
        if (toolName.contains("AXE") && (blockName.contains("_LOG") || blockName.contains("_WOOD") || blockName.contains("_STEM"))) {
            return true; // Generic blocks that axes are good at
        }
        if (toolName.contains("SHOVEL") && (blockName.contains("DIRT") || blockName.contains("GRASS") || blockName.contains("SAND") || blockName.contains("GRAVEL") || blockName.contains("CLAY"))) {
            return true; // Generic blocks that shovels are good at
        }
        if (toolName.contains("HOE") && (blockName.contains("LEAVES") || blockName.contains("SCULK") || blockName.contains("SHROOMLIGHT") || blockName.contains("HAY_BLOCK") || blockName.contains("TARGET"))) {
            return true; // Generic blocks that hoes are good at
        }
        return false;
    }


    /**
     * Returns a base speed multiplier for a given tool type assuming it's being used on an effective block.
     * Higher values means faster breaking.
     * @param toolType The material of the tool.
     * @return The base speed multiplier for that tool type (considering effectiveness).
     */
    private double getEffectiveToolSpeed(Material toolType) {
        switch (toolType) {
            case WOODEN_PICKAXE: case WOODEN_AXE: case WOODEN_SHOVEL: case WOODEN_HOE:
                return 2.0; // Base speed for Wood
            case STONE_PICKAXE: case STONE_AXE: case STONE_SHOVEL: case STONE_HOE:
                return 4.0; // Base speed for Stone
            case IRON_PICKAXE: case IRON_AXE: case IRON_SHOVEL: case IRON_HOE:
                return 6.0; // Base speed for Iron
            case DIAMOND_PICKAXE: case DIAMOND_AXE: case DIAMOND_SHOVEL: case DIAMOND_HOE:
                return 8.0; // Base speed for Diamond
            case NETHERITE_PICKAXE: case NETHERITE_AXE: case NETHERITE_SHOVEL: case NETHERITE_HOE:
                return 9.0; // Base speed for Netherite (1 point more than Diamond)
            case GOLDEN_PICKAXE: case GOLDEN_AXE: case GOLDEN_SHOVEL: case GOLDEN_HOE:
                return 12.0; // Base speed for Golden
            // Any material not listed, including the empty hand, gets 1.0.
            default: return 1.0; // Hand or unknown tool type, very slow
        }
    }

    /**
     * Determines if a player can harvest the block with their current tool.
     * Every path currently returns true.
     * @param player The player.
     * @param block The block.
     * @return true if the player can harvest the block.
     */
    private boolean canHarvest(Player player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material toolType = hand.getType();
        Material blockType = block.getType();

        // If the tool is "best" for the block type, it can harvest.
        if (toolType.name().contains("PICKAXE") && (blockType.name().contains("ORE") || blockType.name().contains("STONE") || blockType.name().contains("COBBLESTONE"))) return true;
        if (toolType.name().contains("AXE") && blockType.name().contains("_LOG")) return true;
        if (toolType.name().contains("SHOVEL") && (blockType.name().contains("DIRT") || blockType.name().contains("SAND"))) return true;
        
        // Otherwise assume the player can break it; the rate is checked by tool effectiveness and material.
        return true;
    }
}
