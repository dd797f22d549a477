/** Stand-in for Oraxen (no registry serves it): fired each time Oraxen has (re)loaded its items. */
package io.th0rgal.oraxen.api.events;

import org.bukkit.event.Event;

public class OraxenItemsLoadedEvent extends Event {

    public OraxenItemsLoadedEvent() {
    }
}
