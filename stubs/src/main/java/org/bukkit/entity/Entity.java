/** Stand-in for the Bukkit API (no registry serves it): an entity in a world. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;

public interface Entity {
    String getName();

    UUID getUniqueId();

    World getWorld();
}
