/*
 * Opens a JDBC connection from a URL built around the port argument, runs one parameterized query,
 * and prints each returned row's Id, Name and Amount on its own line.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Reads the Fruit rows of the stand-in's sheet Book/Sheet1. Argument: the stand-in's port (8089 by default). */
public class ReadSheet {
	public static void main(String[] args) throws Exception {
		String port = args.length > 0 ? args[0] : "8089";
		String url = "jdbc:googlesheets:OAuthAccessToken=test-token;Spreadsheet=Book;OfflineTestsTcl=true;RandomTclServerPort=" + port;
		// Try-with-resources closes the statement first and then the connection, even when the
		// query fails.
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement statement = connection.prepareStatement(
						"SELECT Id, Name, Amount FROM [Book_Sheet1] WHERE Category = ? ORDER BY Amount DESC")) {
			// Binds the only placeholder, so just rows whose Category equals Fruit come back,
			// highest Amount first.
			statement.setString(1, "Fruit");
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					System.out.println(rows.getInt("Id") + " " + rows.getString("Name") + " " + rows.getString("Amount"));
				}
			}
		}
	}
}
