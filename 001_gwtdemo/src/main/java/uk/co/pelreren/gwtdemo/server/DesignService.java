package uk.co.pelreren.gwtdemo.server;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.po.Design;
import uk.co.pelreren.gwtdemo.server.po.DesignComment;
import uk.co.pelreren.gwtdemo.server.po.DesignRating;
import uk.co.pelreren.gwtdemo.server.po.DesignTag;
import uk.co.pelreren.gwtdemo.server.po.FrontPageDesign;
import uk.co.pelreren.gwtdemo.server.po.Party;
import uk.co.pelreren.gwtdemo.server.util.ServerFormats;
import uk.co.pelreren.gwtdemo.util.StringUtils;

/**
 * Reads and writes designs, ratings, tags and comments. The featured and newest lists are cached
 * on this singleton bean between calls.
 */
@Service("designService")
@Transactional(propagation = Propagation.REQUIRED, isolation = Isolation.DEFAULT, rollbackFor = ApplicationException.class)
public class DesignService {

	private static final int MAX_DESIGNS_TO_SHOW = 5;
	private static final long ONE_HOUR = ServerFormats.HOUR;
	private HibernateTemplate hibernateTemplate;
	private List<Design> featuredDesignCache = new ArrayList<Design>();
	private long lastFeaturedDesignRead = 0;
	private List<Design> newestDesignCache = new ArrayList<Design>();
	private long lastNewestDesignRead = 0;
	@Autowired
	private ConfigService configService;

	/**
	 * Spring sets the session factory, from which the hibernate template is
	 * built.
	 * 
	 * @param sessionFactory
	 */
	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	/**
	 * @return list of featured designs.
	 */
	@SuppressWarnings("unchecked")
	public List<Design> getFeaturedDesigns() throws ApplicationException {

		// Rebuilds whenever more than ONE_HOUR milliseconds have passed since
		// lastFeaturedDesignRead. Lists already handed out are left unchanged because a new list
		// replaces the field.
		if ((System.currentTimeMillis() - lastFeaturedDesignRead) > ONE_HOUR) {
			// if cache is expired, reload it

			// a new list, so that callers still reading the old one are not disturbed
			List<Design> cache = new ArrayList<Design>();

			List<FrontPageDesign> fpds = hibernateTemplate
					.find("from FrontPageDesign fpd where fpd.design.approved = true and fpd.design.inCatalogue = true");
			for (FrontPageDesign fpd : fpds) {
				Design d = fpd.getDesign();
				cache.add(d);
			}
			featuredDesignCache = cache;
		}

		return featuredDesignCache;
	}

	/**
	 * @return list of up to 6 newest designs.
	 */
	@SuppressWarnings("unchecked")
	public List<Design> getNewestDesigns() throws ApplicationException {

		if ((System.currentTimeMillis() - lastNewestDesignRead) > ONE_HOUR) {
			// if cache is expired, reload it

			List<Design> cache = new ArrayList<Design>();

			List<Design> ds = hibernateTemplate
					.find("from Design d where d.approved = true and d.inCatalogue = true order by d.created desc");
			for (Design d : ds) {
				// Stops at six, matching the method comment. The query itself has no limit, so all
				// rows are fetched.
				if (cache.size() >= 6)
					break;

				cache.add(d);
			}
			newestDesignCache = cache;
		}

		return newestDesignCache;
	}

	/**
	 * Gets all designs in the database
	 * 
	 * @param dontCheckIfInCatalogueOrApproved
	 *            if true, we return all designs regardless of catalogue or
	 *            approved status. Otherwise we return only approved, in
	 *            catalogue designs.
	 * @return all designs, depending on dontCheckIfInCatalogueOrApproved param
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public List<Design> getDesigns(boolean dontCheckIfInCatalogueOrApproved)
			throws ApplicationException {
		List<Design> designs = new ArrayList<Design>();
		List<Design> ds = hibernateTemplate.find("from Design d");
		for (Design d : ds) {
			// With the flag false, a design must be both in the catalogue and approved to be
			// returned.
			if (!d.isInCatalogue() && !dontCheckIfInCatalogueOrApproved)
				continue;
			if (!d.isApproved() && !dontCheckIfInCatalogueOrApproved)
				continue; // skip un-approved designs
			designs.add(d);
		}
		return designs;
	}

	/**
	 * Gets all designs in the database belonging to an artist
	 * 
	 * @param dontCheckIfInCatalogueOrApproved
	 *            if true, we return all designs regardless of catalogue or
	 *            approved status. Otherwise we return only approved, in
	 *            catalogue designs.
	 * @return all designs for the given artist, depending on
	 *         dontCheckIfInCatalogueOrApproved param
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public List<Design> getDesignsForArtist(Integer artistUid,
			boolean dontCheckIfInCatalogueOrApproved)
			throws ApplicationException {
		List<Design> designs = new ArrayList<Design>();
		// load() returns a proxy. An unknown artistUid fails only when getDesigns() is first
		// touched.
		Party user = hibernateTemplate.load(Party.class, artistUid);
		for (Design d : user.getDesigns()) {
			if (!d.isInCatalogue() && !dontCheckIfInCatalogueOrApproved)
				continue;
			if (!d.isApproved() && !dontCheckIfInCatalogueOrApproved)
				continue; // skip un-approved designs unless told not to check
			designs.add(d);
		}
		return designs;
	}

	/**
	 * Registers a users rating for a design.
	 * 
	 * @param designUid
	 * @param userUid
	 * @param ratingGiven
	 */
	@SuppressWarnings("unchecked")
	public void rateDesign(Integer designUid, Integer userUid, Integer ratingGiven)
			throws ApplicationException {
		// Anonymous users are ignored silently rather than rejected.
		if (userUid == null)
			return;

		// see if it has already been rated.
		List<DesignRating> drs = hibernateTemplate.find(
				"from DesignRating dr where dr.design.uid = ? and dr.party.uid = ?", new Object[] {
						designUid, userUid });
		// One rating per user and design. A repeat call is a no-op and leaves the sums unchanged.
		if (drs.size() != 0)
			return; // dont rate again!

		// update ratings for the design
		Design d = hibernateTemplate.load(Design.class, designUid);
		d.setNumberOfRatings(d.getNumberOfRatings() + 1);
		// ratingGiven is unboxed here, so it must not be null. The average is sumOfRatings /
		// numberOfRatings, e.g. ratings 4 and 5 give 9 / 2.
		d.setSumOfRatings(d.getSumOfRatings() + ratingGiven);

		// lock-down that user so they cant rate again.
		DesignRating dr = new DesignRating();
		dr.setDesign(d);
		// A Party carrying only its uid is enough for Hibernate to set the foreign key. No other
		// field of it is saved.
		Party user = new Party();
		user.setUid(userUid);
		dr.setParty(user);
		dr.setVal(ratingGiven);
		hibernateTemplate.save(dr);
	}

	/**
	 * filters by uid, name, description or tags, ignoring case. <br>
	 * The filter is case insensitive plain text: it checks if the filter token
	 * is in the string or not
	 * 
	 * 
	 * @param filter
	 * @return
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public List<Design> getDesigns(String filter) throws ApplicationException {
		List<Design> designs = new ArrayList<Design>();
		List<Design> ds = hibernateTemplate.find("from Design d");

		if (filter != null) {
			filter = filter.trim().toLowerCase();
			// Pattern.quote makes regex characters in the filter literal, e.g. "a.b" matches only
			// "a.b". Wrapping it in .* turns matches() into a substring test.
			filter = ".*" + Pattern.quote(filter) + ".*"; // the filter is plain text
		}

		for (Design d : ds) {
			boolean matches = false;
			if (filter != null) {
				// only limited when filtering
				if (designs.size() > MAX_DESIGNS_TO_SHOW)
					break;
				List<String> stringsToCompare = new ArrayList<String>();
				for (DesignTag dt : d.getDesignTags()) {
					stringsToCompare.add(dt.getTag().toLowerCase());
				}
				stringsToCompare.add(String.valueOf(d.getUid()));
				stringsToCompare.add(String.valueOf(d.getName().toLowerCase()));
				stringsToCompare.add(String.valueOf(d.getDescription()
						.toLowerCase()));
				for (String s : stringsToCompare) {
					if (s.toLowerCase().matches(filter)) {
						matches = true;
						break;
					}
				}
			} else
				matches = true;

			if (matches)
				designs.add(d);
		}
		return designs;
	}

	/**
	 * saves the design
	 * 
	 * @param d
	 *            design to save
	 * @param tags
	 *            tags, which may contain duplicates of existings tags, in which
	 *            case they are ignored
	 * @param request
	 *            used to determine if the user is backoffice and may
	 *            therefore set or change the approval status.
	 * @return the UID of the design, whether a new one was created or an old
	 *         one updated.
	 */
	@SuppressWarnings("unchecked")
	public Integer saveOrUpdate(Design d, List<String> tags,
			HttpServletRequest request) throws ApplicationException {
		// Twelve significant digits, HALF_UP: 1234.56789012345 becomes 1234.56789012.
		MathContext mc = new MathContext(12);

		Design design = null;
		if (d.getUid() == null) {
			d.setBasePrice(d.getBasePrice().round(mc));
			// New designs may arrive already approved only from a backoffice user.
			if (d.isApproved() && !request.isUserInRole("backoffice"))
				throw new SecurityException(
						"only backoffice may approve a design");
			d.setCreated(new Date());
			Integer uid = (Integer) hibernateTemplate.save(d);
			design = d;
			design.setUid(uid);
		} else {
			// get values and compare with incoming values
			design = hibernateTemplate.load(Design.class, d.getUid());
			design.setName(d.getName());
			design.setDescription(d.getDescription());
			design.setInCatalogue(d.isInCatalogue());
			design.setParty(d.getParty());
			design.setBasePrice(d.getBasePrice().round(mc));
			// Only a change of approval status needs backoffice. The setters above have already
			// run, but SecurityException is unchecked, so the transaction rolls them back.
			if (d.isApproved() != design.isApproved()
					&& !request.isUserInRole("backoffice"))
				throw new SecurityException(
						"only backoffice may modify the approval status of a design");
			design.setApproved(d.isApproved());
		}
		// A null list leaves existing tags untouched. An empty list deletes them all.
		if (tags != null) {
			// determine tags
			List<String> alreadyExistingTags = new ArrayList<String>();
			// Removes tags no longer listed and records those kept, so the next loop creates only
			// the missing ones.
			for (DesignTag tag : design.getDesignTags()) {
				if (!tags.contains(tag.getTag()))
					hibernateTemplate.delete(tag);
				else
					alreadyExistingTags.add(tag.getTag());
			}
			for (String tag : tags) {
				// create it if we didn't already get it in the previous for
				// loop... ie if its not in alreadyExisting.
				if (!alreadyExistingTags.contains(tag)) {
					DesignTag dt = new DesignTag(design, tag);
					hibernateTemplate.save(dt);
				}
			}
		}

		return design.getUid();
	}

	public Design getDesign(Integer uid) throws ApplicationException {

		// Returns a proxy. An unknown uid fails on first property access, not here.
		return hibernateTemplate.load(Design.class, uid);
	}

	@SuppressWarnings("unchecked")
	public List<DesignComment> getAllComments(Integer designUid)
			throws ApplicationException {
		return hibernateTemplate.find(
				"from DesignComment dc where dc.design.uid = ? "
						+ "order by dc.uid desc", designUid);
	}

	/**
	 * Returns the comments of a design, newest first. If moderation is
	 * enabled, only approved and not rejected comments are returned.
	 * 
	 * @param designUid
	 * @return
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public List<DesignComment> getComments(Integer designUid)
			throws ApplicationException {
		// A missing designCommentModerationRequired row throws, so this key must always be
		// configured.
		boolean moderationIsEnabled = configService
				.boolValue(ConfigService.designCommentModerationRequired);

		String sql = "from DesignComment dc where dc.design.uid = ?";
		// When moderation is on, a comment is visible only once approved and never rejected.
		if (moderationIsEnabled)
			sql += " and dc.approved is not null and dc.rejected is null";
		sql += " order by dc.uid desc";

		return hibernateTemplate.find(sql, designUid);
	}

	public Integer saveOrUpdate(DesignComment dc) throws ApplicationException {
		DesignComment designComment = null;

		if (dc.getUid() == null) {
			// create
			dc.setComment(StringUtils.escapeHTML(dc.getComment()));
			Integer uid = (Integer) hibernateTemplate.save(dc);
			designComment = dc;
			designComment.setUid(uid);
		} else {
			// modify
			designComment = hibernateTemplate.load(
					DesignComment.class, dc.getUid());
			designComment.setComment(StringUtils.escapeHTML(dc.getComment()));
			// Approval, rejection and moderator are copied as sent. A null from the client clears
			// them.
			designComment.setApproved(dc.getApproved());
			designComment.setRejected(dc.getRejected());
			// you can modify who moderated it, to save time if desired. this is
			// more of a filter for the moderator to moderate x times at a time
			// than security
			designComment.setPartyByModeratedByUid(dc.getPartyByModeratedByUid());
		}

		return designComment.getUid();
	}

	/**
	 * Returns a list of designs which have comments that are neither approved
	 * nor rejected, ordered by newest comment first. It also ensures the
	 * moderation feature is active, otherwise an exception is thrown.
	 * 
	 * @return
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public List<Design> getDesignsPendingModeration() throws ApplicationException {
		boolean moderationIsEnabled = configService
				.boolValue(ConfigService.designCommentModerationRequired);
		// Callers get an ApplicationException rather than an empty list, so they can tell the user
		// moderation is off.
		if (!moderationIsEnabled)
			throw new ApplicationException(
					"DESS014",
					"designCommentModerationRequired=false",
					"Moderation is not active. There is nothing for you to do here.");

		String sql = "from DesignComment dc where dc.approved is null and dc.rejected is null order by dc.uid desc";
		List<DesignComment> dcs = hibernateTemplate.find(sql);

		List<Design> ds = new ArrayList<Design>();
		for (DesignComment dc : dcs) {
			// Keeps each design once, in the order of its newest pending comment. This relies on
			// Design equality.
			if (!ds.contains(dc.getDesign()))
				ds.add(dc.getDesign());
		}

		return ds;
	}

	@SuppressWarnings("unchecked")
	public SearchResult search(String searchExpression) throws ApplicationException {
		List<Design> designs = new ArrayList<Design>();
		List<Integer> designIds = new ArrayList<Integer>();
		List<Party> artists = new ArrayList<Party>();
		List<Integer> artistIds = new ArrayList<Integer>();

		// Non-numeric input leaves uid at 0, so the uid comparisons below then match only a record
		// with uid 0.
		Integer uid = 0;
		try {
			uid = Integer.parseInt(searchExpression);
		} catch (NumberFormatException e) {
			// ignore
		}
		
		// A null expression ends up as "%%%", which matches every tag, name and description.
		if(searchExpression == null)
			searchExpression = "%";
		
		searchExpression = "%" + searchExpression + "%";

		/*
		 * first tags
		 */
		Object[] params = new Object[]{searchExpression};
		List<DesignTag> dts = hibernateTemplate
				.find("from DesignTag dt where dt.design.inCatalogue = true and dt.design.approved = true and dt.tag like ?",
						params);
		for (DesignTag dt : dts) {
			// don't let them flood the list!
			if (designIds.size() > 100)
				break;

			if (!designIds.contains(dt.getDesign().getUid())) {
				designs.add(dt.getDesign());
				designIds.add(dt.getDesign().getUid());
			}
		}

		/*
		 * then names & descriptions
		 */
		params = new Object[]{searchExpression, searchExpression, uid};
		List<Design> ds = hibernateTemplate
				.find("from Design d where (d.name like ? or d.description like ? or d.uid like ?) AND d.inCatalogue = true AND d.approved = true",
						params);
		for (Design d : ds) {
			// don't let them flood the list!
			if (designIds.size() > 100)
				break;

			if (!designIds.contains(d.getUid())) {
				designs.add(d);
				designIds.add(d.getUid());
			}
		}

		/*
		 * then users / artists
		 */
		params = new Object[]{searchExpression, searchExpression, uid};
		List<Party> us = hibernateTemplate
				.find("from Party u where (u.screenname like ? or u.artistDescription like ? or u.uid like ? ) AND u.isArtist = true",
						params);
		nextUser: for (Party u : us) {
			// don't let them flood the list!
			if (artistIds.size() > 100)
				break;

			// Artists with no approved, in-catalogue design are left out even when the text
			// matches.
			if (!artistIds.contains(u.getUid())) {
				// add an artist IF they have at least 1 approved, in-catalogue
				// design
				for (Design d : u.getDesigns())
					if (d.isApproved() && d.isInCatalogue()) {
						artists.add(u);
						artistIds.add(u.getUid());
						continue nextUser;
					}
			}
		}

		return new SearchResult(designs, artists);
	}

	/**
	 * Fields are package-private and are read directly by callers in this package.
	 */
	static class SearchResult {
		List<Design> designs;
		List<Party> artists;

		public SearchResult(List<Design> designs, List<Party> artists) {
			super();
			this.designs = designs;
			this.artists = artists;
		}
	}
}
