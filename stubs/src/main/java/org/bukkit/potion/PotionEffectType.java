// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType HASTE = new PotionEffectType() { };
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType() { };
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType() { };
}
