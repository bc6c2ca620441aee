/*
 * Sends HTML email through Spring's JavaMailSender. Each body is wrapped between a fixed HTML
 * header and a footer taken from configuration, and the sender address also comes from
 * configuration. The three-argument sendMail delegates to the five-argument form with no
 * attachment. A mail failure is logged and then raised as ApplicationException MASE001.
 */
package uk.co.pelreren.gwtdemo.server;

import java.io.File;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;

@Service("mailService")
@Transactional(propagation = Propagation.REQUIRED, isolation = Isolation.DEFAULT, rollbackFor = ApplicationException.class)
public class MailService {

	private static Logger log = LogHelper.getLog();

	@Autowired
	protected JavaMailSender mailSender;
	@Autowired
	protected ConfigService configService;

	public void sendMail(String to, String subject, String message)
			throws ApplicationException {
		sendMail(to, subject, message, null, null);
	}

	public void sendMail(String to, String subject, String message,
			File attachment, String attachmentFilename)
			throws ApplicationException {

		try {
			String header = "<html>" + "\t<head>"
					+ "\t\t<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">"
					+ "\t</head>"
					+ "\t<body class='standardText'>";

			MimeMessage mm = mailSender.createMimeMessage();
			// The true flag builds a multipart message, which addAttachment needs.
			MimeMessageHelper helper = new MimeMessageHelper(mm, true);
			helper.setTo(to);
			String from = configService
					.value(ConfigService.emailsFrom);
			helper.setFrom(from);
			helper.setSubject(subject);
			if (attachment != null)
				helper.addAttachment(attachmentFilename == null ? attachment
						.getName() : attachmentFilename, attachment);
			String footer = configService
					.value(ConfigService.emailFooter);
			// The footer closes the body and html tags that the header opened; the true flag on
			// setText sends the whole thing as HTML.
			footer += "\t</body></html>";
			helper.setText(header + message + "<br><br>" + footer, true);
			mailSender.send(mm);
		} catch (MessagingException e) {
			log.error("failed to send email", e);
			// Only MessagingException is turned into an ApplicationException; a missing config key
			// still escapes as the RuntimeException from value().
			throw new ApplicationException("MASE001",
					"Failed to send email to " + to + ". See cause.",
					"An error occurred. Please try again.");
		}
	}
}
