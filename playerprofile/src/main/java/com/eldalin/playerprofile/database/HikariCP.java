package com.eldalin.playerprofile.database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;

/**
 * Connection pool of a storage backend. The no-argument form is for SQLite, whose file is read from
 * the backend when setProperties runs; the other form is for MySQL.
 */
public class HikariCP {
    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private final String database;
    private HikariDataSource hikariDataSource;

    public HikariCP() {
        this(null, 0, null, null, null);
    }

    public HikariCP(String host, int port, String user, String password, String database) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.database = database;
    }

    /**
     * Builds the pool for the backend's type. The pool is made even when the database cannot be
     * reached, so a failure shows up as an SQLException when a connection is taken.
     */
    public void setProperties(SQL sql) {
        HikariConfig config = new HikariConfig();
        config.setPoolName("PlayerProfile-" + sql.getDatabaseType().name());
        if(sql.getDatabaseType() == DatabaseType.SQLITE){
            File file = ((SQLite) sql).getFileSQL();
            File folder = file.getAbsoluteFile().getParentFile();
            if(folder != null && !folder.exists()) folder.mkdirs();
            config.setDriverClassName("org.sqlite.JDBC");
            config.setJdbcUrl("jdbc:sqlite:" + file.getAbsolutePath());
        }else{
            config.setDriverClassName("com.mysql.cj.jdbc.Driver");
            config.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/" + database);
            config.setUsername(user);
            config.setPassword(password);
        }
        // A save holds one connection while checkInfo takes a second, so two is the least.
        config.setMaximumPoolSize(10);
        config.setMinimumIdle(2);
        config.setConnectionTimeout(10000);
        config.setInitializationFailTimeout(-1);
        hikariDataSource = new HikariDataSource(config);
    }

    public HikariDataSource getHikariDataSource() {
        return hikariDataSource;
    }
}
