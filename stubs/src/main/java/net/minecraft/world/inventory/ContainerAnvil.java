/** Stand-in for the server internals (no registry serves them): the anvil window, with the rename text. */
package net.minecraft.world.inventory;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.player.PlayerInventory;

public class ContainerAnvil extends ContainerAnvilAbstract {
    /** The rename text. */
    protected String v;

    public ContainerAnvil(int id, PlayerInventory playerInventory, ContainerAccess access) {
        super(Containers.h, id, playerInventory, access);
        setTitle(IChatBaseComponent.a("Repair & Name"));
    }

    /** Sets the rename text. */
    public boolean a(String text) {
        this.v = text;
        return true;
    }

    public void a_2(String text) {
        a(text);
    }
}
