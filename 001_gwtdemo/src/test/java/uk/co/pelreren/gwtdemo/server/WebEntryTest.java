/*
 * Tests the web layer in front of the services. The captcha image servlet must serve an image tied
 * to the session's challenge. The security filter must expose a request's roles to the role check
 * only while that request runs. A real login followed by a GWT-RPC call must get an HTTP status
 * that depends on the user's roles. The first two run on mock requests inside the test. The login
 * tests go through Browser against the running application.
 */
package uk.co.pelreren.gwtdemo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.server.captcha.CaptchaImageServlet;
import uk.co.pelreren.gwtdemo.server.captcha.CaptchaServiceSingleton;
import uk.co.pelreren.spring.security.SecurityFilter;

/** What the web application adds in front of the services: login, captcha image, role check. */
public class WebEntryTest extends WebTestSupport {

	@Test
	public void theCaptchaImageIsTheChallengeOfTheSession() throws Exception {
		// Every request from the helper gets a new session, so this challenge belongs to this
		// session alone.
		MockHttpServletRequest request = request(null);
		request.setMethod("GET");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new CaptchaImageServlet().service(request, response);

		assertEquals("image/jpeg", response.getContentType());
		// The body must decode as an image 150 pixels wide.
		assertEquals(150, ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray())).getWidth());
		// a challenge waits for this session's answer (a session without one throws instead)
		assertFalse(CaptchaServiceSingleton.getInstance().validateResponseForID(request.getSession().getId(), "WRONG"));
	}

	@Test
	public void theFilterHandsTheUsersRolesToTheRoleCheckForTheRequestOnly() throws Exception {
		MockHttpServletRequest picker = request(STAFF, "picking");
		// The picking role is enough for the pending-orders list when the call runs inside the
		// filter.
		List<SalesOrder> orders = call(picker, () -> orchestration.getPendingSalesOrders());
		assertTrue(orders != null);
		try {
			// after the filter, the thread no longer holds the request
			orchestration.getPendingSalesOrders();
			fail();
		} catch (SecurityException expected) {
		}
		// Inside the filter, a user with only the registered role is also refused with
		// SecurityException; other exceptions are wrapped because the filter chain lambda cannot
		// throw arbitrary checked exceptions.
		new SecurityFilter().doFilter(request(STAFF, "registered"), new MockHttpServletResponse(), (req, res) -> {
			try {
				orchestration.getPendingSalesOrders();
				fail();
			} catch (SecurityException expected) {
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A GWT-RPC call of getArtistsAdmin (a filter that matches none), which needs back office or picking. */
	private static int rpcStatus(Browser browser) throws Exception {
		String payload = "7|0|6|http://localhost/admin/|0|uk.co.pelreren.gwtdemo.client.ApplicationLayerService|getArtistsAdmin"
				+ "|java.lang.String/2004016611|no such artist|1|2|3|4|1|5|6|";
		// The payload is posted to the admin services path with the GWT-RPC content type and
		// permutation header.
		HttpResponse<byte[]> response = browser.send(HttpRequest.newBuilder(URI.create(base() + "/admin/services"))
				.header("Content-Type", "text/x-gwt-rpc; charset=utf-8").header("X-GWT-Permutation", "0")
				.POST(HttpRequest.BodyPublishers.ofString(payload)));
		// Only the status is returned, since the tests care only about whether the call was let
		// through.
		return response.statusCode();
	}

	@Test
	public void aCallTheUsersRolesDoNotAllowAnswers401() throws Exception {
		String email = newEmail("web");
		register(email, false);
		Browser customer = new Browser();
		// A successful login returns the page holding the gwtRoot element.
		assertTrue(customer.logIn(email, "secret").contains("id=\"gwtRoot\""));
		// A registered customer without back-office or picking roles gets 401 for the admin call.
		assertEquals(401, rpcStatus(customer));

		Browser staff = new Browser();
		staff.logIn(STAFF, "staff");
		// The staff login holds the needed roles and gets 200.
		assertEquals(200, rpcStatus(staff));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// A wrong password returns the login page with its error message.
		assertTrue(new Browser().logIn(STAFF, "wrong").contains("The email address or password is wrong."));
	}
}
