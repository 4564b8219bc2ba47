/*
 * Writes each numeric setting on a sign and checks the value stored in config.yml. It also checks
 * that the block under the player is restored after writing. Text that is not a number changes
 * nothing, and signs a player opens without a setting are ignored.
 */
package com.welrivio.manhunt;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.Test;

class SignInputTest extends ServerTest {

    @Test
    void eachNumericSettingIsWrittenOnASign() {
        // Each row holds the category slot, the setting slot, the text written, the config path
        // and the expected value. Hunter health "3" is stored as 3.0 because it is parsed as a
        // double, while the whole-number settings are stored as integers.
        Object[][] settings = {
            {11, 12, "7", "settings.live_compass_delay_seconds", 7},
            {12, 14, "8", "settings.freeze_duration_seconds", 8},
            {13, 12, "2.5", "handicaps.runner_bonus_health", 2.5},
            {13, 13, "3", "handicaps.hunter_bonus_health", 3.0},
            {13, 14, "4", "handicaps.runner_lives", 4},
            {13, 15, "5", "handicaps.hunter_lives", 5},
            {14, 11, "20", "timed_mode.duration_minutes", 20},
            {15, 12, "1500", "timed_mode.border.initial_size", 1500},
            {15, 13, "50", "timed_mode.border.final_size", 50},
            {15, 14, "30", "timed_mode.border.shrink_time_minutes", 30}};
        for (Object[] s : settings) {
            menu(15, 14, (int) s[0], (int) s[1]);
            // Opening a setting closes the menu and places an oak sign at Steve's feet. After
            // writing, the block is air again, which is what the sign replaced.
            assertNull(steve.getOpenInventory());
            Sign sign = (Sign) steve.getLocation().getBlock().getState();
            assertEquals(Material.OAK_SIGN, sign.getType());
            server.writeSign(steve, (String) s[2]);
            assertEquals(s[4], saved((String) s[3]), (String) s[3]);
            assertEquals(Material.AIR, steve.getLocation().getBlock().getType());
        }
        // The value is also readable from the running ConfigManager, not only from disk.
        assertEquals(2.5, config().getRunnerBonusHealth());
    }

    @Test
    void textThatIsNotANumberChangesNothing() {
        // The runner lives sign shows the current value, 1, on its first line. "lots" fails to
        // parse, so lives stay 1, but the block is restored anyway because that happens before
        // parsing.
        menu(11, 14, 13, 14);
        assertEquals("1", ((Sign) steve.getLocation().getBlock().getState()).getLine(0));
        server.writeSign(steve, "lots");
        assertTrue(told(steve, "\"lots\" is not a number"));
        assertEquals(1, saved("handicaps.runner_lives"));
        assertEquals(Material.AIR, steve.getLocation().getBlock().getType());

        // Alex opened the sign without choosing a setting, so writing "9" sends Alex no message at
        // all.
        int before = messages(alex).size();
        alex.openSign((Sign) alex.getLocation().getBlock().getState());
        server.writeSign(alex, "9");
        assertEquals(before, messages(alex).size());
    }
}
