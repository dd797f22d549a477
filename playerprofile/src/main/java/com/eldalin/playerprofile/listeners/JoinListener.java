/*
 * On join, updates the player's stored data with the live player and marks it online, so STATUS
 * slots show their online item. It then hooks the player into the NMS handler.
 */
package com.eldalin.playerprofile.listeners;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        PlayerData data = PlayerData.getPlayer(player);
        data.setOfflinePlayer(player);
        data.setOnline(true);
        PlayerProfile.getInstance().getNmsHandler().injectPlayer(player);
    }
}
