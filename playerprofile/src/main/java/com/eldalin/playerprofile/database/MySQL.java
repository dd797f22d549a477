/*
 * Stores player profiles in a MySQL table reached through the inherited HikariCP connection pool.
 * The constructor reads the connection settings and table name from the plugin config, builds the
 * pool and then makes sure the table exists. loadPlayersAsync reads every row on a Bukkit async
 * thread and rebuilds the PlayerData entries, decoding nine equipment columns with
 * Utils.itemStackFromBase64. savePlayer and savePlayers first call checkInfo to look for a row
 * with the player's UniqueId, then INSERT a new row or UPDATE the existing one. Equipment slots
 * are written as Base64 strings, and an empty slot is written as an empty string. Every statement,
 * result set and connection is released through the inherited closeConnections in a finally block.
 */
package com.eldalin.playerprofile.database;

import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.files.FileCreator;
import com.eldalin.playerprofile.utils.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Relies on the fields plugin and hikariCP and the method closeConnections, all inherited from
 * SQL.
 */
public class MySQL extends SQL {
    /**
     * Holds the table name from the config key database.table. It is concatenated into the text of
     * every statement, because JDBC placeholders can bind values but not identifiers.
     */
    private final String table;

    /**
     * The steps must run in this order: hikariCP has to be built and given its properties before
     * createTable asks it for a connection.
     */
    public MySQL() {
        FileCreator config = plugin.getConfig();
        String host = config.getString("database.host");
        int port = config.getInt("database.port");
        String user = config.getString("database.user");
        String password = config.getString("database.password");
        String database_name = config.getString("database.database_name");
        table = config.getString("database.table");
        hikariCP = new HikariCP(host, port, user, password, database_name);
        hikariCP.setProperties(this);
        // A failure in createTable is only logged, so the constructor still returns a usable
        // object even when the table could not be created.
        createTable();
    }

    @Override
    public void createTable() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = hikariCP.getHikariDataSource().getConnection();
            // IF NOT EXISTS makes this harmless on every startup. id is an auto-increment
            // surrogate key, and UniqueId has no UNIQUE constraint, so one row per player holds
            // only because each save path calls checkInfo before inserting. The LONGTEXT columns
            // hold the Base64 item strings.
            preparedStatement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS `" + table + "` (id INT AUTO_INCREMENT, UniqueId VARCHAR(255), PlayerName VARCHAR(255), Helmet LONGTEXT, ChestPlate LONGTEXT, Leggings LONGTEXT, Boots LONGTEXT, Hat LONGTEXT, Backpack LONGTEXT, Offhand LONGTEXT, Balloon LONGTEXT, Spray LONGTEXT, Status VARCHAR(255), PublicProfile BOOLEAN, PRIMARY KEY (id))");
            preparedStatement.executeUpdate();
            plugin.getLogger().info("MySQL table created successfully");
        } catch (SQLException e) {
            e.printStackTrace();
            plugin.getLogger().severe("Could not create table: " + e.getMessage());
        } finally {
            // The finally block closes the statement and connection on both success and failure;
            // null is passed because this method opens no result set.
            closeConnections(preparedStatement, connection, null);
        }
    }

    @Override
    public void loadPlayersAsync() {
        BukkitScheduler scheduler = plugin.getServer().getScheduler();
        scheduler.runTaskAsynchronously(plugin, () -> {
            plugin.getLogger().info("Loading players...");
            Connection connection = null;
            PreparedStatement preparedStatement = null;
            ResultSet rs = null;
            try {
                connection = hikariCP.getHikariDataSource().getConnection();
                String SQL = "SELECT * FROM " + table;
                preparedStatement = connection.prepareStatement(SQL);
                rs = preparedStatement.executeQuery();
                // A null result set ends the task early, and the finally block still closes the
                // statement and connection.
                if (rs == null) return;
                int count = 0;
                // Each row becomes one PlayerData entry. A malformed UniqueId makes
                // UUID.fromString throw IllegalArgumentException, which the SQLException handler
                // below does not catch; the finally block still closes the resources.
                while (rs.next()) {
                    String uniqueId = rs.getString("UniqueId");
                    String playerName = rs.getString("PlayerName");
                    String helmetSer = rs.getString("Helmet");
                    String chestPlateSer = rs.getString("ChestPlate");
                    String leggingsSer = rs.getString("Leggings");
                    String bootsSer = rs.getString("Boots");
                    String hatSer = rs.getString("Hat");
                    String backpackSer = rs.getString("Backpack");
                    String offHandSer = rs.getString("Offhand");
                    String balloonSer = rs.getString("Balloon");
                    String spraySer = rs.getString("Spray");
                    String status = rs.getString("Status");
                    boolean publicProfile = rs.getBoolean("PublicProfile");
                    // The name-to-UUID mapping is added before addOfflinePlayer is called, so it
                    // stays in allPlayers even when that call returns null and the rest of the row
                    // is skipped.
                    PlayerData.allPlayers.put(playerName, UUID.fromString(uniqueId));
                    PlayerData playerData = PlayerData.addOfflinePlayer(uniqueId, playerName);
                    // A row whose PlayerData could not be created is logged and skipped, and it is
                    // not counted.
                    if (playerData == null) {
                        plugin.getLogger().severe("Could not load player data: " + playerName);
                        continue;
                    }
                    // A loaded record always starts offline, whatever state it was in when it was
                    // saved.
                    playerData.setOnline(false);
                    playerData.setStatus(status);
                    playerData.setPublicProfile(publicProfile);
                    // The nine decoded items are passed in column order: helmet, chest plate,
                    // leggings, boots, hat, backpack, offhand, balloon, spray. This must match the
                    // parameter order of update(...). Each stored string is handed to
                    // itemStackFromBase64 unchanged, including the empty strings written for empty
                    // slots.
                    playerData.getEquipment().update(Utils.itemStackFromBase64(helmetSer), Utils.itemStackFromBase64(chestPlateSer), Utils.itemStackFromBase64(leggingsSer), Utils.itemStackFromBase64(bootsSer), Utils.itemStackFromBase64(hatSer), Utils.itemStackFromBase64(backpackSer), Utils.itemStackFromBase64(offHandSer), Utils.itemStackFromBase64(balloonSer), Utils.itemStackFromBase64(spraySer));
                    // Counts only rows that were fully applied. For example, 10 rows with 2 null
                    // PlayerData results log "Loaded 8 players".
                    count++;
                }
                plugin.getLogger().info("Loaded " + count + " players");
            } catch (SQLException e) {
                // Rows applied before the exception stay in PlayerData; the load is not rolled
                // back.
                plugin.getLogger().severe("Could not load players: " + e.getMessage());
            } finally {
                closeConnections(preparedStatement, connection, rs);
            }
        });
    }


    @Override
    public void savePlayer(Player player, boolean async) {
        // The result is dereferenced right away, so getPlayer must return non-null for the given
        // player.
        PlayerData playerData = PlayerData.getPlayer(player);
        playerData.getEquipment().update();
        // Replaces the stored player handle with the offline player for the same UUID and marks
        // the record offline, before the database write even starts.
        playerData.setOfflinePlayer(Bukkit.getOfflinePlayer(playerData.getUniqueId()));
        playerData.setOnline(false);
        if (async) {
            BukkitScheduler scheduler = plugin.getServer().getScheduler();
            scheduler.runTaskAsynchronously(plugin, () -> {
                Connection connection = null;
                PreparedStatement preparedStatement = null;
                try {
                    connection = hikariCP.getHikariDataSource().getConnection();
                    // checkInfo borrows a second pooled connection while this one is held, so each
                    // save uses two connections at once. It returns false when there is no row
                    // yet, which selects INSERT; otherwise the code falls through to UPDATE.
                    if (!checkInfo(playerData)) {
                        // id is given NULL so AUTO_INCREMENT assigns it. The 13 placeholders
                        // follow the order UniqueId, PlayerName, the nine items, Status,
                        // PublicProfile.
                        String SQL = "INSERT INTO " + table + " (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status, PublicProfile) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                        preparedStatement = connection.prepareStatement(SQL);
                        preparedStatement.setString(1, playerData.getUniqueId().toString());
                        preparedStatement.setString(2, playerData.getPlayerName());
                        // An empty slot is written as an empty string rather than SQL NULL. The
                        // same null-to-empty rule holds for every item parameter in this file.
                        preparedStatement.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                        preparedStatement.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                        preparedStatement.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                        preparedStatement.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                        preparedStatement.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                        preparedStatement.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                        preparedStatement.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                        preparedStatement.setString(10, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                        preparedStatement.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                        preparedStatement.setString(12, playerData.getStatus());
                        preparedStatement.setBoolean(13, playerData.isPublicProfile());
                        preparedStatement.executeUpdate();
                        // The return skips the UPDATE below, and the finally block still closes
                        // the statement and connection.
                        return;
                    }
                    // UniqueId moves to the WHERE clause as parameter 13, so each SET value sits
                    // one index lower than in the INSERT. For example, the helmet is parameter 3
                    // in the INSERT and parameter 2 here.
                    String SQL = "UPDATE " + table + " SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ?, PublicProfile = ? WHERE UniqueId = ?";
                    preparedStatement = connection.prepareStatement(SQL);
                    preparedStatement.setString(1, playerData.getPlayerName());
                    preparedStatement.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    preparedStatement.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    preparedStatement.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    preparedStatement.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    preparedStatement.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    preparedStatement.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    preparedStatement.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    preparedStatement.setString(9, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    preparedStatement.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    preparedStatement.setString(11, playerData.getStatus());
                    preparedStatement.setBoolean(12, playerData.isPublicProfile());
                    preparedStatement.setString(13, playerData.getUniqueId().toString());
                    preparedStatement.executeUpdate();
                } catch (SQLException e) {
                    // A failed write is only logged; the in-memory record was already marked
                    // offline above.
                    plugin.getLogger().severe("Failed to save player information: " + e.getMessage());
                } finally {
                    closeConnections(preparedStatement, connection, null);
                }
            });
        } else {
            // Synchronous path with the same INSERT-or-UPDATE logic as the async task above, run
            // on the caller's thread.
            Connection connection = null;
            PreparedStatement preparedStatement = null;
            try {
                connection = hikariCP.getHikariDataSource().getConnection();
                if (!checkInfo(playerData)) {
                    String SQL = "INSERT INTO " + table + " (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status, PublicProfile) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                    preparedStatement = connection.prepareStatement(SQL);
                    preparedStatement.setString(1, playerData.getUniqueId().toString());
                    preparedStatement.setString(2, playerData.getPlayerName());
                    preparedStatement.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    preparedStatement.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    preparedStatement.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    preparedStatement.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    preparedStatement.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    preparedStatement.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    preparedStatement.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    preparedStatement.setString(10, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    preparedStatement.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    preparedStatement.setString(12, playerData.getStatus());
                    preparedStatement.setBoolean(13, playerData.isPublicProfile());
                    preparedStatement.executeUpdate();
                    // The return skips the UPDATE, and the finally block below still runs.
                    return;
                }
                // Parameter order matches the async UPDATE: 12 SET values, then UniqueId.
                String SQL = "UPDATE " + table + " SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ?, PublicProfile = ? WHERE UniqueId = ?";
                preparedStatement = connection.prepareStatement(SQL);
                preparedStatement.setString(1, playerData.getPlayerName());
                preparedStatement.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                preparedStatement.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                preparedStatement.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                preparedStatement.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                preparedStatement.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                preparedStatement.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                preparedStatement.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                preparedStatement.setString(9, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                preparedStatement.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                preparedStatement.setString(11, playerData.getStatus());
                preparedStatement.setBoolean(12, playerData.isPublicProfile());
                preparedStatement.setString(13, playerData.getUniqueId().toString());
                preparedStatement.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to save player information: " + e.getMessage());
            } finally {
                closeConnections(preparedStatement, connection, null);
            }
        }
    }

    @Override
    public void savePlayers() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = hikariCP.getHikariDataSource().getConnection();
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                // The previous player's statement is closed before the next one is prepared.
                closeConnections(preparedStatement, null, null);
                PlayerData playerData = PlayerData.getExistPlayer(player);
                // Online players that have no PlayerData entry are skipped and nothing is written
                // for them.
                if (playerData == null) continue;
                playerData.getEquipment().update();
                // checkInfo borrows a separate pooled connection on each iteration, alongside the
                // shared one.
                if (!checkInfo(playerData)) {
                    String SQL = "INSERT INTO " + table + " (id, UniqueId, PlayerName, Helmet, ChestPlate, Leggings, Boots, Hat, Backpack, Offhand, Balloon, Spray, Status, PublicProfile) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                    preparedStatement = connection.prepareStatement(SQL);
                    preparedStatement.setString(1, playerData.getUniqueId().toString());
                    preparedStatement.setString(2, playerData.getPlayerName());
                    preparedStatement.setString(3, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                    preparedStatement.setString(4, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                    preparedStatement.setString(5, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                    preparedStatement.setString(6, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                    preparedStatement.setString(7, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                    preparedStatement.setString(8, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                    preparedStatement.setString(9, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                    preparedStatement.setString(10, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                    preparedStatement.setString(11, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                    preparedStatement.setString(12, playerData.getStatus());
                    preparedStatement.setBoolean(13, playerData.isPublicProfile());
                    preparedStatement.executeUpdate();
                    // The next iteration starts, leaving this statement open until the
                    // closeConnections at the top of the loop or the finally block.
                    continue;
                }
                String SQL = "UPDATE " + table + " SET PlayerName = ?, Helmet = ?, ChestPlate = ?, Leggings = ?, Boots = ?, Hat = ?, Backpack = ?, Offhand = ?, Balloon = ?, Spray = ?, Status = ?, PublicProfile = ? WHERE UniqueId = ?";
                preparedStatement = connection.prepareStatement(SQL);
                preparedStatement.setString(1, playerData.getPlayerName());
                preparedStatement.setString(2, playerData.getEquipment().getHelmet() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHelmet()));
                preparedStatement.setString(3, playerData.getEquipment().getChestPlate() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getChestPlate()));
                preparedStatement.setString(4, playerData.getEquipment().getLeggings() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getLeggings()));
                preparedStatement.setString(5, playerData.getEquipment().getBoots() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBoots()));
                preparedStatement.setString(6, playerData.getEquipment().getHat() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getHat()));
                preparedStatement.setString(7, playerData.getEquipment().getBackpack() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBackpack()));
                preparedStatement.setString(8, playerData.getEquipment().getOffhand() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getOffhand()));
                preparedStatement.setString(9, playerData.getEquipment().getBalloon() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getBalloon()));
                preparedStatement.setString(10, playerData.getEquipment().getSpray() == null ? "" : Utils.itemStackToBase64(playerData.getEquipment().getSpray()));
                preparedStatement.setString(11, playerData.getStatus());
                preparedStatement.setBoolean(12, playerData.isPublicProfile());
                preparedStatement.setString(13, playerData.getUniqueId().toString());
                preparedStatement.executeUpdate();
            }
        } catch (SQLException e) {
            // One SQLException ends the whole loop, so players after the failing one are not saved
            // by this call.
            plugin.getLogger().severe("Failed to save player information: " + e.getMessage());
        } finally {
            // Closes the last statement prepared in the loop and the shared connection; earlier
            // statements were closed at the top of each iteration.
            closeConnections(preparedStatement, connection, null);
        }
    }

    /**
     * Returns true when a row with this player's UniqueId exists. An SQLException is passed on,
     * so the caller's save fails instead of inserting a second row.
     */
    private boolean checkInfo(PlayerData playerData) throws SQLException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        StringBuilder queryBuilder = new StringBuilder();
        // The table name is concatenated into the query and UniqueId is bound as a parameter, the
        // same pattern the save statements use.
        queryBuilder.append("SELECT * FROM ").append(table)
                .append(" WHERE UniqueId = ?");
        try {
            connection = hikariCP.getHikariDataSource().getConnection();
            preparedStatement = connection.prepareStatement(queryBuilder.toString());
            preparedStatement.setString(1, playerData.getUniqueId().toString());
            rs = preparedStatement.executeQuery();
            // True when at least one row matches. Duplicate rows for a UniqueId still give true,
            // so the caller updates all of them.
            return rs != null && rs.next();
        } finally {
            // Runs even after the return above and when the query throws, so the borrowed
            // connection always goes back to the pool.
            closeConnections(preparedStatement, connection, rs);
        }
    }

    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.MYSQL;
    }
}
