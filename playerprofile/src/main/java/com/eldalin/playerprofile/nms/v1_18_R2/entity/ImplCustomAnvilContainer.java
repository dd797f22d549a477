/*
 * An anvil window for one player that is not bound to a real anvil block: plugin code sets the
 * items and the rename text, and the result slot is pushed to the client directly. The constructor
 * swaps in a new result inventory and empty rename text. setItemResult stores a copy of the result
 * item and sets useResultSlot, after which every setTextWriting call, which PChannelHandler makes
 * with the typed text, re-sends slot 2 and window property 0. updateTitle reopens the window on
 * the client with the stored title and then restores the result slot.
 */
package com.eldalin.playerprofile.nms.v1_18_R2.entity;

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

import org.bukkit.craftbukkit.v1_18_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ImplCustomAnvilContainer extends ContainerAnvil implements CustomAnvilContainer
{
  private EntityPlayer entityPlayer;
  private String title;
  private ItemStack itemResult;
  private boolean useResultSlot;

  /**
   * Takes the player handle, world handle, a fresh container id from the player and the player's
   * inventory, all from the one Bukkit player.
   */
  public ImplCustomAnvilContainer(Player player, String title)
  {
    this(((CraftPlayer)player).getHandle(), ((CraftWorld)player.getWorld()).getHandle(), ((CraftPlayer)player).getHandle().nextContainerCounter(), ((CraftPlayer)player).getHandle().fq(), title);
  }

  protected ImplCustomAnvilContainer(EntityPlayer entityPlayer, World world, int containerId, PlayerInventory playerInventory, String title)
  {
    super(containerId, playerInventory, ContainerAccess.a(world, new BlockPosition(0, 0, 0)));
    // Turns off CraftBukkit's reachability check so the window stays open although its access
    // point is the world origin, not an anvil the player stands by.
    this.checkReachable = false;
    this.entityPlayer = entityPlayer;
    this.title = title;
    setTitle(IChatBaseComponent.a(title));
    this.useResultSlot = false;
    Field fResult = null;
    Field fRenameText = null;
    try {
      // replace the result inventory and reset the rename text through reflection
      fResult = ContainerAnvilAbstract.class.getDeclaredField("o");
      fRenameText = ContainerAnvil.class.getDeclaredField("v");
      fResult.setAccessible(true);
      fRenameText.setAccessible(true);
      fResult.set(this, new InventoryCraftResult());
      fRenameText.set(this, "");
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  protected ImplCustomAnvilContainer(int containerId, PlayerInventory playerInventory, ContainerAccess containerAccess)
  {
    super(containerId, playerInventory, containerAccess);
  }

  @Override
  public void updateTitle()
  {
    // Opening the window again on the client shows the new title; the result item is sent after
    // this so it lands in the reopened window.
    this.entityPlayer.b.a(new PacketPlayOutOpenWindow(this.entityPlayer.bV_2.j, Containers.h, IChatBaseComponent.a(this.title)));

    this.entityPlayer.bV_2.b();

    // itemResult stays null until setItemResult runs, so nothing is sent for slot 2 before then.
    if (this.itemResult != null) {
      this.entityPlayer.b.a(new PacketPlayOutSetSlot(this.entityPlayer.bV_2.j, entityPlayer.bV_2.j(), 2, this.itemResult));
    }
    this.entityPlayer.b.a(new PacketPlayOutWindowData(entityPlayer.bV_2.j, 0, 0));
  }

  /**
   * Left empty so the inherited behaviour of this method does not run for this window.
   */
  public void b(EntityHuman entityHuman)
  {
  }

  protected void a(EntityHuman entityHuman, IInventory inventory)
  {
  }

  @Override
  public void a_2(String text)
  {
    super.a_2(text);
  }

  @Override
  public void setTextWriting(String text) {
    this.v = text;
    // Until setItemResult has run, typed text is only stored; afterwards each update re-sends slot
    // 2 and window property 0 with value 0.
    if (!this.useResultSlot) return;

    this.entityPlayer.b.a(new PacketPlayOutSetSlot(this.entityPlayer.bV_2.j, entityPlayer.bV_2.j(), 2, this.itemResult));
    this.entityPlayer.b.a(new PacketPlayOutWindowData(entityPlayer.bV_2.j, 0, 0));
  }

  @Override
  public void b()
  {
  }

  @Override
  public void d()
  {
    super.d();
  }

  public void l() {
  }

  @Override
  public void setItemAuto(int slot, org.bukkit.inventory.ItemStack itemStack) {
    // Slots 0, 1 and 2 map to left, right and result; any other slot is ignored.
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
    a(0).e(CraftItemStack.asNMSCopy(itemStack));
  }

  @Override
  public void setItemRight(org.bukkit.inventory.ItemStack itemStack) {
    a(1).e(CraftItemStack.asNMSCopy(itemStack));
  }

  @Override
  public void setItemResult(org.bukkit.inventory.ItemStack itemStack) {
    this.itemResult = CraftItemStack.asNMSCopy(itemStack);
    this.itemResult.d(0);
    a(2).e(this.itemResult);
    // From here on setTextWriting re-sends the result slot on each text change.
    this.useResultSlot = true;
  }

  public ItemStack getItemResult() {
    return this.itemResult;
  }

  @Override
  public String getTextWriting() {
    return this.v;
  }

  @Override
  public Inventory getBukkitInventory() {
    // The top inventory of the Bukkit view, which holds the anvil slots rather than the player's
    // own inventory.
    return getBukkitView().getTopInventory();
  }
}
