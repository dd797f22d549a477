/** Stand-in for PlaceholderAPI (no registry serves it): an expansion answering %identifier_params%. */
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /** Returns null when the placeholder is unknown, so it stays as written. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Registers under getIdentifier(), replacing an expansion of the same identifier. */
    public boolean register() {
        if (!canRegister() || getIdentifier() == null) return false;
        return PlaceholderAPI.registerExpansion(this);
    }
}
