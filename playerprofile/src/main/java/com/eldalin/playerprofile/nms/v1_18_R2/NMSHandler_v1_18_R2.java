/*
 * Puts a packet-reading handler into a player's Netty pipeline and takes it out again, and builds
 * the custom anvil window for this server version. The handler is found again only by its fixed
 * name, so injectPlayer must have added it to this channel before removePlayer runs.
 */
package com.eldalin.playerprofile.nms.v1_18_R2;

import com.eldalin.playerprofile.api.CustomAnvilContainer;
import com.eldalin.playerprofile.api.INMSHandler;
import com.eldalin.playerprofile.nms.v1_18_R2.entity.ImplCustomAnvilContainer;
import com.eldalin.playerprofile.nms.v1_18_R2.network.PChannelHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

import java.util.concurrent.Callable;

import net.minecraft.network.NetworkManager;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class NMSHandler_v1_18_R2 implements INMSHandler
{
  @Override
  public void injectPlayer(Player player)
  {
    EntityPlayer ply = ((CraftPlayer)player).getHandle();
    PChannelHandler pch = new PChannelHandler(ply);
    // The pipeline comes from the channel reached through the player handle's fields.
    ChannelPipeline pipeline = ply.b.a.k.pipeline();
    if (pipeline == null) return;
    // insert the packet handler right before the network manager
    for (String name : pipeline.toMap().keySet())
      if ((pipeline.get(name) instanceof NetworkManager)) {
        // Being ahead of the NetworkManager, PChannelHandler sees every inbound packet first; the
        // loop ends at the first match and adds nothing without one.
        pipeline.addBefore(name, "player_profile_packet_handler", pch);
        return;
      }
  }

  @Override
  public void removePlayer(Player player)
  {
    Channel channel = ((CraftPlayer)player).getHandle().b.a.k;
    if (channel == null) return;
    // The removal is queued on the channel's event loop; this call does not wait for it to finish.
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
