/*
 * Caches configuration rows, read from the database as Config entities, in a name-to-value map and
 * serves them as strings, ints or booleans. The first lookup triggers reload(), and so does any
 * lookup after a failed load. reload() builds a fresh map under a lock and swaps it in only when
 * the query succeeds, so readers see either the old map or the new one, whole. The public
 * constants are the names the other services pass to value(), intValue() and boolValue(). A name
 * with no row raises a RuntimeException rather than an ApplicationException.
 */
package uk.co.pelreren.gwtdemo.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.po.Config;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;

/**
 * contains all config as key-value, where key is the name and value the value.
 * 
 */
@Service("configService")
@Transactional(propagation = Propagation.REQUIRED, isolation = Isolation.DEFAULT, rollbackFor = ApplicationException.class)
public class ConfigService {

	/**
	 * Each constant is a config row name whose text matches its identifier; a row under that name
	 * must exist before value() asks for it.
	 */
	public final static String paypal_payment_url = "paypal_payment_url";
	public final static String paypal_merchant_email = "paypal_merchant_email";
	public final static String paypal_currency = "paypal_currency";
	public final static String paypalReturnURL = "paypalReturnURL";
	public final static String paypalCancelReturnURL = "paypalCancelReturnURL";
	public final static String paypalIPNURL = "paypalIPNURL";
	public final static String emailsFrom = "emailsFrom";
	public final static String emailOps = "emailOps";
	public final static String emailAdmin = "emailAdmin";
	public final static String emailModerators = "emailModerators";
	public final static String emailOpsOnOrderPlaced = "emailOpsOnOrderPlaced";
	public final static String emailOpsOnSuccessfulPayment = "emailOpsOnSuccessfulPayment";
	public final static String emailOpsOnFailedPayment = "emailOpsOnFailedPayment";
	public final static String emailOpsOnMarkOrderAsNeedingAttention = "emailOpsOnMarkOrderAsNeedingAttention";
	public final static String emailOpsOnOrderPlacement = "emailOpsOnOrderPlacement";
	public final static String registrationForceConfirm = "registrationForceConfirm";
	public final static String emailFooter = "emailFooter";
	public final static String designCommentModerationRequired = "designCommentModerationRequired";
	public final static String designCommentModerationSendEmailToModerator = "designCommentModerationSendEmailToModerator";
	public final static String httpUrl = "httpUrl";
	public final static String httpsUrl = "httpsUrl";
	public final static String siteName = "siteName";

	private static final Logger log = LogHelper.getLog();
	// Spring and Hibernate
	private HibernateTemplate hibernateTemplate;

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
	 * reload() fills a separate map and only then assigns it here, so readers never see a
	 * half-built map; volatile makes the new reference visible to other threads without locking.
	 */
	protected volatile Map<String, String> params = new HashMap<String, String>();
	protected boolean isLoaded = false;

	public String value(final String key) throws ApplicationException {

		// A failed reload leaves isLoaded false, so the next lookup tries the database again
		// instead of serving an empty map.
		if (!isLoaded)
			reload();

		String retVal = params.get(key);

		if (retVal == null) {
			throw new RuntimeException(
					"Missing configuration for parameter name " + key);
		}

		return retVal;
	}

	public int intValue(final String key) throws ApplicationException {

		String temp = value(key);

		if (temp == null) {
			throw new RuntimeException(
					"Missing configuration for parameter name " + key);
		}

		// Parses decimal text: "25" gives 25, and text that is not a whole number throws
		// NumberFormatException.
		return new Integer(temp).intValue();
	}

	public boolean boolValue(final String key) throws ApplicationException {

		String temp = value(key);

		if (temp == null) {
			throw new RuntimeException(
					"Missing configuration for parameter name " + key);
		}

		// Only "true", in any case, gives true; any other text, such as "yes" or "1", gives false
		// rather than an error.
		return new Boolean(temp).booleanValue();
	}

	/** reload the configuration from the database */
	public void reload() throws ApplicationException {

		// Runs one reload at a time; value() does not take this lock, so lookups keep using the
		// previous map meanwhile.
		synchronized (this) {
			log.info("Reloading the configuration...");

			isLoaded = Boolean.FALSE;

			// ....fill a new Cache, readers keep the old one until it is complete..
			Map<String, String> loaded = new HashMap<String, String>();

			try {
				List<Config> configs = hibernateTemplate
						.find("from Config c");
				for (Config c : configs)
					loaded.put(c.getName(), c.getVal());
				params = loaded;
				isLoaded = Boolean.TRUE;
			} catch (Exception e) {
				log.error("failed to load config from database", e);
				throw new ApplicationException("CFGS001",
						"Failed to load configuration from database",
						"An error occurred. Please try again.");
			}

			log.info("Configuration successfully reloaded.");
		}
	}

	/**
	 * Returns the currently published map itself, so a later reload does not change what the
	 * caller holds; nothing here triggers a load, so it stays empty until the first reload.
	 */
	public Map<String, String> getNames() {
		return this.params;

	}
}
