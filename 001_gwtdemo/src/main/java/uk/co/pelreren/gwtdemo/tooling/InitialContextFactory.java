/*
 * Supplies a JNDI InitialContext backed only by an in-memory table, preset with a JavaMail Session
 * under java:comp/env/mail/Session. Values added with addToEnvironment become names that lookup
 * returns, and any other name raises NameNotFoundException.
 */
package uk.co.pelreren.gwtdemo.tooling;

import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

//just used in the unit testing of services.
public class InitialContextFactory implements javax.naming.spi.InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        InitialContext ic = new InitialContext() {

            @Override
            protected Context getDefaultInitCtx() throws NamingException {
                // Makes the context its own default; lookup answers from the in-memory entries
                // alone.
                return this;
            }

            @Override
            public Object addToEnvironment(String propName, Object propVal) throws NamingException {
                // Stores the value in the inherited environment table, the same table lookup
                // reads; returns null rather than the previous value.
                myProps.put(propName, propVal);
                return null;
            }

            @Override
            public Object lookup(String name) throws NamingException {
                if (myProps.containsKey(name)) {
                    return myProps.get(name);
                }
                throw new NameNotFoundException(name);
            }
        };

        //we need a Session object to do mail
        Properties mailProps = System.getProperties();
        // getProperties returns the live system properties, so these puts change them for the
        // whole JVM, and getDefaultInstance creates the shared default Session on its first call.
        mailProps.put("mail.smtp.host", "localhost");
        mailProps.put("mail.smtp.port", "25");
        Session session = Session.getDefaultInstance(mailProps, new MailAuthenticator("boss", "YOUR_MAIL_PASSWORD"));
        ic.addToEnvironment("java:comp/env/mail/Session", session);
        return ic;
    }
}
