/*
 * Stores and reads player bug reports in a bugReports SQL table, keyed by a development identifier
 * and a server string made of IP and port joined by a colon. add calls containsBug to turn away
 * duplicates, then identifierExists to require rows that already carry the identifier, and inserts
 * only after both pass. check lists one player's reports for one server. Each method opens its own
 * connection through Core.MySQL inside try-with-resources, so calls share no connection state.
 * Errors are printed and swallowed, except that identifierExists rethrows.
 */
package me.dorrador.coreapi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Static helpers over the bugReports table; each query opens its own connection through
 * Core.MySQL and closes it when done.
 */
public class Bugs {

    //Identifier = Development identifier
    //Reported = The reported bug
    //Server_IP = Server IP
    //Server_Port = Server Port
    public static boolean containsBug(String identifier, String reported, String server_IP, String server_Port) {
        try (Connection connection = Core.MySQL.openConnection()) {
            //Check if bug is already reported..
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM bugReports WHERE identifier=? AND bugReported =? AND serverIP = ?;");
            statement.setString(1, identifier);
            statement.setString(2, reported);
            statement.setString(3, server_IP + ":" + server_Port);

            ResultSet rs = statement.executeQuery();
            // Only whether at least one row matches counts, and no column is read. The player is
            // not part of the match, so the same bug text from another player on the same server
            // also counts as already reported.
            return rs.next();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query reads as not yet reported, so add goes on to the identifier check
            // instead of stopping.
            return false;
        }
    }

    public static boolean identifierExists(String identifier) {
        try (Connection connection = Core.MySQL.openConnection()) {
            //Check in bugReports if development identifier exists..
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM bugReports WHERE identifier=?;");
            statement.setString(1, identifier);

            ResultSet rs = statement.executeQuery();
            // An identifier counts as existing only if some stored report row already uses it. An
            // identifier with no rows makes add send the failure message instead of inserting.
            return rs.next();
        } catch (Exception e) {
            // A failed lookup must not read as a missing identifier, so it is thrown on to the caller.
            throw new RuntimeException(e);
        }
    }

    //Identifier = development identifier
    //p = The player reporting the bug
    //Reported = The bug the player wants to report
    //Server_IP = Server IP
    //Server_Port = Server Port
    //Server_Name = Server Name
    public static void add(String identifier, Player p, String reported, String server_IP, String server_Port, String server_Name) {
        try {
            // The duplicate check runs before the identifier check, so a repeated report gets the
            // already-reported message even when its identifier would fail.
            if (containsBug(identifier, reported, server_IP, server_Port)) {
                p.sendMessage(ChatColor.GOLD.toString() + ChatColor.BOLD + ">> " + ChatColor.RED.toString() + "You have already reported this bug to us.");
                return;
            }
            if (identifierExists(identifier)) {
                try (Connection connection = Core.MySQL.openConnection()) {
                    PreparedStatement statement = connection.prepareStatement("INSERT INTO bugReports (identifier, playerReported, bugReported, serverName, serverIP, dateReported, solved, response) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");

                    statement.setString(1, identifier);
                    statement.setString(2, p.getName());
                    statement.setString(3, reported);
                    statement.setString(4, server_Name);
                    statement.setString(5, server_IP + ":" + server_Port);
                    // The timestamp is stored as text in year/month/day, 24-hour form, using the
                    // JVM's default time zone.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    statement.setString(6, dateFormat.format(new Date()));
                    // New rows start with solved set to "No" and response set to "No Response",
                    // and check shows these values as they are.
                    statement.setString(7, "No");
                    statement.setString(8, "No Response");
                    statement.executeUpdate();
                }

                p.sendMessage(ChatColor.GOLD.toString() + ChatColor.BOLD + ">> " + ChatColor.GRAY + "Your bug has been reported to us. Thank you for helping to fix this plugin.");
            } else {
                p.sendMessage(ChatColor.GOLD.toString() + ChatColor.BOLD + ">> " + ChatColor.GRAY + "Your bug has failed to report, because the Developer Identifier doesn't exist.");
            }
        } catch (Exception e) {
            // Any exception ends up here, including the one rethrown by identifierExists, so on a
            // database failure the player gets no message.
            e.printStackTrace();
        }
    }

    //Identifier = development identifier
    //p = The player checking their bug reports
    //Server_IP = Server IP
    //Server_Port = Server Port
    public static void check(String identifier, Player p, String server_IP, String server_Port) {
        //Check the database if the player has reported any bugs
        try (Connection connection = Core.MySQL.openConnection()) {
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM bugReports WHERE identifier=? AND serverIP=? AND playerReported=?;");
            statement.setString(1, identifier);
            statement.setString(2, server_IP + ":" + server_Port);
            statement.setString(3, p.getName());

            ResultSet rs = statement.executeQuery();

            // The if with a do-while keeps the first row already fetched by next(). An empty
            // result sends one "no reports" line, and each row of a non-empty result is printed as
            // its own block.
            if (rs.next()) {
                do {
                    // Columns are read by position from SELECT *, so these indexes follow the
                    // table's column order, not the names listed in the INSERT.
                    String playerReported = rs.getString(2);
                    String bugReported = rs.getString(3);
                    String dateReported = rs.getString(6);
                    String solved = rs.getString(7);
                    String response = rs.getString(8);

                    p.sendMessage(ChatColor.GRAY + "/ / / / / / / / / / / / / / / / / / / / / / / / / / / / / / ");
                    p.sendMessage(ChatColor.GRAY + "Bug Reported: ");
                    p.sendMessage(ChatColor.DARK_GRAY + "-> " + ChatColor.LIGHT_PURPLE + bugReported);
                    // The IP and port shown come from the arguments, not from the stored serverIP
                    // value, though the query made the two match.
                    p.sendMessage(ChatColor.GRAY + "Player Reported: " + ChatColor.LIGHT_PURPLE + playerReported + ChatColor.GRAY + "   Server IP: " + ChatColor.LIGHT_PURPLE + server_IP + ChatColor.GRAY + ":" + ChatColor.LIGHT_PURPLE + server_Port);
                    p.sendMessage(ChatColor.GRAY + "Issue Resolved: " + ChatColor.LIGHT_PURPLE + solved + ChatColor.GRAY + "   Date Reported: " + ChatColor.LIGHT_PURPLE + dateReported);
                    p.sendMessage(ChatColor.GRAY + "Response from Developer:");
                    p.sendMessage(ChatColor.DARK_GRAY + "-> " + ChatColor.LIGHT_PURPLE + response);
                    p.sendMessage(ChatColor.GRAY + "/ / / / / / / / / / / / / / / / / / / / / / / / / / / / / / ");
                } while (rs.next());
            } else {
                p.sendMessage(ChatColor.GOLD.toString() + ChatColor.BOLD + ">> " + ChatColor.RED.toString() + "You have not submitted any bug reports from this server.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
