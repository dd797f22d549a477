/** Stand-in for the 1.16 server internals (no registry serves them): where a window's block is. */
package net.minecraft.server.v1_16_R3;

public class ContainerAccess {
    private final World world;
    private final BlockPosition position;

    private ContainerAccess(World world, BlockPosition position) {
        this.world = world;
        this.position = position;
    }

    public static ContainerAccess at(World world, BlockPosition position) {
        return new ContainerAccess(world, position);
    }
}
