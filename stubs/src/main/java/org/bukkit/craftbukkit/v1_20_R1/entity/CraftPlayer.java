/** Stand-in for CraftBukkit v1_20_R1 (no registry serves it): a player with its server handle (getHandle), which holds the connection and the open window. */
package org.bukkit.craftbukkit.v1_20_R1.entity;

import java.util.UUID;

import standin.NetworkPlayer;
import standin.StandInServer;

public class CraftPlayer extends NetworkPlayer {
    public CraftPlayer(StandInServer server, String name, UUID id) {
        super(server, name, id);
    }
}
