/** Stand-in for the server internals (no registry serves them): a two-input, one-result window whose Bukkit view shows its three slots. */
package net.minecraft.world.inventory;

import net.minecraft.world.IInventory;
import net.minecraft.world.InventorySubcontainer;
import net.minecraft.world.entity.player.PlayerInventory;
import net.minecraft.world.item.ItemStack;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

import standin.StandInAnvilInventory;
import standin.StandInView;

public abstract class ContainerAnvilAbstract extends Container {
    /** The result inventory (two names of one field, as server builds differ). */
    protected IInventory o;
    protected IInventory r;
    protected final IInventory inputSlots = new InventorySubcontainer(2);
    protected final PlayerInventory playerInventory;
    protected final ContainerAccess access;
    private InventoryView bukkitView;

    protected ContainerAnvilAbstract(Containers type, int id, PlayerInventory playerInventory, ContainerAccess access) {
        super(type, id);
        this.playerInventory = playerInventory;
        this.access = access;
        o = r = new InventoryCraftResult();
        addSlot(new Slot(inputSlots, 0));
        addSlot(new Slot(inputSlots, 1));
        addSlot(new Slot(o, 0));
    }

    /** Built once: the top inventory reads and writes slots 0 to 2 through Bukkit copies. */
    public InventoryView getBukkitView() {
        if(bukkitView != null) return bukkitView;
        HumanEntity player = playerInventory.player.getBukkitEntity();
        String title = getTitle().getString();
        StandInAnvilInventory top = new StandInAnvilInventory(title, this,
                index -> getSlot(index).getItem().asBukkit(),
                (index, item) -> getSlot(index).e(new ItemStack(item)));
        bukkitView = new StandInView(player, top, player.getInventory(), title);
        return bukkitView;
    }
}
