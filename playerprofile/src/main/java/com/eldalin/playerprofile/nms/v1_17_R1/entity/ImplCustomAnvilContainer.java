/*
 * Adapts the server's anvil menu into an anvil screen that plugin code drives for one player,
 * behind the CustomAnvilContainer API. The public constructor takes the handle, world, next
 * container counter value and inventory from a Bukkit player. The main constructor then binds the
 * menu to position 0,0,0 and resets two inherited fields by reflection. Setters copy Bukkit items
 * into slots 0 to 2. Once setItemResult has stored a result, setTextWriting and updateTitle resend
 * slot 2 to the client.
 */
package com.eldalin.playerprofile.nms.v1_17_R1.entity;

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

import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ImplCustomAnvilContainer extends ContainerAnvil implements CustomAnvilContainer
{
  /**
   * Player handle that every packet in updateTitle and setTextWriting goes through; only the
   * five-argument constructor sets it, so it stays null after the three-argument one.
   */
  private EntityPlayer entityPlayer;
  private String title;
  /**
   * Copy made by setItemResult; null until then, which is why updateTitle checks it before
   * resending slot 2.
   */
  private ItemStack itemResult;
  /**
   * Turns true on the first setItemResult call and is never reset; while false, setTextWriting
   * only stores the text.
   */
  private boolean useResultSlot;

  public ImplCustomAnvilContainer(Player player, String title)
  {
    // The casts mean a Player that is not a CraftPlayer fails with ClassCastException; each call
    // takes a new value from the player's container counter as the id.
    this(((CraftPlayer)player).getHandle(), ((CraftWorld)player.getWorld()).getHandle(), ((CraftPlayer)player).getHandle().nextContainerCounter(), ((CraftPlayer)player).getHandle().getInventory(), title);
  }

  protected ImplCustomAnvilContainer(EntityPlayer entityPlayer, World world, int containerId, PlayerInventory playerInventory, String title)
  {
    // Binds the menu to block position 0,0,0 of the player's world rather than to a placed anvil
    // block, so the CraftBukkit reachability flag is cleared next.
    super(containerId, playerInventory, ContainerAccess.at(world, new BlockPosition(0, 0, 0)));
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
    // Resends an open-window packet for the current container id with the stored title, then
    // resyncs the contents through the next call.
    this.entityPlayer.b.sendPacket(new PacketPlayOutOpenWindow(this.entityPlayer.bV.j, Containers.h, IChatBaseComponent.a(this.title)));

    this.entityPlayer.bV.updateInventory();

    // Slot 2 is pushed separately, and only once setItemResult has stored an item.
    if (this.itemResult != null) {
      this.entityPlayer.b.sendPacket(new PacketPlayOutSetSlot(this.entityPlayer.bV.j, entityPlayer.bV.getStateId(), 2, this.itemResult));
    }
    this.entityPlayer.b.sendPacket(new PacketPlayOutWindowData(entityPlayer.bV.j, 0, 0));
  }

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
    // With no result item there is nothing to resend, so only the text is kept.
    if (!this.useResultSlot) return;

    this.entityPlayer.b.sendPacket(new PacketPlayOutSetSlot(this.entityPlayer.bV.j, entityPlayer.bV.getStateId(), 2, this.itemResult));
    this.entityPlayer.b.sendPacket(new PacketPlayOutWindowData(entityPlayer.bV.j, 0, 0));
  }

  public void updateInventory()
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
    // Any slot other than 0, 1 or 2 matches no case and is ignored.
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
    getSlot(0).e(CraftItemStack.asNMSCopy(itemStack));
  }

  @Override
  public void setItemRight(org.bukkit.inventory.ItemStack itemStack) {
    getSlot(1).e(CraftItemStack.asNMSCopy(itemStack));
  }

  @Override
  public void setItemResult(org.bukkit.inventory.ItemStack itemStack) {
    // The stored copy, not the caller's Bukkit stack, is what later packets send for slot 2.
    this.itemResult = CraftItemStack.asNMSCopy(itemStack);
    this.itemResult.d(0);
    getSlot(2).e(this.itemResult);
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
    // The top inventory of the Bukkit view holds the anvil's own slots, not the player's.
    return getBukkitView().getTopInventory();
  }
}
