// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.plugin;

public interface Plugin {
}
