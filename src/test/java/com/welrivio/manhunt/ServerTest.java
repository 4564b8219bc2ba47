package com.welrivio.manhunt;

import com.welrivio.manhunt.manager.ConfigManager;
import com.welrivio.manhunt.manager.GameManager;
import java.io.File;
import java.util.List;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import paper.standin.StandInPlayer;
import paper.standin.StandInServer;

/** Starts the stand-in server with the plug-in loaded from plugin.yml; Steve (op) and Alex are online. */
abstract class ServerTest {
    @TempDir
    File root;
    StandInServer server;
    ManhuntPlugin plugin;
    Player steve;
    Player alex;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(root);
        server.loadPlugins();
        plugin = (ManhuntPlugin) server.getPlugin("Manhunt");
        steve = server.join("Steve");
        steve.setOp(true);
        alex = server.join("Alex");
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    GameManager game() { return plugin.getGameManager(); }

    ConfigManager config() { return plugin.getConfigManager(); }

    /** Steve types /manhunt and clicks these raw slots, left clicks. */
    void menu(int... slots) {
        server.dispatch(steve, "manhunt");
        for (int slot : slots) server.click(steve, slot, false);
    }

    String title(Player player) {
        return player.getOpenInventory() == null ? null : player.getOpenInventory().getTitle();
    }

    /** A value of config.yml as it stands on disk. */
    Object saved(String path) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml")).get(path);
    }

    static List<String> messages(Player player) { return ((StandInPlayer) player).messages; }

    static boolean told(Player player, String text) {
        return messages(player).stream().anyMatch(m -> m.contains(text));
    }

    /** Alex runs, Steve hunts, and the match is played past its grace period of one second. */
    void playing() {
        game().addRunner(alex);
        game().addHunter(steve);
        game().startMatch(1);
        server.tick(21);
    }
}
