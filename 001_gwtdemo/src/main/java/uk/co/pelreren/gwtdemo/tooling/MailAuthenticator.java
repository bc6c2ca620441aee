package uk.co.pelreren.gwtdemo.tooling;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * our authenticator for sending mail to the mail server with
 * authentication.
 */
 class MailAuthenticator extends Authenticator {

    protected PasswordAuthentication myPA = null;

    public MailAuthenticator(String user, String pwd) {
        myPA = new PasswordAuthentication(user, pwd);
    }

    /**
     * Returns the same credentials for every request the mail session makes.
     */
    public PasswordAuthentication getPasswordAuthentication() {
        return myPA;
    }
}
