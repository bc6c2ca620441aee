/*
 * Exercises the shop's pages over real HTTP against the Jetty that base() starts, and each Browser
 * keeps its own session, so staff, artists and customers can act side by side. Uploads are
 * generated JPEG images, and the stored results are checked by reading the written files back from
 * webRoot. The tests share the database, the mail store and the copied web root. The
 * forced-confirmation test changes a config row and reloads it, then puts both back in a finally
 * block so the other tests see the default setting.
 */
package uk.co.pelreren.gwtdemo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;

/** The pages the client and the mails send the browser to. */
public class WebPagesTest extends WebTestSupport {

	/**
	 * Builds a blank RGB image of the given size, encoded as JPEG in memory. Because the .png
	 * upload below sends these same real JPEG bytes, its rejection can only come from the file
	 * name.
	 */
	private static byte[] jpg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Reads the stored file straight from the copied web root rather than over HTTP; the path is
	 * relative to webRoot.
	 */
	private static int width(String path) throws Exception {
		return ImageIO.read(webRoot.resolve(path).toFile()).getWidth();
	}

	@Test
	public void designPicturesAreStoredInTheirSizesAndOnlyAsJpg() throws Exception {
		Design d = newDesign(newArtist(), "Pictured", true);
		Browser staff = new Browser();
		staff.logIn(STAFF, "staff");

		// One 800x600 upload must yield four files: three scaled copies at widths 100, 250 and
		// 400, and a hi-res copy under hiresimages that keeps the original 800.
		assertEquals("OK", staff.upload("/updateDesignImage.jsp", Map.of("designUid", d.getUid().toString()), "big.JPG", jpg(800, 600)));
		assertEquals(100, width("images/designs/design_small_" + d.getUid() + ".jpg"));
		assertEquals(250, width("images/designs/design_" + d.getUid() + ".jpg"));
		assertEquals(400, width("images/designs/design_large_" + d.getUid() + ".jpg"));
		assertEquals(800, width("hiresimages/designs/design_large_" + d.getUid() + ".jpg"));
		assertEquals("Please upload a picture as a .jpg file.",
				staff.upload("/updateDesignImage.jsp", Map.of("designUid", d.getUid().toString()), "big.png", jpg(10, 10)));
	}

	@Test
	public void anArtistUploadsPicturesOfOwnDesignsAndOwnProfileOnly() throws Exception {
		Artist artist = newArtist();
		Design own = newDesign(artist, "Own", false);
		Design other = newDesign(newArtist(), "Not mine", false);
		Browser browser = new Browser();
		browser.logIn(artist.getEmail(), "secret");

		// The artist page takes the design under the field "uid", where the staff page uses
		// "designUid".
		assertEquals("OK", browser.upload("/artist/uploadNewDesign.jsp", Map.of("uid", own.getUid().toString()), "new.jpg", jpg(500, 500)));
		assertTrue(Files.exists(webRoot.resolve("hiresimages/designs/design_large_" + own.getUid() + ".jpg")));
		assertEquals("You may only upload pictures of your own designs.",
				browser.upload("/artist/uploadNewDesign.jsp", Map.of("uid", other.getUid().toString()), "new.jpg", jpg(500, 500)));

		// the artist profile posts no uid: the picture is the artist's own
		assertEquals("OK", browser.upload("/updateArtistImage.jsp", Map.of(), "me.jpg", jpg(300, 300)));
		// The 300-pixel-wide upload is expected to be stored 150 wide.
		assertEquals(150, width("images/artists/artist_" + artist.getUid() + ".jpg"));
		assertEquals("You may only upload your own picture.",
				browser.upload("/updateArtistImage.jsp", Map.of("uid", other.getArtist().getUid().toString()), "me.jpg", jpg(300, 300)));
	}

	@Test
	public void hiResPicturesGoToStaffAndTheirArtistOnly() throws Exception {
		Artist artist = newArtist();
		Design d = newDesign(artist, "Hi-res", true);
		Browser staff = new Browser();
		staff.logIn(STAFF, "staff");
		// The reply is not checked here; the upload only has to create the hi-res file that the
		// requests below fetch.
		staff.upload("/updateDesignImage.jsp", Map.of("designUid", d.getUid().toString()), "hires.jpg", jpg(640, 480));

		assertEquals(200, staff.send(HttpRequest.newBuilder(URI.create(base() + "/getHiResDesign?uid=" + d.getUid()))).statusCode());
		Browser owner = new Browser();
		owner.logIn(artist.getEmail(), "secret");
		assertEquals(200, owner.send(HttpRequest.newBuilder(URI.create(base() + "/getHiResDesign?uid=" + d.getUid()))).statusCode());
		Browser otherArtist = new Browser();
		otherArtist.logIn(newArtist().getEmail(), "secret");
		// A logged-in artist who does not own the design is refused with 403, while staff and the
		// owner get 200.
		assertEquals(403, otherArtist.send(HttpRequest.newBuilder(URI.create(base() + "/getHiResDesign?uid=" + d.getUid()))).statusCode());
	}

	@Test
	public void aForcedRegistrationIsConfirmedThroughTheMailedLink() throws Exception {
		Browser staff = new Browser();
		staff.logIn(STAFF, "staff");
		// Changing the row alone is not enough: the reload action makes the running application
		// read the new value.
		sql("UPDATE config SET val = 'true' WHERE name = 'registrationForceConfirm'");
		staff.post("/superAdmin/tools.jsp", Map.of("action", "reload"));
		try {
			String email = newEmail("confirm");
			register(email, false);
			Browser user = new Browser();
			// An unconfirmed user who logs in lands on the confirmation page instead of the
			// application.
			assertTrue(user.logIn(email, "secret").contains("Confirm your registration"));
			assertTrue(user.post("/confirmRegistration.jsp", Map.of("resend", "Send the code again")).contains("has been sent again"));
			// Two mails with the same subject are expected: the one sent at registration and the
			// one sent on resend.
			assertEquals(Arrays.asList("Registered with Design Shop", "Registered with Design Shop"), mailsTo(email));

			String link = mailBody(email, "Registered with Design Shop").replaceAll("(?s).*href='http://localhost:8080([^']*)'.*", "$1").replace("&amp;", "&");
			assertTrue(user.get(link).contains("your registration is confirmed"));
			assertTrue(mailsTo(email).contains("Registration confirmed with Design Shop"));
			// Once confirmed, the secure page serves the GWT root element, the same check used for
			// a plain successful login.
			assertTrue(user.get("/secure/index.jsp").contains("id=\"gwtRoot\""));
			assertTrue(user.post("/confirmRegistration.jsp", Map.of("resend", "Send the code again")).contains("already confirmed"));
			// A resend for an address with no account is answered with an error rather than a
			// mail.
			assertTrue(user.post("/confirmRegistration.jsp", Map.of("resend", "Send the code again", "email", newEmail("nobody")))
					.contains("Could not find email address."));
		} finally {
			// Restores the setting even if an assertion failed, so later tests run with
			// confirmation off.
			sql("UPDATE config SET val = 'false' WHERE name = 'registrationForceConfirm'");
			staff.post("/superAdmin/tools.jsp", Map.of("action", "reload"));
		}
	}

	@Test
	public void reloginEndsTheSessionAndTheReminderMailsThePassword() throws Exception {
		String email = newEmail("forgetful");
		register(email, false);
		Browser user = new Browser();
		user.logIn(email, "secret");
		// Seeing the login form again, after an active session, shows that the relogin page ended
		// that session.
		assertTrue(user.get("/relogin.jsp").contains("j_security_check"));

		user.post("/login.jsp", Map.of("remind", email));
		assertTrue(mailBody(email, "Password for Design Shop").contains("Your password is: secret"));
	}

	@Test
	public void toolsShowTheConfigurationAndStatisticsAndBanAUser() throws Exception {
		String email = newEmail("banned");
		// register returns the new user's uid, which the ban and unban actions need.
		Integer uid = register(email, false);
		Browser staff = new Browser();
		staff.logIn(STAFF, "staff");
		String tools = staff.get("/superAdmin/tools.jsp");
		assertTrue(tools.contains("paypal_currency"));
		assertTrue(tools.contains("Number of transactions"));
		// compared to the last call, so never below zero
		assertFalse(staff.get("/superAdmin/tools.jsp").matches("(?s).*(transactions|Queries)</td>\t<td>-.*"));

		staff.post("/superAdmin/tools.jsp", Map.of("action", "ban", "uid", uid.toString()));
		// A banned user gets the same message as a wrong password.
		assertTrue(new Browser().logIn(email, "secret").contains("The email address or password is wrong."));
		staff.post("/superAdmin/tools.jsp", Map.of("action", "unban", "uid", uid.toString()));
		// Unbanning restores the normal landing page.
		assertTrue(new Browser().logIn(email, "secret").contains("id=\"gwtRoot\""));

		Browser customer = new Browser();
		customer.logIn(email, "secret");
		// A plain customer is refused the staff tools page with 403.
		assertEquals(403, customer.send(HttpRequest.newBuilder(URI.create(base() + "/superAdmin/tools.jsp"))).statusCode());
		assertFalse(mailsTo(email).isEmpty());
	}
}
