/** Stand-in for the server internals (no registry serves them): a player's game connection. */
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayInItemName;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.inventory.ContainerAnvil;

public class PlayerConnection {
    public final NetworkManager a;
    private final EntityPlayer player;

    public PlayerConnection(NetworkManager networkManager, EntityPlayer player) {
        this.a = networkManager;
        this.player = player;
        networkManager.setPacketListener(this);
    }

    public NetworkManager a() {
        return a;
    }

    public void a(Packet packet) {
        a.a(packet);
    }

    public void sendPacket(Packet packet) {
        a.a(packet);
    }

    /** The client renamed the item in its open anvil. */
    public void a(PacketPlayInItemName packet) {
        if(player.bV instanceof ContainerAnvil) ((ContainerAnvil) player.bV).a(packet.b());
    }
}
