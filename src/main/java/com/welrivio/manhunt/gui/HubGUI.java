/*
 * Builds a chain of chest-style admin menus for a manhunt plugin (hub, per-gamemode operation
 * menu, settings categories, per-category settings, player roles and a kit editor) and turns
 * clicks in them into navigation, setting changes, role changes and match starts. Every menu is
 * rebuilt from scratch on each open, and the current gamemode and category travel only inside the
 * window title, which onClick and onKitEditorClose parse back out. Setting values are read from
 * and written to the plugin's config manager, roles go through its game manager, and numeric
 * values are handed off to a sign input listener after the menu closes. The class must be
 * registered as an event listener for either handler to run.
 */
package com.welrivio.manhunt.gui;

import com.welrivio.manhunt.ManhuntPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Holds no per-player state beyond the plugin reference; which menu a player is in is known only
 * from the open view's title.
 */
public class HubGUI implements Listener {

    private final ManhuntPlugin plugin;

    /**
     * Titles identify the menus: the hub is matched exactly, while the other titles carry a
     * gamemode or category suffix and are matched by prefix, so changing any of these strings
     * changes both rendering and click routing.
     */
    private static final String HUB_TITLE = "§8Minigame Hub";
    private static final String MENU_TITLE_PREFIX = "§8Menu: ";
    private static final String SETTINGS_TITLE_PREFIX = "§8Settings: ";
    private static final String TOGGLES_TITLE_PREFIX = "§8Toggles: ";
    private static final String ROLES_TITLE = "§8Player Roles";

    public HubGUI(ManhuntPlugin plugin) {
        this.plugin = plugin;
    }

    // --- LEVEL 1: THE MAIN HUB ---
    public void openMainHub(Player player) {
        // A 27-slot chest filled with black glass, with the two gamemode entries at slots 11 and
        // 15; onClick maps those same slot numbers to "Manhunt" and "Timed Manhunt".
        Inventory inv = Bukkit.createInventory(null, 27, Component.text(HUB_TITLE));
        for (int i = 0; i < 27; i++) {
            inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));
        }

        inv.setItem(11, special(Material.DIAMOND_SWORD, "§b§lManhunt", "§7Standard surviving vs tracking."));
        inv.setItem(15, special(Material.CLOCK, "§e§lTimed Manhunt", "§7Survive the timer & shrinking border."));

        player.openInventory(inv);
    }

    // --- LEVEL 2: THE OPERATION MENU ---
    public void openOperationMenu(Player player, String gamemode) {
        // The gamemode string becomes the title suffix and is recovered from it on click, so it
        // must match the exact names onClick compares against (for example "Manhunt" starts a
        // plain match, anything else a timed one).
        Inventory inv = Bukkit.createInventory(null, 27, Component.text(MENU_TITLE_PREFIX + gamemode));
        for (int i = 0; i < 27; i++) {
            inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));
        }

        inv.setItem(10, special(Material.LIME_DYE, "§a§lStart Match", "§7Starts the " + gamemode + " match."));
        inv.setItem(12, special(Material.PLAYER_HEAD, "§e§lPlayer Roles", "§7Assign Runners and Hunters."));
        inv.setItem(14, special(Material.COMMAND_BLOCK, "§d§lSettings", "§7Configure rules and handicaps."));
        inv.setItem(16, special(Material.CHEST, "§6§lSave Kits", "§7Save your current inventory as Kit.", "§7Left-Click: Save Runner Kit", "§7Right-Click: Save Hunter Kit"));

        inv.setItem(26, special(Material.ARROW, "§cBack", "§7Return to Hub"));
        player.openInventory(inv);
    }

    // --- LEVEL 3: CATEGORIES MENU ---
    public void openCategoryMenu(Player player, String gamemode) {
        // Categories occupy slots 11–13 for every gamemode; slots 14 and 15 are added only for
        // "Timed Manhunt", and onClick repeats that gamemode check because the glass left there
        // otherwise still counts as a clickable item.
        Inventory inv = Bukkit.createInventory(null, 27, Component.text(SETTINGS_TITLE_PREFIX + gamemode));
        for (int i = 0; i < 27; i++) {
            inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));
        }

        inv.setItem(11, special(Material.COMMAND_BLOCK, "§b§lGeneral", "§7Basic toggles."));
        inv.setItem(12, special(Material.IRON_SWORD, "§c§lGrace Period", "§7PVP rules and hunter freezing."));
        inv.setItem(13, special(Material.GOLDEN_APPLE, "§e§lHandicaps", "§7Bonus health, lives, strength."));

        if (gamemode.equals("Timed Manhunt")) {
            inv.setItem(14, special(Material.CLOCK, "§6§lTime & Limits", "§7Duration and Timer options."));
            inv.setItem(15, special(Material.BARRIER, "§4§lWorld Border", "§7Border shrinking variables."));
        }

        inv.setItem(26, special(Material.ARROW, "§cBack", "§7Return to Menu"));
        player.openInventory(inv);
    }

    // --- LEVEL 4: TOGGLES MENU ---
    public void openTogglesMenu(Player player, String categoryId, String gamemode) {
        // The title becomes "<prefix><gamemode> - <category>", for example "§8Toggles: Timed
        // Manhunt - World Border", which onClick splits on " - " to get both values back. Slot
        // positions here must stay in sync with the switch cases in onClick.
        Inventory inv = Bukkit.createInventory(null, 54, Component.text(TOGGLES_TITLE_PREFIX + gamemode + " - " + categoryId));
        for (int i = 0; i < 54; i++) {
            inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));
        }

        // An unknown category leaves only glass and the back button at slot 49.
        if (categoryId.equals("General")) {
            inv.setItem(11, toggle(Material.COMPASS, "Live Compass", plugin.getConfigManager().getLiveCompass(), "Dynamic compass tracking."));
            inv.setItem(12, numeric(Material.REPEATER, "Live Compass Delay", plugin.getConfigManager().getLiveCompassDelay() + "s"));
            inv.setItem(13, toggle(Material.OBSIDIAN, "Portal Tracking", plugin.getConfigManager().getTrackPortals(), "Points to dimension portals."));
            inv.setItem(14, toggle(Material.SKELETON_SKULL, "PVE Death Loss", plugin.getConfigManager().getNaturalDeathLoss(), "Runner PVE death = loss."));
            inv.setItem(15, toggle(Material.CHEST, "Keep Inventory", plugin.getConfigManager().getKeepInventory(), "Keep items on death."));
            inv.setItem(16, toggle(Material.NAME_TAG, "Show Distance in Tracker", plugin.getConfigManager().getShowDistance(), "Show meters in action bar."));
            inv.setItem(20, toggle(Material.PLAYER_HEAD, "Show Health Below Name", plugin.getConfigManager().getShowHealthBelowName(), "Show hearts below nametags."));
            inv.setItem(21, toggle(Material.PAPER, "Show Health in Tab", plugin.getConfigManager().getShowHealthInTab(), "Show health in player list."));
            inv.setItem(22, cycle(Material.DRAGON_HEAD, "Win Objective", plugin.getConfigManager().getWinObjective(), "ENDER_DRAGON/WITHER"));
        } else if (categoryId.equals("Grace Period")) {
            inv.setItem(11, toggle(Material.IRON_SWORD, "Block PVP", plugin.getConfigManager().getBlockPvpInGrace(), "No attacks in grace."));
            inv.setItem(12, toggle(Material.PACKED_ICE, "Freeze Hunters", plugin.getConfigManager().getFreezeInGrace(), "Lock hunters in place."));
            inv.setItem(13, toggle(Material.ENDER_PEARL, "Blind Hunters", plugin.getConfigManager().getBlindInGrace(), "Blind during grace."));
            inv.setItem(14, numeric(Material.CLOCK, "Freeze Duration", plugin.getConfigManager().getFreezeDuration() + "s"));
        } else if (categoryId.equals("Handicaps")) {
            inv.setItem(11, toggle(Material.FURNACE, "Auto-Smelt", plugin.getConfigManager().getAutoSmelt(), "Smelts ores for runners."));
            inv.setItem(12, numeric(Material.GOLDEN_APPLE, "Runner HP", plugin.getConfigManager().getRunnerBonusHealth() + " Hearts"));
            inv.setItem(13, numeric(Material.ENCHANTED_GOLDEN_APPLE, "Hunter HP", plugin.getConfigManager().getHunterBonusHealth() + " Hearts"));
            inv.setItem(14, numeric(Material.TOTEM_OF_UNDYING, "Runner Lives", "x" + plugin.getConfigManager().getRunnerLives()));
            inv.setItem(15, numeric(Material.TOTEM_OF_UNDYING, "Hunter Lives", "x" + plugin.getConfigManager().getHunterLives()));
            
            int strLvl = plugin.getConfigManager().getRunnerStrengthBuff();
            // A buff level of 0 is shown as "OFF", any other level as "Strength N"; onClick cycles
            // it through 0 to 3.
            String strText = strLvl == 0 ? "OFF" : "Strength " + strLvl;
            inv.setItem(20, cycle(Material.BLAZE_POWDER, "Runner Strength Buff", strText, "Passive strength buff."));
        } else if (categoryId.equals("Time & Limits")) {
            inv.setItem(11, numeric(Material.CLOCK, "Match Duration", plugin.getConfigManager().getTimedDuration() + " Min"));
            inv.setItem(12, cycle(Material.REPEATER, "Timer Display", plugin.getConfigManager().getTimedDisplayStyle(), "BOSS_BAR/ACTION_BAR/CHAT"));
        } else if (categoryId.equals("World Border")) {
            inv.setItem(11, toggle(Material.PISTON, "Border Shrink Enabled", plugin.getConfigManager().getTimedBorderShrink(), "Linear border collapse."));
            inv.setItem(12, numeric(Material.BARRIER, "Border Start", plugin.getConfigManager().getTimedBorderInitial() + " Blocks"));
            inv.setItem(13, numeric(Material.TARGET, "Border End", plugin.getConfigManager().getTimedBorderFinal() + " Blocks"));
            inv.setItem(14, numeric(Material.DAYLIGHT_DETECTOR, "Shrink Duration", plugin.getConfigManager().getTimedBorderShrinkTime() + " Min"));
        }

        inv.setItem(49, special(Material.ARROW, "§cBack", "§7Return to Categories"));
        player.openInventory(inv);
    }

    // --- ROLES MENU ---
    public void openRoles(Player admin, String gamemode) {
        // Title is "§8Player Roles (<gamemode>)" so the back button can return to the same
        // gamemode's operation menu.
        Inventory inv = Bukkit.createInventory(null, 54, Component.text(ROLES_TITLE + " (" + gamemode + ")"));
        for (int i = 0; i < 54; i++) {
            inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));
        }

        // Heads fill slots 0 to 44 in online-player iteration order; once 45 heads are placed, the
        // remaining players get no head, keeping row six free for the back button at 49.
        int slot = 0;
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (slot >= 45) break;
            String role;
            // Runner membership is checked before hunter membership, so a player present in both
            // sets is shown as a runner.
            if (plugin.getGameManager().getRunners().contains(onlinePlayer.getUniqueId())) {
                role = "§b§lRUNNER";
            } else if (plugin.getGameManager().getHunters().contains(onlinePlayer.getUniqueId())) {
                role = "§c§lHUNTER";
            } else {
                role = "§7§lNEUTRAL";
            }

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // If no meta is available the head is still placed, but without owner, name or lore,
            // so clicking it will not change any role.
            if (meta != null) {
                meta.setOwningPlayer(onlinePlayer);
                meta.displayName(Component.text("§e" + onlinePlayer.getName()));

                List<Component> lore = new ArrayList<>();
                lore.add(Component.text(""));
                lore.add(Component.text("§7Role: " + role));
                lore.add(Component.text("§e► Click to cycle"));
                meta.lore(lore);
                head.setItemMeta(meta);
            }
            inv.setItem(slot++, head);
        }

        inv.setItem(49, special(Material.ARROW, "§cBack", "§7Return to Menu"));
        admin.openInventory(inv);
    }

    // --- KIT EDITOR ---
    public void openKitEditor(Player player, String type) {
        // Unlike the other menus, most slots stay empty and editable; only slot 4, 6–8 and 45–53
        // get glass, which onClick keeps from being moved.
        Inventory inv = Bukkit.createInventory(null, 54, Component.text("§8Kit Editor: " + type));

        // Load saved contents
        ItemStack[] contents = plugin.getConfigManager().getKitContents(type.toLowerCase());
        // The type is lowercased for the config lookup, so "Runner" and "runner" read the same
        // stored kit.
        ItemStack[] armor = plugin.getConfigManager().getKitArmor(type.toLowerCase());

        // Fill unused slots as reference guides
        for (int i = 6; i <= 8; i++) inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));
        inv.setItem(4, glass(Material.BLACK_STAINED_GLASS_PANE));
        for (int i = 45; i <= 53; i++) inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));

        // Populate Armor slots (0-3)
        if (armor.length == 4) {
            // The stored armor array is written in reverse, so its last entry goes to slot 0 and
            // its first to slot 3; onKitEditorClose reverses it again, and the placement only
            // happens when exactly four entries were stored.
            inv.setItem(0, armor[3]);
            inv.setItem(1, armor[2]);
            inv.setItem(2, armor[1]);
            inv.setItem(3, armor[0]);
        }

        // Populate Offhand (5)
        if (contents.length > 40 && contents[40] != null) {
            // Index 40 of the stored contents is shown in slot 5, matching where onKitEditorClose
            // writes slot 5 back.
            inv.setItem(5, contents[40]);
        }

        // Populate main inventory (9-35)
        for (int i = 9; i < 36; i++) {
            // Stored indices 9–35 map one-to-one onto the same menu slots, and the length checks
            // leave slots empty when a shorter saved array is returned.
            if (i < contents.length) inv.setItem(i, contents[i]);
        }

        // Populate Hotbar (36-44)
        for (int i = 0; i < 9; i++) {
            // Stored indices 0–8 are shifted down to the bottom block, slots 36–44, so saved index
            // 3 appears in slot 39.
            if (i < contents.length) inv.setItem(i + 36, contents[i]);
        }

        player.openInventory(inv);
    }

    @EventHandler
    public void onKitEditorClose(InventoryCloseEvent event) {
        // Identifies the kit editor only by its title prefix; any other inventory closing is
        // ignored.
        String title = event.getView().getTitle();
        if (title.startsWith("§8Kit Editor: ")) {
            // Strips the prefix and lowercases what remains, so "§8Kit Editor: Hunter" saves under
            // "hunter", the same key openKitEditor reads.
            String type = title.replace("§8Kit Editor: ", "").toLowerCase();
            Inventory inv = event.getInventory();

            // Save content back to array
            ItemStack[] contents = new ItemStack[41];
            // A 41-entry contents array is rebuilt from the menu slots; indices 36–39 are never
            // written and stay null, because armor is stored separately in its own four-entry
            // array.
            ItemStack[] armor = new ItemStack[4];

            // Reverses the layout used when opening, so the slot-0 item becomes armor[3] and the
            // slot-3 item armor[0].
            armor[3] = inv.getItem(0);
            armor[2] = inv.getItem(1);
            armor[1] = inv.getItem(2);
            armor[0] = inv.getItem(3);

            contents[40] = inv.getItem(5); // Offhand

            for (int i = 9; i < 36; i++) contents[i] = inv.getItem(i);
            // Bottom block slots 36–44 go back to indices 0–8; for example slot 40 is written to
            // contents[4].
            for (int i = 0; i < 9; i++) contents[i] = inv.getItem(i + 36); // Hotbar

            // Saves on every close, including when nothing was changed, and reports the type in
            // upper case, for example "HUNTER Kit successfully saved.".
            plugin.getConfigManager().saveKit(type, contents, armor);
            event.getPlayer().sendMessage("§a" + type.toUpperCase() + " Kit successfully saved.");
        }
    }

    // --- UTILITIES ---
    private ItemStack glass(Material material) {
        // Filler pane whose display name is a single space, so hovering it shows a blank name
        // instead of the item's default name.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text(" "));
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Each description argument becomes one lore line in order; calling it with no descriptions
     * gives an item with an empty lore list.
     */
    private ItemStack special(Material material, String name, String... descriptions) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text(name));
            List<Component> lore = new ArrayList<>();
            for (String line : descriptions) {
                lore.add(Component.text(line));
            }
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Builds a boolean setting button whose lore shows ON or OFF from the passed value; the value
     * is read once here, so the item only reflects later changes after the menu is rebuilt.
     */
    private ItemStack toggle(Material material, String name, boolean enabled, String description) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text("§6§l" + name));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text("§8" + description));
            lore.add(Component.text(""));
            lore.add(Component.text("§7Status: " + (enabled ? "§a§l✔ ON" : "§c§l✖ OFF")));
            lore.add(Component.text("§e► Click to toggle"));
            meta.lore(lore);

            // Enabled settings get an enchantment with its listing hidden, which gives the item
            // the enchant glint as a visual ON marker.
            if (enabled) {
                meta.addEnchant(Enchantment.DURABILITY, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * The value arrives preformatted with its unit (for example "30s" or "x2"), so the caller
     * decides the display text.
     */
    private ItemStack numeric(Material material, String name, String value) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text("§b§l" + name));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text(""));
            lore.add(Component.text("§7Current: §f§l" + value));
            lore.add(Component.text("§d► Click to edit"));
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Same layout as toggle but with a "Mode" line for settings that step through a fixed set of
     * values instead of on and off.
     */
    private ItemStack cycle(Material material, String name, String value, String description) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text("§d§l" + name));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text("§8" + description));
            lore.add(Component.text(""));
            lore.add(Component.text("§7Mode: §f§l" + value));
            lore.add(Component.text("§e► Click to cycle"));
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Dispatches clicks by the open view's title, checked in this order: kit editor prefix, exact
     * hub title, then the operation, settings, toggles and roles prefixes; each branch returns so
     * at most one applies.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Clicks by non-player entities are ignored, and the pattern variable gives the player
        // used for reopening menus and sounds.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String title = event.getView().getTitle();
        // Whether the click landed in the menu itself rather than in the player's own inventory.
        boolean inMenu = event.getClickedInventory() == event.getView().getTopInventory();

        if (title.startsWith("§8Kit Editor: ")) {
            // Prevent clicking static layout slots and decorative glass
            int slot = event.getSlot();
            if (inMenu) {
                // In the kit editor only the glass slots inside the menu are cancelled; every
                // other slot, including the player's own inventory, stays freely editable so items
                // can be moved in and out of the kit.
                if (slot == 4 || (slot >= 6 && slot <= 8) || (slot >= 45 && slot <= 53)) {
                    event.setCancelled(true);
                }
            }
            return;
        }

        // Every menu except the kit editor cancels the click first, so no item can be taken out
        // even when the click leads nowhere.
        if (title.equals(HUB_TITLE)) {
            event.setCancelled(true);
            // Clicking an empty slot or a slot of the player's own inventory does nothing once
            // cancelled.
            if (event.getCurrentItem() == null || !inMenu) return;

            // Slots other than 11 and 15 are glass and fall through without action.
            if (event.getSlot() == 11) {
                openOperationMenu(player, "Manhunt");
            } else if (event.getSlot() == 15) {
                openOperationMenu(player, "Timed Manhunt");
            }
            return;
        }

        if (title.startsWith(MENU_TITLE_PREFIX)) {
            event.setCancelled(true);
            if (event.getCurrentItem() == null || !inMenu) return;

            // Removes the prefix to recover the gamemode, for example "§8Menu: Timed Manhunt"
            // becomes "Timed Manhunt".
            String gamemode = title.replace(MENU_TITLE_PREFIX, "");
            int slot = event.getSlot();

            // Slot numbers mirror openOperationMenu: 26 back, 10 start, 12 roles, 14 settings, 16
            // kits.
            if (slot == 26) {
                openMainHub(player);
            } else if (slot == 10) {
                // Start Match logic
                player.closeInventory();
                // Only the exact name "Manhunt" starts a plain match; any other gamemode string
                // starts a timed one, and both receive the configured grace period.
                if (gamemode.equals("Manhunt")) {
                    plugin.getGameManager().startMatch(plugin.getConfigManager().getGracePeriod());
                } else {
                    plugin.getGameManager().startTimedMatch(plugin.getConfigManager().getGracePeriod());
                }
            } else if (slot == 12) {
                openRoles(player, gamemode);
            } else if (slot == 14) {
                openCategoryMenu(player, gamemode);
            } else if (slot == 16) {
                // Any click that is not a right click, including shift or middle clicks, opens the
                // runner kit; only right clicks open the hunter kit.
                if (!event.isRightClick()) {
                    openKitEditor(player, "Runner");
                } else {
                    openKitEditor(player, "Hunter");
                }
            }
            return;
        }

        if (title.startsWith(SETTINGS_TITLE_PREFIX)) {
            event.setCancelled(true);
            if (event.getCurrentItem() == null || !inMenu) return;

            String gamemode = title.replace(SETTINGS_TITLE_PREFIX, "");
            int slot = event.getSlot();

            // The back button returns early so none of the category checks below run for slot 26.
            if (slot == 26) {
                openOperationMenu(player, gamemode);
                return;
            }

            // These are independent ifs rather than an else chain; at most one slot matches, so
            // only one menu opens.
            if (slot == 11) openTogglesMenu(player, "General", gamemode);
            if (slot == 12) openTogglesMenu(player, "Grace Period", gamemode);
            if (slot == 13) openTogglesMenu(player, "Handicaps", gamemode);
            // The gamemode check keeps glass in slots 14 and 15 of the plain Manhunt menu from
            // opening the timed-only categories.
            if (slot == 14 && gamemode.equals("Timed Manhunt")) openTogglesMenu(player, "Time & Limits", gamemode);
            if (slot == 15 && gamemode.equals("Timed Manhunt")) openTogglesMenu(player, "World Border", gamemode);
            return;
        }

        if (title.startsWith(TOGGLES_TITLE_PREFIX)) {
            event.setCancelled(true);
            if (event.getCurrentItem() == null || !inMenu) return;

            // Example: "§8Toggles: Manhunt - Handicaps" becomes ["Manhunt", "Handicaps"]; a title
            // without " - " yields one part and the click is dropped.
            String[] parts = title.replace(TOGGLES_TITLE_PREFIX, "").split(" - ");
            if (parts.length < 2) return;
            String gamemode = parts[0];
            String category = parts[1];
            int slot = event.getSlot();

            if (slot == 49) {
                openCategoryMenu(player, gamemode);
                return;
            }

            // Set only by actions that change a value in place; those get a click sound and a
            // redrawn menu, while numeric edits close the menu instead.
            boolean toggled = false;

            if (category.equals("General")) {
                switch (slot) {
                    case 11 -> {
                        plugin.getConfigManager().toggleLiveCompass();
                        toggled = true;
                    }
                    case 12 -> {
                        player.closeInventory();
                        // Numeric settings close the menu before handing off to the sign input
                        // listener with a key, a label and the current value as text; any later
                        // reopening is left to that listener.
                        plugin.getSignInputListener().openNumericSign(player, "CompassDelay", "Delay (s)", plugin.getConfigManager().getLiveCompassDelay() + "");
                    }
                    case 13 -> {
                        plugin.getConfigManager().toggleTrackPortals();
                        toggled = true;
                    }
                    case 14 -> {
                        plugin.getConfigManager().toggleNaturalDeathLoss();
                        toggled = true;
                    }
                    case 15 -> {
                        plugin.getConfigManager().toggleKeepInventory();
                        toggled = true;
                    }
                    case 16 -> {
                        plugin.getConfigManager().toggleShowDistance();
                        toggled = true;
                    }
                    case 20 -> {
                        plugin.getConfigManager().toggleShowHealthBelowName();
                        toggled = true;
                    }
                    case 21 -> {
                        plugin.getConfigManager().toggleShowHealthInTab();
                        toggled = true;
                    }
                    case 22 -> {
                        String obj = plugin.getConfigManager().getWinObjective();
                        // Any stored value other than "ENDER_DRAGON", including an unexpected one,
                        // is switched to "ENDER_DRAGON"; "ENDER_DRAGON" becomes "WITHER".
                        plugin.getConfigManager().setWinObjective(obj.equals("ENDER_DRAGON") ? "WITHER" : "ENDER_DRAGON");
                        toggled = true;
                    }
                }
            } else if (category.equals("Grace Period")) {
                switch (slot) {
                    case 11 -> {
                        plugin.getConfigManager().toggleBlockPvp();
                        toggled = true;
                    }
                    case 12 -> {
                        plugin.getConfigManager().toggleFreezeInGrace();
                        toggled = true;
                    }
                    case 13 -> {
                        plugin.getConfigManager().toggleBlindInGrace();
                        toggled = true;
                    }
                    case 14 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "FreezeTime", "Freeze (s)", plugin.getConfigManager().getFreezeDuration() + "");
                    }
                }
            } else if (category.equals("Handicaps")) {
                switch (slot) {
                    case 11 -> {
                        plugin.getConfigManager().toggleAutoSmelt();
                        toggled = true;
                    }
                    case 12 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "RunnerHealth", "Runner HP (hearts)", plugin.getConfigManager().getRunnerBonusHealth() + "");
                    }
                    case 13 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "HunterHealth", "Hunter HP (hearts)", plugin.getConfigManager().getHunterBonusHealth() + "");
                    }
                    case 14 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "RunnerLives", "Runner Lives", plugin.getConfigManager().getRunnerLives() + "");
                    }
                    case 15 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "HunterLives", "Hunter Lives", plugin.getConfigManager().getHunterLives() + "");
                    }
                    case 20 -> {
                        int str = plugin.getConfigManager().getRunnerStrengthBuff();
                        // Wraps the buff level through 0, 1, 2, 3 and back to 0; for example 3 + 1
                        // = 4, and 4 % 4 = 0, which the menu shows as "OFF".
                        str = (str + 1) % 4;
                        plugin.getConfigManager().setRunnerStrengthBuff(str);
                        toggled = true;
                    }
                }
            } else if (category.equals("Time & Limits")) {
                switch (slot) {
                    case 11 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "TimedDuration", "Duration (mins)", plugin.getConfigManager().getTimedDuration() + "");
                    }
                    case 12 -> {
                        String style = plugin.getConfigManager().getTimedDisplayStyle();
                        // Cycles BOSS_BAR to ACTION_BAR to CHAT; CHAT or any unrecognised style
                        // goes back to BOSS_BAR.
                        if (style.equals("BOSS_BAR")) plugin.getConfigManager().setTimedDisplayStyle("ACTION_BAR");
                        else if (style.equals("ACTION_BAR")) plugin.getConfigManager().setTimedDisplayStyle("CHAT");
                        else plugin.getConfigManager().setTimedDisplayStyle("BOSS_BAR");
                        toggled = true;
                    }
                }
            } else if (category.equals("World Border")) {
                switch (slot) {
                    case 11 -> {
                        plugin.getConfigManager().toggleTimedBorderShrink();
                        toggled = true;
                    }
                    case 12 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "TimedStartBorder", "Border Start", plugin.getConfigManager().getTimedBorderInitial() + "");
                    }
                    case 13 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "TimedFinalBorder", "Border End", plugin.getConfigManager().getTimedBorderFinal() + "");
                    }
                    case 14 -> {
                        player.closeInventory();
                        plugin.getSignInputListener().openNumericSign(player, "TimedShrinkSpeeds", "Shrink Duration", plugin.getConfigManager().getTimedBorderShrinkTime() + "");
                    }
                }
            }

            // Reopening rebuilds the menu from the config manager, which is how toggled items pick
            // up their new ON/OFF text and glint.
            if (toggled) {
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                openTogglesMenu(player, category, gamemode);
            }
            return;
        }

        // Matched by prefix because the title carries the gamemode in parentheses after the roles
        // title.
        if (title.startsWith(ROLES_TITLE)) {
            event.setCancelled(true);
            if (event.getCurrentItem() == null || !inMenu) return;

            // This strips the roles title and every ")" to recover the gamemode, so a
            // gamemode containing ")" would be changed.
            String gamemode = title.replace(ROLES_TITLE + " (", "").replace(")", "");

            // Slot 49 holds the back arrow; slots below 45 hold heads, and the remaining glass is
            // skipped by the player-head type check below.
            if (event.getSlot() == 49) {
                openOperationMenu(player, gamemode);
                return;
            }

            if (event.getCurrentItem().getType() == Material.PLAYER_HEAD) {
                SkullMeta skull = (SkullMeta) event.getCurrentItem().getItemMeta();
                if (skull != null && skull.getOwningPlayer() != null) {
                    // Resolves the head's owner to a live player, so a head of someone who has
                    // since logged off is ignored and the menu is not refreshed.
                    Player target = skull.getOwningPlayer().getPlayer();
                    if (target != null && target.isOnline()) {
                        UUID uid = target.getUniqueId();
                        // Roles cycle neutral to runner to hunter to neutral: a runner is removed
                        // from the runner set directly and added as hunter, a hunter is removed,
                        // and anyone else becomes a runner.
                        if (plugin.getGameManager().getRunners().contains(uid)) {
                            plugin.getGameManager().getRunners().remove(uid);
                            plugin.getGameManager().addHunter(target);
                        } else if (plugin.getGameManager().getHunters().contains(uid)) {
                            plugin.getGameManager().removeHunter(target);
                        } else {
                            plugin.getGameManager().addRunner(target);
                        }

                        // After a change the roles menu is rebuilt so every head's lore shows the
                        // new assignments.
                        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                        openRoles(player, gamemode);
                    }
                }
            }
        }
    }
}
