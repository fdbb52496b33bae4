// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, WATER, STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, GRAVEL, OBSIDIAN, ANCIENT_DEBRIS, NETHERRACK, END_STONE, BEDROCK,
    OAK_LOG, BIRCH_LOG, SPRUCE_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG,
    IRON_ORE, GOLD_ORE, DIAMOND_ORE, EMERALD_ORE, REDSTONE_ORE, LAPIS_ORE, COAL_ORE,
    WOODEN_PICKAXE, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_HOE, STONE_PICKAXE, STONE_AXE, STONE_SHOVEL, STONE_HOE,
    IRON_PICKAXE, IRON_AXE, IRON_SHOVEL, IRON_HOE, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_HOE,
    NETHERITE_PICKAXE, NETHERITE_AXE, NETHERITE_SHOVEL, NETHERITE_HOE, GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_SHOVEL, GOLDEN_HOE;

    /** Returns the material of that name, in any case, or null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
