/** Stand-in for CraftBukkit v1_16_R3 (no registry serves it): the server of this version, making its players and worlds. */
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.util.UUID;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

public class CraftServer extends StandInServer {
    public CraftServer(File root) {
        super(root);
    }

    @Override
    protected StandInPlayer createPlayer(String name, UUID id) {
        return new CraftPlayer(this, name, id);
    }

    @Override
    protected StandInWorld createWorld(String name) {
        return new CraftWorld(name);
    }
}
