/** Stand-in for the Bukkit API (no registry serves it): a player is leaving; still online while it runs. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
