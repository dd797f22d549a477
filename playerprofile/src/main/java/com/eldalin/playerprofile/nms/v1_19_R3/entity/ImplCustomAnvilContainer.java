/*
 * Provides an anvil menu with no real block behind it: plugin code sets its left, right and result
 * slots and its rename text, and the changes are sent to one player as packets. The public
 * constructor gets the server player, world, a new container id and the inventory from the Bukkit
 * player. The protected constructor disables the reach check and uses reflection to set a fresh
 * result inventory (field r) and empty rename text in superclass fields. Once setItemResult has
 * stored a result item, setTextWriting and updateTitle resend slot 2 and a window data packet.
 * Several inherited methods are overridden with empty bodies.
 */
package com.eldalin.playerprofile.nms.v1_19_R3.entity;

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

import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ImplCustomAnvilContainer extends ContainerAnvil implements CustomAnvilContainer {
    private EntityPlayer entityPlayer;
    private String title;
    private ItemStack itemResult;
    private boolean useResultSlot;

    public ImplCustomAnvilContainer(Player player, String title) {
        // The handle is looked up for each argument, but nextContainerCounter() runs only once,
        // giving this menu its window id.
        this(((CraftPlayer) player).getHandle(), ((CraftWorld) player.getWorld()).getHandle(), ((CraftPlayer) player).getHandle().nextContainerCounter(), ((CraftPlayer) player).getHandle().fJ(), title);
    }
    protected ImplCustomAnvilContainer(EntityPlayer entityPlayer, World world, int id, PlayerInventory playerInventory, String title) {
        // The menu's access is fixed at world position 0,0,0; checkReachable false stops the
        // inherited validity check from closing it while the player is far from that spot.
        super(id, playerInventory, ContainerAccess.a(world, new BlockPosition(0, 0, 0)));
        this.checkReachable = false;
        this.entityPlayer = entityPlayer;
        this.title = title;
        this.setTitle(IChatBaseComponent.a(title));
        useResultSlot = false;
        try {
            // If either named field is not found, the stack trace is printed and the object is
            // still built, keeping whatever the superclass constructor set.
            Field fResult = ContainerAnvilAbstract.class.getDeclaredField("r");
            Field fRenameText = ContainerAnvil.class.getDeclaredField("v");
            fResult.setAccessible(true);
            fRenameText.setAccessible(true);
            fResult.set(this, new InventoryCraftResult());
            fRenameText.set(this, "");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected ImplCustomAnvilContainer(int id, PlayerInventory playerInventory, ContainerAccess access) {
        super(id, playerInventory, access);
    }

    public void updateTitle() {
        // Reopens the window with the stored title, using the window fields of entityPlayer.bP, so
        // a title change needs no new menu. Slot 2 is resent only when a result item exists, and
        // then window property 0 is sent as 0.
        entityPlayer.b.a(new PacketPlayOutOpenWindow(entityPlayer.bP.j, Containers.h, IChatBaseComponent.a(title)));
        entityPlayer.bP.b();
        if(itemResult != null) entityPlayer.b.a(new PacketPlayOutSetSlot(entityPlayer.bP.j, entityPlayer.bP.j(), 2, itemResult));
        entityPlayer.b.a(new PacketPlayOutWindowData(entityPlayer.bP.j,0, 0));
    }

    /**
     * This callback and the next one do nothing, so the superclass versions never run for this
     * menu.
     */
    public void b(EntityHuman entityhuman) {
        // intentionally empty
    }

    protected void a(EntityHuman entityhuman, IInventory iinventory) {
        // intentionally empty
    }

    @Override
    public void a_2(String s) {
        super.a_2(s);
    }

    @Override
    public void setTextWriting(String text) {
        // The text is stored in v whether or not a result item exists. The slot 2 and window data
        // packets are sent only after setItemResult has set useResultSlot, which guarantees
        // itemResult is not null.
        this.v = text;
        if (!useResultSlot) return;
        entityPlayer.b.a(new PacketPlayOutSetSlot(entityPlayer.bP.j, entityPlayer.bP.j(), 2, itemResult));
        entityPlayer.b.a(new PacketPlayOutWindowData(entityPlayer.bP.j,0, 0));
    }

    @Override
    public void b() {
        super.b();
    }

    /**
     * Unlike the other callbacks that pass through here, d() does not call super.
     */
    @Override
    public void d() {
        // intentionally empty
    }

    public void m() {
        // intentionally empty
    }

    @Override
    public void setItemAuto(int slot, org.bukkit.inventory.ItemStack item) {
        // Any slot number besides 0, 1 and 2 falls through with no effect.
        switch (slot) {
            case 0 -> setItemLeft(item);
            case 1 -> setItemRight(item);
            case 2 -> setItemResult(item);
        }
    }

    @Override
    public void setItemLeft(org.bukkit.inventory.ItemStack item) {
        this.b(0).e(CraftItemStack.asNMSCopy(item));
    }

    @Override
    public void setItemRight(org.bukkit.inventory.ItemStack item) {
        this.b(1).e(CraftItemStack.asNMSCopy(item));
    }

    @Override
    public void setItemResult(org.bukkit.inventory.ItemStack item) {
        // asNMSCopy makes a separate NMS copy, so changes to the caller's Bukkit item do not
        // follow. The copy both fills slot 2 and stays in itemResult for later resends.
        this.itemResult = CraftItemStack.asNMSCopy(item);
        this.itemResult.d(0);
        this.b(2).e(this.itemResult);
        useResultSlot = true;
    }

    public net.minecraft.world.item.ItemStack getItemResult() {
        return itemResult;
    }


    @Override
    public String getTextWriting() {
        return this.v;
    }


    @Override
    public Inventory getBukkitInventory() {
        // The top inventory of the Bukkit view holds the anvil's own three slots.
        return this.getBukkitView().getTopInventory();
    }
}
