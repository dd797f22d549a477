/** Stand-in server core: an online player. It keeps what it is sent, what it has open and what it wears;
 * a version's CraftPlayer overrides the hooks that reach its server handle and network channel. */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
    protected final StandInServer server;
    private final String name;
    private final UUID id;
    private final List<String> messages = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private final StandInEquipment equipment = new StandInEquipment();
    private final StandInInventory.Own inventory = new StandInInventory.Own();
    private boolean sneaking;
    private InventoryView openView;
    private ItemStack cursor;

    public StandInPlayer(StandInServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    /** Called once the view's top inventory is open (the version sets its open container). */
    protected void onOpen(Inventory top) {
    }

    /** Called once the open view has closed. */
    protected void onClose() {
    }

    /** Called once a server tick. */
    protected void onTick() {
    }

    /** Called after PlayerQuitEvent. */
    protected void onQuit() {
    }

    /** The client types text in the open anvil: its rename packet goes through the player's channel. */
    public void typeInAnvil(String text) {
    }

    /** The packets sent to the player since the last call, as text. */
    public List<String> takeSentPackets() {
        return new ArrayList<>();
    }

    public synchronized List<String> takeMessages() {
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /** A left click on a raw slot of the open view; when no handler cancels it, the slot and the cursor swap. */
    public void click(int rawSlot) {
        if (openView == null) return;
        InventoryClickEvent event = new InventoryClickEvent(openView, rawSlot);
        server.getPluginManager().callEvent(event);
        Inventory clicked = event.getClickedInventory();
        if (event.isCancelled() || clicked == null) return;
        ItemStack taken = clicked.getItem(event.getSlot());
        clicked.setItem(event.getSlot(), cursor);
        cursor = taken;
    }

    /** A right click on an entity, which the server reports once for each hand. */
    public void rightClick(Entity target) {
        for (EquipmentSlot hand : new EquipmentSlot[]{EquipmentSlot.HAND, EquipmentSlot.OFF_HAND})
            server.getPluginManager().callEvent(new PlayerInteractEntityEvent(this, target, hand));
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    @Override
    public synchronized void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(id) == this;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public World getWorld() {
        return server.getWorlds().get(0);
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public StandInEquipment getEquipment() {
        return equipment;
    }

    /** What the player has open; null when nothing is. */
    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Opens the inventory, closing what was open first (its close event runs before). */
    @Override
    public InventoryView openInventory(Inventory top) {
        if (openView != null) closeInventory();
        String title = top instanceof StandInInventory ? ((StandInInventory) top).getTitle() : "";
        openView = new StandInView(this, top, inventory, title);
        onOpen(top);
        return openView;
    }

    @Override
    public void closeInventory() {
        InventoryView closing = openView;
        if (closing == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        if (openView != closing) return;
        openView = null;
        onClose();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Player && ((Player) other).getUniqueId().equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
