/*
 * Answers PlaceholderAPI requests under the zenrevia identifier. On each request it looks up the
 * territory at the player's current location and returns one of its fields as text.
 */
package com.zenrevia.hooks;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Territory;

import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * PlaceholderAPI expansion "zenrevia": %zenrevia_territory%, %zenrevia_owner%, %zenrevia_tag%,
 * %zenrevia_visits% and %zenrevia_pvp_kills% describe the territory the player stands in, and are
 * empty outside every territory.
 */
public class PlaceholderHook extends PlaceholderExpansion {
    private static final List<String> PLACEHOLDERS = List.of("territory", "owner", "tag", "visits", "pvp_kills");

    private final ZenreVia plugin;

    public PlaceholderHook(ZenreVia plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "zenrevia";
    }

    @Override
    public String getAuthor() {
        return plugin.getName();
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    /**
     * An unknown placeholder returns null, which leaves it unresolved.
     */
    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Checked before the territory lookup, so an unknown name costs no search and stays
        // unresolved even outside territories.
        if (!PLACEHOLDERS.contains(params)) return null;
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(player.getLocation());
        if (territory == null) return "";
        return switch (params) {
            case "territory" -> territory.getName();
            // String.valueOf turns a missing player name into the text null instead of throwing.
            case "owner" -> String.valueOf(Bukkit.getOfflinePlayer(territory.getOwner()).getName());
            case "tag" -> territory.getTag();
            case "visits" -> String.valueOf(territory.getVisits());
            // Only pvp_kills reaches this branch, because the list check above admits just five
            // names.
            default -> String.valueOf(territory.getPvpKills());
        };
    }
}
