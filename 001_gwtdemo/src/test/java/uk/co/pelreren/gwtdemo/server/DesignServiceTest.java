/*
 * Integration test that wires its fields through DependencyResolver and prints PartyService's
 * artist view statistics as one line of quoted screen names.
 */
package uk.co.pelreren.gwtdemo.server;

import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.util.DependencyResolver;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;

public class DesignServiceTest extends TestCase {

	private static Logger log = LogHelper.getLog();

	@Autowired
	private PartyService partyService;

	protected void setUp() throws Exception {
		System.setProperty("java.naming.factory.initial",
		"uk.co.pelreren.gwtdemo.tooling.InitialContextFactory");
		DependencyResolver.resolve(this);
	}

	public void testStats() {
		try {
		List<PartyService.ArtistViewStat> stats = partyService.getArtistViewStats();
		// Alternates between prepending and appending, so stats A, B, C, D print as C A B D.
		boolean addAtFront = true;
		String s = "";
		for(PartyService.ArtistViewStat avs : stats) {
			String t = " \"" + avs.artist.getScreenname() + "\" ";
			if(addAtFront) {
				s = t + s;
			} else {
				s += t;
			}
			addAtFront = !addAtFront;
		}
		System.out.println(s);
		} catch (ApplicationException e) {
			log.error(e);
			fail("Failed to get stats: " + e.getMessage());
		}

	}

}
