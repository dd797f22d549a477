/** Stand-in for CraftBukkit v1_19_R2 (no registry serves it): a world with its server handle. */
package org.bukkit.craftbukkit.v1_19_R2;

import net.minecraft.server.level.WorldServer;

import standin.StandInWorld;

public class CraftWorld extends StandInWorld {
    private final WorldServer handle = new WorldServer(this);

    public CraftWorld(String name) {
        super(name);
    }

    public WorldServer getHandle() {
        return handle;
    }
}
