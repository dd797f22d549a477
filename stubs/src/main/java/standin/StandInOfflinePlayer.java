/** Stand-in server core: a player known by UUID, with the name from the server's user cache. */
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class StandInOfflinePlayer implements OfflinePlayer {
    private final StandInServer server;
    private final UUID id;

    public StandInOfflinePlayer(StandInServer server, UUID id) {
        this.server = server;
        this.id = id;
    }

    @Override
    public String getName() {
        Player player = getPlayer();
        return player != null ? player.getName() : server.getCachedName(id);
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(id);
    }
}
