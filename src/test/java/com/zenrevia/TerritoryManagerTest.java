/*
 * Calls TerritoryManager's owner-change, role, delete and notify methods directly, with Alice
 * owning home and Admin an operator, checking each boolean result and the lists of territories
 * kept per player.
 */
package com.zenrevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrevia.managers.TerritoryManager;
import com.zenrevia.models.Territory;

import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The admin calls on TerritoryManager that no command uses. */
class TerritoryManagerTest extends PluginTestBase {

    @Test
    void setOwnerMakesTheOldOwnerACoOwnerAndMovesTheListEntry() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player admin = server.join("Admin", true);
        Territory home = home(alice);
        home.addMember(bob.getUniqueId());

        // Without bypass a player who does not own home cannot take it.
        assertFalse(territories().setOwner(bob, "home", bob, false));
        assertTrue(territories().setOwner(admin, "home", bob, true));
        assertEquals(bob.getUniqueId(), home.getOwner());
        // Alice stays on as co-owner, and Bob loses his member entry now that he owns home.
        assertEquals(Set.of(alice.getUniqueId()), home.getCoOwners());
        assertTrue(home.getMembers().isEmpty());
        // The per-player list moves home from Alice to Bob.
        assertEquals(List.of(), territories().getPlayerTerritories(alice.getUniqueId()));
        assertEquals(List.of("home"), territories().getPlayerTerritories(bob.getUniqueId()));
    }

    @Test
    void bypassLetsAnAdminManageRolesAndDeleteOthersTerritories() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player admin = server.join("Admin", true);
        TerritoryManager manager = territories();
        Territory home = home(alice);

        // Admin is no owner, so without bypass the add fails; with it, it succeeds once and a
        // repeat fails.
        assertFalse(manager.addMember(admin, "home", bob, false));
        assertTrue(manager.addMember(admin, "home", bob, true));
        assertFalse(manager.addMember(admin, "home", bob, true));
        // Raising Bob to co-owner takes him off the members, and then he cannot be added as member
        // again, nor can the owner become co-owner.
        assertTrue(manager.addCoOwner(admin, "home", bob, true));
        assertEquals(Set.of(bob.getUniqueId()), home.getCoOwners());
        assertTrue(home.getMembers().isEmpty());
        assertFalse(manager.addMember(admin, "home", bob, true));
        assertFalse(manager.addCoOwner(admin, "home", alice, true));
        assertTrue(manager.removeCoOwner(admin, "home", bob, true));
        // Removing a co-owner does not leave him a member, so removing him as one fails.
        assertFalse(manager.removeMember(admin, "home", bob, true));
        assertTrue(manager.addMember(alice, "home", bob, false));
        assertTrue(manager.removeMember(admin, "home", bob, true));

        // Deleting needs bypass for a non-owner; the name is matched whatever its case, and
        // Alice's list is emptied.
        assertFalse(manager.deleteTerritory(admin, "home", false));
        assertTrue(manager.deleteTerritory(admin, "HOME", true));
        assertNull(manager.getTerritory("home"));
        assertEquals(List.of(), manager.getPlayerTerritories(alice.getUniqueId()));
    }

    @Test
    void notifyTerritoryOwnersTellsOnlineOwnersAndCoOwnersWithTheSwitchOn() {
        Player alice = join("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        Territory home = home(alice);
        home.addCoOwner(bob.getUniqueId());
        home.addMember(carol.getUniqueId());

        String out = printedBy(() -> territories().notifyTerritoryOwners(home, "enter", "hello"));
        assertTrue(out.contains("[Alice] hello") && out.contains("[Bob] hello"), out);
        // Carol is only a member and is not told.
        assertFalse(out.contains("[Carol]"), out);
        // Switching the enter notice off globally silences the same call.
        territories().toggleGlobalNotification("enter");
        assertEquals("", printedBy(() -> territories().notifyTerritoryOwners(home, "enter", "hello")));
    }
}
