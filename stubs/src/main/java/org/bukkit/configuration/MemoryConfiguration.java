/** Stand-in for the Bukkit API (no registry serves it): a root configuration section held in memory. */
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection {

    public MemoryConfiguration() {
        super();
    }
}
