/** Stand-in for the 1.16 server internals (no registry serves them): a player on the server, with its connection on a netty channel. */
package net.minecraft.server.v1_16_R3;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import standin.StandInAnvilInventory;

public class EntityPlayer extends EntityHuman {
    public final PlayerConnection playerConnection;
    private final Player bukkitEntity;
    private final EmbeddedChannel channel = new EmbeddedChannel();
    private int containerCounter;

    /** The channel's pipeline holds the NetworkManager as "packet_handler". */
    public EntityPlayer(Player bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
        NetworkManager networkManager = new NetworkManager();
        channel.pipeline().addLast("packet_handler", networkManager);
        this.playerConnection = new PlayerConnection(networkManager, this);
    }

    @Override
    public Player getBukkitEntity() {
        return bukkitEntity;
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** After Bukkit opened top: an anvil's own container opens on the client, anything else keeps the player's own. */
    public void open(Inventory top) {
        if(!(top instanceof StandInAnvilInventory)){
            close();
            return;
        }
        Container container = (Container) ((StandInAnvilInventory) top).getContainer();
        if(activeContainer != defaultContainer) activeContainer.setSynchronizer(null);
        playerConnection.sendPacket(new PacketPlayOutOpenWindow(container.windowId, container.getType(), container.getTitle()));
        activeContainer = container;
        container.setSynchronizer(playerConnection::sendPacket);
        container.updateInventory();
    }

    public void close() {
        if(activeContainer != defaultContainer) activeContainer.setSynchronizer(null);
        activeContainer = defaultContainer;
    }

    /** A server tick: the channel's pending tasks, then the open window's changes. */
    public void tick() {
        channel.runPendingTasks();
        activeContainer.c();
    }

    public void quit() {
        close();
        channel.runPendingTasks();
        channel.close();
    }

    /** The client types in its open anvil: the rename packet comes in through the pipeline. */
    public void typeInAnvil(String text) {
        channel.writeInbound(new PacketPlayInItemName(text));
    }

    /** The packets sent to the client since the last call, as text. */
    public List<String> takeSentPackets() {
        List<String> packets = new ArrayList<>();
        for(Object packet = channel.readOutbound(); packet != null; packet = channel.readOutbound()){
            packets.add(packet.toString());
        }
        return packets;
    }
}
