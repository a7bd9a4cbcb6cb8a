/*
 * Defines the fixed set of toggleable territory protections. Each constant has a lowercase key, a
 * readable description and a default on/off value. A static map is built once at class load so
 * that fromKey can resolve a key without regard to case. getAllKeys joins every key in declaration
 * order so they can be listed for display.
 */
package com.zenrevia.models;

import java.util.HashMap;
import java.util.Map;

public enum Flag {

    /**
     * The third argument is the default that a new Territory copies into its flag map, so entries
     * marked false start out disabled in every new territory.
     */
    BUILD("build",               "Будівництво (ламати/ставити блоки)",  true),
    PVP("pvp",                   "PvP бій",                             true),
    FIRE("fire",                 "Вогонь та підпали",                   false),
    LAVA("lava",                 "Розтікання лави",                     false),
    WATER("water",               "Розтікання води",                     false),
    PISTON("piston",             "Рух поршнів",                         false),
    EXPLOSIONS("explosions",     "Вибухи (крипери, TNT)",               false),
    ENDERMAN("enderman",         "Крадіжка блоків ендерменами",         false),
    CHEST("chest",               "Доступ до скринь",                    true),
    DOOR("door",                 "Використання дверей",                 true),
    REDSTONE("redstone",         "Використання редстоуну",              true),
    ENTER("enter",               "Вхід на територію для інших гравців", true),

    MOB_SPAWNING("mob-spawning",     "Hostile mob spawning",                 false),
    ANIMAL_SPAWNING("animal-spawning","Animal spawning",                      true),
    ITEM_DROP("item-drop",           "Dropping items",                      true),
    ITEM_PICKUP("item-pickup",       "Picking up items",                    true),
    ENDER_PEARL("ender-pearl",       "Ender pearl teleporting",             true),
    CHORUS_FRUIT("chorus-fruit",     "Chorus fruit teleporting",            true),
    VEHICLE_PLACE("vehicle-place",   "Placing vehicles",                    true),
    VEHICLE_DESTROY("vehicle-destroy","Destroying vehicles",                true),
    ITEM_FRAME("item-frame",         "Item frame interaction",              true),
    ARMOR_STAND("armor-stand",       "Armor stand interaction",             true),
    BED("bed",                       "Bed usage",                           true),
    RESPAWN_ANCHOR("respawn-anchor", "Respawn anchor usage",                true),
    CROP_TRAMPLE("crop-trample",     "Crop trampling",                      false),
    LEAVES_DECAY("leaves-decay",     "Leaves decay",                        true),
    SNOW_MELT("snow-melt",           "Snow melting",                        true),
    ICE_MELT("ice-melt",             "Ice melting",                         true),
    FROST_WALKER("frost-walker",     "Frost Walker ice",                    true),
    COMMANDS("commands",             "Using commands",                      true),
    CHAT("chat",                     "Sending chat messages",               true),
    PORTAL("portal",                 "Portal usage",                        true);

    private final String key;
    private final String description;
    private final boolean defaultValue;

    /**
     * Filled by the static block once all constants exist. Keys must stay unique, because a
     * duplicate key would silently replace the earlier constant in this map.
     */
    private static final Map<String, Flag> BY_KEY = new HashMap<>();

    static {
        for (Flag f : values()) BY_KEY.put(f.key, f);
    }

    Flag(String key, String description, boolean defaultValue) {
        this.key          = key;
        this.description  = description;
        this.defaultValue = defaultValue;
    }

    public String getKey()          { return key; }
    public String getDescription()  { return description; }
    public boolean getDefaultValue(){ return defaultValue; }

    /**
     * Lowercases the input before the lookup, so "PVP" and "pvp" both resolve to PVP. Hyphens
     * still have to match: "MOB_SPAWNING" becomes "mob_spawning" and returns null, as any unknown
     * key does. A null argument throws NullPointerException from toLowerCase.
     */
    public static Flag fromKey(String key) {
        return BY_KEY.get(key.toLowerCase());
    }

    /**
     * Appends ", " after every key and then cuts off the last two characters, giving "build, pvp,
     * …, portal" with no trailing separator.
     */
    public static String getAllKeys() {
        StringBuilder sb = new StringBuilder();
        for (Flag f : values()) sb.append(f.key).append(", ");
        return sb.substring(0, sb.length() - 2);
    }
}
