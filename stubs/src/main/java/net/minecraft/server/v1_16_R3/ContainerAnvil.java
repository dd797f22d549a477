/** Stand-in for the 1.16 server internals (no registry serves them): the anvil window, with the rename text. */
package net.minecraft.server.v1_16_R3;

public class ContainerAnvil extends ContainerAnvilAbstract {
    public String renameText;

    public ContainerAnvil(int id, PlayerInventory playerInventory, ContainerAccess containerAccess) {
        super(Containers.ANVIL, id, playerInventory, containerAccess);
        setTitle(new ChatComponentText("Repair & Name"));
    }

    /** Sets the rename text. */
    public void a(String text) {
        this.renameText = text;
    }
}
