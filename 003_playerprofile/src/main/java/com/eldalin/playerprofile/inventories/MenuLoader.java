/*
 * Reads every menu file the plugin has loaded and turns each one into a ProfileMenu, stored in a
 * shared map under the file's name. For each file, load first builds a Slot template for each
 * entry under "icons". It then walks the "layout" lines, matches each single character to an icon
 * key, and stores a copy of that icon at the inventory position computed by getRealSlot. An icon
 * that fails any check is dropped, and a file whose layout line count differs from its row count
 * adds no menu. The three lookup methods then pick a menu from the map by name, by player
 * permission or by the default flag.
 */
package com.eldalin.playerprofile.inventories;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.files.FileCreator;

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
     * The map is static, so every MenuLoader shares it, and calling load on any instance clears
     * and refills it for all of them. LinkedHashMap keeps menus in insertion order, which is the
     * order getFiles().values() yields the files. That order decides which menu wins in the two
     * first-match lookups below.
     */
    private final static Map<String, Menu> menuMap = new LinkedHashMap<>();
    private final PlayerProfile plugin;

    /**
     * The plugin instance must already be set when this runs, because load reads its menu files
     * and logger straight away. Creating a second MenuLoader reloads the shared map.
     */
    public MenuLoader() {
        this.plugin = PlayerProfile.getInstance();
        load();
    }

    /**
     * Rebuilds the map from scratch. Clearing first means a menu whose file is gone, or is now
     * rejected, does not survive a reload. Each file is handled on its own, so a rejected file
     * stops only itself and the loop moves on to the next one.
     */
    public void load() {
        menuMap.clear();
        for (FileCreator menus : plugin.getMenus().getFiles().values()) {
            plugin.getLogger().info("Loading menu from file: " + menus.getFileName());
            // Menu-level settings keep these defaults when their keys are absent: an empty title,
            // not the default menu, no permission, and four rows.
            String title = "";
            boolean isDefault = false;
            String permission = "";
            int rows = 4;
            // slotMap is created per file, so icon keys only need to be unique within one menu
            // file.
            Map<String, Slot> slotMap = new HashMap<>();
            List<String> layout = new ArrayList<>();
            if (menus.contains("title")) {
                title = menus.getString("title");
            }
            if (menus.contains("default")) {
                isDefault = menus.getBoolean("default");
            }
            if (menus.contains("permission")) {
                permission = menus.getString("permission");
            }
            if (menus.contains("rows")) {
                rows = menus.getInt("rows");
            }
            // getKeys(false) lists only the direct children of "icons", so each key is one icon.
            // Its nested settings are read through the "icons.<key>." paths below.
            for (String key : menus.getConfigurationSection("icons").getKeys(false)) {
                // Per-icon defaults are an empty name, a stack of one, no lore, no flags, and -1
                // as the marker for "no custom model data". item, online and offline stay null
                // when that stack is not configured.
                String display = "";
                int amount = 1;
                ItemStack item = null;
                ItemStack online = null;
                ItemStack offline = null;
                List<String> lore = null;
                boolean unbreakable = false;
                boolean glow = false;
                boolean hideAttributes = false;
                int customModelData = -1;
                List<String> actions = new ArrayList<>();
                SlotType slotType = SlotType.DEFAULT;

                // Font-image placeholders in the name are replaced first by ItemsAdder and then by
                // Oraxen, each only when that plugin is present.
                if (menus.contains("icons." + key + ".display")) {
                    display = menus.getString("icons." + key + ".display");
                    if (plugin.existItemsAdder()) display = plugin.getItemsAdder().replaceFontImages(display);
                    if (plugin.existOraxen()) display = plugin.getOraxen().replaceFontImages(display);
                }
                if (menus.contains("icons." + key + ".amount")) {
                    amount = menus.getInt("icons." + key + ".amount");
                }
                // The list from getStringList is rewritten in place: each line is converted into a
                // new list, then the original list is cleared and refilled. That same lore
                // reference is later passed to setLore. When no lore key exists, lore stays null
                // and setLore receives null.
                if (menus.contains("icons." + key + ".lore")) {
                    lore = menus.getStringList("icons." + key + ".lore");
                    if (plugin.existItemsAdder()) {
                        List<String> lore2 = new ArrayList<>();
                        for (String l : lore) {
                            lore2.add(plugin.getItemsAdder().replaceFontImages(l));
                        }
                        lore.clear();
                        lore.addAll(lore2);
                    }
                    if (plugin.existOraxen()) {
                        List<String> lore2 = new ArrayList<>();
                        for (String l : lore) {
                            lore2.add(plugin.getOraxen().replaceFontImages(l));
                        }
                        lore.clear();
                        lore.addAll(lore2);
                    }
                }
                if (menus.contains("icons." + key + ".unbreakable")) {
                    unbreakable = menus.getBoolean("icons." + key + ".unbreakable");
                }
                if (menus.contains("icons." + key + ".glow")) {
                    glow = menus.getBoolean("icons." + key + ".glow");
                }
                if (menus.contains("icons." + key + ".hide-attributes")) {
                    hideAttributes = menus.getBoolean("icons." + key + ".hide-attributes");
                }
                if (menus.contains("icons." + key + ".custom-model-data")) {
                    customModelData = menus.getInt("icons." + key + ".custom-model-data");
                }
                // The base item can come from a vanilla material, an ItemsAdder id or an Oraxen
                // id. The three blocks run in that order, and each configured one overwrites item,
                // so when several are set the last one wins. Any failure runs continue, which
                // drops the whole icon and not just this source.
                if (menus.contains("icons." + key + ".material")) {
                    String mat = menus.getString("icons." + key + ".material");
                    try {
                        // Matching ignores case through toUpperCase, so "stone" resolves to STONE.
                        // An unknown name makes valueOf throw IllegalArgumentException, which is
                        // caught below.
                        Material material = Material.valueOf(mat.toUpperCase());
                        item = new ItemStack(material, amount);
                        ItemMeta itemMeta = item.getItemMeta();
                        itemMeta.setDisplayName(display);
                        itemMeta.setLore(lore);
                        itemMeta.setUnbreakable(unbreakable);
                        // hide-attributes adds three flags together: attributes, dye and potion
                        // effects.
                        if (hideAttributes) {
                            itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                            itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                            itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                        }
                        // -1 is the "not set" marker, so any other configured value, including 0,
                        // is applied.
                        if (customModelData != -1) itemMeta.setCustomModelData(customModelData);

                        // Glow comes from adding a level 1 enchantment through
                        // addUnsafeEnchantment, which accepts any material, and then hiding the
                        // enchantment line. Only the shimmer shows.
                        if (glow) {
                            item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        }
                        // The meta edits only take effect once written back here. This happens
                        // after the enchantment was added to the item itself, so both end up on
                        // the stack.
                        item.setItemMeta(itemMeta);
                    }catch (IllegalArgumentException exception) {
                        plugin.getLogger().severe("The " + key + " icon material does not exist.");
                        continue;
                    }
                }
                // Applies the same meta settings as the material branch, this time to the custom
                // stack from ItemsAdder. A missing plugin or an unknown id drops the icon.
                if (menus.contains("icons." + key + ".item-adder")) {
                    if (!plugin.existItemsAdder()) {
                        plugin.getLogger().severe("The ItemsAdder plugin is not installed... Skip item.");
                        continue;
                    }
                    String itemsAdder = menus.getString("icons." + key + ".item-adder");
                    ItemStack itemStack = plugin.getItemsAdder().getCustomItemStack(itemsAdder);
                    // A null stack means ItemsAdder knows no item with this id.
                    if (itemStack == null) {
                        plugin.getLogger().severe("The " + key + " icon item from ItemsAdder does not exist.");
                        continue;
                    }
                    item = itemStack;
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
                }
                // Applies the same meta settings to a stack looked up by id in Oraxen. If it is
                // configured, it replaces any material or ItemsAdder item built above.
                if (menus.contains("icons." + key + ".oraxen")) {
                    if (!plugin.existOraxen()) {
                        plugin.getLogger().severe("The Oraxen plugin is not installed... Skip item.");
                        continue;
                    }
                    String oraxen = menus.getString("icons." + key + ".oraxen");
                    ItemStack itemStack = plugin.getOraxen().getItemStackById(oraxen);
                    // A null stack means Oraxen knows no item with this id.
                    if (itemStack == null) {
                        plugin.getLogger().severe("The " + key + " icon item from Oraxen does not exist.");
                        continue;
                    }
                    item = itemStack;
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
                }
                // Before the online variant is read, every setting is reset to its default, so the
                // base icon's name, lore and flags do not carry over. The base item was already
                // built, so resetting does not change it. Values come from the
                // "icons.<key>.online." subkeys and follow the same material, ItemsAdder, Oraxen
                // order, with the last configured source winning.
                if (menus.contains("icons." + key + ".online")) {
                    display = "";
                    amount = 1;
                    lore = null;
                    unbreakable = false;
                    glow = false;
                    hideAttributes = false;
                    customModelData = -1;
                    if (menus.contains("icons." + key + ".online.display")) {
                        display = menus.getString("icons." + key + ".online.display");
                        if (plugin.existItemsAdder()) display = plugin.getItemsAdder().replaceFontImages(display);
                        if (plugin.existOraxen()) display = plugin.getOraxen().replaceFontImages(display);
                    }
                    if (menus.contains("icons." + key + ".online.amount")) {
                        amount = menus.getInt("icons." + key + ".online.amount");
                    }
                    if (menus.contains("icons." + key + ".online.lore")) {
                        lore = menus.getStringList("icons." + key + ".online.lore");
                        if (plugin.existItemsAdder()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getItemsAdder().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                        if (plugin.existOraxen()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getOraxen().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                    }
                    if (menus.contains("icons." + key + ".online.unbreakable")) {
                        unbreakable = menus.getBoolean("icons." + key + ".online.unbreakable");
                    }
                    if (menus.contains("icons." + key + ".online.glow")) {
                        glow = menus.getBoolean("icons." + key + ".online.glow");
                    }
                    if (menus.contains("icons." + key + ".online.hide-attributes")) {
                        hideAttributes = menus.getBoolean("icons." + key + ".online.hide-attributes");
                    }
                    if (menus.contains("icons." + key + ".online.custom-model-data")) {
                        customModelData = menus.getInt("icons." + key + ".online.custom-model-data");
                    }
                    if (menus.contains("icons." + key + ".online.material")) {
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
                        }catch (IllegalArgumentException exception) {
                            // Unlike the base branch, this log line includes the rejected material
                            // name. The continue still drops the whole icon, including its already
                            // built base item.
                            plugin.getLogger().severe("The " + key + " online icon material(" + mat + ") does not exist.");
                            continue;
                        }
                    }
                    if (menus.contains("icons." + key + ".online.item-adder")) {
                        if (!plugin.existItemsAdder()) {
                            plugin.getLogger().severe("The ItemsAdder plugin is not installed... Skip online item.");
                            // A failure in any online source drops the whole icon, not only its
                            // online stack.
                            continue;
                        }
                        String itemsAdder = menus.getString("icons." + key + ".online.item-adder");
                        ItemStack itemStack = plugin.getItemsAdder().getCustomItemStack(itemsAdder);
                        if (itemStack == null) {
                            plugin.getLogger().severe("The " + key + " online icon item from ItemsAdder does not exist.");
                            continue;
                        }
                        online = itemStack;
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
                    }
                    if (menus.contains("icons." + key + ".online.oraxen")) {
                        if (!plugin.existOraxen()) {
                            plugin.getLogger().severe("The Oraxen plugin is not installed... Skip online item.");
                            continue;
                        }
                        String oraxen = menus.getString("icons." + key + ".online.oraxen");
                        ItemStack itemStack = plugin.getOraxen().getItemStackById(oraxen);
                        if (itemStack == null) {
                            plugin.getLogger().severe("The " + key + " online icon item from Oraxen does not exist.");
                            continue;
                        }
                        online = itemStack;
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
                    }
                }
                // The offline variant resets the settings again, so nothing from the base or
                // online blocks leaks in. It then reads from the "icons.<key>.offline." subkeys
                // with the same three sources and the same last-wins order.
                if (menus.contains("icons." + key + ".offline")) {
                    display = "";
                    amount = 1;
                    lore = null;
                    unbreakable = false;
                    glow = false;
                    hideAttributes = false;
                    customModelData = -1;
                    if (menus.contains("icons." + key + ".offline.display")) {
                        display = menus.getString("icons." + key + ".offline.display");
                        if (plugin.existItemsAdder()) display = plugin.getItemsAdder().replaceFontImages(display);
                        if (plugin.existOraxen()) display = plugin.getOraxen().replaceFontImages(display);
                    }
                    if (menus.contains("icons." + key + ".offline.amount")) {
                        amount = menus.getInt("icons." + key + ".offline.amount");
                    }
                    if (menus.contains("icons." + key + ".offline.lore")) {
                        lore = menus.getStringList("icons." + key + ".offline.lore");
                        if (plugin.existItemsAdder()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getItemsAdder().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                        if (plugin.existOraxen()) {
                            List<String> lore2 = new ArrayList<>();
                            for (String l : lore) {
                                lore2.add(plugin.getOraxen().replaceFontImages(l));
                            }
                            lore.clear();
                            lore.addAll(lore2);
                        }
                    }
                    if (menus.contains("icons." + key + ".offline.unbreakable")) {
                        unbreakable = menus.getBoolean("icons." + key + ".offline.unbreakable");
                    }
                    if (menus.contains("icons." + key + ".offline.glow")) {
                        glow = menus.getBoolean("icons." + key + ".offline.glow");
                    }
                    if (menus.contains("icons." + key + ".offline.hide-attributes")) {
                        hideAttributes = menus.getBoolean("icons." + key + ".offline.hide-attributes");
                    }
                    if (menus.contains("icons." + key + ".offline.custom-model-data")) {
                        customModelData = menus.getInt("icons." + key + ".offline.custom-model-data");
                    }
                    if (menus.contains("icons." + key + ".offline.material")) {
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
                        }catch (IllegalArgumentException exception) {
                            plugin.getLogger().severe("The " + key + " offline icon material(" + mat + ") does not exist.");
                            continue;
                        }
                    }
                    if (menus.contains("icons." + key + ".offline.item-adder")) {
                        if (!plugin.existItemsAdder()) {
                            plugin.getLogger().severe("The ItemsAdder plugin is not installed... Skip offline item.");
                            // As with the other variants, a failure here skips the icon entirely,
                            // so the earlier item and online stacks are discarded too.
                            continue;
                        }
                        String itemsAdder = menus.getString("icons." + key + ".offline.item-adder");
                        ItemStack itemStack = plugin.getItemsAdder().getCustomItemStack(itemsAdder);
                        if (itemStack == null) {
                            plugin.getLogger().severe("The " + key + " offline icon item from ItemsAdder does not exist.");
                            continue;
                        }
                        offline = itemStack;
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
                    }
                    if (menus.contains("icons." + key + ".offline.oraxen")) {
                        if (!plugin.existOraxen()) {
                            plugin.getLogger().severe("The Oraxen plugin is not installed... Skip offline item.");
                            continue;
                        }
                        String oraxen = menus.getString("icons." + key + ".offline.oraxen");
                        ItemStack itemStack = plugin.getOraxen().getItemStackById(oraxen);
                        if (itemStack == null) {
                            plugin.getLogger().severe("The " + key + " offline icon item from Oraxen does not exist.");
                            continue;
                        }
                        offline = itemStack;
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
                    }
                }
                // Actions default to an empty list, so an icon without them still passes a
                // non-null list to Slot.
                if (menus.contains("icons." + key + ".actions")) {
                    actions = menus.getStringList("icons." + key + ".actions");
                }
                // The type is matched to SlotType ignoring case and defaults to DEFAULT. An
                // unknown name drops the icon, even though its stacks were already built.
                if (menus.contains("icons." + key + ".type")) {
                    String type = menus.getString("icons." + key + ".type");
                    try {
                        slotType = SlotType.valueOf(type.toUpperCase());
                    } catch (IllegalArgumentException exception) {
                        plugin.getLogger().severe("The " + key + " icon type does not exist.");
                        continue;
                    }
                }

                // Position 0 is only a placeholder. The real position is assigned during the
                // layout pass, and this template stays in slotMap only.
                slotMap.put(key, new Slot(key, 0, item, online, offline, actions, slotType));
            }

            // Without a layout key the list stays empty, so the size check below rejects the menu
            // unless rows was set to 0.
            if (menus.contains("layout")) {
                layout = menus.getStringListWF("layout");
            }
            // The layout must have exactly as many lines as rows. For example, with rows absent
            // (so 4), a five-line layout skips the whole file with no log message and no menu.
            if (layout.size() != rows) continue;
            Map<Integer, Slot> slots = new HashMap<>();

            // row starts at 1 because getRealSlot subtracts one from it.
            int row = 1;
            for (String ly : layout) {
                // A row has 9 slots, so a longer line places none of its characters, but it still
                // takes its row.
                if (ly.length() > 9) {
                    row++;
                    continue;
                }
                // Each character is one column, starting at column 0. Only single-character icon
                // keys can match, so a longer key under "icons" is built but never placed.
                // Characters that name no icon, such as a space, leave that position empty.
                for (int i = 0; i < ly.length(); i++) {
                    String id = String.valueOf(ly.charAt(i));
                    Slot slot = slotMap.get(id);
                    if (slot != null) {
                        // For example, the fourth character (i = 3) on the second line gives (2 -
                        // 1) * 9 + 3 = 12.
                        int num = getRealSlot(i, row);
                        // The number is set on the shared template just before getClone, so each
                        // stored entry is made from a template holding its own position. The same
                        // character may appear many times, and each placement is stored under its
                        // own position key.
                        slot.setNumber(num);
                        slots.put(num, slot.getClone());
                    }
                }
                // row advances once per line, whether or not any character on that line matched an
                // icon.
                row++;
            }
            // The menu is stored under the file's name, so a later file with the same name
            // replaces the earlier one. Icons that never appear in the layout are not part of the
            // menu.
            menuMap.put(menus.getName(), new ProfileMenu(title, rows, slots, permission, isDefault));
        }
    }

    /**
     * Looks up the menu stored under the name "profile". The result is null when no such file was
     * loaded or that file was rejected.
     */
    public Menu getProfileMenu() {
        return menuMap.get("profile");
    }

    /**
     * Returns the first menu, in map order, whose non-empty permission the player holds; menus
     * without a permission are never picked here. If none match, it falls back to the default
     * menu. For example, a player holding the permissions of two menus gets the one loaded first.
     */
    public Menu getProfileMenu(Player player) {
        for (Menu menu : menuMap.values()) {
            if (menu.getPermission().isEmpty()) continue;
            if (player.hasPermission(menu.getPermission())) return menu;
        }
        return getDefaultProfileMenu();
    }

    /**
     * Returns the first menu flagged default, in map order. Otherwise it returns the entry named
     * "menu", which is null when there is none.
     */
    public Menu getDefaultProfileMenu() {
        for (Menu menu : menuMap.values()) {
            if (menu.isDefault()) return menu;
        }
        return menuMap.get("menu");
    }

    /**
     * x is a zero-based column and y a one-based row, with nine slots per row. For example, x = 0,
     * y = 1 gives 0, and x = 8, y = 4 gives 3 * 9 + 8 = 35, the last slot of a four-row menu.
     */
    public int getRealSlot(int x, int y) {
        return (y - 1) * 9 + x;
    }

}
