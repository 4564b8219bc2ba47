/*
 * Runs a manhunt match through LOBBY, GRACE_PERIOD, PLAYING and back to LOBBY, and keeps the
 * hunter and runner UUID sets and a lives map that other code reads and changes through the
 * getters. startMatch or startTimedMatch calls internalStart, which resets worlds, players, lives,
 * tracking and scoreboards. It then schedules one-second countdowns for the hunter freeze and the
 * grace period. The grace countdown switches to PLAYING and, in timed mode, calls launchTimedLoop.
 * stopMatch undoes all of this and is called on timeout or from checkWinCondition, while each
 * scheduled task checks state and matchCount on every run to stop itself.
 */
package com.welrivio.manhunt.manager;

import com.welrivio.manhunt.ManhuntPlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GameManager {

    private final ManhuntPlugin plugin;

    /**
     * ENDED lasts only while stopMatch runs, since that method sets LOBBY before it returns.
     */
    public enum GameState { LOBBY, GRACE_PERIOD, PLAYING, ENDED }
    
    private GameState state = GameState.LOBBY;
    /**
     * addHunter and addRunner keep these two sets disjoint by removing the player from the other
     * set before adding.
     */
    private final Set<UUID> hunters = new HashSet<>();
    private final Set<UUID> runners = new HashSet<>();
    // Remaining lives per player
    private final HashMap<UUID, Integer> playerLives = new HashMap<>();

    public GameManager(ManhuntPlugin plugin) {
        this.plugin = plugin;
    }

    public GameState getState() { return state; }
    public Set<UUID> getHunters() { return hunters; }
    public Set<UUID> getRunners() { return runners; }
    /**
     * Hands out the map itself, so callers' changes affect win checks directly. Runners with no
     * entry count as 0 lives in checkWinCondition.
     */
    public HashMap<UUID, Integer> getPlayerLives() { return playerLives; }

    // Freeze mechanic
    private boolean huntersFrozen = false;
    /**
     * Set in internalStart from the freeze-in-grace setting, and cleared by the freeze countdown
     * when it runs out or when it sees the match has stopped.
     */
    public boolean isHuntersFrozen() { return huntersFrozen; }
    // Counts the matches started, so the countdowns of a match that was stopped and restarted
    // within one of their runs know they are no longer the current ones.
    private int matchCount = 0;

    // Timed Match Variables
    private boolean isTimedMode = false;
    /**
     * Held so stopMatch can cancel the clock at once instead of waiting for the task's next run.
     */
    private BukkitRunnable timedTask = null;
    /**
     * Created only for the BOSS_BAR display style and null otherwise, so the timed countdown falls
     * through to the other display branches when no bar exists.
     */
    private org.bukkit.boss.BossBar bossBar = null;

    public void addHunter(Player player) {
        runners.remove(player.getUniqueId());
        hunters.add(player.getUniqueId());
        player.sendMessage("§aYou are now a Hunter.");
    }

    /**
     * Only drops the hunter role and does not make the player a runner.
     */
    public void removeHunter(Player player) {
        hunters.remove(player.getUniqueId());
        player.sendMessage("§cYou are no longer a Hunter.");
    }

    public void removeRunner(Player player) {
        runners.remove(player.getUniqueId());
        player.sendMessage("§cYou are no longer a Runner.");
    }

    public void addRunner(Player player) {
        hunters.remove(player.getUniqueId());
        runners.add(player.getUniqueId());
        player.sendMessage("§bYou are now a Runner!");
    }

    public void startMatch(int optionalGrace) {
        // Only LOBBY or ENDED may start a match, so a second start during grace or play is
        // ignored. stopMatch always leaves the state at LOBBY.
        if (state != GameState.LOBBY && state != GameState.ENDED) return;
        
        // Cleared so that an untimed start never launches the timed loop when the grace period
        // ends.
        isTimedMode = false;
        internalStart(optionalGrace);
    }

    public void startTimedMatch(int optionalGrace) {
        if (state != GameState.LOBBY && state != GameState.ENDED) return;
        
        // Must be set before internalStart, because the grace countdown reads it when grace ends
        // to decide whether to call launchTimedLoop.
        isTimedMode = true;
        internalStart(optionalGrace);
    }

    /**
     * State becomes GRACE_PERIOD only after players, lives, tracking and scoreboards are set up,
     * and matchCount is raised at the same point so countdowns from an earlier match recognize
     * themselves as stale.
     */
    private void internalStart(int optionalGrace) {
        // Grace Period Handling
        int graceSeconds = optionalGrace > 0 ? optionalGrace : plugin.getConfigManager().getGracePeriod();
        
        // Reset Lives
        playerLives.clear();
        
        // Reset world time and weather
        for (org.bukkit.World w : org.bukkit.Bukkit.getWorlds()) {
             // Every world from getWorlds, the Nether and the End included, starts at time 0 with
             // storm and thunder cleared.
             w.setTime(0);
             w.setStorm(false);
             w.setThundering(false);
        }

        // An offline runner gets no setup, because setupRunner returns on null, but still gets
        // lives, so it counts as alive in checkWinCondition when runner lives are above zero.
        for (UUID uuid : runners) {
            setupRunner(org.bukkit.Bukkit.getPlayer(uuid));
            playerLives.put(uuid, plugin.getConfigManager().getRunnerLives());
        }
        for (UUID uuid : hunters) {
            // isStart true gives each online hunter the full reset, the grace and freeze effects,
            // and the hunter kit.
            setupHunter(org.bukkit.Bukkit.getPlayer(uuid), true);
            playerLives.put(uuid, plugin.getConfigManager().getHunterLives());
        }
        
        // Cleared before live tracking starts, so targets and portal locations from the previous
        // match are not reused.
        plugin.getTrackerManager().clearTrackingMemory();
        
        // Start Compass Trackers if enabled
        if (plugin.getConfigManager().getLiveCompass()) {
            plugin.getTrackerManager().startLiveTracking();
        }
        
        // Scoreboards

        org.bukkit.scoreboard.ScoreboardManager sm = org.bukkit.Bukkit.getScoreboardManager();
        if (sm != null) {
            // Each match gets a fresh board that holds the health objectives below, and stopMatch
            // puts players back on the main board.
            org.bukkit.scoreboard.Scoreboard board = sm.getNewScoreboard();
            
            if (plugin.getConfigManager().getShowHealthInTab()) {
                try {
                    // If registerNewObjective rejects the objective with IllegalArgumentException,
                    // the catch skips only that display and the start carries on.
                    org.bukkit.scoreboard.Objective tabHealth = board.registerNewObjective("tabhealth", "health", "Health");
                    tabHealth.setDisplaySlot(org.bukkit.scoreboard.DisplaySlot.PLAYER_LIST);
                } catch (IllegalArgumentException ignored) {}
            }

            if (plugin.getConfigManager().getShowHealthBelowName()) {
                try {
                    org.bukkit.scoreboard.Objective nameHealth = board.registerNewObjective("namehealth", "health", "§c❤");
                    nameHealth.setDisplaySlot(org.bukkit.scoreboard.DisplaySlot.BELOW_NAME);
                } catch (IllegalArgumentException ignored) {}
            }

            // Only players online at this moment are given the board.
            for (Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                p.setScoreboard(board);
            }
        }

        state = GameState.GRACE_PERIOD;
        // Each countdown keeps this number and compares it with matchCount on every run. For
        // example, if match 3 is stopped and restarted before the next tick, matchCount becomes 4
        // and match 3's tasks see 3 != 4 and cancel.
        int match = ++matchCount;
        org.bukkit.Bukkit.broadcastMessage("§c§lMANHUNT HAS STARTED!");
        
        // Freeze Hunters
        huntersFrozen = plugin.getConfigManager().getFreezeInGrace();
        int freezeSeconds = plugin.getConfigManager().getFreezeDuration();
        
        if (huntersFrozen) {
            org.bukkit.Bukkit.broadcastMessage("§eHunters are frozen for " + freezeSeconds + " seconds.");
            // Runs at once and then every 20 ticks, or one second. With freezeSeconds 3 the runs
            // see timeLeft 3, 2 and 1 and release on the fourth run, three seconds in, and
            // timeLeft values of 5 and below are announced.
            new BukkitRunnable() {
                int timeLeft = freezeSeconds;
                public void run() {
                    // Stops the countdown if a new match has started since, or if the match ends
                    // while hunters are frozen. stopMatch has already lifted the effects.
                    if (match != matchCount) {
                        cancel();
                        return;
                    }
                    if (state != GameState.GRACE_PERIOD && state != GameState.PLAYING) {
                        huntersFrozen = false;
                        cancel();
                        return;
                    }
                    if (timeLeft <= 0) {
                        huntersFrozen = false;
                        // Offline hunters are skipped here.
                        for (UUID uuid : hunters) {
                            Player h = org.bukkit.Bukkit.getPlayer(uuid);
                            if (h != null) {
                                liftFreezeEffects(h);
                                h.sendMessage("§a§lYou have been unfrozen!");
                                h.playSound(h.getLocation(), org.bukkit.Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 1.0f);
                            }
                        }
                        org.bukkit.Bukkit.broadcastMessage("§c§lThe Hunters have been released!");
                        cancel();
                        return;
                    }
                    if (timeLeft <= 5) org.bukkit.Bukkit.broadcastMessage("§eHunters release in §c" + timeLeft + "...");
                    timeLeft--;
                }
            }.runTaskTimer(plugin, 0L, 20L);
        }

        org.bukkit.Bukkit.broadcastMessage("§bGrace Period (No PVP) lasts for " + graceSeconds + " seconds.");
        
        // Counts down the grace period. Any state other than GRACE_PERIOD, such as a stop during
        // grace, or a new match, cancels it and the switch to PLAYING never happens.
        new BukkitRunnable() {
            // Timed like the freeze countdown, so with graceSeconds 30 the 31st run switches to
            // PLAYING about 30 seconds after the start.
            int timeLeft = graceSeconds;
            public void run() {
                if (match != matchCount || state != GameState.GRACE_PERIOD) {
                    cancel();
                    return;
                }
                if (timeLeft <= 0) {
                    state = GameState.PLAYING;
                    org.bukkit.Bukkit.broadcastMessage("§c§lGRACE PERIOD IS OVER! PVP ENABLED!");
                    // Hunters no longer frozen lose the blindness with the grace period; frozen
                    // ones lose it on their release.
                    if (!huntersFrozen) {
                        for (UUID uuid : hunters) {
                            Player h = org.bukkit.Bukkit.getPlayer(uuid);
                            if (h != null) h.removePotionEffect(org.bukkit.potion.PotionEffectType.BLINDNESS);
                        }
                    }
                    
                    // The timed loop is launched only here, so a timed match's clock and border
                    // start when PVP begins, not when the match starts.
                    if (isTimedMode) {
                        launchTimedLoop();
                    }
                    
                    cancel();
                    return;
                }
                timeLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void launchTimedLoop() {
        // All settings are read once here, so the clock and border keep the values they had when
        // grace ended.
        int durationMinutes = plugin.getConfigManager().getTimedDuration();
        int initialSize = plugin.getConfigManager().getTimedBorderInitial();
        boolean shrink = plugin.getConfigManager().getTimedBorderShrink();
        int finalSize = plugin.getConfigManager().getTimedBorderFinal();
        int shrinkMinutes = plugin.getConfigManager().getTimedBorderShrinkTime();
        String display = plugin.getConfigManager().getTimedDisplayStyle(); // CHAT, ACTION_BAR, BOSS_BAR
        
        // Setup World Borders
        for (org.bukkit.World w : org.bukkit.Bukkit.getWorlds()) {
            // Every world except the End gets a border centered on the origin.
            if (w.getEnvironment() != org.bukkit.World.Environment.THE_END) {
                org.bukkit.WorldBorder wb = w.getWorldBorder();
                wb.setCenter(0, 0); // Centered on world origin
                wb.setSize(initialSize);
                if (shrink) {
                    // This second call animates the border from initialSize to finalSize over the
                    // given seconds, for example 30 shrink minutes gives 1800 seconds. It starts
                    // right away from the size just set.
                    wb.setSize(finalSize, shrinkMinutes * 60L);
                }
            }
        }
        
        // Setup Boss Bar if enabled
        if (display.equals("BOSS_BAR")) {
            // Only players online when grace ends are added to the bar.
            bossBar = org.bukkit.Bukkit.createBossBar("§b§lTime Remaining: §e" + durationMinutes + "m 0s", org.bukkit.boss.BarColor.BLUE, org.bukkit.boss.BarStyle.SOLID);
            for (Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                bossBar.addPlayer(p);
            }
        }

        timedTask = new BukkitRunnable() {
            // Holds the seconds left. A duration of 0 minutes gives 0 here, so the first run ends
            // the match at once as a runner win.
            int timeTotal = durationMinutes * 60;
            
            public void run() {
                // Any stop, including one from checkWinCondition, leaves state other than PLAYING,
                // so the task ends itself even if nothing cancels it directly.
                if (state != GameState.PLAYING) {
                    cancel();
                    return;
                }
                
                if (timeTotal <= 0) {
                    // Time is up: runners win
                    stopMatch("RUNNERS SURVIVED! Time is up!");
                    cancel();
                    return;
                }
                
                // For example, 754 seconds left gives 12m 34s.
                int mins = timeTotal / 60;
                int secs = timeTotal % 60;
                
                if (bossBar != null) {
                    bossBar.setTitle("§b§lTime Remaining: §e" + mins + "m " + secs + "s");
                    // Shows the fraction of time left, for example 450 of 900 seconds gives 0.5.
                    // The first run shows 1.0, and the bar never shows 0 because a total of 0 ends
                    // the match before this point.
                    bossBar.setProgress((double) timeTotal / (durationMinutes * 60));
                } else if (display.equals("ACTION_BAR")) {
                    for (Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                        p.sendActionBar("§bTime Remaining: §e" + mins + "m " + secs + "s");
                    }
                } else if (display.equals("CHAT")) {
                    // Chat is sent less often: on each whole five minutes, every 15 seconds in the
                    // last minute, and every second in the last 10. For a 15-minute match that is
                    // 900, 600, 300, 60, 45, 30, 15, and then 10 down to 1.
                    if (timeTotal % 300 == 0 || (timeTotal <= 60 && timeTotal % 15 == 0) || timeTotal <= 10) {
                        org.bukkit.Bukkit.broadcastMessage("§b§lTime Remaining: §e" + mins + "m " + secs + "s");
                    }
                }
                
                timeTotal--;
            }
        };
        timedTask.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Set to ENDED first, so running tasks see a non-playing state and cancel themselves on their
     * next run. The method ends in LOBBY; the countdowns of a match restarted before their next run
     * cancel themselves by the match count.
     */
    public void stopMatch(String winnerMsg) {
        state = GameState.ENDED;
        plugin.getTrackerManager().stopLiveTracking();
        
        // Reset World Borders
        for (org.bukkit.World w : org.bukkit.Bukkit.getWorlds()) {
            // Every world's border is reset, the End included, which undoes the size and shrink
            // that launchTimedLoop set.
            w.getWorldBorder().reset();
        }
        
        if (bossBar != null) {
            bossBar.removeAll();
            // Cleared so the next timed match builds its own bar, or none, based on its display
            // style.
            bossBar = null;
        }
        if (timedTask != null) {
            timedTask.cancel();
            timedTask = null;
        }
        // Reset here too, so a later start with no timed flag set never launches the loop.
        isTimedMode = false;

        // Lifts the hunters' grace and freeze effects at once, as the countdowns that would lift
        // them stop with the match.
        for (UUID uuid : hunters) {
            Player h = org.bukkit.Bukkit.getPlayer(uuid);
            if (h != null) liftFreezeEffects(h);
        }

        // Clear Scoreboards
        org.bukkit.scoreboard.ScoreboardManager sm = org.bukkit.Bukkit.getScoreboardManager();
        if (sm != null) {
            org.bukkit.scoreboard.Scoreboard main = sm.getMainScoreboard();
            for (Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                p.setScoreboard(main);
            }
        }

        // A null message makes a silent stop, with no announcement, no sound and no return to
        // survival.
        if (winnerMsg != null) {
            org.bukkit.Bukkit.broadcastMessage("§6§l=================================");
            org.bukkit.Bukkit.broadcastMessage("§b§lMATCH ENDED: §e" + winnerMsg);
            org.bukkit.Bukkit.broadcastMessage("§6§l=================================");
            for (Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                p.playSound(p.getLocation(), org.bukkit.Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                // Applies to every online player, not only to hunters and runners.
                p.setGameMode(org.bukkit.GameMode.SURVIVAL);
            }
        }
        // Returning to LOBBY lets the next startMatch or startTimedMatch through its state check.
        state = GameState.LOBBY;
    }

    /**
     * Removes the Blindness, Slowness and Jump Boost that setupHunter gives hunters for the grace
     * period and the freeze.
     */
    private void liftFreezeEffects(Player hunter) {
        hunter.removePotionEffect(org.bukkit.potion.PotionEffectType.BLINDNESS);
        hunter.removePotionEffect(org.bukkit.potion.PotionEffectType.SLOW);
        hunter.removePotionEffect(org.bukkit.potion.PotionEffectType.JUMP);
    }

    /**
     * Steps run in order: full heal, food, cleared inventory and effects, then max health, the
     * configured effects, strength, and finally the runner kit, which replaces the cleared
     * inventory. A null, or offline, player is skipped.
     */
    private void setupRunner(Player player) {
        if (player == null) return;
        player.setGameMode(org.bukkit.GameMode.SURVIVAL);
        player.setHealth(player.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        player.setFoodLevel(20);
        player.getInventory().clear();
        player.getActivePotionEffects().forEach(e -> player.removePotionEffect(e.getType()));
        
        double bonus = plugin.getConfigManager().getRunnerBonusHealth();
        if (bonus > 0) {
            // For example, a bonus of 10 gives max health 30 and full 30 health. Without a bonus,
            // max health becomes 20.
            player.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0 + bonus);
            player.setHealth(20.0 + bonus);
        } else {
            player.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0);
        }

        // Configured runner effects ("TYPE:amplifier")
        for (String eff : plugin.getConfigManager().getRunnerEffects()) {
            // An entry such as "SPEED:1" gives Speed at amplifier 1, which is level II, for
            // Integer.MAX_VALUE ticks with no particles. Entries without exactly one colon, or
            // with an unknown name, are skipped, and a non-numeric amplifier makes parseInt throw
            // NumberFormatException.
            String[] split = eff.split(":");
            if (split.length == 2) {
                org.bukkit.potion.PotionEffectType type = org.bukkit.potion.PotionEffectType.getByName(split[0]);
                if (type != null) {
                    player.addPotionEffect(new org.bukkit.potion.PotionEffect(type, Integer.MAX_VALUE, Integer.parseInt(split[1]), false, false));
                }
            }
        }
        
        int strBuff = plugin.getConfigManager().getRunnerStrengthBuff();
        if (strBuff > 0) {
            // The buff counts levels from 1 while amplifiers count from 0, so strBuff 2 gives
            // amplifier 1, or Strength II.
            player.addPotionEffect(new org.bukkit.potion.PotionEffect(org.bukkit.potion.PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, strBuff - 1, false, false));
        }

        // setContents replaces the whole inventory with the kit items.
        player.getInventory().setContents(plugin.getConfigManager().getKitContents("runner"));
        player.getInventory().setArmorContents(plugin.getConfigManager().getKitArmor("runner"));
    }

    /**
     * With isStart false, only max health and the compass check are applied, and the player's
     * items, effects and game mode are kept.
     */
    public void setupHunter(Player player, boolean isStart) {
        if (player == null) return;

        if (isStart) {
            player.setGameMode(org.bukkit.GameMode.SURVIVAL);
            player.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0);
            player.setHealth(20.0);
            player.setFoodLevel(20);
            player.getInventory().clear();
            player.getActivePotionEffects().forEach(e -> player.removePotionEffect(e.getType()));
        }
        
        double bonus = plugin.getConfigManager().getHunterBonusHealth();
        if (bonus > 0) {
            player.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0 + bonus);
            player.setHealth(20.0 + bonus);
        } else {
            player.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0);
        }

        if (isStart) {
            if (plugin.getConfigManager().getBlindInGrace() || plugin.getConfigManager().getFreezeInGrace()) {
                // Blindness comes with either setting, so a frozen hunter is always blinded as
                // well. It lasts until liftFreezeEffects runs or, for unfrozen hunters, until the
                // grace period ends.
                player.addPotionEffect(new org.bukkit.potion.PotionEffect(org.bukkit.potion.PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 10, false, false));
            }
            if (plugin.getConfigManager().getFreezeInGrace()) {
                // Slowness and Jump Boost are removed together by liftFreezeEffects when the
                // freeze countdown ends or the match stops.
                player.addPotionEffect(new org.bukkit.potion.PotionEffect(org.bukkit.potion.PotionEffectType.SLOW, Integer.MAX_VALUE, 255, false, false));
                player.addPotionEffect(new org.bukkit.potion.PotionEffect(org.bukkit.potion.PotionEffectType.JUMP, Integer.MAX_VALUE, 200, false, false));
            }
        }

        if (isStart) {
            player.getInventory().setContents(plugin.getConfigManager().getKitContents("hunter"));
            player.getInventory().setArmorContents(plugin.getConfigManager().getKitArmor("hunter"));
        }

        boolean hasCompass = false;
        // Runs after the kit is applied, and also on calls that are not a start, so a hunter that
        // already holds any compass keeps it and one without gets the named tracker.
        for (org.bukkit.inventory.ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == org.bukkit.Material.COMPASS) {
                hasCompass = true;
                break;
            }
        }
        if (!hasCompass) {
            org.bukkit.inventory.ItemStack tracker = new org.bukkit.inventory.ItemStack(org.bukkit.Material.COMPASS);
            org.bukkit.inventory.meta.ItemMeta meta = tracker.getItemMeta();
            if(meta != null) {
                meta.setDisplayName("§c§lHunter's Tracker");
                tracker.setItemMeta(meta);
            }
            // addItem does not place the compass when the inventory has no room.
            player.getInventory().addItem(tracker);
        }
    }
    
    public void checkWinCondition() {
        // Nothing is checked outside PLAYING, so losses during grace cannot end the match.
        if (state != GameState.PLAYING) return;
        
        boolean aliveRunner = false;
        for (UUID uuid : runners) {
            Player r = org.bukkit.Bukkit.getPlayer(uuid);
            int lives = playerLives.getOrDefault(uuid, 0);
            // Runner lives of 0 means lives are not counted, and a runner is alive only while
            // online and not spectating. Otherwise a runner with lives above 0 in the map counts
            // as alive, online or not. An empty runner set also ends the match.
            if (plugin.getConfigManager().getRunnerLives() == 0) {
                if (r != null && r.getGameMode() != org.bukkit.GameMode.SPECTATOR) aliveRunner = true;
            } else {
                if (lives > 0) aliveRunner = true;
            }
        }

        if (!aliveRunner) {
            stopMatch("HUNTERS WIN! All runners have been eliminated.");
        }
    }
}
