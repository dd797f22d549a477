/** Stand-in for the Bukkit API (no registry serves it): turns a serialized map back into its object by the "==" type key. */
package org.bukkit.configuration.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

import standin.item.StandInItemMeta;

public class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";

    private ConfigurationSerialization() {
    }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        if (ItemStack.class.isAssignableFrom(clazz)) return "ItemStack";
        if (StandInItemMeta.class.isAssignableFrom(clazz)) return "ItemMeta";
        return clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) throw new IllegalArgumentException("No type key " + SERIALIZED_TYPE_KEY + " in " + args);
        Map<String, Object> map = new LinkedHashMap<>(args);
        map.remove(SERIALIZED_TYPE_KEY);
        switch (alias.toString()) {
            case "ItemStack":
                return ItemStack.deserialize(map);
            case "ItemMeta":
                return StandInItemMeta.deserialize(map);
            // Only the ItemStack and ItemMeta aliases load here, while the real class builds any
            // registered class, so objects that getAlias names by class name can be saved in this
            // stub but not read back.
            default:
                throw new IllegalArgumentException("Unknown serialized type " + alias);
        }
    }
}
