package me.project.nukerACSpigot121;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plugin.
 * It reads the configuration, creates the fastbreak check and feeds it the block events:
 * the time each player starts to damage a block, and each break, which is cancelled when it came too fast.
 */
public class NukerACSpigot121 extends JavaPlugin implements Listener {

    // Time at which each player started to damage each block, keyed by player UUID, then block location
    private final Map<UUID, Map<Location, Long>> blockDamageStartTimes = new ConcurrentHashMap<>();

    private FastBreakCheck fastBreakCheck;
    private boolean debug;
    private String bypassPermission;

    /**
     * Saves the default configuration, reads it, creates the fastbreak check and registers the block event listener.
     */
    @Override
    public void onEnable() {
        saveDefaultConfig();
        FileConfiguration config = getConfig();
        debug = config.getBoolean("debug");
        bypassPermission = config.getString("bypass-permission");
        fastBreakCheck = new FastBreakCheck(this,
                config.getDouble("fastbreak.tolerance-ms"),
                config.getBoolean("fastbreak.check-unrecorded-damage"),
                readMaterialMap(config, "fastbreak.block-hardness-overrides", ConfigurationSection::getDouble),
                readMaterialMap(config, "fastbreak.default-tool-speeds", ConfigurationSection::getDouble),
                readMaterialMap(config, "fastbreak.fixed-break-times-ms", ConfigurationSection::getLong),
                config.getDouble("fastbreak.min-expected-break-time-ms"));
        getServer().getPluginManager().registerEvents(this, this);
    }

    /**
     * Reads a map from material names to numbers. A missing map counts as empty.
     *
     * @param config The configuration.
     * @param path   The path of the map.
     * @param getter Reads the number under a key of the map.
     * @return The numbers by material; names that are no material are left out with a warning.
     */
    private <T> Map<Material, T> readMaterialMap(FileConfiguration config, String path, BiFunction<ConfigurationSection, String, T> getter) {
        Map<Material, T> values = new HashMap<>();
        ConfigurationSection section = config.getConfigurationSection(path);
        if (section == null) {
            return values;
        }
        for (String key : section.getKeys(false)) {
            Material material = Material.matchMaterial(key);
            if (material == null) {
                getLogger().warning("Unknown material '" + key + "' in " + path + "; ignored.");
            } else {
                values.put(material, getter.apply(section, key));
            }
        }
        return values;
    }

    /**
     * Records the time at which the player started to damage the block.
     *
     * @param event The block damage event.
     */
    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        blockDamageStartTimes.computeIfAbsent(event.getPlayer().getUniqueId(), uuid -> new ConcurrentHashMap<>())
                .put(event.getBlock().getLocation(), System.currentTimeMillis());
    }

    /**
     * Checks the break for fastbreak and cancels it when detected, then forgets the block's damage start time.
     *
     * @param event The block break event.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        if (fastBreakCheck.performCheck(player, block, System.currentTimeMillis(), blockDamageStartTimes)) {
            event.setCancelled(true);
            getLogger().warning(player.getName() + " broke " + block.getType() + " too fast (fastbreak). Break cancelled.");
        }
        Map<Location, Long> startTimes = blockDamageStartTimes.get(player.getUniqueId());
        if (startTimes != null) {
            startTimes.remove(block.getLocation());
        }
    }

    /**
     * @return The permission that exempts a player from the checks.
     */
    public String getBypassPermission() {
        return bypassPermission;
    }

    /**
     * Logs a message at INFO level while debug is enabled in the configuration.
     *
     * @param message The message to log.
     */
    public void debugMessage(String message) {
        if (debug) {
            getLogger().info(message);
        }
    }
}
