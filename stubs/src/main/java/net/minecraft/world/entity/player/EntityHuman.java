/** Stand-in for the server internals (no registry serves them): a human entity: its inventory and its open window. */
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.Container;
import net.minecraft.world.inventory.ContainerPlayer;

import org.bukkit.entity.HumanEntity;

public abstract class EntityHuman {
    private final PlayerInventory inventory = new PlayerInventory(this);
    public final Container inventoryMenu = new ContainerPlayer(inventory);
    /** The open window, under each name the server builds use; kept in step by setOpenContainer. */
    public Container bV;
    public Container bV_2;
    public Container bU;
    public Container bP;
    public Container bR;

    protected EntityHuman() {
        setOpenContainer(inventoryMenu);
    }

    public abstract HumanEntity getBukkitEntity();

    protected void setOpenContainer(Container container) {
        bV = bV_2 = bU = bP = bR = container;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public PlayerInventory fq() {
        return inventory;
    }

    public PlayerInventory fE() {
        return inventory;
    }

    public PlayerInventory fJ() {
        return inventory;
    }

    public PlayerInventory fN() {
        return inventory;
    }
}
