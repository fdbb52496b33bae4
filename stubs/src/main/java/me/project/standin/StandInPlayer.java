// Stand-in for a player on the Spigot server: its state is set by the stand-in server or a test.
package me.project.standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInPlayer implements Player, PlayerInventory {
    private final String name;
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    public final Set<String> permissions = new HashSet<>();
    public GameMode gameMode = GameMode.SURVIVAL;
    public ItemStack mainHand = new ItemStack(Material.AIR);
    public ItemStack helmet;
    public boolean inWater;
    public boolean swimming;
    public boolean onGround = true;
    public Location eyeLocation;

    /** A player standing at the origin of the world, its eyes in the block above. */
    public StandInPlayer(String name, World world) {
        this.name = name;
        // The eye location stays where it is set here, at y 1, unlike Bukkit, where it follows the
        // player.
        this.eyeLocation = new Location(world, 0, 1, 0);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the permissions set counts; Bukkit also grants a permission by its declared default
        // and to operators.
        return permissions.contains(permission);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    @Override
    public ItemStack getHelmet() {
        return helmet;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public boolean isSwimming() {
        return swimming;
    }

    @Override
    public boolean isInWater() {
        return inWater;
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public Location getEyeLocation() {
        return eyeLocation;
    }
}
