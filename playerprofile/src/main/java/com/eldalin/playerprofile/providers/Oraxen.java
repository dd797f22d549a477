/*
 * Connects the plugin to Oraxen: it rebuilds the menus when Oraxen loads its items, swaps glyph
 * placeholders in text, and builds items by id. The reload only happens after register has been
 * called.
 */
package com.eldalin.playerprofile.providers;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.inventories.MenuLoader;

import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.api.events.OraxenItemsLoadedEvent;
import io.th0rgal.oraxen.font.FontManager;
import io.th0rgal.oraxen.font.Glyph;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class Oraxen implements Listener {
    /**
     * The plugin instance is read when this object is built.
     */
    private final PlayerProfile plugin = PlayerProfile.getInstance();

    public void register(){
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Menus are rebuilt each time Oraxen (re)loads its items, so Oraxen icons use the loaded ones.
     */
    @EventHandler
    public void onItemsLoaded(OraxenItemsLoadedEvent event){
        plugin.setMenuLoader(new MenuLoader());
    }

    public String replaceFontImages(String text){
        if(text == null) return null;
        // Each placeholder of each glyph is replaced everywhere it appears; with placeholders
        // ":a:" and ":b:", "x:a:y:b:" becomes x, glyph, y, glyph.
        for(Glyph glyph : FontManager.getGlyphs()){
            for(String placeholder : glyph.getPlaceholders()){
                text = text.replace(placeholder, String.valueOf(glyph.getCharacter()));
            }
        }
        return text;
    }

    /**
     * Returns null when Oraxen knows no item with this id.
     */
    public ItemStack getItemStackById(String id){
        // Checking exists first means getItemById is only called for ids Oraxen knows.
        if(id == null || !OraxenItems.exists(id)) return null;
        return OraxenItems.getItemById(id).build();
    }
}
