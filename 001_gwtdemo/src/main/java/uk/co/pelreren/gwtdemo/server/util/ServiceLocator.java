/*
 * Gives lazy, process-wide access to a Spring application context loaded from
 * applicationContext.xml on the classpath, and to the service beans looked up in it by name.
 * getInstance builds the context on its first call while holding the class lock, so every getter
 * is reached through that one shared instance.
 */
package uk.co.pelreren.gwtdemo.server.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import uk.co.pelreren.gwtdemo.server.ConfigService;
import uk.co.pelreren.gwtdemo.server.DesignService;
import uk.co.pelreren.gwtdemo.server.ErrorService;
import uk.co.pelreren.gwtdemo.server.MailService;
import uk.co.pelreren.gwtdemo.server.OrchestrationService;
import uk.co.pelreren.gwtdemo.server.PartyService;
import uk.co.pelreren.gwtdemo.server.SalesOrderService;
import uk.co.pelreren.gwtdemo.util.ResourceHelper;

public class ServiceLocator {

	private static ServiceLocator instance = null;
	private ApplicationContext context;
	private ResourceHelper resourceHelper;

	private ServiceLocator() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		resourceHelper = new SpringResourceHelper(context);
	}

	public static synchronized ServiceLocator getInstance() {
		if (instance == null) {
			// If loading the context throws, instance stays null and the next call tries again.
			instance = new ServiceLocator();
		}
		return instance;
	}

	protected Object getBean(String name) {
		// Each call asks the context again, so whether callers share one bean object depends on
		// the bean's scope in the XML; an unknown name makes Spring throw
		// NoSuchBeanDefinitionException.
		return this.context.getBean(name);
	}

	public ResourceHelper getResourceHelper() {
		return resourceHelper;
	}

	public ConfigService getConfigService() {
		// The cast throws ClassCastException if the bean registered under this name is not of the
		// expected type; the getters below work the same way.
		return (ConfigService) this.getBean("configService");
	}

	public DesignService getDesignService() {
		return (DesignService) this.getBean("designService");
	}

	public SalesOrderService getSalesOrderService() {
		return (SalesOrderService) this.getBean("salesOrderService");
	}

	public PartyService getPartyService() {
		return (PartyService) this.getBean("partyService");
	}

	public MailService getMailService() {
		return (MailService) this.getBean("mailService");
	}

	public OrchestrationService getOrchestrationService() {
		return (OrchestrationService) this.getBean("orchestrationService");
	}

	public ErrorService getErrorService() {
		return (ErrorService) this.getBean("errorService");
	}

}
