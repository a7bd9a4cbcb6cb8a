package com.zenrevia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenrevia.managers.TerritoryManager;
import com.zenrevia.models.Territory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with the plugin loaded from the class path, as
 * its plugin.yml says, and drives it through console lines.
 */
public abstract class PluginTestBase {
    @TempDir
    protected Path dir;
    protected Server server;
    /** What the server printed since it started. */
    protected ByteArrayOutputStream console;

    @BeforeEach
    void startServer() {
        console = new ByteArrayOutputStream();
        server = new Server(dir.toFile(), new PrintStream(console, true, UTF_8));
        try {
            server.getPluginManager().loadClasspathPlugins();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.getPluginManager().enablePlugins();
    }

    /** An event handler that threw fails the test. */
    @AfterEach
    void stopServer() {
        server.stop();
        assertFalse(output().contains("Could not pass"), output());
    }

    /** All that the server printed since it started. */
    protected String output() {
        return console.toString(UTF_8);
    }

    /** What the action printed. */
    protected String printedBy(Runnable action) {
        int start = output().length();
        action.run();
        return output().substring(start);
    }

    /** Stops the server and starts a new one on the same folder; players must join again. */
    protected String restart() {
        String stopped = server.run("stop");
        startServer();
        return stopped + output();
    }

    /** Runs console lines and returns all that they printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(server.run(line));
        }
        return out.toString();
    }

    protected Player join(String name) {
        return server.join(name, false);
    }

    protected File dataFile(String name) {
        return new File(dir.toFile(), "plugins/ZenreVia/" + name);
    }

    protected TerritoryManager territories() {
        return ZenreVia.getInstance().getTerritoryManager();
    }

    protected Location at(double x, double y, double z) {
        return new Location(server.getWorld("world"), x, y, z);
    }

    /** The territory "home" of the owner: x and z 0 to 9 at y 64, where players join. */
    protected Territory home(Player owner) {
        territories().createTerritory(owner, "home", at(0, 64, 0), at(9, 64, 9));
        return territories().getTerritory("home");
    }
}
