/*
 * Main class of a Bukkit plugin. On enable it loads the config and status files and adds any
 * missing message keys. It then picks the packet handler for the running server version and stops
 * early if none matches; otherwise it picks the database and hooks ItemsAdder and Oraxen when
 * those plugins are loaded. It registers listeners and commands, prepares players who are already
 * online, and may load stored players in the background. Other classes reach this shared state
 * through the static getInstance, which is null before onEnable and again after onDisable.
 */
package com.eldalin.playerprofile;

import com.eldalin.playerprofile.api.INMSHandler;
import com.eldalin.playerprofile.commands.Command;
import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.database.DatabaseType;
import com.eldalin.playerprofile.database.MySQL;
import com.eldalin.playerprofile.database.SQL;
import com.eldalin.playerprofile.database.SQLite;
import com.eldalin.playerprofile.files.FileCreator;
import com.eldalin.playerprofile.files.FileMenus;
import com.eldalin.playerprofile.inventories.MenuLoader;
import com.eldalin.playerprofile.listeners.InventoryListener;
import com.eldalin.playerprofile.listeners.ItemsAdderListener;
import com.eldalin.playerprofile.listeners.JoinListener;
import com.eldalin.playerprofile.listeners.PlayerInteractListener;
import com.eldalin.playerprofile.listeners.QuitListener;
import com.eldalin.playerprofile.listeners.ServerLoadedListener;
import com.eldalin.playerprofile.nms.v1_16_R3.NMSHandler_v1_16_R3;
import com.eldalin.playerprofile.nms.v1_17_R1.NMSHandler_v1_17_R1;
import com.eldalin.playerprofile.nms.v1_18_R1.NMSHandler_v1_18_R1;
import com.eldalin.playerprofile.nms.v1_18_R2.NMSHandler_v1_18_R2;
import com.eldalin.playerprofile.nms.v1_19_R1.NMSHandler_v1_19_R1;
import com.eldalin.playerprofile.nms.v1_19_R2.NMSHandler_v1_19_R2;
import com.eldalin.playerprofile.nms.v1_19_R3.NMSHandler_v1_19_R3;
import com.eldalin.playerprofile.nms.v1_20_R1.NMSHandler_v1_20_R1;
import com.eldalin.playerprofile.providers.ItemsAdder;
import com.eldalin.playerprofile.providers.MagicCosmetics;
import com.eldalin.playerprofile.providers.Oraxen;
import com.eldalin.playerprofile.providers.PlaceholderAPI;
import com.eldalin.playerprofile.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerProfile extends JavaPlugin {

    /**
     * Set first thing in onEnable so that code run later in startup, such as the PlayerData
     * constructor, can already reach the plugin; cleared in onDisable.
     */
    private static PlayerProfile instance;
    private SQL sql;
    private FileCreator config;
    private FileCreator status;
    private FileCreator titleMenus;
    /**
     * Assigned only through setPlaceholderAPI; onEnable never sets it, so it stays null until
     * something else calls the setter.
     */
    private PlaceholderAPI placeholderAPI;
    private ItemsAdder itemsAdder;
    private Oraxen oraxen;
    private MenuLoader menuLoader;
    private MagicCosmetics magicCosmetics;
    /**
     * Copied from the "offline-players" key of the plugin's own config file; together with the
     * ItemsAdder check it decides whether stored players are loaded at enable.
     */
    private boolean offlinePlayers;
    private FileMenus menus;
    // Should you open profile by shift right click?
    private boolean shiftOpenProfile;
    /**
     * Read from the "default-status" key of the status file; every new PlayerData copies it as its
     * starting status.
     */
    private String defaultStatus;
    private INMSHandler nmsHandler;

    @Override
    public void onEnable() {
        // Plugin startup logic
        instance = this;
        config = new FileCreator(this, "config");
        status = new FileCreator(this, "status");
        // Runs before the version check, so the missing message keys are written and saved even
        // when the server version turns out to be unsupported.
        loadNewMessages();
        // When this returns false, the plugin has already been disabled and the fields set below
        // (menus, sql, hooks) stay null, which is why onDisable checks for null.
        if(!loadNMS()) return;
        menus = new FileMenus();
        setupDatabase();
        // getPlugin returns non-null whenever a plugin with that name is loaded, so the hook
        // object is created only in that case.
        if(getServer().getPluginManager().getPlugin("ItemsAdder") != null){
            setItemsAdder(new ItemsAdder());
        }
        if(getServer().getPluginManager().getPlugin("Oraxen") != null){
            oraxen = new Oraxen();
            oraxen.register();
        }
        // Must come after the ItemsAdder hook is set, because registerListeners adds
        // ItemsAdderListener only when existItemsAdder is true.
        registerListeners();
        registerCommands();
        // Read before the loop below, because each new PlayerData starts from the default status.
        defaultStatus = status.getString("default-status");
        // Covers players who are already online when the plugin enables, such as after a reload;
        // they get no join event, so their data and packet handler are set up here.
        for(Player player : getServer().getOnlinePlayers()) {
            PlayerData.getPlayer(player);
            nmsHandler.injectPlayer(player);
        }
        // getConfig is overridden below, so this reads the plugin's FileCreator config, not
        // Bukkit's default config.
        offlinePlayers = getConfig().getBoolean("offline-players");
        // prevent loading players if ItemsAdder is running
        if(existItemsAdder()) return;
        if(!offlinePlayers) return;
        // Reached only when offline-players is true and no ItemsAdder hook exists.
        sql.loadPlayersAsync();

    }

    /**
     * Picks the SQL backend. If the config has no database section, it writes default connection
     * values and falls back to SQLite. Otherwise the type is matched case-insensitively, so
     * "mysql" and "MySQL" both select MYSQL. An unrecognised name makes valueOf throw; it is
     * logged and SQLite is used.
     */
    private void setupDatabase() {
        if(!config.contains("database")){
            config.set("database.type", "sqlite");
            config.set("database.host", "127.0.0.1");
            config.set("database.port", "3306");
            config.set("database.user", "root");
            config.set("database.password", "password");
            config.set("database.table", "players");
            config.set("database.database_name", "playerprofile");
            config.save();
            // On the first run the defaults are saved, but the connection details are not read
            // back; SQLite is used directly.
            sql = new SQLite();
            return;
        }
        String type = config.getString("database.type");
        try{
            DatabaseType databaseType = DatabaseType.valueOf(type.toUpperCase());
            switch (databaseType){
                case SQLITE:
                    sql = new SQLite();
                    break;
                case MYSQL:
                    sql = new MySQL();
                    break;
                // Reached only if DatabaseType has constants other than SQLITE and MYSQL; in that
                // case sql is left null.
                default:
                    getLogger().warning("No database of type '" + type + "' has been detected.");
                    break;
            }
        } catch (IllegalArgumentException exception){
            getLogger().warning("No database of type '" + type + "' has been detected, SQLite is used.");
            sql = new SQLite();
        }
    }

    private boolean loadNMS() {
        getLogger().info("Detected server version: " + Utils.getVersion());
        // The version string must match one of these cases exactly; any other value leaves
        // nmsHandler null and triggers the disable branch below.
        switch (Utils.getVersion()){
            case "v1_16_R3":
                nmsHandler = new NMSHandler_v1_16_R3();
                break;
            case "v1_17_R1":
                nmsHandler = new NMSHandler_v1_17_R1();
                break;
            case "v1_18_R1":
                nmsHandler = new NMSHandler_v1_18_R1();
                break;
            case "v1_18_R2":
                nmsHandler = new NMSHandler_v1_18_R2();
                break;
            case "v1_19_R1":
                nmsHandler = new NMSHandler_v1_19_R1();
                break;
            case "v1_19_R2":
                nmsHandler = new NMSHandler_v1_19_R2();
                break;
            case "v1_19_R3":
                nmsHandler = new NMSHandler_v1_19_R3();
                break;
            case "v1_20_R1":
                nmsHandler = new NMSHandler_v1_20_R1();
                break;
        }
        if(nmsHandler == null){
            getLogger().severe("Your server version is not supported!");
            getLogger().severe("Please contact the developer to add support for your server version!");
            getLogger().severe("Discord Dev: ExampleDev#0000");
            getLogger().severe("The plugin will be disabled!");
            // Disabling from inside onEnable makes Bukkit run onDisable while sql and nmsHandler
            // may still be null.
            getServer().getPluginManager().disablePlugin(this);
            return false;
        }
        return true;
    }

    /**
     * Each key is written only if it is absent, so values edited by users are kept. The file is
     * saved every time.
     */
    private void loadNewMessages() {
        if(!config.contains("shift-rc-open-profile")){
            config.set("shift-rc-open-profile", true);
        }
        // Read after the default is written, so on a first run this is true.
        shiftOpenProfile = config.getBoolean("shift-rc-open-profile");
        if(!config.contains("messages.player-profile-not-public")){
            config.set("messages.player-profile-not-public", "&4The profile of the player you are trying to access is private.");
        }
        if(!config.contains("messages.profile-mode-toggle.private")){
            config.set("messages.profile-mode-toggle.private", "&cYour profile is now private, no one but you will be able to see it!");
        }
        if(!config.contains("messages.profile-mode-toggle.public")){
            config.set("messages.profile-mode-toggle.public", "&aNow your profile is public, everyone can see it.");
        }
        config.save();
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        if(getSql() != null)
            sql.savePlayers();
        // Takes the packet handler out of each online player's connection, so that an enable
        // after a reload can put it back in.
        if(nmsHandler != null)
            for(Player player : getServer().getOnlinePlayers()) nmsHandler.removePlayer(player);
        instance = null;
    }

    private void registerListeners(){
        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new JoinListener(), this);
        pluginManager.registerEvents(new QuitListener(), this);
        pluginManager.registerEvents(new InventoryListener(), this);
        pluginManager.registerEvents(new PlayerInteractListener(this), this);
        pluginManager.registerEvents(new ServerLoadedListener(), this);
        if(existItemsAdder())
            pluginManager.registerEvents(new ItemsAdderListener(), this);
    }

    private void registerCommands(){
        // The executor and the tab completer are two separate Command instances, so no instance
        // state is shared between them.
        getCommand("playerprofile").setExecutor(new Command());
        getCommand("playerprofile").setTabCompleter(new Command());
    }

    public static PlayerProfile getInstance() {
        return instance;
    }

    public SQL getSql() {
        return sql;
    }

    /**
     * The covariant return type means FileCreator must be a subtype of Bukkit's FileConfiguration.
     * Callers of getConfig, including onEnable, get the file loaded in onEnable rather than
     * Bukkit's default config.yml.
     */
    @Override
    public FileCreator getConfig() {
        return config;
    }

    public FileMenus getMenus() {
        return menus;
    }

    public PlaceholderAPI getPlaceholderAPI() {
        return placeholderAPI;
    }

    public ItemsAdder getItemsAdder() {
        return itemsAdder;
    }

    /**
     * True once onEnable has created the ItemsAdder hook or setItemsAdder was given a non-null
     * value.
     */
    public boolean existItemsAdder() {
        return itemsAdder != null;
    }

    public boolean existPlaceholderAPI() {
        return placeholderAPI != null;
    }

    public MagicCosmetics getMagicCosmetics() {
        return magicCosmetics;
    }

    /**
     * Depends only on setMagicCosmetics, because onEnable never creates this hook.
     */
    public boolean existMagicCosmetics() {
        return magicCosmetics != null;
    }

    public MenuLoader getMenuLoader() {
        return menuLoader;
    }

    public void setItemsAdder(ItemsAdder itemsAdder) {
        this.itemsAdder = itemsAdder;
    }

    public void setMagicCosmetics(MagicCosmetics magicCosmetics) {
        this.magicCosmetics = magicCosmetics;
    }

    public void setPlaceholderAPI(PlaceholderAPI placeholderAPI) {
        this.placeholderAPI = placeholderAPI;
    }

    public void setMenuLoader(MenuLoader menuLoader) {
        this.menuLoader = menuLoader;
    }

    public boolean isOfflinePlayers() {
        return offlinePlayers;
    }

    public void setOfflinePlayers(boolean offlinePlayers) {
        this.offlinePlayers = offlinePlayers;
    }

    public boolean isShiftOpenProfile() {
        return shiftOpenProfile;
    }

    public void setShiftOpenProfile(boolean shiftOpenProfile) {
        this.shiftOpenProfile = shiftOpenProfile;
    }

    public Oraxen getOraxen() {
        return oraxen;
    }

    /**
     * True only when the Oraxen plugin was loaded at enable time, because this class assigns
     * oraxen only in onEnable.
     */
    public boolean existOraxen() {
        return oraxen != null;
    }

    public String getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(String defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public FileCreator getStatus() {
        return status;
    }

    public FileCreator getTitleMenus() {
        return titleMenus;
    }

    public INMSHandler getNmsHandler() {
        return nmsHandler;
    }

    /**
     * Replacing the handler after enable leaves players who were injected by the old handler
     * attached to it; onDisable removes players only through the current handler.
     */
    public void setNmsHandler(INMSHandler nmsHandler) {
        this.nmsHandler = nmsHandler;
    }
}
