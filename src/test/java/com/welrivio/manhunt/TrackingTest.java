/*
 * Checks a hunter's compass and its action bar. The compass picks up runners each second, right
 * clicks cycle between runners, /track picks one by name, and the distance and live-compass
 * settings change what is shown. Portals change where it points, and /track refuses the wrong
 * senders.
 */
package com.welrivio.manhunt;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import paper.standin.StandInPlayer;

class TrackingTest extends ServerTest {

    /**
     * All places lie on the x axis at y 64, z 0, so a distance is just the difference in x.
     */
    Location at(World.Environment env, double x) {
        return new Location(server.getWorld(env), x, 64, 0);
    }

    String lastActionBar(Player player) {
        var bars = ((StandInPlayer) player).actionBars;
        return bars.get(bars.size() - 1);
    }

    @Test
    void compassFollowsCyclesAndTracksByName() {
        // Bob joins as a second runner, so after one second the compass points at either Alex or
        // Bob.
        Player bob = server.join("Bob");
        game().addRunner(bob);
        playing();
        server.move(alex, at(World.Environment.NORMAL, 30));
        server.move(bob, at(World.Environment.NORMAL, -40));
        server.tick(20);
        Location first = steve.getCompassTarget();
        assertTrue(first.equals(alex.getLocation()) || first.equals(bob.getLocation()));

        // A left click keeps the target. A right click, in the air or on a block, moves to the
        // other runner, and with two runners the second right click is back at the first.
        steve.getInventory().setItemInMainHand(new ItemStack(Material.COMPASS));
        server.interact(steve, Action.LEFT_CLICK_AIR);
        assertEquals(first, steve.getCompassTarget());
        server.interact(steve, Action.RIGHT_CLICK_AIR);
        assertNotEquals(first, steve.getCompassTarget());
        server.interact(steve, Action.RIGHT_CLICK_BLOCK);
        assertEquals(first, steve.getCompassTarget());
        assertTrue(lastActionBar(steve).startsWith("§aTracking §b"));

        // The 40.0 m shown for Bob at x -40 puts Steve at x 0.
        server.dispatch(steve, "track Bob");
        assertEquals(bob.getLocation(), steve.getCompassTarget());
        assertEquals("§aTracking §bBob §a- §e40.0m", lastActionBar(steve));
        config().toggleShowDistance();
        server.dispatch(steve, "track Bob");
        assertEquals("§aTracking §bBob §7(Distance Hidden)", lastActionBar(steve));
        // A target chosen with /track keeps following Bob as he moves.
        server.move(bob, at(World.Environment.NORMAL, -50));
        server.tick(20);
        assertEquals(bob.getLocation(), steve.getCompassTarget());

        // With the live compass off, 40 ticks pass and the target stays at x -50. Clicking the
        // same slot turns it back on, and after 20 ticks it points at x -60.
        menu(11, 14, 11, 11); // Live Compass off: the compass stays put
        server.move(bob, at(World.Environment.NORMAL, -60));
        server.tick(40);
        assertEquals(-50, steve.getCompassTarget().getX());
        server.click(steve, 11, false); // and on again: it follows
        server.tick(20);
        assertEquals(-60, steve.getCompassTarget().getX());
    }

    @Test
    void compassLeadsToThePortalTheRunnerUsed() {
        // Once Alex goes through a portal at overworld x 100, the compass points at that portal
        // and not into the nether.
        playing();
        server.move(alex, at(World.Environment.NORMAL, 100));
        server.portal(alex, at(World.Environment.NETHER, 12));
        server.tick(20);
        assertEquals(at(World.Environment.NORMAL, 100), steve.getCompassTarget());

        // With portal tracking off, a new portal use at x 0 does not move the target. The action
        // bar says "(Portals disabled)" and the target stays at x 100.
        config().toggleTrackPortals();
        server.move(alex, at(World.Environment.NORMAL, 0));
        server.portal(alex, at(World.Environment.NETHER, 12));
        steve.getInventory().setItemInMainHand(new ItemStack(Material.COMPASS));
        server.interact(steve, Action.RIGHT_CLICK_AIR);
        assertEquals(at(World.Environment.NORMAL, 100), steve.getCompassTarget());
        assertTrue(lastActionBar(steve).contains("(Portals disabled)"));
    }

    @Test
    void trackIsRefusedToNonHuntersAndForNonRunners() {
        // Alex is refused as a non-hunter. "Steve" and "Nobody" are refused as not online runners,
        // and a missing name gets the usage.
        playing();
        server.dispatch(alex, "track Alex");
        assertTrue(told(alex, "Only hunters can track runners."));
        server.dispatch(steve, "track Steve");
        server.dispatch(steve, "track Nobody");
        assertTrue(told(steve, "Steve is not an online runner."));
        assertTrue(told(steve, "Nobody is not an online runner."));
        server.dispatch(steve, "track");
        assertTrue(told(steve, "/track <runner>"));
    }
}
