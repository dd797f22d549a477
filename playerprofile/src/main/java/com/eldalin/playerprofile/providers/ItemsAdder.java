/*
 * Passes text through ItemsAdder's font-image replacement and looks up ItemsAdder items by
 * namespaced id. Both methods return null at once for a null argument, so ItemsAdder is only
 * called with real values.
 */
package com.eldalin.playerprofile.providers;

import dev.lone.itemsadder.api.CustomStack;
import dev.lone.itemsadder.api.FontImages.FontImageWrapper;

import org.bukkit.inventory.ItemStack;

public class ItemsAdder {

    public String replaceFontImages(String text){
        if(text == null) return null;
        return FontImageWrapper.replaceFontImages(text);
    }

    /**
     * Returns null when ItemsAdder knows no item with this namespaced id.
     */
    public ItemStack getCustomItemStack(String id){
        if(id == null) return null;
        CustomStack customStack = CustomStack.getInstance(id);
        if(customStack == null) return null;
        return customStack.getItemStack();
    }
}
