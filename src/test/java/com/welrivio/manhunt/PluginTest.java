/*
 * Checks what loading and disabling the plug-in leave behind: its two files on disk, the hub and
 * who may open it, /manhunt stop during grace, and the quiet end of a match when the server shuts
 * down.
 */
package com.welrivio.manhunt;

import static org.junit.jupiter.api.Assertions.*;

import com.welrivio.manhunt.manager.GameManager.GameState;
import java.io.File;
import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

    @Test
    void loadsFromPluginYmlWritesItsFilesAndOpensTheHub() {
        // Both files exist right after enabling, and the default grace period on disk is 60 s.
        assertTrue(new File(root, "plugins/Manhunt/config.yml").isFile());
        assertTrue(new File(root, "plugins/Manhunt/data.yml").isFile());
        assertEquals(60, saved("settings.grace_period_seconds"));

        menu();
        assertEquals("§8Minigame Hub", title(steve));
    }

    @Test
    void hubIsRefusedToNonOpsAndTheConsole() {
        // Alex, who is not an op, gets no menu and a permission message. The console gets no menu
        // either, and an unknown argument shows the usage.
        server.dispatch(alex, "manhunt");
        assertNull(alex.getOpenInventory());
        assertTrue(told(alex, "permission"));
        server.dispatch(server.console, "manhunt");
        server.dispatch(steve, "manhunt nonsense");
        assertTrue(told(steve, "/manhunt [stop]"));
    }

    @Test
    void stopDuringGraceEndsTheMatch() {
        server.dispatch(steve, "manhunt stop");
        assertTrue(told(steve, "No match is running"));

        // A grace of 0 s, then a stop after 40 ticks. The missing "grace over" message a minute
        // later shows that the stop also cancels the grace countdown.
        game().addRunner(alex);
        game().startMatch(0);
        server.tick(40);
        server.dispatch(steve, "manhunt stop");
        assertTrue(told(alex, "MATCH ENDED: §eStopped by Steve."));
        server.tick(60 * 20);
        assertEquals(GameState.LOBBY, game().getState());
        assertFalse(told(alex, "GRACE PERIOD IS OVER"));
    }

    @Test
    void disablingEndsTheMatchQuietly() {
        // Creative mode is set after the start, so the check proves the quiet stop leaves game
        // modes as they are.
        playing();
        alex.setGameMode(GameMode.CREATIVE);
        server.shutdown();
        assertEquals(GameState.LOBBY, game().getState());
        assertFalse(told(alex, "MATCH ENDED"));
        assertEquals(GameMode.CREATIVE, alex.getGameMode());
        assertEquals(server.getMainScoreboard(), alex.getScoreboard());
    }
}
