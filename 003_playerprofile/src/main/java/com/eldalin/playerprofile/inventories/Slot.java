/*
 * Describes one configured menu slot and turns it into an item for a given viewer; the slot holds
 * a position, a display item, optional online and offline variants, and a list of command actions.
 * Rendering goes through getItemPlaceholders, which picks a variant via getStatusPlayer and passes
 * it through getItemIA when ItemsAdder is present. It then fills owner and viewer text on a clone
 * and sets skull owners to the profile's player. Clicks go through runActions, which sends each
 * action string to runAction in list order. Items returned for rendering are clones, so the stored
 * stacks are not changed.
 */
package com.eldalin.playerprofile.inventories;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.providers.PlaceholderAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Slot {
	private final String id;
	private int number;
	/**
	 * Base item, and also the fallback for STATUS slots that lack the variant they need.
	 */
	private final ItemStack itemStack;
	/**
	 * Used only by STATUS slots while the owner is online; null when the short constructor is
	 * used.
	 */
	private final ItemStack online;
	private final ItemStack offline;
	private final List<String> actions;
	private final SlotType slotType;

	/**
	 * Builds a slot with no online or offline variants, so getStatusPlayer always falls back to
	 * itemStack.
	 */
	public Slot(String id, int number, ItemStack itemStack, List<String> actions, SlotType slotType) {
		this(id, number, itemStack, null, null, actions, slotType);
	}
	public Slot(String id, int number, ItemStack itemStack, ItemStack online, ItemStack offline, List<String> actions, SlotType slotType) {
		this.id = id;
		this.number = number;
		this.itemStack = itemStack;
		this.online = online;
		this.offline = offline;
		this.actions = actions;
		this.slotType = slotType;
	}

	/**
	 * The three item stacks are cloned, so edits to the copy's items leave this slot alone, but
	 * the copy shares the same actions list. The number is a plain int copy, so calling setNumber
	 * on the clone leaves this slot's position unchanged.
	 */
	public Slot getClone() {
		return new Slot(this.id, this.number, this.itemStack != null ? this.itemStack.clone() : null,
				this.online != null ? this.online.clone() : null,
				this.offline != null ? this.offline.clone() : null, this.actions, this.slotType);
	}

	public List<String> getActions() {
		return actions;
	}

	public void runActions(OfflinePlayer owner, Player player) {
		for (String action : getActions()) {
			runAction(action, owner, player);
		}
	}

	/**
	 * The sender is chosen by prefix: "console: " runs the command as the server console, while
	 * "player: " or no prefix runs it as the viewing player. In each case %viewer% and %owner% are
	 * swapped before PlaceholderAPI resolves the rest against the owner. For example, "console:
	 * give %viewer% diamond" seen by Steve becomes "give Steve diamond", run from the console.
	 */
	public void runAction(String action, OfflinePlayer owner, Player player) {
		PlayerProfile plugin = PlayerProfile.getInstance();
		if (action.startsWith("player: ")) {
			action = action.replace("player: ", "");
			action = action.replace("%viewer%", player.getName());
			action = action.replace("%owner%", owner.getName());
			if (plugin.existPlaceholderAPI()) {
				action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
			}
			player.performCommand(action);
			return;
		}
		if (action.startsWith("console: ")) {
			action = action.replace("console: ", "");
			action = action.replace("%viewer%", player.getName());
			action = action.replace("%owner%", owner.getName());
			if (plugin.existPlaceholderAPI()) {
				action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
			}
			plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), action);
			return;
		}
		action = action.replace("%viewer%", player.getName());
		action = action.replace("%owner%", owner.getName());
		if (plugin.existPlaceholderAPI()) {
			action = plugin.getPlaceholderAPI().setPlaceholders(owner, action);
		}
		player.performCommand(action);
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	/**
	 * Returns the given stack itself when ItemsAdder is absent. Otherwise it returns a clone whose
	 * display name and every lore line have font images replaced, leaving the argument unchanged.
	 */
	public ItemStack getItemIA(ItemStack itemStack) {
		PlayerProfile plugin = PlayerProfile.getInstance();
		if (!plugin.existItemsAdder()) {
			return itemStack;
		}
		ItemStack item = itemStack.clone();
		ItemMeta itemMeta = item.getItemMeta();
		if(itemMeta.hasDisplayName()) {
			itemMeta.setDisplayName(plugin.getItemsAdder().replaceFontImages(itemMeta.getDisplayName()));
		}
		if(itemMeta.hasLore()){
			List<String> lore = new ArrayList<>();
			for (String line : itemMeta.getLore()) {
				lore.add(plugin.getItemsAdder().replaceFontImages(line));
			}
			itemMeta.setLore(lore);
		}
		item.setItemMeta(itemMeta);
		return item;
	}

	/**
	 * offlinePlayer is the profile owner and player is the viewer; the result is null when
	 * getStatusPlayer yields no item.
	 */
	public ItemStack getItemPlaceholders(PlayerData offlinePlayer, Player player) {
		PlayerProfile plugin = PlayerProfile.getInstance();
		ItemStack itemStack = getStatusPlayer(offlinePlayer);
		if (itemStack == null) return null;
		ItemStack itemCopy = itemStack.clone();
		if (plugin.existItemsAdder()) {
			itemStack = getItemIA(itemStack);
		}
		ItemMeta itemMeta = itemStack.getItemMeta();
		ItemMeta metaCopy = itemCopy.getItemMeta();
		if (plugin.existPlaceholderAPI()) {
			final PlaceholderAPI placeholderAPI = plugin.getPlaceholderAPI();
			// With no meta there is no name or lore to fill, so the plain copy is returned.
			if (metaCopy == null) return itemCopy;
			if(metaCopy.hasDisplayName()){
				metaCopy.setDisplayName(placeholderAPI.setPlaceholders(offlinePlayer.getOfflinePlayer(), itemMeta.getDisplayName()).replace("%owner%", offlinePlayer.getPlayerName()).replace("%viewer%", player.getName()));
			}
			if(metaCopy.hasLore()){
				List<String> lore = new ArrayList<>();
				// owner and viewer are replaced line by line first, then the whole list goes
				// through PlaceholderAPI in one call.
				for(String line : itemMeta.getLore()){
					lore.add(line.replace("%owner%", offlinePlayer.getPlayerName()).replace("%viewer%", player.getName()));
				}
				metaCopy.setLore(placeholderAPI.setPlaceholders(offlinePlayer.getOfflinePlayer(), lore));
			}
		}
		// Player-head items always show the profile owner's head, whatever owner was configured.
		if (metaCopy instanceof SkullMeta) {
			SkullMeta skullMeta = (SkullMeta) metaCopy;
			skullMeta.setOwningPlayer(offlinePlayer.getOfflinePlayer());
			itemCopy.setItemMeta(skullMeta);
		} else {
			itemCopy.setItemMeta(metaCopy);
		}
		return itemCopy;
	}

	/**
	 * Non-STATUS slots always give itemStack. STATUS slots give online or offline according to the
	 * player's online flag, and fall back to itemStack when that variant is null.
	 */
	public ItemStack getStatusPlayer(PlayerData player) {
		if(!isStatus()) return itemStack;
		if(player.isOnline()) return online == null ? itemStack : online;
		return offline == null ? itemStack : offline;
	}

	public String getId() {
		return id;
	}

	public SlotType getSlotType() {
		return slotType;
	}

	public boolean isDefault() {
		return slotType == SlotType.DEFAULT;
	}

	public boolean isStatus() {
		return slotType == SlotType.STATUS;
	}

	public ItemStack getOffline() {
		return offline;
	}

	public ItemStack getOnline() {
		return online;
	}
}
