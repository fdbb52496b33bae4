// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.inventory;

public interface PlayerInventory {
    ItemStack getItemInMainHand();

    ItemStack getHelmet();
}
