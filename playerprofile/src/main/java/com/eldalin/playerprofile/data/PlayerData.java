/*
 * Per-player profile state (visibility, status, equipment and menus) kept in two static
 * registries: players, keyed by UUID, and allPlayers, which maps names to UUIDs. getPlayer creates
 * entries for online players, and addOfflinePlayer creates them from a UUID string and a name.
 * Both return the existing entry when the UUID is already present. Lookups by name go through
 * allPlayers and then players. Each new entry copies the plugin's default status, so the plugin
 * instance must exist and that status must already be read.
 */
package com.eldalin.playerprofile.data;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.inventories.ChangeStatusMenu;
import com.eldalin.playerprofile.inventories.Menu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerData {

    private final UUID uniqueId;
    private final String playerName;
    private final PlayerEquipment equipment;
    private boolean online;
    private boolean publicProfile;
    private Menu menu;
    private ChangeStatusMenu changeStatusMenu;
    /**
     * Keys are compared exactly as strings, so "Steve" and "steve" are different entries. If two
     * UUIDs are added under the same name, the later put replaces the earlier mapping.
     */
    public static final Map<String, UUID> allPlayers = new HashMap<>();
    public static final Map<UUID, PlayerData> players = new HashMap<>();
    private OfflinePlayer offlinePlayer;
    private String status;

    public PlayerData(Player player){
        this(player.getUniqueId(), player.getName());
    }

    public PlayerData(UUID uniqueId, String playerName) {
        // Looked up by UUID for online and stored players alike; its getPlayer() gives a Player
        // only while that player is online.
        this.offlinePlayer = Bukkit.getOfflinePlayer(uniqueId);
        this.uniqueId = uniqueId;
        this.playerName = playerName;
        this.equipment = new PlayerEquipment(this);
        // Every new profile starts public, and its status starts as the plugin's default status.
        this.publicProfile = true;
        this.status = PlayerProfile.getInstance().getDefaultStatus();
    }

    /**
     * Returns null instead of creating an entry when the player has not been registered.
     */
    public static PlayerData getExistPlayer(Player player){
        return players.get(player.getUniqueId());
    }

    public static PlayerData getPlayer(Player player){
        // When the UUID is already present, the existing entry is returned and allPlayers is left
        // unchanged, even if the name differs.
        if(!players.containsKey(player.getUniqueId())){
            PlayerData playerData = new PlayerData(player);
            players.put(player.getUniqueId(), playerData);
            allPlayers.put(player.getName(), player.getUniqueId());
            return playerData;
        }
        return players.get(player.getUniqueId());
    }

    public static PlayerData getOfflinePlayer(String player){
        if(!allPlayers.containsKey(player))
            return null;
        UUID uniqueId = allPlayers.get(player);
        return players.get(uniqueId);
    }

    public static PlayerData addOfflinePlayer(String uuid, String playerName){
        // UUID.fromString throws IllegalArgumentException for a malformed string before either map
        // is touched.
        UUID uniqueId = UUID.fromString(uuid);
        if(!players.containsKey(uniqueId)){
            PlayerData playerData = new PlayerData(uniqueId, playerName);
            players.put(uniqueId, playerData);
            allPlayers.put(playerName, uniqueId);
            return playerData;
        }
        return players.get(uniqueId);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setOfflinePlayer(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    public OfflinePlayer getOfflinePlayer() {
        return offlinePlayer;
    }

    public PlayerEquipment getEquipment() {
        return equipment;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Expects the player to be online, since getPlayer() on the stored OfflinePlayer is used
     * directly. Any pending status-change menu is cleared first. The player then goes back to the
     * stored menu or, if there is none, the inventory is closed.
     */
    public void returnToMenuCancel(){
        setChangeStatusMenu(null);
        Menu menu = getMenu();
        if(menu == null) {
            getOfflinePlayer().getPlayer().closeInventory();
            return;
        }
        getOfflinePlayer().getPlayer().openInventory(menu.getInventory());
    }

    /**
     * Same flow as returnToMenuCancel, but it calls menu.update() before reopening, so the menu
     * shows the change that was just made.
     */
    public void returnToMenuSuccess(){
        setChangeStatusMenu(null);
        Menu menu = getMenu();
        if(menu == null){
            getOfflinePlayer().getPlayer().closeInventory();
            return;
        }
        menu.update();
        getOfflinePlayer().getPlayer().openInventory(menu.getInventory());
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Set only by callers; nothing in this class changes the flag on its own.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPublicProfile() {
        return publicProfile;
    }

    public void togglePublicProfile() {
        this.publicProfile = !publicProfile;
    }

    public void setPublicProfile(boolean publicProfile) {
        this.publicProfile = publicProfile;
    }

    public boolean isOnline() {
        return online;
    }

    public void openBookDescription(){
        Player player = getOfflinePlayer().getPlayer();
        if(player == null) return;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChangeStatusMenu(ChangeStatusMenu changeStatusMenu) {
        this.changeStatusMenu = changeStatusMenu;
    }

    public ChangeStatusMenu getChangeStatusMenu() {
        return changeStatusMenu;
    }
}
