/*
 * Registers a PlaceholderAPI expansion named playerprofile as soon as it is constructed, and wraps
 * the library's static replacement for single strings and lists. Each request is answered from the
 * PlayerData found under the player's name. Only the owner value also needs that data's Menu.
 */
package com.eldalin.playerprofile.providers;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.inventories.Menu;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI extends PlaceholderExpansion {
    private final PlayerProfile plugin;

    public PlaceholderAPI() {
        // The plugin singleton must already exist here, because getVersion reads its description.
        this.plugin = PlayerProfile.getInstance();
        register();
    }

    public List<String> setPlaceholders(OfflinePlayer offlinePlayer, List<String> message){
        // A null or empty list returns a new empty list and does not call the library.
        return message != null && !message.isEmpty() ? me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(offlinePlayer, message) : new ArrayList<>();
    }

    public String setPlaceholders(OfflinePlayer offlinePlayer, String message){
        return me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(offlinePlayer, message);
    }
    @Override
    public boolean persist() {
        // Returning true asks PlaceholderAPI to keep this expansion registered across its reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public String getIdentifier() {
        return "playerprofile";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onRequest(OfflinePlayer player, String identifier) {
        // Data is looked up by player name. With no data, every identifier, including viewer,
        // returns an empty string, as does a request made without a player.
        if(player == null) return "";
        PlayerData data = PlayerData.getOfflinePlayer(player.getName());
        if(data == null) return "";
        if(identifier.equals("viewer")){
            return player.getName();
        }
        if(identifier.equals("status")){
            return data.getStatus();
        }
        if(identifier.equals("is_public")){
            return String.valueOf(data.isPublicProfile());
        }
        // Only owner needs the menu. Any unknown identifier ends in an empty string whether or not
        // a menu exists.
        Menu menu = data.getMenu();
        if(menu == null) return "";
        if(identifier.equals("owner")){
            return menu.getOfflinePlayer().getName();
        }
        return "";
    }
}
