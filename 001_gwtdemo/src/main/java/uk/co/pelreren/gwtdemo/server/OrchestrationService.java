/*
 * Spring service that sits between the web layer and the design, sales-order, party, config and
 * mail services, turning persistence objects into client transfer objects through the inherited
 * Mapper methods. The HTTP session holds three pieces of per-visitor state: the basket list under
 * BASKET, the caller's principal under USER, and the uid of the order created in that session
 * under ORDER. getBasket(request) refreshes USER on each call so that createDiscardedOrder, which
 * only has the session, can turn a leftover basket into a discarded order. The web root on disk is
 * found lazily by getSessionInfo, and the overriding mapArtist/mapDesign only set imageExists once
 * that has happened. Most public methods catch every exception and pass it to handleException,
 * which logs and rethrows an ApplicationException, which the class-level rollbackFor turns into a
 * rollback.
 */
package uk.co.pelreren.gwtdemo.server;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.stat.Statistics;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.client.to.PaypalConfig;
import uk.co.pelreren.gwtdemo.client.to.SearchResults;
import uk.co.pelreren.gwtdemo.client.to.SessionInfo;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.server.po.Party;
import uk.co.pelreren.gwtdemo.server.po.SalesOrder;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;
import uk.co.pelreren.gwtdemo.server.util.Mapper;
import uk.co.pelreren.gwtdemo.server.util.SalesOrderHelper;
import uk.co.pelreren.spring.security.RolesAllowed;

@Service("orchestrationService")
@Transactional(propagation= Propagation.REQUIRED, isolation=Isolation.DEFAULT, rollbackFor={ApplicationException.class})
public class OrchestrationService extends Mapper {

    /** max number of designs or artists we'll return in a search. */
	private static final int MAX_NUMBER_OF_ARTISTS_TO_RETURN = 30;
	// search checks both caps before each add, so a result holds at most 30 designs and 30
	// artists. Further matches returned by designService.search are dropped without notice.
	private static final int MAX_NUMBER_OF_DESIGNS_TO_RETURN = 30;

	private static final long serialVersionUID = 1L;

	private static final Logger log = LogHelper.getLog();

	// These three keys name the session attributes this class owns. BASKET holds a
	// List<BasketItem>, USER holds a Principal or null, and ORDER holds the Integer uid of the
	// last order created in the session. getPaypalConfig checks a requested order against ORDER.
	public static final String BASKET = "_BASKET";
	public static final String USER = "_USER";
	public static final String ORDER = "_ORDER";

	@Autowired private DesignService designService;
	@Autowired private SalesOrderService salesOrderService;
	@Autowired private PartyService userService;
	@Autowired private ConfigService configService;
	@Autowired protected MailService mailService;

	// Built from the injected SessionFactory in setSessionFactory and read only by logDbStats, to
	// reach the Hibernate statistics.
	private HibernateTemplate hibernateTemplate;

	// Snapshot taken by the previous logDbStats call, so that call can report differences. It
	// starts as the no-argument Stats, with zero counters and an empty query array, so the first
	// report shows absolute totals.
	private Stats lastStats = new Stats();

	@Autowired
	public void setSessionFactory(final SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	// Directory of the web application on disk, null until the first getSessionInfo call.
	// getSpotlights and the image checks in mapArtist and mapDesign resolve files against it. The
	// image checks are skipped while it is null.
	private String path = null;

	/** just get stuff which is cheap to get without unnecessary bandwidth. */
	public SessionInfo getSessionInfo(HttpServletRequest request) throws ApplicationException {
		try {
			// Computed once and then reused by all requests. Example: if getRealPath gives
			// "/srv/app/index.jsp" (18 chars), cutting the 10 chars of "/index.jsp" leaves
			// "/srv/app". If getRealPath returns null, the failure is reported as ORCH001 and path
			// stays null for the next try.
			if(path == null) {
				//strip the trailing "/index.jsp" to get the web root
				String index = request.getSession().getServletContext().getRealPath("/index.jsp");
				path = index.substring(0, index.length() - 10);
			}

			SessionInfo info = new SessionInfo();
			info.setSessionId(request.getSession().getId());

			// Looked up from the request principal. For an anonymous visitor no party is found, so
			// the login, uid, names and roles are left unset, while the spotlights and moderation
			// flag below are still filled.
			Party u = userService.getLoggedinUser(request.getUserPrincipal());
			if(u != null) {
				info.setLogin(u.getLogin());
				info.setUserUid(u.getUid());
				info.setFirstname(u.getFirstname());
				info.setLastname(u.getLastname());
				// Role names come from the party's stored roles, not from the container's
				// isUserInRole checks, which are used only for the artist dropdown below.
				for(String role : userService.getRoles(u)){
					info.getRoles().add(role);
				}

				//backoffice and picking want to have access to lists of artists for dropdowns
				if(request.isUserInRole("backoffice") || request.isUserInRole("picking")){
					//get all artists, but we'll have to live with the limited number of fields
				    List<Party> artists = userService.getAllArtists();
					// Each artist goes through the overriding mapArtist, and path has been set by
					// this point, so imageExists is filled in.
					for(Party artist : artists){
					    Artist a = mapArtist(artist);
                        info.getAllArtists().add(a);
                    }
				}
			}

			// The spotlights are re-read from disk on every call and are not cached like path is.
			info.setSpotlights(getSpotlights());

			// Tells the client whether new design comments wait for approval. addDesignComment
			// reads the same config key when it decides whether to mail the moderators.
			info.setDesignCommentModerationActive(configService.boolValue(ConfigService.designCommentModerationRequired));

			return info;
		} catch (Exception e) {
			// handleException always throws, so the null return after the catch block is there
			// only to satisfy the compiler.
			handleException("ORCH001", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	// Logs every failure, then rethrows. An ApplicationException passes through unchanged and
	// keeps its own code, so ORCH030 raised inside getSalesOrder reaches the client as ORCH030 and
	// not ORCH032. Any other exception is wrapped with the given code, the message plus the
	// cause's message, and a generic text for the user.
	private void handleException(String code, String msg, Exception e) throws ApplicationException{
		log.error(msg, e);
		if(e instanceof ApplicationException){
			throw (ApplicationException)e;
		}else{
			throw new ApplicationException(code, msg + "\r\n" + e.getMessage(), "An error occurred. Please try again.");
		}
	}

	// Returns bare file names, not paths, of images in images/spotlight under the web root. The
	// extension test ignores case, so "Promo.PNG" is accepted and "notes.txt" is not. File.list
	// returns null when the directory is missing or unreadable, and that becomes an empty array.
	// The order of names is whatever the file system gives.
	private String[] getSpotlights() {
		File f = new File(path, "images/spotlight");
		/*
		 * TODO - make more elegant - use a file which shows the order, not to mention only the good files in the directory
		 */
		String[] files = f.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if(name.toLowerCase().endsWith(".jpg")) return true;
				if(name.toLowerCase().endsWith(".gif")) return true;
				if(name.toLowerCase().endsWith(".png")) return true;
				return false;
			}
		});
		if(files == null) return new String[0];
		return files;
	}

	// The list from getBasket lives in the session, so appending to it updates the basket without
	// another setAttribute. Duplicate items are kept as separate entries. getBasket also refreshes
	// the USER attribute.
	public List<BasketItem> addToBasket(BasketItem basketItem, HttpServletRequest request) throws ApplicationException {
		try {
			List<BasketItem> basket = getBasket(request);
			basket.add(basketItem);
			return basket;
		} catch (Exception e) {
			handleException("ORCH002", "failed to get session info", e);
		}
		return null; //never happen
	}

	// Clears the session list in place and returns the same, now empty, list object.
	public List<BasketItem> emptyBasket(HttpServletRequest request) throws ApplicationException {
		try {
			List<BasketItem> basket = getBasket(request);
			basket.clear();
			return basket;
		} catch (Exception e) {
			handleException("ORCH003", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	// Builds the order from the current session basket and records its uid under ORDER, which lets
	// getPaypalConfig later accept that uid for this session. The basket itself is left as it is.
	public Integer createOrder(HttpServletRequest request, String email, String name) throws ApplicationException {
		try {
			SalesOrder so = createOrder(request.getUserPrincipal(), getBasket(request), false, email, name);
			log.info("created sales order " + so.getUid() + " for session " + request.getSession().getId());
			request.getSession().setAttribute(ORDER, so.getUid());
			return so.getUid();
		} catch (Exception e) {
			handleException("ORCH004", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	/**
	 * called as session begins to die to create an order which was not completed.
	 * @throws ApplicationException
	 */
	public void createDiscardedOrder(HttpSession session) throws ApplicationException {
		// Called with only the session, as it ends, so the principal comes from the USER attribute
		// saved by the last getBasket(request). An empty basket produces no order at all.
		try {
			List<BasketItem> basket = getBasket(session);
			if(basket == null || basket.size() == 0) return;
			// This is null for an anonymous visitor, and then createOrder falls back to looking up
			// a party by the null email and name passed below.
			Principal principal = (Principal) session.getAttribute(USER);
			createOrder(principal, basket, true, null, null);
		} catch (Exception e) {
			handleException("ORCH005", "failed to get session info: " + e.getMessage(), e);
		}
	}

	// Finds the customer in three steps: the logged-in party, then an existing party with the
	// given email, then a new anonymous party created from the email and name. Only each item's
	// design is carried into the server-side basket items. The discarded flag is passed straight
	// to salesOrderService.
	private SalesOrder createOrder(Principal principal, List<BasketItem> basket, boolean discarded, String email, String name) throws ApplicationException {
		try {
			Party user = userService.getLoggedinUser(principal);

			//if we dont know, ie. anonymous ordeR, and there's an email and name present, then try to create a customer from the email
			if(user == null){
                user = userService.getUser(email);
                if (user == null) {
                    // create anonymous registered customer
                    user = userService.createAnonymousUser(email, name);
                }
            }

			// convert to salesorder.basket items
			List<uk.co.pelreren.gwtdemo.server.util.BasketItem> bis = new ArrayList<uk.co.pelreren.gwtdemo.server.util.BasketItem>();
			for (BasketItem bi : basket) {
				// This call uses the inherited mapDesign overload that turns a client Design into
				// a persistence Design, not the override further down, which goes the other way.
				bis.add(new uk.co.pelreren.gwtdemo.server.util.BasketItem(mapDesign(bi.getDesign())));
			}

			return salesOrderService.createOrder(bis, user, discarded);
		} catch (Exception e) {
			handleException("ORCH006", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	// Besides returning the basket, this stores the current principal under USER, or null for an
	// anonymous request. That way createDiscardedOrder sees the identity from the most recent
	// request of the session.
	public List<BasketItem> getBasket(HttpServletRequest request) throws ApplicationException {
		try {
			List<BasketItem> basket = getBasket(request.getSession());

			if(request.getUserPrincipal() != null){
				request.getSession().setAttribute(USER, request.getUserPrincipal());
			}else{
				request.getSession().setAttribute(USER, null);
			}

			return basket;
		} catch (Exception e) {
			handleException("ORCH007", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@SuppressWarnings("unchecked")
	private List<BasketItem> getBasket(HttpSession session) throws ApplicationException {
		List<BasketItem> basket = (List<BasketItem>) session.getAttribute(BASKET);
		if(basket == null){
			basket = new ArrayList<BasketItem>();
			session.setAttribute(BASKET, basket);
		}
		return basket;
	}

	// The featured list is shuffled again on each call, so the order changes between requests.
	// mapAndBuildDesigns has already dropped any designs that mapped to null.
	public List<Design> getFeaturedDesigns(HttpServletRequest request) throws ApplicationException {
		try {
			List<uk.co.pelreren.gwtdemo.server.po.Design> designs = designService.getFeaturedDesigns();
			List<Design> ds = mapAndBuildDesigns(designs);
			//shuffle the list
			Collections.shuffle(ds);
			return ds;
		} catch (Exception e) {
			handleException("ORCH008", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	public List<Design> getNewestDesigns(HttpServletRequest request) throws ApplicationException {
		try {
			List<uk.co.pelreren.gwtdemo.server.po.Design> designs = designService.getNewestDesigns();
			return mapAndBuildDesigns(designs);
		} catch (Exception e) {
			handleException("ORCH009", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	public PaypalConfig getPaypalConfig(Integer soUid, HttpServletRequest request) throws ApplicationException {
		try {
			// Only the order whose uid this session stored under ORDER in createOrder is accepted.
			// A different uid throws SecurityException, and a null soUid fails on equals. Both are
			// reported as ORCH010.
			if(!soUid.equals(request.getSession().getAttribute(ORDER))) throw new SecurityException("order " + soUid + " was not created in this session");
			SalesOrder so = salesOrderService.getSalesOrder(soUid);
			if(so == null) throw new IllegalStateException("unknown order " + soUid);
			PaypalConfig pc = new PaypalConfig();
			pc.setPaypalMerchantEmail(configService.value(ConfigService.paypal_merchant_email));
			pc.setPaypalURL(configService.value(ConfigService.paypal_payment_url));
			pc.setItemName("Order " + soUid);
			pc.setOrderUid(soUid.toString());
			pc.setCancelReturnURL(configService.value(ConfigService.paypalCancelReturnURL));
			pc.setEmail(so.getEmail());
			pc.setContinueButtonText("Complete the order"); //TODO get from config
			pc.setLogo("images/logo.jpg"); //TODO get from config
			pc.setAllowShippingAddress("1"); //TODO get from config
			pc.setReturnURL(configService.value(ConfigService.paypalReturnURL));
			pc.setIpnURL(configService.value(ConfigService.paypalIPNURL));
			pc.setPaypalCurrency(configService.value(ConfigService.paypal_currency));
			pc.setLanguage(""); //TODO get from config
			// The total is the order subtotal from SalesOrderHelper, and shipping is sent
			// separately from the delivery total. Both are turned into text with String.valueOf.
			pc.setTotal(String.valueOf(SalesOrderHelper.getSubTotal(so)));
			pc.setShipping(String.valueOf(so.getDeliveryTotal()));
			return pc;
		} catch (Exception e) {
			handleException("ORCH010", "failed to get session info: " + e.getMessage(), e);
			return null; //never happen
		}
	}

	public List<Design> getDesigns(boolean getAllContent, HttpServletRequest request) throws ApplicationException {
		try {
			// Each design is mapped with its artist and comment count, and the view count of that
			// design's artist is raised once per design. An artist with three designs in the list
			// therefore gains three views from a single call.
			List<uk.co.pelreren.gwtdemo.server.po.Design> designs = designService.getDesigns(false);
			List<Design> ds = new ArrayList<Design>();
			for(uk.co.pelreren.gwtdemo.server.po.Design design : designs){
				Design d = mapDesign(design);
				d.setArtist(mapArtist(design.getParty()));
				d.setNumberOfComments(design.getDesignComments().size());
				ds.add(d);
				userService.incrementArtistViews(design.getParty().getUid());
			}
			return ds;
		} catch (Exception e) {
			handleException("ORCH011", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	public List<Design> getDesignsForArtist(Integer artistUid, HttpServletRequest request) throws ApplicationException {
		try {
			// Unlike getDesigns, the artist's view count is raised once per call here, whatever
			// the number of designs, including when the list is empty.
			List<uk.co.pelreren.gwtdemo.server.po.Design> designs = designService.getDesignsForArtist(artistUid, false);
			List<Design> ds = new ArrayList<Design>();
			for(uk.co.pelreren.gwtdemo.server.po.Design design : designs){
				Design d = mapDesign(design);
				d.setArtist(mapArtist(design.getParty()));
				d.setNumberOfComments(design.getDesignComments().size());
				ds.add(d);
			}
			userService.incrementArtistViews(artistUid);
			return ds;
		} catch (Exception e) {
			handleException("ORCH012", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	public Design getDesign(Integer designUid, HttpServletRequest request) throws ApplicationException {
		try {
			// The design is mapped with its artist and comment count, and its comments are
			// attached through getComments. Then the owning artist's view count is raised once.
			uk.co.pelreren.gwtdemo.server.po.Design design = designService.getDesign(designUid);
            Design d = mapAndBuildDesign(design);
            d.setComments(getComments(request, d.getUid()));
			userService.incrementArtistViews(design.getParty().getUid());
			return d;
		} catch (Exception e) {
			handleException("ORCH014", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed({"backoffice", "picking"})
	public List<Design> getDesigns(String filter) throws ApplicationException {
		try {
			// The filter is handed to designService unchanged. Each result gets its artist and
			// comment count, in the order the service returned them.
			List<uk.co.pelreren.gwtdemo.server.po.Design> designs = designService.getDesigns(filter);
			List<Design> ds = new ArrayList<Design>();
			for(uk.co.pelreren.gwtdemo.server.po.Design design : designs){
				Design d = mapDesign(design);
				ds.add(d);
				d.setArtist(mapArtist(design.getParty()));
				d.setNumberOfComments(design.getDesignComments().size());
			}

			return ds;
		} catch (Exception e) {
			handleException("ORCH015", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed({"backoffice", "artist"})
	public List<Design> getAllDesigns(HttpServletRequest request) throws ApplicationException {
		try {
			Party loggedInUser = null;
			Artist loggedInArtist = null;
			List<uk.co.pelreren.gwtdemo.server.po.Design> designs = null;
			// Backoffice is checked first, so a user with both roles sees every design. An artist
			// gets only their own designs, using getDesignsForArtist with true. Their Artist
			// object is mapped once and shared by all of their designs. The loop below re-checks
			// the roles in the same order, so it takes the same branch.
			if(request.isUserInRole("backoffice")){
				designs = designService.getDesigns(null);
			}else if(request.isUserInRole("artist")){
				loggedInUser = userService.getLoggedinUser(request.getUserPrincipal());
				loggedInArtist = mapArtist(loggedInUser);
				designs = designService.getDesignsForArtist(loggedInUser.getUid(), true);
			}else{
				throw new RuntimeException("code change required because of unexpected role");
			}

			List<Design> ds = new ArrayList<Design>();
			for(uk.co.pelreren.gwtdemo.server.po.Design design : designs){
				Design d = mapDesign(design);
				ds.add(d);
				if(request.isUserInRole("backoffice")){
					d.setArtist(mapArtist(design.getParty()));
				}else if(request.isUserInRole("artist")){
					d.setArtist(loggedInArtist);
				}else{
					throw new RuntimeException("code change required because of unexpected role");
				}
			}

			return ds;
		} catch (Exception e) {
			handleException("ORCH016", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed({"backoffice", "picking"})
	public List<Artist> getArtists(String filter) throws ApplicationException {
		try {
			// Each artist also carries a list of their designs through mapDesigns. Those designs
			// carry no artist or comment count.
			List<Party> artists = userService.getArtists(filter);
			List<Artist> as = new ArrayList<Artist>();
			for(Party user : artists){
				Artist a = mapArtist(user);
				mapDesigns(user, a);
				as.add(a);

			}

			return as;
		} catch (Exception e) {
			handleException("ORCH017", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	// Replaces any designs list already on the Artist with a new list. Each design goes through
	// the overriding mapDesign, so imageExists is set once path is known.
	private void mapDesigns(Party user, Artist a) {
		a.setDesigns(new ArrayList<Design>());
		for(uk.co.pelreren.gwtdemo.server.po.Design design : user.getDesigns()){
			a.getDesigns().add(mapDesign(design));
		}
	}

	public SearchResults search(String searchExpression, HttpServletRequest request) throws ApplicationException {
		try {
			DesignService.SearchResult result = designService.search(searchExpression);
			List<Design> ds = new ArrayList<Design>();
			List<Artist> as = new ArrayList<Artist>();
			// Results keep the order the search service returned them in. The caps are checked
			// before mapping, so designs beyond the first 30 are never mapped.
			for(uk.co.pelreren.gwtdemo.server.po.Design design : result.designs){
				if(ds.size() >= MAX_NUMBER_OF_DESIGNS_TO_RETURN)
					break; //perhaps one day put a warning that some didnt get returned
				Design d = mapDesign(design);
				d.setArtist(mapArtist(design.getParty()));
				ds.add(d);
			}
			for(Party artist : result.artists){
				if(as.size() >= MAX_NUMBER_OF_ARTISTS_TO_RETURN)
					break; //perhaps one day put a warning that some didnt get returned
				Artist a = mapArtist(artist);
				as.add(a);
			}
			return new SearchResults(ds, as);
		} catch (Exception e) {
			handleException("ORCH018", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed({"backoffice", "artist"})
	public Integer saveOrUpdateDesign(Design design, HttpServletRequest request) throws ApplicationException {
		try {
			boolean sendMail = false;
			Party loggedInUser = null;
			uk.co.pelreren.gwtdemo.server.po.Design d = mapDesign(design);
			// Backoffice may give the design to any artist named in the transfer object. An artist
			// may only save a design whose artist uid matches their own party; then the mapped
			// party is replaced by the loaded logged-in Party. A mismatch throws
			// SecurityException, which is reported as ORCH019.
			if(request.isUserInRole("backoffice")){
				d.setParty(mapArtist(design.getArtist()));
			}else if(request.isUserInRole("artist")){
				sendMail = true;
				loggedInUser = userService.getLoggedinUser(request.getUserPrincipal());
				d.setParty(mapArtist(design.getArtist()));
				//for artist roles, they can only add designs that they own, so double check for paranoia...
				if(!d.getParty().getUid().equals(loggedInUser.getUid())){
					throw new SecurityException("logged in user is not backoffice and only artist - they are trying to add a design " + design.getName() + " which doesnt belong to them");
				}
				d.setParty(loggedInUser);
			}else{
				throw new SecurityException("unexpected role");
			}

			// Tags are passed alongside the design, not as part of it. The returned uid is used in
			// the notification mail below.
			Integer uid = designService.saveOrUpdate(d, design.getTags(), request);
			// Only edits made by artists notify the operations address. The mail is sent after the
			// save, so it can quote the uid of a newly created design.
			if(sendMail){
				//send mail
				String msg = "Hi,<br><br>" + loggedInUser.getFirstname() + " " + loggedInUser.getLastname() + " (" + loggedInUser.getScreenname() + " / " + loggedInUser.getUid() + ") " +
								"has updated their design (" + uid + "). This update is now live, so please ensure you check " +
								"the content. If it is inappropriate you can update it using the admin screens.";
				mailService.sendMail(configService.value(ConfigService.emailOps), "[Design Update] Design " + uid, msg);
			}
			return uid;
		} catch (Exception e) {
			handleException("ORCH019", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed("backoffice")
	public Integer updateArtist(Artist artist) throws ApplicationException {
		try {
			// Converts the Artist transfer object into a Party and returns the uid that updateUser
			// gives back.
			return userService.updateUser(mapArtist(artist), true, true, false);
		} catch (Exception e) {
			handleException("ORCH020", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	/** mapping only gets part of party - only thats whats requried, thats all whats changed */
	@RolesAllowed("registered")
	public Integer updateArtistProfile(Artist artist, HttpServletRequest request) throws ApplicationException {
		try {
			// Only the description from the incoming Artist is copied, onto the party loaded for
			// the principal. The argument's uid and other fields are ignored, so callers can
			// change only their own description. No separate save call is made here.
			Party loggedInUser = userService.getLoggedinUser(request.getUserPrincipal());

			//safety first:
			loggedInUser.setArtistDescription(artist.getDescription());

			//send mail
			String msg = "Hi,<br><br>" + loggedInUser.getFirstname() + " " + loggedInUser.getLastname() + " (" + loggedInUser.getScreenname() + " / " + loggedInUser.getUid() + ") " +
							"has updated their profile. This update is now live, so please ensure you check " +
							"the content. If it is inappropriate you can update it using the admin screens.";
			// Operations are mailed on every profile change so the live text can be checked.
			mailService.sendMail(configService.value(ConfigService.emailOps), "[Artist Update] Artist " + loggedInUser.getUid(), msg);

			return loggedInUser.getUid();
		} catch (Exception e) {
			handleException("ORCH021", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed("registered")
	public Integer updateCustomer(User customer, String newPassword, HttpServletRequest request) throws ApplicationException {
		try {
			Party u = userService.getLoggedinUser(request.getUserPrincipal());
			// The uid from the client is overwritten with the logged-in party's uid, so the update
			// always applies to the caller's own account.
			customer.setUid(u.getUid());
			String email = customer.getEmail();
			// The confirmation mail goes to the email supplied with the update or, when that is
			// null, to the login.
			if(email == null) email = u.getLogin(); //TODO get from email in their customer location record, if they have one. then if they change the email, we can use the old email to inform of the change.
			// The loaded party is replaced by a new mapping of the client object. The password is
			// set only when a new one is supplied.
			u = mapCustomer(customer);
			if (newPassword != null) {
                u.setPassword(newPassword);
            }
			Integer uid = userService.updateUser(u, false, true, false);

			String siteName = configService.value(ConfigService.siteName);

			String subject = "Your account with " + siteName;
			String message = "Your account with " + siteName + " has been updated.<br><br>" +
					"If you did not change it, please contact us immediately.";
			mailService.sendMail(email, subject, message);

			return uid;
		} catch (Exception e) {
			handleException("ORCH022", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	public void cleanArtistViews() throws ApplicationException {
		try {
			// Delegates directly to the party service. This method has no role annotation.
			userService.cleanArtistViews();
		} catch (Exception e) {
			handleException("ORCH023", "failed to get session info: " + e.getMessage(), e);
		}
	}

	public List<Artist> getArtistViewCloud(HttpServletRequest request) throws ApplicationException {
		try {
			List<Artist> cloud = new ArrayList<Artist>();
			List<PartyService.ArtistViewStat> stats = userService.getArtistViewStats();
			// Only the artist of each stat is mapped, in the order of the stats list. The stat's
			// other data does not reach the client.
			for(PartyService.ArtistViewStat avs : stats){
				cloud.add(mapArtist(avs.artist));
			}
			return cloud;
		} catch (Exception e) {
			handleException("ORCH024", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed("picking")
	public List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> getPendingSalesOrders() throws ApplicationException {
		try {
			List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> sos = new ArrayList<uk.co.pelreren.gwtdemo.client.to.SalesOrder>();
			// Each order is mapped in full through mapSalesOrderFully, keeping the service's
			// order. The discarded, problem and search variants below follow the same pattern.
			for(SalesOrder salesOrder : salesOrderService.getPendingSalesOrders()){
				uk.co.pelreren.gwtdemo.client.to.SalesOrder so = mapSalesOrderFully(salesOrder);
				sos.add(so);
			}
			return sos;
		} catch (Exception e) {
			handleException("ORCH025", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed("picking")
	public List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> getDiscardedSalesOrders() throws ApplicationException {
		try {
			List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> sos = new ArrayList<uk.co.pelreren.gwtdemo.client.to.SalesOrder>();
			for(SalesOrder salesOrder : salesOrderService.getDiscardedSalesOrders()){
				uk.co.pelreren.gwtdemo.client.to.SalesOrder so = mapSalesOrderFully(salesOrder);
				sos.add(so);
			}
			return sos;
		} catch (Exception e) {
			handleException("ORCH026", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed("picking")
	public List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> getProblemSalesOrders() throws ApplicationException {
		try {
			List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> sos = new ArrayList<uk.co.pelreren.gwtdemo.client.to.SalesOrder>();
			for(SalesOrder salesOrder : salesOrderService.getProblemSalesOrders()){
				uk.co.pelreren.gwtdemo.client.to.SalesOrder so = mapSalesOrderFully(salesOrder);
				sos.add(so);
			}
			return sos;
		} catch (Exception e) {
			handleException("ORCH027", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	@RolesAllowed("picking")
	public List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> searchSalesOrders(String search) throws ApplicationException {
		try {
			List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> sos = new ArrayList<uk.co.pelreren.gwtdemo.client.to.SalesOrder>();
			for(SalesOrder salesOrder : salesOrderService.searchSalesOrders(search)){
				uk.co.pelreren.gwtdemo.client.to.SalesOrder so = mapSalesOrderFully(salesOrder);
				sos.add(so);
			}
			return sos;
		} catch (Exception e) {
			handleException("ORCH028", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	public List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> getCustomerSalesOrders(HttpServletRequest request) throws ApplicationException {
		// This check and the party lookup sit outside the try block, so their exceptions reach the
		// caller as they are and are not wrapped by handleException.
		if(request.getUserPrincipal() == null){
			throw new SecurityException("To get customer orders, the user must be authenticated.");
		}

		Party user = userService.getLoggedinUser(request.getUserPrincipal());

		try {
			List<uk.co.pelreren.gwtdemo.client.to.SalesOrder> sos = new ArrayList<uk.co.pelreren.gwtdemo.client.to.SalesOrder>();
			for(SalesOrder salesOrder : salesOrderService.getCustomerSalesOrders(user)){
				uk.co.pelreren.gwtdemo.client.to.SalesOrder so = mapSalesOrderFully(salesOrder);
				sos.add(so);
			}
			return sos;
		} catch (Exception e) {
			handleException("ORCH029", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	public uk.co.pelreren.gwtdemo.client.to.SalesOrder getSalesOrder(String id, HttpServletRequest request) throws ApplicationException {
		try {
			// A null or blank id skips all checks and returns null.
			if(id != null && id.trim().length() != 0){
				Integer uid = null;
				try {
					// The id is trimmed first, so " 42 " parses as 42, while "4x" raises ORCH030,
					// which handleException passes through unchanged.
					uid = Integer.parseInt(id.trim());
				} catch (NumberFormatException nfe){
					throw new ApplicationException("ORCH030", "'" + id + "' is not an integer", "Please enter a valid number.");
				}

				// need to depend on the roles of the user.
				// if they're picking staff, fine
				// if they're customer, make sure order its for is one belonging to them.
				boolean doit = false;
				SalesOrder so = null;
				// Picking staff may open any order. Any other authenticated user may open an order
				// only if its customer's login equals their principal name. Anonymous callers
				// always get ORCH031.
				if(request.isUserInRole("picking")){
					doit = true;
					so = salesOrderService.getSalesOrder(uid);
				}else if (request.getUserPrincipal() != null){
					// For a non-picking user, an unknown uid leaves so null, the login comparison
					// then fails, and the call is reported as ORCH032.
					so = salesOrderService.getSalesOrder(uid);
					if(so.getPartyByCustomerUid().getLogin().equals(request.getUserPrincipal().getName())){
						doit = true;
					}
				}

				if(!doit){
					throw new ApplicationException("ORCH031",
							"no rights to open order " + uid,
							"You do not have authorization to view sales order " + uid + ". Please log in again with sufficient rights and try again.");
				}

				uk.co.pelreren.gwtdemo.client.to.SalesOrder salesOrder = null;

				// For picking staff, an unknown uid gives a null result rather than an error.
				if(so != null){
					salesOrder = mapSalesOrderFully(so);
				}

				return salesOrder;
			}
		} catch (Exception e) {
			handleException("ORCH032", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	/**
	 * @return new uid of newly registered customer / artist
	 */
	public Integer registerCustomerOrArtist(User user, String password, boolean isArtist, String artistsDescription, HttpServletRequest request) throws ApplicationException {
		try{
			// The description is set on the mapped party again after mapping, and the password is
			// set before registration. registerUser returns the stored party, whose uid and
			// registration code the mail below uses.
			Party u = mapUser(user, isArtist, artistsDescription, null, false, null, null, null);
			u.setArtistDescription(artistsDescription);
			u.setPassword(password);
			u = userService.registerUser(u);
			try{
				// Runs inside the same transaction as registerUser. A failing mail throws an
				// ApplicationException, which rolls the new registration back under the
				// class-level rollbackFor.
				sendRegistrationMail(u, request);
			} catch(UnsupportedEncodingException e){
				throw new ApplicationException("ORCH033", "failed to send reg mail due to: " + e.getMessage(), "Could not send email confirming registration.");
			}
			return u.getUid();
		} catch (Exception e) {
			handleException("ORCH034", "failed to get session info: " + e.getMessage(), e);
		}
		return null; //never happen
	}

	// Sent by confirmUserRegistration once the party has been confirmed. The mail points to the
	// site's httpUrl for profile editing.
	private void sendRegistrationConfirmationMail(String email) throws ApplicationException {
		//email the user to confirm their registration
		String siteName = configService.value(ConfigService.siteName);
		String url = configService.value(ConfigService.httpUrl);

		String subject = "Registration confirmed with " + siteName;
		String message = "Your registration with " + siteName + " is now confirmed.<br><br>" +
				"Edit your profile by logging in at " + url;
		mailService.sendMail(email, subject, message);
	}

	public void sendRegistrationMail(String email, HttpServletRequest request) throws ApplicationException {
		try {
			// Resends the registration mail for an existing party. An unknown email raises
			// ORCH035, which passes through handleException unchanged.
			Party u = userService.getUser(email);
			if(u == null){
				throw new ApplicationException("ORCH035", "failed to find user " + email, "Could not find email address.");
			}
			sendRegistrationMail(u, request);
		} catch (Exception e) {
			handleException("ORCH036", "failed to get session info: " + e.getMessage(), e);
		}
	}

	private void sendRegistrationMail(Party u, HttpServletRequest request) throws ApplicationException, UnsupportedEncodingException {
		//email the user with their reg code
		String siteName = configService.value(ConfigService.siteName);
		String url = configService.value(ConfigService.httpUrl);

		// When registrationForceConfirm is set, the mail carries a confirmation link and the
		// registration code. Otherwise it only invites the user to log in.
		if(configService.boolValue(ConfigService.registrationForceConfirm)){

			//need to confirm that this user has access to this email address
			String subject = "Registered with " + siteName;
			String url2 = url + "/confirmRegistration.jsp";
			String message = "Thank you for registering with " + siteName + ".<br>" +
					"<br>" +
					"Please confirm your account now, by either clicking the following link or going to this page:<br>" +
					"<br>" +
					"&nbsp;&nbsp;&nbsp;&nbsp; <a href='" + url2 + "?email=" + URLEncoder.encode(u.getLogin(), "UTF-8") + "&regCode=" + URLEncoder.encode(u.getRegCode(), "UTF-8") + "'>" + url2 + "</a><br>" +
					"<br>" +
					"and entering your email address and the following registration code:<br>" +
					"<br>" +
					"&nbsp;&nbsp;&nbsp;&nbsp; " + u.getRegCode() + "<br>" +
					"<br>" +
					"some other text? the business to specify...";
			// The login is used as the recipient address in both branches.
			mailService.sendMail(u.getLogin(), subject, message);
		}else{
			String subject = "Registered with " + siteName;
			String message = "Thank you for registering with " + siteName + ".<br>" +
					"<br>" +
					"Edit your profile by logging in at " + url + "<br>" +
					"<br>" +
					"some other text, for the business to specify...";
			mailService.sendMail(u.getLogin(), subject, message);
		}
	}

	public void confirmUserRegistration(Party u, HttpServletRequest request) throws ApplicationException {
		try {
			// Confirmation happens before the mail. If the mail fails, the whole call fails, and
			// under rollbackFor the confirmation is undone with it.
			userService.confirmUserRegistration(u);
			sendRegistrationConfirmationMail(u.getLogin());
		} catch (Exception e) {
			handleException("ORCH037", "failed to get session info: " + e.getMessage(), e);
		}
	}

	public void rateDesign(Integer designUid, HttpServletRequest request, int ratingGiven) throws ApplicationException {
		try {
			Party user = userService.getLoggedinUser(request.getUserPrincipal());
			// Anonymous ratings are allowed: a null uid is passed when no party is logged in.
			designService.rateDesign(designUid, (user == null ? null : user.getUid()), ratingGiven);
		} catch (Exception e) {
			handleException("ORCH038", "failed to get session info: " + e.getMessage(), e);
		}
	}

	@RolesAllowed("picking")
	public void updateOrderStatus(HttpServletRequest request, OrderState requiredState, int soUid, String notes) throws ApplicationException {
		try {
			// The logged-in staff party is passed along with the change, and the status rules are
			// left to salesOrderService. The payment, notes and attention methods below follow the
			// same pattern.
			Party staff = userService.getLoggedinUser(request.getUserPrincipal());
			salesOrderService.updateOrderStatus(staff, requiredState, soUid, notes);
		} catch (Exception e) {
			handleException("ORCH039", "failed to get session info: " + e.getMessage(), e);
		}
	}

	@RolesAllowed("picking")
	public void updatePaymentStatus(HttpServletRequest request, OrderState requiredState, int soUid, String notes, String txnId) throws ApplicationException{
		try{
			Party staff = userService.getLoggedinUser(request.getUserPrincipal());
			salesOrderService.updatePaymentStatus(staff, requiredState, soUid, notes, txnId);
		} catch (Exception e) {
			handleException("ORCH040", "failed to get session info: " + e.getMessage(), e);
		}
	}

	@RolesAllowed("picking")
	public void addShopNotes(HttpServletRequest request, int soUid, String notes) throws ApplicationException{
		try{
			Party staff = userService.getLoggedinUser(request.getUserPrincipal());
			salesOrderService.addShopNotes(staff, soUid, notes);
		} catch (Exception e) {
			handleException("ORCH041", "failed to get session info: " + e.getMessage(), e);
		}
	}

	@RolesAllowed("picking")
	public void markOrderAsNotNeedingAttention(HttpServletRequest request, int soUid, String notes) throws ApplicationException {
		try{
			Party staff = userService.getLoggedinUser(request.getUserPrincipal());
			salesOrderService.markOrderAsNotNeedingAttention(staff, soUid, notes);
		} catch (Exception e) {
			handleException("ORCH042", "failed to get session info: " + e.getMessage(), e);
		}
	}

	@RolesAllowed("picking")
	public void markOrderAsNeedingAttention(HttpServletRequest request, Integer orderNum, String msg) throws ApplicationException {
		try{
			Party staff = userService.getLoggedinUser(request.getUserPrincipal());
			salesOrderService.markOrderAsNeedingAttention(staff, orderNum, msg);
		} catch (Exception e) {
			handleException("ORCH043", "failed to get session info: " + e.getMessage(), e);
		}
	}

	@RolesAllowed("designCommentsModerator")
    public List<DesignComment> getAllComments(HttpServletRequest request, Integer designUid) throws ApplicationException {
        try {
            // Maps every comment returned by getAllComments with its creator, design and
            // moderator. It differs from getComments below only in the designService query used.
            List<uk.co.pelreren.gwtdemo.server.po.DesignComment> comments = designService.getAllComments(designUid);
            List<DesignComment> dcs = new ArrayList<DesignComment>();
            for(uk.co.pelreren.gwtdemo.server.po.DesignComment comment : comments){
                DesignComment dc = mapDesignComment(comment);
                dc.setCreator(mapUser(comment.getPartyByUserUid()));
                dc.setDesign(mapDesign(comment.getDesign()));
                dc.setModerator(mapStaff(comment.getPartyByModeratedByUid()));
                dcs.add(dc);
            }
            return dcs;
        } catch (Exception e) {
            handleException("ORCH044", "failed to get session info: " + e.getMessage(), e);
        }
        return null; //never happen
    }

	public List<DesignComment> getComments(HttpServletRequest request, Integer designUid) throws ApplicationException {
		try {
            // Used directly by clients and by getDesign, which attaches the result to the design
            // it returns.
            List<uk.co.pelreren.gwtdemo.server.po.DesignComment> comments = designService.getComments(designUid);
            List<DesignComment> dcs = new ArrayList<DesignComment>();
            for(uk.co.pelreren.gwtdemo.server.po.DesignComment comment : comments){
                DesignComment dc = mapDesignComment(comment);
                dc.setCreator(mapUser(comment.getPartyByUserUid()));
                dc.setDesign(mapDesign(comment.getDesign()));
                dc.setModerator(mapStaff(comment.getPartyByModeratedByUid()));
                dcs.add(dc);
            }
            return dcs;
        } catch (Exception e) {
            handleException("ORCH045", "failed to get session info: " + e.getMessage(), e);
        }
        return null; //never happen
	}

	@RolesAllowed("registered")
    public Integer addDesignComment(HttpServletRequest request, DesignComment dc) throws ApplicationException {
		try {
            Party user = userService.getLoggedinUser(request.getUserPrincipal());
            uk.co.pelreren.gwtdemo.server.po.DesignComment designComment = mapDesignComment(dc);
            // Fields set by the server replace anything sent by the client. The add time is now,
            // approval and rejection are cleared, no moderator is set, and the creator is the
            // logged-in party. A null uid means saveOrUpdate always stores a new comment.
            designComment.setAdded(new Date());
            designComment.setApproved(null);
            designComment.setDesign(mapDesign(dc.getDesign()));
            designComment.setRejected(null);
            designComment.setUid(null);
            designComment.setPartyByModeratedByUid(null);
            designComment.setPartyByUserUid(user);
            Integer uid = designService.saveOrUpdate(designComment);

            // Moderators are mailed only when moderation is required and mailing them is also
            // enabled.
            if(configService.boolValue(ConfigService.designCommentModerationRequired) &&
                        configService.boolValue(ConfigService.designCommentModerationSendEmailToModerator)) {
                //send mail
                String msg = "Design " + dc.getDesign().getUid() + " has had a comment added which " +
                                "requires moderation before it will be seen by other customers. Please " +
                                "approve, modify or reject this comment by logging in and viewing the " +
                                "designs details (click the link at the top of the viewer in the shop).";
                mailService.sendMail(configService.value(ConfigService.emailOps), "[Design Comment Moderation] Design " + dc.getDesign().getUid(), msg);
            }

            return uid;
        } catch (Exception e) {
            handleException("ORCH046", "failed to get session info: " + e.getMessage(), e);
        }
		return null; //never happen
	}

    @RolesAllowed("designCommentsModerator")
    public void approveDesignComment(HttpServletRequest request, DesignComment dc) throws ApplicationException {
        try{
            Party staff = userService.getLoggedinUser(request.getUserPrincipal());
            // The comment is rebuilt from the client object, so its other fields are saved as
            // sent. It is then stamped approved now, rejection is cleared and the logged-in
            // moderator is recorded. rejectDesignComment is the mirror image.
            uk.co.pelreren.gwtdemo.server.po.DesignComment designComment = mapDesignComment(dc);
            designComment.setApproved(new Date());
            designComment.setRejected(null);
            designComment.setPartyByModeratedByUid(staff);
            designService.saveOrUpdate(designComment);
        } catch (Exception e) {
            handleException("ORCH047", "failed to get session info: " + e.getMessage(), e);
        }
    }

    @RolesAllowed("designCommentsModerator")
    public void rejectDesignComment(HttpServletRequest request, DesignComment dc) throws ApplicationException {
        try{
            Party staff = userService.getLoggedinUser(request.getUserPrincipal());
            uk.co.pelreren.gwtdemo.server.po.DesignComment designComment = mapDesignComment(dc);
            designComment.setApproved(null);
            designComment.setRejected(new Date());
            designComment.setPartyByModeratedByUid(staff);
            designService.saveOrUpdate(designComment);
        } catch (Exception e) {
            handleException("ORCH048", "failed to get session info: " + e.getMessage(), e);
        }
    }

    @RolesAllowed("designCommentsModerator")
    public List<Design> getDesignsPendingModeration(HttpServletRequest request) throws ApplicationException {
        try {
            // The service's designs are mapped with artist and comment count, the same way as the
            // featured and newest lists.
            List<uk.co.pelreren.gwtdemo.server.po.Design> designs = designService.getDesignsPendingModeration();
			return mapAndBuildDesigns(designs);
        } catch (Exception e) {
            handleException("ORCH049", "failed to get session info: " + e.getMessage(), e);
        }
        return null; //never happen
    }

	/**
	 * map and extra-map & calculated fields which by default are done when mapping out of persistence layer.
	 */
	private List<Design> mapAndBuildDesigns(List<uk.co.pelreren.gwtdemo.server.po.Design> designs) {
		// Designs that map to null are left out, so the result may be shorter than the input.
		List<Design> ds = new ArrayList<Design>();
		for(uk.co.pelreren.gwtdemo.server.po.Design design : designs){
			Design d = mapAndBuildDesign(design);
			if(d != null){
				ds.add(d);
			}
		}
		return ds;
	}

	/**
	 * map and extra-map & calculated fields which by default are done when mapping out of persistence layer.
	 */
	private Design mapAndBuildDesign(uk.co.pelreren.gwtdemo.server.po.Design design) {
		// The comment count is the size of the design's comment collection as loaded from
		// persistence.
		Design d = mapDesign(design);
		d.setArtist(mapArtist(design.getParty()));
		d.setNumberOfComments(design.getDesignComments().size());
		return d;
	}

	public void remindPassword(HttpServletRequest request, String email) {
		try {
			// An unknown email gives a null user, and the failure is caught below. This method
			// never throws: every failure is only logged as a warning, so the caller cannot tell
			// whether a mail was sent.
			Party user = userService.getUser(email);
			String siteName = configService.value(ConfigService.siteName);
			String msg = "Hi " + user.getFirstname() + ",<br>" +
						"<br>" +
						"You have requested your password for " + siteName + " (" + configService.value(ConfigService.httpUrl) + ")." +
						"<br><br>" +
						"Your password is: " + user.getPassword() +
						"<br><br>" +
						"You should now be able to log into our site. If you did not request this email, please " +
						"inform us immediately and we will look into it.<br>" +
						"<br>" +
						"Your sincerely,<br>" + siteName;
			mailService.sendMail(email, "Password for " + siteName, msg);
		} catch (Exception e) {
			//ignore
			log.warn("failed to send user " + email + " their password", e);
		}
	}

    @RolesAllowed("registered")
    public Artist getLoggedInArtist(HttpServletRequest request) throws ApplicationException {
        try {
            // Maps the logged-in party as an Artist together with all of its designs, each through
            // the overriding mapDesign.
            Party user = userService.getLoggedinUser(request.getUserPrincipal());
			Artist a = mapArtist(user);
			mapDesigns(user, a);
			return a;
        } catch (Exception e) {
            handleException("ORCH050", "failed to get session info: " + e.getMessage(), e);
        }
        return null; //never happen
    }

	/** also calculate if the image exists */
	@Override
	public Artist mapArtist(Party u) {
		// Adds to the inherited mapping a check on disk for the artist's picture. For uid 7 it
		// looks for images/artists/artist_7.jpg under the web root. While path is null,
		// imageExists is left as the inherited mapping set it.
		Artist a = super.mapArtist(u);
		if(path != null && a != null){
			File f = new File(path, "images/artists/artist_" + a.getUid() + ".jpg");
			a.setImageExists(f.exists());
		}

		return a;
	}

	/** also calculate if the image exists */
	@Override
	public Design mapDesign(uk.co.pelreren.gwtdemo.server.po.Design design) {
		// Same check for designs. For uid 12 it looks for images/designs/design_12.jpg under the
		// web root.
		Design d = super.mapDesign(design);
		if(path != null && d != null){
			File f = new File(path, "images/designs/design_" + d.getUid() + ".jpg");
			d.setImageExists(f.exists());
		}

		return d;
	}
	
	@RolesAllowed("backoffice")
	public void banUser(User user) {
		// Unlike most methods here, ban and unban have no try block, so exceptions reach the
		// caller unwrapped.
		userService.banUser(user.getUid());
	}

	@RolesAllowed("backoffice")
	public void unbanUser(User user) {
		userService.unbanUser(user.getUid());
	}
	
	public String logDbStats(){
		Statistics stats = hibernateTemplate.getSessionFactory().getStatistics();
		// Each counter is reported as the change since the previous call. For example, a
		// transaction count of 120 now against 100 last time gives 20. The query figure is the
		// change in the length of the array of executed query strings.
		long numTx = stats.getTransactionCount() - lastStats.numTx;
		long olFailures = stats.getOptimisticFailureCount() - lastStats.olFailures;
		long qs = stats.getQueries().length - lastStats.queries.length;

		// Every query string is appended, separated by <hr>, and the trailing &nbsp; keeps the
		// table cell from being empty.
		String qss = "";
		if (stats != null) {
			for (String s : stats.getQueries())
				qss += s + "<hr>";
		} else
			qss = "null";
		qss += "&nbsp;";
		String s = "Stats, compared to last call:<br>" +
				"<table border='1'>" +
				"<tr>\t<td align='right'>Number of transactions</td>\t<td>" + numTx + "</td></tr>" +
				"<tr>\t<td align='right'>Optimistic Lock Failures</td>\t<td>" + olFailures + "</td></tr>" +
				"<tr>\t<td align='right'>Queries</td>\t<td>" + qs + "</td></tr>" +
				"<tr>\t<td align='right'>All</td>\t<td>" + stats + "</td></tr>" +
				"<tr>\t<td align='right'>Old</td>\t<td>" + lastStats.orig + "</td></tr>" +
				"<tr>\t<td align='right'>Queries</td>\t<td>" + qss + "</td></tr>" +
				"</table>";
		// The snapshot is replaced only after the report is built, so the next call compares
		// against this call's figures.
		lastStats = new Stats(stats);
		return s;
	}
	
	// Holds the counters of one logDbStats call. The no-argument form has zero counts, an empty
	// query array and a null orig, so the first report's "Old" row shows "null".
	private static class Stats {
		long numTx;
		String[] queries = new String[0];
		long olFailures;
		String orig;
		public Stats() {
		}
		public Stats(Statistics newStats) {
			numTx = newStats.getTransactionCount();
			queries = newStats.getQueries();
			olFailures = newStats.getOptimisticFailureCount();
			orig=newStats.toString();
		}
	}

}
