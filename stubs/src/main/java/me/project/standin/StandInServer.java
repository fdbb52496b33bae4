// Stand-in for the Spigot server: loads the plug-in named by plugin.yml and hands it events.
package me.project.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private final File folder;
    private final List<Listener> listeners = new ArrayList<>();

    /** A server whose plug-ins keep their data under folder/plugins/. */
    public StandInServer(File folder) {
        this.folder = folder;
    }

    /** Creates the main class that plugin.yml on the classpath names, and enables it. */
    public JavaPlugin enablePlugin() throws Exception {
        ClassLoader loader = StandInServer.class.getClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Hands the event to each registered @EventHandler method that takes its type. */
    public void callEvent(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == event.getClass()) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    /**
     * Enables the plug-in with its data in the current folder, then reads lines
     * "player tool block milliseconds": that player, holding that tool, starts to damage a new block
     * of that type, waits that long and breaks it. Prints whether each break went through.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.enablePlugin();
        World world = new World();
        Map<String, StandInPlayer> players = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int x = 0;
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words.length != 4) {
                    throw new IllegalArgumentException("expected: player tool block milliseconds");
                }
                ItemStack tool = new ItemStack(Material.valueOf(words[1]));
                Material type = Material.valueOf(words[2]);
                long millis = Long.parseLong(words[3]);
                StandInPlayer player = players.computeIfAbsent(words[0], name -> new StandInPlayer(name, world));
                player.mainHand = tool;
                Block block = world.getBlockAt(x++, 64, 0);
                block.setType(type);
                server.callEvent(new BlockDamageEvent(player, block));
                Thread.sleep(millis);
                BlockBreakEvent event = new BlockBreakEvent(block, player);
                server.callEvent(event);
                System.out.println(player.getName() + " broke " + type + ": " + (event.isCancelled() ? "cancelled" : "let through"));
            } catch (IllegalArgumentException e) {
                System.out.println("Skipped '" + line + "': " + e.getMessage());
            }
        }
    }
}
