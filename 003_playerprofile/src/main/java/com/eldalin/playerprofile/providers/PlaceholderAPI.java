/*
 * Links this plugin to PlaceholderAPI in two directions. Its setPlaceholders methods hand text to
 * PlaceholderAPI to resolve, and as an expansion it answers the playerprofile placeholders owner
 * and viewer. Creating an instance registers the expansion at once, and ServerLoadedListener
 * creates one only when PlaceholderAPI is enabled.
 */
package com.eldalin.playerprofile.providers;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.inventories.Menu;

import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI extends PlaceholderExpansion {
    /**
     * Read when the object is built, so the plugin instance must already be set by then.
     */
    private final PlayerProfile plugin = PlayerProfile.getInstance();

    public PlaceholderAPI(){
        register();
    }

    public List<String> setPlaceholders(OfflinePlayer offlinePlayer, List<String> message){
        return me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(offlinePlayer, message);
    }

    public String setPlaceholders(OfflinePlayer offlinePlayer, String message){
        return me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(offlinePlayer, message);
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public boolean canRegister(){
        return true;
    }

    @Override
    public String getAuthor(){
        return "ExampleAuthor";
    }

    @Override
    public String getIdentifier(){
        // With this identifier the placeholders are written %playerprofile_owner% and
        // %playerprofile_viewer%.
        return "playerprofile";
    }

    @Override
    public String getVersion(){
        return plugin.getDescription().getVersion();
    }

    /**
     * Returns "" when there is no player, when the player has no data or no open menu, and for
     * any other identifier. owner is the menu's profile player; viewer is the requester.
     */
    public String onRequest(OfflinePlayer player, String identifier){
        if(player == null) return "";
        // Data is looked up by the requester's name, so owner comes from the menu stored for that
        // requester.
        PlayerData data = PlayerData.getOfflinePlayer(player.getName());
        if(data == null) return "";
        Menu menu = data.getMenu();
        if(menu == null) return "";
        if(identifier.equals("owner")){
            return menu.getOfflinePlayer().getName();
        }
        if(identifier.equals("viewer")){
         return player.getName();
        }
        return "";
    }


}
