package com.eldalin.playerprofile.nms.v1_19_R1.network;

import com.eldalin.playerprofile.data.PlayerData;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.network.protocol.game.PacketPlayInItemName;
import net.minecraft.server.level.EntityPlayer;

/**
 * Sits before the server's NetworkManager and hands the text typed in the anvil to the player's
 * open status menu.
 */
public class PChannelHandler extends ChannelDuplexHandler {
    private final EntityPlayer entityPlayer;

    public PChannelHandler(EntityPlayer entityPlayer) {
        this.entityPlayer = entityPlayer;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if(msg instanceof PacketPlayInItemName){
            PlayerData data = PlayerData.getExistPlayer(entityPlayer.getBukkitEntity());
            if(data != null && data.getChangeStatusMenu() != null){
                data.getChangeStatusMenu().getCustomAnvilContainer().setTextWriting(((PacketPlayInItemName) msg).b());
            }
        }
        // The packet always goes on to the server.
        super.channelRead(ctx, msg);
    }
}
