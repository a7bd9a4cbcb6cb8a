/*
 * Stores territories and each player's list of territory names in territories.yml in the plugin's
 * data folder. The constructor creates the folder and the file when absent and loads the YAML
 * once. saveTerritories rewrites the territories and players sections from the given maps and
 * saves them, while loadTerritories re-reads the file and adds entries to the caller's maps. Each
 * territory is stored under its name with its owner, world, statistics, corner coordinates, member
 * and co-owner UUID strings and boolean flags. Errors are logged rather than thrown.
 */
package com.zenrevia.managers;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Territory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {
    private final ZenreVia plugin;
    private File territoriesFile;
    private YamlConfiguration config;

    public FileManager(ZenreVia plugin) {
        this.plugin = plugin;
        init();
    }

    private void init() {
        // Створюємо папку плагіна якщо не існує
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        // Створюємо файл territories.yml
        territoriesFile = new File(plugin.getDataFolder(), "territories.yml");
        
        // If creating the file fails, the error is only logged and loading continues.
        if (!territoriesFile.exists()) {
            try {
                territoriesFile.createNewFile();
            } catch (Exception e) {
                plugin.getLogger().severe("Не вдалося створити файл territories.yml!");
            }
        }

        config = YamlConfiguration.loadConfiguration(territoriesFile);
    }

    /**
     * The whole territories and players sections are cleared first, so territories and players no
     * longer in the maps disappear from the file. Territory keys use the name as given, while
     * loading keys the map by the lower-cased name.
     */
    public void saveTerritories(Map<String, Territory> territories, 
                              Map<UUID, List<String>> playerTerritories) {
        // Очищаємо старі дані
        config.set("territories", null);
        config.set("players", null);
        
        // Зберігаємо територіі
        for (Territory territory : territories.values()) {
            String path = "territories." + territory.getName();
            
            // The owner UUID is written as its string form, which loading parses back with
            // UUID.fromString.
            config.set(path + ".owner", territory.getOwner().toString());
            config.set(path + ".world", territory.getWorld());
            config.set(path + ".created-at", territory.getCreatedAt());
            config.set(path + ".visits", territory.getVisits());
            config.set(path + ".pvp-kills", territory.getPvpKills());
            config.set(path + ".tag", territory.getTag());
            config.set(path + ".rent-until", territory.getRentUntil());
            
            // Запис координат
            config.set(path + ".min.x", territory.getMin().getX());
            config.set(path + ".min.y", territory.getMin().getY());
            config.set(path + ".min.z", territory.getMin().getZ());
            
            config.set(path + ".max.x", territory.getMax().getX());
            config.set(path + ".max.y", territory.getMax().getY());
            config.set(path + ".max.z", territory.getMax().getZ());
            
            // Запис членів
            List<String> members = new ArrayList<>();
            for (UUID member : territory.getMembers()) {
                members.add(member.toString());
            }
            config.set(path + ".members", members);

            // Запис співвласників
            List<String> coowners = new ArrayList<>();
            for (UUID co : territory.getCoOwners()) coowners.add(co.toString());
            config.set(path + ".coowners", coowners);

            // Запис flags
            for (Map.Entry<String, Boolean> entry : territory.getFlags().entrySet()) {
                config.set(path + ".flags." + entry.getKey(), entry.getValue());
            }
        }

        // Запис територіальних даних гравців
        for (Map.Entry<UUID, List<String>> entry : playerTerritories.entrySet()) {
            // The player's UUID string is the key and the list of names is written unchanged; on
            // load this section replaces the lists rebuilt from territory owners.
            config.set("players." + entry.getKey(), entry.getValue());
        }

        try {
            // Save errors are caught and logged, so the caller gets no signal that the write
            // failed.
            config.save(territoriesFile);
            plugin.getLogger().info("Території збережено!");
        } catch (Exception e) {
            plugin.getLogger().severe("Помилка збереження територій: " + e.getMessage());
        }
    }

    public void loadTerritories(Map<String, Territory> territories,
                              Map<UUID, List<String>> playerTerritories) {
        // The maps passed in are only added to, never cleared, so calling this on filled maps
        // keeps their earlier entries.
        if (!territoriesFile.exists()) return;
        
        // Re-reading here picks up edits made to the file since construction and discards any
        // unsaved changes in the cached configuration.
        config = YamlConfiguration.loadConfiguration(territoriesFile);
        
        if (!config.contains("territories")) return;
        
        // Завантажуємо територіі
        for (String name : config.getConfigurationSection("territories").getKeys(false)) {
            try {
                String path = "territories." + name;
                
                // Отримуємо базові дані
                UUID owner = UUID.fromString(config.getString(path + ".owner"));
                String worldName = config.getString(path + ".world");
                World world = Bukkit.getWorld(worldName);
                
                // Territories whose world is not loaded are skipped with a warning and are added
                // to neither map.
                if (world == null) {
                    plugin.getLogger().warning("Світ " + worldName + " не знайдено для території " + name);
                    continue;
                }
                
                // Завантажуємо координати
                Location min = new Location(world,
                    config.getDouble(path + ".min.x"),
                    config.getDouble(path + ".min.y"),
                    config.getDouble(path + ".min.z"));
                    
                Location max = new Location(world,
                    config.getDouble(path + ".max.x"),
                    config.getDouble(path + ".max.y"),
                    config.getDouble(path + ".max.z"));
                
                // Створюємо територіію
                Territory territory = new Territory(name, owner, worldName, min, max);
                // Завантажуємо статистику
                territory.setCreatedAt(config.getLong(path + ".created-at", System.currentTimeMillis()));
                territory.setVisits(config.getLong(path + ".visits", 0L));
                territory.setPvpKills(config.getLong(path + ".pvp-kills", 0L));
                territory.setTag(config.getString(path + ".tag", "private"));
                territory.setRentUntil(config.getLong(path + ".rent-until", 0L));
                
                // Завантажуємо членів
                List<String> members = config.getStringList(path + ".members");
                for (String member : members) {
                    territory.addMember(UUID.fromString(member));
                }

                // Завантажуємо співвласників
                List<String> coowners = config.getStringList(path + ".coowners");
                for (String co : coowners) {
                    territory.addCoOwner(UUID.fromString(co));
                }
                
                // Завантажуємо flags
                if (config.contains(path + ".flags")) {
                    for (String flag : config.getConfigurationSection(path + ".flags").getKeys(false)) {
                        territory.setFlag(flag, config.getBoolean(path + ".flags." + flag));
                    }
                }
                
                // Додаємо територіію до мапи
                territories.put(name.toLowerCase(), territory);
                
                // Оновлюємо мапу територій гравців
                if (!playerTerritories.containsKey(owner)) {
                    playerTerritories.put(owner, new ArrayList<>());
                }
                // The owner's list receives the name as stored, not lower-cased.
                playerTerritories.get(owner).add(name);
                
            } catch (Exception e) {
                plugin.getLogger().warning("Помилка завантаження території " + name + ": " + e.getMessage());
            }
        }
        
        // Завантажуємо територіальні дані гравців
        if (config.contains("players")) {
            for (String player : config.getConfigurationSection("players").getKeys(false)) {
                // This parse is outside any try block, so an invalid UUID key stops the rest of
                // the load with an exception.
                UUID uuid = UUID.fromString(player);
                List<String> playerTerritoryNames = config.getStringList("players." + player);
                playerTerritories.put(uuid, playerTerritoryNames);
            }
        }

        // The count covers the whole map, including any entries the caller had before.
        plugin.getLogger().info("Завантажено " + territories.size() + " територій!");
    }
}
