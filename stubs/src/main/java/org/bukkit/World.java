// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/** Keeps the type of each block that was set, AIR elsewhere. */
public class World {
    private final Map<Location, Material> types = new ConcurrentHashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        Location location = new Location(this, x, y, z);
        return new Block() {
            @Override
            public Material getType() {
                return types.getOrDefault(location, Material.AIR);
            }

            @Override
            public void setType(Material type) {
                types.put(location, type);
            }

            @Override
            public Location getLocation() {
                return location;
            }
        };
    }
}
