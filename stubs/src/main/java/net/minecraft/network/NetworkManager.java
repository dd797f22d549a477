/** Stand-in for the server internals (no registry serves them): a player's connection handler, last in the channel's pipeline. */
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayInItemName;
import net.minecraft.server.network.PlayerConnection;

public class NetworkManager extends SimpleChannelInboundHandler<Packet> {
    /** The player's channel (two names, one channel). */
    public Channel k;
    public Channel m;
    private PlayerConnection packetListener;

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        k = m = ctx.channel();
    }

    public void setPacketListener(PlayerConnection packetListener) {
        this.packetListener = packetListener;
    }

    /** Client packets that got through the pipeline. */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Packet packet) {
        if(packet instanceof PacketPlayInItemName) packetListener.a((PacketPlayInItemName) packet);
    }

    /** Sends a packet to the client. */
    public void a(Packet packet) {
        m.writeAndFlush(packet);
    }
}
