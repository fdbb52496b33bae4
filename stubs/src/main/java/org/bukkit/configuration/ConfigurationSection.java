// Stand-in for the Spigot server API: only the members that are used.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    ConfigurationSection getConfigurationSection(String path);

    boolean getBoolean(String path);

    String getString(String path);

    double getDouble(String path);

    long getLong(String path);
}
