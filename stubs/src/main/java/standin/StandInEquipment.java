/** Stand-in server core: the four armour pieces a player wears. */
package standin;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class StandInEquipment implements EntityEquipment {
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;

    /** Puts the piece where its material belongs (…_HELMET, …_CHESTPLATE, …_LEGGINGS, …_BOOTS). */
    public void wear(ItemStack item) {
        String type = item.getType().name();
        if (type.endsWith("_HELMET")) helmet = item;
        else if (type.endsWith("_CHESTPLATE") || type.equals("ELYTRA")) chestplate = item;
        else if (type.endsWith("_LEGGINGS")) leggings = item;
        else if (type.endsWith("_BOOTS")) boots = item;
        else throw new IllegalArgumentException(type + " is not an armour piece");
    }

    @Override
    public ItemStack getHelmet() {
        return helmet;
    }

    @Override
    public void setHelmet(ItemStack item) {
        helmet = item;
    }

    @Override
    public ItemStack getChestplate() {
        return chestplate;
    }

    @Override
    public void setChestplate(ItemStack item) {
        chestplate = item;
    }

    @Override
    public ItemStack getLeggings() {
        return leggings;
    }

    @Override
    public void setLeggings(ItemStack item) {
        leggings = item;
    }

    @Override
    public ItemStack getBoots() {
        return boots;
    }

    @Override
    public void setBoots(ItemStack item) {
        boots = item;
    }
}
