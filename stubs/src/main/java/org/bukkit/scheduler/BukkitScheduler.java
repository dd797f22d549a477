/** Stand-in for the Bukkit API (no registry serves it): runs tasks on the main thread or in the background. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs on the main thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs on a background thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
