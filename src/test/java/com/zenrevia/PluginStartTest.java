package com.zenrevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PluginStartTest extends PluginTestBase {

    @Test
    void startFillsMissingConfigKeysKeepsEditedOnesAndServesHelp() throws IOException {
        Files.writeString(dataFile("config.yml").toPath(), "settings:\n  min-size: 20\n");
        String start = restart() + server.run("join Alice");
        assertTrue(start.contains("ZenreVia v1.0 loaded!"), start);
        assertTrue(start.contains("PlaceholderAPI expansion registered"), start);

        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        assertEquals(20, config.getInt("settings.min-size", 0));
        assertTrue(config.getBoolean("notifications.pvp"));
        assertTrue(config.getStringList("tags").contains("casino"));

        String help = run("Alice /tg");
        assertTrue(help.contains("[Alice] ZenreVia commands:"), help);
        assertTrue(run("stop").contains("Territories saved!"));
    }

    @Test
    void helpShowsTheAdminLineOnlyToAdmins() {
        run("join Alice", "join Bob", "join Op op", "perm Bob zenrevia.admin.gui");
        String alice = run("Alice /tg help");
        assertTrue(alice.contains("/tg create"), alice);
        assertFalse(alice.contains("/tg admin"), alice);
        assertTrue(run("Bob /tg nonsense").contains("/tg admin"));
        assertTrue(run("Op /tg").contains("/tg admin"));
    }
}
