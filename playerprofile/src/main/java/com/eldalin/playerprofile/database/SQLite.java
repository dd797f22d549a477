/*
 * Stores player profile data in a local SQLite file, using a pooled connection source inherited
 * from SQL. Building the object creates the pool, points it at players.db in the plugin data
 * folder and makes sure the players table exists. loadPlayersAsync later reads every row into
 * PlayerData on a scheduler thread. Saves go through savePlayer for one player, either on or off
 * the calling thread, or through savePlayers for every online player on one shared connection.
 * Each save calls checkInfo first and chooses between an UPDATE keyed by UniqueId and an INSERT,
 * writing equipment as Base64 text with an empty string for an absent item.
 */
package com.eldalin.playerprofile.database;

import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.utils.Utils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import lombok.Getter;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Lombok generates a public getFileSQL for the one field declared here.
 */
@Getter
public class SQLite extends SQL {
    /**
     * Database file inside the plugin data folder; it is final and set once in the constructor.
     */
    private final File fileSQL;
    /**
     * Order matters: the pool is created first, fileSQL is set before this object is passed to
     * setProperties, and createTable runs last because it asks the configured pool for a
     * connection.
     */
    public SQLite() {
        this.hikariCP = new HikariCP();
        this.fileSQL = new File(plugin.getDataFolder(), "players.db");
        hikariCP.setProperties(this);
        createTable();
    }

    @Override
    public void createTable() {
        Connection c = null;
        PreparedStatement s = null;

        try
        {
            c = this.hikariCP.getHikariDataSource().getConnection();
            // IF NOT EXISTS makes this statement harmless on every start. UniqueId has no UNIQUE
            // constraint, so keeping one row per player depends on the checkInfo lookup before
            // each insert. id is filled by AUTOINCREMENT because inserts pass NULL for it.
            s = c.prepareStatement("CREATE TABLE IF NOT EXISTS players ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, UniqueId VARCHAR(255), PlayerName VARCHAR(255), Helmet LONGTEXT, ChestPlate LONGTEXT, Leggings LONGTEXT, Boots LONGTEXT, Hat LONGTEXT, Backpack LONGTEXT, Offhand LONGTEXT, Balloon LONGTEXT, Spray LONGTEXT, Status VARCHAR(255), PublicProfile BOOLEAN)");
            s.executeUpdate();
            this.plugin.getLogger().info("SQLite table created successfully");
        } catch (SQLException exception) {
            this.plugin.getLogger().severe("Could not create table: " + exception.getMessage());
        } finally {
            // Runs on both the success and failure paths; the result set argument is null because
            // this statement opened none.
            closeConnections(s, c, null);
        }
    }

    @Override
    public void loadPlayersAsync() {
        // The whole read runs on a Bukkit async task, so this method returns before any player is
        // loaded, and callers cannot expect PlayerData to be filled when it returns.
        this.plugin.getServer().getScheduler().runTaskAsynchronously(this.plugin,()-> {
            plugin.getLogger().info("Loading players...");
            Connection c = null;
            PreparedStatement s = null;
            ResultSet rs = null;

            try {

                // The connection, statement and result set are local to the task, so they are
                // opened and closed on the scheduler thread.
                c = this.hikariCP.getHikariDataSource().getConnection();
                s = c.prepareStatement("SELECT * FROM players");
                rs = s.executeQuery();
                PlayerData playerData;
                // An early return here skips the count log, but the finally block still runs.
                if(rs == null) return;
                // Counts only rows that produced a PlayerData. A row rejected at the null check
                // below is logged and not counted, so with 10 rows and 1 rejected the log reads
                // "Loaded 9 players".
                int i = 0;
                while (rs.next()) {
                    String uniqueId = rs.getString("UniqueId");
                    String playerName = rs.getString("PlayerName");
                    String helmet = rs.getString("Helmet");
                    String chestPlate = rs.getString("ChestPlate");
                    String leggings = rs.getString("Leggings");
                    String boots = rs.getString("Boots");
                    String hat = rs.getString("Hat");
                    String backpack = rs.getString("Backpack");
                    String offhand = rs.getString("Offhand");
                    String balloon = rs.getString("Balloon");
                    String spray = rs.getString("Spray");
                    String status = rs.getString("Status");
                    boolean publicProfile = rs.getBoolean("PublicProfile");
                    // The name-to-UUID entry is recorded before addOfflinePlayer is called, so it
                    // is added even for a row whose PlayerData cannot be built.
                    PlayerData.allPlayers.put(playerName, UUID.fromString(uniqueId));
                    playerData = PlayerData.addOfflinePlayer(uniqueId, playerName);
                    if(playerData == null) {
                        plugin.getLogger().severe("Could not load player data: " + playerName);
                        continue;
                    }
                    // Every row read at load time is marked offline; the online flag is not a
                    // column in the table.
                    playerData.setOnline(false);
                    playerData.setStatus(status);
                    playerData.setPublicProfile(publicProfile);
                    // The arguments follow the column order helmet, chestplate, leggings, boots,
                    // hat, backpack, offhand, balloon, spray, which must match the parameter order
                    // of update. Each value is decoded from the Base64 text written by the save
                    // methods.
                    playerData.getEquipment().update(Utils.itemStackFromBase64(helmet),
                            Utils.itemStackFromBase64(chestPlate),
                            Utils.itemStackFromBase64(leggings),
                            Utils.itemStackFromBase64(boots),
                            Utils.itemStackFromBase64(hat),
                            Utils.itemStackFromBase64(backpack),
                            Utils.itemStackFromBase64(offhand),
                            Utils.itemStackFromBase64(balloon),
                            Utils.itemStackFromBase64(spray));
                    i++;
                }
                plugin.getLogger().info("Loaded " + i + " players");
            } catch (SQLException exception) {
                this.plugin.getLogger().severe("Could not load players: " + exception.getMessage());
            } finally {
                closeConnections(s, c, rs);
            }
        });
    }

    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.SQLITE;
    }

    @Override
    public void savePlayer(Player player, boolean async) {
        // The in-memory state is prepared on the calling thread before any database work, so the
        // async task below only reads playerData.
        PlayerData playerData = PlayerData.getPlayer(player);
        // Called before any equipment getter is read, so whatever it changes in the equipment is
        // what gets stored.
        playerData.getEquipment().update();
        // Looked up by UUID on the calling thread before any task is scheduled.
        playerData.setOfflinePlayer(Bukkit.getOfflinePlayer(playerData.getUniqueId()));
        // The player is flagged offline on both the async and sync paths, before the row is
        // written.
        playerData.setOnline(false);
        if (async) {
            // The task runs later on a scheduler thread and reads playerData at that time, so any
            // change made to it in the meantime is what gets written.
            this.plugin.getServer().getScheduler().runTaskAsynchronously(this.plugin, () -> {
                // Kept local to the task, so two overlapping saves each hold their own connection
                // and statement.
                Connection c = null;
                PreparedStatement s = null;

                try
                {
                    c = this.hikariCP.getHikariDataSource().getConnection();
                    // checkInfo borrows its own pooled connection, separate from c, while c stays
                    // open. Its SQLException is handled by the catch below, as any write error
                    // would be.
                    if (!checkInfo(playerData)) {

                        // id is given as the literal NULL so SQLite assigns it. The 13
                        // placeholders start at UniqueId, so index 1 is UniqueId, 2 is PlayerName,
                        // 3 to 11 are the nine equipment columns, 12 is Status and 13 is
                        // PublicProfile.
                        String query = "INSERT INTO players (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status, PublicProfile) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                        s = c.prepareStatement(query);
                        s.setString(1, playerData.getUniqueId().toString());
                        s.setString(2, playerData.getPlayerName());
                        // An absent item is stored as an empty string rather than SQL NULL; a
                        // present one is stored as its Base64 encoding.
                        s.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                        s.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                        s.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                        s.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                        s.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                        s.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                        s.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                        s.setString(10, playerData.getEquipment().getBalloon() == null ? "" :Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                        s.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                        s.setString(12, playerData.getStatus());
                        s.setBoolean(13, playerData.isPublicProfile());
                        s.executeUpdate();
                    } else {
                        // Unlike the INSERT, UniqueId is the last placeholder, in the WHERE
                        // clause. Indexes 1 to 12 are the SET columns in order and 13 selects the
                        // row, so the UniqueId column itself is never rewritten.
                        String query = "UPDATE players SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ?, PublicProfile = ? WHERE UniqueId = ?";
                        s = c.prepareStatement(query);
                        s.setString(1, playerData.getPlayerName());
                        s.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                        s.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                        s.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                        s.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                        s.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                        s.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                        s.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                        s.setString(9, playerData.getEquipment().getBalloon() == null ? "" :Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                        s.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                        s.setString(11, playerData.getStatus());
                        s.setBoolean(12, playerData.isPublicProfile());
                        s.setString(13, playerData.getUniqueId().toString());
                        s.executeUpdate();
                    }
                } catch (SQLException exception) {
                    // The failure is only logged; the in-memory PlayerData keeps the values
                    // already set above.
                    this.plugin.getLogger().severe("Failed to save player information: " + exception.getMessage());
                } finally {
                    closeConnections(s, c, null);
                }
            });
        } else {
            // Runs the same statements as the async task, but on the calling thread, which waits
            // for both the lookup and the write.
            Connection c = null;
            PreparedStatement s = null;

            try
            {
                c = this.hikariCP.getHikariDataSource().getConnection();
                if (!checkInfo(playerData)) {

                    String query = "INSERT INTO players (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status, PublicProfile) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                    s = c.prepareStatement(query);
                    s.setString(1, playerData.getUniqueId().toString());
                    s.setString(2, playerData.getPlayerName());
                    s.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    s.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    s.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    s.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    s.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    s.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    s.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    s.setString(10, playerData.getEquipment().getBalloon() == null ? "" :Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    s.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    s.setString(12, playerData.getStatus());
                    s.setBoolean(13, playerData.isPublicProfile());
                    s.executeUpdate();
                } else {
                    String query = "UPDATE players SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ?, PublicProfile = ? WHERE UniqueId = ?";
                    s = c.prepareStatement(query);
                    s.setString(1, playerData.getPlayerName());
                    s.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    s.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    s.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    s.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    s.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    s.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    s.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    s.setString(9, playerData.getEquipment().getBalloon() == null ? "" :Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    s.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    s.setString(11, playerData.getStatus());
                    s.setBoolean(12, playerData.isPublicProfile());
                    s.setString(13, playerData.getUniqueId().toString());
                    s.executeUpdate();
                }
            } catch (SQLException exception) {
                this.plugin.getLogger().severe("Failed to save player information: " + exception.getMessage());
            } finally {
                closeConnections(s, c, null);
            }
        }
    }

    /**
     * Writes every online player synchronously on one connection. Unlike savePlayer, it leaves the
     * online flag and the offline player unchanged.
     */
    @Override
    public void savePlayers() {
        Connection c = null;
        PreparedStatement s = null;

        try
        {
            // One connection serves the whole loop and is released only in the finally block.
            c = this.hikariCP.getHikariDataSource().getConnection();
            for (Player player : this.plugin.getServer().getOnlinePlayers()) {
                // The previous player's statement is closed before the next one is prepared.
                closeConnections(s, null, null);
                // Unlike the getPlayer call in savePlayer, a null result here is handled, by
                // skipping the player without writing anything.
                PlayerData playerData = PlayerData.getExistPlayer(player);
                if (playerData == null) continue;
                playerData.getEquipment().update();
                // Each player gets a new statement on the shared connection c, while checkInfo
                // borrows a second connection for its lookup.
                if (!checkInfo(playerData)) {
                    String query = "INSERT INTO players (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status, PublicProfile) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                    s = c.prepareStatement(query);
                    s.setString(1, playerData.getUniqueId().toString());
                    s.setString(2, playerData.getPlayerName());
                    s.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    s.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    s.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    s.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    s.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    s.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    s.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    s.setString(10, playerData.getEquipment().getBalloon() == null ? "" :Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    s.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    s.setString(12, playerData.getStatus());
                    s.setBoolean(13, playerData.isPublicProfile());
                    s.executeUpdate();
                } else {
                    String query = "UPDATE players SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ?, PublicProfile = ? WHERE UniqueId = ?";
                    s = c.prepareStatement(query);
                    s.setString(1, playerData.getPlayerName());
                    s.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    s.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    s.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    s.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    s.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    s.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    s.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    s.setString(9, playerData.getEquipment().getBalloon() == null ? "" :Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    s.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    s.setString(11, playerData.getStatus());
                    s.setBoolean(12, playerData.isPublicProfile());
                    s.setString(13, playerData.getUniqueId().toString());
                    s.executeUpdate();
                }
            }
        } catch (SQLException exception) {
            this.plugin.getLogger().severe("Failed to save player information: " + exception.getMessage());
        } finally {
            // s holds only the last prepared statement, or null when no player reached a write.
            closeConnections(s, c, null);
        }
    }

    /**
     * Returns true when at least one row already has this player's UniqueId. Callers use it to
     * choose between UPDATE and INSERT. A failed lookup passes its SQLException on, so the save
     * fails instead of inserting a second row.
     */
    private boolean checkInfo(PlayerData playerData) throws SQLException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;

        // Binding the UUID as a parameter keeps its text out of the SQL string itself.
        String query = "SELECT * FROM players WHERE UniqueId = ?";
        try {
            c = this.hikariCP.getHikariDataSource().getConnection();
            s = c.prepareStatement(query);
            s.setString(1, playerData.getUniqueId().toString());

            rs = s.executeQuery();
            // next() is true as soon as one matching row exists, and false for an empty result, so
            // several rows with the same UniqueId still count as found.
            return rs != null && rs.next();
        }
        finally {
            closeConnections(s, c, rs);
        }
    }
}
