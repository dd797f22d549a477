/*
 * Loads data once ItemsAdder has first loaded its items, so menus are built with ItemsAdder
 * content available; later ItemsAdder reloads are ignored.
 */
package com.eldalin.playerprofile.listeners;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.inventories.MenuLoader;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ItemsAdderListener implements Listener {
    PlayerProfile plugin = PlayerProfile.getInstance();

    @EventHandler
    public void OnLoadIA(ItemsAdderLoadDataEvent event){
        if(event.getCause() != ItemsAdderLoadDataEvent.Cause.FIRST_LOAD) return;
        // Offline player data is loaded asynchronously, and only when that option is on.
        if(plugin.isOfflinePlayers()) {
            plugin.getSql().loadPlayersAsync();
        }
        plugin.setMenuLoader(new MenuLoader());
    }
}
