/*
 * Checks the selection wand, which sets two corners by left and right clicks and feeds /tg create,
 * and /tg sel, which shows a territory outline to one player on each scheduler draw until stopped.
 */
package com.zenrevia;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SelectionListenerTest extends PluginTestBase {

    PlayerInteractEvent click(Player p, int x) {
        // Left-clicks block x, 64, x holding whatever is in the main hand, and returns the event
        // after the listeners ran.
        return server.callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), at(x, 64, x).getBlock()));
    }

    @Test
    void wandSetsCornersAndOtherItemsDoNothing() {
        Player alice = join("Alice");
        run("Alice /twand");
        assertTrue(run("Alice left 0 64 0").contains("Corner 1 set: 0, 64, 0"));
        String out = run("Alice right 9 64 9");
        // Corners 0 and 9 span 10 by 10 blocks, 100 in all.
        assertTrue(out.contains("Corner 2 set: 9, 64, 9") && out.contains("Selected area: 100 blocks"), out);
        // A click with the wand is cancelled; with stone in hand it is not, and a right click
        // prints nothing.
        assertTrue(click(alice, 0).isCancelled());
        alice.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
        assertFalse(click(alice, 5).isCancelled());
        assertEquals("", run("Alice right 5 64 5"));
        assertTrue(run("Alice /tg create home").contains("Territory home created."));
        assertEquals(100, territories().getTerritory("home").getSize());
        // A wand taken in English still works after switching to Ukrainian.
        join("Bob");
        String uk = run("Bob /twand", "Bob /tg lang uk", "Bob left 0 64 0", "Bob right 9 64 9");
        assertTrue(uk.contains("Кут 1 встановлено: 0, 64, 0") && uk.contains("Кут 2 встановлено: 9, 64, 9")
                && uk.contains("Виділена площа: 100"), uk);
    }

    @Test
    void selShowsOutlineToItsPlayerUntilStopped() {
        home(join("Alice"));
        join("Bob");
        assertTrue(run("Alice /tg sel").contains("Territory home is highlighted."));
        // 80 particles a draw, one draw every 10 ticks
        String out = run("tick 40");
        // 40 ticks give 4 draws of 80, so 320; Bob, who asked for nothing, is shown none.
        assertTrue(out.contains("Alice was shown 320 ") && out.contains("Bob was shown 0 "), out);
        run("Alice /tg sel");
        // Asking again keeps 320 rather than doubling the draws.
        assertTrue(run("tick 40").contains("Alice was shown 320 "));
        assertTrue(run("Alice /tg stopsel").contains("Highlight stopped."));
        assertTrue(run("tick 40").contains("Alice was shown 0 "));
        run("Alice /tg sel");
        // The switch is read while drawing, so turning it off stops the particles without a
        // restart.
        ZenreVia.getInstance().getConfig().set("settings.particles-enabled", false);
        assertTrue(run("tick 40").contains("Alice was shown 0 "));
        assertTrue(run("Alice move 50 64 50", "Alice /tg sel").contains("You are not in a territory."));
    }
}
