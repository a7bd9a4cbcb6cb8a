/*
 * Enforces territory protection on a Bukkit server by looking up the territory at each event's
 * location through the plugin's territory manager, then cancelling the event or trimming its block
 * list when the territory's flags or its canAccess check forbid the action. Player actions mostly
 * exempt anyone canAccess accepts, while world events such as liquid flow, decay, melting,
 * pistons, explosions, spawning and burning are decided by flags alone. The lastTerritory map is
 * shared state for movement, letting onPlayerMove notice when a player enters a territory.
 * notifyOwners messages the online owner and co-owners whose notification setting for that event
 * is on.
 */
package com.zenrevia.listeners;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Territory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ProtectionListener implements Listener {

    private final ZenreVia plugin;
    /**
     * Last territory name seen for each player by onPlayerMove, or null when the player was
     * outside every territory; comparing names decides whether a move counts as entering.
     */
    private final Map<UUID, String> lastTerritory = new HashMap<>();

    public ProtectionListener(ZenreVia plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // The destination, not the origin, decides which territory the move is checked against.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getTo());
        String territoryName = territory != null ? territory.getName() : null;

        // put stores the new name and returns the old one in one step. On a player's first move
        // the previous value is null, so standing inside "Spawn" counts as entering it once; later
        // moves inside "Spawn" return "Spawn" and count nothing.
        String previous = lastTerritory.put(player.getUniqueId(), territoryName);

        if (territory != null && !territory.getName().equals(previous)) {
            territory.incrementVisits();
            // Visit counts are saved straight away on every entry, not batched.
            plugin.getTerritoryManager().saveAll();

            // Owners are notified only when someone without access enters, and this runs before
            // the denial below, so a refused attempt is still counted and reported.
            if (!territory.canAccess(player)) {
                notifyOwners(territory, "enter", "notify-enter",
                        "player", player.getName(), "territory", territory.getName());
            }
        }

        // Checked on every move, not just on entry, so a refused player is pushed back to the
        // origin each time. The bounce resets the map entry to null, which makes each repeated
        // attempt count as a new visit.
        if (territory != null && !territory.canAccess(player) && !territory.getFlag("enter")) {
            player.teleport(event.getFrom());
            player.sendMessage(plugin.getLangManager().getMessage(player, "protection.enter-denied"));
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPvp(EntityDamageByEntityEvent event) {
        // Only player-on-player damage is handled; a projectile counts as its shooter's hit.
        // Checking the types comes before the cancel check, so damage from mobs never reaches
        // the territory lookup.
        Entity damager = event.getDamager();
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            damager = shooter;
        }
        if (!(event.getEntity() instanceof Player) || !(damager instanceof Player)) {
            return;
        }
        if (event.isCancelled()) {
            return;
        }

        Player victim = (Player) event.getEntity();
        Player attacker = (Player) damager;
        // The victim's position decides the territory, so an attacker standing outside still
        // follows the rules of the territory the victim is in.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(victim.getLocation());
        if (territory == null) {
            return;
        }

        // There is no canAccess exemption here: with pvp off, even the owner's hits are cancelled.
        if (!territory.getFlag("pvp")) {
            event.setCancelled(true);
            return;
        }

        // Owners hear about every allowed hit, not only kills.
        notifyOwners(territory, "pvp", "notify-pvp",
                "territory", territory.getName(),
                "attacker", attacker.getName(),
                "victim", victim.getName());

        // A kill is predicted from the damage, not observed. With health 4.0 and final damage 4.0
        // the result is 0, so the kill is counted and saved.
        if (victim.getHealth() - event.getFinalDamage() <= 0) {
            territory.incrementPvpKills();
            plugin.getTerritoryManager().saveAll();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getBlock().getLocation());
        if (territory == null) {
            return;
        }

        // Only access matters for breaking, so no flag can open it up to outsiders. The
        // coordinates are passed as strings for the placeholders.
        if (!territory.canAccess(player)) {
            event.setCancelled(true);
            player.sendMessage(plugin.getLangManager().getMessage(player, "protection.break-denied"));
            notifyOwners(territory, "break-block", "notify-break-block",
                    "player", player.getName(),
                    "territory", territory.getName(),
                    "x", String.valueOf(event.getBlock().getX()),
                    "y", String.valueOf(event.getBlock().getY()),
                    "z", String.valueOf(event.getBlock().getZ()));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getBlock().getLocation());
        if (territory == null) {
            return;
        }

        // Unlike breaking, a denied placement is not reported to the owners.
        if (!territory.canAccess(player)) {
            event.setCancelled(true);
            player.sendMessage(plugin.getLangManager().getMessage(player, "protection.place-denied"));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        Player player = event.getPlayer();
        // The liquid lands on the block next to the clicked face, so that block is checked.
        // Clicking the top of a block at y=64 checks y=65.
        Block block = event.getBlockClicked().getRelative(event.getBlockFace());
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(block.getLocation());
        if (territory == null) {
            return;
        }

        if (!territory.canAccess(player)) {
            event.setCancelled(true);
            player.sendMessage(plugin.getLangManager().getMessage(player, "protection.bucket-denied"));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockFromTo(BlockFromToEvent event) {
        Block toBlock = event.getToBlock();
        // The destination decides, so liquid flowing in from outside is stopped at the border,
        // while flow leaving a territory into unclaimed land is allowed.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(toBlock.getLocation());
        if (territory == null) {
            return;
        }

        Material fromType = event.getBlock().getType();
        // Only a source block of exactly LAVA or WATER is filtered; any other flowing block passes
        // through.
        if (fromType == Material.LAVA || fromType == Material.WATER) {
            // Lava flow follows the lava flag and water flow the water flag.
            if (!territory.getFlag(fromType == Material.LAVA ? "lava" : "water")) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLeavesDecay(LeavesDecayEvent event) {
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getBlock().getLocation());
        // There is no player involved, so the flag alone decides.
        if (territory != null && !territory.getFlag("leaves-decay")) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockFade(BlockFadeEvent event) {
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getBlock().getLocation());
        if (territory == null) {
            return;
        }

        Material type = event.getBlock().getType();
        // Matching uses substrings of the enum name, so every material whose name contains ICE or
        // SNOW is covered. The ICE test runs first, and the SNOW branch is reached only when the
        // ICE test fails.
        if (type.name().contains("ICE") && !territory.getFlag("ice-melt")) {
            event.setCancelled(true);
        } else if (type.name().contains("SNOW") && !territory.getFlag("snow-melt")) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPistonExtend(BlockPistonExtendEvent event) {
        // Any moved block inside a territory with piston off cancels the whole push. An empty
        // list, such as a piston extending into air, never cancels.
        for (Block block : event.getBlocks()) {
            Territory territory = plugin.getTerritoryManager().getTerritoryAt(block.getLocation());
            if (territory != null && !territory.getFlag("piston")) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPistonRetract(BlockPistonRetractEvent event) {
        // Same rule as extending: one protected block in the pulled list stops the whole
        // retraction.
        for (Block block : event.getBlocks()) {
            Territory territory = plugin.getTerritoryManager().getTerritoryAt(block.getLocation());
            if (territory != null && !territory.getFlag("piston")) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityExplode(EntityExplodeEvent event) {
        // Protected blocks are removed from the list instead of cancelling the event, so the
        // explosion still happens and still breaks blocks outside those territories.
        event.blockList().removeIf(block -> {
            Territory territory = plugin.getTerritoryManager().getTerritoryAt(block.getLocation());
            return territory != null && !territory.getFlag("explosions");
        });
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        // The entity type is matched by name, and other entities that change blocks are not
        // affected.
        if (event.getEntityType().name().contains("ENDERMAN")) {
            Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getBlock().getLocation());
            if (territory != null && !territory.getFlag("enderman")) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // The spawn reason is not checked, so the flags apply to natural spawns and to every other
        // spawn reason alike.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getLocation());
        if (territory == null) {
            return;
        }

        // Monster is tested before Animals. Entities of neither kind are never blocked here.
        if (event.getEntity() instanceof Monster && !territory.getFlag("mob-spawning")) {
            event.setCancelled(true);
        } else if (event.getEntity() instanceof Animals && !territory.getFlag("animal-spawning")) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBurn(BlockBurnEvent event) {
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getBlock().getLocation());
        // Burning has no player, so the fire flag alone decides, even for owners.
        if (territory != null && !territory.getFlag("fire")) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockIgnite(BlockIgniteEvent event) {
        // Ignitions without a player return here, leaving them to the burn handler and the fire
        // flag.
        if (event.getPlayer() == null) {
            return;
        }
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getBlock().getLocation());
        if (territory != null && !territory.canAccess(event.getPlayer()) && !territory.getFlag("fire")) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getLangManager().getMessage(event.getPlayer(), "protection.ignite-denied"));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // Trampling is checked for everyone, owners included, before the access check. It does not
        // return, so a physical action on a pressure plate still goes on to the redstone branch
        // below.
        if (event.getAction() == Action.PHYSICAL && event.getClickedBlock() != null) {
            Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getClickedBlock().getLocation());
            if (territory != null && !territory.getFlag("crop-trample")
                    && event.getClickedBlock().getType() == Material.FARMLAND) {
                event.setCancelled(true);
            }
        }

        if (event.getClickedBlock() == null) {
            return;
        }

        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getClickedBlock().getLocation());
        if (territory == null) {
            return;
        }

        // Everything below applies only to players without access.
        if (territory.canAccess(player)) {
            return;
        }

        Material type = event.getClickedBlock().getType();

        // The tests run in a fixed order and the first match wins, so a type matching several name
        // patterns is treated only as the earliest category.
        if (isContainer(type)) {
            if (!territory.getFlag("chest")) {
                event.setCancelled(true);
                player.sendMessage(plugin.getLangManager().getMessage(player, "protection.container-denied"));
            }
            // The owners are told whether or not the flag allowed the access.
            notifyOwners(territory, "chest-access", "notify-chest-access",
                    "player", player.getName(),
                    "territory", territory.getName());
            return;
        }

        if (isDoor(type)) {
            if (!territory.getFlag("door")) {
                event.setCancelled(true);
                player.sendMessage(plugin.getLangManager().getMessage(player, "protection.door-denied"));
            }
            notifyOwners(territory, "door-use", "notify-door-use",
                    "player", player.getName(),
                    "territory", territory.getName());
            return;
        }

        if (isRedstone(type)) {
            if (!territory.getFlag("redstone")) {
                event.setCancelled(true);
                // Stepping on a plate fires on every trigger, so only clicks are told.
                if (event.getAction() != Action.PHYSICAL) {
                    player.sendMessage(plugin.getLangManager().getMessage(player, "protection.redstone-denied"));
                }
            }
            return;
        }

        // This is a substring match, so it covers every material whose name contains BED,
        // including BEDROCK as well as beds.
        if (type.name().contains("BED")) {
            if (!territory.getFlag("bed")) {
                event.setCancelled(true);
            }
            return;
        }

        if (type == Material.RESPAWN_ANCHOR && !territory.getFlag("respawn-anchor")) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(PlayerDropItemEvent event) {
        // Both conditions must hold: outsiders are blocked only when item-drop is off, and players
        // with access can always drop.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getPlayer().getLocation());
        if (territory != null && !territory.getFlag("item-drop")
                && !territory.canAccess(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        // The item's position, not the player's, decides the territory.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getItem().getLocation());
        if (territory != null && !territory.getFlag("item-pickup")
                && !territory.canAccess(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent event) {
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getTo());
        // The destination decides. Players with access skip all checks, and causes other than the
        // two below, such as commands or plugins, are never blocked.
        if (territory == null || territory.canAccess(event.getPlayer())) {
            return;
        }

        if (event.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL
                && !territory.getFlag("ender-pearl")) {
            event.setCancelled(true);
        } else if (event.getCause() == PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT
                && !territory.getFlag("chorus-fruit")) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPortal(PlayerPortalEvent event) {
        // The origin decides, so this limits leaving a territory through a portal, not arriving in
        // one.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getFrom());
        if (territory != null && !territory.getFlag("portal")
                && !territory.canAccess(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Commands are blocked for outsiders standing inside a territory with the commands flag
        // off.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getPlayer().getLocation());
        if (territory != null && !territory.getFlag("commands")
                && !territory.canAccess(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        // This event can fire off the main server thread, in which case the territory lookup runs
        // there as well.
        Territory territory = plugin.getTerritoryManager().getTerritoryAt(event.getPlayer().getLocation());
        if (territory != null && !territory.getFlag("chat")
                && !territory.canAccess(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    /**
     * This is a substring match on the enum name. CHEST alone already covers chests, trapped
     * chests and ender chests, and BARREL and SHULKER cover barrels and every shulker box colour.
     */
    private boolean isContainer(Material type) {
        return type.name().contains("CHEST")
                || type.name().contains("BARREL")
                || type.name().contains("SHULKER")
                || type == Material.TRAPPED_CHEST
                || type.name().contains("CRATE")
                || (type.name().contains("CHEST") && type.name().contains("MINECART"));
    }

    private boolean isDoor(Material type) {
        // DOOR also matches trapdoors and iron doors, and GATE matches every fence gate.
        return type.name().contains("DOOR")
                || type.name().contains("GATE")
                || type.name().contains("FENCE_GATE")
                || type.name().contains("TRAPDOOR");
    }

    private boolean isRedstone(Material type) {
        // Pressure plates reach this test through physical actions as well as clicks. Redstone
        // parts not named here fall through to the bed and anchor checks.
        return type.name().contains("LEVER")
                || type.name().contains("BUTTON")
                || type.name().contains("PRESSURE_PLATE")
                || type.name().contains("REPEATER")
                || type.name().contains("COMPARATOR");
    }

    /**
     * placeholders are alternating key and value strings, as every caller passes them, and they go
     * unchanged to the language manager.
     */
    private void notifyOwners(Territory territory, String eventKey, String messageKey, String... placeholders) {
        // Bukkit.getPlayer returns null for an offline owner, so offline owners are skipped rather
        // than queued.
        Player owner = Bukkit.getPlayer(territory.getOwner());
        if (owner != null && plugin.getTerritoryManager().getNotification(owner.getUniqueId(), eventKey)) {
            // Each recipient gets the message in their own language, because getMessage is given
            // the recipient player.
            owner.sendMessage(plugin.getLangManager().getMessage(owner, messageKey, placeholders));
        }

        // Co-owners are checked one by one with their own notification setting for the same event
        // key.
        for (UUID coOwnerId : territory.getCoOwners()) {
            Player coOwner = Bukkit.getPlayer(coOwnerId);
            if (coOwner != null && plugin.getTerritoryManager().getNotification(coOwnerId, eventKey)) {
                coOwner.sendMessage(plugin.getLangManager().getMessage(coOwner, messageKey, placeholders));
            }
        }
    }
}
