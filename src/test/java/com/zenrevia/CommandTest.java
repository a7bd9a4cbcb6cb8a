/*
 * Exercises the /tg and /twand commands end to end. Each test joins players, runs script lines
 * made of a player name followed by a command or an action, and checks the returned chat text with
 * has, or checks territory state through territories(). sel and home set up selections and
 * territories, and tab asks the server for completions. Together the tests pin down permissions,
 * size and count limits, role changes, flags, rent expiry, saved settings and usage messages.
 */
package com.zenrevia;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrevia.models.Flag;
import com.zenrevia.models.Territory;

import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTestBase {

    /**
     * Runs one substring check per part; the failure message names the missing part and prints the
     * whole output.
     */
    static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " not in:\n" + out);
    }

    /**
     * Selects a box without the wand by standing on each corner and running tpos1 and tpos2.
     */
    String sel(String p, String c1, String c2) {
        return run(p + " move " + c1, p + " /tg tpos1", p + " move " + c2, p + " /tg tpos2");
    }

    /**
     * Lines are given without the leading slash, as in tab(a, "tg fl").
     */
    List<String> tab(Player p, String line) {
        return server.tabComplete(p, line);
    }

    @Test
    void wandIsANamedAxeWithLoreAndHelp() {
        Player a = join("Alice");
        String out = run("Alice /twand");
        assertEquals(Material.WOODEN_AXE, a.getInventory().getItemInMainHand().getType());
        ItemMeta meta = a.getInventory().getItemInMainHand().getItemMeta();
        // Colour codes are stripped so that only the name text is compared.
        assertEquals("Territory Wand", ChatColor.stripColor(meta.getDisplayName()));
        assertEquals(2, meta.getLore().size());
        has(out, "You got the territory wand.", "Left click a block for corner 1", "Or stand on a spot");
    }

    @Test
    void cornersSnapToBlocksAndSizeIgnoresCornerOrder() {
        join("Alice");
        // Coordinates are cut down to the block: 9.7 64 9.2 gives 9, 64, 9.
        String one = run("Alice move 9.7 64 9.2", "Alice /tg tpos1");
        has(one, "Corner 1 set: 9, 64, 9");
        // No size is reported while only one corner is set.
        assertFalse(one.contains("Selected area"), one);
        // Corners 0,66,0 and 9,64,9 span 10 by 3 by 10 blocks counting both ends, which gives 300.
        has(run("Alice move 0.5 66 0.5", "Alice /tg tpos2"), "Corner 2 set: 0, 66, 0", "Selected area: 300 blocks.");
        // Swapping the corners gives the same box and the same size.
        has(sel("Alice", "0 66 0", "9 64 9"), "Selected area: 300 blocks.");
    }

    @Test
    void createChecksRightsNameLimitSizeOverlapAndSelection() {
        Player a = join("Alice");
        join("Bob");
        home(a);
        // The leading minus takes the create permission away from Bob.
        run("perm Bob -zenrevia.create");
        sel("Bob", "20 64 20", "29 64 29");
        has(run("Bob /tg create barn"), "You do not have permission to create territories.");
        has(run("Alice /tg create yard"), "First select an area.");
        sel("Alice", "20 64 20", "28 64 20");
        // The name is checked before the size, and Home clashes with home, so names are compared
        // ignoring case.
        has(run("Alice /tg create Home"), "Territory Home already exists.");
        // x 20 to 28 on a single row gives 9 by 1 by 1, so 9 blocks, one under the minimum.
        has(run("Alice /tg create yard"), "too small. Minimum: 10 blocks.");
        sel("Alice", "20 64 20", "29 74 29");
        // 10 by 11 by 10 gives 1100 blocks, over the maximum.
        has(run("Alice /tg create yard"), "too big. Maximum: 1000 blocks.");
        sel("Alice", "-5 64 -5", "5 64 5");
        has(run("Alice /tg create yard"), "The area overlaps territory home.");
        sel("Alice", "20 64 20", "29 64 29");
        // 10 by 1 by 10 gives the reported 100 blocks.
        has(run("Alice /tg create yard"), "Territory yard created.", "Size: 100 blocks.");
        assertEquals(a.getUniqueId(), territories().getTerritory("yard").getOwner());
        // A successful create clears the selection.
        has(run("Alice /tg create again"), "First select an area.");
        // Each of t1 to t3 spans 10 blocks along x on one row, exactly the minimum; with home and
        // yard, Alice then owns five.
        for (int i = 1; i <= 3; i++) territories().createTerritory(a, "t" + i, at(i * 20, 70, 0), at(i * 20 + 9, 70, 0));
        sel("Alice", "0 80 0", "9 80 9");
        // The count limit refuses a sixth territory even with a valid selection.
        has(run("Alice /tg create sixth"), "You can own at most 5 territories.");
        assertNull(territories().getTerritory("sixth"));
    }

    @Test
    void deleteInfoAndList() {
        Player a = join("Alice");
        join("Bob");
        join("Cat");
        has(run("Alice /tg list"), "You have no territories.");
        home(a);
        run("Alice /tg addowner home Bob", "Alice /tg addmember home Cat");
        // i works as a short form of info. Members counts only Cat, because Bob is a co-owner.
        has(run("Alice /tg i home"), "Territory: home", "Owner: Alice", "Co-owners: Bob", "Size: 100 blocks",
                "Members: 1", "Member list: Cat");
        has(run("Alice /tg list"), " - home (100 blocks)");
        has(run("Bob /tg delete home"), "You are not the owner of this territory.");
        has(run("Alice /tg delete home"), "Territory home deleted.");
        assertNull(territories().getTerritory("home"));
        has(run("Alice /tg info home"), "Territory not found.");
        has(run("Alice /tg list"), "You have no territories.");
    }

    @Test
    void coOwnersAreManagedByTheOwnerOnly() {
        Player a = join("Alice");
        Player b = join("Bob");
        join("Cat");
        Territory t = home(a);
        has(run("Bob /tg addowner home Cat"), "You are not the owner of this territory.");
        // Zed never joined, so the name resolves to no player.
        has(run("Alice /tg addowner home Zed"), "Player Zed not found.");
        has(run("Alice /tg addowner home Alice"), "Alice is the owner.");
        run("Alice /tg addmember home Bob");
        // a member promoted to co-owner is no longer a member
        has(run("Alice /tg addowner home Bob"), "[Alice] Bob is now a co-owner of home.",
                "[Bob] You are now a co-owner of home.");
        assertEquals(Set.of(b.getUniqueId()), t.getCoOwners());
        assertTrue(t.getMembers().isEmpty());
        String info = run("Alice /tg info home");
        has(info, "Co-owners: Bob", "Members: 0");
        // The Member list line is left out when there are no members.
        assertFalse(info.contains("Member list"), info);
        has(run("Alice /tg addowner home Bob"), "Bob is already a co-owner.");
        // Only the owner removes co-owners, even when a co-owner tries to remove himself.
        has(run("Bob /tg removeowner home Bob"), "You are not the owner of this territory.");
        has(run("Alice /tg removeowner home Bob"), "[Alice] Bob is no longer a co-owner of home.",
                "[Bob] You are no longer a co-owner of home.");
        assertTrue(t.getCoOwners().isEmpty());
        has(run("Alice /tg removeowner home Bob"), "Bob is not a co-owner.");
    }

    @Test
    void membersAreManagedByOwnerAndCoOwners() {
        Player a = join("Alice");
        join("Bob");
        Player c = join("Cat");
        Territory t = home(a);
        has(run("Cat /tg addmember home Bob"), "You are not the owner or a co-owner of this territory.");
        has(run("Alice /tg addmember home Zed"), "Player Zed not found.");
        has(run("Alice /tg addmember home Alice"), "Alice is the owner.");
        run("Alice /tg addowner home Bob");
        // A co-owner cannot also be added as a member.
        has(run("Alice /tg addmember home Bob"), "Bob is already a co-owner.");
        has(run("Bob /tg addmember home Cat"), "[Bob] Cat is now a member of home.",
                "[Cat] You are now a member of home.");
        assertEquals(Set.of(c.getUniqueId()), t.getMembers());
        has(run("Alice /tg addmember home Cat"), "Cat is already a member.");
        // A member cannot remove members, himself included.
        has(run("Cat /tg removemember home Cat"), "You are not the owner or a co-owner");
        has(run("Bob /tg removemember home Cat"), "[Bob] Cat is no longer a member of home.",
                "[Cat] You are no longer a member of home.");
        assertTrue(t.getMembers().isEmpty());
        has(run("Alice /tg removemember home Cat"), "Cat is not a member.");
    }

    @Test
    void flagsAreListedSetToggledAndChecked() {
        Territory t = home(join("Alice"));
        String help = run("Alice /tg flag");
        has(help, "Available flags:", "build - Breaking and placing blocks", "/tg flag <name> portal on|off");
        // Every flag in the enum must appear in the listing.
        for (Flag f : Flag.values()) has(help, f.getKey() + " - ");
        has(run("Alice /tg flag home"), "Flags of home:", "build: ON", "fire: OFF", "Change: /tg flag home <flag>");
        has(run("Alice /tg flag home build off"), "Flag build is now OFF.");
        assertFalse(t.getFlag("build"));
        has(run("Alice /tg flag home fire on"), "Flag fire is now ON.");
        assertTrue(t.getFlag("fire"));
        // Without on or off the flag flips, so build goes from OFF back to ON.
        has(run("Alice /tg flag home build"), "Flag build is now ON.");
        assertTrue(t.getFlag("build"));
        has(run("Alice /tg flag home nope on"), "Unknown flag.", "Flags: " + Flag.getAllKeys());
    }

    @Test
    void tagJoinsWordsAndRefusesStrangers() {
        Territory t = home(join("Alice"));
        join("Bob");
        // The words after the territory name are joined with spaces into one tag.
        has(run("Alice /tg tag home Safe Zone"), "Tag of home set to Safe Zone.");
        assertEquals("Safe Zone", t.getTag());
        has(run("Bob /tg tag home casino"), "You are not the owner or a co-owner");
        assertEquals("Safe Zone", t.getTag());
    }

    @Test
    void rentSetsDaysAndExpiredTerritoriesVanish() {
        Territory t = home(join("Alice"));
        has(run("Alice /tg rent home soon"), "Days must be a number.");
        // A failed parse leaves the rent at 0.
        assertEquals(0, t.getRentUntil());
        has(run("Alice /tg rent home 7"), "Rent of home updated.");
        long left = t.getRentUntil() - System.currentTimeMillis();
        // Seven days is 7 × 86,400,000 = 604,800,000 ms, so the deadline must lie within that span
        // from now.
        assertTrue(left > 0 && left <= 7 * 86_400_000L, "" + left);
        t.setRentUntil(System.currentTimeMillis() - 1000);
        // Once rentUntil is in the past, the next command no longer lists the territory and the
        // manager has dropped it.
        has(run("Alice /tg list"), "You have no territories.");
        assertNull(territories().getTerritory("home"));
        has(run("Alice /tg info home"), "Territory not found.");
    }

    @Test
    void adminTagNeedsRightsAndIsKeptInConfig() {
        // Op joins with the op word and so passes the admin checks that Bob fails.
        run("join Bob", "join Op op");
        has(run("Bob /tg admintag add vip"), "You do not have permission.");
        has(run("Op /tg admintag add vip"), "Tag list updated.");
        // VIP matches the stored vip, so the tag list compares entries ignoring case.
        has(run("Op /tg admintag add VIP"), "Tag list was not changed.");
        has(run("Op /tg admintag remove casino"), "Tag list updated.");
        // Read back from config.yml on disk, so the change must have been saved.
        List<String> tags = YamlConfiguration.loadConfiguration(dataFile("config.yml")).getStringList("tags");
        assertTrue(tags.contains("vip"), "" + tags);
        assertFalse(tags.contains("casino"), "" + tags);
    }

    @Test
    void languageChoiceChangesMessagesAndSurvivesRestart() {
        join("Alice");
        has(run("Alice /tg lang"), "Available languages:", " - en (English)", " - uk (Українська)", "Usage: /tg lang <code>");
        // The error lists the codes of the loaded language files, here en and uk.
        has(run("Alice /tg lang xx"), "Unknown language. Available: en, uk");
        has(run("Alice /tg lang uk"), "Українська");
        has(run("Alice /tg help"), "Команди ZenreVia:");
        restart();
        join("Alice");
        has(run("Alice /tg help"), "Команди ZenreVia:");
    }

    @Test
    void tabCompletion() {
        Player a = join("Alice");
        Player b = join("Bob");
        home(a);
        territories().createTerritory(b, "barn", at(20, 64, 20), at(29, 64, 29));
        assertEquals(List.of("flag"), tab(a, "tg fl"));
        // Only Alice's own home is offered; Bob's barn is not.
        assertEquals(List.of("home"), tab(a, "tg flag "));
        // These are the flag names starting with p, in the order the plugin lists them.
        assertEquals(List.of("pvp", "piston", "portal"), tab(a, "tg flag home p"));
        assertEquals(List.of("on", "off"), tab(a, "tg flag home pvp o"));
        assertEquals(List.of("Alice", "Bob"), tab(a, "tg addmember home "));
        // The prefix b matches Bob, so the matching ignores case.
        assertEquals(List.of("Bob"), tab(a, "tg addmember home b"));
        assertEquals(List.of("en", "uk"), tab(a, "tg lang "));
    }

    @Test
    void missingArgumentsShowUsage() {
        // Running as Op keeps permission checks from answering before the usage check does.
        run("join Op op");
        for (String line : List.of("create", "delete", "info", "addowner home", "removeowner home", "addmember home",
                "removemember home", "tag home", "rent home", "admintag add")) {
            // The first word is the subcommand, so addowner home expects a line starting with
            // Usage: /tg addowner <.
            has(run("Op /tg " + line), "Usage: /tg " + line.split(" ")[0] + " <");
        }
    }
}
