/*
 * Reads and writes the plugin's settings and stores kits in a separate data.yml. Every getter
 * reads the live plugin configuration with a built-in default for a missing key, so it reflects
 * the latest saved value. Toggles and setters go through setSetting, which writes, saves and
 * reloads the config. Kits are kept under per-type paths in data.yml and written to disk on each
 * save.
 */
package com.welrivio.manhunt.manager;

import com.welrivio.manhunt.ManhuntPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class ConfigManager {

    private final ManhuntPlugin plugin;
    private File dataFile;
    /**
     * Holds kit data loaded from data.yml; it is separate from the main config, so setSetting's
     * reload does not touch it.
     */
    private FileConfiguration dataConfig;

    public ConfigManager(ManhuntPlugin plugin) {
        this.plugin = plugin;
        // The data file is set up at construction, so saveKit and the kit getters can use
        // dataConfig right away.
        setupDataFile();
    }

    private void setupDataFile() {
        // Creates the plugin data folder so data.yml can be created inside it.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        dataFile = new File(plugin.getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                // A failed create is only printed; loading still goes ahead below.
                e.printStackTrace();
            }
        }

        // Loads whatever the file holds; a new empty file gives an empty configuration.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Writes dataConfig back to data.yml; on an IOException the trace is printed and the data
     * stays in memory only.
     */
    public void saveData() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getGracePeriod() {
        return plugin.getConfig().getInt("settings.grace_period_seconds", 60);
    }

    public boolean getLiveCompass() {
        return plugin.getConfig().getBoolean("settings.live_compass", true);
    }

    public int getLiveCompassDelay() {
        return plugin.getConfig().getInt("settings.live_compass_delay_seconds", 1);
    }

    public boolean getTrackPortals() {
        return plugin.getConfig().getBoolean("settings.track_portals", true);
    }

    public int getFreezeDuration() {
        return plugin.getConfig().getInt("settings.freeze_duration_seconds", 15);
    }

    public String getWinObjective() {
        // The match listener upper-cases this and compares it to ENDER_DRAGON or WITHER.
        return plugin.getConfig().getString("settings.runner_win_objective", "ENDER_DRAGON");
    }

    public boolean getFreezeInGrace() {
        return plugin.getConfig().getBoolean("settings.freeze_hunters_in_grace", true);
    }

    public boolean getBlindInGrace() {
        return plugin.getConfig().getBoolean("settings.blind_hunters_in_grace", true);
    }

    public boolean getNaturalDeathLoss() {
        return plugin.getConfig().getBoolean("settings.natural_death_loss", true);
    }

    public boolean getBlockPvpInGrace() {
        return plugin.getConfig().getBoolean("settings.block_pvp_in_grace", true);
    }

    public boolean getKeepInventory() {
        return plugin.getConfig().getBoolean("settings.keep_inventory_on_death", true);
    }

    public boolean getShowDistance() {
        return plugin.getConfig().getBoolean("settings.show_distance_in_tracker", true);
    }

    public boolean getShowHealthInTab() {
        return plugin.getConfig().getBoolean("settings.show_health_in_tab", true);
    }

    public boolean getShowHealthBelowName() {
        return plugin.getConfig().getBoolean("settings.show_health_below_name", true);
    }

    public double getRunnerBonusHealth() {
        return plugin.getConfig().getDouble("handicaps.runner_bonus_health", 0.0);
    }

    public double getHunterBonusHealth() {
        return plugin.getConfig().getDouble("handicaps.hunter_bonus_health", 0.0);
    }

    public int getRunnerStrengthBuff() {
        return plugin.getConfig().getInt("handicaps.runner_strength_buff", 0);
    }

    public int getRunnerLives() {
        // In the death handler, 0 turns off life loss and elimination.
        return plugin.getConfig().getInt("handicaps.runner_lives", 1);
    }

    public int getHunterLives() {
        return plugin.getConfig().getInt("handicaps.hunter_lives", 0);
    }

    public boolean getAutoSmelt() {
        // Checked on every block break by the auto-smelt listener, so a toggle takes effect on the
        // next break.
        return plugin.getConfig().getBoolean("handicaps.auto_smelt", true);
    }

    public List<String> getRunnerEffects() {
        // getStringList yields an empty list when the key is missing; there is no explicit default
        // here.
        return plugin.getConfig().getStringList("handicaps.runner_permanent_effects");
    }

    public int getTimedDuration() {
        return plugin.getConfig().getInt("timed_mode.duration_minutes", 60);
    }

    public int getTimedBorderInitial() {
        return plugin.getConfig().getInt("timed_mode.border.initial_size", 2000);
    }

    public boolean getTimedBorderShrink() {
        return plugin.getConfig().getBoolean("timed_mode.border.shrink_enabled", true);
    }

    public int getTimedBorderShrinkTime() {
        return plugin.getConfig().getInt("timed_mode.border.shrink_time_minutes", 60);
    }

    public int getTimedBorderFinal() {
        return plugin.getConfig().getInt("timed_mode.border.final_size", 100);
    }

    public String getTimedDisplayStyle() {
        return plugin.getConfig().getString("timed_mode.display_style", "BOSS_BAR");
    }

    /**
     * Saving then reloading makes the file the source of the getters' next reads, so a toggle's
     * read-negate-write pair flips the stored value. Example: live_compass true is written as
     * false, saved, reloaded, and getLiveCompass then returns false.
     */
    private void setSetting(String path, Object value) {
        plugin.getConfig().set(path, value);
        plugin.saveConfig();
        plugin.reloadConfig();
    }

    public void toggleLiveCompass() {
        setSetting("settings.live_compass", !getLiveCompass());
        // Reads the value just written, so tracking starts when the toggle turned it on and stops
        // when it turned it off.
        if (getLiveCompass()) {
            plugin.getTrackerManager().startLiveTracking();
        } else {
            plugin.getTrackerManager().stopLiveTracking();
        }
    }

    public void toggleTrackPortals() {
        setSetting("settings.track_portals", !getTrackPortals());
    }

    public void toggleAutoSmelt() {
        setSetting("handicaps.auto_smelt", !getAutoSmelt());
    }

    public void toggleNaturalDeathLoss() {
        setSetting("settings.natural_death_loss", !getNaturalDeathLoss());
    }

    public void toggleBlockPvp() {
        setSetting("settings.block_pvp_in_grace", !getBlockPvpInGrace());
    }

    public void toggleKeepInventory() {
        setSetting("settings.keep_inventory_on_death", !getKeepInventory());
    }

    public void toggleFreezeInGrace() {
        setSetting("settings.freeze_hunters_in_grace", !getFreezeInGrace());
    }

    public void toggleBlindInGrace() {
        setSetting("settings.blind_hunters_in_grace", !getBlindInGrace());
    }

    public void toggleShowDistance() {
        setSetting("settings.show_distance_in_tracker", !getShowDistance());
    }

    public void toggleShowHealthInTab() {
        setSetting("settings.show_health_in_tab", !getShowHealthInTab());
    }

    public void toggleShowHealthBelowName() {
        setSetting("settings.show_health_below_name", !getShowHealthBelowName());
    }

    /**
     * Setters store the value as given; no range checks are made here.
     */
    public void setLiveCompassDelay(int amount) {
        setSetting("settings.live_compass_delay_seconds", amount);
    }

    public void setWinObjective(String obj) {
        setSetting("settings.runner_win_objective", obj);
    }

    public void setRunnerBonusHealth(double amount) {
        setSetting("handicaps.runner_bonus_health", amount);
    }

    public void setHunterBonusHealth(double amount) {
        setSetting("handicaps.hunter_bonus_health", amount);
    }

    public void setRunnerStrengthBuff(int amount) {
        setSetting("handicaps.runner_strength_buff", amount);
    }

    public void setRunnerLives(int amount) {
        setSetting("handicaps.runner_lives", amount);
    }

    public void setHunterLives(int amount) {
        setSetting("handicaps.hunter_lives", amount);
    }

    public void setFreezeDuration(int amount) {
        setSetting("settings.freeze_duration_seconds", amount);
    }

    public void setTimedDuration(int amount) {
        setSetting("timed_mode.duration_minutes", amount);
    }

    public void setTimedBorderInitial(int amount) {
        setSetting("timed_mode.border.initial_size", amount);
    }

    public void setTimedBorderShrinkTime(int amount) {
        setSetting("timed_mode.border.shrink_time_minutes", amount);
    }

    public void setTimedBorderFinal(int amount) {
        setSetting("timed_mode.border.final_size", amount);
    }

    public void toggleTimedBorderShrink() {
        setSetting("timed_mode.border.shrink_enabled", !getTimedBorderShrink());
    }

    public void setTimedDisplayStyle(String style) {
        setSetting("timed_mode.display_style", style);
    }

    /**
     * The type string becomes part of the YAML path, so every kit type gets its own inventory and
     * armor sections. Both are stored as lists, the form getKitContents and getKitArmor read back.
     */
    public void saveKit(String type, ItemStack[] contents, ItemStack[] armor) {
        // Arrays.asList keeps slot order, so index i in the saved list is slot i of the given
        // array; saving a type again replaces both lists.
        dataConfig.set("kits." + type + ".inventory", Arrays.asList(contents));
        dataConfig.set("kits." + type + ".armor", Arrays.asList(armor));
        saveData();
    }

    public ItemStack[] getKitContents(String type) {
        List<?> list = dataConfig.getList("kits." + type + ".inventory");
        // A type with no saved inventory yields an empty array rather than null.
        if (list == null)
            return new ItemStack[0];
        // toArray copies the list into a new ItemStack array, so the stored list's elements must
        // be ItemStacks or null.
        return list.toArray(new ItemStack[0]);
    }

    public ItemStack[] getKitArmor(String type) {
        List<?> list = dataConfig.getList("kits." + type + ".armor");
        // Armor follows the same rule: an empty array when nothing was saved for the type.
        if (list == null)
            return new ItemStack[0];
        return list.toArray(new ItemStack[0]);
    }
}
