// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player starts to damage a block. */
public class BlockDamageEvent extends BlockEvent {
    public BlockDamageEvent(Player player, Block block) {
        super(player, block);
    }
}
