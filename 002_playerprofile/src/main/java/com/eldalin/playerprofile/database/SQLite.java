/*
 * Stores player profiles (name, status and nine equipment slots kept as Base64 text) in a players
 * table inside a players.db SQLite file in the plugin's data folder. connect opens the one JDBC
 * connection that every other method uses through the inherited connection field, and createTable
 * has to run before rows can be read or written. loadPlayersAsync reads every row on a scheduler
 * worker thread and rebuilds offline PlayerData entries. The two save methods first update a
 * player's in-memory record, then insert a new row or update the existing one keyed by UniqueId.
 * savePlayerSync does the write on the calling thread and savePlayerAsync does it on a worker
 * thread.
 */
package com.eldalin.playerprofile.database;

import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.utils.Utils;

import java.io.File;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SQLite extends SQL {

    @Override
    public void connect() {
        try {
            plugin.getLogger().info("Connecting the database with SQLite...");
            // The database file is players.db in the plugin's data folder, and the SQLite driver
            // creates the file on first connect if it does not exist yet.
            File fileSQL = new File(plugin.getDataFolder(), "players.db");
            // Loading the driver class registers it with DriverManager, so a missing driver jar
            // fails here and falls into the catch below.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + fileSQL);
            plugin.getLogger().info("SQLite connection established");
        } catch(Exception e){
            plugin.getLogger().severe("the database could not be established: " + e.getMessage());
            // Any failure to open the database disables the whole plugin instead of leaving it
            // running with nowhere to store profiles.
            plugin.getPluginLoader().disablePlugin(plugin);
        }
    }

    @Override
    public void disconnect() {
        // Returns quietly when isConnected reports no connection, so calling this twice or after a
        // failed connect logs nothing.
        if(!isConnected()) return;
        try {
            connection.close();
            plugin.getLogger().info("SQLite connection closed");
        } catch (SQLException throwable) {
            plugin.getLogger().severe("the database could not be closed: " + throwable.getMessage());
        }
    }

    @Override
    public void createTable() {
        if(!isConnected()) return;
        PreparedStatement p;
        try {
            // IF NOT EXISTS makes repeated startup calls harmless, but an existing table is never
            // altered, so columns added here later would not reach an older file. The id column
            // only numbers rows; lookups and updates use UniqueId, which carries no UNIQUE
            // constraint, so the save methods depend on checkInfo to avoid inserting a second row
            // for the same player.
            p = connection.prepareStatement("CREATE TABLE IF NOT EXISTS players (id INTEGER PRIMARY KEY AUTOINCREMENT, UniqueId VARCHAR(255), PlayerName VARCHAR(255), Helmet LONGTEXT, ChestPlate LONGTEXT, Leggings LONGTEXT, Boots LONGTEXT, Hat LONGTEXT, Backpack LONGTEXT, Offhand LONGTEXT, Balloon LONGTEXT, Spray LONGTEXT, Status VARCHAR(255))");
            p.executeUpdate();
            p.close();
            plugin.getLogger().info("SQLite table created successfully");
        } catch (SQLException throwable) {
            plugin.getLogger().severe("Could not create table: " + throwable.getMessage());
        }
    }

    @Override
    public void loadPlayersAsync() {
        if(!isConnected()) return;
        // The whole query and all Base64 decoding run on a scheduler worker thread, so
        // PlayerData.allPlayers and the PlayerData entries are filled from that thread, and the
        // count is logged when the loop ends.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getLogger().info("Loading players...");
            PreparedStatement p;
            try {
                p = connection.prepareStatement("SELECT * FROM players");
                ResultSet resultSet = p.executeQuery();
                int count = 0;
                while (resultSet.next()) {
                    // getString returns null for any column stored as SQL NULL, and those values
                    // are passed on unchanged to the decoders and setters below.
                    String uniqueIdString = resultSet.getString("UniqueId");
                    String playerName = resultSet.getString("PlayerName");
                    String helmet = resultSet.getString("Helmet");
                    String chestplate = resultSet.getString("ChestPlate");
                    String leggings = resultSet.getString("Leggings");
                    String boots = resultSet.getString("Boots");
                    String hat = resultSet.getString("Hat");
                    String backpack = resultSet.getString("Backpack");
                    String offhand = resultSet.getString("Offhand");
                    String balloon = resultSet.getString("Balloon");
                    String spray = resultSet.getString("Spray");
                    String status = resultSet.getString("Status");
                    // The name-to-UUID mapping is recorded before addOfflinePlayer is called, so a
                    // row whose PlayerData cannot be built still keeps its mapping. A UniqueId
                    // that UUID.fromString cannot parse throws IllegalArgumentException, which the
                    // SQLException handler does not catch.
                    PlayerData.allPlayers.put(playerName, UUID.fromString(uniqueIdString));
                    PlayerData playerData = PlayerData.addOfflinePlayer(uniqueIdString, playerName);
                    // A null result is logged and the row is skipped without being counted, and
                    // the loop continues with the next row.
                    if (playerData == null) {
                        plugin.getLogger().severe("Could not load player data: " + playerName);
                        continue;
                    }
                    playerData.setOnline(false);
                    playerData.setStatus(status);
                    // The decoded stacks are passed in the fixed slot order helmet, chestplate,
                    // leggings, boots, hat, backpack, offhand, balloon, spray, which matches the
                    // column order the save methods write.
                    playerData.getEquipment().update(Utils.itemStackFromBase64(helmet),
                            Utils.itemStackFromBase64(chestplate), Utils.itemStackFromBase64(leggings),
                            Utils.itemStackFromBase64(boots), Utils.itemStackFromBase64(hat),
                            Utils.itemStackFromBase64(backpack), Utils.itemStackFromBase64(offhand),
                            Utils.itemStackFromBase64(balloon), Utils.itemStackFromBase64(spray));
                    // count only includes rows that produced a PlayerData, so five rows with one
                    // failure log "Loaded 4 players".
                    count++;
                }
                resultSet.close();
                p.close();
                plugin.getLogger().info("Loaded " + count + " players");
            } catch (SQLException throwable) {
                plugin.getLogger().severe("Could not load players: " + throwable.getMessage());
            }
        });
    }

    @Override
    public void savePlayerSync(Player player) {
        // Runs entirely on the calling thread and blocks it until the statement finishes, unlike
        // savePlayerAsync. The record is marked offline, and update() is called before any getter
        // is read, so whatever update() changes is what gets written.
        PlayerData playerData = PlayerData.getPlayer(player);
        playerData.setOnline(false);
        playerData.getEquipment().update();
        try {
            // When checkInfo returns false a new row is inserted. Otherwise the existing row with
            // this UniqueId is overwritten.
            if(!checkInfo(playerData)) {
                // Passing NULL for id lets AUTOINCREMENT assign it. Placeholders 1 to 12 follow
                // the column list, so UniqueId is 1, PlayerName is 2, the nine slots are 3 to 11
                // and Status is 12.
                String query = "INSERT INTO players (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                PreparedStatement p = connection.prepareStatement(query);
                p.setString(1, playerData.getUniqueId().toString());
                p.setString(2, playerData.getPlayerName());
                // An empty slot is stored as an empty string, not SQL NULL, and each filled slot
                // is serialized by Utils.itemStackToBase64.
                p.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                p.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                p.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                p.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                p.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                p.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                p.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                p.setString(10, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                p.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                p.setString(12, playerData.getStatus());
                p.executeUpdate();
                p.close();
            } else {
                // The indexes shift against the insert: PlayerName is 1, the nine slots are 2 to
                // 10, Status is 11 and the UniqueId in the WHERE clause is 12. UniqueId itself is
                // never rewritten.
                String query = "UPDATE players SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ? WHERE UniqueId = ?";
                PreparedStatement p = connection.prepareStatement(query);
                p.setString(1, playerData.getPlayerName());
                p.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                p.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                p.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                p.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                p.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                p.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                p.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                p.setString(9, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                p.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                p.setString(11, playerData.getStatus());
                p.setString(12, playerData.getUniqueId().toString());
                p.executeUpdate();
                p.close();
            }
        } catch (SQLException throwable) {
            // A failed save is only logged. The in-memory record has already been marked offline
            // and is not rolled back.
            plugin.getLogger().severe("Failed to save player information: " + throwable.getMessage());
        }
    }

    @Override
    public void savePlayerAsync(Player player) {
        // The equipment update, the refresh of the offline player handle looked up by UUID and the
        // offline flag all run on the calling thread before scheduling. Only the database write
        // moves to the worker.
        PlayerData playerData = PlayerData.getPlayer(player);
        playerData.getEquipment().update();
        playerData.setOfflinePlayer(Bukkit.getOfflinePlayer(playerData.getUniqueId()));
        playerData.setOnline(false);
        // The task captures the same PlayerData object rather than a snapshot, so the getters
        // below read whatever values it holds when the worker thread runs.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // The insert-or-update choice is made on the worker thread at run time, with the
                // same statements and parameter order as savePlayerSync.
                if (!checkInfo(playerData)) {
                    // Placeholders match the sync insert: UniqueId is 1, PlayerName is 2, slots
                    // are 3 to 11 and Status is 12, with empty slots written as empty strings.
                    String query = "INSERT INTO players (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                    PreparedStatement p = connection.prepareStatement(query);
                    p.setString(1, playerData.getUniqueId().toString());
                    p.setString(2, playerData.getPlayerName());
                    p.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    p.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    p.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    p.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    p.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    p.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    p.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    p.setString(10, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    p.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    p.setString(12, playerData.getStatus());
                    p.executeUpdate();
                    p.close();
                } else {
                    // Placeholders match the sync update: PlayerName is 1, slots are 2 to 10,
                    // Status is 11 and the UniqueId key is 12.
                    String query = "UPDATE players SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ? WHERE UniqueId = ?";
                    PreparedStatement p = connection.prepareStatement(query);
                    p.setString(1, playerData.getPlayerName());
                    p.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    p.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    p.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    p.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    p.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    p.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    p.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    p.setString(9, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    p.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    p.setString(11, playerData.getStatus());
                    p.setString(12, playerData.getUniqueId().toString());
                    p.executeUpdate();
                    p.close();
                }
            } catch (SQLException throwable) {
                // Errors are only logged from the worker thread, and the caller has already
                // returned by then, so it is never told that the write failed.
                plugin.getLogger().severe("Failed to save player information: " + throwable.getMessage());
            }
        });
    }
}
