/** Stand-in for the 1.16 server internals (no registry serves them): a human entity: its inventory and its open window. */
package net.minecraft.server.v1_16_R3;

import org.bukkit.entity.HumanEntity;

public abstract class EntityHuman {
    public final PlayerInventory inventory = new PlayerInventory(this);
    public final Container defaultContainer = new ContainerPlayer(inventory);
    public Container activeContainer = defaultContainer;

    public abstract HumanEntity getBukkitEntity();
}
