// Stand-in for the Bukkit server's Player: only the members CoreAPI calls.
package org.bukkit.entity;

public interface Player {
	String getName();

	void sendMessage(String message);
}
