/** Stand-in server core (no registry serves a Minecraft server): loads the plug-in from its jar and
 * plugin.yml, enables it, lets players join and quit, dispatches commands and ticks the scheduler.
 * Each version is a subclass org.bukkit.craftbukkit.<version>.CraftServer, so plug-ins read the version
 * from the server's package name as they do on a real server. */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;
import io.th0rgal.oraxen.api.events.OraxenItemsLoadedEvent;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final File root;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final StandInPluginManager pluginManager = new StandInPluginManager(logger);
    private final StandInScheduler scheduler = new StandInScheduler(logger);
    private final StandInConsole console = new StandInConsole();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> userCache = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private final List<JavaPlugin> loaded = new ArrayList<>();
    private final List<File> jars = new ArrayList<>();

    public StandInServer(File root) {
        this.root = root;
        worlds.add(createWorld("world"));
        loadUserCache();
    }

    /**
     * Starts the server of one version (e.g. "v1_20_R1") in the folder root, with the other plug-ins
     * named in presentPlugins present, loads and enables the plug-in jar, then fires ServerLoadEvent and
     * the load events of ItemsAdder and Oraxen when they are present.
     */
    public static StandInServer start(String version, File root, File pluginJar, Collection<String> presentPlugins) throws Exception {
        StandInServer server = (StandInServer) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer")
                .getConstructor(File.class).newInstance(root);
        Bukkit.setServer(server);
        for (String name : presentPlugins) server.pluginManager.addPlugin(new StandInPlugin(name, server));
        server.jars.add(pluginJar);
        server.loadPlugins();
        server.pluginManager.callEvent(new ServerLoadEvent(ServerLoadEvent.LoadType.STARTUP));
        if (presentPlugins.contains("ItemsAdder"))
            server.pluginManager.callEvent(new ItemsAdderLoadDataEvent(ItemsAdderLoadDataEvent.Cause.FIRST_LOAD));
        if (presentPlugins.contains("Oraxen")) server.pluginManager.callEvent(new OraxenItemsLoadedEvent());
        server.tick();
        return server;
    }

    /** Loads each plug-in jar, registers its commands and enables it. */
    private void loadPlugins() throws Exception {
        for (File jar : jars) {
            JavaPlugin plugin = JavaPluginLoader.load(this, jar, new File(root, "plugins"));
            loaded.add(plugin);
            pluginManager.addPlugin(plugin);
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                Object usage = command.getValue().get("usage");
                // Only the command's own name from plugin.yml is registered here, so its aliases
                // and the "plugin:command" form that a real server also accepts are unknown to
                // getPluginCommand and dispatchCommand.
                commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), usage == null ? null : usage.toString(), plugin));
            }
            plugin.onLoad();
            pluginManager.enablePlugin(plugin);
        }
    }

    /** As /reload: the plug-ins are disabled and unloaded, a tick passes, then they are loaded from their jars
     * again and enabled, with the players still online. */
    public void reload() throws Exception {
        for (JavaPlugin plugin : loaded) pluginManager.disablePlugin(plugin);
        tick();
        awaitAsync();
        for (JavaPlugin plugin : loaded) JavaPluginLoader.unload(plugin);
        loaded.clear();
        loadPlugins();
        pluginManager.callEvent(new ServerLoadEvent(ServerLoadEvent.LoadType.RELOAD));
        tick();
    }

    protected StandInPlayer createPlayer(String name, UUID id) {
        return new StandInPlayer(this, name, id);
    }

    protected StandInWorld createWorld(String name) {
        return new StandInWorld(name);
    }

    /** A player joins, with the UUID an offline-mode server gives that name. */
    public StandInPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = createPlayer(name, id);
        synchronized (this) {
            online.put(id, player);
            userCache.put(id, name);
        }
        saveUserCache();
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The open view closes, PlayerQuitEvent runs while the player is still online, then the player leaves. */
    public void quit(Player player) {
        StandInPlayer leaving = (StandInPlayer) player;
        leaving.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(leaving));
        synchronized (this) {
            online.remove(leaving.getUniqueId());
        }
        leaving.onQuit();
    }

    /** One server tick: the main-thread tasks, then each player's network. */
    public void tick() {
        scheduler.tick();
        for (StandInPlayer player : onlineList()) player.onTick();
    }

    public void awaitAsync() {
        scheduler.awaitAsync();
    }

    /** Disables the plug-ins (players still online), waits for their tasks, then lets the players go. */
    public void stop() {
        for (JavaPlugin plugin : loaded) pluginManager.disablePlugin(plugin);
        scheduler.shutdown();
        for (StandInPlayer player : onlineList()) {
            synchronized (this) {
                online.remove(player.getUniqueId());
            }
            player.onQuit();
        }
        for (JavaPlugin plugin : loaded) {
            try {
                JavaPluginLoader.unload(plugin);
            } catch (IOException e) {
                logger.warning("Could not close " + plugin.getName() + ": " + e);
            }
        }
        Bukkit.setServer(null);
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) return new ArrayList<>();
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + command.getPlugin().getName(), t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    private synchronized List<StandInPlayer> onlineList() {
        return new ArrayList<>(online.values());
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A new snapshot list is returned on each call, unlike CraftServer, whose collection is an
        // unmodifiable live view. Here players who join or quit afterwards do not show in a list
        // already fetched.
        return onlineList();
    }

    @Override
    public synchronized OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer player = online.get(id);
        return player != null ? player : new StandInOfflinePlayer(this, id);
    }

    @Override
    public synchronized Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public synchronized Player getPlayerExact(String name) {
        for (StandInPlayer player : online.values()) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** The name last seen for a UUID, kept in usercache.yml across restarts; null when never seen. */
    public synchronized String getCachedName(UUID id) {
        return userCache.get(id);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        return new StandInInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public StandInConsole getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public List<World> getWorlds() {
        // The server's own list is returned, so a caller that changes it changes the server's
        // worlds, unlike CraftServer, which hands out a new copy on each call.
        return worlds;
    }

    public File getRoot() {
        return root;
    }

    @SuppressWarnings("unchecked")
    private void loadUserCache() {
        File file = new File(root, "usercache.yml");
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            Map<String, Object> map = new Yaml().load(in);
            if (map != null) map.forEach((id, name) -> userCache.put(UUID.fromString(id), String.valueOf(name)));
        } catch (IOException e) {
            logger.warning("Could not read the user cache: " + e);
        }
    }

    private synchronized void saveUserCache() {
        Map<String, String> map = new LinkedHashMap<>();
        userCache.forEach((id, name) -> map.put(id.toString(), name));
        root.mkdirs();
        try (Writer out = new FileWriter(new File(root, "usercache.yml"), StandardCharsets.UTF_8)) {
            new Yaml().dump(map, out);
        } catch (IOException e) {
            logger.warning("Could not write the user cache: " + e);
        }
    }
}
