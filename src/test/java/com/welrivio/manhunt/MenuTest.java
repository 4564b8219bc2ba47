/*
 * Walks the menus by raw slot numbers and checks each screen by its title. It also checks the role
 * cycle shown in a player head's lore, and that the toggle and cycle buttons write their values
 * straight to config.yml on disk.
 */
package com.welrivio.manhunt;

import static org.junit.jupiter.api.Assertions.*;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {

    /**
     * The lore is an Adventure component. Turning it into a legacy § string lets it be compared
     * with text like "§7Role: §b§lRUNNER".
     */
    String lore(int slot, int line) {
        return LegacyComponentSerializer.legacySection().serialize(
                steve.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().lore().get(line));
    }

    @Test
    void menusLeadDownAndBackAgain() {
        // The Manhunt menu has 27 slots, so raw slot 37 is slot 10 of Steve's own inventory.
        // Clicking the dirt there must not act like menu slot 10, Start Match.
        steve.getInventory().setItem(10, new ItemStack(Material.DIRT));
        menu(11);
        assertEquals("§8Menu: Manhunt", title(steve));
        server.click(steve, 27 + 10, false); // slot 10 of Steve's own inventory starts nothing
        assertEquals("§8Menu: Manhunt", title(steve));
        server.click(steve, 14, false);
        assertEquals("§8Settings: Manhunt", title(steve));
        // In the plain Manhunt settings slot 14 is glass, and the timed-only category opens only
        // from Timed Manhunt, as the second half shows.
        server.click(steve, 14, false); // glass here: the timed-only category stays shut
        assertEquals("§8Settings: Manhunt", title(steve));
        server.click(steve, 11, false);
        assertEquals("§8Toggles: Manhunt - General", title(steve));
        // Back (49) is cancelled, so the button item cannot be taken, and returns to the settings
        // menu. In the 27-slot menus Back is slot 26.
        assertTrue(server.click(steve, 49, false).isCancelled());
        assertEquals("§8Settings: Manhunt", title(steve));
        server.click(steve, 26, false);
        server.click(steve, 12, false);
        assertEquals("§8Player Roles (Manhunt)", title(steve));
        server.click(steve, 49, false);
        server.click(steve, 26, false);
        assertEquals("§8Minigame Hub", title(steve));

        server.click(steve, 15, false);
        server.click(steve, 14, false);
        server.click(steve, 15, false);
        assertEquals("§8Toggles: Timed Manhunt - World Border", title(steve));
        server.click(steve, 49, false);
        server.click(steve, 14, false);
        assertEquals("§8Toggles: Timed Manhunt - Time & Limits", title(steve));
    }

    @Test
    void clickingAHeadCyclesRunnerHunterNeutral() {
        menu(11, 12, 1);
        assertTrue(game().getRunners().contains(alex.getUniqueId()));
        assertEquals("§7Role: §b§lRUNNER", lore(1, 1));
        server.click(steve, 1, false);
        assertTrue(game().getHunters().contains(alex.getUniqueId()));
        assertFalse(game().getRunners().contains(alex.getUniqueId()));
        server.click(steve, 1, false);
        assertFalse(game().getHunters().contains(alex.getUniqueId()));
        assertEquals("§7Role: §7§lNEUTRAL", lore(1, 1));
    }

    @Test
    void togglesAndCyclesChangeConfigYml() {
        // Each row holds a category slot, a toggle slot and a config path. The menus are opened
        // from Timed Manhunt (hub slot 15) so that the timed-only category 15 exists, and each
        // loop starts again from /manhunt.
        String[][] toggles = {
            {"11", "11", "settings.live_compass"}, {"11", "13", "settings.track_portals"},
            {"11", "14", "settings.natural_death_loss"}, {"11", "15", "settings.keep_inventory_on_death"},
            {"11", "16", "settings.show_distance_in_tracker"}, {"11", "20", "settings.show_health_below_name"},
            {"11", "21", "settings.show_health_in_tab"}, {"12", "11", "settings.block_pvp_in_grace"},
            {"12", "12", "settings.freeze_hunters_in_grace"}, {"12", "13", "settings.blind_hunters_in_grace"},
            {"13", "11", "handicaps.auto_smelt"}, {"15", "11", "timed_mode.border.shrink_enabled"}};
        for (String[] t : toggles) {
            int slot = Integer.parseInt(t[1]);
            menu(15, 14, Integer.parseInt(t[0]), slot);
            assertEquals(false, saved(t[2]), t[2]);
            assertEquals("§7Status: §c§l✖ OFF", lore(slot, 2), t[2]);
            server.click(steve, slot, false);
            assertEquals(true, saved(t[2]), t[2]);
        }

        // The objective button (slot 22) switches between the two objectives: the first click
        // saves WITHER and the second ENDER_DRAGON.
        menu(11, 14, 11, 22);
        assertEquals("WITHER", saved("settings.runner_win_objective"));
        server.click(steve, 22, false);
        assertEquals("ENDER_DRAGON", saved("settings.runner_win_objective"));

        menu(11, 14, 13);
        // The strength buff cycles 1, 2, 3 and wraps to 0, which the lore shows as OFF.
        for (int level : new int[] {1, 2, 3, 0}) {
            server.click(steve, 20, false);
            assertEquals(level, saved("handicaps.runner_strength_buff"));
        }
        assertEquals("§7Mode: §f§lOFF", lore(20, 2));

        menu(15, 14, 14);
        // The display style cycles through ACTION_BAR and CHAT and back to BOSS_BAR.
        for (String style : new String[] {"ACTION_BAR", "CHAT", "BOSS_BAR"}) {
            server.click(steve, 12, false);
            assertEquals(style, saved("timed_mode.display_style"));
        }
    }
}
