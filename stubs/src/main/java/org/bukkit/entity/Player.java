/** Stand-in for the Bukkit API (no registry serves it): an online player. */
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    boolean performCommand(String command);

    boolean isSneaking();

    void setSneaking(boolean sneaking);
}
