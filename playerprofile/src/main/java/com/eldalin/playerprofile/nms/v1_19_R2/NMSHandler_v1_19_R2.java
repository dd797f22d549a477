/*
 * Hooks a per-player Netty handler into the player's network pipeline, removes it again, and
 * builds the custom anvil menu for a player. injectPlayer places the handler under the fixed name
 * "player_profile_packet_handler", and removePlayer removes it by that same name, so removal
 * assumes an earlier injection.
 */
package com.eldalin.playerprofile.nms.v1_19_R2;

import com.eldalin.playerprofile.api.CustomAnvilContainer;
import com.eldalin.playerprofile.api.INMSHandler;
import com.eldalin.playerprofile.nms.v1_19_R2.entity.ImplCustomAnvilContainer;
import com.eldalin.playerprofile.nms.v1_19_R2.network.PChannelHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

import net.minecraft.network.NetworkManager;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class NMSHandler_v1_19_R2 implements INMSHandler {
    @Override
    public void injectPlayer(Player player) {
        EntityPlayer ply = (((CraftPlayer) player).getHandle());
        PChannelHandler pch = new PChannelHandler(ply);
        // The channel is reached through the server player's connection fields.
        ChannelPipeline pipeline = ply.b.a().m.pipeline();
        if(pipeline == null) return;
        // The handler goes just before the first pipeline entry that is a NetworkManager, so
        // inbound events reach it first; if no entry matches, nothing is added.
        for(String name : pipeline.toMap().keySet()){
            if(pipeline.get(name) instanceof NetworkManager){
                pipeline.addBefore(name, "player_profile_packet_handler", pch);
                break;
            }
        }
    }

    @Override
    public void removePlayer(Player player) {
        Channel channel = ((CraftPlayer) player).getHandle().b.a().m;
        if(channel == null) return;
        // The removal runs on the channel's own event loop, the thread that owns its pipeline;
        // returning null makes the lambda a Callable for submit.
        channel.eventLoop().submit(() -> {
            channel.pipeline().remove("player_profile_packet_handler");
            return null;
        });
    }

    @Override
    public CustomAnvilContainer getCustomAnvil(Player player, String title) {
        return new ImplCustomAnvilContainer(player, title);
    }
}
