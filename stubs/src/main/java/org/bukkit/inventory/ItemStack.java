/** Stand-in for the Bukkit API (no registry serves it): a stack of items with its meta and enchantments. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.item.StandInItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {

    private Material type;
    private int amount;
    private StandInItemMeta meta;
    /**
     * Enchantments live in this separate map, so getItemMeta and setItemMeta never carry them;
     * Bukkit keeps an item's enchantments inside its meta.
     */
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.getType(), stack.getAmount());
        if (stack.meta != null) meta = stack.meta.clone();
        enchantments.putAll(stack.enchantments);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        if (meta != null) meta = meta.asMetaFor(type);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of the meta (a new empty one when none is set); null for air. */
    public ItemMeta getItemMeta() {
        if (meta == null) return StandInItemMeta.forType(type);
        return meta.clone();
    }

    /** Stores a copy of the meta, turned into the kind the type takes; null clears it. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (!(itemMeta instanceof StandInItemMeta)) return false;
        StandInItemMeta fitted = ((StandInItemMeta) itemMeta).asMetaFor(type);
        if (fitted == null) return false;
        meta = fitted == itemMeta ? fitted.clone() : fitted;
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    public boolean isSimilar(ItemStack stack) {
        if (stack == null) return false;
        if (stack == this) return true;
        return type == stack.type && enchantments.equals(stack.enchantments) && Objects.equals(metaOrEmpty(), stack.metaOrEmpty());
    }

    private StandInItemMeta metaOrEmpty() {
        return meta != null ? meta : StandInItemMeta.forType(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemStack)) return false;
        ItemStack stack = (ItemStack) o;
        return amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, enchantments, metaOrEmpty());
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            copy.enchantments = new LinkedHashMap<>(enchantments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Unlike Bukkit, no data-version "v" key is written, and enchantments go under their own
        // "enchantments" key rather than inside the meta.
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (!enchantments.isEmpty()) {
            Map<String, Object> enchants = new LinkedHashMap<>();
            for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) enchants.put(entry.getKey().getName(), entry.getValue());
            map.put("enchantments", enchants);
        }
        if (hasItemMeta()) map.put("meta", meta);
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        ItemStack stack = new ItemStack(Material.valueOf(String.valueOf(args.get("type"))));
        if (args.get("amount") instanceof Number) stack.amount = ((Number) args.get("amount")).intValue();
        if (args.get("enchantments") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args.get("enchantments")).entrySet()) {
                Enchantment enchantment = Enchantment.getByName(String.valueOf(entry.getKey()));
                if (enchantment != null) stack.enchantments.put(enchantment, ((Number) entry.getValue()).intValue());
            }
        }
        Object meta = args.get("meta");
        if (meta instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) meta;
            // A meta that is still a plain map is turned into meta here; Bukkit's deserialize
            // applies the value only when it is already an ItemMeta.
            meta = map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY) ? ConfigurationSerialization.deserializeObject(map) : StandInItemMeta.deserialize(map);
        }
        if (meta instanceof ItemMeta) stack.setItemMeta((ItemMeta) meta);
        return stack;
    }

    /** What a player sees: "TYPE xAMOUNT", then the set fields in braces. */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        List<String> after = new ArrayList<>();
        if (meta != null) meta.describe(parts, after);
        if (!enchantments.isEmpty()) parts.add("enchants=" + enchantments);
        parts.addAll(after);
        // Bukkit prints "ItemStack{STONE x 3, meta}"; this stub gives "STONE x3" with no wrapper
        // and no space after the x, then any set fields in braces.
        String text = type.name() + " x" + amount;
        return parts.isEmpty() ? text : text + " {" + String.join(", ", parts) + "}";
    }
}
