// Stand-in for the Paper/Spigot server, which can't be had here (see README): it loads the plugin
// from plugin.yml, delivers its events, runs its scheduled tasks on ticks and dispatches commands.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    /** What a plugin's constructor takes from the server, set just before the main class is created. */
    public record Loading(Server server, PluginDescriptionFile description, File dataFolder, Logger logger) {}

    public static Loading loading;

    private record Registered(Plugin plugin, Listener listener, Method method, EventHandler handler) {}

    private final File folder;
    public final List<World> worlds = new ArrayList<>();
    public final List<Player> players = new ArrayList<>();
    public final List<Bar> bars = new ArrayList<>();
    /** The plugins' log lines, as the console shows them. */
    public final List<String> log = new ArrayList<>();
    public final Console console = new Console();
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public StandInServer(File folder) { this.folder = folder; }

    public StandInWorld addWorld() {
        StandInWorld world = new StandInWorld(this);
        worlds.add(world);
        return world;
    }

    /** Loads and enables the plugin that the plugin.yml on the class path names. */
    public Plugin load() throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        String name = description.getName();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { print(log, "[" + name + "] " + record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        loading = new Loading(this, description, new File(folder, "plugins/" + name), logger);
        Plugin plugin = (Plugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    private static void print(List<String> record, String line) {
        record.add(line);
        System.out.println(line);
    }

    // ─── Events ──────────────────────────────────────────────────────────────

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned; Bukkit also registers non-public handler methods
        // declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) handlers.add(new Registered(plugin, listener, method, handler));
        }
        handlers.sort(Comparator.comparing(registered -> registered.handler().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Registered registered : new ArrayList<>(handlers)) {
            if (!registered.method().getParameterTypes()[0].isInstance(event)) continue;
            if (registered.handler().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (ReflectiveOperationException e) {
                // A handler that throws stops delivery and reaches the caller wrapped; Bukkit logs
                // the error and goes on with the other handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // onDisable runs even for a plugin already disabled; Bukkit disables only an enabled
        // plugin.
        plugin.onDisable();
        handlers.removeIf(registered -> registered.plugin() == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
        plugins.remove(plugin);
    }

    // ─── Scheduler ───────────────────────────────────────────────────────────

    public final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.next = currentTick + Math.max(1, delay);
        }

        @Override public void cancel() { tasks.remove(this); }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** Advances the server by the given number of ticks, running each task that falls due. */
    public void tick(long count) {
        for (long i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next != currentTick || !tasks.contains(task)) continue;
                if (task.period > 0) task.next += task.period; else tasks.remove(task);
                task.runnable.run();
            }
        }
    }

    // ─── Server ──────────────────────────────────────────────────────────────

    public final class Bar implements BossBar {
        public final BarStyle style;
        private final String title;
        private final BarColor color;
        private final List<Player> viewers = new ArrayList<>();
        private double progress = 1.0;
        private boolean visible = true;

        private Bar(String title, BarColor color, BarStyle style) {
            this.title = title;
            this.color = color;
            this.style = style;
        }

        @Override public void addPlayer(Player player) { if (!viewers.contains(player)) viewers.add(player); }
        @Override public void removeAll() { viewers.clear(); }
        @Override public void setVisible(boolean visible) { this.visible = visible; }

        @Override
        public void setProgress(double progress) {
            if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0");
            this.progress = progress;
        }

        @Override public String getTitle() { return title; }
        @Override public BarColor getColor() { return color; }
        @Override public double getProgress() { return progress; }
        @Override public boolean isVisible() { return visible; }
        @Override public List<Player> getPlayers() { return viewers; }
    }

    public final class Console implements ConsoleCommandSender {
        public final List<String> messages = new ArrayList<>();

        @Override public boolean hasPermission(String name) { return true; }
        @Override public void sendMessage(String message) { print(messages, message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public Server getServer() { return StandInServer.this; }
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        Bar bar = new Bar(title, color, style);
        bars.add(bar);
        return bar;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        for (Plugin plugin : plugins) {
            // Only command names are matched; plugin.yml aliases and permission checks are not
            // applied as Bukkit does.
            Map<String, Object> command = plugin.getDescription().getCommands().get(words[0].toLowerCase());
            if (command == null) continue;
            // A missing usage becomes the text "null" and <command> is not replaced; Bukkit fills
            // in the label and sends nothing for an empty usage.
            String usage = String.valueOf(command.get("usage"));
            Command cmd = new Command(words[0].toLowerCase(), String.valueOf(command.get("description")), usage, List.of()) {};
            if (!plugin.onCommand(sender, cmd, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(usage);
            }
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public int broadcastMessage(String message) {
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return players; }
    @Override public List<World> getWorlds() { return worlds; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
}
