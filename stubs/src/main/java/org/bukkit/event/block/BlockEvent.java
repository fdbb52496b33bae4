// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player acting on a block. */
public abstract class BlockEvent {
    private final Player player;
    private final Block block;

    protected BlockEvent(Player player, Block block) {
        this.player = player;
        this.block = block;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }
}
