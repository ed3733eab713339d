/*
 * Checks the bug-report calls against a live database. Each test writes rows into bugReports under
 * an identifier unique to that test instance, then drives Bugs.add or Bugs.check with a player
 * that records every chat line it receives, and compares those lines and the stored rows. A row
 * holding only the identifier is what lets Bugs.add accept that identifier, and report rows carry
 * the player name in column 2. assertClosesConnections checks, through the server's connection
 * count, that a call releases what it opens.
 */
package me.dorrador.coreapi;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Runs against the database that .ci/run sets up, through Core.MySQL. */
class CoreApiTest {

	/**
	 * The nanoTime suffix keeps this test's rows apart from rows left in the table by earlier runs
	 * and other tests.
	 */
	private final String id = "test" + System.nanoTime();

	/**
	 * Keeps sent messages in order, so tests compare exact chat lines, colour codes included.
	 */
	static class RecordingPlayer implements Player {
		final String name;
		final List<String> messages = new ArrayList<>();

		RecordingPlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			messages.add(message);
		}
	}

	/**
	 * Always binds all eight columns; values past those given become SQL NULL, so insert(id)
	 * writes a row with only column 1 set.
	 */
	private static void insert(String... values) throws SQLException {
		PreparedStatement statement = Core.MySQL.openConnection().prepareStatement("INSERT INTO bugReports VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
		for (int i = 0; i < 8; i++) {
			statement.setString(i + 1, i < values.length ? values[i] : null);
		}
		statement.executeUpdate();
	}

	private static List<List<String>> reports(String identifier) throws SQLException {
		// The IS NOT NULL filter skips identifier-only rows, so only real reports are counted.
		PreparedStatement statement = Core.MySQL.openConnection().prepareStatement("SELECT * FROM bugReports WHERE identifier=? AND playerReported IS NOT NULL;");
		statement.setString(1, identifier);
		ResultSet rs = statement.executeQuery();
		List<List<String>> rows = new ArrayList<>();
		while (rs.next()) {
			List<String> row = new ArrayList<>();
			// Columns 2 to 8 map to row indexes 0 to 6: index 0 is the player, 4 the date and 6
			// the response.
			for (int i = 2; i <= 8; i++) {
				row.add(rs.getString(i));
			}
			rows.add(row);
		}
		return rows;
	}

	private static int connected(Statement statement) throws SQLException {
		// Threads_connected counts every client on the server, including this one.
		ResultSet rs = statement.executeQuery("SHOW GLOBAL STATUS LIKE 'Threads_connected';");
		rs.next();
		return rs.getInt(2);
	}

	/** Runs the job, then gives the server a moment to see its connections closed. */
	private static void assertClosesConnections(Runnable job) throws Exception {
		// One connection is held across both reads, so it is counted equally before and after the
		// job.
		try (Connection connection = Core.MySQL.openConnection(); Statement statement = connection.createStatement()) {
			int before = connected(statement);
			job.run();
			// Polls up to 50 times, 20 ms apart (about one second), because the server may count a
			// closed connection for a short while.
			for (int i = 0; i < 50 && connected(statement) > before; i++) {
				Thread.sleep(20);
			}
			assertTrue(connected(statement) <= before, "connections left open");
		}
	}

	@Test
	void enableOpensConnection() throws SQLException {
		Core core = new Core();
		core.onEnable();
		assertSame(core, Core.getInstance());
		assertFalse(Core.connection.isClosed());
	}

	@Test
	void addStoresReport() throws Exception {
		insert(id);
		RecordingPlayer steve = new RecordingPlayer("Steve");
		assertClosesConnections(() -> Bugs.add(id, steve, "Chest loses items", "127.0.0.1", "25565", "Lobby"));

		assertEquals(Arrays.asList("§6§l>> §7Your bug has been reported to us. Thank you for helping to fix this plugin."), steve.messages);
		List<List<String>> rows = reports(id);
		assertEquals(1, rows.size());
		List<String> row = rows.get(0);
		assertEquals(Arrays.asList("Steve", "Chest loses items", "Lobby", "127.0.0.1:25565"), row.subList(0, 4));
		// For example, a value shaped like 2026/01/02 03:04:05.
		assertTrue(row.get(4).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"), row.get(4));
		assertEquals(Arrays.asList("No", "No Response"), row.subList(5, 7));
	}

	@Test
	void checkListsPlayersReportsOnThatServer() throws Exception {
		insert(id, "Steve", "Sign text vanishes", "Lobby", "127.0.0.1:25565", "2026/01/02 03:04:05", "Yes", "Fixed in 1.1");
		// Same player but a different port, so check must leave this row out.
		insert(id, "Steve", "Elsewhere", "Hub", "127.0.0.1:25566", "2026/01/02 03:04:05", "No", "No Response");
		RecordingPlayer steve = new RecordingPlayer("Steve");
		assertClosesConnections(() -> Bugs.check(id, steve, "127.0.0.1", "25565"));

		// One matching report yields eight lines; index 2 is the bug text and 6 the response.
		assertEquals(8, steve.messages.size());
		assertEquals("§8-> §dSign text vanishes", steve.messages.get(2));
		assertEquals("§7Player Reported: §dSteve§7   Server IP: §d127.0.0.1§7:§d25565", steve.messages.get(3));
		assertEquals("§7Issue Resolved: §dYes§7   Date Reported: §d2026/01/02 03:04:05", steve.messages.get(4));
		assertEquals("§8-> §dFixed in 1.1", steve.messages.get(6));

		RecordingPlayer alex = new RecordingPlayer("Alex");
		Bugs.check(id, alex, "127.0.0.1", "25565");
		assertEquals(Arrays.asList("§6§l>> §cYou have not submitted any bug reports from this server."), alex.messages);
	}

	@Test
	void addRefusesDuplicateAndUnknownIdentifier() throws SQLException {
		insert(id);
		Bugs.add(id, new RecordingPlayer("Steve"), "Chest loses items", "127.0.0.1", "25565", "Lobby");
		RecordingPlayer alex = new RecordingPlayer("Alex");
		// Refused even though the player differs, so the duplicate check does not hinge on the
		// player.
		Bugs.add(id, alex, "Chest loses items", "127.0.0.1", "25565", "Lobby");
		assertEquals(Arrays.asList("§6§l>> §cYou have already reported this bug to us."), alex.messages);
		assertEquals(1, reports(id).size());

		// No identifier-only row exists for this value, so add must fail and store nothing.
		String unknown = id + "x";
		RecordingPlayer steve = new RecordingPlayer("Steve");
		Bugs.add(unknown, steve, "Chest loses items", "127.0.0.1", "25565", "Lobby");
		assertEquals(Arrays.asList("§6§l>> §7Your bug has failed to report, because the Developer Identifier doesn't exist."), steve.messages);
		assertTrue(reports(unknown).isEmpty());
	}
}
