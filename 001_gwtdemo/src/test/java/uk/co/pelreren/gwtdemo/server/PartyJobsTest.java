/*
 * Checks registration, login uniqueness, the captcha check, profile updates and an artist's own
 * pages against the real services, the test database and the captured mail. Most calls go through
 * the inherited call helper with a request naming the login and its roles. Some effects are read
 * back by direct SQL on the party and role tables, so these tests depend on those column names.
 * Users come from register and newArtist with unique emails. This keeps the tests apart even
 * though they share one database and one mail server.
 */
package uk.co.pelreren.gwtdemo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.octo.captcha.service.CaptchaServiceException;

import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBoxWithValidation;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.SessionInfo;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.server.captcha.CaptchaServiceSingleton;

/** Registration, profiles and the artist's own pages. */
public class PartyJobsTest extends ShopTestSupport {

	@Test
	public void registeredCustomersAndArtistsGetAMailAndTheirRole() throws Exception {
		String email = newEmail("customer");
		Integer uid = register(email, false);
		String artistEmail = newEmail("painter");
		// register passes the description only when the artist flag is set, so the artist's
		// description shows that the flag reached the service.
		Integer artistUid = register(artistEmail, true);

		// The list must equal exactly one subject, so registration is expected to send this
		// customer one mail and no more.
		assertEquals(Arrays.asList("Registered with Design Shop"), mailsTo(email));
		MockHttpServletRequest request = request(email, "registered");
		SessionInfo info = call(request, () -> orchestration.getSessionInfo(request));
		assertEquals(uid, info.getUserUid());
		// A customer registered without the artist flag gets only the registered role.
		assertEquals(Arrays.asList("registered"), info.getRoles());
		assertEquals("Paints", findArtist(artistUid).getDescription());
	}

	@Test
	public void aLoginIsRegisteredOnce() throws Exception {
		String email = newEmail("twice");
		register(email, false);
		// The upper-cased copy of an existing login must still be refused with USES009, so the
		// check ignores case; the request is anonymous, as on the register page.
		assertRefused("USES009", request(null), () -> register(email.toUpperCase(), false));
	}

	@Test
	public void aWrongCaptchaIsRefused() throws Exception {
		final MockHttpServletRequest request = request(null);
		// A challenge is first made for this session id, so the wrong answer is checked against a
		// real challenge and not refused for lack of one.
		CaptchaServiceSingleton.getInstance().getChallengeForID(request.getSession().getId());
		// The anonymous subclass sets the inherited per-thread request field itself, so that the
		// service method finds this mock request without a servlet container.
		ApplicationLayerServiceImpl rpc = new ApplicationLayerServiceImpl() {
			private static final long serialVersionUID = 1L;
			{
				perThreadRequest = new ThreadLocal<javax.servlet.http.HttpServletRequest>();
				perThreadRequest.set(request);
			}
		};
		User user = new User();
		user.setEmail(newEmail("robot"));
		// The wrong answer must be refused with APPSE001, and no mail may reach the new address.
		assertRefused("APPSE001", request, () -> rpc.registerCustomerOrArtist(user, "pw", "WRONG", false, null));
		assertTrue(mailsTo(user.getEmail()).isEmpty());
		try {
			// the challenge is used up by the failed answer
			CaptchaServiceSingleton.getInstance().validateResponseForID(request.getSession().getId(), "WRONG");
			// Reached only if validating again does not throw, which would mean the challenge was
			// still open after the failed answer.
			org.junit.Assert.fail();
		} catch (CaptchaServiceException expected) {
		}
	}

	@Test
	public void profileUpdateChangesDataPasswordAndLogin() throws Exception {
		String email = newEmail("profile");
		register(email, false);
		MockHttpServletRequest request = request(email, "registered");
		User user = new User();
		user.setFirstname("Changed");
		user.setLastname("Name");
		// The screenname is the part of the email before the at sign, the same value register set.
		user.setScreenname(email.substring(0, email.indexOf('@')));

		// The query checks the new password and the changed first name in one row, so both parts
		// of the update must have been stored.
		call(request, () -> orchestration.updateCustomer(user, "newSecret", request));
		assertEquals(Arrays.asList("newSecret"), sql("SELECT password FROM party WHERE login = ? AND firstname = 'Changed'", email));
		assertTrue(mailsTo(email).contains("Your account with Design Shop"));

		String newEmail = newEmail("moved");
		user.setEmail(newEmail);
		// The screenname is cleared directly in the database, so the next update has to store the
		// user's screenname again under the new login.
		sql("UPDATE party SET screenname = NULL WHERE login = ?", email);
		// The password is null here, and the stored password is still expected under the moved
		// login afterwards, so a null password leaves it as it was.
		call(request, () -> orchestration.updateCustomer(user, null, request));
		assertEquals(Arrays.asList(user.getScreenname()), sql("SELECT screenname FROM party WHERE login = ?", newEmail));
		// A five-letter password does not match the six-character password pattern.
		assertFalse("short".matches(TextBoxWithValidation.PASSWORD_6_CHARS_ANY_KIND));
		// The role row is looked up by the new login, so it follows the login change.
		assertEquals(Arrays.asList("registered"), sql("SELECT role FROM role WHERE login = ?", newEmail));
		assertEquals(Arrays.asList("newSecret"), sql("SELECT password FROM party WHERE login = ?", newEmail));

		// "Sign up as an artist?" ticked on My Profile
		user.setArtist(true);
		// A new request is made under the moved login, since the profile now belongs to that
		// login.
		MockHttpServletRequest moved = request(newEmail, "registered");
		call(moved, () -> orchestration.updateCustomer(user, null, moved));
		assertEquals(Arrays.asList(true), sql("SELECT is_artist FROM party WHERE login = ?", newEmail));
		// Ticking the artist flag on the profile must set is_artist and add an artist role row.
		assertEquals(Arrays.asList("artist"), sql("SELECT role FROM role WHERE login = ? AND role = 'artist'", newEmail));
	}

	@Test
	public void artistAdminSavesAnArtistWithItsEmailUnchanged() throws Exception {
		Artist artist = newArtist();
		artist.setNotes("good seller");
		artist.setLastname("Smith (Jr)");
		call(staff(), () -> orchestration.updateArtist(artist));
		// Searching with the lower-cased surname, parentheses included, must still find the artist
		// first.
		assertEquals(artist.getUid(), call(staff(), () -> orchestration.getArtists("smith (jr)")).get(0).getUid());
		assertEquals(Arrays.asList("artist"), sql("SELECT role FROM role WHERE login = ? AND role = 'artist'", artist.getEmail()));
		assertEquals(Arrays.asList("good seller"), sql("SELECT artist_notes FROM party WHERE uid = ?", artist.getUid()));

		// Clearing the artist flag and saving again must delete the artist role row.
		artist.setArtist(false);
		call(staff(), () -> orchestration.updateArtist(artist));
		assertTrue(sql("SELECT role FROM role WHERE login = ? AND role = 'artist'", artist.getEmail()).isEmpty());
	}

	@Test
	public void artistKeepsProfileAndAddsOwnDesigns() throws Exception {
		Artist artist = newArtist();
		Artist other = newArtist();
		newDesign(artist, "Old work", true);
		// The artist acts through a request holding both the registered and the artist role.
		MockHttpServletRequest request = request(artist.getEmail(), "registered", "artist");

		Artist me = call(request, () -> orchestration.getLoggedInArtist(request));
		// The design made by staff above is the only one, so it comes back first among the
		// logged-in artist's designs.
		assertEquals("Old work", me.getDesigns().get(0).getName());
		me.setDescription("Paints at night");
		call(request, () -> orchestration.updateArtistProfile(me, request));
		assertEquals(Arrays.asList("Paints at night"), sql("SELECT artist_description FROM party WHERE uid = ?", artist.getUid()));

		// the new-design dialog sends the design with its artist, as ArtistProfileController sets it
		Design d = new Design(null, "New work", "fresh");
		d.setArtist(me);
		// Saving as the logged-in artist returns the new design's uid, and the checks below expect
		// staff mails for both the profile change and this design.
		Integer uid = call(request, () -> orchestration.saveOrUpdateDesign(d, request));
		List<String> opsMails = mailsTo("ops@localhost");
		assertTrue(opsMails.contains("[Artist Update] Artist " + artist.getUid()));
		assertTrue(opsMails.contains("[Design Update] Design " + uid));
		assertEquals(2, call(request, () -> orchestration.getLoggedInArtist(request)).getDesigns().size());
		// A design saved by its artist stays unapproved.
		assertFalse(call(request, () -> orchestration.getDesign(uid, request)).isApproved());

		d.setArtist(other);
		// The same design sent with another artist is refused with ORCH019, and so is a design its
		// artist marks as approved.
		assertRefused("ORCH019", request, () -> orchestration.saveOrUpdateDesign(d, request));
		Design approved = new Design(null, "Self approved", "fresh");
		approved.setArtist(me);
		approved.setApproved(true);
		assertRefused("ORCH019", request, () -> orchestration.saveOrUpdateDesign(approved, request));
	}
}
