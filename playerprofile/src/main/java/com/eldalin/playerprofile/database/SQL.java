package com.eldalin.playerprofile.database;

import com.eldalin.playerprofile.PlayerProfile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

/**
 * Base for storage backends. Each subclass builds its pool and creates its table in its own
 * constructor, after this one has set plugin.
 */
public abstract class SQL {

    protected PlayerProfile plugin;
    protected HikariCP hikariCP;

    public SQL(){
        this.plugin = PlayerProfile.getInstance();
    }

    public abstract void createTable();

    public abstract void savePlayer(Player player, boolean async);

    public abstract void savePlayers();

    public abstract void loadPlayersAsync();

    public abstract DatabaseType getDatabaseType();
    
    /**
     * Closes each of the three that is not null; a failure to close one is ignored.
     */
    protected void closeConnections(PreparedStatement statement, Connection connection, ResultSet resultSet){
        try {
            if(resultSet != null) resultSet.close();
        }catch (SQLException ignored){
        }
        try {
            if(statement != null) statement.close();
        }catch (SQLException ignored){
        }
        try {
            if(connection != null) connection.close();
        }catch (SQLException ignored){
        }
    }
}
