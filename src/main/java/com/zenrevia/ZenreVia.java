/*
 * Bukkit plugin entry point that builds the plugin's managers in onEnable, makes one shared
 * TerritoryCommand the executor for both tg and twand, registers the protection, selection and GUI
 * listeners, and hooks PlaceholderAPI when that plugin is present. The static getInstance and the
 * getters expose the managers, and they return null until onEnable has assigned them. onDisable
 * unregisters the placeholder expansion and saves every territory.
 */
package com.zenrevia;

import com.zenrevia.commands.TerritoryCommand;
import com.zenrevia.gui.GuiManager;
import com.zenrevia.hooks.PlaceholderHook;
import com.zenrevia.listeners.ProtectionListener;
import com.zenrevia.listeners.SelectionListener;
import com.zenrevia.managers.ConfigManager;
import com.zenrevia.managers.LangManager;
import com.zenrevia.managers.TerritoryManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ZenreVia extends JavaPlugin {

    private static ZenreVia instance;
    private TerritoryManager territoryManager;
    private ConfigManager configManager;
    private SelectionListener selectionListener;
    private PlaceholderHook placeholderHook;
    private LangManager langManager;
    private GuiManager guiManager;

    @Override
    public void onEnable() {
        instance = this;

        // Save default config
        saveDefaultConfig();

        // Initialize managers
        this.configManager = new ConfigManager(this);
        // Each manager receives the plugin itself. All of them are assigned before any executor or
        // listener is registered, so no handler can run while a getter still returns null.
        this.territoryManager = new TerritoryManager(this);
        this.langManager = new LangManager(this);
        this.guiManager = new GuiManager(this);
        this.selectionListener = new SelectionListener(this);

        // Register commands
        TerritoryCommand command = new TerritoryCommand(this);
        // getCommand returns null when the command is not declared in plugin.yml, so the check
        // skips wiring that command instead of throwing a NullPointerException.
        if (getCommand("tg") != null) {
            getCommand("tg").setExecutor(command);
        }
        if (getCommand("twand") != null) {
            getCommand("twand").setExecutor(command);
        }

        // Register listeners
        getServer().getPluginManager().registerEvents(new ProtectionListener(this), this);
        // The selectionListener and guiManager objects registered here are the same ones the
        // getters return. Any state they hold is therefore shared with callers, such as
        // TerritoryCommand starting particle highlights.
        getServer().getPluginManager().registerEvents(selectionListener, this);
        getServer().getPluginManager().registerEvents(guiManager, this);

        // Register PlaceholderAPI expansion
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            placeholderHook = new PlaceholderHook(this);
            // register() reports whether PlaceholderAPI accepted the expansion. placeholderHook
            // stays assigned even when it fails, so onDisable still calls unregister on it.
            if (placeholderHook.register()) {
                getLogger().info("✓ PlaceholderAPI expansion registered successfully!");
            } else {
                getLogger().warning("Failed to register PlaceholderAPI expansion!");
            }
        } else {
            getLogger().warning("PlaceholderAPI not found! Placeholders will not work.");
        }

        getLogger().info("=========================================");
        getLogger().info("ZenreVia v" + getDescription().getVersion() + " loaded!");
        getLogger().info("Default language: " + langManager.getDefaultLang());
        getLogger().info("Loaded " + territoryManager.getAllTerritories().size() + " territories");
        getLogger().info("=========================================");
    }

    @Override
    public void onDisable() {
        // Unregister PlaceholderAPI expansion
        if (placeholderHook != null) {
            placeholderHook.unregister();
        }

        // Save territories
        if (territoryManager != null) {
            territoryManager.saveAll();
            getLogger().info("Territories saved!");
        }
        getLogger().info("ZenreVia disabled!");
    }

    public static ZenreVia getInstance() {
        return instance;
    }

    public TerritoryManager getTerritoryManager() {
        return territoryManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public LangManager getLangManager() {
        return langManager;
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }
}
