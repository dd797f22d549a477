/** Stand-in server core: the Bukkit side of an anvil container; its three slots are the container's. */
package standin;

import java.util.function.BiConsumer;
import java.util.function.IntFunction;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class StandInAnvilInventory extends StandInInventory implements AnvilInventory {
    private final Object container;
    private final IntFunction<ItemStack> get;
    private final BiConsumer<Integer, ItemStack> set;
    private int repairCost;
    private int maximumRepairCost = 40;
    private int repairCostAmount;

    public StandInAnvilInventory(String title, Object container, IntFunction<ItemStack> get, BiConsumer<Integer, ItemStack> set) {
        super(null, InventoryType.ANVIL, 3, title);
        this.container = container;
        this.get = get;
        this.set = set;
    }

    public Object getContainer() {
        return container;
    }

    @Override
    public ItemStack getItem(int index) {
        return get.apply(index);
    }

    @Override
    public void setItem(int index, ItemStack item) {
        set.accept(index, item);
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int cost) {
        repairCost = cost;
    }

    @Override
    public int getMaximumRepairCost() {
        return maximumRepairCost;
    }

    @Override
    public void setMaximumRepairCost(int cost) {
        maximumRepairCost = cost;
    }

    @Override
    public int getRepairCostAmount() {
        return repairCostAmount;
    }

    @Override
    public void setRepairCostAmount(int amount) {
        repairCostAmount = amount;
    }
}
