/*
 * Runs the plugin in one process: run reads a console line as a join, a permission, ticks, a
 * placeholder check, stop, or a named player's command, chat, move, click or block action, and
 * returns only what was printed meanwhile. Its constructor registers it with Bukkit, so the newest
 * Server answers every static Bukkit call. Names of joined players persist in usercache.yml.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server: the worlds world, world_nether and world_the_end, players,
 * plugins loaded by their plugin.yml, a scheduler run by ticks, and a console read one line at a
 * time (see the README). Every message a player gets is printed as [Name] text, colours stripped.
 */
public class Server {
    private final File root;
    private final PrintStream out;
    private final StringBuilder printed = new StringBuilder();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    /** The name of every player who has ever joined, by id, kept in usercache.yml across restarts. */
    private final File userCacheFile;
    private final YamlConfiguration userCache;

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        userCacheFile = new File(root, "usercache.yml");
        userCache = YamlConfiguration.loadConfiguration(userCacheFile);
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(name));
        }
        Bukkit.setServer(this);
    }

    /** Starts in the current folder with the plugins in plugins/, then runs console lines until stop. */
    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("."), System.out);
        server.pluginManager.loadClasspathPlugins();
        server.pluginManager.loadPlugins(new File("plugins"));
        server.pluginManager.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            server.run(line);
            if (line.trim().equals("stop")) {
                return;
            }
        }
        server.run("stop");
    }

    public File getRoot() {
        return root;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Player getPlayer(String name) {
        // Matches the whole name ignoring case; Bukkit's getPlayer(String) also accepts the start
        // of an online player's name.
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = players.get(id);
        return player != null ? player : new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public String getName() {
                return userCache.getString(id.toString());
            }
        };
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Prints a line, colours stripped; run returns what was printed while it ran. */
    public void print(String line) {
        String plain = ChatColor.stripColor(line);
        out.println(plain);
        printed.append(plain).append('\n');
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(worlds.get("world"), 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        userCache.set(player.getUniqueId().toString(), name);
        try {
            userCache.save(userCacheFile);
        } catch (IOException e) {
            print("Cannot save " + userCacheFile + ": " + e.getMessage());
        }
        return player;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What pressing tab after the typed command line offers. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = pluginManager.getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public <T extends Event> T callEvent(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    /** Runs one console line and returns what it printed. */
    public String run(String line) {
        int start = printed.length();
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "perm" -> getPlayer(words[1]).addPermission(words[2]);
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "papi" -> print(PlaceholderAPI.setPlaceholders(getPlayer(words[1]), line.trim().split("\\s+", 3)[2]));
                case "stop" -> stop();
                // Any other first word is taken as a player's name; an unknown one gives null, and
                // the resulting exception is printed by the catch below.
                default -> act(getPlayer(words[0]), line.trim().split("\\s+", 2)[1]);
            }
        } catch (RuntimeException e) {
            print("Cannot run '" + line + "': " + e);
        }
        return printed.substring(start);
    }

    private void act(Player player, String action) {
        if (action.startsWith("/")) {
            player.chat(action);
            return;
        }
        String[] words = action.split("\\s+");
        if (words[0].equals("say")) {
            player.chat(action.substring(4));
        } else if (words[0].equals("click")) {
            player.click(Integer.parseInt(words[1]));
        } else if (words[0].equals("move")) {
            World world = words.length > 4 ? worlds.get(words[4]) : player.getLocation().getWorld();
            player.move(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
        } else {
            Block block = player.getLocation().getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            Material material = words.length > 4 ? Material.valueOf(words[4].toUpperCase()) : null;
            blockAction(player, words[0], block, material);
        }
    }

    /** break and place change the block unless cancelled; left and right click it with the item in hand. */
    private void blockAction(Player player, String action, Block block, Material material) {
        // A material given to break, left or right is set on the block before the event; for place
        // it is the type put down afterwards.
        if (!action.equals("place") && material != null) {
            block.setType(material);
        }
        switch (action) {
            case "break" -> {
                if (!callEvent(new BlockBreakEvent(block, player)).isCancelled()) {
                    block.setType(Material.AIR);
                }
            }
            case "place" -> {
                if (!callEvent(new BlockPlaceEvent(block, player)).isCancelled()) {
                    block.setType(material == null ? Material.STONE : material);
                }
            }
            case "left", "right" -> callEvent(new PlayerInteractEvent(player,
                    action.equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
                    player.getInventory().getItemInMainHand(), block));
            default -> throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** Runs the scheduler for n ticks, then prints how many particles each player was shown. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
        for (Player player : players.values()) {
            print(player.getName() + " was shown " + player.takeParticleCount() + " particles");
        }
    }

    /** Disables the plugins, which lets them save, and stops the tasks. */
    public void stop() {
        pluginManager.disablePlugins();
        scheduler.cancelAll();
    }
}
