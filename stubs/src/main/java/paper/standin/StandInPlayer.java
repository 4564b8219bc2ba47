// Stand-in for the Paper API; see README.
package paper.standin;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/** A player: 41-slot inventory, open view, game mode, compass target, scoreboard, action bars sent. */
public class StandInPlayer extends StandInEntity implements Player {
    private final StandInInventory inventory = new StandInInventory(41, null);
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView view;
    private Location compassTarget;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    private boolean op;
    Sign openSign;
    public final List<String> actionBars = new ArrayList<>();

    StandInPlayer(String name, Location location) { super(name, location); }

    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public InventoryView getOpenInventory() { return view; }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(inventory, this, ((StandInInventory) inventory).title);
        return view;
    }

    public void closeInventory() {
        InventoryView closing = view;
        if (closing == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        if (view == closing) view = null;
    }

    public void sendActionBar(String message) {
        actionBars.add(message);
        System.out.println("[action bar of " + getName() + "] " + message.replaceAll("§.", ""));
    }

    public void sendActionBar(Component message) {
        sendActionBar(LegacyComponentSerializer.legacySection().serialize(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {}
    /**
     * The food level is ignored here; Paper sets the player's hunger to it.
     */
    public void setFoodLevel(int level) {}
    public Location getCompassTarget() { return compassTarget; }
    public void setCompassTarget(Location location) { compassTarget = location; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    public void openSign(Sign sign) { openSign = sign; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Only ops hold any permission here; in Paper a non-op also holds permissions that default to
     * true or are granted.
     */
    @Override
    public boolean hasPermission(String permission) { return op; }
    public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) != null; }
    public Player getPlayer() { return Bukkit.getPlayer(getUniqueId()); }
}
