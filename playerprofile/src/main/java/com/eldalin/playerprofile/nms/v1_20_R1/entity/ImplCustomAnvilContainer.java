/*
 * Builds an anvil menu for one Bukkit player, where callers set the title and the three slots and
 * the changes are pushed to the client as packets. The public constructor unwraps the player into
 * its server handle, world, container counter and inventory, and the protected constructor then
 * does the setup. setItemResult keeps the result item, and from then on setTextWriting resends
 * slot 2 and the window data each time text is set. updateTitle reopens the window under the
 * stored title. Several inherited callbacks are overridden with empty bodies.
 */
package com.eldalin.playerprofile.nms.v1_20_R1.entity;

import com.eldalin.playerprofile.api.CustomAnvilContainer;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPosition;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.game.PacketPlayOutOpenWindow;
import net.minecraft.network.protocol.game.PacketPlayOutSetSlot;
import net.minecraft.network.protocol.game.PacketPlayOutWindowData;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.IInventory;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.entity.player.PlayerInventory;
import net.minecraft.world.inventory.ContainerAccess;
import net.minecraft.world.inventory.ContainerAnvil;
import net.minecraft.world.inventory.ContainerAnvilAbstract;
import net.minecraft.world.inventory.Containers;
import net.minecraft.world.inventory.InventoryCraftResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.World;

import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ImplCustomAnvilContainer extends ContainerAnvil implements CustomAnvilContainer {
    private EntityPlayer entityPlayer;
    private String title;
    /**
     * Holds the item last given to setItemResult and stays null until then, which is why
     * updateTitle checks it before sending slot 2.
     */
    private net.minecraft.world.item.ItemStack itemResult;
    /**
     * Only setItemResult sets this, and nothing here resets it; until then setTextWriting just
     * stores the text and sends nothing.
     */
    private boolean useResultSlot;
    public ImplCustomAnvilContainer(Player player, String title){
        // The casts need the Player to be a CraftPlayer and its world a CraftWorld, or a
        // ClassCastException is thrown.
        this(((CraftPlayer)player).getHandle(), ((CraftWorld)player.getWorld()).getHandle(),
                ((CraftPlayer)player).getHandle().nextContainerCounter(), ((CraftPlayer)player).getHandle().fN(), title);
    }

    protected ImplCustomAnvilContainer(EntityPlayer entityPlayer, World world, int i, PlayerInventory playerInventory, String title) {
        // The container access is tied to block position 0,0,0 in the player's world.
        super(i, playerInventory, ContainerAccess.a(world, new BlockPosition(0, 0, 0)));
        this.checkReachable = false;
        this.entityPlayer = entityPlayer;
        this.title = title;
        // The title is also kept as a plain string so updateTitle can rebuild the component later.
        setTitle(IChatBaseComponent.a(title));
        useResultSlot = false;
        // Let's replace the result inventory
        try {
            // Both fields are looked up before either is set, so if either name is missing,
            // neither is changed. The stack trace is printed and construction still completes.
            Field fResult = ContainerAnvilAbstract.class.getDeclaredField("r");
            Field fRenameText = ContainerAnvil.class.getDeclaredField("v");
            fResult.setAccessible(true);
            fRenameText.setAccessible(true);
            fResult.set(this, new InventoryCraftResult());
            // Clear names
            fRenameText.set(this, "");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only calls the superclass, so entityPlayer and title stay null with this constructor.
     */
    protected ImplCustomAnvilContainer(int i, PlayerInventory playerInventory, ContainerAccess containerAccess) {
        super(i, playerInventory, containerAccess);
    }
    @Override
    public void updateTitle() {
        // Sends an open-window packet for the window id held on the player, carrying the stored
        // title, before the remaining steps.
        entityPlayer.c.a(new PacketPlayOutOpenWindow(entityPlayer.bR.j, Containers.h, IChatBaseComponent.a(title)));
        entityPlayer.bR.b();
        if(itemResult != null)
            entityPlayer.c.a(new PacketPlayOutSetSlot(entityPlayer.bR.j, entityPlayer.bR.j(), 2, itemResult));
        entityPlayer.c.a(new PacketPlayOutWindowData(entityPlayer.bR.j, 0, 0));
    }

    /**
     * Empty override, so nothing happens when this is called.
     */
    public void b(EntityHuman entityhuman) {
    }

    /**
     * Empty override that ignores both arguments.
     */
    protected void a(EntityHuman entityhuman, IInventory iinventory) {

    }

    @Override
    public boolean a(String s) {
        // Delegates unchanged to the superclass.
        return  super.a(s);
    }

    @Override
    public void setTextWriting(String textWriting){
        // Writes straight into field v, the same field the constructor blanks by reflection and
        // getTextWriting returns.
        this.v = textWriting;
        if(!useResultSlot) return;
        entityPlayer.c.a(new PacketPlayOutSetSlot(entityPlayer.bR.j, entityPlayer.bR.j(), 2, itemResult));
        entityPlayer.c.a(new PacketPlayOutWindowData(entityPlayer.bR.j, 0, 0));
    }

    @Override
    public void b() {
        super.b();
    }

    /**
     * Empty override.
     */
    @Override
    public void d() {

    }

    /**
     * Empty method.
     */
    public void m() {

    }

    @Override
    public void setItemAuto(int slot, org.bukkit.inventory.ItemStack itemStack) {
        // Slots 0, 1 and 2 go to the left, right and result setters, and any other number is
        // ignored.
        switch (slot){
            case 0:
                setItemLeft(itemStack);
                break;
            case 1:
                setItemRight(itemStack);
                break;
            case 2:
                setItemResult(itemStack);
                break;
        }
    }

    @Override
    public void setItemLeft(org.bukkit.inventory.ItemStack itemStack) {
        this.b(0).e(CraftItemStack.asNMSCopy(itemStack));
    }

    @Override
    public void setItemRight(org.bukkit.inventory.ItemStack itemStack) {
        this.b(1).e(CraftItemStack.asNMSCopy(itemStack));

    }

    @Override
    public void setItemResult(org.bukkit.inventory.ItemStack itemStack) {
        itemResult = CraftItemStack.asNMSCopy(itemStack);
        // d(0) is applied to the stored result before it goes into slot 2. This same object is
        // what updateTitle and setTextWriting resend later.
        itemResult.d(0);
        this.b(2).e(itemResult);
        // From here on, each setTextWriting call also pushes slot 2 to the client.
        useResultSlot = true;
    }

    public ItemStack getItemResult() {
        return itemResult;
    }

    @Override
    public String getTextWriting() {
        return v;
    }

    @Override
    public Inventory getBukkitInventory() {
        // Returns the top inventory of the Bukkit view, meaning the anvil side rather than the
        // player's own inventory.
        return getBukkitView().getTopInventory();
    }
}
