/*
 * Drives the chest menus through /tg menu, /tg admin and slot clicks. It checks the text printed
 * for each opened menu and each action run, and the notification setting saved to config.yml.
 */
package com.zenrevia;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;

class GuiManagerTest extends PluginTestBase {

    String menu(String name) {
        // Strips the [name] prefix so the expected menu text can be written without it.
        return run(name + " /tg menu").replace("[" + name + "] ", "");
    }

    @Test
    void mainMenuShowsEnabledSectionsAndRunsThem() {
        Player alice = join("Alice");
        home(alice);
        run("join Op op", "join Bob", "perm Bob zenrevia.admin.gui");
        // Slots hold the sections in SECTIONS order; Alice is not an admin, so there are four.
        String four = "opened Territories\n  0: My territories\n  1: Current territory\n  2: Language\n  3: Help\n";
        assertEquals(four, menu("Alice"));
        assertEquals(four + "  4: Admin\n", menu("Op"));
        // The zenrevia.admin.gui permission on its own is enough to see Admin.
        assertTrue(menu("Bob").contains("4: Admin"));
        assertTrue(alice.click(0).isCancelled());
        assertTrue(run("Alice /tg menu", "Alice click 1").contains("Territory: home"));
        assertTrue(run("Alice /tg menu", "Alice click 0").contains("- home (100 blocks)"));
        assertTrue(run("Alice /tg menu", "Alice click 3").contains("ZenreVia commands:"));
        assertTrue(run("Alice move 50 64 50", "Alice /tg menu", "Alice click 1").contains("You are not in a territory."));
        // In the language menu en is slot 0 and uk slot 1, so the next click on slot 1 picks
        // Ukrainian.
        assertTrue(run("Alice /tg menu", "Alice click 2").contains("1: Українська"));
        assertTrue(run("Alice click 1").contains("Мову змінено на Українська"));
        ZenreVia.getInstance().getConfig().set("gui.sections.wiki", false);
        String op = menu("Op");
        // With wiki off, Admin moves up to slot 3 because slots have no gaps.
        assertTrue(!op.contains("Help") && op.contains("3: Admin"), op);
        assertTrue(run("Op click 3").contains("opened Admin: notifications"));
    }

    @Test
    void adminMenuSwitchesNotifications() {
        Player alice = join("Alice"), bob = join("Bob");
        run("join Op op");
        home(server.getPlayer("Op"));
        assertTrue(run("Bob /tg admin").contains("You do not have permission."));
        String out = run("Op /tg admin");
        for (String key : new String[] {"enter", "break-block", "pvp", "chest-access", "door-use"}) {
            assertTrue(out.contains("Notifications '" + key + "': ON"), out);
        }
        // Slot 2 is pvp, the third switch; a click turns it off for everyone, and the redrawn menu
        // shows OFF.
        assertTrue(run("Op click 2").contains("'pvp': OFF"));
        assertFalse(pvp());
        assertFalse(hit(alice, bob).contains("attacked"));
        run("Op click 2");
        assertTrue(pvp());
        assertTrue(hit(alice, bob).contains("[Op] Alice attacked Bob in home."));
    }

    boolean pvp() {
        // Read from the saved file, so a toggle only counts once it has been written.
        return YamlConfiguration.loadConfiguration(dataFile("config.yml")).getBoolean("notifications.pvp");
    }

    String hit(Player attacker, Player victim) {
        // Collects what is printed while the damage event runs.
        return printedBy(() -> server.callEvent(new EntityDamageByEntityEvent(attacker, victim, 1)));
    }
}
