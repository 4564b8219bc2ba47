// Stand-in for the Paper API; see README.
package paper.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world with time, weather, a border that shrinks over ticks, blocks, and the items and experience dropped in it. */
public class StandInWorld implements World {
    private static final double DEFAULT_BORDER = 5.9999968E7;

    private final String name;
    private final Environment environment;
    private long time;
    private boolean storm;
    private boolean thundering;
    private final Map<String, Block> blocks = new HashMap<>();
    public final List<Item> items = new ArrayList<>();
    public int droppedExp;

    private final WorldBorder border = new WorldBorder() {
        private double from = DEFAULT_BORDER, to = DEFAULT_BORDER;
        private long start, end;

        public double getSize() {
            long now = Bukkit.getServer().getCurrentTick();
            return now >= end ? to : from + (to - from) * (now - start) / (end - start);
        }

        public void setSize(double size) { setSize(size, 0); }

        // No range check is made here, unlike Bukkit, which throws an IllegalArgumentException
        // when the new size is below 1 or above the border's maximum size.
        public void setSize(double size, long seconds) {
            from = getSize();
            to = size;
            start = Bukkit.getServer().getCurrentTick();
            end = start + seconds * 20;
        }

        public void reset() {
            setSize(DEFAULT_BORDER);
            setCenter(0, 0);
        }

        // The centre plays no part in the size here.
        public void setCenter(double x, double z) {}
    };

    StandInWorld(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public void setTime(long time) { this.time = time; }
    public void setStorm(boolean storm) { this.storm = storm; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public WorldBorder getWorldBorder() { return border; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new StandInBlock(this, x, y, z));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new StandInEntity.DroppedItem(item, location);
        items.add(dropped);
        return dropped;
    }
}
