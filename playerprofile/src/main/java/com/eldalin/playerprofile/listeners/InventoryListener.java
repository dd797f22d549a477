/*
 * Routes inventory clicks and closes to the plugin's menus. A click whose top inventory is held by
 * a Menu is cancelled and passed to that menu. Any other click is checked against the clicker's
 * own open status anvil, which is found through their PlayerData, and a close of that anvil is
 * passed on to the status menu.
 */
package com.eldalin.playerprofile.listeners;

import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.inventories.ChangeStatusMenu;
import com.eldalin.playerprofile.inventories.Menu;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class InventoryListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent event){
        Inventory top = event.getView().getTopInventory();
        InventoryHolder holder = top.getHolder();
        // Every click while a profile menu is open is cancelled, also those in the viewer's own
        // inventory, so no item moves in or out (shift-clicks included).
        if(holder instanceof Menu){
            event.setCancelled(true);
            ((Menu) holder).interact(event);
            return;
        }
        // A clicker that is not a player passes null, which getStatusMenu turns into null, so the
        // click is left alone.
        ChangeStatusMenu statusMenu = getStatusMenu(event.getWhoClicked() instanceof Player ? (Player) event.getWhoClicked() : null, top);
        if(statusMenu == null) return;
        event.setCancelled(true);
        // Clicks in the player's own inventory are cancelled above but are not forwarded to the
        // anvil.
        if(event.getClickedInventory() == null || !event.getClickedInventory().equals(top)) return;
        statusMenu.interact(event);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event){
        if(!(event.getPlayer() instanceof Player)) return;
        ChangeStatusMenu statusMenu = getStatusMenu((Player) event.getPlayer(), event.getView().getTopInventory());
        if(statusMenu == null) return;
        statusMenu.onClose(event);
    }

    /**
     * The player's open status anvil when top is its inventory, otherwise null.
     */
    private ChangeStatusMenu getStatusMenu(Player player, Inventory top){
        if(player == null) return null;
        PlayerData playerData = PlayerData.getExistPlayer(player);
        // With no data for the player there is no status menu to match.
        if(playerData == null) return null;
        ChangeStatusMenu statusMenu = playerData.getChangeStatusMenu();
        if(statusMenu == null || statusMenu.getInventory() == null) return null;
        // Requiring the exact open inventory keeps other anvils and windows the player opens from
        // reaching the status menu.
        if(!statusMenu.getInventory().equals(top)) return null;
        return statusMenu;
    }
}
