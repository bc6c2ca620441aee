/*
 * Covers the public shop flows against the live services: the home page lists, search, an artist's
 * designs with their view count, the basket turning into an order, and a design's ratings and
 * comments. Each test makes its own artist and designs through the support class. It reads results
 * through an anonymous or a registered request. Where the service result alone does not show an
 * effect, it checks database rows or captured mail. All tests share one database, so the checks
 * test membership or the first item and never whole lists.
 */
package uk.co.pelreren.gwtdemo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.to.SearchResults;

/** The shop's jobs: home page lists, search, an artist's designs, basket and order, design detail. */
public class ShopJobsTest extends ShopTestSupport {

	/**
	 * Reduces designs to their uids so that lists can be checked with contains and printed in
	 * failure messages.
	 */
	private static List<Integer> uids(List<Design> designs) {
		List<Integer> uids = new ArrayList<Integer>();
		for (Design d : designs) {
			uids.add(d.getUid());
		}
		return uids;
	}

	@Test
	public void homeListsFeaturedAndNewestDesignsAndTheArtistCloud() throws Exception {
		Artist artist = newArtist();
		Design featured = newDesign(artist, "Featured", true);
		Design newest = newDesign(artist, "Newest", true);
		Design unapproved = newDesign(artist, "Unapproved", false);
		// The design is featured by inserting the row directly.
		sql("INSERT INTO front_page_design (design_uid) VALUES (?)", featured.getUid());
		MockHttpServletRequest request = request(null);

		assertEquals(featured.getUid(), call(request, () -> orchestration.getFeaturedDesigns(request)).get(0).getUid());
		List<Integer> newestUids = uids(call(request, () -> orchestration.getNewestDesigns(request)));
		// Newest was saved after featured, and the later unapproved design is left out, so newest
		// is expected first in the newest list.
		assertEquals(newest.getUid(), newestUids.get(0));
		assertFalse(newestUids.contains(unapproved.getUid()));
		// the cloud is cached for 100 reads: read past them, so that it holds the new artist
		List<Artist> cloud = null;
		// The loop makes 102 reads, indexes 0 through 101, one more than needed to pass the cached
		// reads.
		for (int i = 0; i <= 101; i++) {
			cloud = call(request, () -> orchestration.getArtistViewCloud(request));
		}
		// The check relies on the cloud's text form naming each artist by uid.
		assertTrue(cloud.toString(), cloud.toString().contains("Artist " + artist.getUid()));
	}

	@Test
	public void searchFindsDesignsByTagAndArtistsWithApprovedDesigns() throws Exception {
		Artist artist = newArtist();
		Design tagged = newDesign(artist, "Sunset", true, "zebra");
		// This unapproved design has the word in its name, yet the search must return only the one
		// tagged design.
		Design hidden = newDesign(artist, "Zebra sketch", false);
		MockHttpServletRequest request = request(null);

		SearchResults found = call(request, () -> orchestration.search("zebra", request));
		assertEquals(uids(found.getDesigns()).toString(), 1, found.getDesigns().size());
		assertEquals(tagged.getUid(), found.getDesigns().get(0).getUid());
		// Searching by the artist's screenname returns the artist, who has an approved design.
		SearchResults byArtist = call(request, () -> orchestration.search(artist.getScreenname(), request));
		assertEquals(artist.getUid(), byArtist.getArtists().get(0).getUid());

		List<Integer> artistsDesigns = uids(call(request, () -> orchestration.getDesignsForArtist(artist.getUid(), request)));
		// The second call only counts a view: with two calls the artist's number_of_views must be
		// 2.
		call(request, () -> orchestration.getDesignsForArtist(artist.getUid(), request));
		assertEquals(Arrays.asList(2), sql("SELECT number_of_views FROM artist_view WHERE party_uid = ?", artist.getUid()));
		assertTrue(artistsDesigns.contains(tagged.getUid()));
		assertFalse(artistsDesigns.contains(hidden.getUid()));
	}

	@Test
	public void basketBecomesAnOrderOfAnAnonymousCustomer() throws Exception {
		Artist artist = newArtist();
		Design a = newDesign(artist, "A", true);
		Design b = newDesign(artist, "B", true);
		MockHttpServletRequest request = request(null);
		String email = newEmail("buyer");

		call(request, () -> orchestration.addToBasket(new BasketItem(a), request));
		call(request, () -> orchestration.addToBasket(new BasketItem(a), request));
		// Adding A twice and B once gives three basket items, which addToBasket returns as the
		// whole basket.
		assertEquals(3, call(request, () -> orchestration.addToBasket(new BasketItem(b), request)).size());
		Integer orderUid = call(request, () -> orchestration.createOrder(request, email, "Ann Smith"));
		// In the session that made the order, the PayPal settings carry the buyer's email.
		assertEquals(email, call(request, () -> orchestration.getPaypalConfig(orderUid, request)).getEmail());
		MockHttpServletRequest otherSession = request(null);
		// A different session asking for the same order's PayPal settings is refused with ORCH010.
		assertRefused("ORCH010", otherSession, () -> orchestration.getPaypalConfig(orderUid, otherSession));

		SalesOrder so = call(staff(), () -> orchestration.getSalesOrder(orderUid.toString(), staff()));
		assertEquals(email, so.getEmail());
		// The buyer's full name is split into first name and last name on the order's customer.
		assertEquals("Ann", so.getCustomer().getFirstname());
		assertEquals("Smith", so.getCustomer().getLastname());
		// The order has 2 items, so the two adds of A are merged into one, while the total of 37.5
		// is 3 × 12.5, so all three units are charged.
		assertEquals(2, so.getSalesOrderItems().size());
		assertEquals(37.5, so.getTotal(), 0.001);
		// Emptying the basket returns the basket, which is now empty.
		assertTrue(call(request, () -> orchestration.emptyBasket(request)).isEmpty());
	}

	@Test
	public void designDetailTakesRatingsAndModeratedComments() throws Exception {
		Artist artist = newArtist();
		Design d = newDesign(artist, "Detail", true, "blue");
		String email = newEmail("viewer");
		register(email, false);
		MockHttpServletRequest viewer = request(email, "registered");

		// The same viewer rates 5 and then 1, and the design is expected to show 5, neither 1 nor
		// the average of 3.
		call(viewer, () -> { orchestration.rateDesign(d.getUid(), viewer, 5); return null; });
		call(viewer, () -> { orchestration.rateDesign(d.getUid(), viewer, 1); return null; });
		DesignComment comment = new DesignComment();
		comment.setComment("<b>Lovely</b>");
		comment.setDesign(d);
		call(viewer, () -> orchestration.addDesignComment(viewer, comment));

		// The design is read as the viewer, for whom the comment still waiting for moderation is
		// not shown.
		Design shown = call(viewer, () -> orchestration.getDesign(d.getUid(), viewer));
		assertEquals(5, shown.getRating());
		assertEquals("[blue]", shown.getTags().toString());
		// moderation is on: the comment waits for a moderator, who gets a mail
		assertTrue(shown.getComments().isEmpty());
		assertTrue(mailsTo("ops@localhost").contains("[Design Comment Moderation] Design " + d.getUid()));
		// The staff list of all comments includes the one still waiting for moderation.
		List<DesignComment> all = call(staff(), () -> orchestration.getAllComments(staff(), d.getUid()));
		// The stored comment has its markup escaped as HTML entities.
		assertEquals("&lt;b&gt;Lovely&lt;/b&gt;", all.get(0).getComment());
	}
}
