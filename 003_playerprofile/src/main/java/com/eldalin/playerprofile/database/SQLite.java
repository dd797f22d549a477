/*
 * Stores player profiles in an SQLite file named players.db in the plugin's data folder. It opens
 * the connection and creates a single players table, then at startup reads every row into the
 * in-memory PlayerData registry. It writes one player's equipment back either on the calling
 * thread or in a Bukkit async task. Each equipment slot is saved as a Base64 text column produced
 * by Utils, or as an empty string when the slot is empty. connect must run first, because
 * createTable, loadPlayersAsync and disconnect return early when isConnected() is false, while the
 * two save methods do no such check and use the shared connection directly.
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

/**
 * SQLite implementation of the SQL storage hooks; the plugin and connection fields it uses are
 * inherited from SQL and are shared by the synchronous methods and the async tasks alike.
 */
public class SQLite extends SQL {
    @Override
    public void connect() {
        try {
            plugin.getLogger().info("Connecting the database with SQLite...");
            // The JDBC URL is built from this File's path, so the database always sits beside the
            // plugin's other data files, for example plugins/<plugin folder>/players.db.
            File fileSQL = new File(plugin.getDataFolder(), "players.db");
            // Loads the SQLite JDBC driver class; if it is absent the ClassNotFoundException is
            // caught by the general Exception handler below.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + fileSQL);
            plugin.getLogger().info("SQLite connection established");
        } catch (Exception E) {
            // Any failure leaves connection unassigned by this method and disables the plugin, so
            // nothing later runs against a half-opened database.
            plugin.getLogger().severe("the database could not be established: " + E.getMessage());
            plugin.getPluginLoader().disablePlugin(plugin);
        }
    }

    @Override
    public void disconnect() {
        // Skips closing when there is no live connection, so calling disconnect twice or after a
        // failed connect only returns.
        if(!isConnected()) return;
        try {
            connection.close();
            plugin.getLogger().info("SQLite connection closed");
        } catch (SQLException throwables) {
            plugin.getLogger().severe("the database could not be closed: " + throwables.getMessage());
        }
    }

    @Override
    public void createTable() {
        if(!isConnected()) return;
        try {
            // IF NOT EXISTS keeps an existing table and its rows untouched on every restart.
            // UniqueId carries no UNIQUE constraint, so one row per player depends on the save
            // methods calling checkInfo before inserting. Column order here matches the INSERT and
            // the load loop.
            PreparedStatement statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS players (id INTEGER PRIMARY KEY AUTOINCREMENT, UniqueId VARCHAR(255), PlayerName VARCHAR(255), Helmet LONGTEXT, ChestPlate LONGTEXT, Leggings LONGTEXT, Boots LONGTEXT, Hat LONGTEXT, Backpack LONGTEXT, Offhand LONGTEXT, Balloon LONGTEXT, Spray LONGTEXT)");
            statement.executeUpdate();
            statement.close();
            plugin.getLogger().info("SQLite table created successfully");
        } catch (SQLException throwables) {
            plugin.getLogger().severe("Could not create table: " + throwables.getMessage());
        }
    }

    @Override
    public void loadPlayersAsync() {
        if(!isConnected()) return;
        // The full-table read runs on a scheduler thread so startup is not blocked, which means
        // PlayerData's static collections are filled from that thread.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getLogger().info("Loading players...");
            try {
                PreparedStatement statement = connection.prepareStatement("SELECT * FROM players");
                ResultSet resultSet = statement.executeQuery();
                // Counts only rows that produced a PlayerData; rows skipped below are not included
                // in the logged total.
                int i = 0;
                while (resultSet.next()) {
                    String uniqueId = resultSet.getString("UniqueId");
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
                    // The name-to-UUID entry is added before the profile is built, so a row whose
                    // PlayerData fails to load still keeps its name mapping.
                    PlayerData.allPlayers.put(playerName, UUID.fromString(uniqueId));
                    PlayerData playerData = PlayerData.addOfflinePlayer(uniqueId, playerName);
                    // A null result is logged and the row skipped, and the loop continues with the
                    // next record.
                    if(playerData == null) {
                        plugin.getLogger().severe("Could not load player data: " + playerName);
                        continue;
                    }
                    playerData.setOnline(false);
                    // Arguments follow the column order helmet, chestplate, leggings, boots, hat,
                    // backpack, offhand, balloon, spray; swapping any two would load items into
                    // the wrong slots.
                    playerData.getEquipment().update(
                            Utils.itemStackFromBase64(helmet),
                            Utils.itemStackFromBase64(chestplate),
                            Utils.itemStackFromBase64(leggings),
                            Utils.itemStackFromBase64(boots),
                            Utils.itemStackFromBase64(hat),
                            Utils.itemStackFromBase64(backpack),
                            Utils.itemStackFromBase64(offhand),
                            Utils.itemStackFromBase64(balloon),
                            Utils.itemStackFromBase64(spray)
                    );
                    i++;
                }
                // The result set and statement are closed only when the loop completes; on an
                // SQLException the handler logs without closing them.
                resultSet.close();
                statement.close();
                plugin.getLogger().info("Loaded " + i + " players");
            } catch (SQLException throwables) {
                plugin.getLogger().severe("Could not load players: " + throwables.getMessage());
            }
        });
    }

    @Override
    public void savePlayerSync(Player player) {
        // Marks the profile offline and refreshes its equipment through update() before any slot
        // is read, so the row reflects the player's state at save time.
        PlayerData playerData = PlayerData.getPlayer(player);
        playerData.setOnline(false);
        playerData.getEquipment().update();
        try {
            // checkInfo decides between insert and update: false means no stored record, so a new
            // row is written; true falls through to the UPDATE keyed on UniqueId.
            if(!checkInfo(playerData)) {
                // Passing NULL for id lets the AUTOINCREMENT column assign the next key.
                String query = "INSERT INTO players (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                PreparedStatement statement = connection.prepareStatement(query);
                statement.setString(1, playerData.getUniqueId().toString());
                statement.setString(2, playerData.getPlayerName());
                // An empty slot is stored as an empty string rather than SQL NULL; for example a
                // player with no helmet gets Helmet = "" while a worn helmet is saved as its
                // Base64 text.
                statement.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                statement.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                statement.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                statement.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                statement.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                statement.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                statement.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                statement.setString(10, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                statement.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                statement.executeUpdate();
                statement.close();
                // Returning here keeps a newly inserted row from also being sent through the
                // UPDATE below.
                return;
            }
            // Eleven placeholders: the name is parameter 1, the nine slots are 2 to 10 in column
            // order, and the UUID for the WHERE clause is parameter 11.
            String query = "UPDATE players SET PlayerName = ?, Helmet = ?, ChestPlate = ?," +
                    " Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ? WHERE UniqueId = ?";
            PreparedStatement statement = connection.prepareStatement(query);
            statement.setString(1, playerData.getPlayerName());
            statement.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
            statement.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
            statement.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
            statement.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
            statement.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
            statement.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
            statement.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
            statement.setString(9, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
            statement.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
            // Matching on UniqueId means a player who changed names keeps the same row, and
            // PlayerName is overwritten with the current name.
            statement.setString(11, playerData.getUniqueId().toString());
            statement.executeUpdate();
            statement.close();
        } catch (SQLException throwables) {
            plugin.getLogger().severe("Failed to save player information: " + throwables.getMessage());
        }
    }
    /**
     * Asynchronous counterpart of savePlayerSync. The equipment refresh, the offline player
     * reference and the offline flag are set on the calling thread, and only the database write is
     * scheduled.
     */
    @Override
    public void savePlayerAsync(Player player) {
        PlayerData playerData = PlayerData.getPlayer(player);
        playerData.getEquipment().update();
        // Unlike the synchronous save, this also stores the server's OfflinePlayer for the UUID on
        // the profile before the write is queued.
        playerData.setOfflinePlayer(Bukkit.getOfflinePlayer(playerData.getUniqueId()));
        playerData.setOnline(false);
        // The task captures the same PlayerData object, and the slot getters are read inside it,
        // so the values written are those the profile holds when the task runs, not necessarily
        // those at scheduling time.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // Same insert-or-update choice as the synchronous save, made on the scheduler
                // thread through the shared connection.
                if(!checkInfo(playerData)) {
                    String query = "INSERT INTO players (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                    PreparedStatement statement = connection.prepareStatement(query);
                    statement.setString(1, playerData.getUniqueId().toString());
                    statement.setString(2, playerData.getPlayerName());
                    statement.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    statement.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    statement.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    statement.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    statement.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    statement.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    statement.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    statement.setString(10, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    statement.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    statement.executeUpdate();
                    statement.close();
                    return;
                }
                // Placeholder order matches the synchronous UPDATE: name first, nine slots, then
                // the UUID used in the WHERE clause.
                String query = "UPDATE players SET PlayerName = ?, Helmet = ?, ChestPlate = ?," +
                        " Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ? WHERE UniqueId = ?";
                PreparedStatement statement = connection.prepareStatement(query);
                statement.setString(1, playerData.getPlayerName());
                statement.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                statement.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                statement.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                statement.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                statement.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                statement.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                statement.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                statement.setString(9, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                statement.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                statement.setString(11, playerData.getUniqueId().toString());
                statement.executeUpdate();
                statement.close();
            } catch (SQLException throwables) {
                // Errors are only logged from the task; the caller has already returned and
                // receives no signal that the save failed.
                plugin.getLogger().severe("Failed to save player information: " + throwables.getMessage());
            }
        });
    }
}
