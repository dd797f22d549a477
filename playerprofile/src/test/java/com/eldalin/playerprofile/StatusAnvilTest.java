/*
 * Tests the status editor. The owner clicking the status icon in slot 22 opens an anvil titled
 * "Write your status", with paper, a barrier to cancel and lime dye to accept, on each supported
 * server version. Accepting stores the typed text. An empty accept, a cancel and a close keep the
 * old status. The status icon on another player's profile opens nothing, and an unsupported
 * version disables the plug-in.
 */
package com.eldalin.playerprofile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.Material;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import standin.StandInPlayer;

class StatusAnvilTest {
    static final String PROFILE = "§8Profile of Alice";
    static final String ANVIL = "Write your status";

    @TempDir
    File root;
    TestServer server;

    @AfterEach
    void stop() {
        if (server != null) server.close();
    }

    /** Alice opens her profile and clicks the status icon. */
    StandInPlayer openAnvil(String version) throws Exception {
        server = new TestServer(root, version).start();
        StandInPlayer alice = server.join("Alice");
        server.cmd(alice, "playerprofile");
        server.click(alice, 22);
        return alice;
    }

    /** Quits the player and reads their stored status. */
    String storedStatus(StandInPlayer player) throws Exception {
        // Quitting saves the player, so the status can then be read straight from players.db over
        // SQLite. assertTrue fails the test if no row was written.
        server.quit(player);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(root, "plugins/PlayerProfile/players.db"));
             PreparedStatement s = c.prepareStatement("SELECT Status FROM players WHERE PlayerName = ?")) {
            s.setString(1, player.getName());
            ResultSet rs = s.executeQuery();
            assertTrue(rs.next());
            return rs.getString(1);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1_16_R3", "v1_17_R1", "v1_18_R1", "v1_18_R2", "v1_19_R1", "v1_19_R2", "v1_19_R3", "v1_20_R1"})
    void ownerTypesAndAcceptsAStatus(String version) throws Exception {
        StandInPlayer alice = openAnvil(version);
        assertEquals(ANVIL, TestServer.title(alice));
        assertEquals(Material.PAPER, TestServer.item(alice, 0).getType());
        assertEquals(Material.BARRIER, TestServer.item(alice, 1).getType());
        assertEquals(Material.LIME_DYE, TestServer.item(alice, 2).getType());
        // The anvil must reach the client as a window-open packet of type anvil with the expected
        // title.
        assertTrue(alice.takeSentPackets().stream().anyMatch(p -> p.startsWith("OpenWindow") && p.contains("type=anvil title=" + ANVIL)));
        alice.typeInAnvil("Building a castle");
        // The plug-in's channel handler resends the accept item, which the client clears on typing.
        assertTrue(alice.takeSentPackets().stream().anyMatch(p -> p.startsWith("SetSlot") && p.contains("slot=2 item=LIME_DYE")), version);
        server.click(alice, 2);
        assertEquals(PROFILE, TestServer.title(alice));
        // Accepting in slot 2 returns Alice to her profile and stores exactly the text she typed.
        assertEquals("Building a castle", storedStatus(alice));
    }

    @Test
    void emptyAcceptCancelAndCloseKeepTheStatus() throws Exception {
        StandInPlayer alice = openAnvil("v1_20_R1");
        // Accepting with nothing typed keeps the anvil open.
        server.click(alice, 2);
        assertEquals(ANVIL, TestServer.title(alice));
        alice.typeInAnvil("Cancelled");
        // Cancel in slot 1 returns to the profile without saving "Cancelled".
        server.click(alice, 1);
        assertEquals(PROFILE, TestServer.title(alice));

        server.click(alice, 22);
        alice.typeInAnvil("Closed");
        // Closing the anvil leaves nothing open at first, and the profile is back only after
        // settle. Neither typed value is saved, so the default status remains.
        alice.closeInventory();
        assertNull(alice.getOpenInventory());
        server.settle();
        assertEquals(PROFILE, TestServer.title(alice));
        assertEquals("§7No status yet.", storedStatus(alice));
    }

    @Test
    void anotherPlayersStatusIconOpensNoAnvil() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        StandInPlayer bob = server.join("Bob");
        StandInPlayer alice = server.join("Alice");
        server.cmd(alice, "playerprofile Bob");
        alice.takeSentPackets();
        server.click(alice, 22);
        assertEquals("§8Profile of Bob", TestServer.title(alice));
        // No window of any kind is sent to Alice, and Bob, the owner, has nothing opened either.
        assertFalse(alice.takeSentPackets().stream().anyMatch(p -> p.startsWith("OpenWindow")));
        assertNull(bob.getOpenInventory());
    }

    @Test
    void unknownServerVersionDisablesThePlugin() throws Exception {
        server = new TestServer(root, "v1_15_R1").start();
        assertFalse(server.server.getPluginManager().isPluginEnabled("PlayerProfile"));
        assertTrue(server.log.contains("Your server version is not supported!"));
    }
}
