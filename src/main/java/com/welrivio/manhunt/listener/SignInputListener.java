package com.welrivio.manhunt.listener;

import com.welrivio.manhunt.ManhuntPlugin;
import com.welrivio.manhunt.manager.ConfigManager;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Edits one numeric setting on a temporary sign placed where the player stands. The first line
 * written is stored through the ConfigManager setter for the key, and the block the sign replaced
 * is put back.
 */
public class SignInputListener implements Listener {

    private final ManhuntPlugin plugin;
    // Player UUID -> setting key being edited
    private final HashMap<UUID, String> editing = new HashMap<>();
    // Player UUID -> the block the temporary sign replaced
    private final HashMap<UUID, BlockState> replaced = new HashMap<>();

    public SignInputListener(ManhuntPlugin plugin) {
        this.plugin = plugin;
    }

    public void openNumericSign(Player player, String key, String label, String current) {
        Block block = player.getLocation().getBlock();
        replaced.put(player.getUniqueId(), block.getState());
        editing.put(player.getUniqueId(), key);

        block.setType(Material.OAK_SIGN);
        Sign sign = (Sign) block.getState();
        sign.setLine(0, current);
        sign.setLine(1, "^^^^^^^^^^");
        sign.setLine(2, label);
        sign.update();
        player.openSign(sign);
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // Signs written by a player who is not editing a setting are left alone.
        String key = editing.remove(event.getPlayer().getUniqueId());
        if (key == null) return;
        replaced.remove(event.getPlayer().getUniqueId()).update(true);

        String text = event.getLine(0).trim();
        ConfigManager config = plugin.getConfigManager();
        try {
            switch (key) {
                case "CompassDelay" -> config.setLiveCompassDelay(Integer.parseInt(text));
                case "FreezeTime" -> config.setFreezeDuration(Integer.parseInt(text));
                case "RunnerHealth" -> config.setRunnerBonusHealth(Double.parseDouble(text));
                case "HunterHealth" -> config.setHunterBonusHealth(Double.parseDouble(text));
                case "RunnerLives" -> config.setRunnerLives(Integer.parseInt(text));
                case "HunterLives" -> config.setHunterLives(Integer.parseInt(text));
                case "TimedDuration" -> config.setTimedDuration(Integer.parseInt(text));
                case "TimedStartBorder" -> config.setTimedBorderInitial(Integer.parseInt(text));
                case "TimedFinalBorder" -> config.setTimedBorderFinal(Integer.parseInt(text));
                case "TimedShrinkSpeeds" -> config.setTimedBorderShrinkTime(Integer.parseInt(text));
            }
            event.getPlayer().sendMessage("§a" + key + " set to " + text + ".");
        } catch (NumberFormatException e) {
            event.getPlayer().sendMessage("§c\"" + text + "\" is not a number; nothing was changed.");
        }
    }
}
