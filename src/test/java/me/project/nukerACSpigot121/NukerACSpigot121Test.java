/*
 * Drives the plugin through the server's event path: enable writes a config.yml made from the
 * default one with text replaced, loads the plugin, and the tests fire damage and break events and
 * check whether the break was cancelled and what was logged. Waits are real sleeps, because both
 * handlers read the clock, so each wait is either zero or far from the expected time. A filter on
 * the logger named NukerACSpigot121 gathers the log records.
 */
package me.project.nukerACSpigot121;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.project.standin.StandInPlayer;
import me.project.standin.StandInServer;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in as the stand-in server loads it from plugin.yml, with block events fired at it. */
class NukerACSpigot121Test {

    @TempDir
    File folder;

    private final Logger logger = Logger.getLogger("NukerACSpigot121");
    private final List<LogRecord> log = new CopyOnWriteArrayList<>();
    private final World world = new World();
    private final StandInPlayer player = new StandInPlayer("Alex", world);
    private StandInServer server;
    private int x;

    /** Writes the default config.yml, with each pair of strings replaced, into the data folder and enables the plug-in. */
    private void enable(String... replacements) throws Exception {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            // Replacements come in pairs, old text then new, and each replaces every occurrence;
            // an odd count throws at replacements[i + 1].
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        // The path must match the data folder enablePlugin builds from the name in plugin.yml.
        File file = new File(folder, "plugins/NukerACSpigot121/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
        // Set before enabling so warnings from reading the config are caught; add always returns
        // true, so every record is kept and still logged.
        logger.setFilter(log::add);
        server = new StandInServer(folder);
        server.enablePlugin();
        player.mainHand = new ItemStack(Material.IRON_PICKAXE);
    }

    private Block newBlock(Material type) {
        // x grows with each block, so no block shares a location, or a recorded damage start time,
        // with an earlier one.
        Block block = world.getBlockAt(x++, 64, 0);
        block.setType(type);
        return block;
    }

    /** Damages the block if told to, waits, then breaks it; returns whether the break was cancelled. */
    private boolean cancelled(Block block, boolean damaged, long waitMs) throws Exception {
        if (damaged) {
            server.callEvent(new BlockDamageEvent(player, block));
        }
        // The handlers read System.currentTimeMillis, so the elapsed time the check sees is this
        // sleep plus event overhead.
        Thread.sleep(waitMs);
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.callEvent(event);
        return event.isCancelled();
    }

    private boolean logged(Level level, String text) {
        return log.stream().anyMatch(record -> record.getLevel() == level && record.getMessage().contains(text));
    }

    @Test
    void cancelsABreakFasterThanTheToolAllows() throws Exception {
        enable();
        assertTrue(cancelled(newBlock(Material.STONE), true, 0));
        assertTrue(logged(Level.WARNING, "Alex broke STONE too fast (fastbreak)"));
        // 600 ms is double the 300 ms that FastBreakCheckTest expects for an iron pickaxe on
        // stone.
        assertFalse(cancelled(newBlock(Material.STONE), true, 600));
        // An empty text matches every message, so this asserts that no INFO record was logged.
        assertFalse(logged(Level.INFO, ""), "debug is off by default");
    }

    @Test
    void exemptsBypassPermissionAndCreative() throws Exception {
        enable();
        player.permissions.add("nukerac.bypass");
        assertFalse(cancelled(newBlock(Material.STONE), true, 0));
        player.permissions.clear();
        player.gameMode = GameMode.CREATIVE;
        assertFalse(cancelled(newBlock(Material.STONE), true, 0));
    }

    @Test
    void settingsChangeTheOutcome() throws Exception {
        enable("debug: false", "debug: true",
                "check-unrecorded-damage: false", "check-unrecorded-damage: true",
                "fixed-break-times-ms: {}", "fixed-break-times-ms: {STONE: 5000, NOT_A_BLOCK: 1}");
        assertTrue(logged(Level.WARNING, "NOT_A_BLOCK"));
        // The fixed 5000 ms for stone outweighs the iron pickaxe, so a 600 ms break is cancelled.
        assertTrue(cancelled(newBlock(Material.STONE), true, 600));
        assertTrue(logged(Level.INFO, "FastBreak Check (Fixed)"));

        // An iron shovel needs 100 ms on dirt. Once broken, the block's start time is gone,
        // so breaking it again counts as unrecorded damage.
        player.mainHand = new ItemStack(Material.IRON_SHOVEL);
        Block dirt = newBlock(Material.DIRT);
        assertFalse(cancelled(dirt, true, 200));
        assertTrue(cancelled(dirt, false, 0));
        assertTrue(logged(Level.INFO, "FastBreak Calc: Expected time"));
    }
}
