/** Stand-in for the Bukkit API (no registry serves it): the base of all events. Handlers are found by
 * their parameter type, so events need no handler list here. */
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
