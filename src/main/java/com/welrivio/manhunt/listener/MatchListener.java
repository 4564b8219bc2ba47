/*
 * Applies the manhunt's match rules to player events, reading team membership, state and the
 * frozen flag from the game manager and switches from the config manager. During the grace period
 * it can block player-versus-player damage, and while hunters are frozen it holds them in place
 * and stops them breaking or placing blocks. During play it tracks runner lives on death, gives
 * hunters a compass on respawn if they lack one, ends the match when the configured boss dies, and
 * announces runner quits and rejoins. Win checks after a death or quit are scheduled a few ticks
 * later instead of run inside the event.
 */
package com.welrivio.manhunt.listener;

import com.welrivio.manhunt.ManhuntPlugin;
import com.welrivio.manhunt.manager.GameManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Wither;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class MatchListener implements Listener {

    private final ManhuntPlugin plugin;

    public MatchListener(ManhuntPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent event) {
        if (plugin.getGameManager()
                .getState() == GameManager.GameState.GRACE_PERIOD
                && plugin.getConfigManager().getBlockPvpInGrace()) {
            // An arrow or trident counts as the player who shot it.
            Entity damager = event.getDamager();
            if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) damager = shooter;
            // Only hits where both the victim and the resolved damager are players are cancelled;
            // a player hit by a mob still takes damage.
            if (event.getEntity() instanceof Player && damager instanceof Player) {
                event.setCancelled(true);
                // The warning goes to the attacker, which is the shooter for projectile hits.
                damager.sendMessage("§cPVP is disabled during the Grace Period!");
            }
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (plugin.getGameManager().isHuntersFrozen()
                && plugin.getGameManager().getHunters().contains(event.getPlayer().getUniqueId())) {
            Location from = event.getFrom();
            Location to = event.getTo();

            if (to == null)
                return;

            // Any horizontal change or rise is undone, but a lower Y passes, so a frozen hunter
            // can still fall. Only position is reset: pitch and yaw from the new location are
            // copied back so the player can still look around.
            if (from.getX() != to.getX() || from.getZ() != to.getZ() || from.getY() < to.getY()) {
                Location loc = from.clone();
                loc.setPitch(to.getPitch());
                loc.setYaw(to.getYaw());
                event.setTo(loc);
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (plugin.getGameManager().isHuntersFrozen()
                && plugin.getGameManager().getHunters().contains(event.getPlayer().getUniqueId())) {
            // Keeps frozen hunters from changing the world while they are held in place.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (plugin.getGameManager().isHuntersFrozen()
                && plugin.getGameManager().getHunters().contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * A hunter right-clicking with a compass in hand switches to the next online runner.
     */
    @EventHandler
    public void onCompassUse(PlayerInteractEvent event) {
        // getItem is null for an empty hand, so it is checked before its type is read.
        // Right-clicks on air and on blocks both count.
        if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
                && event.getItem() != null && event.getItem().getType() == Material.COMPASS
                && plugin.getGameManager().getHunters().contains(event.getPlayer().getUniqueId())) {
            plugin.getTrackerManager().cycleTarget(event.getPlayer());
        }
    }

    /**
     * The place a runner leaves through a portal is remembered, so hunters in that world can be led
     * to it.
     */
    @EventHandler
    public void onPlayerPortal(PlayerPortalEvent event) {
        if (plugin.getGameManager().getRunners().contains(event.getPlayer().getUniqueId())) {
            // getFrom is the runner's location before the portal teleport.
            plugin.getTrackerManager().setPortalLocation(event.getPlayer().getUniqueId(), event.getFrom());
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Deaths outside the PLAYING state cost no lives and keep vanilla drop behaviour.
        if (plugin.getGameManager().getState() != GameManager.GameState.PLAYING)
            return;

        Player player = event.getEntity();

        if (plugin.getConfigManager().getKeepInventory()) {
            event.setKeepInventory(true);
            event.setKeepLevel(true);
            // With keep inventory set, clearing the drop list and dropped experience keeps the
            // kept items and levels from also landing on the ground.
            event.getDrops().clear();
            event.setDroppedExp(0);
        }

        if (plugin.getGameManager().getRunners().contains(player.getUniqueId())) {
            boolean naturalDeathLoss = plugin.getConfigManager().getNaturalDeathLoss();
            boolean killedByPlayer = player.getKiller() != null;

            // A runner loses a life only when killed by a player, or from any cause when
            // natural-death loss is on.
            if (killedByPlayer || naturalDeathLoss) {
                int activeLives = plugin.getGameManager().getPlayerLives().getOrDefault(player.getUniqueId(), 0);

                // A runner lives setting of 0 turns life counting off: nothing is taken and the
                // runner always gets the "Lives left" message, never elimination. A runner missing
                // from the lives map reads as 0 lives.
                if (plugin.getConfigManager().getRunnerLives() > 0 && activeLives > 0) {
                    plugin.getGameManager().getPlayerLives().put(player.getUniqueId(), activeLives - 1);
                }

                int newLives = plugin.getGameManager().getPlayerLives().getOrDefault(player.getUniqueId(), 0);

                // Example with 3 configured lives: a runner on 1 life drops to 0 and is put into
                // spectator; a runner on 3 drops to 2 and sees "2 Lives left".
                if (plugin.getConfigManager().getRunnerLives() > 0 && newLives == 0) {
                    event.setDeathMessage("§c§lRUNNER " + player.getName() + " HAS BEEN ELIMINATED!");
                    player.setGameMode(GameMode.SPECTATOR);
                } else {
                    event.setDeathMessage("§c§lRUNNER " + player.getName() + " DIED! (" + newLives + " Lives left)");
                }

                // The win check runs 5 ticks later, after this death event and the spectator
                // switch have finished.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        plugin.getGameManager().checkWinCondition();
                    }
                }.runTaskLater(plugin, 5L);
            }
        } else if (plugin.getGameManager().getHunters().contains(player.getUniqueId())) {
            // A dead hunter's compass is left out of the drops; onPlayerRespawn gives a new one if
            // the inventory holds none.
            event.getDrops().removeIf(item -> item.getType() == Material.COMPASS);
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        if (plugin.getGameManager().getState() != GameManager.GameState.PLAYING)
            return;

        Player player = event.getPlayer();

        if (plugin.getGameManager().getHunters().contains(player.getUniqueId())) {
            boolean hasCompass = false;
            // getContents includes empty slots as null, so each item is null-checked. Any compass
            // counts, named or not.
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && item.getType() == Material.COMPASS) {
                    hasCompass = true;
                    break;
                }
            }
            if (!hasCompass) {
                ItemStack tracker = new ItemStack(Material.COMPASS);
                ItemMeta meta = tracker.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName("§c§lHunter's Tracker");
                    tracker.setItemMeta(meta);
                }
                // addItem puts the compass in the first free slot; with a full inventory it is not
                // added.
                player.getInventory().addItem(tracker);
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (plugin.getGameManager().getState() != GameManager.GameState.PLAYING)
            return;

        // Upper-casing makes the configured objective case-insensitive; any value other than
        // ENDER_DRAGON or WITHER means no boss death ends the match here.
        String objective = plugin.getConfigManager().getWinObjective().toUpperCase();

        if (event.getEntity() instanceof EnderDragon && objective.equals("ENDER_DRAGON")) {
            flagRunnerBossWin(event, "Ender Dragon");
        } else if (event.getEntity() instanceof Wither && objective.equals("WITHER")) {
            flagRunnerBossWin(event, "Wither");
        }
    }

    /**
     * Any death of the objective boss ends the match as a runner win; the killer only changes the
     * message, which names them when the killer is a runner.
     */
    private void flagRunnerBossWin(EntityDeathEvent event, String bossName) {
        Player killer = event.getEntity().getKiller();
        if (killer != null && plugin.getGameManager().getRunners().contains(killer.getUniqueId())) {
            plugin.getGameManager()
                    .stopMatch("RUNNERS WIN! The " + bossName + " was defeated by " + killer.getName() + "!");
        } else {
            plugin.getGameManager().stopMatch("RUNNERS WIN! The " + bossName + " was defeated!");
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Quits outside PLAYING, or by hunters, are not announced.
        if (plugin.getGameManager().getState() == GameManager.GameState.PLAYING) {
            if (plugin.getGameManager().getRunners().contains(player.getUniqueId())) {
                Bukkit.broadcastMessage("§c§lRunner " + player.getName() + " has left the game!");
                // The win check waits 20 ticks, one second at the normal tick rate, after the quit
                // is handled.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        plugin.getGameManager().checkWinCondition();
                    }
                }.runTaskLater(plugin, 20L);
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (plugin.getGameManager().getState() == GameManager.GameState.PLAYING) {
            Player player = event.getPlayer();
            // Rejoining only announces the runner; nothing else about the match changes here.
            if (plugin.getGameManager().getRunners().contains(player.getUniqueId())) {
                Bukkit.broadcastMessage("§b§lRunner " + player.getName() + " has reconnected!");
            }
        }
    }
}
