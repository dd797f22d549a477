/*
 * Converts item stacks to and from Base64 text through Bukkit's object streams, reads the server's
 * version package name, and puts a texture on a head item by setting a profile field through
 * reflection. Text written by itemStackToBase64 can be passed back to itemStackFromBase64 to
 * rebuild the item. The writer turns an IOException into an unchecked exception, while the reader
 * returns null on any failure. getCustomHead hands back the same item it was given, changed or
 * not.
 */
package com.eldalin.playerprofile.utils;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class Utils {

    /**
     * The server's version package, such as "v1_20_R1".
     */
    public static String getVersion() {
        // Splits the server class's package name on dots and takes index 3, so
        // "org.bukkit.craftbukkit.v1_20_R1" gives "v1_20_R1". A package with fewer than four parts
        // throws ArrayIndexOutOfBoundsException.
        return Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
    }

    public static String itemStackToBase64(ItemStack item) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
            dataOutput.writeObject(item);
            // Closing before toByteArray flushes the object stream's buffered bytes into
            // outputStream; reading earlier could give truncated data.
            dataOutput.close();
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to save item stack.", e);
        }
    }

    /**
     * Returns null for null or "" (a slot saved empty) and for a value that cannot be read.
     */
    public static ItemStack itemStackFromBase64(String data) {
        if(data == null || data.isEmpty()) return null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.getDecoder().decode(data));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
            Object object = dataInput.readObject();
            dataInput.close();
            // Bad Base64 and a broken stream are both caught below and give null. So does a
            // decoded object that is not an ItemStack.
            return object instanceof ItemStack ? (ItemStack) object : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets a profile holding the texture on the head's meta. An item whose meta is not a SkullMeta
     * is returned unchanged.
     */
    public static ItemStack getCustomHead(ItemStack item, String texture) {
        if(item == null || texture == null || texture.isEmpty()) return item;
        ItemMeta meta = item.getItemMeta();
        if(!(meta instanceof SkullMeta)) return item;
        // A name-based UUID built from the texture bytes gives the same id every time the same
        // texture is used.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), "");
        profile.getProperties().put("textures", new Property("textures", texture));
        // Walks from the meta's runtime class up through its superclasses until one declares a
        // field named "profile". A missing field moves on to the parent class, any other failure
        // prints a trace, and no match leaves the item unchanged.
        for(Class<?> clazz = meta.getClass(); clazz != null; clazz = clazz.getSuperclass()){
            try {
                Field field = clazz.getDeclaredField("profile");
                field.setAccessible(true);
                field.set(meta, profile);
                // Bukkit's getItemMeta returns a copy, so the changed meta must be set back for
                // the item to keep the profile.
                item.setItemMeta(meta);
                return item;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException | RuntimeException e) {
                e.printStackTrace();
                return item;
            }
        }
        return item;
    }
}
