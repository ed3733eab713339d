// Stand-in for the Bukkit server's ChatColor: only the members CoreAPI calls.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), BOLD('l'), RED('c'), GRAY('7'), DARK_GRAY('8'), LIGHT_PURPLE('d');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
