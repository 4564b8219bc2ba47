import java.io.File;
import org.bukkit.entity.Player;
import paper.standin.StandInServer;

/**
 * Starts the stand-in Paper server with the built plug-in, sets up and plays one Manhunt match
 * through the menus, and prints what the server and the players see.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("target/example-server"));
        server.loadPlugins();
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        steve.setOp(true);

        server.dispatch(steve, "manhunt");
        server.click(steve, 11, false); // Minigame Hub -> Manhunt
        server.click(steve, 12, false); // Player Roles
        server.click(steve, 1, false);  // Alex: neutral -> runner
        server.click(steve, 0, false);  // Steve: neutral -> runner
        server.click(steve, 0, false);  // Steve: runner -> hunter
        server.click(steve, 49, false); // Back to the menu
        server.click(steve, 10, false); // Start Match

        server.tick(61 * 20);            // past the grace period
        while (alex.getHealth() > 0) {
            server.attack(steve, alex, 8);
        }
        server.tick(10);
        server.shutdown();
    }
}
