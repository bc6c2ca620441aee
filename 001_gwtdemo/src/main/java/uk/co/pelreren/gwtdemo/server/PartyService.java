package uk.co.pelreren.gwtdemo.server;

import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.po.ArtistView;
import uk.co.pelreren.gwtdemo.server.po.Party;
import uk.co.pelreren.gwtdemo.server.po.Role;
import uk.co.pelreren.gwtdemo.server.util.NotesFormatter;
import uk.co.pelreren.gwtdemo.server.util.PasswordGenerator;
import uk.co.pelreren.gwtdemo.server.util.ServerFormats;

/**
 * Every public method runs in one transaction, and an ApplicationException rolls it back, so a
 * duplicate check that throws after some setters have run also discards those changes.
 */
@Service("partyService")
@Transactional(propagation=Propagation.REQUIRED, isolation=Isolation.DEFAULT,
        rollbackFor={ApplicationException.class})
public class PartyService {

    protected static final long VIEW_STATS_PERIOD = ServerFormats._28_DAYS;

    protected static final long VIEW_STATS_RELOAD_PERIOD = 6 * ServerFormats.HOUR;
    
    // equals and hashCode are not overridden, so a HashSet of these tracks objects by identity;
    // getStats checks uids itself to avoid two entries for one artist.
    protected static class ArtistViewStat implements Comparable<ArtistViewStat>{
        
        protected Party artist;
        protected int numberOfViewsInPeriod;
        
        public ArtistViewStat(final Party artist){
            this.artist = artist;
            this.numberOfViewsInPeriod = 0;
        }

        /**
         * Reversed comparison gives descending order by views: 5 views sorts before 2.
         */
        public int compareTo(ArtistViewStat that) {
            return new Integer(that.numberOfViewsInPeriod).compareTo(new Integer(this.numberOfViewsInPeriod));
        }
    };
    
    
    private List<ArtistViewStat> artistViewStatCache = null;
    private int artistViewStatCacheNumberReads = 0;
    // Paired with the null cache, this start value never prevents the first load.
    private Date artistViewStatCacheLastReload = new Date(); //create here, so no threading issues creating it the first time below.

    
    private HibernateTemplate hibernateTemplate; 

    @Autowired
    protected ConfigService configService;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
       hibernateTemplate = new HibernateTemplate(sessionFactory);
    }

    
    
    public Party getLoggedinUser(Principal principal) throws ApplicationException{
        
        if(principal == null){
            return null; //user not logged in.
        }
        
        List<Party> users = hibernateTemplate.find("from Party u where u.login = ?", 
                principal.getName().toLowerCase().trim());
        
        // Zero matches and more than one match both raise USES001; the login is matched lowercased
        // and trimmed.
        if(users.size() != 1){
            ApplicationException e = new ApplicationException("USES001", "no unique user found", 
                    "Data error. No unique user found.");
            throw e;
        }
        
        //if we get here, we've got our user
        return users.get(0);
    }
    
    public List<String> getRoles(Party u) throws ApplicationException{
        List<String> roles = new ArrayList<String>();
        List<Role> rs = hibernateTemplate.find("from Role r where r.login = ?", 
                u.getLogin().toLowerCase().trim());

        for (Role r : rs) {
            roles.add(r.getRole());
        }
        return roles;
    }

    public List<Party> getArtists(String filter) throws ApplicationException{

        List<Party> artists = new ArrayList<Party>();

        List<Party> us = hibernateTemplate.find("from Party u where u.isArtist = true");

        if(filter != null){
            // turn into lowercase for simpler filtering
            filter = filter.trim().toLowerCase();
            // add 0..n wildcard characters to the begin and end of the plain text filter, turning it into a regex
            filter = new StringBuilder(".*").append(Pattern.quote(filter)).append(".*").toString();
        }

        for (Party u : us) {
            boolean matches = false;
            if(filter != null){
                // check ID, login, first and last name, screen name against the filter
                List<String> stringsToCompare = new ArrayList<String>();
                stringsToCompare.add(String.valueOf(u.getUid()));
                stringsToCompare.add(String.valueOf(u.getFirstname().toLowerCase()));
                stringsToCompare.add(String.valueOf(u.getLastname().toLowerCase()));
                stringsToCompare.add(String.valueOf(u.getLogin().toLowerCase()));
                // Screen name is optional, so it is only compared when present.
                if(u.getScreenname() != null)
                    stringsToCompare.add(String.valueOf(u.getScreenname().toLowerCase()));
                for (String s : stringsToCompare) {
                    if(s.toLowerCase().matches(filter)){
                        matches = true;
                        break;
                    }
                }
            }
            else{
                matches = true; // add all
            }
            if(matches){
                artists.add(u);
            }
        }
       
        return artists;
    }

    public List<Party> getAllArtists() throws ApplicationException{

        List<Party> us = hibernateTemplate.find("from Party u where u.isArtist = true");
        for (Party u : us) {
            // Reading one field initialises each loaded Party while the session is open, so
            // callers can read names after the transaction ends.
            @SuppressWarnings("unused") // to force the lazy initialisation of firstname etc
            String foo = u.getFirstname();
        }
        return us;
    }

    public Integer updateUser(Party u, Boolean isBackofficeCallingThisMethod, boolean artistPerspective, boolean staffPerspective) throws ApplicationException{

        Party user = null;

        if(u.getUid() == null){
            throw new IllegalArgumentException("missing user UID. if you want to save a user, call a register method instead.");
        }
        
        // The loaded entity is persistent, so the setters below are written at commit without an
        // explicit save, and a failing check later in the method cancels all of them.
        user = hibernateTemplate.load(Party.class, u.getUid());
        // Captured before any setLogin call, because role rows are keyed by the login string and
        // must be found under the old value to be moved.
        String originalEmail = user.getLogin().toLowerCase(); // allows changing of email address.

        if(isBackofficeCallingThisMethod){
            user.setCustomerNotes(u.getCustomerNotes());
            if(staffPerspective){
            	user.setIsStaff(u.isIsStaff());
                if(user.isIsStaff()){
                    user.setStaffNotes(u.getStaffNotes());
                }
            }
            if(artistPerspective){
                user.setIsArtist(u.isIsArtist());
                if(user.isIsArtist()){
                    user.setArtistDescription(u.getArtistDescription());
                    user.setArtistNotes(u.getArtistNotes());
                }
            }
        }
        else{        	
        	/* only make the user an artist if he is not already one and the
        	 * posted form says he wants to be an artist.
        	 */
        	if(artistPerspective && !user.isIsArtist() && u.isIsArtist()){
                user.setIsArtist(true);
                user.setArtistDescription(u.getArtistDescription());
        	}
        }

        user.setFirstname(u.getFirstname());
        user.setLastname(u.getLastname());
        user.setJoinedMailingList(u.isJoinedMailingList());
        user.setMobile(u.getMobile());
        user.setPhone(u.getPhone());
        user.setTitle(u.getTitle());

        // Runs only when the login actually changes, so saving an unchanged address does not fail
        // the duplicate check against its own row.
        if(u.getLogin() != null && !u.getLogin().toLowerCase().equals(originalEmail)){
            String login = u.getLogin().toLowerCase();
            List<Party> us = hibernateTemplate.find("from Party u where u.login = ?", login);
            if(!us.isEmpty()){
                ApplicationException e = new ApplicationException("USES006", "duplicate user login would occur if we saved this user", 
                "The email address is already registered. Please ensure it is typed correctly and try again.");
                throw e;
            }
            user.setLogin(login);
            
            // in case the user changed his login, copy the roles too!
            List<Role> roles = hibernateTemplate.find("from Role r where r.login = ?", 
                            originalEmail);
            for (Role r : roles) {
                r.setLogin(login);
            }
            
        }

        // Keeps the "artist" role in step with the flag: set means the role is created if missing,
        // unset means every "artist" role row for this login is deleted.
        if(user.isIsArtist()){ //if in the right perspective when saving, then this will already have been caught above
            
            //check the Artist role exists. if the login check above 
            //has changed the login, then the role record will also be changed
            boolean found = false;
            List<Role> roles = hibernateTemplate.find("from Role r where r.login = ?", 
                    user.getLogin());
            for (Role r : roles) {
                if(r.getRole().equals("artist")){
                    found = true;
                    break;
                }
            }
            if(!found){
                //create the role if it wasn't there
                Role r = new Role();
                r.setLogin(user.getLogin());
                r.setRole("artist");
                hibernateTemplate.save(r);
            }
        }
        else{
            //delete the artist role
            List<Role> roles = hibernateTemplate.find("from Role r where r.login = ?", 
                    user.getLogin());
            for (Role r : roles) {
                if(r.getRole().equals("artist")){
                    hibernateTemplate.delete(r);
                }
            }
        }

        // A null password means keep the current one.
        if(u.getPassword() != null){
            user.setPassword(u.getPassword());
        }

        // Objects.equals lets either screen name be null; the uniqueness query runs only when the
        // value differs.
        if(!Objects.equals(user.getScreenname(), u.getScreenname())){
            List<Party> us = hibernateTemplate.find("from Party u where u.screenname = ?", u.getScreenname());
            if(!us.isEmpty()){
                ApplicationException e = new ApplicationException("USES007", "duplicate user screenname would occur if we saved this user", 
                                "This screen name is already registered. Please try a different one.");
                throw e;
            }
            user.setScreenname(u.getScreenname());
        }

        return user.getUid();
    }

    public Party registerUser(Party u) throws ApplicationException{

        List<Party> us = hibernateTemplate.find("from Party u where u.login = ?", u.getLogin().toLowerCase().trim());
        if(!us.isEmpty()){
            ApplicationException e = new ApplicationException("USES009", "duplicate user login would occur if we saved this user", 
            "The email address is already registered. Please ensure it is typed correctly and try again, " +
            "or click the link to get your password sent to you.");
            throw e;
        }

        us = hibernateTemplate.find("from Party u where u.screenname = ?", u.getScreenname());
        if(!us.isEmpty()){
            ApplicationException e = new ApplicationException("USES010", "duplicate user screenname would occur if we saved this user", 
                            "This screen name is already registered. Please try a different one.");
            throw e;
        }

        Party user = null;
        
        u.setLogin(u.getLogin().toLowerCase());

        u.setRegistrationDate(new Date());
        u.setIsBlocked(false);
        // A registration code is set only when confirmation is forced; confirmUserRegistration
        // clears it to null.
        if(configService.boolValue(ConfigService.registrationForceConfirm)){
            u.setRegCode(PasswordGenerator.generatePassword());
        }

        // save returns the generated key, which is copied back onto the same object returned to
        // the caller.
        Integer uid = (Integer)hibernateTemplate.save(u);
        user = u;
        user.setUid(uid);
        user.setRegCode(u.getRegCode());

        // Every new user gets a "registered" role under the lowercased login.
        Role r = new Role(user.getLogin().toLowerCase(), "registered");
        hibernateTemplate.save(r);

        return user;
    }

    public void confirmUserRegistration(Party u) throws ApplicationException{

        Party user = hibernateTemplate.load(Party.class, u.getUid());
        user.setRegCode(null);
    }

    // Returns null for a null address or no match, and throws if two users share the address.
    public Party getUser(String emailAddress) throws ApplicationException{

        if(emailAddress == null){
            return null;
        }
        Party user = null;
        List<Party> us = hibernateTemplate.find("from Party u where u.login = ?", emailAddress.toLowerCase().trim());
        for (Party u : us) {
            if(user != null){
                //registration should prevent this, but just in case
                throw new IllegalStateException("two Party have the same email address!");
            }
            user = u;
        }
        return user;
    }

    protected Party createAnonymousUser(String email, String name) throws ApplicationException{

        Party user = new Party();

        NotesFormatter.appendCustomerNotes("Customer created by " +
                "user service for their first order. User was not logged in and email " +
                "address does not already exist.", user);

        if(email == null){
            email = "unknown@not_supplied.com"; //TODO may fail in browser validation etc.
        }

        // guess first and last names
        String fn = name;
        if(fn == null){
            fn = "";
        }
        String ln = "";
        int i = fn.indexOf(' ');
        if(i > -1){
            ln = fn.substring(i + 1);
            fn = fn.substring(0, i);
        }

        user.setFirstname(fn);
        user.setLastname(ln);
        user.setIsArtist(false);
        user.setIsStaff(false);
        user.setJoinedMailingList(false);
        user.setJoinedMobileList(false);
        user.setLogin(email.toLowerCase().trim());
        //create a temp password:
        user.setPassword(PasswordGenerator.generatePassword());
        user.setRegistrationDate(new Date());
        user.setIsBlocked(false);
        if(configService.boolValue(ConfigService.registrationForceConfirm)){
            user.setRegCode(PasswordGenerator.generatePassword());
        }

        //now register the user
        Integer userUid = (Integer)hibernateTemplate.save(user);
        user.setUid(userUid);

        Role r = new Role(user.getLogin().toLowerCase(), "registered");
        hibernateTemplate.save(r);

        return user;
    }

    public void banUser(final Integer uid){
        // load gives a persistent instance, so the flag change is written at commit without a
        // save.
        Party user = hibernateTemplate.load(Party.class, uid);
        user.setIsBlocked(true);
    }

    public void unbanUser(final Integer uid){
        Party user = hibernateTemplate.load(Party.class, uid);
        user.setIsBlocked(false);
    }

    public List<ArtistViewStat> getArtistViewStats() throws ApplicationException{

        artistViewStatCacheNumberReads++;

        // Compared against elapsed milliseconds since the last reload, so the cache is rebuilt at
        // most about every six hours by time alone.
        boolean moreThanReloadPeriod = (System.currentTimeMillis() - artistViewStatCacheLastReload.getTime() > VIEW_STATS_RELOAD_PERIOD);

        //reload after more than 100 reads, or once the reload period has passed
        if(artistViewStatCache == null 
                || artistViewStatCacheNumberReads > 100
                || moreThanReloadPeriod){
            artistViewStatCache = getStats();
            //reset it for next time
            artistViewStatCacheNumberReads = 0;
            artistViewStatCacheLastReload = new Date();
        }

        return artistViewStatCache;
    }

    /**Gets the most-viewed artists from the DB, topped up with random
     * artists if there are not enough viewed ones.
     */
    private List<ArtistViewStat> getStats() throws ApplicationException {

        List<Party> artists = getArtists(null); // all artists
        int numberToGet = 10;

        Set<ArtistViewStat> stats = new HashSet<ArtistViewStat>();
        // Reads every view row with no date filter; the 28-day window holds only because
        // cleanArtistViews deletes older rows.
        List<ArtistView> avs = hibernateTemplate.find("from ArtistView av where av.party.isArtist = true");
        ArtistViewStat stat;
        for (ArtistView av : avs) {
            stat = null;
            //check if it's already in there
            for (ArtistViewStat avstat : stats) {
                if(avstat.artist.getUid().equals(av.getParty().getUid())){
                    stat = avstat;
                    break;
                }
            }
            //if we haven't found it, then look it up and create it
            if(stat == null){
                // Views of artists missing from the artist list are ignored, so they add to no
                // count.
                for (Party a : artists) {
                    if(a.getUid().equals(av.getParty().getUid())){
                        //found it!
                        stat = new ArtistViewStat(av.getParty());
                        stats.add(stat);
                        break;
                    }
                }
            }

            //now add the current count to the stats number of views
            if(stat != null){
                stat.numberOfViewsInPeriod += av.getNumberOfViews();
            }
        }

        //now sort the artists by count
        List<ArtistViewStat> sortedStats = new ArrayList<ArtistViewStat>(stats);
        Collections.sort(sortedStats);
        stats.clear();

        //now add the top x to the searchable array
        int max = numberToGet;
        if(sortedStats.size() < max){
            max = sortedStats.size();
        }
        for (int i = 0; i < max; i++) {
            stats.add(sortedStats.get(i));
        }

        //now we have the top x artists, but not necessarily x, so add on some random ones if we need to
        int i = 0;
        // Unviewed artists fill the remaining places in random order, each with zero views, so
        // after the final sort they follow all viewed ones.
        Collections.shuffle(artists);
        while(stats.size() < numberToGet && i < artists.size()){
            Party potentialToAdd = artists.get(i++);
            //now check if it's already in the list
            boolean found = false;
            for (ArtistViewStat avstat : stats) {
                if(avstat.artist.getUid().equals(potentialToAdd.getUid())){
                    found = true;
                    break;
                }
            }
            if(!found){
                //perfect! add it to the list
                ArtistViewStat newStat = new ArtistViewStat(potentialToAdd);
                stats.add(newStat);
            }
        }

        //add them back to the array that we're going to return
        sortedStats = new ArrayList<ArtistViewStat>(stats);
        Collections.sort(sortedStats);

        return sortedStats;
    }

    // synchronized serialises calls only within this service instance, so duplicate rows for the
    // same day are still handled below.
    public synchronized void incrementArtistViews(final Integer artistUid) throws ApplicationException {
        // if we have no decent transaction isolation, then these could be added multiple times.

        //find out if a view exists yet for today for the given artist
        List<ArtistView> avs = hibernateTemplate.find("from ArtistView av where av.party.uid = ? and av.day = current_date()", artistUid);
        if(avs.isEmpty()){
            //doesn't exist, so create it
            Party artist = new Party();
            artist.setUid(artistUid);
            ArtistView av = new ArtistView(artist, new Date(), 1);
            hibernateTemplate.save(av);
        }
        else {
            // Duplicate rows for the day are folded into the first one before counting: rows of 3
            // and 2 views become 5, the second is deleted, and this view makes 6.
            if(avs.size() != 1){
                // ok, so we managed to get more than one created. add them all up
                // and delete all but the first of them
                List<ArtistView> toDelete = new ArrayList<ArtistView>();
                ArtistView fv = avs.get(0);
                for (int i = 1; i < avs.size(); i++) {
                    ArtistView av = avs.get(i);
                    fv.setNumberOfViews(fv.getNumberOfViews() + av.getNumberOfViews());
                    toDelete.add(av);
                }
                for (ArtistView av : toDelete) {
                    hibernateTemplate.delete(av);
                }
            }

            ArtistView av = avs.get(0);
            av.setNumberOfViews(av.getNumberOfViews()+1);
        }
    }

    public void cleanArtistViews() throws ApplicationException{
        hibernateTemplate.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The cutoff is now minus VIEW_STATS_PERIOD; rows with an earlier day are removed
                // by plain SQL outside the session's entity tracking.
                Date date = new Date(System.currentTimeMillis() - VIEW_STATS_PERIOD);
                SQLQuery q= session.createSQLQuery("delete from artist_view where day < ?");
                q.setParameter(0, date);
                q.executeUpdate();
                return null;
            }
        });
    }
}
