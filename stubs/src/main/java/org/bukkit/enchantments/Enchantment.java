// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment EFFICIENCY = new Enchantment() { };
    public static final Enchantment AQUA_AFFINITY = new Enchantment() { };
}
