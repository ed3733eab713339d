/*
 * Plugin entry point that holds a static MySQL helper, a shared connection and the plugin
 * instance. onEnable fetches the connection and records the instance, and Bugs reaches the
 * database through Core.MySQL.
 */
package me.dorrador.coreapi;

import java.sql.Connection;

import me.dorrador.coreapi.Util.MySQL;

import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

	public static MySQL MySQL = new MySQL(getInstance(), "db.example", "3306", "DATABASE_NAME", "DATABASE_USER", "DATABASE_PASSWORD");
	public static Connection connection;

	public static Core core;

	@Override
	public void onEnable() {
		this.getLogger().info("[CoreAPI] Enabled!");
		connection = MySQL.getConnection();
		core = this;
	}
	
	@Override
	public void onDisable() {
		this.getLogger().info("[CoreAPI] Disabled!");
	}
	
	public static Core getInstance() {
		return core;
	}

}
