package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the PlaceholderAPI plugin: its presence lets other plugins register expansions. */
public class PlaceholderAPIPlugin extends JavaPlugin {
}
