/** Stand-in for the 1.16 server internals (no registry serves them): a world on the server. */
package net.minecraft.server.v1_16_R3;

public class WorldServer extends World {
    public WorldServer(org.bukkit.World world) {
        super(world);
    }
}
