/** Stand-in for the 1.16 server internals (no registry serves them): a world. */
package net.minecraft.server.v1_16_R3;

public class World {
    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    public org.bukkit.World getWorld() {
        return world;
    }
}
