/** Stand-in for the 1.16 server internals (no registry serves them): a player's game connection. */
package net.minecraft.server.v1_16_R3;

public class PlayerConnection {
    public final NetworkManager networkManager;
    private final EntityPlayer player;

    public PlayerConnection(NetworkManager networkManager, EntityPlayer player) {
        this.networkManager = networkManager;
        this.player = player;
        networkManager.setPacketListener(this);
    }

    public void sendPacket(Packet packet) {
        networkManager.sendPacket(packet);
    }

    /** The client renamed the item in its open anvil. */
    public void a(PacketPlayInItemName packet) {
        if(player.activeContainer instanceof ContainerAnvil) ((ContainerAnvil) player.activeContainer).a(packet.b());
    }
}
