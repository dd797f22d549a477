/** Stand-in server core: a 1.17+ player whose hooks go to its server handle (net.minecraft EntityPlayer),
 * which holds the connection and the open window; each version's CraftPlayer extends it. */
package standin;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.EntityPlayer;

import org.bukkit.inventory.Inventory;

public class NetworkPlayer extends StandInPlayer {
    private final EntityPlayer handle;

    public NetworkPlayer(StandInServer server, String name, UUID id) {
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
