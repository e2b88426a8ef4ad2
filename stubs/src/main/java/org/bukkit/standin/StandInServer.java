// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

/**
 * A plain host for one plug-in: it loads the plug-in from plugin.yml, ticks its scheduler, fires
 * its events and takes console lines (see the README) from standard input or from tests.
 */
public class StandInServer implements Server {
    private final File runFolder;
    private final PrintStream out;
    private final List<String> output = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final StandInScheduler scheduler = new StandInScheduler(e -> report("Task", e));
    private final StandInPluginManager pluginManager = new StandInPluginManager(e -> report("Event", e));
    private final StandInWorld world = new StandInWorld();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + strip(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    /** out may be null to keep the output only in getOutput(). */
    public StandInServer(File runFolder, PrintStream out) {
        this.runFolder = runFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static String strip(String text) {
        return text == null ? "" : text.replaceAll("\u00A7.", "");
    }

    void print(String line) {
        output.add(line);
        if (out != null) {
            out.println(line);
        }
    }

    private void report(String where, Throwable e) {
        errors.add(e);
        print(where + " handler threw " + e);
        e.printStackTrace();
    }

    public List<String> getOutput() {
        return output;
    }

    public List<Throwable> getErrors() {
        return errors;
    }

    public StandInWorld getWorld() {
        return world;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    public Logger createLogger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Loads the plug-in as a server does: plugin.yml names its main class and commands. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, settings) -> commands.put(command.toString().toLowerCase(Locale.ROOT),
                new PluginCommand(command.toString(), settings == null ? null : (String) ((Map<?, ?>) settings).get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(runFolder, "plugins/" + name));
        print("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    public void setOp(String name, boolean op) {
        if (op) {
            ops.add(name.toLowerCase(Locale.ROOT));
        } else {
            ops.remove(name.toLowerCase(Locale.ROOT));
        }
    }

    /** The online player with this name, ignoring case, or null. */
    public StandInPlayer getPlayer(String name) {
        // Only an exact name, ignoring case, matches here, whereas the real server's getPlayer
        // falls back to an online player whose name starts with the given text.
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    public List<StandInPlayer> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    /** One game tick: scheduled tasks, then potion effects and fire counting down. */
    public void tick() {
        scheduler.tick();
        world.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A player joins at 0.5, 64, 0.5; one who joined before comes back as the same player, with the same UUID. */
    public StandInPlayer join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), n -> new StandInPlayer(this, world, name, uuid));
        if (!player.isOnline()) {
            player.setOnline(true);
            world.addEntity(player);
            print(name + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        }
        return player;
    }

    public void quit(String name) {
        StandInPlayer player = getPlayer(name);
        if (player != null) {
            player.closeInventory();
            player.setOnline(false);
            world.removeEntity(player);
            print(name + " left the game");
        }
    }

    /** Runs a command line (without the slash) as the sender, as typed in chat or at the console. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        // Only commands declared in plugin.yml exist here, so built-in server commands such as
        // help, which a real server knows, are answered as unknown.
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            report("Command", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** The completions offered for a partly typed command line; the last word may be empty. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            return List.of();
        }
        String[] args = words.length == 1 ? new String[] {""} : Arrays.copyOfRange(words, 1, words.length);
        return command.tabComplete(sender, words[0], args);
    }

    /** A right click in the air with the held item (null for an empty hand). */
    public PlayerInteractEvent use(StandInPlayer player) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand());
        pluginManager.callEvent(event);
        return event;
    }

    /** A click on a slot of the player's open window; null when no window is open. */
    public InventoryClickEvent click(StandInPlayer player, int slot, ClickType click) {
        if (!player.hasWindowOpen()) {
            print("[" + player.getName() + "] has no window open");
            return null;
        }
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot, click);
        pluginManager.callEvent(event);
        return event;
    }

    /** One console line: a server action, a player's action, or a console command. */
    public void run(String line) {
        line = line.stripLeading();
        String[] w = line.trim().split("\\s+");
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "" -> { }
            case "join" -> join(w[1]);
            case "quit" -> quit(w[1]);
            case "op", "deop" -> {
                setOp(w[1], w[0].equalsIgnoreCase("op"));
                print("Made " + w[1] + (isOp(w[1]) ? " a server operator" : " no longer a server operator"));
            }
            case "summon" -> summon(w);
            case "entities" -> world.getEntities().forEach(e -> print(describe(e)));
            case "wait" -> tick(Integer.parseInt(w[1]));
            case "tasks" -> print(scheduler.getPendingTasks().size() + " tasks pending");
            case "block" -> print("block " + w[1] + " " + w[2] + " " + w[3] + ": "
                    + world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).getType());
            default -> {
                StandInPlayer player = getPlayer(w[0]);
                if (player != null && w.length > 1) {
                    playerAction(player, w, line.substring(w[0].length()).stripLeading());
                } else {
                    dispatch(console, line.trim());
                }
            }
        }
    }

    private void summon(String[] w) {
        Location at;
        if (w.length >= 5) {
            at = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        } else {
            List<StandInPlayer> online = getOnlinePlayers();
            at = online.isEmpty() ? new Location(world, 3.5, 64, 0.5) : online.get(0).getLocation().add(3, 0, 0);
        }
        print("Summoned " + describe(world.summon(w[1], at)));
    }

    private static String describe(StandInEntity entity) {
        String text = entity.getType() + " '" + strip(entity.getName()) + "' at " + entity.location;
        return entity instanceof StandInLiving
                ? text + " health " + ((StandInLiving) entity).getHealth() + "/" + ((StandInLiving) entity).getMaxHealth()
                : text;
    }

    private static String describe(int slot, ItemStack item) {
        StandInItemMeta meta = (StandInItemMeta) item.getItemMeta();
        return slot + ": " + item.getType() + " x" + item.getAmount()
                + (meta != null && meta.getDisplayName() != null ? " '" + strip(meta.getDisplayName()) + "'" : "")
                + (meta != null && meta.hasCustomModelData() ? " model " + meta.getCustomModelData() : "");
    }

    private void playerAction(StandInPlayer player, String[] w, String rest) {
        String tag = "[" + player.getName() + " " + w[1] + "] ";
        if (rest.startsWith("/")) {
            dispatch(player, rest.substring(1));
            return;
        }
        switch (w[1].toLowerCase(Locale.ROOT)) {
            case "tab" -> print(tag + String.join(", ", tabComplete(player, rest.substring(3).stripLeading().substring(1))));
            case "hold" -> player.setHeldSlot(Integer.parseInt(w[2]));
            case "sneak" -> player.setSneaking(w[2].equalsIgnoreCase("on"));
            case "use" -> use(player);
            case "click" -> click(player, Integer.parseInt(w[2]),
                    w.length > 3 ? ClickType.valueOf(w[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
            case "close" -> player.closeInventory();
            case "inv" -> printSlots(tag, player.getInventory());
            case "window" -> {
                print(tag + (player.hasWindowOpen() ? strip(player.getOpenInventory().getTitle()) : "no window open"));
                if (player.hasWindowOpen()) {
                    printSlots(tag, player.getOpenInventory().getTopInventory());
                }
            }
            case "status" -> {
                print(tag + "health " + player.getHealth() + "/" + player.getMaxHealth() + ", food " + player.getFoodLevel()
                        + ", saturation " + player.getSaturation() + ", flying " + player.isFlying() + ", at " + player.location);
                for (PotionEffect effect : player.getEffects().values()) {
                    print(tag + effect.getType() + " " + effect.getDuration() + " ticks, amplifier " + effect.getAmplifier());
                }
            }
            default -> print("Unknown action: " + w[1]);
        }
    }

    private void printSlots(String tag, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                print(tag + describe(slot, inventory.getItem(slot)));
            }
        }
    }

    /** Starts the server on the folder run/, ticking 20 times a second and reading console lines from standard input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("run"), System.out);
        server.loadPlugin();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long resumeAt = 0;
        while (true) {
            long started = System.nanoTime();
            // A real console has no wait command, but here later lines are held back until the
            // tick count reaches resumeAt while the server keeps ticking, so "wait 20" delays the
            // next lines by about one second at 20 ticks a second; lines are only taken between
            // ticks.
            while (server.scheduler.getCurrentTick() >= resumeAt && !lines.isEmpty()) {
                String line = lines.take();
                String[] w = line.trim().split("\\s+");
                // On a real server, stop disconnects the players before it shuts down, but here it
                // only calls the plug-in's onDisable and ends main, so no player leaves first.
                if (w[0].equalsIgnoreCase("stop")) {
                    server.disable();
                    return;
                }
                if (w[0].equalsIgnoreCase("wait")) {
                    resumeAt = server.scheduler.getCurrentTick() + Long.parseLong(w[1]);
                } else {
                    try {
                        server.run(line);
                    } catch (RuntimeException e) {
                        server.print("Could not run '" + line + "': " + e);
                    }
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - started) / 1_000_000));
        }
    }
}
