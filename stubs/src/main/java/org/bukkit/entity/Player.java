package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a Bukkit Player on the stand-in server. Its id comes from its name, as on an
 * offline-mode server, so it is the same after a restart. What it is told is printed as [Name] text.
 */
public class Player extends LivingEntity implements CommandSender, OfflinePlayer, InventoryHolder {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final boolean op;
    private Inventory openInventory;
    private int particles;

    public Player(String name, boolean op, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, location);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** Granted or denied nodes, else the plugin.yml default of the node. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : Bukkit.getPluginManager().hasDefaultPermission(node, op);
    }

    /** Stands in for a permissions plugin: grants the node, or denies it when written -node. */
    public void addPermission(String node) {
        boolean deny = node.startsWith("-");
        permissions.put(deny ? node.substring(1) : node, !deny);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Prints the title and the name of each item, as a player would see the menu. */
    public void openInventory(Inventory menu) {
        openInventory = menu;
        sendMessage("opened " + menu.getTitle());
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item != null) {
                sendMessage("  " + slot + ": " + (item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : item.getType()));
            }
        }
    }

    public void closeInventory() {
        openInventory = null;
    }

    /** Stand-in for a click in the open inventory: unless cancelled, the item is taken into this player's inventory. */
    public InventoryClickEvent click(int slot) {
        if (openInventory == null) {
            return null;
        }
        Inventory menu = openInventory;
        InventoryClickEvent event = new InventoryClickEvent(this, menu, slot);
        Bukkit.getPluginManager().callEvent(event);
        ItemStack item = menu.getItem(slot);
        if (!event.isCancelled() && item != null) {
            menu.setItem(slot, null);
            inventory.addItem(item);
        }
        return event;
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count) {
        particles += count;
    }

    /** How many particles this player was shown since the last call. */
    public int takeParticleCount() {
        int count = particles;
        particles = 0;
        return count;
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    /** A line starting with / is a command, after PlayerCommandPreprocessEvent; anything else is chat. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                performCommand(message.substring(1));
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            Bukkit.getServer().getOnlinePlayers().forEach(player -> player.sendMessage("<" + name + "> " + message));
        }
    }

    /** Stand-in for the player walking: PlayerMoveEvent, and the move unless cancelled. */
    public void move(Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(this, location, to);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            location = to;
        }
    }

    public boolean teleport(Location to) {
        return teleport(to, TeleportCause.PLUGIN);
    }

    public boolean teleport(Location to, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, location, to, cause);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            location = to;
        }
        return !event.isCancelled();
    }
}
