// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit;

import org.bukkit.block.Block;

/** A block position in a world; equal locations name the same block. */
public record Location(World world, int x, int y, int z) {
    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }
}
