/** Stand-in for the server's item meta (no registry serves it): the plain ItemMeta of every item but a player head. */
package standin.item;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private Integer customModelData;

    /** A new empty meta of the kind the type takes (null for air). */
    public static StandInItemMeta forType(Material type) {
        if (type == null || type.isAir()) return null;
        // Every material except PLAYER_HEAD gets the plain meta here. The real server also gives a
        // SkullMeta to PLAYER_WALL_HEAD and gives other meta types to other materials, such as
        // books, leather armour and potions.
        return type == Material.PLAYER_HEAD ? new StandInSkullMeta() : new StandInItemMeta();
    }

    /** This meta if it fits the type, else a meta of the right kind holding the common fields. */
    public StandInItemMeta asMetaFor(Material type) {
        StandInItemMeta target = forType(type);
        if (target == null) return null;
        if (target.getClass() == getClass()) return this;
        target.copyCommon(this);
        return target;
    }

    private void copyCommon(StandInItemMeta from) {
        displayName = from.displayName;
        lore = from.lore == null ? null : new ArrayList<>(from.lore);
        flags = EnumSet.copyOf(from.flags);
        unbreakable = from.unbreakable;
        customModelData = from.customModelData;
    }

    /** True when no field is set. */
    public boolean isEmpty() {
        return displayName == null && lore == null && flags.isEmpty() && !unbreakable && customModelData == null;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) flags.add(flag);
    }

    @Override
    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) flags.remove(flag);
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("No custom model data");
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The set fields as "key=value" parts for ItemStack.toString, those before the enchantments and after. */
    public void describe(List<String> before, List<String> after) {
        if (displayName != null) before.add("name=" + displayName);
        if (lore != null) before.add("lore=" + lore);
        if (!flags.isEmpty()) before.add("flags=" + flags);
        if (unbreakable) after.add("unbreakable");
        if (customModelData != null) after.add("model=" + customModelData);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta-type", this instanceof StandInSkullMeta ? "SKULL" : "UNSPECIFIC");
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (!flags.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (ItemFlag flag : flags) names.add(flag.name());
            map.put("ItemFlags", names);
        }
        if (unbreakable) map.put("Unbreakable", true);
        if (customModelData != null) map.put("custom-model-data", customModelData);
        return map;
    }

    public static StandInItemMeta deserialize(Map<String, Object> map) {
        StandInItemMeta meta = "SKULL".equals(map.get("meta-type")) ? new StandInSkullMeta() : new StandInItemMeta();
        meta.setDisplayName((String) map.get("display-name"));
        List<String> lore = new ArrayList<>();
        if (map.get("lore") instanceof List) {
            for (Object line : (List<?>) map.get("lore")) lore.add(String.valueOf(line));
        }
        meta.setLore(lore);
        if (map.get("ItemFlags") instanceof List) {
            for (Object flag : (List<?>) map.get("ItemFlags")) meta.flags.add(ItemFlag.valueOf(String.valueOf(flag)));
        }
        meta.unbreakable = Boolean.TRUE.equals(map.get("Unbreakable"));
        if (map.get("custom-model-data") instanceof Number) meta.customModelData = ((Number) map.get("custom-model-data")).intValue();
        if (meta instanceof StandInSkullMeta) ((StandInSkullMeta) meta).deserializeProfile(map);
        return meta;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        StandInItemMeta other = (StandInItemMeta) o;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && flags.equals(other.flags) && unbreakable == other.unbreakable
                && Objects.equals(customModelData, other.customModelData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, flags, unbreakable, customModelData);
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        describe(parts, parts);
        return getClass().getSimpleName() + parts;
    }
}
