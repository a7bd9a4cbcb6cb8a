package com.zenrevia.managers;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Flag;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Loads every lang/*.yml of the data folder and answers messages in each player's language. The
 * bundled languages are copied there first when missing; each player's choice is kept in
 * languages.yml.
 */
public class LangManager {
    private static final String[] BUNDLED = {"en", "uk"};

    private final ZenreVia plugin;
    /**
     * Sorted by code, so the language list reads the same on every start.
     */
    private final Map<String, YamlConfiguration> languages = new TreeMap<>();
    private final File playerLanguagesFile;
    private final YamlConfiguration playerLanguages;

    public LangManager(ZenreVia plugin) {
        this.plugin = plugin;
        for (String code : BUNDLED) {
            plugin.saveResource("lang/" + code + ".yml", false);
        }
        File[] files = new File(plugin.getDataFolder(), "lang").listFiles((dir, name) -> name.endsWith(".yml"));
        for (File file : files == null ? new File[0] : files) {
            languages.put(file.getName().substring(0, file.getName().length() - 4), YamlConfiguration.loadConfiguration(file));
        }
        playerLanguagesFile = new File(plugin.getDataFolder(), "languages.yml");
        playerLanguages = YamlConfiguration.loadConfiguration(playerLanguagesFile);
    }

    public Set<String> getAvailableLanguages() {
        return languages.keySet();
    }

    public String getDefaultLang() {
        return plugin.getConfig().getString("settings.default-language", "en");
    }

    /**
     * placeholders alternate between name and value, and each value replaces {name}. A key missing
     * from the player's language comes from the default language, else the key itself is shown.
     */
    public String getMessage(Player player, String key, String... placeholders) {
        String message = find(player, key);
        if (message == null) message = key;
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Whether the text is the message of the key in any loaded language, as getMessage gives it.
     */
    public boolean isMessageInAnyLanguage(String key, String text) {
        return languages.values().stream().map(language -> language.getString(key))
                .anyMatch(message -> message != null && ChatColor.translateAlternateColorCodes('&', message).equals(text));
    }

    private String find(Player player, String key) {
        YamlConfiguration own = languages.get(playerLanguages.getString(player.getUniqueId().toString(), getDefaultLang()));
        YamlConfiguration fallback = languages.get(getDefaultLang());
        String message = own == null ? null : own.getString(key);
        return message != null || fallback == null ? message : fallback.getString(key);
    }

    public void setPlayerLanguage(Player player, String code) {
        playerLanguages.set(player.getUniqueId().toString(), code);
        try {
            playerLanguages.save(playerLanguagesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save languages.yml: " + e.getMessage());
        }
        player.sendMessage(getMessage(player, "language-changed", "language", getLanguageDisplayName(code)));
    }

    public String getFlagStatus(Player player, boolean value) {
        return getMessage(player, value ? "flag.status-on" : "flag.status-off");
    }

    /**
     * Falls back to the description built into Flag when no language file has one.
     */
    public String getFlagDescription(Player player, String flagKey) {
        String description = find(player, "flag.descriptions." + flagKey);
        return description != null ? ChatColor.translateAlternateColorCodes('&', description)
                : Flag.fromKey(flagKey).getDescription();
    }

    public String getLanguageDisplayName(String code) {
        // Each known code maps to its native-language name. Any other code is returned unchanged.
        return switch (code) {
            case "en" -> "English";
            case "ja" -> "日本語";
            case "ko" -> "한국어";
            case "zh" -> "中文";
            case "es" -> "Español";
            case "pt" -> "Português";
            case "de" -> "Deutsch";
            case "fr" -> "Français";
            case "uk" -> "Українська";
            case "ro" -> "Română";
            case "tr" -> "Türkçe";
            case "pl" -> "Polski";
            case "hi" -> "हिन्दी";
            case "bn" -> "বাংলা";
            default -> code;
        };
    }
}
