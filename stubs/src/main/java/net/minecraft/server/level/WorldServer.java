/** Stand-in for the server internals (no registry serves them): a world on the server. */
package net.minecraft.server.level;

import net.minecraft.world.level.World;

public class WorldServer extends World {
    public WorldServer(org.bukkit.World world) {
        super(world);
    }
}
