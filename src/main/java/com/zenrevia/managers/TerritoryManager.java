/*
 * Keeps the plugin's territories in memory, checks who may change them, and writes every change
 * through a FileManager. The name map, keyed by lower-cased name, is the main store. A second map
 * lists each owner's territory names, and every create, delete or transfer must update both maps.
 * Each public method that changes data checks the territory exists, checks the caller's role,
 * changes state, calls saveAll, then sends a localized message. The lookups first drop territories
 * whose rent has run out, so callers never get an expired one. Tag lists and notification switches
 * are kept in the plugin config, not in the territory files.
 */
package com.zenrevia.managers;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Flag;
import com.zenrevia.models.Selection;
import com.zenrevia.models.Territory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Each public method looks up its territory by lower-cased name. That lets a player type any mix
 * of case while the original spelling is still kept in the Territory and in the owner lists.
 */
public class TerritoryManager {
    private final ZenreVia plugin;
    /**
     * Key is the territory name in lower case, value is the territory itself.
     */
    private final Map<String, Territory> territories = new ConcurrentHashMap<>();
    /**
     * Maps an owner's UUID to the names of the territories they own, spelled as they were typed at
     * creation. These lists are matched ignoring case when entries are removed.
     */
    private final Map<UUID, List<String>> playerTerritories = new HashMap<>();
    /**
     * Pending corner selections per player, only stored and handed out here through the three
     * accessors near the end.
     */
    private final Map<UUID, Selection> selections = new HashMap<>();
    private FileManager fileManager;
    
    /**
     * Fallback values; loadConfig replaces all three with the config values, using the same
     * numbers as defaults.
     */
    private int maxTerritoriesPerPlayer = 5;
    private int minSize = 10;
    private int maxSize = 1000;
    
    /**
     * The order matters: fileManager must exist before loadTerritories uses it, and the limits are
     * read before any territory is created.
     */
    public TerritoryManager(ZenreVia plugin) {
        this.plugin = plugin;
        this.fileManager = new FileManager(plugin);
        loadConfig();
        loadTerritories();
    }
        
    private void loadConfig() {
        maxTerritoriesPerPlayer = plugin.getConfig().getInt("settings.max-territories-per-player", 5);
        minSize = plugin.getConfig().getInt("settings.min-size", 10);
        maxSize = plugin.getConfig().getInt("settings.max-size", 1000);
    }
    
    private void loadTerritories() {
        // Fills both maps in place, so the name map and owner lists start out consistent with the
        // saved data.
        fileManager.loadTerritories(territories, playerTerritories);
    }
    
    public void saveAll() {
        // Writes both maps in full. Every change in this class calls it right away, so one change
        // costs one full save.
        fileManager.saveTerritories(territories, playerTerritories);
    }
    
    /**
     * Counts blocks inclusively, so +1 on each axis. For example, min (0,0,0) and max (9,0,0) give
     * 10 × 1 × 1 = 10 blocks. This expects getMin to be the lower corner on every axis.
     */
    public int getSelectionSize(Selection selection) {
        Location min = selection.getMin();
        Location max = selection.getMax();
        
        double width = max.getX() - min.getX() + 1;
        double height = max.getY() - min.getY() + 1;
        double depth = max.getZ() - min.getZ() + 1;
        
        return (int)(width * height * depth);
    }
    
    // ========== CREATE TERRITORY ==========
    
    public boolean createTerritory(Player player, String name, Location corner1, Location corner2) {
        // Проверка разрешения
        if (plugin.getConfig().getBoolean("settings.require-create-permission", true)) {
            // A player with the admin permission passes this check even without the create
            // permission. When the config switch is off, nobody is checked.
            if (!player.hasPermission("zenrevia.create") && !player.hasPermission("zenrevia.admin")) {
                player.sendMessage(plugin.getLangManager().getMessage(player, "no-create-permission"));
                return false;
            }
        }
        
        // Проверка существования
        if (territories.containsKey(name.toLowerCase())) {
            // Checked against the lower-cased key, so "Home" and "home" count as the same name.
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-exists", "name", name));
            return false;
        }
        
        // Проверка лимита
        int playerCount = playerTerritories.getOrDefault(player.getUniqueId(), new ArrayList<>()).size();
        // Counts only the entries in this player's owner list. A fresh empty list stands in when
        // the player owns nothing, and it is not stored.
        if (playerCount >= maxTerritoriesPerPlayer) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "max-territories", "max", String.valueOf(maxTerritoriesPerPlayer)));
            return false;
        }
        
        // Создание границ
        Location min = new Location(corner1.getWorld(),
                Math.min(corner1.getX(), corner2.getX()),
                Math.min(corner1.getY(), corner2.getY()),
                Math.min(corner1.getZ(), corner2.getZ()));
        
        // Rebuilds the two corners as a true min and max, so the player may click them in any
        // order. For example, corners (5,64,5) and (0,64,1) give min (0,64,1) and max (5,64,5).
        Location max = new Location(corner1.getWorld(),
                Math.max(corner1.getX(), corner2.getX()),
                Math.max(corner1.getY(), corner2.getY()),
                Math.max(corner1.getZ(), corner2.getZ()));
        
        // Проверка размера
        double width = max.getX() - min.getX() + 1;
        double height = max.getY() - min.getY() + 1;
        double depth = max.getZ() - min.getZ() + 1;
        // Uses the same inclusive count as getSelectionSize. With the example above this is 6 × 1
        // × 5 = 30 blocks. The int cast drops any fraction when the corners are not whole block
        // coordinates.
        int size = (int)(width * height * depth);
        
        // Both bounds are inclusive: a size equal to minSize or maxSize is accepted.
        if (size < minSize) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "size-too-small", "min", String.valueOf(minSize)));
            return false;
        }
        
        if (size > maxSize) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "size-too-big", "max", String.valueOf(maxSize)));
            return false;
        }
        
        // Проверка пересечений
        for (Territory t : territories.values()) {
            // Only territories in the same world, compared by world name, are tested for overlap.
            // The first clash found stops the creation.
            if (t.getWorld().equals(corner1.getWorld().getName()) && t.intersects(min, max)) {
                player.sendMessage(plugin.getLangManager().getMessage(player, "territory-overlap", "name", t.getName()));
                return false;
            }
        }
        
        // Создание
        Territory territory = new Territory(name, player.getUniqueId(),
                corner1.getWorld().getName(), min, max);
        
        // Both maps are written together here: the key is lower-cased, and the owner list keeps
        // the name as typed.
        territories.put(name.toLowerCase(), territory);
        playerTerritories.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>()).add(name);
        
        saveAll();
        
        player.sendMessage(plugin.getLangManager().getMessage(player, "territory-created", "name", name));
        player.sendMessage(plugin.getLangManager().getMessage(player, "territory-created-size", "size", String.valueOf(size)));
        return true;
    }
    
    // ========== DELETE ==========
    
    public boolean deleteTerritory(Player player, String name) {
        // Owner-only delete. After the check passes, only the caller's own list needs the name
        // removed.
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!territory.isOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner"));
            return false;
        }
        
        territories.remove(name.toLowerCase());
        List<String> list = playerTerritories.get(player.getUniqueId());
        // Matched ignoring case, because the list holds the name as typed while the caller may
        // type it in another case.
        if (list != null) list.removeIf(t -> t.equalsIgnoreCase(name));
        
        saveAll();
        player.sendMessage(plugin.getLangManager().getMessage(player, "territory-deleted", "name", name));
        return true;
    }
    
    /**
     * With bypassOwner set, any caller may delete. The name is then cleared from every owner list,
     * since the caller may not be the owner.
     */
    public boolean deleteTerritory(Player player, String name, boolean bypassOwner) {
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!bypassOwner && !territory.isOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner"));
            return false;
        }
        
        territories.remove(name.toLowerCase());
        removeTerritoryFromAllLists(name);
        
        saveAll();
        player.sendMessage(plugin.getLangManager().getMessage(player, "territory-deleted", "name", name));
        return true;
    }
    
    // ========== OWNERSHIP ==========
    
    public boolean setOwner(Player player, String name, Player newOwner, boolean bypassOwner) {
        // Moves ownership to newOwner and keeps the old owner on as a co-owner.
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!bypassOwner && !territory.isOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner"));
            return false;
        }
        
        UUID oldOwner = territory.getOwner();
        territory.setOwner(newOwner.getUniqueId());
        // Removes newOwner from the co-owner and member sets, so they do not hold two roles in the
        // same territory.
        territory.removeCoOwner(newOwner.getUniqueId());
        territory.removeMember(newOwner.getUniqueId());
        
        // This must run before the add below. Clearing all lists afterwards would also wipe the
        // new owner's fresh entry. It also removes the name from the old owner's list.
        removeTerritoryFromAllLists(name);
        playerTerritories.computeIfAbsent(newOwner.getUniqueId(), k -> new ArrayList<>()).add(territory.getName());
        
        // When a player hands the territory to themselves, the owner list is rebuilt but no
        // co-owner is added.
        if (!oldOwner.equals(newOwner.getUniqueId())) {
            territory.addCoOwner(oldOwner);
        }
        
        saveAll();
        player.sendMessage(plugin.getLangManager().getMessage(player, "owner-changed", "player", newOwner.getName(), "territory", name));
        return true;
    }
    
    // ========== MEMBERS (БЕЗ OFFLINE) ==========
    
    public boolean addCoOwner(Player sender, String territoryName, Player target, boolean bypassOwner) {
        // Only the owner, or a caller with bypassOwner, may promote a co-owner. The target is an
        // online Player object here.
        Territory territory = territories.get(territoryName.toLowerCase());
        
        if (territory == null) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "territory-not-found"));
            return false;
        }
        
        if (!bypassOwner && !territory.isOwner(sender)) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "not-owner"));
            return false;
        }
        
        if (territory.getOwner().equals(target.getUniqueId())) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "is-owner", "player", target.getName()));
            return false;
        }
        
        if (territory.getCoOwners().contains(target.getUniqueId())) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "already-coowner", "player", target.getName()));
            return false;
        }
        
        // A member who is promoted leaves the member set first, so the owner, co-owner and member
        // roles stay separate.
        territory.removeMember(target.getUniqueId());
        territory.addCoOwner(target.getUniqueId());
        
        sender.sendMessage(plugin.getLangManager().getMessage(sender, "coowner-added", "player", target.getName(), "territory", territoryName));
        target.sendMessage(plugin.getLangManager().getMessage(target, "coowner-added-target", "territory", territoryName));
        
        saveAll();
        return true;
    }
    
    /**
     * Co-owners may add members too. The three checks on the target keep a player from being
     * owner, co-owner and member of one territory at once.
     */
    public boolean addMember(Player sender, String territoryName, Player target, boolean bypassOwner) {
        Territory territory = territories.get(territoryName.toLowerCase());
        
        if (territory == null) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "territory-not-found"));
            return false;
        }
        
        if (!bypassOwner && !territory.isOwner(sender) && !territory.isCoOwner(sender)) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "not-owner-or-coowner"));
            return false;
        }
        
        if (territory.getOwner().equals(target.getUniqueId())) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "is-owner", "player", target.getName()));
            return false;
        }
        
        if (territory.getCoOwners().contains(target.getUniqueId())) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "is-coowner", "player", target.getName()));
            return false;
        }
        
        if (territory.getMembers().contains(target.getUniqueId())) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "already-member", "player", target.getName()));
            return false;
        }
        
        territory.addMember(target.getUniqueId());
        
        sender.sendMessage(plugin.getLangManager().getMessage(sender, "member-added", "player", target.getName(), "territory", territoryName));
        target.sendMessage(plugin.getLangManager().getMessage(target, "member-added-target", "territory", territoryName));
        
        saveAll();
        return true;
    }
    
    /**
     * Only the owner, or a bypass caller, may demote a co-owner. The target then has no role in
     * the territory; they are not turned into a member.
     */
    public boolean removeCoOwner(Player sender, String territoryName, Player target, boolean bypassOwner) {
        Territory territory = territories.get(territoryName.toLowerCase());
        
        if (territory == null) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "territory-not-found"));
            return false;
        }
        
        if (!bypassOwner && !territory.isOwner(sender)) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "not-owner"));
            return false;
        }
        
        if (!territory.getCoOwners().contains(target.getUniqueId())) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "not-coowner", "player", target.getName()));
            return false;
        }
        
        territory.removeCoOwner(target.getUniqueId());
        
        sender.sendMessage(plugin.getLangManager().getMessage(sender, "coowner-removed", "player", target.getName(), "territory", territoryName));
        target.sendMessage(plugin.getLangManager().getMessage(target, "coowner-removed-target", "territory", territoryName));
        
        saveAll();
        return true;
    }
    
    /**
     * Owner or co-owner may remove a member. Removing a player who is not a member fails with a
     * message and does not save.
     */
    public boolean removeMember(Player sender, String territoryName, Player target, boolean bypassOwner) {
        Territory territory = territories.get(territoryName.toLowerCase());
        
        if (territory == null) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "territory-not-found"));
            return false;
        }
        
        if (!bypassOwner && !territory.isOwner(sender) && !territory.isCoOwner(sender)) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "not-owner-or-coowner"));
            return false;
        }
        
        if (!territory.getMembers().contains(target.getUniqueId())) {
            sender.sendMessage(plugin.getLangManager().getMessage(sender, "not-member", "player", target.getName()));
            return false;
        }
        
        territory.removeMember(target.getUniqueId());
        
        sender.sendMessage(plugin.getLangManager().getMessage(sender, "member-removed", "player", target.getName(), "territory", territoryName));
        target.sendMessage(plugin.getLangManager().getMessage(target, "member-removed-target", "territory", territoryName));
        
        saveAll();
        return true;
    }
    
    /**
     * Searches every owner's list, because the caller does not always know who owns the territory.
     * A name that appears nowhere is simply skipped.
     */
    private void removeTerritoryFromAllLists(String name) {
        for (List<String> terrList : playerTerritories.values()) {
            terrList.removeIf(t -> t.equalsIgnoreCase(name));
        }
    }
    
    // ========== MEMBERS (BY PLAYER NAME) ==========
    
    public boolean addCoOwner(Player player, String name, String targetName) {
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!territory.isOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner"));
            return false;
        }
        
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "player-not-found", "player", targetName));
            return false;
        }
        
        if (territory.getCoOwners().contains(target.getUniqueId())) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "already-coowner", "player", targetName));
            return false;
        }
        
        if (territory.getOwner().equals(target.getUniqueId())) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "is-owner", "player", targetName));
            return false;
        }
        
        // As in the Player-based version, the member role is dropped before the co-owner role is
        // given.
        territory.removeMember(target.getUniqueId());
        territory.addCoOwner(target.getUniqueId());
        player.sendMessage(plugin.getLangManager().getMessage(player, "coowner-added", "player", targetName, "territory", name));
        target.sendMessage(plugin.getLangManager().getMessage(target, "coowner-added-target", "territory", name));
        
        saveAll();
        return true;
    }
    
    /**
     * Owner-only, the same as the Player-based removeCoOwner but without a bypass.
     */
    public boolean removeCoOwner(Player player, String name, String targetName) {
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!territory.isOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner"));
            return false;
        }
        
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "player-not-found", "player", targetName));
            return false;
        }
        
        if (!territory.getCoOwners().contains(target.getUniqueId())) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-coowner", "player", targetName));
            return false;
        }
        
        territory.removeCoOwner(target.getUniqueId());
        player.sendMessage(plugin.getLangManager().getMessage(player, "coowner-removed", "player", targetName, "territory", name));
        target.sendMessage(plugin.getLangManager().getMessage(target, "coowner-removed-target", "territory", name));
        
        saveAll();
        return true;
    }
    
    /**
     * Same role checks as the Player-based addMember. They run in a different order, so a target
     * who is already a member is reported as such before the owner and co-owner checks.
     */
    public boolean addMember(Player player, String name, String targetName) {
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!territory.isOwner(player) && !territory.isCoOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner-or-coowner"));
            return false;
        }
        
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "player-not-found", "player", targetName));
            return false;
        }
        
        if (territory.getMembers().contains(target.getUniqueId())) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "already-member", "player", targetName));
            return false;
        }
        
        if (territory.getOwner().equals(target.getUniqueId())) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "is-owner", "player", targetName));
            return false;
        }
        
        if (territory.getCoOwners().contains(target.getUniqueId())) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "is-coowner", "player", targetName));
            return false;
        }
        
        territory.addMember(target.getUniqueId());
        player.sendMessage(plugin.getLangManager().getMessage(player, "member-added", "player", targetName, "territory", name));
        target.sendMessage(plugin.getLangManager().getMessage(target, "member-added-target", "territory", name));
        
        saveAll();
        return true;
    }
    
    /**
     * The owner or any co-owner may remove a member. The target must be online to be found by
     * name.
     */
    public boolean removeMember(Player player, String name, String targetName) {
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!territory.isOwner(player) && !territory.isCoOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner-or-coowner"));
            return false;
        }
        
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "player-not-found", "player", targetName));
            return false;
        }
        
        if (!territory.getMembers().contains(target.getUniqueId())) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-member", "player", targetName));
            return false;
        }
        
        territory.removeMember(target.getUniqueId());
        player.sendMessage(plugin.getLangManager().getMessage(player, "member-removed", "player", targetName, "territory", name));
        target.sendMessage(plugin.getLangManager().getMessage(target, "member-removed-target", "territory", name));
        
        saveAll();
        return true;
    }
    
    // ========== FLAGS ==========
    
    public boolean setFlag(Player player, String name, String flagName, String value) {
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!territory.isOwner(player) && !territory.isCoOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner-or-coowner"));
            return false;
        }
        
        // An unknown key fails and lists every valid key, so the player sees what they could have
        // typed.
        Flag flag = Flag.fromKey(flagName);
        if (flag == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "unknown-flag"));
            player.sendMessage(plugin.getLangManager().getMessage(player, "available-flags-list", "flags", Flag.getAllKeys()));
            return false;
        }
        
        boolean newValue;
        
        // Без значения флаг переключается
        if (value == null) {
            // With no value given, the flag flips from whatever getFlag currently returns.
            newValue = !territory.getFlag(flag.getKey());
        } else {
            // Only "on", "true" and "1" (any case) mean true. Any other text, such as "yes", sets
            // the flag to false rather than being rejected.
            newValue = value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
        }
        
        territory.setFlag(flag.getKey(), newValue);
        
        String statusText = plugin.getLangManager().getFlagStatus(player, newValue);
        player.sendMessage(plugin.getLangManager().getMessage(player, "flag.changed", 
            "flag", flag.getKey(), "status", statusText));
        
        saveAll();
        return true;
    }
    
    // ========== TAGS ==========
    
    public boolean setTag(Player player, String name, String tag, boolean bypassOwner) {
        Territory territory = territories.get(name.toLowerCase());
        
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        
        if (!bypassOwner && !territory.isOwner(player) && !territory.isCoOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner-or-coowner"));
            return false;
        }
        
        // The message below reads the tag back through getTag, so it shows the value as the
        // Territory stored it. The tag is not checked against getAvailableTags here.
        territory.setTag(tag);
        saveAll();
        
        player.sendMessage(plugin.getLangManager().getMessage(player, "tag-changed", "tag", territory.getTag(), "territory", name));
        return true;
    }
    
    /**
     * Days are turned into an absolute expiry time in milliseconds. cleanupExpiredTerritories
     * later compares against that time.
     */
    public boolean setRentDays(Player player, String name, int days, boolean bypassOwner) {
        Territory territory = territories.get(name.toLowerCase());
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return false;
        }
        if (!bypassOwner && !territory.isOwner(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-owner"));
            return false;
        }
        // 0 означает бессрочную аренду
        long until = days <= 0 ? 0L : System.currentTimeMillis() + days * 24L * 60L * 60L * 1000L;
        // For example, days = 3 adds 3 × 86,400,000 = 259,200,000 ms to the current time. The 24L
        // literal makes the product long, so large day counts do not overflow int. Zero or a
        // negative count stores 0.
        territory.setRentUntil(until);
        saveAll();
        player.sendMessage(plugin.getLangManager().getMessage(player, "rent-updated", "territory", name));
        return true;
    }
    
    /**
     * Reads one global switch, notifications.<key>, from the plugin config. A missing key counts
     * as enabled.
     */
    public boolean getNotification(UUID uuid, String key) {
        return plugin.getConfig().getBoolean("notifications." + key, true);
    }
    
    /**
     * Flips the global switch and writes the config file right away. Because a missing key reads
     * as true, the first toggle of a new key returns false.
     */
    public boolean toggleGlobalNotification(String key) {
        boolean current = plugin.getConfig().getBoolean("notifications." + key, true);
        boolean updated = !current;
        plugin.getConfig().set("notifications." + key, updated);
        plugin.saveConfig();
        return updated;
    }
    
    /**
     * When the config has no tags list, five built-in tags are added to the returned list. They
     * are not written back here; addAvailableTag and removeAvailableTag write them.
     */
    public List<String> getAvailableTags() {
        List<String> tags = plugin.getConfig().getStringList("tags");
        if (tags.isEmpty()) {
            tags.add("private");
            tags.add("casino");
            tags.add("shop");
            tags.add("parkour");
            tags.add("pvp-arena");
        }
        return tags;
    }
    
    /**
     * Rejects null, empty or whitespace-only tags, and any tag already in the list ignoring case.
     * If it passes, the whole list, built-in tags included, is saved under "tags".
     */
    public boolean addAvailableTag(String tag) {
        if (tag == null || tag.isBlank()) return false;
        List<String> tags = getAvailableTags();
        for (String t : tags) {
            if (t.equalsIgnoreCase(tag)) return false;
        }
        tags.add(tag);
        plugin.getConfig().set("tags", tags);
        plugin.saveConfig();
        return true;
    }
    
    /**
     * Matching ignores case, and every match is removed. If the config had no list, removing one
     * built-in tag stores the other four. The config is saved only when something was removed.
     */
    public boolean removeAvailableTag(String tag) {
        List<String> tags = getAvailableTags();
        boolean removed = tags.removeIf(t -> t.equalsIgnoreCase(tag));
        if (removed) {
            plugin.getConfig().set("tags", tags);
            plugin.saveConfig();
        }
        return removed;
    }
    
    /**
     * Sends the message to the owner and then each co-owner, but only to those who are online
     * (Bukkit.getPlayer(UUID) returns null otherwise). The global notification switch must also be
     * on.
     */
    public void notifyTerritoryOwners(Territory territory, String notificationKey, String message) {
        List<UUID> targets = new ArrayList<>();
        targets.add(territory.getOwner());
        targets.addAll(territory.getCoOwners());
        for (UUID uuid : targets) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && getNotification(uuid, notificationKey)) {
                player.sendMessage(message);
            }
        }
    }
    
    /**
     * Clears expired rentals first, so a territory whose rent ended is never returned.
     */
    public Territory getTerritory(String name) {
        cleanupExpiredTerritories();
        return territories.get(name.toLowerCase());
    }
    
    /**
     * Returns the first territory whose contains() accepts the location. ConcurrentHashMap has no
     * fixed iteration order, so where territories overlap, which one wins is not defined.
     */
    public Territory getTerritoryAt(Location location) {
        cleanupExpiredTerritories();
        for (Territory territory : territories.values()) {
            if (territory.contains(location)) return territory;
        }
        return null;
    }
    
    /**
     * Returns the stored list for a known owner. For an unknown UUID it returns a new empty list
     * that is not kept.
     */
    public List<String> getPlayerTerritories(UUID uuid) {
        cleanupExpiredTerritories();
        return playerTerritories.getOrDefault(uuid, new ArrayList<>());
    }
    
    public Selection getSelection(UUID uuid) { return selections.get(uuid); }
    public void setSelection(UUID uuid, Selection selection) { selections.put(uuid, selection); }
    public void removeSelection(UUID uuid) { selections.remove(uuid); }
    
    /**
     * Returns the live values view of the name map, after expired territories are removed.
     */
    public Collection<Territory> getAllTerritories() {
        cleanupExpiredTerritories();
        return territories.values();
    }

    /**
     * Runs before every lookup above. Only rentUntil values above zero can expire, because 0 means
     * no end date. Names are collected in a first pass, then removed from both maps, and saveAll
     * runs once only if at least one expired.
     */
    private void cleanupExpiredTerritories() {
        long now = System.currentTimeMillis();
        List<String> expired = new ArrayList<>();
        for (Territory territory : territories.values()) {
            if (territory.getRentUntil() > 0 && territory.getRentUntil() <= now) {
                expired.add(territory.getName());
            }
        }
        if (expired.isEmpty()) return;
        for (String name : expired) {
            // Lower-casing the stored name gives back the map key it was saved under in
            // createTerritory.
            territories.remove(name.toLowerCase());
            removeTerritoryFromAllLists(name);
        }
        saveAll();
    }
}
