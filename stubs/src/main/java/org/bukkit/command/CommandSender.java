/** Stand-in for the Bukkit API (no registry serves it): whoever types a command. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
