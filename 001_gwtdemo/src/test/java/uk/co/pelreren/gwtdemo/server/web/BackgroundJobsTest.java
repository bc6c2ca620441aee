/*
 * Drives work that runs outside any page by calling the application's classes directly: the
 * session listener on session end, the startup listener's database cleaning, and the error
 * service. Each result is checked through sql queries or the mail store.
 */
package uk.co.pelreren.gwtdemo.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.Arrays;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.server.ShopTestSupport;
import uk.co.pelreren.gwtdemo.server.util.ServiceLocator;

/** What runs without a page: session end, the daily cleaning and the error report. */
public class BackgroundJobsTest extends ShopTestSupport {

	@Test
	public void aBasketLeftAtSessionEndBecomesADiscardedOrder() throws Exception {
		MockHttpServletRequest request = request(null);
		call(request, () -> orchestration.addToBasket(new BasketItem(newDesign(newArtist(), "Left", true)), request));
		// Recorded before the session ends. It is null while the table is empty, which the later
		// check allows for.
		Object before = sql("SELECT MAX(uid) FROM sales_order").get(0);

		// Ending the session by hand must turn the filled basket into a new order, seen as a
		// higher maximum uid.
		new SessionListener().sessionDestroyed(new HttpSessionEvent(request.getSession()));
		Integer uid = (Integer) sql("SELECT MAX(uid) FROM sales_order").get(0);
		assertTrue(before == null || uid > (Integer) before);
		// The test expects that new order to be first in the discarded list.
		assertEquals(uid, call(staff(), () -> orchestration.getDiscardedSalesOrders()).get(0).getUid());
	}

	@Test
	public void dailyCleaningDropsArtistViewsOlderThanFourWeeks() throws Exception {
		Artist artist = newArtist();
		// One day is 86,400,000 ms. The rows 40 and 2 days old fall on either side of a 28-day
		// cutoff.
		long day = 24L * 60 * 60 * 1000;
		sql("INSERT INTO artist_view (party_uid, day, number_of_views) VALUES (?, ?, 3), (?, ?, 4)",
				artist.getUid(), new Date(System.currentTimeMillis() - 40 * day), artist.getUid(), new Date(System.currentTimeMillis() - 2 * day));

		new StartupServletContextListener().cleanDatabase();
		// Only the recent row, with 4 views, may remain.
		assertEquals(Arrays.asList(4), sql("SELECT number_of_views FROM artist_view WHERE party_uid = ?", artist.getUid()));
	}

	@Test
	public void anErrorReportIsMailedToTheAdmin() throws Exception {
		// The returned uid must appear in the admin's error mail next to the exception message.
		String uid = ServiceLocator.getInstance().getErrorService().reportError("shop", "while testing", new IllegalStateException("boom"));
		assertTrue(mailBody("admin@localhost", "ERROR").contains(uid));
		assertTrue(mailBody("admin@localhost", "ERROR").contains("boom"));
	}
}
