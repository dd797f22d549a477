/** Stand-in for the 1.16 server internals (no registry serves them): a player's connection handler, last in the channel's pipeline. */
package net.minecraft.server.v1_16_R3;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class NetworkManager extends SimpleChannelInboundHandler<Packet> {
    public Channel channel;
    private PlayerConnection packetListener;

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        channel = ctx.channel();
    }

    public void setPacketListener(PlayerConnection packetListener) {
        this.packetListener = packetListener;
    }

    /** Client packets that got through the pipeline. */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Packet packet) {
        if(packet instanceof PacketPlayInItemName) packetListener.a((PacketPlayInItemName) packet);
    }

    public void sendPacket(Packet packet) {
        channel.writeAndFlush(packet);
    }
}
