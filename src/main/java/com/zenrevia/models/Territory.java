/*
 * Holds one protected cuboid region in a named world, with its owner, co-owners, members and
 * per-flag booleans seeded from each Flag default. It also keeps a visit count, a PvP kill count,
 * a creation time, a tag and a rent timestamp. Location checks compare raw coordinates against the
 * inclusive min and max corners. canAccess allows the owner, co-owners, members and holders of the
 * admin permission. The getters for the sets and the flag map return the live collections, so
 * callers can change state through them as well as through the add and remove methods.
 */
package com.zenrevia.models;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Territory {

    private final String name;
    private          UUID owner;
    private final Set<UUID> coOwners = new HashSet<>();
    private final String world;
    private final Location min;
    private final Location max;
    private final Set<UUID> members = new HashSet<>();
    /**
     * Keyed by Flag key strings. The constructor fills in every Flag, so getFlag's fallback only
     * applies to other keys.
     */
    private final Map<String, Boolean> flags = new HashMap<>();
    private long createdAt = System.currentTimeMillis();
    private long visits    = 0L;
    private long pvpKills  = 0L;
    private String tag     = "private";
    private long rentUntil = 0L;

    /**
     * min must hold the smaller coordinate on each axis and max the larger, because contains,
     * intersects and getSize all assume min ≤ max. The world name is stored separately from the
     * corners' own worlds.
     */
    public Territory(String name, UUID owner, String world, Location min, Location max) {
        this.name  = name;
        this.owner = owner;
        this.world = world;
        this.min   = min;
        this.max   = max;
        for (Flag f : Flag.values()) flags.put(f.getKey(), f.getDefaultValue());
    }

    public String getName()              { return name; }
    public UUID getOwner()               { return owner; }
    public Set<UUID> getCoOwners()       { return coOwners; }
    public String getWorld()             { return world; }
    public Location getMin()             { return min; }
    public Location getMax()             { return max; }
    public Set<UUID> getMembers()        { return members; }
    public Map<String, Boolean> getFlags(){ return flags; }
    public long getCreatedAt()           { return createdAt; }
    public long getVisits()              { return visits; }
    public long getPvpKills()            { return pvpKills; }
    public String getTag()               { return tag; }
    public long getRentUntil()           { return rentUntil; }

    public void addCoOwner(UUID uuid)    { coOwners.add(uuid); }
    public void removeCoOwner(UUID uuid) { coOwners.remove(uuid); }
    public void addMember(UUID uuid)     { members.add(uuid); }
    public void removeMember(UUID uuid)  { members.remove(uuid); }
    public void setOwner(UUID owner)     { this.owner = owner; }
    public void setCreatedAt(long ts)    { this.createdAt = ts; }
    public void setVisits(long v)        { this.visits = v; }
    public void incrementVisits()        { this.visits++; }
    public void setPvpKills(long k)      { this.pvpKills = k; }
    public void incrementPvpKills()      { this.pvpKills++; }
    /**
     * null, "" and "   " all reset the tag to "private". Any other text is stored unchanged.
     */
    public void setTag(String t)         { this.tag = (t == null || t.isBlank()) ? "private" : t; }
    public void setRentUntil(long ts)    { this.rentUntil = ts; }

    /**
     * A key missing from the map reads as true (allowed), not as that Flag's default.
     */
    public boolean getFlag(String key)        { return flags.getOrDefault(key, true); }
    /**
     * Accepts any string, not only keys defined in Flag.
     */
    public void setFlag(String key, boolean v) { flags.put(key, v); }

    /**
     * The world is checked by name first. The bounds are inclusive on both ends and use fractional
     * coordinates, so with min x=0 and max x=10, x=10 is inside but x=10.5 is outside.
     */
    public boolean contains(Location loc) {
        if (!loc.getWorld().getName().equals(world)) return false;
        return loc.getX() >= min.getX() && loc.getX() <= max.getX()
                && loc.getY() >= min.getY() && loc.getY() <= max.getY()
                && loc.getZ() >= min.getZ() && loc.getZ() <= max.getZ();
    }

    /**
     * Ignores worlds. The boxes are disjoint only if, on some axis, one lies wholly beyond the
     * other. Boxes whose faces just touch (max.x == min2.x) count as intersecting.
     */
    public boolean intersects(Location min2, Location max2) {
        return !(max.getX() < min2.getX() || min.getX() > max2.getX()
                || max.getY() < min2.getY() || min.getY() > max2.getY()
                || max.getZ() < min2.getZ() || min.getZ() > max2.getZ());
    }

    /**
     * Counts blocks with both corners inclusive: min (0,0,0) and max (9,4,9) give 10 × 5 × 10 =
     * 500. The int casts truncate fractional spans.
     */
    public int getSize() {
        return ((int)(max.getX() - min.getX()) + 1)
                * ((int)(max.getY() - min.getY()) + 1)
                * ((int)(max.getZ() - min.getZ()) + 1);
    }

    /**
     * Checks run in order: owner, then co-owners, then members, then the "zenrevia.admin"
     * permission.
     */
    public boolean canAccess(Player player) {
        if (owner.equals(player.getUniqueId())) return true;
        if (coOwners.contains(player.getUniqueId())) return true;
        if (members.contains(player.getUniqueId())) return true;
        return player.hasPermission("zenrevia.admin");
    }

    /**
     * Unlike canAccess, isOwner and isCoOwner ignore admin permission and membership.
     */
    public boolean isOwner(Player player)   { return owner.equals(player.getUniqueId()); }
    public boolean isCoOwner(Player player) { return coOwners.contains(player.getUniqueId()); }
}
