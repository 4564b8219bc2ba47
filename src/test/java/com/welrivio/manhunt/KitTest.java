/*
 * Checks the kit editor: the runner and hunter kits are laid out in the editor menu, saved when it
 * closes, read back when it is reopened, and handed out when a match starts. The server is then
 * restarted on the same folder to show that the runner kit is read back from disk.
 */
package com.welrivio.manhunt;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import paper.standin.StandInServer;

class KitTest extends ServerTest {

    /**
     * Slot 16 of the Manhunt menu opens the runner editor on a left click and the hunter editor on
     * a right click (true). The title check fails at once if the wrong menu opened.
     */
    Inventory editor(boolean hunter) {
        menu(11);
        server.click(steve, 16, hunter);
        assertEquals("§8Kit Editor: " + (hunter ? "Hunter" : "Runner"), title(steve));
        return steve.getOpenInventory().getTopInventory();
    }

    /**
     * The editor slots map onto the player inventory as the match-start checks show: editor slot
     * 36 becomes hotbar slot 0, slot 9 stays slot 9, slot 0 becomes the helmet and slot 5 the off
     * hand.
     */
    void assertRunnerKit(Inventory editor) {
        assertEquals(Material.DIAMOND_SWORD, editor.getItem(36).getType());
        assertEquals(5, editor.getItem(9).getAmount());
        assertEquals(Material.IRON_HELMET, editor.getItem(0).getType());
        assertEquals(Material.SHIELD, editor.getItem(5).getType());
    }

    @Test
    void savedKitsReadBackAndAreHandedOutAtMatchStart() throws Exception {
        Inventory runnerKit = editor(false);
        // Clicks on editor slot 4 are cancelled, while slot 9 can be changed.
        assertTrue(server.click(steve, 4, false).isCancelled());
        assertFalse(server.click(steve, 9, false).isCancelled());
        runnerKit.setItem(36, new ItemStack(Material.DIAMOND_SWORD));
        runnerKit.setItem(9, new ItemStack(Material.BREAD, 5));
        runnerKit.setItem(0, new ItemStack(Material.IRON_HELMET));
        runnerKit.setItem(5, new ItemStack(Material.SHIELD));
        // Closing the editor saves the kit; no save button is clicked.
        steve.closeInventory();
        assertTrue(told(steve, "RUNNER Kit successfully saved."));
        assertRunnerKit(editor(false));
        steve.closeInventory();
        editor(true).setItem(38, new ItemStack(Material.IRON_SWORD));
        steve.closeInventory();

        playing();
        assertEquals(Material.DIAMOND_SWORD, alex.getInventory().getItem(0).getType());
        assertEquals(5, alex.getInventory().getItem(9).getAmount());
        assertEquals(Material.IRON_HELMET, alex.getInventory().getArmorContents()[3].getType());
        assertEquals(Material.SHIELD, alex.getInventory().getItemInOffHand().getType());
        // The hunter's slot 38 ends up in hotbar slot 2, following the 36 + n to hotbar n pattern,
        // and the compass is added as well.
        assertEquals(Material.IRON_SWORD, steve.getInventory().getItem(2).getType());
        assertTrue(steve.getInventory().contains(Material.COMPASS));

        // The new server uses the same root folder, so the kit can only come back from what the
        // plug-in wrote there. Steve must join again because the old player belongs to the old
        // server.
        server.shutdown();
        server = new StandInServer(root);
        server.loadPlugins();
        plugin = (ManhuntPlugin) server.getPlugin("Manhunt");
        steve = server.join("Steve");
        steve.setOp(true);
        assertRunnerKit(editor(false));
    }
}
