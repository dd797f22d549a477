/*
 * Builds inventory menu definitions from configuration files read through FileCreator. It makes
 * one status-change menu from the plugin's status file and one profile menu per file in the
 * plugin's menu set. Every icon becomes an ItemStack from a vanilla material, an ItemsAdder id or
 * an Oraxen id, then gets the configured name, lore, flags, custom model data and glow; font
 * images in texts go through ItemsAdder and Oraxen when those plugins are present. The constructor
 * runs loadStatusMenu and then load, and either can be called again to reload. The lookup methods
 * then read the shared menu map by name, by permission or by the default flag.
 */
package com.eldalin.playerprofile.inventories;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.files.FileCreator;
import com.eldalin.playerprofile.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MenuLoader {
    /**
     * Static, so every MenuLoader instance shares it, and any instance's load empties it first.
     * LinkedHashMap keeps the order in which load inserted the files, and that order decides which
     * menu getProfileMenu(Player) and getDefaultProfileMenu return first.
     */
    private static final Map<String, Menu> menuMap = new LinkedHashMap<>();
    /**
     * Stays null until loadStatusMenu reaches its end; it is reset to null at the start of each
     * reload.
     */
    private ChangeStatusMenu changeStatusMenu;
    /**
     * Captured when the loader is built, so the plugin instance must already be set by then.
     */
    private final PlayerProfile plugin = PlayerProfile.getInstance();

    /**
     * The status menu is loaded before the profile menus; neither load depends on the other's
     * result.
     */
    public MenuLoader() {
        loadStatusMenu();
        load();
    }

    public void loadStatusMenu() {
        // Cleared first, so a reload that stops at the missing-path check leaves
        // getChangeStatusMenu returning null rather than the previous menu.
        changeStatusMenu = null;
        FileCreator status = plugin.getStatus();
        if(!status.contains("menu")){
            plugin.getLogger().warning("The status menu has not been loaded because the path is not found!");
            return;
        }
        String title = status.getString("menu.title");
        // Keyed by slot number: two items with the same slot, or two without a slot (both default
        // to 0), overwrite each other, and the key iterated later wins.
        Map<Integer, Slot> slotMap = new HashMap<>();
        // ItemsAdder replacement runs before Oraxen, so the Oraxen pass works on text that
        // ItemsAdder has already rewritten. The same order is used for every title, display name
        // and lore line in this class.
        if(plugin.existItemsAdder()) {
            title = plugin.getItemsAdder().replaceFontImages(title);
        }
        if (plugin.existOraxen()) {
            title = plugin.getOraxen().replaceFontImages(title);
        }
        // Only the direct children of menu.items are read (getKeys(false)); each child key is one
        // icon, and its sub-keys are read below.
        for(String key : status.getConfigurationSection("menu.items").getKeys(false)){
            // Defaults for keys an item leaves out: slot 0, empty name, amount 1, empty lore, not
            // unbreakable, no glow, no hidden flags, no custom model data (-1) and a null slot
            // type.
            int slot = 0;
            String display = "";
            String texture = "";
            int amount = 1;
            ItemStack item = null;
            List<String> lore = new ArrayList<>();
            boolean unbreakable = false;
            boolean glow = false;
            boolean hideAttributes = false;
            int customModelData = -1;
            SlotType slotType = null;
            if(status.contains("menu.items." + key + ".slot")) slot = status.getInt("menu.items." + key + ".slot");
            if(status.contains("menu.items." + key + ".display")) {
                display = status.getString("menu.items." + key + ".display");
                if (plugin.existItemsAdder()) {
                    display = plugin.getItemsAdder().replaceFontImages(display);
                }
                if (plugin.existOraxen()) {
                    display = plugin.getOraxen().replaceFontImages(display);
                }
            }
            if(status.contains("menu.items." + key + ".texture")) texture = status.getString("menu.items." + key + ".texture");
            if(status.contains("menu.items." + key + ".amount")) amount = status.getInt("menu.items." + key + ".amount");
            // The list from getStringList is rewritten in place with clear and addAll. With both
            // plugins present, each line goes first through ItemsAdder and then through Oraxen.
            if(status.contains("menu.items." + key + ".lore")) {
                lore = status.getStringList("menu.items." + key + ".lore");
                if(plugin.existItemsAdder()) {
                    List<String> lore2 = new ArrayList<>();
                    for (String l : lore) {
                        lore2.add(plugin.getItemsAdder().replaceFontImages(l));
                    }
                    lore.clear();
                    lore.addAll(lore2);
                }
                if(plugin.existOraxen()) {
                    List<String> lore2 = new ArrayList<>();
                    for (String l : lore) {
                        lore2.add(plugin.getOraxen().replaceFontImages(l));
                    }
                    lore.clear();
                    lore.addAll(lore2);
                }
            }
            if(status.contains("menu.items." + key + ".unbreakable")) unbreakable = status.getBoolean("menu.items." + key + ".unbreakable");
            if(status.contains("menu.items." + key + ".glow")) glow = status.getBoolean("menu.items." + key + ".glow");
            if(status.contains("menu.items." + key + ".hide-attributes")) hideAttributes = status.getBoolean("menu.items." + key + ".hide-attributes");
            if(status.contains("menu.items." + key + ".custom-model-data")) customModelData = status.getInt("menu.items." + key + ".custom-model-data");
            // The name is upper-cased before Material.valueOf, so "stone" and "STONE" both
            // resolve. An unknown name throws IllegalArgumentException, which is caught below and
            // skips the whole item.
            if(status.contains("menu.items." + key + ".material")){
                String mat = status.getString("menu.items." + key + ".material");
                try {
                    Material material = Material.valueOf(mat.toUpperCase());
                    item = new ItemStack(material, amount);
                    ItemMeta itemMeta = item.getItemMeta();
                    itemMeta.setDisplayName(display);
                    itemMeta.setLore(lore);
                    itemMeta.setUnbreakable(unbreakable);
                    // The single hide-attributes option sets three flags at once: attributes, dye
                    // and potion effects.
                    if (hideAttributes) {
                        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                    }
                    // -1 is the "not set" marker, so a configured custom-model-data of -1 is
                    // treated the same as leaving it out.
                    if (customModelData != -1) itemMeta.setCustomModelData(customModelData);
                    // Glow adds DURABILITY level 1 through addUnsafeEnchantment, which skips the
                    // level and applicability checks, and it adds HIDE_ENCHANTS to the meta.
                    if (glow) {
                        item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    }
                    item.setItemMeta(itemMeta);
                }catch(IllegalArgumentException exception){
                    plugin.getLogger().severe("The " + key + " icon material does not exist.");
                    // continue drops this item entirely, so no slot is stored for it, not even an
                    // empty one.
                    continue;
                }
            }

            // Runs after the material block, so when both keys are set the ItemsAdder stack
            // replaces the material stack. The Oraxen block below runs later still and wins over
            // both. The amount option is not applied to stacks from either plugin.
            if(status.contains("menu.items." + key + ".item-adder")){
                // When the ItemsAdder plugin is absent, the item is skipped and not downgraded to
                // its material form, even if a material was also configured.
                if (!plugin.existItemsAdder()) {
                    plugin.getLogger().severe("The ItemsAdder plugin is not installed... Skip item in StatusMenu.");
                    continue;
                }
                String itemsAdder = status.getString("menu.items." + key + ".item-adder");
                ItemStack itemStack = plugin.getItemsAdder().getCustomItemStack(itemsAdder);
                // A null return means ItemsAdder knows no item with this id; the item is logged
                // and skipped.
                if(itemStack == null){
                    plugin.getLogger().severe("The " + key + " icon item from ItemsAdder does not exist.");
                    continue;
                }
                item = itemStack;
                // Applies the same name, lore and flag options as the material branch, so these
                // options override whatever the ItemsAdder item came with.
                ItemMeta itemMeta = item.getItemMeta();
                itemMeta.setDisplayName(display);
                itemMeta.setLore(lore);
                itemMeta.setUnbreakable(unbreakable);
                if(hideAttributes){
                    itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                    itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                }
                if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                if(glow){
                    item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                    itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
                item.setItemMeta(itemMeta);
            }
            // Same handling as the ItemsAdder block, using getItemStackById. Because it runs last,
            // an Oraxen id set together with a material or an ItemsAdder id decides the final
            // stack.
            if(status.contains("menu.items." + key + ".oraxen")){
                if (!plugin.existOraxen()) {
                    plugin.getLogger().severe("The Oraxen plugin is not installed... Skip item in StatusMenu.");
                    continue;
                }
                String oraxen = status.getString("menu.items." + key + ".oraxen");
                ItemStack itemStack = plugin.getOraxen().getItemStackById(oraxen);
                if(itemStack == null){
                    plugin.getLogger().severe("The " + key + " icon item from Oraxen does not exist.");
                    continue;
                }
                item = itemStack;
                ItemMeta itemMeta = item.getItemMeta();
                itemMeta.setDisplayName(display);
                itemMeta.setLore(lore);
                itemMeta.setUnbreakable(unbreakable);
                if(hideAttributes){
                    itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                    itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                }
                if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                if(glow){
                    item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                    itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
                item.setItemMeta(itemMeta);
            }
            // An unknown type skips the item. A missing type leaves slotType null here, while load
            // defaults it to DEFAULT.
            if(status.contains("menu.items." + key + ".type")){
                String type = status.getString("menu.items." + key + ".type");
                try {
                    slotType = SlotType.valueOf(type.toUpperCase());
                }catch (IllegalArgumentException exception){
                    plugin.getLogger().severe("The " + key + " item type does not exist in Status Menu.");
                    continue;
                }
            }
            // The head texture is applied only when some stack was built, and it goes onto the
            // finished stack after all the meta has been set.
            if(!texture.isEmpty() && item != null) item = Utils.getCustomHead(item, texture);
            // An item with no material, ItemsAdder or Oraxen key is still stored, with a null
            // stack. The last argument is true whenever a texture string was configured, even if
            // item was null and no head was made.
            slotMap.put(slot, new Slot(key, slot, item, null, slotType, !texture.isEmpty()));
        }
        // The menu is built even when no item survived, in which case slotMap is empty.
        changeStatusMenu = new ChangeStatusMenu(title, slotMap);
        plugin.getLogger().info("Successfully loaded the status menu!");
    }

    public void load() {
        // Emptied first so that menus whose files were removed or now fail the layout check do not
        // survive a reload.
        menuMap.clear();
        for(FileCreator menus : plugin.getMenus().getFiles().values()){
            plugin.getLogger().info("Loading menu from file: " + menus.getFileName());
            String title = "";
            boolean isDefault = false;
            String permission = "";
            // Defaults for a file without these keys: empty title, not default, no permission, 4
            // rows. The row count must equal the number of layout lines, as checked below.
            int rows = 4;
            // Keyed by icon id. Layout lines refer to icons by single characters, so only
            // one-character ids can ever be placed; an icon with a longer key is built but never
            // appears.
            Map<String, Slot> slotMap = new HashMap<>();
            List<String> layout = new ArrayList<>();
            if(menus.contains("title")) {
                title = menus.getString("title");
                if (plugin.existItemsAdder()) {
                    title = plugin.getItemsAdder().replaceFontImages(title);
                }
                if (plugin.existOraxen()) {
                    title = plugin.getOraxen().replaceFontImages(title);
                }
            }
            if(menus.contains("default")) isDefault = menus.getBoolean("default");
            if(menus.contains("permission")) permission = menus.getString("permission");
            if(menus.contains("rows")) rows = menus.getInt("rows");
            // Each direct child of icons is one icon. An icon may have a base stack, an online
            // variant and an offline variant, and all three are built from the same kinds of
            // options.
            for(String key : menus.getConfigurationSection("icons").getKeys(false)){
                String display = "";
                String texture = "";
                int amount = 1;
                ItemStack item = null;
                ItemStack online = null;
                ItemStack offline = null;
                // Unlike the status menu, lore stays null here when the icon gives none.
                List<String> lore = null;
                boolean unbreakable = false;
                boolean glow = false;
                boolean hideAttributes = false;
                int customModelData = -1;
                List<String> actions = new ArrayList<>();
                // Icons without a type get DEFAULT rather than null.
                SlotType slotType = SlotType.DEFAULT;
                if(menus.contains("icons." + key + ".display")) {
                    display = menus.getString("icons." + key + ".display");
                    if (plugin.existItemsAdder()) {
                        display = plugin.getItemsAdder().replaceFontImages(display);
                    }
                    if (plugin.existOraxen()) {
                        display = plugin.getOraxen().replaceFontImages(display);
                    }
                }
                if(menus.contains("icons." + key + ".texture")) texture = menus.getString("icons." + key + ".texture");
                if(menus.contains("icons." + key + ".amount")) amount = menus.getInt("icons." + key + ".amount");
                if(menus.contains("icons." + key + ".lore")) {
                    lore = menus.getStringList("icons." + key + ".lore");
                    if(plugin.existItemsAdder()) {
                        List<String> lore2 = new ArrayList<>();
                        for (String l : lore) {
                            lore2.add(plugin.getItemsAdder().replaceFontImages(l));
                        }
                        lore.clear();
                        lore.addAll(lore2);
                    }
                    if(plugin.existOraxen()) {
                        List<String> lore2 = new ArrayList<>();
                        for (String l : lore) {
                            lore2.add(plugin.getOraxen().replaceFontImages(l));
                        }
                        lore.clear();
                        lore.addAll(lore2);
                    }
                }
                if(menus.contains("icons." + key + ".unbreakable")) unbreakable = menus.getBoolean("icons." + key + ".unbreakable");
                if(menus.contains("icons." + key + ".glow")) glow = menus.getBoolean("icons." + key + ".glow");
                if(menus.contains("icons." + key + ".hide-attributes")) hideAttributes = menus.getBoolean("icons." + key + ".hide-attributes");
                if(menus.contains("icons." + key + ".custom-model-data")) customModelData = menus.getInt("icons." + key + ".custom-model-data");
                // Same precedence as the status menu: material first, then ItemsAdder, then
                // Oraxen, and each later source replaces the stack built before it.
                if(menus.contains("icons." + key + ".material")){
                    String mat = menus.getString("icons." + key + ".material");
                    try {
                        Material material = Material.valueOf(mat.toUpperCase());
                        item = new ItemStack(material, amount);
                        ItemMeta itemMeta = item.getItemMeta();
                        itemMeta.setDisplayName(display);
                        itemMeta.setLore(lore);
                        itemMeta.setUnbreakable(unbreakable);
                        if (hideAttributes) {
                            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                            itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                            itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                        }
                        if (customModelData != -1) itemMeta.setCustomModelData(customModelData);
                        if (glow) {
                            item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        }
                        item.setItemMeta(itemMeta);
                    }catch(IllegalArgumentException exception){
                        plugin.getLogger().severe("The " + key + " icon material does not exist.");
                        // Any failure in the base, online or offline stack continues the icon
                        // loop, so the whole icon is dropped, not just the failing variant.
                        continue;
                    }
                }

                if(menus.contains("icons." + key + ".item-adder")){
                    if (!plugin.existItemsAdder()) {
                        plugin.getLogger().severe("The ItemsAdder plugin is not installed... Skip item.");
                        continue;
                    }
                    String itemsAdder = menus.getString("icons." + key + ".item-adder");
                    ItemStack itemStack = plugin.getItemsAdder().getCustomItemStack(itemsAdder);
                    if(itemStack == null){
                        plugin.getLogger().severe("The " + key + " icon item from ItemsAdder does not exist.");
                        continue;
                    }
                    item = itemStack;
                    ItemMeta itemMeta = item.getItemMeta();
                    itemMeta.setDisplayName(display);
                    itemMeta.setLore(lore);
                    itemMeta.setUnbreakable(unbreakable);
                    if(hideAttributes){
                        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                    }
                    if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                    if(glow){
                        item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    }
                    item.setItemMeta(itemMeta);
                }
                if(menus.contains("icons." + key + ".oraxen")){
                    if (!plugin.existOraxen()) {
                        plugin.getLogger().severe("The Oraxen plugin is not installed... Skip item.");
                        continue;
                    }
                    String oraxen = menus.getString("icons." + key + ".oraxen");
                    ItemStack itemStack = plugin.getOraxen().getItemStackById(oraxen);
                    if(itemStack == null){
                        plugin.getLogger().severe("The " + key + " icon item from Oraxen does not exist.");
                        continue;
                    }
                    item = itemStack;
                    ItemMeta itemMeta = item.getItemMeta();
                    itemMeta.setDisplayName(display);
                    itemMeta.setLore(lore);
                    itemMeta.setUnbreakable(unbreakable);
                    if(hideAttributes){
                        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                    }
                    if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                    if(glow){
                        item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    }
                    item.setItemMeta(itemMeta);
                }
                // The base texture is applied here, before the online and offline sections
                // overwrite the texture variable.
                if(!texture.isEmpty() && item != null) item = Utils.getCustomHead(item, texture);
                // The online section resets name, amount, lore and flags but not the texture. An
                // icon with base texture T and an online section without its own texture therefore
                // passes T to getCustomHead for the online stack.
                if(menus.contains("icons." + key + ".online")){
                    display = "";
                    amount = 1;
                    lore = null;
                    unbreakable = false;
                    glow = false;
                    hideAttributes = false;
                    customModelData = -1;
                    if(menus.contains("icons." + key + ".online.display")) {
                        display = menus.getString("icons." + key + ".online.display");
                        if (plugin.existItemsAdder()) {
                            display = plugin.getItemsAdder().replaceFontImages(display);
                        }
                        if (plugin.existOraxen()) {
                            display = plugin.getOraxen().replaceFontImages(display);
                        }
                    }
                    // Replaces the inherited texture only when online.texture is present.
                    if(menus.contains("icons." + key + ".online.texture")) texture = menus.getString("icons." + key + ".online.texture");
                    if(menus.contains("icons." + key + ".online.amount")) amount = menus.getInt("icons." + key + ".online.amount");
                    if(menus.contains("icons." + key + ".online.lore")) {
                        lore = menus.getStringList("icons." + key + ".online.lore");
                        if(plugin.existItemsAdder()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getItemsAdder().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                        if(plugin.existOraxen()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getOraxen().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                    }
                    if(menus.contains("icons." + key + ".online.unbreakable")) unbreakable = menus.getBoolean("icons." + key + ".online.unbreakable");
                    if(menus.contains("icons." + key + ".online.glow")) glow = menus.getBoolean("icons." + key + ".online.glow");
                    if(menus.contains("icons." + key + ".online.hide-attributes")) hideAttributes = menus.getBoolean("icons." + key + ".online.hide-attributes");
                    if(menus.contains("icons." + key + ".online.custom-model-data")) customModelData = menus.getInt("icons." + key + ".online.custom-model-data");
                    // The online stack is built into its own variable, so the base item stays as
                    // built above.
                    if(menus.contains("icons." + key + ".online.material")){
                        String mat = menus.getString("icons." + key + ".online.material");
                        try {
                            Material material = Material.valueOf(mat.toUpperCase());
                            online = new ItemStack(material, amount);
                            ItemMeta itemMeta = online.getItemMeta();
                            itemMeta.setDisplayName(display);
                            itemMeta.setLore(lore);
                            itemMeta.setUnbreakable(unbreakable);
                            if (hideAttributes) {
                                itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                                itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                                itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                            }
                            if (customModelData != -1) itemMeta.setCustomModelData(customModelData);
                            if (glow) {
                                online.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                                itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                            }
                            online.setItemMeta(itemMeta);
                        }catch(IllegalArgumentException exception){
                            plugin.getLogger().severe("The " + key + " online icon material("+ mat +") does not exist.");
                            continue;
                        }
                    }
                    // The same ItemsAdder-then-Oraxen override order applies to the online stack,
                    // and a missing plugin or an unknown id drops the whole icon.
                    if(menus.contains("icons." + key + ".online.item-adder")){
                        if (!plugin.existItemsAdder()) {
                            plugin.getLogger().severe("The ItemsAdder plugin is not installed... Skip online item.");
                            continue;
                        }
                        String itemsAdder = menus.getString("icons." + key + ".online.item-adder");
                        ItemStack itemStack = plugin.getItemsAdder().getCustomItemStack(itemsAdder);
                        if(itemStack == null){
                            plugin.getLogger().severe("The " + key + " online icon item from ItemsAdder does not exist.");
                            continue;
                        }
                        online = itemStack;
                        ItemMeta itemMeta = online.getItemMeta();
                        itemMeta.setDisplayName(display);
                        itemMeta.setLore(lore);
                        itemMeta.setUnbreakable(unbreakable);
                        if(hideAttributes){
                            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                            itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                            itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                        }
                        if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                        if(glow){
                            online.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        }
                        online.setItemMeta(itemMeta);
                    }
                    if(menus.contains("icons." + key + ".online.oraxen")){
                        if (!plugin.existOraxen()) {
                            plugin.getLogger().severe("The Oraxen plugin is not installed... Skip online item.");
                            continue;
                        }
                        String oraxen = menus.getString("icons." + key + ".online.oraxen");
                        ItemStack itemStack = plugin.getOraxen().getItemStackById(oraxen);
                        if(itemStack == null){
                            plugin.getLogger().severe("The " + key + " online icon item from Oraxen does not exist.");
                            continue;
                        }
                        online = itemStack;
                        ItemMeta itemMeta = online.getItemMeta();
                        itemMeta.setDisplayName(display);
                        itemMeta.setLore(lore);
                        itemMeta.setUnbreakable(unbreakable);
                        if(hideAttributes){
                            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                            itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                            itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                        }
                        if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                        if(glow){
                            online.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        }
                        online.setItemMeta(itemMeta);
                    }
                    // getCustomHead is called with whatever online holds, which is null when the
                    // section gives no material, ItemsAdder or Oraxen id.
                    if(!texture.isEmpty()) online = Utils.getCustomHead(online, texture);
                }
                // Unlike the online section, this one also resets the texture to empty, so the
                // offline stack gets a head only from offline.texture itself.
                if(menus.contains("icons." + key + ".offline")){
                    display = "";
                    amount = 1;
                    lore = null;
                    unbreakable = false;
                    glow = false;
                    hideAttributes = false;
                    customModelData = -1;
                    texture = "";
                    if(menus.contains("icons." + key + ".offline.display")) {
                        display = menus.getString("icons." + key + ".offline.display");
                        if (plugin.existItemsAdder()) {
                            display = plugin.getItemsAdder().replaceFontImages(display);
                        }
                        if (plugin.existOraxen()) {
                            display = plugin.getOraxen().replaceFontImages(display);
                        }
                    }
                    if(menus.contains("icons." + key + ".offline.texture")) texture = menus.getString("icons." + key + ".offline.texture");
                    if(menus.contains("icons." + key + ".offline.amount")) amount = menus.getInt("icons." + key + ".offline.amount");
                    if(menus.contains("icons." + key + ".offline.lore")) {
                        lore = menus.getStringList("icons." + key + ".offline.lore");
                        if(plugin.existItemsAdder()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getItemsAdder().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                        if(plugin.existOraxen()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getOraxen().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                    }
                    if(menus.contains("icons." + key + ".offline.unbreakable")) unbreakable = menus.getBoolean("icons." + key + ".offline.unbreakable");
                    if(menus.contains("icons." + key + ".offline.glow")) glow = menus.getBoolean("icons." + key + ".offline.glow");
                    if(menus.contains("icons." + key + ".offline.hide-attributes")) hideAttributes = menus.getBoolean("icons." + key + ".offline.hide-attributes");
                    if(menus.contains("icons." + key + ".offline.custom-model-data")) customModelData = menus.getInt("icons." + key + ".offline.custom-model-data");
                    // The offline stack is built the same way as the online one, with the same
                    // skip rules.
                    if(menus.contains("icons." + key + ".offline.material")){
                        String mat = menus.getString("icons." + key + ".offline.material");
                        try {
                            Material material = Material.valueOf(mat.toUpperCase());
                            offline = new ItemStack(material, amount);
                            ItemMeta itemMeta = offline.getItemMeta();
                            itemMeta.setDisplayName(display);
                            itemMeta.setLore(lore);
                            itemMeta.setUnbreakable(unbreakable);
                            if (hideAttributes) {
                                itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                                itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                                itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                            }
                            if (customModelData != -1) itemMeta.setCustomModelData(customModelData);
                            if (glow) {
                                offline.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                                itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                            }
                            offline.setItemMeta(itemMeta);
                        }catch(IllegalArgumentException exception){
                            plugin.getLogger().severe("The " + key + " offline icon material("+ mat +") does not exist.");
                            continue;
                        }
                    }
                    if(menus.contains("icons." + key + ".offline.item-adder")){
                        if (!plugin.existItemsAdder()) {
                            plugin.getLogger().severe("The ItemsAdder plugin is not installed... Skip offline item.");
                            continue;
                        }
                        String itemsAdder = menus.getString("icons." + key + ".offline.item-adder");
                        ItemStack itemStack = plugin.getItemsAdder().getCustomItemStack(itemsAdder);
                        if(itemStack == null){
                            plugin.getLogger().severe("The " + key + " offline icon item from ItemsAdder does not exist.");
                            continue;
                        }
                        offline = itemStack;
                        ItemMeta itemMeta = offline.getItemMeta();
                        itemMeta.setDisplayName(display);
                        itemMeta.setLore(lore);
                        itemMeta.setUnbreakable(unbreakable);
                        if(hideAttributes){
                            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                            itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                            itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                        }
                        if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                        if(glow){
                            offline.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        }
                        offline.setItemMeta(itemMeta);
                    }
                    if(menus.contains("icons." + key + ".offline.oraxen")){
                        if (!plugin.existOraxen()){
                            plugin.getLogger().severe("The Oraxen plugin is not installed... Skip offline item.");
                            continue;
                        }
                        String oraxen = menus.getString("icons." + key + ".offline.oraxen");
                        ItemStack itemStack = plugin.getOraxen().getItemStackById(oraxen);
                        if(itemStack == null){
                            plugin.getLogger().severe("The " + key + " offline icon item from Oraxen does not exist.");
                            continue;
                        }
                        offline = itemStack;
                        ItemMeta itemMeta = offline.getItemMeta();
                        itemMeta.setDisplayName(display);
                        itemMeta.setLore(lore);
                        itemMeta.setUnbreakable(unbreakable);
                        if(hideAttributes){
                            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                            itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                            itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                        }
                        if(customModelData != -1) itemMeta.setCustomModelData(customModelData);
                        if(glow){
                            offline.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        }
                        offline.setItemMeta(itemMeta);
                    }
                    // getCustomHead is called with whatever offline holds, as with the online
                    // stack.
                    if(!texture.isEmpty()) offline = Utils.getCustomHead(offline, texture);
                }
                // Action strings are stored unparsed in the Slot; an icon without them gets an
                // empty list.
                if(menus.contains("icons." + key + ".actions")) actions = menus.getStringList("icons." + key + ".actions");
                if(menus.contains("icons." + key + ".type")){
                    String type = menus.getString("icons." + key + ".type");
                    try {
                        slotType = SlotType.valueOf(type.toUpperCase());
                    }catch (IllegalArgumentException exception){
                        plugin.getLogger().severe("The " + key + " icon type does not exist.");
                        continue;
                    }
                }
                // The slot number 0 is a placeholder that the layout pass replaces. The texture
                // flag reflects the last section read. Example: base texture set plus an offline
                // section without a texture gives false, because the offline section cleared the
                // texture variable. A later icon key equal to an earlier one replaces it in
                // slotMap.
                slotMap.put(key, new Slot(key, 0, item, online, offline, actions, slotType, !texture.isEmpty()));
            }
            // Without a layout key the list stays empty, and with the default 4 rows the size
            // check below then skips the file.
            if(menus.contains("layout")) layout = menus.getStringListWF("layout");
            // A layout whose line count differs from rows skips the whole file with no log
            // message, so that menu is missing from menuMap. For example, rows: 3 with four layout
            // lines.
            if(layout.size() != rows) continue;
            Map<Integer, Slot> slots = new HashMap<>();
            // Rows count from 1, matching getRealSlot's (y - 1) term.
            int row = 1;
            for(String ly : layout){
                // A line longer than nine characters places none of its icons, but it still takes
                // its row. With the lines "abc", "0123456789" and "def", row 2 stays empty and the
                // "def" icons land in row 3, slots 18 to 20.
                if(ly.length() > 9) { row++; continue; }
                // Each character's index is its column from 0 to 8. A character that names no
                // icon, such as a space, leaves that slot empty.
                for(int i = 0; i< ly.length(); i++){
                    String id = String.valueOf(ly.charAt(i));
                    Slot slot = slotMap.get(id);
                    if(slot != null) {
                        // setNumber is called on the shared template before getClone, so the
                        // stored clone is taken with this position's number. The map key is the
                        // computed number either way. Example: "aa" on row 2 stores entries under
                        // 9 and 10.
                        int num = getRealSlot(i,row);
                        slot.setNumber(num);
                        slots.put(num, slot.getClone());
                    }
                }
                row++;
            }
            // Stored under the file's name. Two files with the same name leave only the later
            // menu, kept at the map position of the first insertion.
            menuMap.put(menus.getName(), new ProfileMenu(title, rows, slots, permission, isDefault));
        }
    }


    /**
     * Direct lookup of the menu from the file named "profile"; returns null when there is none,
     * and no permission or default check is applied.
     */
    public Menu getProfileMenu() {
        return menuMap.get("profile");
    }

    /**
     * Returns the first menu, in load order, that has a non-empty permission the player holds.
     * Menus without a permission are never returned here. Example: files A (permission "x") then B
     * ("y"), and a player holding both, gets A.
     */
    public Menu getProfileMenu(Player player) {
        for(Menu menu : menuMap.values()){
            if(menu.getPermission().isEmpty()) continue;
            if(!player.hasPermission(menu.getPermission())) continue;
            return menu;
        }
        // A player who matches no permission falls back to the default menu, which can itself be
        // null.
        return getDefaultProfileMenu();
    }

    /**
     * Returns the first menu flagged default, in load order. If no menu is flagged, it falls back
     * to the menu stored under the name "menu", or null when that is missing too.
     */
    public Menu getDefaultProfileMenu() {
        for(Menu menu : menuMap.values()){
            if(menu.isDefault()) return menu;
        }
        return menuMap.get("menu");
    }

    /**
     * Converts a 0-based column x and a 1-based row y into an inventory index over 9-slot rows.
     * Example: x = 2, y = 3 gives (3 - 1) * 9 + 2 = 20.
     */
    public int getRealSlot(int x, int y){
        return ((y -1) * 9) + x;
    }

    /**
     * Null before loadStatusMenu finishes or after a reload that found no "menu" path, so callers
     * must check for null.
     */
    public ChangeStatusMenu getChangeStatusMenu() {
        return changeStatusMenu;
    }
}
