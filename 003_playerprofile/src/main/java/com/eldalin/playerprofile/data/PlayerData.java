/*
 * Keeps one in-memory record per player, holding name, UUID, equipment snapshot, online flag,
 * profile visibility and current menu. Two static maps index the records: players by UUID, and
 * allPlayers from name to UUID. getPlayer creates a record for a live player, addOfflinePlayer
 * builds one from a stored UUID string and name, and getOfflinePlayer finds one by name through
 * both maps.
 */
package com.eldalin.playerprofile.data;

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
    /**
     * Filled only by getPlayer, so records created through addOfflinePlayer cannot be found by
     * name with getOfflinePlayer. Lookups are case-sensitive.
     */
    public static final Map<String, UUID> allPlayers = new HashMap<>();
    public static final Map<UUID, PlayerData> players = new HashMap<>();
    private OfflinePlayer offlinePlayer;

    public PlayerData(Player player){
        this(player.getUniqueId(), player.getName());
    }

    public PlayerData(UUID uniqueId, String playerName){
        this.offlinePlayer = Bukkit.getOfflinePlayer(uniqueId);
        this.uniqueId = uniqueId;
        this.playerName = playerName;
        this.equipment = new PlayerEquipment(this);
        // New records start with a public profile and online set to false.
        this.publicProfile = true;
    }

    public static PlayerData getPlayer(Player player){
        // The name mapping is written only when the record is new; if a record already exists for
        // this UUID, allPlayers is left as it is.
        if(!players.containsKey(player.getUniqueId())){
            PlayerData playerData = new PlayerData(player);
            players.put(player.getUniqueId(), playerData);
            allPlayers.put(player.getName(), player.getUniqueId());
            return playerData;
        }
        return players.get(player.getUniqueId());
    }

    public static PlayerData getOfflinePlayer(String player){
        if(!allPlayers.containsKey(player)) return null;
        UUID uniqueId = allPlayers.get(player);
        return players.get(uniqueId);
    }

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string. An existing record
     * is returned unchanged and keeps its old name.
     */
    public static PlayerData addOfflinePlayer(String uuid, String name){
        UUID uniqueId = UUID.fromString(uuid);
        if(!players.containsKey(uniqueId)){
            PlayerData playerData = new PlayerData(uniqueId, name);
            players.put(uniqueId, playerData);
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

    public String getPlayerName() {
        return playerName;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPublicProfile() {
        return publicProfile;
    }

    public void togglePublicProfile() {
        this.publicProfile = !this.publicProfile;
    }

    public boolean isOnline() {
        return online;
    }
}
