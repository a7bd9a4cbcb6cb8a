/*
 * Handles the tg and twand commands for players. onCommand turns away non-player senders, gives
 * out the selection wand for twand, and otherwise switches on the first argument to reach small
 * private helpers. Most helpers pass the raw arguments straight to TerritoryManager. This class
 * only checks argument counts and renders info, flag, list and help output through LangManager
 * message keys. The position commands fill a per-player Selection stored in TerritoryManager, and
 * create consumes that selection. onTabComplete suggests subcommands, the sender's own territory
 * names, flag keys, values and languages.
 */
package com.zenrevia.commands;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Flag;
import com.zenrevia.models.Selection;
import com.zenrevia.models.Territory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TerritoryCommand implements CommandExecutor, TabCompleter {

    private final ZenreVia plugin;

    public TerritoryCommand(ZenreVia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders get a fixed message. Everything below needs a Player
        // for the UUID, location and language lookups. Returning true stops Bukkit from printing
        // the plugin.yml usage.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command is only for players!");
            return true;
        }

        Player player = (Player) sender;

        // /twand gives the selection wand
        if (command.getName().equalsIgnoreCase("twand")) {
            giveWand(player);
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lower-casing makes subcommands case-insensitive; for example, "/tg INFO home" takes the
        // info branch with "home".
        switch (args[0].toLowerCase()) {
            // GUI
            case "menu":
            case "gui":
                plugin.getGuiManager().openMain(player);
                break;
            case "admin":
                plugin.getGuiManager().openAdmin(player);
                break;

            // Main commands
            case "i":
            case "info":
                // Usage checks only count arguments, and extra words are ignored. For example,
                // "/tg create base extra" creates "base".
                if (args.length < 2) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-info"));
                    break;
                }
                showInfo(player, args[1]);
                break;

            case "sel":
                showTerritorySelection(player);
                break;

            case "stopsel":
                stopTerritorySelection(player);
                break;

            case "tpos1":
                setPos1(player);
                break;

            case "tpos2":
                setPos2(player);
                break;

            case "create":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-create"));
                    break;
                }
                createTerritory(player, args[1]);
                break;

            case "delete":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-delete"));
                    break;
                }
                deleteTerritory(player, args[1]);
                break;

            case "addowner":
                if (args.length < 3) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-addowner"));
                    break;
                }
                addCoOwner(player, args[1], args[2]);
                break;

            case "removeowner":
                if (args.length < 3) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-removeowner"));
                    break;
                }
                removeCoOwner(player, args[1], args[2]);
                break;

            case "addmember":
                if (args.length < 3) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-addmember"));
                    break;
                }
                addMember(player, args[1], args[2]);
                break;

            case "removemember":
                if (args.length < 3) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-removemember"));
                    break;
                }
                removeMember(player, args[1], args[2]);
                break;

            case "flag":
                if (args.length < 2) {
                    sendFlagHelp(player);
                    break;
                }
                // With exactly two arguments the territory's flags are listed. "/tg flag home pvp"
                // passes a null value, "/tg flag home pvp on" passes "on", and words after the
                // fourth are dropped.
                if (args.length == 2) {
                    listFlags(player, args[1]);
                    break;
                }
                String flagValue = args.length > 3 ? args[3] : null;
                setFlag(player, args[1], args[2], flagValue);
                break;

            case "tag": {
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /tg tag <name> <tag>");
                    break;
                }
                // The tag is every word from the third argument on, joined with single spaces; for
                // example, "/tg tag home Trade Hub" gives "Trade Hub".
                String tagText = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                // This is true only when the territory exists and the sender is op or holds
                // zenrevia.admin. Ownership is not checked here.
                boolean canManage = plugin.getTerritoryManager().getTerritory(args[1]) != null
                        && (player.isOp() || player.hasPermission("zenrevia.admin"));
                // Only the boolean computed above is passed on. What setTag does with it when it
                // is false is decided in TerritoryManager.
                plugin.getTerritoryManager().setTag(player, args[1], tagText, canManage);
                break;
            }

            case "rent":
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /tg rent <name> <days>");
                    break;
                }
                try {
                    boolean canManage = plugin.getTerritoryManager().getTerritory(args[1]) != null
                            && (player.isOp() || player.hasPermission("zenrevia.admin"));
                    // parseInt throws for non-digits such as "ten" and for values outside the int
                    // range, and both cases end in the "Days must be a number" reply. Negative
                    // numbers parse and are passed on unchanged.
                    plugin.getTerritoryManager().setRentDays(player, args[1], Integer.parseInt(args[2]), canManage);
                } catch (NumberFormatException e) {
                    player.sendMessage(ChatColor.RED + "Days must be a number.");
                }
                break;

            case "admintag":
                // The permission check comes before the usage check, so players without rights
                // never see the admintag syntax.
                if (!player.isOp() && !player.hasPermission("zenrevia.admin")) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "no-permission"));
                    break;
                }
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /tg admintag <add|remove> <tag>");
                    break;
                }
                String adminTag = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                // "add" and "remove" return whatever the manager reports. Any other action
                // short-circuits to false without calling the manager; for example, "/tg admintag
                // clear X" replies that nothing changed.
                boolean changed = args[1].equalsIgnoreCase("add")
                        ? plugin.getTerritoryManager().addAvailableTag(adminTag)
                        : args[1].equalsIgnoreCase("remove") && plugin.getTerritoryManager().removeAvailableTag(adminTag);
                player.sendMessage(changed
                        ? ChatColor.GREEN + "Tag list updated."
                        : ChatColor.RED + "Tag list was not changed.");
                break;

            case "lang":
                // With no code given, every available language is printed with its display name
                // between the borders, followed by the usage line.
                if (args.length < 2) {
                    Set<String> availableLanguages = plugin.getLangManager().getAvailableLanguages();
                    sendTopBorder(player);
                    player.sendMessage(plugin.getLangManager().getMessage(player, "available-languages-title"));
                    for (String code : availableLanguages) {
                        String displayName = plugin.getLangManager().getLanguageDisplayName(code);
                        player.sendMessage(plugin.getLangManager().getMessage(player, "available-languages-entry",
                                "code", code, "name", displayName));
                    }
                    player.sendMessage(plugin.getLangManager().getMessage(player, "usage-lang"));
                    sendBottomBorder(player);
                    break;
                }
                // The typed code is lower-cased before the lookup, so "/tg lang EN" is found only
                // if the set holds "en". Unknown codes get a reply that lists the set joined with
                // ", ".
                String lang = args[1].toLowerCase();
                Set<String> availableLanguages = plugin.getLangManager().getAvailableLanguages();
                if (availableLanguages.contains(lang)) {
                    plugin.getLangManager().setPlayerLanguage(player, lang);
                } else {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "unknown-language",
                            "languages", String.join(", ", availableLanguages)));
                }
                break;

            case "list":
                listTerritories(player);
                break;

            case "help":
                sendHelp(player);
                break;

            default:
                // Unknown subcommands fall back to the help text. onCommand therefore never
                // returns false, and Bukkit's usage message never appears.
                sendHelp(player);
                break;
        }

        return true;
    }

    private void giveWand(Player player) {
        // The item is a wooden axe whose name and two lore lines come from the receiving player's
        // language, so two players can hold differently labelled wands.
        ItemStack wand = new ItemStack(Material.WOODEN_AXE);
        ItemMeta meta = wand.getItemMeta();

        meta.setDisplayName(plugin.getLangManager().getMessage(player, "items.wand-name"));
        meta.setLore(Arrays.asList(
            plugin.getLangManager().getMessage(player, "items.wand-lore-left"),
            plugin.getLangManager().getMessage(player, "items.wand-lore-right")
        ));
        wand.setItemMeta(meta);

        // addItem returns whatever it could not store; a player with a full inventory gets the wand
        // dropped at their feet.
        for (ItemStack left : player.getInventory().addItem(wand).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        player.sendMessage(plugin.getLangManager().getMessage(player, "wand-given"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "wand-usage"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "wand-alternative"));
    }

    private void setPos1(Player player) {
        // A Selection is created and stored in TerritoryManager the first time it is needed. The
        // same object is then changed in place, so the stored copy sees the new corner.
        Selection selection = plugin.getTerritoryManager().getSelection(player.getUniqueId());
        if (selection == null) {
            selection = new Selection();
            plugin.getTerritoryManager().setSelection(player.getUniqueId(), selection);
        }

        // The block location floors the player's feet position; for example, standing at x 10.7, y
        // 64.0, z -3.2 records 10, 64, -4.
        Location loc = player.getLocation().getBlock().getLocation();
        selection.setPos1(loc);

        player.sendMessage(plugin.getLangManager().getMessage(player, "pos1-set",
            "x", String.valueOf(loc.getBlockX()),
            "y", String.valueOf(loc.getBlockY()),
            "z", String.valueOf(loc.getBlockZ())));
    }

    /**
     * Works like setPos1 on the second corner, but also reports the selection size once the first
     * corner exists. setPos1 never reports a size, even when the second corner is already set.
     */
    private void setPos2(Player player) {
        Selection selection = plugin.getTerritoryManager().getSelection(player.getUniqueId());
        if (selection == null) {
            selection = new Selection();
            plugin.getTerritoryManager().setSelection(player.getUniqueId(), selection);
        }

        Location loc = player.getLocation().getBlock().getLocation();
        selection.setPos2(loc);

        player.sendMessage(plugin.getLangManager().getMessage(player, "pos2-set",
            "x", String.valueOf(loc.getBlockX()),
            "y", String.valueOf(loc.getBlockY()),
            "z", String.valueOf(loc.getBlockZ())));

        if (selection.getPos1() != null) {
            // The area comes from TerritoryManager.getSelectionSize, so the number shown matches
            // that method's formula.
            int area = plugin.getTerritoryManager().getSelectionSize(selection);
            player.sendMessage(plugin.getLangManager().getMessage(player, "selection-size",
                "size", String.valueOf(area)));
        }
    }

    /**
     * The territory chosen is the one at the player's current location, and the highlight keeps
     * going until stopsel ends it through SelectionListener.
     */
    private void showTerritorySelection(Player player) {
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(player.getLocation());
        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "not-in-territory"));
            return;
        }

        plugin.getSelectionListener().showTerritoryParticlesForever(player, territory);
        player.sendMessage(plugin.getLangManager().getMessage(player, "territory-highlighted", "name", territory.getName()));
        player.sendMessage(plugin.getLangManager().getMessage(player, "stop-highlight"));
    }

    private void stopTerritorySelection(Player player) {
        plugin.getSelectionListener().stopTerritoryParticles(player);
        player.sendMessage(plugin.getLangManager().getMessage(player, "highlight-stopped"));
    }

    /**
     * Both corners must be set. The selection is removed only when createTerritory returns true,
     * so after a failed attempt the player keeps the corners and can retry.
     */
    private void createTerritory(Player player, String name) {
        Selection sel = plugin.getTerritoryManager().getSelection(player.getUniqueId());

        if (sel == null || sel.getPos1() == null || sel.getPos2() == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "first-select-area"));
            player.sendMessage(plugin.getLangManager().getMessage(player, "selection-instructions"));
            return;
        }

        boolean created = plugin.getTerritoryManager().createTerritory(player, name, sel.getPos1(), sel.getPos2());
        if (created) {
            plugin.getTerritoryManager().removeSelection(player.getUniqueId());
        }
    }

    private void deleteTerritory(Player player, String name) {
        plugin.getTerritoryManager().deleteTerritory(player, name);
    }

    private void showInfo(Player player, String name) {
        Territory territory = plugin.getTerritoryManager().getTerritory(name);

        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return;
        }

        sendTopBorder(player);
        player.sendMessage(plugin.getLangManager().getMessage(player, "info-title", "name", territory.getName()));
        // getName can be null for a player the server has never seen. String.valueOf turns that
        // into the text "null" rather than throwing.
        player.sendMessage(plugin.getLangManager().getMessage(player, "info-owner",
            "owner", String.valueOf(Bukkit.getOfflinePlayer(territory.getOwner()).getName())));

        // The loop only runs for a non-empty set, so the builder holds at least one trailing ", "
        // to cut; for example, "Ann, Bob, " becomes "Ann, Bob". Null names are appended as "null".
        if (!territory.getCoOwners().isEmpty()) {
            StringBuilder coOwners = new StringBuilder();
            for (UUID coOwner : territory.getCoOwners()) {
                coOwners.append(Bukkit.getOfflinePlayer(coOwner).getName()).append(", ");
            }
            player.sendMessage(plugin.getLangManager().getMessage(player, "info-coowners",
                "coowners", coOwners.substring(0, coOwners.length() - 2)));
        }

        player.sendMessage(plugin.getLangManager().getMessage(player, "info-size",
            "size", String.valueOf(territory.getSize())));
        player.sendMessage(plugin.getLangManager().getMessage(player, "info-members-count",
            "count", String.valueOf(territory.getMembers().size())));

        if (!territory.getMembers().isEmpty()) {
            StringBuilder members = new StringBuilder();
            for (UUID member : territory.getMembers()) {
                members.append(Bukkit.getOfflinePlayer(member).getName()).append(", ");
            }
            player.sendMessage(plugin.getLangManager().getMessage(player, "info-members",
                "members", members.substring(0, members.length() - 2)));
        }

        sendBottomBorder(player);
    }

    private void addCoOwner(Player player, String name, String targetName) {
        plugin.getTerritoryManager().addCoOwner(player, name, targetName);
    }

    private void removeCoOwner(Player player, String name, String targetName) {
        plugin.getTerritoryManager().removeCoOwner(player, name, targetName);
    }

    private void addMember(Player player, String name, String targetName) {
        plugin.getTerritoryManager().addMember(player, name, targetName);
    }

    private void removeMember(Player player, String name, String targetName) {
        plugin.getTerritoryManager().removeMember(player, name, targetName);
    }

    /**
     * Every value of the Flag enum is shown, with its current boolean and a localized description.
     * The closing hint repeats the name as the player typed it, not territory.getName().
     */
    private void listFlags(Player player, String name) {
        Territory territory = plugin.getTerritoryManager().getTerritory(name);

        if (territory == null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "territory-not-found"));
            return;
        }

        sendTopBorder(player);
        player.sendMessage(plugin.getLangManager().getMessage(player, "flags-title", "name", territory.getName()));

        for (Flag flag : Flag.values()) {
            boolean value = territory.getFlag(flag.getKey());
            String status = plugin.getLangManager().getFlagStatus(player, value);
            player.sendMessage(plugin.getLangManager().getMessage(player, "flags-entry",
                "flag", flag.getKey(), "status", status));
            player.sendMessage(plugin.getLangManager().getMessage(player, "flags-description",
                "description", plugin.getLangManager().getFlagDescription(player, flag.getKey())));
        }

        sendBottomBorder(player);
        player.sendMessage(plugin.getLangManager().getMessage(player, "flags-change", "name", name));
    }

    private void setFlag(Player player, String name, String flag, String value) {
        plugin.getTerritoryManager().setFlag(player, name, flag, value);
    }

    /**
     * Names come from getPlayerTerritories and each one is looked up again. Any name that no
     * longer resolves is skipped without a message.
     */
    private void listTerritories(Player player) {
        List<String> territories = plugin.getTerritoryManager().getPlayerTerritories(player.getUniqueId());

        sendTopBorder(player);
        player.sendMessage(plugin.getLangManager().getMessage(player, "list-title"));

        if (territories.isEmpty()) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "list-empty"));
            player.sendMessage(plugin.getLangManager().getMessage(player, "list-create"));
        } else {
            for (String name : territories) {
                Territory territory = plugin.getTerritoryManager().getTerritory(name);
                if (territory != null) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "list-entry",
                        "name", name, "size", String.valueOf(territory.getSize())));
                }
            }
        }

        sendBottomBorder(player);
    }

    private void sendHelp(Player player) {
        sendTopBorder(player);
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-title"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-menu"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-create"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-delete"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-info"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-sel"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-stopsel"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-addowner"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-removeowner"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-addmember"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-removemember"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-flag"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-flagset"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-list"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-tpos"));
        player.sendMessage(plugin.getLangManager().getMessage(player, "help-twand"));
        // The admin help line appears for ops and for holders of zenrevia.admin or
        // zenrevia.admin.gui. The admin subcommand itself calls openAdmin without checking here.
        if (player.isOp() || player.hasPermission("zenrevia.admin") || player.hasPermission("zenrevia.admin.gui")) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "help-admin"));
        }
        sendBottomBorder(player);
    }

    private void sendFlagHelp(Player player) {
        sendTopBorder(player);
        player.sendMessage(plugin.getLangManager().getMessage(player, "available-flags-title"));
        for (Flag flag : Flag.values()) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "available-flags-entry",
                "flag", flag.getKey(),
                "description", plugin.getLangManager().getFlagDescription(player, flag.getKey())));
            player.sendMessage(plugin.getLangManager().getMessage(player, "available-flags-command",
                "flag", flag.getKey()));
        }
        sendBottomBorder(player);
    }

    private void sendTopBorder(Player player) {
        player.sendMessage(plugin.getLangManager().getMessage(player, "ui.border-top"));
    }

    private void sendBottomBorder(Player player) {
        player.sendMessage(plugin.getLangManager().getMessage(player, "ui.border-bottom"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            return new ArrayList<>();
        }

        Player player = (Player) sender;

        // The first word is filtered by a case-insensitive prefix; for example, "re" yields
        // removeowner, removemember and rent.
        if (args.length == 1) {
            return Arrays.asList("menu", "gui", "admin", "create", "delete", "info", "i", "sel", "stopsel",
                    "addowner", "removeowner", "addmember", "removemember", "flag", "tag", "rent", "admintag", "list", "help", "tpos1", "tpos2", "lang")
                    .stream().filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }

        // Territory suggestions come only from the sender's own territories, so names belonging to
        // other players are never offered.
        if (args.length == 2 && (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i") ||
                args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("flag") ||
                args[0].equalsIgnoreCase("tag") || args[0].equalsIgnoreCase("rent") ||
                args[0].equalsIgnoreCase("addowner") || args[0].equalsIgnoreCase("removeowner") ||
                args[0].equalsIgnoreCase("addmember") || args[0].equalsIgnoreCase("removemember"))) {
            return plugin.getTerritoryManager().getPlayerTerritories(player.getUniqueId()).stream()
                    .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("lang")) {
            // Language codes are returned unfiltered by what has been typed so far.
            return new ArrayList<>(plugin.getLangManager().getAvailableLanguages());
        }

        // Returning null makes Bukkit fall back to its default completion, which is the names of
        // online players.
        if (args.length == 3 && (args[0].equalsIgnoreCase("addowner") || args[0].equalsIgnoreCase("removeowner") ||
                args[0].equalsIgnoreCase("addmember") || args[0].equalsIgnoreCase("removemember"))) {
            // Tab complete player names
            return null; // Return null to show online players
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("flag")) {
            // Flag.getAllKeys gives one ", "-joined string, which is split back into keys before
            // the prefix filter.
            return Arrays.asList(Flag.getAllKeys().split(", ")).stream()
                    .filter(s -> s.toLowerCase().startsWith(args[2].toLowerCase())).collect(Collectors.toList());
        }

        if (args.length == 4 && args[0].equalsIgnoreCase("flag")) {
            // The fourth word always offers on and off, whatever flag or partial text was typed.
            return Arrays.asList("on", "off");
        }

        // An empty list rather than null, so Bukkit does not fall back to player names for any
        // other position.
        return new ArrayList<>();
    }
}
