/*
 * Drives the protection listeners with events and console moves against one territory, home, owned
 * by Alice, with Bob as an outsider and sometimes Carl as member or co-owner. Each test flips
 * flags through Alice's /tg flag command, then checks whether each event ended cancelled, what
 * players were told, and counters such as visits and kills. Points at x or z 0 to 9 on y 64 lie
 * inside home; 10 and 20 lie outside.
 */
package com.zenrevia;

import static org.bukkit.Material.*;
import static org.bukkit.event.player.PlayerTeleportEvent.TeleportCause.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zenrevia.models.Territory;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProtectionTest extends PluginTestBase {
    Player alice, bob;
    Territory home;

    /**
     * Both players join at 0.5, 64, 0.5, which lies inside home once it is created here.
     */
    @BeforeEach
    void setUp() {
        alice = join("Alice");
        bob = join("Bob");
        home = home(alice);
    }

    void flag(String f, boolean on) {
        run("Alice /tg flag home " + f + (on ? " on" : " off"));
    }

    boolean cancelled(Event e) {
        // callEvent hands back the same event after every listener ran, so its cancelled state is
        // final.
        return server.callEvent(e).isCancelled();
    }

    Block block(int x, int z) {
        return server.getWorld("world").getBlockAt(x, 64, z);
    }

    Block block(int x, int z, Material m) {
        Block block = block(x, z);
        // The type is set before any event fires, so listeners see the material.
        block.setType(m);
        return block;
    }

    boolean use(Player p, Action act, Material m) {
        // Clicks block 3,3 inside home with an empty hand, after giving it the material.
        return cancelled(new PlayerInteractEvent(p, act, null, block(3, 3, m)));
    }

    Item item(int x) {
        // Items lie at z 5, so x 5 is inside home and x 20 outside.
        return new Item(at(x, 64, 5));
    }

    @Test
    void enteringCountsVisitsTellsOwnersAndEnterFlagSendsOutsidersBack() {
        // Bob starts inside home, so he first steps out to make the next move an entry.
        run("Bob move 20 64 20");
        // Moving from 5 to 6 stays inside, so only one visit is counted.
        String out = run("Bob move 5 64 5", "Bob move 6 64 6");
        assertEquals(1, home.getVisits());
        assertTrue(out.contains("[Alice] Bob entered home."), out);
        run("Bob move 20 64 20", "Bob move 5 64 5");
        assertEquals(2, home.getVisits());

        flag("enter", false);
        run("Bob move 20 64 20");
        // With enter off, an outsider's move in is refused and he stays at x 20.
        assertTrue(run("Bob move 5 64 5").contains("[Bob] You cannot enter this territory."));
        assertEquals(20, bob.getLocation().getX());
        Player carl = join("Carl");
        home.addMember(carl.getUniqueId());
        run("Carl move 20 64 20");
        // Carl, a member, gets in despite enter being off, and no entry notice is printed.
        out = run("Carl move 5 64 5");
        assertEquals(5, carl.getLocation().getX());
        assertFalse(out.contains("entered"), out);
    }

    @Test
    void pvpFlagCancelsHitsAndLethalHitsCountAsKills() {
        flag("pvp", false);
        // With pvp off both a direct hit and Bob's arrow on Alice inside home are cancelled.
        assertTrue(cancelled(new EntityDamageByEntityEvent(bob, alice, 30)));
        assertTrue(cancelled(new EntityDamageByEntityEvent(new Projectile(EntityType.ARROW, at(5, 64, 5), bob), alice, 30)));
        assertEquals(0, home.getPvpKills());
        assertFalse(output().contains("attacked"));
        flag("pvp", true);
        alice.setHealth(5);
        // Damage 4 against health 5 leaves 1, so the hit stands and is announced but counts no
        // kill.
        assertFalse(cancelled(new EntityDamageByEntityEvent(bob, alice, 4)));
        assertEquals(0, home.getPvpKills());
        assertTrue(output().contains("[Alice] Bob attacked Alice in home."), output());
        // A hit of 5 is lethal whether health is now 5 or 1, so it counts one kill; its cancelled
        // state is not checked.
        cancelled(new EntityDamageByEntityEvent(bob, alice, 5));
        assertEquals(1, home.getPvpKills());
    }

    @Test
    void outsidersCannotBuildWhileOwnersCan() {
        Player carl = join("Carl");
        // As co-owner, Carl may build and gets the same break notice as Alice.
        home.addCoOwner(carl.getUniqueId());
        // break sets the block to STONE before the event, so a cancelled break leaves stone; the
        // cancelled place of DIRT leaves air.
        String out = run("Bob break 3 64 2 STONE", "Bob place 4 64 4 DIRT");
        assertTrue(out.contains("[Bob] You cannot break blocks here."), out);
        assertTrue(out.contains("[Alice] Bob broke a block in home at 3, 64, 2."), out);
        assertTrue(out.contains("[Carl] Bob broke a block in home at 3, 64, 2."), out);
        assertTrue(out.contains("[Bob] You cannot place blocks here."), out);
        assertEquals(STONE, block(3, 2).getType());
        assertEquals(AIR, block(4, 4).getType());
        // the fluid lands on the clicked face's neighbour
        assertTrue(cancelled(new PlayerBucketEmptyEvent(bob, block(10, 5), BlockFace.WEST)));
        assertTrue(output().contains("[Bob] You cannot use buckets here."));
        assertFalse(cancelled(new PlayerBucketEmptyEvent(bob, block(9, 5), BlockFace.EAST)));

        out = run("Alice break 3 64 2", "Carl place 4 64 4 DIRT");
        assertEquals("", out);
        assertEquals(AIR, block(3, 2).getType());
        assertEquals(DIRT, block(4, 4).getType());
    }

    @Test
    void natureFlagsGuardBlocks() {
        Block in = block(5, 5), out = block(20, 20);
        assertFalse(cancelled(new LeavesDecayEvent(in)));
        flag("leaves-decay", false);
        assertTrue(cancelled(new LeavesDecayEvent(in)));

        Block ice = block(5, 5, ICE), snow = block(6, 6, SNOW);
        flag("ice-melt", false);
        assertTrue(cancelled(new BlockFadeEvent(ice)));
        // ice-melt covers ice only; snow still fades until snow-melt is off.
        assertFalse(cancelled(new BlockFadeEvent(snow)));
        flag("snow-melt", false);
        assertTrue(cancelled(new BlockFadeEvent(snow)));

        // A piston outside home that pushes or pulls a block inside is stopped, while one inside
        // moving an outside block is not, until piston is on.
        assertTrue(cancelled(new BlockPistonExtendEvent(out, List.of(out, in))));
        assertTrue(cancelled(new BlockPistonRetractEvent(out, List.of(in))));
        assertFalse(cancelled(new BlockPistonExtendEvent(in, List.of(out))));
        assertFalse(cancelled(new BlockPistonRetractEvent(in, List.of(out))));
        flag("piston", true);
        assertFalse(cancelled(new BlockPistonExtendEvent(out, List.of(in))));

        EntityExplodeEvent boom = server.callEvent(new EntityExplodeEvent(
                new Monster(EntityType.ZOMBIE, at(5, 64, 5)), new ArrayList<>(List.of(in, out))));
        // The explosion inside home keeps its outside block but loses the one inside home from its
        // list.
        assertEquals(List.of(out), boom.blockList());

        // Endermen are stopped from changing blocks inside home until enderman is on; zombies are
        // not.
        assertTrue(cancelled(new EntityChangeBlockEvent(new Monster(EntityType.ENDERMAN, at(5, 64, 5)), in)));
        assertFalse(cancelled(new EntityChangeBlockEvent(new Monster(EntityType.ZOMBIE, at(5, 64, 5)), in)));
        flag("enderman", true);
        assertFalse(cancelled(new EntityChangeBlockEvent(new Monster(EntityType.ENDERMAN, at(5, 64, 5)), in)));
    }

    @Test
    void spawningAndFireFlags() {
        // A zombie spawning inside home is stopped, one at x 20 outside is not.
        assertTrue(cancelled(new CreatureSpawnEvent(new Monster(EntityType.ZOMBIE, at(5, 64, 5)))));
        assertFalse(cancelled(new CreatureSpawnEvent(new Monster(EntityType.ZOMBIE, at(20, 64, 5)))));
        Animals cow = new Animals(EntityType.COW, at(5, 64, 5));
        assertFalse(cancelled(new CreatureSpawnEvent(cow)));
        flag("animal-spawning", false);
        assertTrue(cancelled(new CreatureSpawnEvent(cow)));

        Block in = block(5, 5);
        // Burning inside home is refused, and Bob, an outsider, is told he cannot light fire.
        assertTrue(cancelled(new BlockBurnEvent(in)));
        assertTrue(cancelled(new BlockIgniteEvent(in, bob)));
        assertTrue(output().contains("[Bob] You cannot light fire here."));
        // The owner may light fire, and so may a cause with no player.
        assertFalse(cancelled(new BlockIgniteEvent(in, alice)));
        assertFalse(cancelled(new BlockIgniteEvent(in, null)));
        flag("fire", true);
        assertFalse(cancelled(new BlockBurnEvent(in)));
        assertFalse(cancelled(new BlockIgniteEvent(in, bob)));
    }

    @Test
    void fluidFlowIntoHomeFollowsTheFlagOfItsOwnFluid() {
        Block water = block(10, 5, WATER), lava = block(10, 6, LAVA);
        flag("water", true);
        // Water at 10,5 and lava at 10,6 flow from outside into home; each flow is allowed or
        // refused by the flag of its own fluid, not the other.
        assertFalse(cancelled(new BlockFromToEvent(water, block(9, 5))));
        assertTrue(cancelled(new BlockFromToEvent(lava, block(9, 6))));
        flag("water", false);
        flag("lava", true);
        assertTrue(cancelled(new BlockFromToEvent(water, block(9, 5))));
        assertFalse(cancelled(new BlockFromToEvent(lava, block(9, 6))));
    }

    @Test
    void useFlagsGuardBlocksFromOutsiders() {
        // Trampling farmland inside home is refused even for the owner until crop-trample is on.
        assertTrue(use(alice, Action.PHYSICAL, FARMLAND));
        flag("crop-trample", true);
        assertFalse(use(alice, Action.PHYSICAL, FARMLAND));

        List<Material> kinds = List.of(CHEST, OAK_DOOR, LEVER, RED_BED, RESPAWN_ANCHOR);
        for (Material m : kinds) {
            assertFalse(use(bob, Action.RIGHT_CLICK_BLOCK, m), m.name());
        }
        // The console right-click puts a chest and a door in place first; owners hear of each use
        // whether or not it is allowed.
        String out = run("Bob right 3 64 3 CHEST", "Bob right 4 64 4 OAK_DOOR");
        assertTrue(out.contains("[Alice] Bob opened a container in home."), out);
        assertTrue(out.contains("[Alice] Bob used a door in home."), out);
        assertFalse(out.contains("cannot"), out);

        for (String f : List.of("chest", "door", "redstone", "bed", "respawn-anchor")) {
            flag(f, false);
        }
        for (Material m : kinds) {
            // With the five use flags off, the outsider is stopped and the owner still allowed for
            // each kind.
            assertTrue(use(bob, Action.RIGHT_CLICK_BLOCK, m), m.name());
            assertFalse(use(alice, Action.RIGHT_CLICK_BLOCK, m), m.name());
        }
        out = run("Bob right 3 64 3 CHEST", "Bob right 4 64 4 OAK_DOOR", "Bob right 5 64 5 LEVER");
        assertTrue(out.contains("[Bob] You cannot open containers here."), out);
        assertTrue(out.contains("[Alice] Bob opened a container in home."), out);
        assertTrue(out.contains("[Bob] You cannot use doors here."), out);
        assertTrue(out.contains("[Alice] Bob used a door in home."), out);
        assertTrue(out.contains("[Bob] You cannot use redstone here."), out);
    }

    @Test
    void itemAndTravelFlagsStopOutsiders() {
        flag("item-drop", false);
        flag("item-pickup", false);
        // Inside home Bob can neither drop nor pick up, while Alice may drop; Bob's pickup at x
        // 20, outside, is allowed.
        assertTrue(cancelled(new PlayerDropItemEvent(bob, item(5))));
        assertFalse(cancelled(new PlayerDropItemEvent(alice, item(5))));
        assertTrue(cancelled(new EntityPickupItemEvent(bob, item(5))));
        assertFalse(cancelled(new EntityPickupItemEvent(bob, item(20))));

        flag("portal", false);
        // A portal used from inside home is refused to Bob but not to Alice.
        assertTrue(cancelled(new PlayerPortalEvent(bob, at(5, 64, 5), at(20, 64, 5))));
        assertFalse(cancelled(new PlayerPortalEvent(alice, at(5, 64, 5), at(20, 64, 5))));

        run("Bob move 20 64 20");
        flag("ender-pearl", false);
        flag("chorus-fruit", false);
        // Pearl and chorus-fruit teleports into home fail and leave Bob at x 20; a plugin teleport
        // is not held back.
        assertFalse(bob.teleport(at(5, 64, 5), ENDER_PEARL));
        assertFalse(bob.teleport(at(5, 64, 5), CHORUS_FRUIT));
        assertEquals(20, bob.getLocation().getX());
        assertTrue(bob.teleport(at(5, 64, 5), PLUGIN));
    }

    @Test
    void commandsAndChatFlagsSilenceOutsidersInside() {
        Player carl = join("Carl");
        home.addMember(carl.getUniqueId());
        flag("commands", false);
        flag("chat", false);
        // Bob, who joined inside home, has both command and chat swallowed without a message.
        assertEquals("", run("Bob /tg list", "Bob say hi"));
        assertTrue(run("Carl /tg list").contains("[Carl] Your territories:"));
        assertTrue(run("Carl say hi").contains("[Alice] <Carl> hi"));
    }
}
