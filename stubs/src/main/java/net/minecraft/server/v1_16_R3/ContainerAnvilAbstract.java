/** Stand-in for the 1.16 server internals (no registry serves them): a two-input, one-result window whose Bukkit view shows its three slots. */
package net.minecraft.server.v1_16_R3;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

import standin.StandInAnvilInventory;
import standin.StandInView;

public abstract class ContainerAnvilAbstract extends Container {
    protected IInventory resultInventory = new InventoryCraftResult();
    protected final IInventory repairInventory = new InventorySubcontainer(2);
    protected final PlayerInventory playerInventory;
    protected final ContainerAccess containerAccess;
    private InventoryView bukkitView;

    protected ContainerAnvilAbstract(Containers type, int id, PlayerInventory playerInventory, ContainerAccess containerAccess) {
        super(type, id);
        this.playerInventory = playerInventory;
        this.containerAccess = containerAccess;
        addSlot(new Slot(repairInventory, 0));
        addSlot(new Slot(repairInventory, 1));
        addSlot(new Slot(resultInventory, 0));
    }

    /** Built once: the top inventory reads and writes slots 0 to 2 through Bukkit copies. */
    public InventoryView getBukkitView() {
        if(bukkitView != null) return bukkitView;
        HumanEntity player = playerInventory.player.getBukkitEntity();
        String title = getTitle().getString();
        StandInAnvilInventory top = new StandInAnvilInventory(title, this,
                index -> getSlot(index).getItem().asBukkit(),
                (index, item) -> getSlot(index).set(new ItemStack(item)));
        bukkitView = new StandInView(player, top, player.getInventory(), title);
        return bukkitView;
    }
}
