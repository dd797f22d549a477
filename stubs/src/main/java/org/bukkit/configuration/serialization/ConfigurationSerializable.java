/** Stand-in for the Bukkit API (no registry serves it): an object that can be written as a map of plain values. */
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
