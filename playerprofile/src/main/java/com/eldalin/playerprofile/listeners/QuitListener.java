/*
 * On quit, saves the player through the SQL handler, then removes the player from the NMS handler.
 */
package com.eldalin.playerprofile.listeners;

import com.eldalin.playerprofile.PlayerProfile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {
    private final PlayerProfile plugin = PlayerProfile.getInstance();
    /**
     * LOWEST priority makes this run before listeners with higher priorities for the same quit.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent event){
        Player player = event.getPlayer();
        plugin.getSql().savePlayer(player, true);
        plugin.getNmsHandler().removePlayer(player);
    }
}
