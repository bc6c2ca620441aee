/*
 * Exercises the orchestration service's staff-only operations: finding and editing a design,
 * moderating comments, and refusing callers who lack the needed role. Each test builds its own
 * designs and users with helpers from ShopTestSupport. Each service call runs through call with a
 * mock request for the acting user.
 */
package uk.co.pelreren.gwtdemo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;

/** Design admin, comment moderation and the role check in front of them. */
public class AdminJobsTest extends ShopTestSupport {

	@Test
	public void designAdminFindsAndSavesADesignWithItsTags() throws Exception {
		Design d = newDesign(newArtist(), "Admin kite (big)", false, "red", "old");
		// The query is the design name in lower case, so the test expects a match regardless of
		// case, with this design listed first.
		List<Design> found = call(staff(), () -> orchestration.getDesigns("admin kite (big)"));
		assertEquals(d.getUid(), found.get(0).getUid());
		// Checks equality through equals and hashCode as well, not only by uid.
		assertTrue(new HashSet<Design>(found).contains(d));

		Design edited = found.get(0);
		edited.setApproved(true);
		// Replaces the tags: "old" is dropped, "red" is kept and "new" is added.
		edited.setTags(Arrays.asList("red", "new"));
		call(staff(), () -> orchestration.saveOrUpdateDesign(edited, staff()));
		Design saved = call(staff(), () -> orchestration.getDesign(d.getUid(), staff()));
		assertTrue(saved.isApproved());
		// Sorting first means the check does not depend on the order the tags come back in.
		assertEquals(Arrays.asList("new", "red"), sorted(saved.getTags()));
	}

	/**
	 * Sorts in place and returns the same list, so the list passed in must be modifiable.
	 */
	private static List<String> sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}

	@Test
	public void moderatorApprovesAndRejectsPendingComments() throws Exception {
		Design d = newDesign(newArtist(), "Discussed", true);
		String email = newEmail("commenter");
		register(email, false);
		MockHttpServletRequest user = request(email, "registered");
		// Two comments on one design, both from the same registered user.
		for (String text : new String[] {"nice", "spam"}) {
			DesignComment c = new DesignComment();
			c.setComment(text);
			c.setDesign(d);
			call(user, () -> orchestration.addDesignComment(user, c));
		}

		List<Design> pending = call(staff(), () -> orchestration.getDesignsPendingModeration(staff()));
		// The design appears exactly once among the pending designs, even though two of its
		// comments are pending.
		assertEquals(1, pending.stream().filter(p -> p.getUid().equals(d.getUid())).count());
		List<DesignComment> comments = call(staff(), () -> orchestration.getAllComments(staff(), d.getUid()));
		// Rejects the first listed comment and approves the second; the later check that only
		// "nice" is shown needs the second listed comment to be "nice".
		call(staff(), () -> { orchestration.rejectDesignComment(staff(), comments.get(0)); return null; });
		call(staff(), () -> { orchestration.approveDesignComment(staff(), comments.get(1)); return null; });

		List<DesignComment> shown = call(user, () -> orchestration.getComments(user, d.getUid()));
		assertEquals(1, shown.size());
		assertEquals("nice", shown.get(0).getComment());
		// The approving moderator is the staff user whose first name is "Shop".
		assertEquals("Shop", shown.get(0).getModerator().getFirstname());
		// Changes the moderator's staff notes directly in the database and expects the next
		// getComments call to show the new value.
		sql("UPDATE party SET staff_notes = 'Moderates' WHERE login = ?", STAFF);
		assertEquals("Moderates", call(user, () -> orchestration.getComments(user, d.getUid())).get(0).getModerator().getNotes());
		// With both comments moderated, the design is expected to have left the pending list.
		assertFalse(call(staff(), () -> orchestration.getDesignsPendingModeration(staff())).contains(d));
	}

	@Test
	public void aCallerWithoutTheRoleIsRefused() throws Exception {
		String email = newEmail("nosy");
		register(email, false);
		MockHttpServletRequest customer = request(email, "registered");
		// Both a registered customer and a request with no user must be refused.
		for (MockHttpServletRequest request : new MockHttpServletRequest[] {customer, request(null)}) {
			try {
				call(request, () -> orchestration.getPendingSalesOrders());
				fail();
			} catch (SecurityException expected) {
				// The refusal message names the required role in brackets.
				assertTrue(expected.getMessage().contains("[picking]"));
			}
		}
		try {
			// Adding a comment with no logged-in user is refused as well; here the message is not
			// checked.
			call(request(null), () -> orchestration.addDesignComment(request(null), new DesignComment()));
			fail();
		} catch (SecurityException expected) {
		}
	}
}
