// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player breaks a block; a cancelled break leaves the block in place. */
public class BlockBreakEvent extends BlockEvent {
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player) {
        super(player, block);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
