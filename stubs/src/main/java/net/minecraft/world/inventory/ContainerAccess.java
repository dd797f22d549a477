/** Stand-in for the server internals (no registry serves them): where a window's block is. */
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.World;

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

    public static ContainerAccess a(World world, BlockPosition position) {
        return new ContainerAccess(world, position);
    }
}
