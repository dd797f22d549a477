/** Stand-in for the 1.16 server internals (no registry serves them): the player's own inventory window (id 0). */
package net.minecraft.server.v1_16_R3;

public class ContainerPlayer extends Container {
    public ContainerPlayer(PlayerInventory playerInventory) {
        super(null, 0);
    }
}
