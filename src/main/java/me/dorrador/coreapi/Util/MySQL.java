package me.dorrador.coreapi.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Opens JDBC connections to a MySQL database; the plug-in is not needed to connect and may be null.
 */
public class MySQL {

	private final String url, user, password;
	private Connection connection;

	public MySQL(JavaPlugin plugin, String hostname, String port, String database, String user, String password) {
		this.url = "jdbc:mysql://" + hostname + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	public Connection openConnection() throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
		return connection;
	}

	public Connection getConnection() {
		try {
			if (connection == null || connection.isClosed()) {
				openConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return connection;
	}

}
