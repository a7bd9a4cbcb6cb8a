/*
 * Builds one-row chest menus whose items each carry a click action, and runs that action when the
 * item is clicked. openMain lists the configured sections. A section click either runs a /tg
 * subcommand as the player or opens the language or admin menu in its place. Each menu is its own
 * InventoryHolder, which is how onClick tells these inventories apart from all others and finds
 * the action for the clicked slot.
 */
package com.zenrevia.gui;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Territory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chest menus: the main menu, with one item per section switched on under gui.sections, the
 * language menu and the admin menu of global notification switches. Each item runs an action when
 * clicked; clicks inside these menus are always cancelled, so no item can be taken.
 */
public class GuiManager implements Listener {
    /**
     * SECTIONS and SECTION_ICONS are parallel arrays, so entry i of one pairs with entry i of the
     * other and both must change together; the section name also forms the config key
     * gui.sections.<name> and the message key gui.<name>.
     */
    private static final String[] SECTIONS = {"my-territories", "current-territory", "language", "wiki", "admin"};
    private static final Material[] SECTION_ICONS = {Material.GRASS_BLOCK, Material.COMPASS, Material.PAPER, Material.BOOK, Material.COMMAND_BLOCK};
    private static final String[] NOTIFICATIONS = {"enter", "break-block", "pvp", "chest-access", "door-use"};

    private final ZenreVia plugin;

    /**
     * Marks an inventory as one of these menus and keeps the action of each slot.
     */
    private static class Menu implements InventoryHolder {
        /**
         * Maps a slot number to its click action. Slots are handed out in the order items are
         * added, so the map's size is also the next free slot.
         */
        private final Map<Integer, Runnable> actions = new HashMap<>();
        /**
         * Set by createMenu right after construction, because the inventory needs this holder to
         * exist first.
         */
        private Inventory inventory;

        @Override
        public Inventory getInventory() { return inventory; }

        void add(Material icon, String name, Runnable action) {
            ItemStack item = new ItemStack(icon);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(name);
            item.setItemMeta(meta);
            // The first item goes to slot 0, the second to slot 1 and so on, with no gaps even
            // when openMain skips a section.
            int slot = actions.size();
            inventory.setItem(slot, item);
            actions.put(slot, action);
        }
    }

    public GuiManager(ZenreVia plugin) {
        this.plugin = plugin;
    }

    private Menu createMenu(Player player, String titleKey) {
        Menu menu = new Menu();
        // Nine slots make a single row, and the title comes from the player's language.
        menu.inventory = Bukkit.createInventory(menu, 9, plugin.getLangManager().getMessage(player, titleKey));
        return menu;
    }

    private boolean isAdmin(Player player) {
        return player.isOp() || player.hasPermission("zenrevia.admin") || player.hasPermission("zenrevia.admin.gui");
    }

    /**
     * The sections are read from the config each time the menu opens; admin shows only to admins.
     */
    public void openMain(Player player) {
        Menu menu = createMenu(player, "gui.main-title");
        for (int i = 0; i < SECTIONS.length; i++) {
            String section = SECTIONS[i];
            // A section missing from the config defaults to shown. Example: with gui.sections.wiki
            // set to false, an admin sees Admin in slot 3 instead of slot 4.
            if (!plugin.getConfig().getBoolean("gui.sections." + section, true)
                    || (section.equals("admin") && !isAdmin(player))) {
                continue;
            }
            // section is a fresh local on each pass, so each lambda opens its own section.
            menu.add(SECTION_ICONS[i], plugin.getLangManager().getMessage(player, "gui." + section), () -> openSection(player, section));
        }
        player.openInventory(menu.inventory);
    }

    private void openSection(Player player, String section) {
        switch (section) {
            case "my-territories" -> {
                player.closeInventory();
                // performCommand runs the command as if the player typed it, so the player's own
                // permissions apply.
                player.performCommand("tg list");
            }
            case "current-territory" -> {
                player.closeInventory();
                Territory territory = plugin.getTerritoryManager().getTerritoryAt(player.getLocation());
                if (territory == null) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "not-in-territory"));
                } else {
                    player.performCommand("tg info " + territory.getName());
                }
            }
            case "language" -> openLanguages(player);
            case "wiki" -> {
                player.closeInventory();
                player.performCommand("tg help");
            }
            // Reached by admin, the only other name in SECTIONS; openAdmin repeats the permission
            // check.
            default -> openAdmin(player);
        }
    }

    private void openLanguages(Player player) {
        Menu menu = createMenu(player, "gui.language-title");
        for (String code : plugin.getLangManager().getAvailableLanguages()) {
            // Items follow the order of getAvailableLanguages, which LangManager keeps sorted by
            // code.
            menu.add(Material.PAPER, plugin.getLangManager().getLanguageDisplayName(code), () -> {
                player.closeInventory();
                plugin.getLangManager().setPlayerLanguage(player, code);
            });
        }
        player.openInventory(menu.inventory);
    }

    /**
     * Each item shows a notification switch with its state; a click flips it for everyone and
     * redraws the menu.
     */
    public void openAdmin(Player player) {
        if (!isAdmin(player)) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "no-permission"));
            return;
        }
        Menu menu = createMenu(player, "gui.admin-title");
        for (String key : NOTIFICATIONS) {
            boolean on = plugin.getTerritoryManager().getNotification(player.getUniqueId(), key);
            // Lime dye marks a switch that reads as on and gray dye one that reads as off; the
            // label fills {key} and {status} of gui.notification.
            menu.add(on ? Material.LIME_DYE : Material.GRAY_DYE,
                    plugin.getLangManager().getMessage(player, "gui.notification",
                            "key", key, "status", plugin.getLangManager().getFlagStatus(player, on)),
                    () -> {
                        plugin.getTerritoryManager().toggleGlobalNotification(key);
                        openAdmin(player);
                    });
        }
        player.openInventory(menu.inventory);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof Menu menu)) {
            return;
        }
        event.setCancelled(true);
        // Raw slots number the top inventory first, so slots 0 to 8 are this menu. A click in the
        // player's own inventory gets a higher slot, finds no action and stays cancelled.
        Runnable action = menu.actions.get(event.getRawSlot());
        if (action != null) {
            action.run();
        }
    }
}
