// The stand-in server: a small working host for Bukkit plug-ins. It loads plug-in jars, runs
// their commands, ticks their tasks, and turns console lines into what players' clients do.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;

public final class StandInServer implements Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PrintStream out;
    private final SimplePluginManager pluginManager;
    private final StandInScheduler scheduler;
    private final StandInConsole console;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new LinkedHashMap<>();
    private final Thread primaryThread = Thread.currentThread();

    public StandInServer(File root, PrintStream out) {
        this.out = out;
        for (Handler handler : logger.getHandlers()) {
            if (handler instanceof OutHandler) {
                logger.removeHandler(handler);
            }
        }
        logger.setUseParentHandlers(false);
        logger.addHandler(new OutHandler(out));
        Bukkit.setServer(this);
        this.pluginManager = new SimplePluginManager(this, new File(root, "plugins"));
        this.scheduler = new StandInScheduler(logger);
        this.console = new StandInConsole(this, out);
        worlds.add(new StandInWorld(this, "world"));
    }

    private static final class OutHandler extends Handler {
        private final PrintStream out;
        private final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");

        OutHandler(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void publish(LogRecord record) {
            out.println("[" + time.format(new Date(record.getMillis())) + " " + record.getLevel() + "]: "
                    + ChatColor.stripColor(record.getMessage()));
            if (record.getThrown() != null) {
                record.getThrown().printStackTrace(out);
            }
        }

        @Override
        public void flush() {
            out.flush();
        }

        @Override
        public void close() {
        }
    }

    /** Loads each jar as a plug-in, then enables them all in the order given. */
    public void loadAndEnable(List<File> jars) {
        List<Plugin> loaded = new ArrayList<>();
        for (File jar : jars) {
            try {
                loaded.add(pluginManager.loadPlugin(jar));
            } catch (InvalidPluginException e) {
                logger.log(Level.SEVERE, "Could not load '" + jar + "'", e);
            }
        }
        for (Plugin plugin : loaded) {
            pluginManager.enablePlugin(plugin);
        }
        logger.info("Done! " + loaded.size() + " plugin(s) enabled");
    }

    /** Runs one line typed at the console; false once the line was "stop". */
    public boolean runConsoleLine(String line) {
        String[] words = line.trim().split("\\s+");
        String rest = words.length > 2 ? line.trim().split("\\s+", 3)[2] : "";
        switch (words[0]) {
            case "":
                return true;
            case "stop":
                stop();
                return false;
            case "join":
                if (words.length == 2) {
                    join(words[1]);
                    return true;
                }
                break;
            case "quit":
            case "move":
            case "chat":
            case "cmd":
                if (words.length < 2) {
                    break;
                }
                StandInPlayer player = players.get(words[1].toLowerCase());
                if (player == null) {
                    out.println("No player " + words[1] + " is online");
                } else if (words[0].equals("quit")) {
                    disconnect(player, null);
                } else if (words[0].equals("chat")) {
                    chat(player, rest);
                } else if (words[0].equals("cmd")) {
                    dispatchCommand(player, rest);
                } else if (words.length == 5) {
                    move(player, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                            Double.parseDouble(words[4]));
                } else {
                    break;
                }
                return true;
            default:
                dispatchCommand(console, line.trim());
                return true;
        }
        out.println("Usage: join NAME | quit NAME | move NAME X Y Z | chat NAME TEXT | cmd NAME COMMAND | stop");
        return true;
    }

    /** A client logs in: the login event may refuse him; else he joins at the spawn of the world. */
    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(this, out, name, worlds.get(0).getSpawnLocation());
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            player.setKickMessage(login.getKickMessage());
            logger.info(name + " was refused: " + ChatColor.stripColor(login.getKickMessage()));
            return player;
        }
        players.put(name.toLowerCase(), player);
        knownNames.put(player.getUniqueId(), name);
        player.setOnline(true);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null) {
            broadcastMessage(join.getJoinMessage());
        }
        return player;
    }

    /** A player leaves, by quitting or being kicked. */
    void disconnect(StandInPlayer player, String kickMessage) {
        if (!player.isOnline()) {
            return;
        }
        if (kickMessage != null) {
            logger.info(player.getName() + " was kicked: " + ChatColor.stripColor(kickMessage));
        }
        PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(quit);
        players.remove(player.getName().toLowerCase());
        player.setOnline(false);
        if (quit.getQuitMessage() != null) {
            broadcastMessage(quit.getQuitMessage());
        }
    }

    /**
     * A client moves its player: he stands at the new place while the move event runs; a cancelled
     * move puts him back where he was, and a handler's teleport wins over the move.
     */
    public void move(StandInPlayer player, double x, double y, double z) {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        player.setLocation(to);
        int teleports = player.getTeleportCount();
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to.clone());
        pluginManager.callEvent(event);
        if (player.getTeleportCount() == teleports) {
            player.setLocation(event.isCancelled() ? from : event.getTo());
        }
    }

    /** A client sends a chat line: a leading slash runs a command, else the line goes to everyone. */
    void chat(StandInPlayer player, String message) {
        if (message.startsWith("/")) {
            dispatchCommand(player, message.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message,
                new LinkedHashSet<Player>(players.values()));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            logger.info(text);
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(text);
            }
        }
    }

    public void tick() {
        scheduler.tick();
    }

    public void stop() {
        logger.info("Stopping server");
        for (StandInPlayer player : new ArrayList<>(players.values())) {
            disconnect(player, "Server closed");
        }
        pluginManager.disablePlugins();
    }

    public Logger getLogger() {
        return logger;
    }

    /** The host's version string, as Bukkit gives it: implementation, then the game version. */
    public String getVersion() {
        return "git-StandIn (MC: 1.8.8)";
    }

    /** Whether the calling thread is the server thread, the one that made the server and ticks it. */
    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    public StandInScheduler getScheduler() {
        return scheduler;
    }

    public Collection<StandInPlayer> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    public StandInPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    public int broadcastMessage(String message) {
        console.sendMessage(message);
        for (StandInPlayer player : players.values()) {
            player.sendMessage(message);
        }
        return players.size();
    }

    /** Sends the message to the console and to each player who has the permission. */
    public int broadcast(String message, String permission) {
        console.sendMessage(message);
        int count = 0;
        for (StandInPlayer player : players.values()) {
            if (player.hasPermission(permission)) {
                player.sendMessage(message);
                count++;
            }
        }
        return count;
    }

    /** Every player who has joined: the online ones and those known by the name they last joined with. */
    public OfflinePlayer[] getOfflinePlayers() {
        List<OfflinePlayer> all = new ArrayList<>();
        for (UUID id : knownNames.keySet()) {
            all.add(getOfflinePlayer(id));
        }
        return all.toArray(new OfflinePlayer[0]);
    }

    /** The player with the id: the online one, else one known by the name he last joined with (null if never seen). */
    public OfflinePlayer getOfflinePlayer(final UUID id) {
        Player online = getPlayer(id);
        if (online != null) {
            return online;
        }
        return new OfflinePlayer() {
            public String getName() {
                return knownNames.get(id);
            }

            public UUID getUniqueId() {
                return id;
            }

            public boolean isOnline() {
                return false;
            }

            public Player getPlayer() {
                return null;
            }
        };
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    public StandInConsole getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.startsWith("/") ? commandLine.substring(1).split(" ") : commandLine.split(" ");
        PluginCommand command = pluginManager.getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (CommandException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    public PluginCommand getPluginCommand(String name) {
        return pluginManager.getPluginCommand(name);
    }
}
