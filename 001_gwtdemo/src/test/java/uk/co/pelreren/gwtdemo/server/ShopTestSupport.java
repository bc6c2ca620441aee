package uk.co.pelreren.gwtdemo.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.server.util.ServiceLocator;
import uk.co.pelreren.spring.security.SecurityFilter;

/**
 * Calls the services as the web application does: through the security filter, with a request
 * that carries the user and the roles the container gave them.
 */
public abstract class ShopTestSupport {

	/**
	 * Staff calls use this login together with every role in ALL_ROLES.
	 */
	protected static final String STAFF = "staff@localhost";
	protected static final String[] ALL_ROLES = {"registered", "artist", "backoffice", "picking", "designCommentsModerator", "superAdmin"};
	protected static final MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
	protected static final OrchestrationService orchestration = ServiceLocator.getInstance().getOrchestrationService();
	/**
	 * Static, so emails stay unique across all test classes, since the database is made only once
	 * per run.
	 */
	private static int counter;

	protected static String newEmail(String name) {
		return name + (++counter) + "@test.localhost";
	}

	/** A request in a new session; with a null login the user is anonymous. */
	protected static MockHttpServletRequest request(final String login, String... roles) {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		// Every request gets a new session, so baskets and captcha challenges never carry over
		// between requests.
		request.setSession(new MockHttpSession(servletContext));
		if (login != null) {
			request.setUserPrincipal(() -> login);
		}
		for (String role : roles) {
			request.addUserRole(role);
		}
		return request;
	}

	protected static MockHttpServletRequest staff() {
		return request(STAFF, ALL_ROLES);
	}

	/** Runs the call inside the security filter, which hands the request to the role check. */
	protected static <T> T call(HttpServletRequest request, final Callable<T> call) throws Exception {
		// The lambda cannot assign locals, so the result and the failure are carried out in a list
		// and an array.
		final List<T> result = new ArrayList<T>();
		final Exception[] failure = new Exception[1];
		new SecurityFilter().doFilter(request, new MockHttpServletResponse(), (req, res) -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				// Kept and rethrown after the filter returns, so the filter finishes its work
				// before the test sees the failure.
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		// Throws if the filter never ran the chain, since then nothing was added.
		return result.get(0);
	}

	/** The call must fail with the given error code. */
	protected static void assertRefused(String code, HttpServletRequest request, Callable<?> call) throws Exception {
		try {
			call(request, call);
			// fail throws an AssertionError, which the catch below does not take. Other exceptions
			// propagate.
			org.junit.Assert.fail("expected " + code);
		} catch (ApplicationException e) {
			// The technical details become the message if the code differs.
			org.junit.Assert.assertEquals(e.getTechnicalDetails(), code, e.getCode());
		}
	}

	/** Registers through the service as the register page does, and returns the new uid. */
	protected static Integer register(String email, boolean artist) throws Exception {
		// An Artist instance for artists, so the registration can hold artist data.
		User user = artist ? new Artist() : new User();
		user.setEmail(email);
		user.setFirstname("First");
		user.setLastname("Last");
		user.setScreenname(email.substring(0, email.indexOf('@')));
		user.setTitle("Ms");
		// Called outside the filter, with an anonymous request. Every user registered here has the
		// password "secret".
		return orchestration.registerCustomerOrArtist(user, "secret", artist, artist ? "Paints" : null, request(null));
	}

	/** An artist the back office has made one: registered, then saved with the artist flag. */
	protected static Artist newArtist() throws Exception {
		String email = newEmail("artist");
		Integer uid = register(email, true);
		Artist artist = findArtist(uid);
		// Saving as staff gives the artist the artist role.
		call(staff(), () -> orchestration.updateArtist(artist));
		return artist;
	}

	protected static Artist findArtist(final Integer uid) throws Exception {
		// A null filter lists every artist.
		for (Artist a : call(staff(), () -> orchestration.getArtists(null))) {
			if (a.getUid().equals(uid)) {
				return a;
			}
		}
		throw new AssertionError("no artist " + uid);
	}

	/** A design saved from the design admin page. */
	protected static Design newDesign(Artist artist, String name, boolean approved, String... tags) throws Exception {
		final Design d = new Design(null, name, name + " description");
		d.setArtist(artist);
		// The price 12.5 is what the order totals and PayPal amounts in the tests rely on.
		d.setBasePrice(12.5);
		d.setApproved(approved);
		d.setInCatalogue(true);
		// Arrays.asList is fixed-size; the copy gives the design a list that can grow.
		d.setTags(new ArrayList<String>(Arrays.asList(tags)));
		// The uid from the save is set on the design, so callers can use d.getUid().
		d.setUid(call(staff(), () -> orchestration.saveOrUpdateDesign(d, staff())));
		return d;
	}

	/** Runs one parameterised statement on the test database; returns the first column of a query. */
	protected static List<Object> sql(String statement, Object... params) throws Exception {
		List<Object> rows = new ArrayList<Object>();
		try (Connection c = DriverManager.getConnection(System.getProperty("url"), "root", "");
				PreparedStatement ps = c.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			// execute is true only when there is a result set; updates give an empty list.
			if (ps.execute()) {
				try (ResultSet rs = ps.getResultSet()) {
					while (rs.next()) {
						rows.add(rs.getObject(1));
					}
				}
			}
		}
		return rows;
	}

	/** Subjects of the mails sent to the address so far. */
	protected static List<String> mailsTo(String address) throws Exception {
		List<String> subjects = new ArrayList<String>();
		for (MimeMessage m : TestEnvironment.greenMail.getReceivedMessages()) {
			// A mail counts if any recipient contains the address.
			if (Arrays.toString(m.getAllRecipients()).contains(address)) {
				subjects.add(m.getSubject());
			}
		}
		return subjects;
	}

	private static String text(javax.mail.Part part) throws Exception {
		Object content = part.getContent();
		if (content instanceof javax.mail.Multipart) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < ((javax.mail.Multipart) content).getCount(); i++) {
				text.append(text(((javax.mail.Multipart) content).getBodyPart(i)));
			}
			return text.toString();
		}
		// Content that is not multipart is taken as its string form.
		return String.valueOf(content);
	}

	/** The decoded text of the mail with the subject sent to the address. */
	protected static String mailBody(String address, String subject) throws Exception {
		for (MimeMessage m : TestEnvironment.greenMail.getReceivedMessages()) {
			if (Arrays.toString(m.getAllRecipients()).contains(address) && m.getSubject().equals(subject)) {
				return text(m);
			}
		}
		throw new AssertionError("no mail '" + subject + "' to " + address);
	}
}
