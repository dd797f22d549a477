/*
 * Server-version-specific hooks that add or remove a player's packet handler and build a titled
 * anvil container.
 */
package com.eldalin.playerprofile.api;

import org.bukkit.entity.Player;

public interface INMSHandler {
    void injectPlayer(Player player);

    void removePlayer(Player player);

    CustomAnvilContainer getCustomAnvil(Player player, String title);
}
