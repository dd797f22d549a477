package com.eldalin.playerprofile.api;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * An anvil window built for one player: slot 0 is left, 1 is right and 2 is the result.
 */
public interface CustomAnvilContainer {
    void updateTitle();

    void setTextWriting(String text);

    String getTextWriting();

    void setItemAuto(int slot, ItemStack itemStack);

    void setItemLeft(ItemStack itemStack);

    void setItemRight(ItemStack itemStack);

    void setItemResult(ItemStack itemStack);

    Inventory getBukkitInventory();
}
