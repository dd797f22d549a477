/** Stand-in for CraftBukkit v1_15_R1 (no registry serves it): a server version the plug-in does not know. */
package org.bukkit.craftbukkit.v1_15_R1;

import java.io.File;

import standin.StandInServer;

public class CraftServer extends StandInServer {
    public CraftServer(File root) {
        super(root);
    }
}
