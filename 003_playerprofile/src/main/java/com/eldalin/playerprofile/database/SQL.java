package com.eldalin.playerprofile.database;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

/**
 * Base for storage backends. The constructor calls connect() before subclass field initializers
 * run, so connect() and createTable() must not depend on fields that subclasses initialize
 * themselves.
 */
public abstract class SQL {

    protected PlayerProfile plugin;
    protected Connection connection;

    public SQL(){
        this.plugin = PlayerProfile.getInstance();
        connect();
        createTable();
    }

    public abstract void connect();

    public abstract void disconnect();

    public boolean isConnected(){
        return (connection != null);
    }

    public abstract void createTable();

    public abstract void savePlayerAsync(Player player);

    public abstract void savePlayerSync(Player player);

    public abstract void loadPlayersAsync();
    
    /**
     * True only when a row with this UUID exists. Any SQLException yields false, as does no row.
     * Requires connection to be non-null.
     */
    protected boolean checkInfo(PlayerData playerData){
        String queryBuilder = "SELECT * FROM players WHERE UniqueId = ?;";
        try {
            PreparedStatement statement = connection.prepareStatement(queryBuilder);
            statement.setString(1, playerData.getUniqueId().toString());
            ResultSet resultSet = statement.executeQuery();
            if(resultSet == null) return false;
            return resultSet.next();
        }catch (SQLException e){
            return false;
        }
    }
}
