package uk.co.pelreren.gwtdemo.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;
import uk.co.pelreren.gwtdemo.server.util.ServerFormats;

/**
 * Last-resort error reporting: it logs the error and mails it to the emailAdmin address.
 */
@Service("errorService")
@Transactional(propagation = Propagation.REQUIRED, isolation = Isolation.DEFAULT, rollbackFor = ApplicationException.class)
public class ErrorService {

	private static Logger log = LogHelper.getLog();

	@Autowired
	private MailService mailService;
	@Autowired
	private ConfigService configService;

	/**
	 * Represents the last line of defense in a catch-all scenario. Use it
	 * whenever you get an error which cant be processed as usual for some
	 * reason. It logs the error and sends it by email to the admin address.
	 * If sending the email fails, that is logged too.
	 * 
	 * @param appName
	 *            name of the application where the error occurred.
	 * @param description
	 *            details about what caused the error
	 * @param t
	 *            the failed exception, which will be logged using the stack
	 *            trace, so don't include the message as well, in the
	 *            description!
	 * @return the id of the logged error message so you can inform the
	 *         customer, which if they call you, can then be used to locate the
	 *         problem.
	 */
	public String reportError(
			String appName, String description, Throwable t) {
		boolean failedMailSend = false;

		Date now = new Date();
		// The id is the timestamp to the millisecond, so two errors in the same millisecond share
		// an id.
		String uid = ServerFormats.yyyyMMddHHmmssSSS().format(now);

		log.error("An error occurred (UID/timestamp is " + uid
				+ ") in application '" + appName + "'. The error was: "
				+ description, t);

		// Only ApplicationException is caught. A missing emailAdmin or emailsFrom row throws
		// RuntimeException out of this method before the id is returned.
		try {
			String msg = "An error has occurred in '"
					+ appName
					+ "'. The UID/timestamp of the error is "
					+ uid
					+ "<br><br>"
					+ "Please use the logs for this application to find the root cause "
					+ "of the error and provide a "
					+ "suitable solution.<br><br>" + "The description is: "
					+ description + "<br><br>" + "The error was: "
					+ getStackTrace(t, "<br>");
			String addy = configService
					.value(ConfigService.emailAdmin);
			// The stack trace is sent with <br> delimiters because MailService sends the body as
			// HTML.
			mailService.sendMail(addy, "ERROR", msg);
		} catch (ApplicationException e) {
			failedMailSend = true;
			log.error(
					"Failed to send email to report the above error", e);
		}

		if (failedMailSend) {
			// not much more you can do! there is a risk that nobody has been
			// informed...
			log
					.error("\r\n\r\n******************************\r\n"
							+ "* PANIC!                     *\r\n"
							+ "* =======                    *\r\n"
							+ "* (DF29E)                    *\r\n"
							+ "* Failed to log the above    *\r\n"
							+ "* error to both the database *\r\n"
							+ "* and email. No one has been *\r\n"
							+ "* informed!!                 *\r\n"
							+ "******************************\r\n\r\n");
		}

		return uid;
	}

	public static String getStackTrace(Throwable t) {
		return getStackTrace(t, null);
	}

	/**
	 * A null delimiter returns the trace unchanged. Otherwise blank lines are dropped and no
	 * delimiter is added at the end, e.g. "a\r\nb\n" with "<br>" gives "a<br>b".
	 */
	public static String getStackTrace(Throwable t, String delimiter) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		String stackTrace = sw.toString();

		if (delimiter != null) {
			StringBuilder newStackTrace = new StringBuilder();
			StringTokenizer st = new StringTokenizer(stackTrace, "\r\n");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				newStackTrace.append(token);
				if (st.hasMoreTokens())
					newStackTrace.append(delimiter);
			}
			stackTrace = newStackTrace.toString();
		}

		return stackTrace;
	}
}
