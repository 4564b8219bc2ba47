// Stand-in for a Paper server; see README.
package paper.standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads each plug-in the way the host does (plugin.yml on the classpath, main class by reflection,
 * data folder plugins/NAME), hands events to @EventHandler methods, routes the declared commands,
 * runs tasks on ticks (20 a second), and lets a test or the example drive players.
 */
public class StandInServer implements PluginManager, ScoreboardManager {
    private record Handler(Listener listener, Method method) {}

    private record PluginCommand(JavaPlugin plugin, Map<?, ?> info) {}

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public boolean isCancelled() { return cancelled; }
        public void cancel() { cancelled = true; }
    }

    private final File root;
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    public final List<BossBar> bossBars = new ArrayList<>();
    private final Scoreboard mainScoreboard = new StandInScoreboard();
    private long currentTick;

    public final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { log(message); }
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String permission) { return true; }
    };

    /** Starts a server whose plug-in data folders lie under root/plugins. */
    public StandInServer(File root) {
        this.root = root;
        for (World.Environment env : World.Environment.values()) {
            worlds.add(new StandInWorld(env == World.Environment.NORMAL ? "world" : "world_" + env.name().toLowerCase(), env));
        }
        Bukkit.setServer(this);
    }

    public static void log(String message) {
        System.out.println("[Server] " + message.replaceAll("§.", ""));
    }

    public void loadPlugins() throws Exception {
        // Plug-ins load in the order the class loader finds plugin.yml; depend, softdepend and
        // loadbefore, which Bukkit orders by, are ignored.
        Enumeration<URL> found = getClass().getClassLoader().getResources("plugin.yml");
        while (found.hasMoreElements()) {
            Map<?, ?> description;
            try (InputStream in = found.nextElement().openStream()) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(name, new File(root, "plugins/" + name));
            if (description.get("commands") instanceof Map<?, ?> declared) {
                // Command aliases from plugin.yml are not registered here, unlike Bukkit.
                declared.forEach((label, info) -> commands.put(label.toString(), new PluginCommand(plugin, info instanceof Map<?, ?> m ? m : Map.of())));
            }
            plugins.add(plugin);
            log("Enabling " + name + " v" + description.get("version"));
            // An exception from onEnable escapes here and stops later plug-ins loading; Bukkit
            // logs it and goes on enabling the others.
            plugin.onEnable();
        }
    }

    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            log("Disabling " + plugin.getName());
            plugin.onDisable();
        }
        // As Paper does, the disabled plug-ins' tasks (here every task) are cancelled after onDisable.
        tasks.forEach(Task::cancel);
        plugins.clear();
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    // --- events ---
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods the listener's own class declares are found; Bukkit also picks up inherited
        // public handlers.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
        // A stable sort: handlers run from LOWEST to MONITOR, in registration order within a priority.
        handlers.sort(Comparator.comparing(h -> h.method.getAnnotation(EventHandler.class).priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            if (handler.method.getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                log("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener.getClass().getSimpleName());
                (e.getCause() != null ? e.getCause() : e).printStackTrace();
            }
        }
    }

    // --- scheduler ---
    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public long getCurrentTick() { return currentTick; }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled || task.next > currentTick) continue;
                // A period of 0 runs once here; a Bukkit timer with period 0 repeats every tick.
                if (task.period > 0) task.next += task.period;
                else task.cancelled = true;
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            tasks.removeIf(Task::isCancelled);
        }
    }

    // --- what the API asks of the server ---
    public List<World> getWorlds() { return worlds; }

    public World getWorld(World.Environment env) { return worlds.get(env.ordinal()); }

    public Player getPlayer(UUID id) { return players.get(id); }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public int broadcastMessage(String message) {
        log(message);
        players.values().forEach(p -> ((StandInPlayer) p).messages.add(message));
        return players.size();
    }

    public BossBar createBossBar(String title) {
        bossBars.add(new StandInBossBar(title));
        return bossBars.get(bossBars.size() - 1);
    }

    /**
     * Any size is accepted here; Bukkit throws IllegalArgumentException unless the size is a
     * multiple of 9 up to 54.
     */
    public Inventory createInventory(int size, Component title) { return new StandInInventory(size, title); }

    @Override
    public Scoreboard getMainScoreboard() { return mainScoreboard; }

    @Override
    public Scoreboard getNewScoreboard() { return new StandInScoreboard(); }

    // --- what players do ---
    public Player join(String name) {
        StandInPlayer player = new StandInPlayer(name, new Location(worlds.get(0), 0, 64, 0));
        players.put(player.getUniqueId(), player);
        log(name + " joined the game");
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        log(player.getName() + " left the game");
    }

    /** Runs a command line (without the slash) for the sender, as typed in chat or the console. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (command.info.get("permission") instanceof String permission && !sender.hasPermission(permission)) {
            // A permission-message set in plugin.yml is never used; Bukkit sends it instead of
            // this default.
            sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
            return false;
        }
        if (!command.plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            // With no usage declared this sends the text null; Bukkit sends nothing for an empty
            // usage.
            sender.sendMessage(String.valueOf(command.info.get("usage")).replace("<command>", words[0]));
        }
        return true;
    }

    /** A click on a raw slot of the player's open view; raw slots past the top inventory are the player's own. */
    public InventoryClickEvent click(Player player, int rawSlot, boolean rightClick) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, rightClick);
        callEvent(event);
        return event;
    }

    public boolean attack(LivingEntity damager, LivingEntity victim, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim);
        callEvent(event);
        if (event.isCancelled()) return false;
        // The damage applied is always the argument; nothing a handler sets on the event changes
        // it, unlike in Paper.
        victim.setHealth(Math.max(0, victim.getHealth() - damage));
        if (victim.getHealth() == 0) kill(victim, damager instanceof Player killer ? killer : null);
        return true;
    }

    public void kill(LivingEntity victim, Player killer) {
        StandInEntity entity = (StandInEntity) victim;
        entity.killer = killer;
        entity.setHealth(0);
        List<ItemStack> drops = new ArrayList<>();
        EntityDeathEvent event;
        if (victim instanceof StandInPlayer player) {
            Arrays.stream(player.getInventory().getContents()).filter(i -> i != null).forEach(drops::add);
            event = new PlayerDeathEvent(player, drops, 7, player.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
        } else {
            event = new EntityDeathEvent(victim, drops, 0);
        }
        callEvent(event);
        if (event instanceof PlayerDeathEvent death) {
            if (!death.getKeepInventory()) death.getEntity().getInventory().clear();
            if (death.getDeathMessage() != null) broadcastMessage(death.getDeathMessage());
        }
        ((StandInWorld) victim.getWorld()).droppedExp += event.getDroppedExp();
        drops.forEach(item -> victim.getWorld().dropItemNaturally(victim.getLocation(), item));
    }

    public void respawn(Player player) {
        StandInPlayer standIn = (StandInPlayer) player;
        // The event is fired after the move and its respawn location goes unused; Paper moves the
        // player to the event's respawn location.
        standIn.location = new Location(worlds.get(0), 0, 64, 0);
        standIn.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        callEvent(new PlayerRespawnEvent(player));
    }

    public void move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        callEvent(event);
        if (!event.isCancelled()) ((StandInPlayer) player).location = event.getTo();
    }

    public void portal(Player player, Location to) {
        PlayerPortalEvent event = new PlayerPortalEvent(player, player.getLocation());
        callEvent(event);
        // The player always lands at the argument; Paper sends the player to the event's
        // destination, which handlers may change.
        if (!event.isCancelled()) ((StandInPlayer) player).location = to;
    }

    public void interact(Player player, Action action) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        callEvent(new PlayerInteractEvent(player, action, hand.getType() == Material.AIR ? null : hand));
    }

    /** Breaks the block; its own drop is the block type itself in this stand-in. */
    public BlockBreakEvent breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        callEvent(event);
        if (event.isCancelled()) return event;
        if (event.isDropItems()) block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(block.getType()));
        ((StandInWorld) block.getWorld()).droppedExp += event.getExpToDrop();
        block.setType(Material.AIR);
        return event;
    }

    public boolean placeBlock(Player player, Block block, Material type) {
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        callEvent(event);
        // The block changes only after the event, so handlers see the old type; in Paper the block
        // is already placed when it fires.
        if (!event.isCancelled()) block.setType(type);
        return !event.isCancelled();
    }

    /** The player finishes the sign editor that openSign opened, with these lines. */
    public void writeSign(Player player, String... lines) {
        StandInPlayer standIn = (StandInPlayer) player;
        if (standIn.openSign == null) return;
        Block block = standIn.openSign.getBlock();
        standIn.openSign = null;
        String[] all = Arrays.copyOf(lines, 4);
        Arrays.setAll(all, i -> all[i] == null ? "" : all[i]);
        SignChangeEvent event = new SignChangeEvent(block, player, all);
        callEvent(event);
        // Only an oak sign takes the lines here; in Paper every sign type does.
        if (!event.isCancelled() && block.getType() == Material.OAK_SIGN) ((StandInBlock) block).lines = all;
    }
}
