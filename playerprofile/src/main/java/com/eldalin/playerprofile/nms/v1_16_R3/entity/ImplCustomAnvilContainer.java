/*
 * Extends the server's anvil container so the plugin can show one player an anvil with a chosen
 * title, set items and a result it controls. The public constructor takes the player's handle,
 * world, next window id and inventory. setItemResult stores the result and turns on resending,
 * after which setTextWriting and updateTitle push slot 2 and window data straight to that player's
 * connection. Several server callbacks are overridden with empty bodies. Text typed by the player
 * reaches setTextWriting from outside and is read back through getTextWriting.
 */
package com.eldalin.playerprofile.nms.v1_16_R3.entity;

import com.eldalin.playerprofile.api.CustomAnvilContainer;

import java.lang.reflect.Field;

import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.ContainerAccess;
import net.minecraft.server.v1_16_R3.ContainerAnvil;
import net.minecraft.server.v1_16_R3.ContainerAnvilAbstract;
import net.minecraft.server.v1_16_R3.Containers;
import net.minecraft.server.v1_16_R3.EntityHuman;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.IInventory;
import net.minecraft.server.v1_16_R3.InventoryCraftResult;
import net.minecraft.server.v1_16_R3.ItemStack;
import net.minecraft.server.v1_16_R3.PacketPlayOutOpenWindow;
import net.minecraft.server.v1_16_R3.PacketPlayOutSetSlot;
import net.minecraft.server.v1_16_R3.PacketPlayOutWindowData;
import net.minecraft.server.v1_16_R3.PlayerInventory;
import net.minecraft.server.v1_16_R3.World;

import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Anvil container for one Bukkit player that keeps its own title and result item and resends them
 * to that player's connection on demand.
 */
public class ImplCustomAnvilContainer extends ContainerAnvil implements CustomAnvilContainer
{
  /**
   * The viewer; every packet this class sends goes to this player's connection.
   */
  private EntityPlayer entityPlayer;
  private String title;
  private ItemStack itemResult;
  /**
   * Becomes true only in setItemResult, and it gates the resend in setTextWriting.
   */
  private boolean useResultSlot;

  public ImplCustomAnvilContainer(Player player, String title)
  {
    // nextContainerCounter gives this window a fresh id, and the player's own inventory fills the
    // lower slots.
    this(((CraftPlayer)player).getHandle(), ((CraftWorld)player.getWorld()).getHandle(), ((CraftPlayer)player).getHandle().nextContainerCounter(), ((CraftPlayer)player).getHandle().inventory, title);
  }

  protected ImplCustomAnvilContainer(EntityPlayer entityPlayer, World world, int containerId, PlayerInventory playerInventory, String title)
  {
    // Bound to the fixed origin position, not to a placed anvil block.
    super(containerId, playerInventory, ContainerAccess.at(world, new BlockPosition(0, 0, 0)));
    // Reach checks are off, so the window stays open wherever the player stands relative to the
    // origin position.
    this.checkReachable = false;
    this.entityPlayer = entityPlayer;
    this.title = title;
    setTitle(new ChatComponentText(title));
    // Text updates send nothing until a result item exists.
    this.useResultSlot = false;
    Field fResult = null;
    Field fRenameText = null;
    try {
      // replace the result inventory and reset the rename text through reflection
      fResult = ContainerAnvilAbstract.class.getDeclaredField("resultInventory");
      fRenameText = ContainerAnvil.class.getDeclaredField("renameText");
      fResult.setAccessible(true);
      fRenameText.setAccessible(true);
      // A fresh result inventory replaces the superclass's one; the field names must match this
      // server version, or else the catch below runs.
      fResult.set(this, new InventoryCraftResult());
      fRenameText.set(this, "");
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // A missing field only prints a trace, and the container is still built with the superclass
      // values.
      e.printStackTrace();
    }
  }

  /**
   * This form sets neither entityPlayer nor title, and updateTitle and setTextWriting both read
   * those fields.
   */
  protected ImplCustomAnvilContainer(int containerId, PlayerInventory playerInventory, ContainerAccess containerAccess)
  {
    super(containerId, playerInventory, containerAccess);
  }

  @Override
  public void updateTitle()
  {
    // Reopening under the same id applies the new title, and the contents are resent afterwards.
    this.entityPlayer.playerConnection.sendPacket(new PacketPlayOutOpenWindow(this.entityPlayer.activeContainer.windowId, Containers.ANVIL, new ChatComponentText(this.title)));

    // updateInventory is overridden empty in this class, so when the active container is this one
    // the call does nothing, and the explicit packets below carry the state.
    this.entityPlayer.activeContainer.updateInventory();

    // itemResult is null until setItemResult runs, so a fresh anvil gets no packet for its result
    // slot.
    if (this.itemResult != null) {
      this.entityPlayer.playerConnection.sendPacket(new PacketPlayOutSetSlot(this.entityPlayer.activeContainer.windowId, 2, this.itemResult));
    }
    // Window property 0 is set to the value 0, in line with the zero repair cost given to the
    // result.
    this.entityPlayer.playerConnection.sendPacket(new PacketPlayOutWindowData(this.entityPlayer.activeContainer.windowId, 0, 0));
  }

  public void b(EntityHuman entityHuman)
  {
  }

  protected void a(EntityHuman entityHuman, World world, IInventory inventory)
  {
  }

  @Override
  public void a(String text)
  {
    super.a(text);
  }

  @Override
  public void setTextWriting(String text) {
    // The text is always stored, even when nothing is sent.
    this.renameText = text;
    // Before setItemResult has run, the text is kept but the client is not updated.
    if (!this.useResultSlot) return;

    // itemResult is non-null here because useResultSlot is set only after it is assigned; the same
    // stack is sent again after each text change.
    this.entityPlayer.playerConnection.sendPacket(new PacketPlayOutSetSlot(this.entityPlayer.activeContainer.windowId, 2, this.itemResult));
    this.entityPlayer.playerConnection.sendPacket(new PacketPlayOutWindowData(this.entityPlayer.activeContainer.windowId, 0, 0));
  }

  @Override
  public void updateInventory()
  {
  }

  @Override
  public void c()
  {
    super.c();
  }

  public void e() {
  }

  @Override
  public void setItemAuto(int slot, org.bukkit.inventory.ItemStack itemStack) {
    // Slots outside 0 to 2 are ignored without error.
    switch (slot) {
    case 0:
      setItemLeft(itemStack);
      break;
    case 1:
      setItemRight(itemStack);
      break;
    case 2:
      setItemResult(itemStack);
    }
  }

  @Override
  public void setItemLeft(org.bukkit.inventory.ItemStack itemStack)
  {
    // asNMSCopy copies the stack, so later changes to the Bukkit item do not reach the slot.
    getSlot(0).set(CraftItemStack.asNMSCopy(itemStack));
  }

  @Override
  public void setItemRight(org.bukkit.inventory.ItemStack itemStack) {
    getSlot(1).set(CraftItemStack.asNMSCopy(itemStack));
  }

  @Override
  public void setItemResult(org.bukkit.inventory.ItemStack itemStack) {
    // Kept in a field so updateTitle and setTextWriting can resend the same stack later.
    this.itemResult = CraftItemStack.asNMSCopy(itemStack);
    // The repair cost is cleared on the copy before it goes into slot 2.
    this.itemResult.setRepairCost(0);
    getSlot(2).set(this.itemResult);
    // Set last, once slot 2 holds the item.
    this.useResultSlot = true;
  }

  /**
   * Null until setItemResult has been called.
   */
  public ItemStack getItemResult() {
    return this.itemResult;
  }

  @Override
  public String getTextWriting() {
    return this.renameText;
  }

  @Override
  public Inventory getBukkitInventory() {
    // The Bukkit view's top inventory is the three anvil slots, not the player's own inventory.
    return getBukkitView().getTopInventory();
  }
}
