/*
 * Sets up the plug-in and answers its two commands. onEnable writes the default config.yml, builds
 * the config, game and tracker managers, the hub menu and the sign listener, then registers the
 * four listeners. The other classes reach each other through the getters at the end, so those
 * return null until onEnable has run. /manhunt opens the hub for a player, and /manhunt stop ends
 * a match in any state but LOBBY; /track points a hunter's compass at a named runner. A match
 * still running when the plug-in is disabled is ended.
 */
package com.welrivio.manhunt;

import com.welrivio.manhunt.gui.HubGUI;
import com.welrivio.manhunt.listener.HandicapListener;
import com.welrivio.manhunt.listener.MatchListener;
import com.welrivio.manhunt.listener.SignInputListener;
import com.welrivio.manhunt.manager.ConfigManager;
import com.welrivio.manhunt.manager.GameManager;
import com.welrivio.manhunt.manager.TrackerManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Creates the managers and the hub, registers the listeners, and handles /manhunt and /track.
 */
public class ManhuntPlugin extends JavaPlugin {

    private ConfigManager configManager;
    private GameManager gameManager;
    private TrackerManager trackerManager;
    private HubGUI hubGUI;
    private SignInputListener signInputListener;

    @Override
    public void onEnable() {
        // saveDefaultConfig copies the bundled config.yml only when none exists yet, so settings
        // already saved on disk are kept.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        gameManager = new GameManager(this);
        trackerManager = new TrackerManager(this);
        hubGUI = new HubGUI(this);
        signInputListener = new SignInputListener(this);

        Bukkit.getPluginManager().registerEvents(new MatchListener(this), this);
        Bukkit.getPluginManager().registerEvents(new HandicapListener(this), this);
        Bukkit.getPluginManager().registerEvents(hubGUI, this);
        Bukkit.getPluginManager().registerEvents(signInputListener, this);
    }

    /**
     * A running match ends quietly, without the broadcast or the reset to survival mode.
     */
    @Override
    public void onDisable() {
        // gameManager is still null if onEnable stopped before creating it, so the null check
        // keeps onDisable from throwing.
        if (gameManager != null && gameManager.getState() != GameManager.GameState.LOBBY) {
            // The null reason gives the quiet stop; PluginTest checks that no MATCH ENDED message
            // is sent, that a player's creative mode is kept and that the scoreboard goes back to
            // the main one.
            gameManager.stopMatch(null);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // getName is the command's registered name rather than the typed label, so an alias of
        // /track still reaches track.
        if (command.getName().equalsIgnoreCase("track")) {
            return track(sender, args);
        }
        // Only the first argument is read, so "/manhunt stop now" stops too. Any other word
        // returns false, and the server then shows the usage text, which PluginTest expects to
        // contain "/manhunt [stop]".
        if (args.length > 0) {
            if (!args[0].equalsIgnoreCase("stop")) return false;
            // stopMatch always ends in LOBBY, so any other state is a match in grace or in play.
            if (gameManager.getState() == GameManager.GameState.LOBBY) {
                sender.sendMessage("§cNo match is running.");
            } else {
                // Players see this reason after the "MATCH ENDED: §e" prefix, e.g. "Stopped by
                // Steve.".
                gameManager.stopMatch("Stopped by " + sender.getName() + ".");
            }
            return true;
        }
        // The console has no inventory to show a menu in, so it gets a message instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can open the Minigame Hub.");
            return true;
        }
        hubGUI.openMainHub(player);
        return true;
    }

    /**
     * setExplicitTarget throws on an offline id, so the name is checked against the online runners
     * first.
     */
    private boolean track(CommandSender sender, String[] args) {
        // Zero or several names return false, so the usage "/track <runner>" is shown.
        if (args.length != 1) return false;
        // This check comes before the name lookup, so a runner who types a name gets the hunter
        // refusal whatever name it is.
        if (!(sender instanceof Player hunter) || !gameManager.getHunters().contains(hunter.getUniqueId())) {
            sender.sendMessage("§cOnly hunters can track runners.");
            return true;
        }
        // A name with no online player gives null here.
        Player runner = Bukkit.getPlayerExact(args[0]);
        // A hunter who names himself, e.g. "track Steve", fails this check as well, since hunters
        // are not in the runner set.
        if (runner == null || !gameManager.getRunners().contains(runner.getUniqueId())) {
            sender.sendMessage("§c" + args[0] + " is not an online runner.");
            return true;
        }
        trackerManager.setExplicitTarget(hunter, runner.getUniqueId());
        return true;
    }

    public ConfigManager getConfigManager() { return configManager; }
    public GameManager getGameManager() { return gameManager; }
    public TrackerManager getTrackerManager() { return trackerManager; }
    public SignInputListener getSignInputListener() { return signInputListener; }
}
