/*
 * Wraps the plugin's main configuration. Each reload re-reads it through the plugin and adds any
 * default keys that are missing. It writes the file back only when a default was actually added,
 * so existing values are never overwritten.
 */
package com.zenrevia.managers;

import com.zenrevia.ZenreVia;

import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private final ZenreVia plugin;
    private FileConfiguration config;

    public ConfigManager(ZenreVia plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        ensureDefaults();
    }

    private void ensureDefaults() {
        boolean save = false;
        // The |= chain still runs every setDefault call after one returns true, so all missing
        // keys are filled in one pass and a single save covers them.
        save |= setDefault("settings.require-create-permission", true);
        save |= setDefault("tags", Arrays.asList("private", "casino", "shop", "parkour", "pvp-arena"));
        save |= setDefault("gui.sections.my-territories", true);
        save |= setDefault("gui.sections.current-territory", true);
        save |= setDefault("gui.sections.language", true);
        save |= setDefault("gui.sections.wiki", true);
        save |= setDefault("gui.sections.admin", true);
        save |= setDefault("notifications.enter", true);
        save |= setDefault("notifications.break-block", true);
        save |= setDefault("notifications.pvp", true);
        save |= setDefault("notifications.chest-access", true);
        save |= setDefault("notifications.door-use", true);
        if (save) plugin.saveConfig();
    }

    private boolean setDefault(String path, Object value) {
        if (config.contains(path)) return false;
        config.set(path, value);
        return true;
    }

    /**
     * settings.particles-enabled is not among the seeded defaults, so an absent key falls back to
     * true here without ever being written to the file.
     */
    public boolean isParticlesEnabled() {
        return config.getBoolean("settings.particles-enabled", true);
    }

    public boolean isScoreboardEnabled() {
        return config.getBoolean("settings.scoreboard-enabled", true);
    }
}
