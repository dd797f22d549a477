/*
 * Tests profile storage: saving on quit without blocking the main thread, keeping one row per
 * player that later saves update, saving every online player on disable, behaviour after a reload,
 * loading offline profiles after a restart depending on offline-players, and the same cycle on
 * MySQL. Row mirrors four columns of the player table. Both rows helpers return every row for a
 * name, so a duplicate shows up as a size above one.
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.eldalin.playerprofile.utils.Utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInPlayer;

class StorageTest {
    /**
     * Helmet and ChestPlate hold the item's Base64 text, or "" for an empty slot, as the expected
     * rows below show.
     */
    record Row(String helmet, String chestPlate, String status, boolean publicProfile) {
    }

    @TempDir
    File root;
    TestServer server;

    @AfterEach
    void stop() {
        if (server != null) server.close();
    }

    String sqlite() {
        return "jdbc:sqlite:" + new File(root, "plugins/PlayerProfile/players.db");
    }

    static List<Row> rows(Connection c, String table, String name) throws SQLException {
        List<Row> rows = new ArrayList<>();
        // The table name is joined into the SQL because JDBC cannot bind identifiers; only the
        // player name is a bound parameter.
        try (PreparedStatement s = c.prepareStatement("SELECT Helmet, ChestPlate, Status, PublicProfile FROM " + table + " WHERE PlayerName = ?")) {
            s.setString(1, name);
            ResultSet rs = s.executeQuery();
            while (rs.next()) rows.add(new Row(rs.getString(1), rs.getString(2), rs.getString(3), rs.getBoolean(4)));
        }
        return rows;
    }

    static List<Row> rows(String url, String table, String name) throws SQLException {
        try (Connection c = DriverManager.getConnection(url)) {
            return rows(c, table, name);
        }
    }

    @Test
    void quitSavesOffTheMainThreadAndRejoinUpdatesTheSameRow() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        StandInPlayer alice = server.join("Alice");
        alice.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        // While the test holds the database, a save on the main thread would block quit and then fail.
        try (Connection lock = DriverManager.getConnection(sqlite()); Statement s = lock.createStatement()) {
            s.execute("BEGIN EXCLUSIVE");
            server.server.quit(alice);
            // Quit has returned while the lock is still held, and the row is not there yet.
            assertEquals(List.of(), rows(lock, "players", "Alice"));
            s.execute("COMMIT");
        }
        // After COMMIT frees the database, settle lets the pending save finish before the row is
        // read.
        server.settle();
        List<Row> rows = rows(sqlite(), "players", "Alice");
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).helmet().isEmpty());
        // The expected row reuses the stored helmet text, so only its presence is checked. The
        // rest must be an empty chest plate, the default status and a public profile.
        assertEquals(new Row(rows.get(0).helmet(), "", "§7No status yet.", true), rows.get(0));

        alice = server.join("Alice");
        server.cmd(alice, "playerprofile toggle");
        server.quit(alice);
        rows = rows(sqlite(), "players", "Alice");
        // The rejoin and second quit updated the same row instead of adding one, and it now
        // records a private profile.
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).publicProfile());
    }

    @Test
    void disableSavesEveryOnlinePlayer() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        server.join("Alice").getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        server.cmd(server.join("Bob"), "playerprofile toggle");
        // Both players are still online at close, so their rows can only come from the save made
        // on disable.
        server.close();
        List<Row> alice = rows(sqlite(), "players", "Alice");
        assertEquals(Material.DIAMOND_HELMET, Utils.itemStackFromBase64(alice.get(0).helmet()).getType());
        assertEquals(List.of(new Row(alice.get(0).helmet(), "", "§7No status yet.", true)), alice);
        // Bob wore no armour, so both item columns are "".
        assertEquals(List.of(new Row("", "", "§7No status yet.", false)), rows(sqlite(), "players", "Bob"));
    }

    @Test
    void reloadWithPlayersOnlineKeepsTheirProfileWorkingWithTheDefaultStatus() throws Exception {
        server = new TestServer(root, "v1_20_R1");
        server.write("config.yml", "offline-players: false");
        server.start();
        StandInPlayer alice = server.join("Alice");
        // A reload with Alice online must leave her profile usable, and her row is written on
        // close with the default status.
        server.server.reload();
        server.cmd(alice, "playerprofile");
        assertEquals("§8Profile of Alice", TestServer.title(alice));
        server.close();
        assertEquals(List.of(new Row("", "", "§7No status yet.", true)), rows(sqlite(), "players", "Alice"));
    }

    @Test
    void afterRestartOfflineProfilesShowTheStoredHelmetUnlessPrivateOrNotLoaded() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        StandInPlayer bob = server.join("Bob");
        bob.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        server.quit(bob);
        StandInPlayer carol = server.join("Carol");
        server.cmd(carol, "playerprofile toggle");
        server.quit(carol);
        // After the restart nobody has played yet. Bob's profile must come from the database with
        // his stored helmet and gray dye for offline, while Carol's stored private flag still
        // refuses viewers.
        server.restart();

        StandInPlayer alice = server.join("Alice");
        server.cmd(alice, "playerprofile Bob");
        assertEquals("§8Profile of Bob", TestServer.title(alice));
        assertEquals(Material.DIAMOND_HELMET, TestServer.item(alice, 10).getType());
        assertEquals(Material.GRAY_DYE, TestServer.item(alice, 13).getType());
        alice.closeInventory();
        alice.takeMessages();
        server.cmd(alice, "playerprofile Carol");
        assertNull(alice.getOpenInventory());
        assertTrue(alice.takeMessages().get(0).endsWith("is private."));

        // With offline-players false, offline profiles are not loaded after the restart, so Bob's
        // profile cannot be opened.
        server.write("config.yml", "offline-players: false");
        server.restart();
        alice = server.join("Alice");
        server.cmd(alice, "playerprofile Bob");
        assertNull(alice.getOpenInventory());
    }

    @Test
    void mysqlStoresUpdatesAndLoadsProfiles() throws Exception {
        // Connection settings come from system properties with local defaults. The random table
        // name keeps each run apart, and the finally block drops it.
        String host = System.getProperty("mysql.host", "127.0.0.1");
        String port = System.getProperty("mysql.port", "3306");
        String user = System.getProperty("mysql.user", "profile");
        String password = System.getProperty("mysql.password", "profile");
        String database = System.getProperty("mysql.database", "playerprofile_test");
        String table = "players_" + UUID.randomUUID().toString().replace("-", "");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password)) {
            try {
                server = new TestServer(root, "v1_20_R1");
                server.write("config.yml", "offline-players: true", "database:", "  type: mysql", "  host: " + host,
                        "  port: " + port, "  user: " + user, "  password: '" + password + "'",
                        "  database_name: " + database, "  table: " + table);
                server.start();
                StandInPlayer bob = server.join("Bob");
                bob.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
                server.quit(bob);
                List<Row> rows = rows(c, table, "Bob");
                assertEquals(1, rows.size());
                assertFalse(rows.get(0).helmet().isEmpty());
                assertEquals(new Row(rows.get(0).helmet(), "", "§7No status yet.", true), rows.get(0));
                bob = server.join("Bob");
                bob.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
                server.cmd(bob, "playerprofile toggle");
                server.quit(bob);
                // The second quit updated Bob's single row and stored the private flag.
                assertEquals(1, rows(c, table, "Bob").size());
                assertFalse(rows(c, table, "Bob").get(0).publicProfile());
                server.join("Carol");
                // Carol is online at restart, so her row comes from the save made on disable.
                server.restart();

                assertEquals(1, rows(c, table, "Carol").size());
                StandInPlayer alice = server.join("Alice");
                // Bob's profile is private now, so Alice needs the bypass permission to open it.
                alice.addPermission("playerprofile.bypass.private_profile");
                server.cmd(alice, "playerprofile Bob");
                assertEquals(Material.DIAMOND_HELMET, TestServer.item(alice, 10).getType());
                assertEquals(Material.GRAY_DYE, TestServer.item(alice, 13).getType());
            } finally {
                if (server != null) server.close();
                try (Statement s = c.createStatement()) {
                    s.execute("DROP TABLE IF EXISTS " + table);
                }
            }
        }
    }
}
