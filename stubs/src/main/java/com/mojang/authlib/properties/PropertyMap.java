/** Stand-in for authlib (no registry serves it): a profile's properties, several per name. */
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {

    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String key, Property value) {
        // Keeps duplicate pairs and always returns true, unlike authlib's multimap, which drops a
        // repeated pair and returns false.
        return map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Collection<Property> get(String key) {
        List<Property> list = map.get(key);
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Collection<Property> values() {
        List<Property> all = new ArrayList<>();
        for (List<Property> list : map.values()) all.addAll(list);
        return all;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PropertyMap && map.equals(((PropertyMap) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
