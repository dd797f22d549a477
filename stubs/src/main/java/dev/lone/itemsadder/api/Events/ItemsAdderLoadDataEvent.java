/** Stand-in for ItemsAdder (no registry serves it): fired once ItemsAdder has loaded its data. */
package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;

public class ItemsAdderLoadDataEvent extends Event {
    private final Cause cause;

    public ItemsAdderLoadDataEvent(Cause cause) {
        this.cause = cause;
    }

    public Cause getCause() {
        return cause;
    }

    public enum Cause {
        FIRST_LOAD, RELOAD
    }
}
