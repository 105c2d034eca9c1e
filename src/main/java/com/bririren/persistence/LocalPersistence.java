package com.bririren.persistence;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Access to the local database, an embedded H2 database. The URL, user and password come from the
 * system properties epblandipos.db.url, epblandipos.db.user and epblandipos.db.password; by default
 * it is the file database epblandipos in the working directory, with EP_APP_SETTING_ORG created
 * on first use.
 */
public class LocalPersistence {

    private static final String DEFAULT_URL = "jdbc:h2:./epblandipos;INIT=RUNSCRIPT FROM 'classpath:ep_app_setting_org.sql'";

    /**
     * Opens a new connection to the local database; the caller closes it.
     */
    public static Connection getSharedConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("epblandipos.db.url", DEFAULT_URL),
                System.getProperty("epblandipos.db.user", "sa"), System.getProperty("epblandipos.db.password", ""));
    }

    /**
     * The close calls are quiet; null and already closed objects are accepted.
     */
    public static void closeResultSet(ResultSet resultSet) {
        closeQuietly(resultSet);
    }

    public static void closeStatement(Statement statement) {
        closeQuietly(statement);
    }

    public static void closeConnection(Connection connection) {
        closeQuietly(connection);
    }

    private static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ex) {
            // closing is best effort
        }
    }
}
