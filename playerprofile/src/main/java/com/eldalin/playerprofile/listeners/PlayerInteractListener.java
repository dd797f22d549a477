/*
 * Opens the profile menu of a player who is shift-right-clicked, while the plugin's shift-open
 * setting is on.
 */
package com.eldalin.playerprofile.listeners;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.inventories.Menu;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractListener implements Listener {
    private final PlayerProfile plugin;

    public PlayerInteractListener(PlayerProfile plugin) {
        this.plugin = plugin;
    }

    /**
     * Shift + right-click on a player opens their profile. The event fires once per hand, so only
     * the main hand counts.
     */
    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event){
        // Checked first, so nothing else runs while the option is off.
        if(!plugin.isShiftOpenProfile()) return;
        if(event.getHand() != EquipmentSlot.HAND) return;
        // Clicks on mobs and other entities are ignored.
        if(!(event.getRightClicked() instanceof Player)) return;
        Player player = event.getPlayer();
        if(!player.isSneaking()) return;
        // Without a loader there are no menus, so the click does nothing.
        if(plugin.getMenuLoader() == null) return;
        Menu menu = plugin.getMenuLoader().getProfileMenu(player);
        if(menu == null) return;
        // The menu is chosen for the clicker and filled with the clicked player's data.
        menu.createInventory(player, PlayerData.getPlayer((Player) event.getRightClicked()));
    }
}
