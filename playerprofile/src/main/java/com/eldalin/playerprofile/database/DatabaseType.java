/*
 * Names the two storage backends, SQLite and MySQL, that a database implementation can report as
 * its type.
 */
package com.eldalin.playerprofile.database;

public enum DatabaseType {
    SQLITE, MYSQL;
}
