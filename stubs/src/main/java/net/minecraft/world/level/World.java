/** Stand-in for the server internals (no registry serves them): a world. */
package net.minecraft.world.level;

public class World {
    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    public org.bukkit.World getWorld() {
        return world;
    }
}
