/*
 * Checks territory placeholders for a player inside home and outside every territory, and that an
 * unknown one is left as typed.
 */
package com.zenrevia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlaceholderHookTest extends PluginTestBase {

    @Test
    void placeholdersDescribeTheTerritoryStoodIn() {
        home(join("Alice"));
        join("Bob");
        run("Bob move 50 64 50", "Bob move 5 64 5");
        String line = "papi Bob %zenrevia_territory% %zenrevia_owner% %zenrevia_tag% %zenrevia_visits% %zenrevia_pvp_kills%";
        // Bob joined inside home, so only his move back in from 50,50 counted, giving one visit.
        assertEquals("home Alice private 1 0\n", run(line));
        run("Bob move 50 64 50");
        assertEquals("    \n", run(line));
        assertEquals("%zenrevia_nope%\n", run("papi Bob %zenrevia_nope%"));
    }
}
