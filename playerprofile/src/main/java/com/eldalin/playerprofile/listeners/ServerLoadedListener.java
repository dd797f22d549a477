/*
 * Runs when the server finishes loading and other plugins are enabled. It creates the
 * MagicCosmetics and PlaceholderAPI providers only if those plugins are enabled.
 */
package com.eldalin.playerprofile.listeners;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.inventories.MenuLoader;
import com.eldalin.playerprofile.providers.MagicCosmetics;
import com.eldalin.playerprofile.providers.PlaceholderAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerLoadEvent;

public class ServerLoadedListener implements Listener {
    private final PlayerProfile plugin = PlayerProfile.getInstance();

    @EventHandler
    public void onLoaded(ServerLoadEvent event){
        if(plugin.getServer().getPluginManager().isPluginEnabled("MagicCosmetics")){
            plugin.setMagicCosmetics(new MagicCosmetics());
        }
        if(plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")){
            plugin.setPlaceholderAPI(new PlaceholderAPI());
        }
        // When ItemsAdder is present, menu loading is left to ItemsAdderListener so menus wait for
        // ItemsAdder's first data load; otherwise menus load here.
        if(plugin.existItemsAdder()) return;
        plugin.setMenuLoader(new MenuLoader());
    }
}
