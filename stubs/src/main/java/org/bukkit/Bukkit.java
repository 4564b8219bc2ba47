// Stand-in for the Paper API; see README.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;
import paper.standin.StandInServer;

public final class Bukkit {
    private static StandInServer server;

    private Bukkit() {}

    public static StandInServer getServer() { return server; }
    public static void setServer(StandInServer s) { server = s; }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
    /**
     * Color, style and flags are ignored in this stub; Bukkit builds the bar with them.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return server.createBossBar(title); }
    /**
     * Owner is dropped here; Bukkit keeps it as the holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) { return server.createInventory(size, title); }
    public static ScoreboardManager getScoreboardManager() { return server; }
    public static PluginManager getPluginManager() { return server; }
}
