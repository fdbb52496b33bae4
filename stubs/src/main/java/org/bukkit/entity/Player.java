// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Declares only a few of the methods of Bukkit's Player interface.
 */
public interface Player {
    String getName();

    UUID getUniqueId();

    boolean hasPermission(String name);

    GameMode getGameMode();

    PlayerInventory getInventory();

    boolean hasPotionEffect(PotionEffectType type);

    PotionEffect getPotionEffect(PotionEffectType type);

    boolean isSwimming();

    boolean isInWater();

    boolean isOnGround();

    Location getEyeLocation();
}
