/** Stand-in for CraftBukkit v1_18_R2 (no registry serves it): a player with its server handle, which holds the connection and the open window. */
package org.bukkit.craftbukkit.v1_18_R2.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.EntityPlayer;

import org.bukkit.inventory.Inventory;

import standin.StandInPlayer;
import standin.StandInServer;

public class CraftPlayer extends StandInPlayer {
    private final EntityPlayer handle;

    public CraftPlayer(StandInServer server, String name, UUID id) {
        super(server, name, id);
        handle = new EntityPlayer(this);
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    protected void onOpen(Inventory top) {
        handle.open(top);
    }

    @Override
    protected void onClose() {
        handle.close();
    }

    @Override
    protected void onTick() {
        handle.tick();
    }

    @Override
    protected void onQuit() {
        handle.quit();
    }

    @Override
    public void typeInAnvil(String text) {
        handle.typeInAnvil(text);
    }

    @Override
    public List<String> takeSentPackets() {
        return handle.takeSentPackets();
    }
}
