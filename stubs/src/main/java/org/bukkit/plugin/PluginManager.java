package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager: loads plugins by their plugin.yml, holds their commands and permissions, and dispatches events. */
public class PluginManager {
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();

    private record RegisteredHandler(Listener listener, Method method, EventHandler annotation) {
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Every plugin.yml the class path holds, such as the built-in PlaceholderAPI or, in tests, the plugin under test. */
    public void loadClasspathPlugins() throws IOException {
        ClassLoader loader = Server.class.getClassLoader();
        for (URL yml : Collections.list(loader.getResources("plugin.yml"))) {
            load(loader, yml);
        }
    }

    /** Each jar in the folder, in its own class loader. */
    public void loadPlugins(File folder) throws IOException {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
            load(loader, loader.findResource("plugin.yml"));
        }
    }

    private void load(ClassLoader loader, URL yml) throws IOException {
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                    .getDeclaredConstructor().newInstance();
            plugin.init(server, description);
            description.section("commands").forEach((name, command) -> commands.put(name.toLowerCase(),
                    new PluginCommand(name, plugin, command == null ? null : (String) command.get("usage"))));
            plugins.add(plugin);
        } catch (ReflectiveOperationException e) {
            server.print("Could not load " + description.getName() + ": " + e);
        }
    }

    /** Plugins that depend on others are enabled after the ones that do not. */
    public void enablePlugins() {
        // Sorts only by whether depend or softdepend is present, so plugins that have dependencies
        // keep their relative load order; Bukkit orders plugins by the dependency graph itself.
        plugins.sort(Comparator.comparing(plugin -> plugin.getDescription().hasDependencies()));
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.onEnable();
            } catch (RuntimeException e) {
                server.print("Error enabling " + plugin.getName() + ": " + e);
                e.printStackTrace();
            }
        }
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).onDisable();
        }
        handlers.clear();
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** The plugin.yml default of a permission; one no plugin declares is for ops only. */
    public boolean hasDefaultPermission(String node, boolean op) {
        for (JavaPlugin plugin : plugins) {
            Map<String, Object> permission = plugin.getDescription().section("permissions").get(node);
            if (permission != null) {
                String value = String.valueOf(permission.get("default"));
                // Only true, op and not op are recognised here; Bukkit also accepts aliases such
                // as notop and !op.
                return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
            }
        }
        return op;
    }

    /**
     * The plugin argument is ignored and only public methods count here; Bukkit also registers
     * declared non-public handlers and refuses a plugin that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new RegisteredHandler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /** Handlers run in priority order and see the cancel state the earlier ones left. */
    public void callEvent(Event event) {
        for (RegisteredHandler handler : new ArrayList<>(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || (handler.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                server.print("Could not pass " + event.getClass().getSimpleName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }
}
