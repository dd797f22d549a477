/*
 * Bootstraps the plugin on a Bukkit server. It holds the single static instance, loads the config
 * and menu files, opens the SQLite backend, hooks optional integrations, and registers listeners
 * and the playerprofile command. Other classes reach shared state through getInstance() and the
 * getters, so instance must be set before anything that calls getInstance() is built. On disable
 * it saves every online player and closes the backend. Optional integrations live in nullable
 * fields, and the exist methods report whether each one is present.
 */
package com.eldalin.playerprofile;

import com.eldalin.playerprofile.commands.Command;
import com.eldalin.playerprofile.data.PlayerData;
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
import com.eldalin.playerprofile.providers.ItemsAdder;
import com.eldalin.playerprofile.providers.MagicCosmetics;
import com.eldalin.playerprofile.providers.Oraxen;
import com.eldalin.playerprofile.providers.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerProfile extends JavaPlugin {

    /**
     * Set at the start of onEnable and cleared in onDisable, so getInstance() returns null outside
     * that span.
     */
    private static PlayerProfile instance;
    private SQL sql;
    private FileCreator config;
    private PlaceholderAPI placeholderAPI;
    private ItemsAdder itemsAdder;
    private Oraxen oraxen;
    private MenuLoader menuLoader;
    private MagicCosmetics magicCosmetics;
    /**
     * Copied from the offline-players config key during onEnable; it decides whether stored
     * players are loaded at startup.
     */
    private boolean offlinePlayers;
    private FileMenus menus;
    /**
     * Read from shift-rc-open-profile after loadNewMessages has written its default, so it is true
     * unless the config says otherwise.
     */
    private boolean shiftOpenProfile;

    @Override
    public void onEnable() {
        // Plugin startup logic
        instance = this;
        config = new FileCreator(this, "config");
        loadNewMessages();
        menus = new FileMenus();
        // SQLite is a subclass of SQL, whose constructor reads getInstance(); this is why instance
        // is assigned at the top of onEnable.
        sql = new SQLite();
        // The ItemsAdder hook must be set before registerListeners, which checks existItemsAdder()
        // to decide whether to register ItemsAdderListener.
        if(getServer().getPluginManager().getPlugin("ItemsAdder") != null){
            setItemsAdder(new ItemsAdder());
        }
        registerListeners();
        registerCommands();
        // Creates a PlayerData entry for each player already online when the plugin enables, such
        // as after a reload.
        for(Player player: getServer().getOnlinePlayers()){
            PlayerData.getPlayer(player);
        }
        offlinePlayers = getConfig().getBoolean("offline-players");
        // Startup loading of stored players is skipped when ItemsAdder is present or
        // offline-players is false; loadPlayersAsync runs only when neither applies.
        if(existItemsAdder()) return;
        if(!offlinePlayers) return;
        sql.loadPlayersAsync();
    }

    /**
     * Writes each missing key with its default and leaves existing values untouched, so edits in
     * the file survive. The file is saved once at the end, even when nothing changed.
     */
    private void loadNewMessages(){
        if(!config.contains("shift-rc-open-profile")){
            config.set("shift-rc-open-profile", true);
        }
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
        if(getSql() != null){
            // Players are saved before disconnect() so the backend is still open for each write.
            for(Player player: getServer().getOnlinePlayers()){
                sql.savePlayerSync(player);
            }
            getSql().disconnect();
        }
        instance = null;
    }

    private void registerListeners(){
        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new JoinListener(), this);
        pluginManager.registerEvents(new QuitListener(), this);
        pluginManager.registerEvents(new InventoryListener(), this);
        pluginManager.registerEvents(new PlayerInteractListener(this), this);
        pluginManager.registerEvents(new ServerLoadedListener(), this);
        if(existItemsAdder()){
            pluginManager.registerEvents(new ItemsAdderListener(), this);
        }
    }

    private void registerCommands(){
        // getCommand returns null if playerprofile is not declared in the plugin descriptor. Two
        // separate Command objects serve as executor and tab completer, so state kept in one is
        // not seen by the other.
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
     * Overrides JavaPlugin.getConfig with the plugin's own FileCreator, so every caller of
     * getConfig(), including onEnable, reads the file loaded here rather than Bukkit's default
     * config.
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
     * The exist methods test only for null: a hook counts as present once its setter has given it
     * a value.
     */
    public boolean existItemsAdder(){
        return itemsAdder != null;
    }

    public boolean existPlaceholderAPI(){
        return placeholderAPI != null;
    }

    public MagicCosmetics getMagicCosmetics() {
        return magicCosmetics;
    }

    public boolean existMagicCosmetics(){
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

    public boolean existOraxen(){
        return oraxen != null;
    }
}
