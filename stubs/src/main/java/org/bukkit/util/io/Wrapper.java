/** Stand-in for the Bukkit API (no registry serves it): the serializable form of a ConfigurationSerializable in an object stream. */
package org.bukkit.util.io;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

final class Wrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    final LinkedHashMap<String, Object> map;

    Wrapper(ConfigurationSerializable object) {
        map = new LinkedHashMap<>();
        map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(object.getClass()));
        for (Map.Entry<String, Object> entry : object.serialize().entrySet()) map.put(entry.getKey(), entry.getValue());
    }
}
