/** Stand-in for the server's item meta (no registry serves it): the SkullMeta of a player head, its owner kept as a GameProfile. */
package standin.item;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {

    /** Set by setOwningPlayer, or by plug-ins through reflection to give the head a texture. */
    private GameProfile profile;

    @Override
    public boolean hasOwner() {
        return profile != null && profile.getName() != null && !profile.getName().isEmpty();
    }

    @Override
    public OfflinePlayer getOwningPlayer() {
        // A profile with a name but no id gives null here, whereas the real SkullMeta then looks
        // the owner up by that name.
        if (!hasOwner() || profile.getId() == null) return null;
        return Bukkit.getOfflinePlayer(profile.getId());
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        profile = owner == null ? null : new GameProfile(owner.getUniqueId(), owner.getName());
        return true;
    }

    /** The value of the profile's "textures" property, or null. */
    public String getTexture() {
        if (profile == null) return null;
        for (Property property : profile.getProperties().get("textures")) return property.getValue();
        return null;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && profile == null;
    }

    @Override
    public StandInSkullMeta clone() {
        StandInSkullMeta copy = (StandInSkullMeta) super.clone();
        copy.profile = copyOf(profile);
        return copy;
    }

    private static GameProfile copyOf(GameProfile profile) {
        if (profile == null) return null;
        GameProfile copy = new GameProfile(profile.getId(), profile.getName());
        for (Property property : profile.getProperties().values()) {
            copy.getProperties().put(property.getName(), new Property(property.getName(), property.getValue()));
        }
        return copy;
    }

    @Override
    public void describe(List<String> before, List<String> after) {
        super.describe(before, after);
        if (hasOwner()) after.add("owner=" + profile.getName());
        String texture = getTexture();
        if (texture != null) after.add("texture=" + texture);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (profile != null) {
            Map<String, Object> owner = new LinkedHashMap<>();
            if (profile.getId() != null) owner.put("id", profile.getId().toString());
            if (profile.getName() != null) owner.put("name", profile.getName());
            List<Object> properties = new ArrayList<>();
            for (Property property : profile.getProperties().values()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("name", property.getName());
                entry.put("value", property.getValue());
                properties.add(entry);
            }
            if (!properties.isEmpty()) owner.put("properties", properties);
            map.put("skull-owner", owner);
        }
        return map;
    }

    void deserializeProfile(Map<String, Object> map) {
        if (!(map.get("skull-owner") instanceof Map)) return;
        Map<?, ?> owner = (Map<?, ?>) map.get("skull-owner");
        Object id = owner.get("id");
        profile = new GameProfile(id == null ? null : UUID.fromString(id.toString()), (String) owner.get("name"));
        if (owner.get("properties") instanceof List) {
            for (Object element : (List<?>) owner.get("properties")) {
                Map<?, ?> entry = (Map<?, ?>) element;
                String name = String.valueOf(entry.get("name"));
                profile.getProperties().put(name, new Property(name, String.valueOf(entry.get("value"))));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        GameProfile other = ((StandInSkullMeta) o).profile;
        if (profile == null || other == null) return profile == other;
        return Objects.equals(profile.getId(), other.getId()) && Objects.equals(profile.getName(), other.getName())
                && profile.getProperties().equals(other.getProperties());
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (profile == null ? 0 : Objects.hash(profile.getId(), profile.getName(), profile.getProperties()));
    }
}
