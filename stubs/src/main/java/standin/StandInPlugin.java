/** Stand-in server core: another plug-in that the server is told is present (PlaceholderAPI, ItemsAdder,
 * Oraxen, MagicCosmetics); their APIs are the stand-ins in their own packages. */
package standin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class StandInPlugin implements Plugin {
    private final PluginDescriptionFile description;
    private final StandInServer server;

    public StandInPlugin(String name, StandInServer server) {
        this.description = new PluginDescriptionFile(name, "stand-in", "");
        this.server = server;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return new File(new File(server.getRoot(), "plugins"), getName());
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
