/*
 * One configured menu position: the item to show, optional online and offline variants for STATUS
 * slots, a list of click actions and the SlotType that menus branch on. Menus render it through
 * getItemPlaceholders and call runActions on click. Each action is a prefixed string chosen by its
 * prefix; %viewer% and %owner% are replaced, then PlaceholderAPI is applied for the owner when
 * available. Rendering works on a clone of the stored item whenever the item meta is changed.
 */
package com.eldalin.playerprofile.inventories;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.providers.PlaceholderAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Slot {

    private final String id;
    private int number;
    private final ItemStack itemStack;
    private final ItemStack online;
    private final ItemStack offline;
    private final List<String> actions;
    private final SlotType slotType;
    /**
     * When false, a player-head item is set to show the owner's head; when true the configured
     * head is kept.
     */
    private final boolean texture;

    public Slot(String id, int number, ItemStack itemStack, List<String> actions, SlotType slotType, boolean texture){
        this(id, number, itemStack, null, null, actions, slotType, texture);
    }


    public Slot(String id, int number, ItemStack itemStack, ItemStack online, ItemStack offline, List<String> actions, SlotType slotType, boolean texture){
        this.id = id;
        this.number = number;
        this.itemStack = itemStack;
        this.online = online;
        this.offline = offline;
        this.actions = actions;
        this.slotType = slotType;
        this.texture = texture;
    }

    public Slot getClone(){
        // Items are deep-copied, but the actions list is shared with the original.
        return new Slot(id, number, itemStack != null ? itemStack.clone() : null, online != null ? online.clone() : null, offline != null ? offline.clone() : null, actions, slotType, texture);
    }

    public List<String> getActions() {
        return actions;
    }

    public void runActions(OfflinePlayer owner, Player player){
        for(String action : getActions()){
            runAction(action, owner, player);
        }
    }

    public void runAction(String action, OfflinePlayer owner, Player player){
        PlayerProfile plugin = PlayerProfile.getInstance();
        // Tokens are replaced before the online check; an offline owner gets no message and the
        // action just ends.
        if(action.startsWith("owner_message: ")){
            // replace strips every occurrence of the prefix text, not only the leading one.
            action = action.replace("owner_message: ", "")
                    .replace("%viewer%", player.getName())
                    .replace("%owner%", owner.getName());
            if(!owner.isOnline()) return;
            if(plugin.existPlaceholderAPI()) action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
            Player p = owner.getPlayer();
            p.sendMessage(action);
            return;
        }
        if(action.startsWith("viewer_message: ")){
            action = action.replace("viewer_message: ", "")
                    .replace("%viewer%", player.getName())
                    .replace("%owner%", owner.getName());
            // Placeholders resolve against the owner even though the viewer receives the message.
            if(plugin.existPlaceholderAPI()) action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
            player.sendMessage(action);
            return;
        }
        if(action.startsWith("player: ")){
            action = action.replace("player: ", "")
                    .replace("%viewer%", player.getName())
                    .replace("%owner%", owner.getName());
            if(plugin.existPlaceholderAPI()) action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
            player.performCommand(action);
            return;
        }
        // Runs with console rights, with the viewer's and owner's names already substituted.
        if(action.startsWith("console: ")){
            action = action.replace("console: ", "")
                    .replace("%viewer%", player.getName())
                    .replace("%owner%", owner.getName());
            if(plugin.existPlaceholderAPI()) action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), action);
            return;
        }
        // Matched case-insensitively against the whole action string.
        if(action.equalsIgnoreCase("close_inventory")){
            player.closeInventory();
            return;
        }
        // Any unprefixed action is run as a command by the viewer, e.g. "spawn" performs /spawn.
        action = action.replace("%viewer%", player.getName())
                .replace("%owner%", owner.getName());
        if(plugin.existPlaceholderAPI()) action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
        player.performCommand(action);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public ItemStack getItemPlaceholders(PlayerData playerData){
        PlayerProfile plugin = PlayerProfile.getInstance();
        if(itemStack == null) return null;
        // Without PlaceholderAPI the stored item itself is returned, not a copy, and no skull
        // owner is set.
        if(!plugin.existPlaceholderAPI()) return itemStack;
        ItemStack itemCopy = itemStack.clone();
        PlaceholderAPI placeholderAPI = plugin.getPlaceholderAPI();
        // Text is read from the original meta and written into the copy's meta.
        ItemMeta itemMeta = itemStack.getItemMeta();
        ItemMeta metaCopy = itemCopy.getItemMeta();
        if(metaCopy == null) return itemCopy;
        if(metaCopy.hasDisplayName()) metaCopy.setDisplayName(placeholderAPI.setPlaceholders(playerData.getOfflinePlayer(), itemMeta.getDisplayName()));
        if(metaCopy.hasLore()) metaCopy.setLore(placeholderAPI.setPlaceholders(playerData.getOfflinePlayer(), itemMeta.getLore()));
        if(metaCopy instanceof SkullMeta && !texture){
            SkullMeta skullMeta = (SkullMeta) metaCopy;
            skullMeta.setOwningPlayer(playerData.getOfflinePlayer());
            itemCopy.setItemMeta(skullMeta);
        }else itemCopy.setItemMeta(metaCopy);
        return itemCopy;
    }

    /**
     * Variant for Menu: takes the owner's data and the viewer, and picks the online, offline or
     * base item first.
     */
    public ItemStack getItemPlaceholders(PlayerData offlinePlayer, Player player){
        PlayerProfile plugin = PlayerProfile.getInstance();
        ItemStack itemStack = getStatusPlayer(offlinePlayer);
        if(itemStack == null) return null;
        ItemStack itemCopy = itemStack.clone();
        ItemMeta itemMeta = itemStack.getItemMeta();
        ItemMeta metaCopy = itemCopy.getItemMeta();
        // %owner% and %viewer% are replaced only when PlaceholderAPI is present; the name gets
        // PlaceholderAPI first, the lore gets the tokens first.
        if(plugin.existPlaceholderAPI()){
            PlaceholderAPI placeholderAPI = plugin.getPlaceholderAPI();
            if(metaCopy == null) return itemCopy;
            if(metaCopy.hasDisplayName())
                metaCopy.setDisplayName(placeholderAPI.setPlaceholders(offlinePlayer.getOfflinePlayer(), itemMeta.getDisplayName()).replace("%owner%", offlinePlayer.getPlayerName()).replace("%viewer%", player.getName()));
            if(metaCopy.hasLore()){
                List<String> lore = new ArrayList<>();
                for(String line : itemMeta.getLore()){
                    lore.add(line.replace("%owner%", offlinePlayer.getPlayerName()).replace("%viewer%", player.getName()));
                }
                metaCopy.setLore(placeholderAPI.setPlaceholders(offlinePlayer.getOfflinePlayer(), lore));
            }
        }

        // The skull step runs whether or not PlaceholderAPI is present.
        if(metaCopy instanceof SkullMeta && !texture){
            SkullMeta skullMeta = (SkullMeta) metaCopy;
            skullMeta.setOwningPlayer(offlinePlayer.getOfflinePlayer());
            itemCopy.setItemMeta(skullMeta);
        }else itemCopy.setItemMeta(metaCopy);
        return itemCopy;
    }

    public ItemStack getStatusPlayer(PlayerData player){
        // Example: a STATUS slot, owner online, online variant null, returns the base itemStack.
        if(!isStatus()) return itemStack;
        if(player.isOnline()) return online != null ? online : itemStack;
        return offline != null ? offline : itemStack;
    }

    public String getId() {
        return id;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public boolean isDefault(){
        return slotType == SlotType.DEFAULT;
    }

    public boolean isStatus(){
        return slotType == SlotType.STATUS;
    }

    public ItemStack getOffline() {
        return offline;
    }

    public ItemStack getOnline() {
        return online;
    }
}
