package com.zenrevia.listeners;

import com.zenrevia.ZenreVia;
import com.zenrevia.models.Selection;
import com.zenrevia.models.Territory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * The wand from /twand picks selection corners: a left click on a block sets pos1, a right click
 * pos2. It also draws the particle outline of /tg sel until /tg stopsel.
 */
public class SelectionListener implements Listener {

    private final ZenreVia plugin;
    /**
     * At most one outline task per player; a new /tg sel replaces the running one.
     */
    private final Map<UUID, BukkitTask> particleTasks = new HashMap<>();

    public SelectionListener(ZenreVia plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onWandClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        boolean left = event.getAction() == Action.LEFT_CLICK_BLOCK;
        if (!left && event.getAction() != Action.RIGHT_CLICK_BLOCK || !isWand(event.getItem())) {
            return;
        }
        // Cancelled so the clicked block is neither broken nor used.
        event.setCancelled(true);

        Selection selection = plugin.getTerritoryManager().getSelection(player.getUniqueId());
        if (selection == null) {
            selection = new Selection();
            plugin.getTerritoryManager().setSelection(player.getUniqueId(), selection);
        }

        Location loc = event.getClickedBlock().getLocation();
        if (left) {
            selection.setPos1(loc);
        } else {
            selection.setPos2(loc);
        }
        player.sendMessage(plugin.getLangManager().getMessage(player, left ? "pos1-set" : "pos2-set",
            "x", String.valueOf(loc.getBlockX()),
            "y", String.valueOf(loc.getBlockY()),
            "z", String.valueOf(loc.getBlockZ())));

        if (selection.getPos1() != null && selection.getPos2() != null) {
            player.sendMessage(plugin.getLangManager().getMessage(player, "selection-size",
                "size", String.valueOf(plugin.getTerritoryManager().getSelectionSize(selection))));
        }
    }

    /**
     * The wand is the wooden axe named as /twand names it in any of the languages, so that it
     * keeps working after /tg lang.
     */
    private boolean isWand(ItemStack item) {
        return item != null && item.getType() == Material.WOODEN_AXE && item.hasItemMeta()
                && plugin.getLangManager().isMessageInAnyLanguage("items.wand-name", item.getItemMeta().getDisplayName());
    }

    public void showTerritoryParticlesForever(Player player, Territory territory) {
        stopTerritoryParticles(player);
        particleTasks.put(player.getUniqueId(), Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (plugin.getConfigManager().isParticlesEnabled()) {
                drawOutline(player, territory);
            }
        }, 0L, 10L));
    }

    public void stopTerritoryParticles(Player player) {
        BukkitTask task = particleTasks.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * One particle a block along the twelve edges of the territory's box, whose far faces lie one
     * block past max because the bounds are inclusive. A point is on an edge when it lies on the
     * boundary of at least two axes.
     */
    private void drawOutline(Player player, Territory territory) {
        Location min = territory.getMin();
        Location max = territory.getMax();
        for (double x = min.getX(); x <= max.getX() + 1; x++) {
            for (double y = min.getY(); y <= max.getY() + 1; y++) {
                for (double z = min.getZ(); z <= max.getZ() + 1; z++) {
                    int bounds = (x == min.getX() || x == max.getX() + 1 ? 1 : 0)
                            + (y == min.getY() || y == max.getY() + 1 ? 1 : 0)
                            + (z == min.getZ() || z == max.getZ() + 1 ? 1 : 0);
                    if (bounds >= 2) {
                        player.spawnParticle(Particle.FLAME, x, y, z, 1);
                    }
                }
            }
        }
    }
}
