// Stand-in for the Paper API; see README.
package paper.standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

/** A block with a type and sign lines; its state is a snapshot that update() writes back. */
public class StandInBlock implements Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    String[] lines = {"", "", "", ""};

    StandInBlock(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }

    public BlockState getState() {
        Material snapshotType = type;
        String[] snapshotLines = lines.clone();
        // Every block's state is a Sign here, whatever its type; in Paper only sign blocks give a
        // Sign.
        return new Sign() {
            public Block getBlock() { return StandInBlock.this; }
            public Material getType() { return snapshotType; }
            public String getLine(int index) { return snapshotLines[index]; }
            public void setLine(int index, String line) { snapshotLines[index] = line; }
            public boolean update() { return update(false); }

            public boolean update(boolean force) {
                if (!force && type != snapshotType) return false;
                type = snapshotType;
                lines = snapshotLines.clone();
                return true;
            }
        };
    }
}
