package org.bukkit.command;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's PluginCommand: a plugin.yml command routed to its executor. */
public class PluginCommand extends Command {
    private final Plugin plugin;
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin plugin, String usage) {
        super(name);
        this.plugin = plugin;
        this.usage = usage;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** A false result from the executor sends the plugin.yml usage text, as Bukkit does. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) {
            return false;
        }
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return handled;
    }

    /**
     * An executor that is also a TabCompleter answers; a null answer falls back to the names of
     * online players that start with the last word.
     */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        List<String> result = executor instanceof TabCompleter completer
                ? completer.onTabComplete(sender, this, label, args) : null;
        if (result != null) {
            return result;
        }
        String last = args[args.length - 1].toLowerCase();
        return Bukkit.getServer().getOnlinePlayers().stream().map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(last)).collect(Collectors.toList());
    }
}
