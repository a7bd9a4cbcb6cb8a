/*
 * Starts the plugin against prepared data files and checks what start, help and stop print, how
 * config.yml is completed, and that territories written at stop come back after a restart. The
 * last test also saves and loads through FileManager directly, then rewrites territories.yml by
 * hand to point a territory at a world the server lacks.
 */
package com.zenrevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrevia.managers.FileManager;
import com.zenrevia.models.Territory;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PluginStartTest extends PluginTestBase {

    @Test
    void startFillsMissingConfigKeysKeepsEditedOnesAndServesHelp() throws IOException {
        // Only min-size is written, so startup must add every other default while keeping the
        // edited 20.
        Files.writeString(dataFile("config.yml").toPath(), "settings:\n  min-size: 20\n");
        // restart returns what stop and the new start printed; the join's output is added after
        // it.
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
        // An unknown subcommand also answers with the help, which here includes the admin line for
        // the permission granted above.
        assertTrue(run("Bob /tg nonsense").contains("/tg admin"));
        // An operator sees the admin line without any added permission.
        assertTrue(run("Op /tg").contains("/tg admin"));
    }

    @Test
    void territoriesSurviveARestartAndOnesInUnloadedWorldsAreSkipped() throws IOException {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        Territory home = home(alice);
        run("Alice /tg addowner home Bob", "Alice /tg addmember home Carol", "Alice /tg flag home pvp off",
                "Alice /tg tag home Safe Zone", "Alice /tg rent home 3");
        // Visits and kills get non-zero values directly on the object before the restart saves it.
        home.setVisits(7);
        home.setPvpKills(2);
        long rentUntil = home.getRentUntil();

        restart();
        // The upper-case name finds the territory saved as home.
        Territory loaded = territories().getTerritory("HOME");
        assertEquals(alice.getUniqueId(), loaded.getOwner());
        assertEquals(Set.of(bob.getUniqueId()), loaded.getCoOwners());
        assertEquals(Set.of(carol.getUniqueId()), loaded.getMembers());
        assertFalse(loaded.getFlag("pvp"));
        // build, never set, reads true after the reload.
        assertTrue(loaded.getFlag("build"));
        assertEquals("Safe Zone", loaded.getTag());
        assertEquals(rentUntil, loaded.getRentUntil());
        assertEquals(7, loaded.getVisits());
        assertEquals(2, loaded.getPvpKills());
        // Corners 0 and 9 on x and z span 10 by 10 blocks, so 100.
        assertEquals(100, loaded.getSize());
        assertEquals(java.util.List.of("home"), territories().getPlayerTerritories(alice.getUniqueId()));

        // A player's list that left the map leaves the file too.
        FileManager files = new FileManager(ZenreVia.getInstance());
        // The first save lists shed for Bob; the second, with an empty list map, must drop that
        // entry, so loading gives back only Alice's home.
        files.saveTerritories(Map.of("home", loaded), Map.of(bob.getUniqueId(), java.util.List.of("shed")));
        files.saveTerritories(Map.of("home", loaded), Map.of());
        Map<UUID, java.util.List<String>> lists = new HashMap<>();
        files.loadTerritories(new HashMap<>(), lists);
        assertEquals(Map.of(alice.getUniqueId(), java.util.List.of("home")), lists);

        // The server is stopped first so the save at stop cannot overwrite the edit; startServer
        // then starts on the edited file.
        server.stop();
        String file = Files.readString(dataFile("territories.yml").toPath()).replace("world: world", "world: mars");
        Files.writeString(dataFile("territories.yml").toPath(), file);
        startServer();
        // The skipped territory's world name appears in the console, and nothing is loaded.
        assertTrue(console.toString().contains("mars"), console.toString());
        assertEquals(0, territories().getAllTerritories().size());
    }
}
