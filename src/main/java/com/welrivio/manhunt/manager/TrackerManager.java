/*
 * Points hunters' compasses at runners. Each hunter's target is kept in targetMemory, set by
 * cycleTarget or setExplicitTarget, or chosen by pointCompass when none is set. pointCompass aims
 * at the runner directly in the same world, and otherwise at the runner's stored portal location
 * if that lies in the hunter's world. startLiveTracking repeats updateAllCompasses on a timer,
 * while GameManager clears the memory at each start and stops the timer at each stop.
 */
package com.welrivio.manhunt.manager;

import com.welrivio.manhunt.ManhuntPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TrackerManager {

    private final ManhuntPlugin plugin;
    
    // Memory for portal tracking
    private final HashMap<UUID, Location> portalMemory = new HashMap<>();
    
    // Memory for specific target selection: Hunter UUID -> Runner UUID
    private final HashMap<UUID, UUID> targetMemory = new HashMap<>();
    
    /**
     * Non-null while the repeating task exists, which makes a second startLiveTracking call do
     * nothing.
     */
    private BukkitTask liveTrackingTask = null;

    public TrackerManager(ManhuntPlugin plugin) {
        this.plugin = plugin;
    }

    public void clearTrackingMemory() {
        portalMemory.clear();
        targetMemory.clear();
    }

    public void setPortalLocation(UUID runnerId, Location loc) {
        portalMemory.put(runnerId, loc);
    }

    public void startLiveTracking() {
        if (liveTrackingTask != null) return;
        // Converts seconds to ticks with a floor of 20 ticks, so a delay of 0 gives 20 ticks and a
        // delay of 3 gives 60.
        long delayTicks = plugin.getConfigManager().getLiveCompassDelay() * 20L;
        if (delayTicks < 20) delayTicks = 20; // Failsafe
        
        liveTrackingTask = new BukkitRunnable() {
            @Override
            public void run() {
                updateAllCompasses();
            }
        }.runTaskTimer(plugin, 0L, delayTicks);
    }

    public void stopLiveTracking() {
        if (liveTrackingTask != null) {
            liveTrackingTask.cancel();
            liveTrackingTask = null;
        }
    }

    public void updateAllCompasses() {
        // The timer keeps running during grace but moves no compasses until PLAYING, and updates
        // send no action bar.
        if (plugin.getGameManager().getState() != GameManager.GameState.PLAYING) return;
        
        for (UUID hunterId : plugin.getGameManager().getHunters()) {
            Player hunter = Bukkit.getPlayer(hunterId);
            if (hunter == null) continue;
            if (hunter.getInventory().contains(Material.COMPASS)) {
                pointCompass(hunter, false);
            }
        }
    }

    public void cycleTarget(Player hunter) {
        List<UUID> aliveRunners = new ArrayList<>();
        for (UUID id : plugin.getGameManager().getRunners()) {
            if (Bukkit.getPlayer(id) != null) aliveRunners.add(id);
        }
        
        if (aliveRunners.isEmpty()) {
            hunter.sendActionBar(Component.text("§cNo online runners to track."));
            return;
        }

        UUID currentTarget = targetMemory.get(hunter.getUniqueId());
        // With 3 runners and the current target at index 2, (2+1)%3 = 0 wraps to the first runner.
        // With no target, or a target no longer online, the index is -1 and becomes 0. The order
        // follows the runner set's iteration.
        int index = -1;
        if (currentTarget != null) {
            index = aliveRunners.indexOf(currentTarget);
        }
        
        index = (index + 1) % aliveRunners.size();
        UUID newTarget = aliveRunners.get(index);
        
        targetMemory.put(hunter.getUniqueId(), newTarget);
        String name = Bukkit.getPlayer(newTarget).getName();
        hunter.sendActionBar(Component.text("§aNow tracking: §b" + name));
        pointCompass(hunter, true);
    }

    public void setExplicitTarget(Player hunter, UUID targetId) {
        targetMemory.put(hunter.getUniqueId(), targetId);
        // targetId must belong to an online player, since the name is read from the lookup result
        // directly.
        String name = Bukkit.getPlayer(targetId).getName();
        hunter.sendActionBar(Component.text("§aNow explicitly tracking: §b" + name));
        pointCompass(hunter, true);
    }

    public void pointCompass(Player hunter, boolean forceActionbar) {
        UUID targetId = targetMemory.get(hunter.getUniqueId());
        
        if (targetId == null) {
            // Picks the first online runner in the set's iteration order and keeps it as the
            // target for later calls.
            for (UUID id : plugin.getGameManager().getRunners()) {
                if (Bukkit.getPlayer(id) != null) {
                    targetId = id;
                    targetMemory.put(hunter.getUniqueId(), id); // Auto-assign
                    break;
                }
            }
        }
        
        if (targetId == null) {
            if (forceActionbar) hunter.sendActionBar(Component.text("§cWaiting for runners..."));
            return;
        }
        
        Player runner = Bukkit.getPlayer(targetId);
        // An offline target stays remembered, and the compass keeps its last direction.
        if (runner == null) {
            if (forceActionbar) hunter.sendActionBar(Component.text("§cTracking target is offline."));
            return;
        }

        Location targetLoc = null;

        if (hunter.getWorld().equals(runner.getWorld())) {
            targetLoc = runner.getLocation();
        } else {
            if (!plugin.getConfigManager().getTrackPortals()) {
                if (forceActionbar) hunter.sendActionBar(Component.text("§e" + runner.getName() + " is in the " + runner.getWorld().getEnvironment().name() + " (Portals disabled)."));
                return;
            }
            if (!portalMemory.containsKey(runner.getUniqueId())) {
                if (forceActionbar) hunter.sendActionBar(Component.text("§c" + runner.getName() + " dimension entry unknown."));
                return;
            }
            Location portalLoc = portalMemory.get(runner.getUniqueId());
            // For example, a hunter in the overworld and a runner in the Nether whose stored entry
            // location is in the overworld gets the compass pointed at that location.
            if (!hunter.getWorld().equals(portalLoc.getWorld())) {
                if (forceActionbar) hunter.sendActionBar(Component.text("§cNo dimension path found to " + runner.getName() + "."));
                return;
            }
            targetLoc = portalLoc;
        }

        if (targetLoc != null) {
            hunter.setCompassTarget(targetLoc);
            if (forceActionbar) {
                if (plugin.getConfigManager().getShowDistance()) {
                    // Measures the distance in blocks to the point the compass aims at, which
                    // across dimensions is the portal location, not the runner.
                    double dist = hunter.getLocation().distance(targetLoc);
                    hunter.sendActionBar(Component.text(String.format("§aTracking §b%s §a- §e%.1fm", runner.getName(), dist)));
                } else {
                    hunter.sendActionBar(Component.text("§aTracking §b" + runner.getName() + " §7(Distance Hidden)"));
                }
            }
        }
    }
}
