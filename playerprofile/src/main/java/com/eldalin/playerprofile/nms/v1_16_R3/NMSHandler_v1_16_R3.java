/*
 * Hooks a per-player Netty handler into the player's connection so incoming packets pass through
 * PChannelHandler, and builds this server version's custom anvil window. removePlayer finds the
 * handler only by the name injectPlayer gave it, so the two names must stay equal and injectPlayer
 * must run first on that connection.
 */
package com.eldalin.playerprofile.nms.v1_16_R3;

import com.eldalin.playerprofile.api.CustomAnvilContainer;
import com.eldalin.playerprofile.api.INMSHandler;
import com.eldalin.playerprofile.nms.v1_16_R3.entity.ImplCustomAnvilContainer;
import com.eldalin.playerprofile.nms.v1_16_R3.network.PChannelHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

import java.util.concurrent.Callable;

import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.NetworkManager;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class NMSHandler_v1_16_R3 implements INMSHandler
{
  @Override
  public void injectPlayer(Player player)
  {
    EntityPlayer ply = ((CraftPlayer)player).getHandle();
    PChannelHandler pch = new PChannelHandler(ply);
    ChannelPipeline pipeline = ply.playerConnection.networkManager.channel.pipeline();
    if (pipeline == null) return;
    // insert the packet handler right before the network manager
    for (String name : pipeline.toMap().keySet())
      if ((pipeline.get(name) instanceof NetworkManager)) {
        // Added before the NetworkManager handler so inbound packets reach PChannelHandler first;
        // the return stops after the first match, and with no match nothing is added.
        pipeline.addBefore(name, "player_profile_packet_handler", pch);
        return;
      }
  }

  @Override
  public void removePlayer(Player player)
  {
    Channel channel = ((CraftPlayer)player).getHandle().playerConnection.networkManager.channel;
    if (channel == null) return;
    // Removal is queued on the channel's event loop thread; removePlayer returns without waiting
    // for it.
    channel.eventLoop().submit(new Callable<Void>() {
      public Void call() throws Exception {
        channel.pipeline().remove("player_profile_packet_handler");
        return null;
      }
    });
  }

  @Override
  public CustomAnvilContainer getCustomAnvil(Player player, String title) {
    return new ImplCustomAnvilContainer(player, title);
  }
}
