// Does the Bukkit server's part (and a calling plug-in's): enables CoreAPI, reports a bug and lists it.
package example;

import me.dorrador.coreapi.Bugs;
import me.dorrador.coreapi.Core;

import org.bukkit.entity.Player;

public class ExampleServer {
	public static void main(String[] args) {
		String identifier = args[0], name = args[1], ip = args[2], port = args[3], server = args[4], bug = args[5];
		Core core = new Core();
		core.onEnable();
		Player player = new Player() {
			public String getName() {
				return name;
			}

			public void sendMessage(String message) {
				System.out.println("[to " + name + "] " + message);
			}
		};
		Bugs.add(identifier, player, bug, ip, port, server);
		Bugs.check(identifier, player, ip, port);
		core.onDisable();
	}
}
