package uk.co.pelreren.gwtdemo.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Before the first test: makes the test database (system property url) anew from the shipped
 * schema, and starts an SMTP server on the port the program sends to (mail.port).
 */
public class TestEnvironment extends RunListener {

	static GreenMail greenMail;

	@Override
	public void testRunStarted(Description description) throws Exception {
		String url = System.getProperty("url");
		String server = url.substring(0, url.lastIndexOf('/') + 1);
		String db = url.substring(url.lastIndexOf('/') + 1);
		String schema = new String(Files.readAllBytes(Paths.get("src/main/sql/schema.sql")), StandardCharsets.UTF_8);
		// The connection goes to the server without a database, so the database can be dropped,
		// and allowMultiQueries lets the whole schema file run in one execute.
		try (Connection c = DriverManager.getConnection(server + "?allowMultiQueries=true", "root", "");
				Statement s = c.createStatement()) {
			// Every run starts from an empty database made from the schema.
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
			s.execute("USE " + db);
			s.execute(schema);
		}
		// The port comes from mail.port, so the program's mails reach this server.
		greenMail = new GreenMail(new ServerSetup(Integer.getInteger("mail.port"), null, "smtp"));
		greenMail.start();
	}

	@Override
	public void testRunFinished(Result result) {
		greenMail.stop();
	}
}
