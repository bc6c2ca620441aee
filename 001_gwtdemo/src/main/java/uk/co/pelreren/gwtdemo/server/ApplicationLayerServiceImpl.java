/*
 * Server side of the GWT RPC interface. Each remote method forwards to OrchestrationService, which
 * does the work, and most also pass the current HTTP request so the service can use the caller's
 * session. The service field is filled in by DependencyResolver during construction, and every
 * call relies on that having succeeded. Registration is the one method with logic of its own: it
 * checks a captcha tied to the session id before delegating. Failures whose cause is a
 * SecurityException are answered with HTTP 401 instead of the default failure handling.
 */
package uk.co.pelreren.gwtdemo.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.octo.captcha.service.CaptchaServiceException;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.client.ApplicationLayerService;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.client.to.PaypalConfig;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.to.SearchResults;
import uk.co.pelreren.gwtdemo.client.to.SessionInfo;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.server.captcha.CaptchaServiceSingleton;
import uk.co.pelreren.gwtdemo.server.util.DependencyResolver;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;

public class ApplicationLayerServiceImpl extends RemoteServiceServlet implements
		ApplicationLayerService {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so all requests share one logger.
	 */
	private static final Logger log = LogHelper.getLog();
	
	/**
	 * Filled in by DependencyResolver.resolve in the constructor; every RPC method below
	 * dereferences it.
	 */
	@Autowired
	private OrchestrationService orchestrationService;
	
	public ApplicationLayerServiceImpl() {
		super();
		try {			
			// Resolution happens at construction, so the field is ready before the first call
			// arrives. Any failure is logged and rethrown unchecked, so the servlet fails to
			// construct rather than running without the service.
			DependencyResolver.resolve(this);
		}
		catch(Exception e){
			String msg = "failed to instantiate app layer";
			log.error(msg, e);
			throw new RuntimeException(msg, e);
		}
	}
	
	@Override
	public List<Design> getFeaturedDesigns() throws ApplicationException {
		// getThreadLocalRequest returns the request of the RPC call currently being served on this
		// thread. It is only valid inside these methods, so it is passed on per call rather than
		// stored.
		return orchestrationService.getFeaturedDesigns(getThreadLocalRequest());
	}
	
	@Override
	public List<Design> getNewestDesigns() throws ApplicationException {
		return orchestrationService.getNewestDesigns(getThreadLocalRequest());
	}
	
	@Override
	public List<BasketItem> addToBasket(final BasketItem basketItem)
			throws ApplicationException {
		return orchestrationService.addToBasket(basketItem, getThreadLocalRequest());
	}

	@Override
	public List<BasketItem> getBasket() throws ApplicationException {
		return orchestrationService.getBasket(getThreadLocalRequest());
	}

	@Override
	public List<BasketItem> emptyBasket() throws ApplicationException {
		return orchestrationService.emptyBasket(getThreadLocalRequest());
	}

	@Override
	public Integer createOrder(final String email, String name) throws ApplicationException {
		return orchestrationService.createOrder(getThreadLocalRequest(), email, name);
	}

	@Override
	public SessionInfo getSessionInfo() throws ApplicationException {
		return orchestrationService.getSessionInfo(getThreadLocalRequest());
	}

	@Override
	public PaypalConfig getPaypalConfig(Integer soUid) throws ApplicationException {
		return orchestrationService.getPaypalConfig(soUid, getThreadLocalRequest());
	}
	
	@Override
	public List<Design> getDesigns(boolean getAllContent) throws ApplicationException{
		return orchestrationService.getDesigns(getAllContent, getThreadLocalRequest());
	}

	@Override
	public List<Design> getDesignsForArtist(Integer artistUid) throws ApplicationException{
		return orchestrationService.getDesignsForArtist(artistUid, getThreadLocalRequest());
	}
	
	@Override
	public List<Design> getDesignsAdmin(String filter) throws ApplicationException{
		// This overload takes a filter string and no request, unlike getDesigns above.
		return orchestrationService.getDesigns(filter);
	}

	@Override
	public List<Design> getDesignsAdminLight() throws ApplicationException {
		return orchestrationService.getAllDesigns(getThreadLocalRequest());
	}

	@Override
	public Design getDesign(Integer designID) throws ApplicationException {
		return orchestrationService.getDesign(designID, getThreadLocalRequest());
	}

	@Override
	public List<Artist> getArtistsAdmin(String filter) throws ApplicationException {
		return orchestrationService.getArtists(filter);
	}

	@Override
	public SearchResults search(String searchExpression) throws ApplicationException {
		return orchestrationService.search(searchExpression, getThreadLocalRequest());
	}

	@Override
	public Integer saveOrUpdateDesign(Design design) throws ApplicationException {
		return orchestrationService.saveOrUpdateDesign(design, getThreadLocalRequest());
	}

	@Override
	public Integer saveOrUpdateArtist(Artist artist) throws ApplicationException {
		return orchestrationService.updateArtist(artist);
	}

	@Override
	public List<Artist> getArtistViewCloud() throws ApplicationException {
		return orchestrationService.getArtistViewCloud(getThreadLocalRequest());
	}

	@Override
	public List<SalesOrder> getPendingSalesOrders() throws ApplicationException {
		return orchestrationService.getPendingSalesOrders();
	}
	
	@Override
	public List<SalesOrder> getDiscardedSalesOrders() throws ApplicationException {
		return orchestrationService.getDiscardedSalesOrders();
	}

	@Override
	public List<SalesOrder> getProblemSalesOrders() throws ApplicationException {
		return orchestrationService.getProblemSalesOrders();
	}
	
	@Override
	public List<SalesOrder> searchSalesOrders(String search) throws ApplicationException {
		return orchestrationService.searchSalesOrders(search);
	}
	
	@Override
	public List<SalesOrder> getCustomerSalesOrders() throws ApplicationException {
		return orchestrationService.getCustomerSalesOrders(getThreadLocalRequest());
	}

	@Override
	public SalesOrder getSalesOrder(String uid) throws ApplicationException {
		return orchestrationService.getSalesOrder(uid, getThreadLocalRequest());
	}

	@Override
    public Integer registerCustomerOrArtist(User user, String password, String captcha, boolean alsoArtist, String artistsDescription)
			throws ApplicationException {
		// Starts false, so any path that does not validate, including the exception path below,
		// ends in rejection.
		boolean captchaPassed = false;
		try{
			// use a captcha to prevent automatic registration
        	final String captchaId = getThreadLocalRequest().getSession().getId();
        	captcha=captcha.toUpperCase();//because this is what we created
        	// The stored captcha is looked up by session id, so the answer must come from the same
        	// session that was shown the image; a new session has a new id and fails.
        	captchaPassed = CaptchaServiceSingleton.getInstance().validateResponseForID(captchaId, captcha);
        }
        catch (CaptchaServiceException e){
        	//todo probably wasn't a captcha sent - log it for possible infiltration?
            log.warn("failed to validate captcha", e);
        }
		// Only a passed captcha reaches the service. Otherwise the client receives
		// ApplicationException APPSE001, which carries a message meant for the user.
		if(captchaPassed){
			return orchestrationService.registerCustomerOrArtist(user, password, alsoArtist, artistsDescription, getThreadLocalRequest());
		}
		else {
			throw new ApplicationException("APPSE001", "captcha failed", "Your text didn't match that of the image. Please try again.");
		}
	}

	@Override
	public void rateDesign(Design design, Integer ratingGiven) throws ApplicationException {
		// Only the design's uid is sent on; no other field of the Design is read here.
		orchestrationService.rateDesign(design.getUid(), getThreadLocalRequest(), ratingGiven);
		
	}

	@Override
	public void updateOrderStatus(OrderState requiredState, int soUid, String notes) throws ApplicationException {
		orchestrationService.updateOrderStatus(getThreadLocalRequest(), requiredState, soUid, notes);
	}

	@Override
	public void updatePaymentStatus(OrderState requiredState, int soUid, String extraNotes, String txnId)
			throws ApplicationException {
		orchestrationService.updatePaymentStatus(getThreadLocalRequest(), requiredState, soUid, extraNotes, txnId);
	}

	@Override
	public void addShopNotes(int soUid, String notes)
			throws ApplicationException {
		orchestrationService.addShopNotes(getThreadLocalRequest(), soUid, notes);		
	}

	@Override
	public void markOrderAsNotNeedingAttention(int soUid, String notes) throws ApplicationException {
		orchestrationService.markOrderAsNotNeedingAttention(getThreadLocalRequest(), soUid, notes);
	}

	@Override
	public void markOrderAsNeedingAttention(Integer orderNum, String msg) throws ApplicationException {
		orchestrationService.markOrderAsNeedingAttention(getThreadLocalRequest(), orderNum, msg);
	}

    @Override
    public List<DesignComment> getAllComments(final Integer designUid) throws ApplicationException {
        return orchestrationService.getAllComments(getThreadLocalRequest(), designUid);
    }
    
    @Override
    public List<DesignComment> getComments(final Integer designUid) throws ApplicationException {
        return orchestrationService.getComments(getThreadLocalRequest(), designUid);
    }

    @Override
    public Integer addDesignComment(final DesignComment dc) throws ApplicationException {
        return orchestrationService.addDesignComment(getThreadLocalRequest(), dc);
    }

    @Override
    public void approveDesignComment(final DesignComment dc) throws ApplicationException {
        orchestrationService.approveDesignComment(getThreadLocalRequest(), dc);
    }

    @Override
    public void rejectDesignComment(final DesignComment dc) throws ApplicationException {
        orchestrationService.rejectDesignComment(getThreadLocalRequest(), dc);
        
    }

    @Override
    public List<Design> getDesignsPendingModeration() throws ApplicationException {
        return orchestrationService.getDesignsPendingModeration(getThreadLocalRequest());
    }

    @Override
    public Artist getLoggedInArtist() throws ApplicationException {
        return orchestrationService.getLoggedInArtist(getThreadLocalRequest());
    }

    @Override
    public Integer updateCustomer(User user, String newPassword) throws ApplicationException {
        return orchestrationService.updateCustomer(user, newPassword, getThreadLocalRequest());
    }

    @Override
    public Integer updateArtistProfile(Artist artist) throws ApplicationException {
        return orchestrationService.updateArtistProfile(artist, getThreadLocalRequest());
    }

    /**
     * override default, to let the client know that they weren't allowed to do something, because of authentication and/or
     * authorisation.
     */
    @Override
    protected void doUnexpectedFailure(final Throwable e){
        // Only the immediate cause is checked. A SecurityException thrown directly as e, or nested
        // deeper than one level, gets the default handling.
        if(e.getCause() != null && e.getCause() instanceof SecurityException){
            try{
                // sendError writes the 401 status itself, so the default handler is skipped on
                // this path and the client sees an unauthorized response rather than a generic
                // server error.
                this.getThreadLocalResponse().sendError(HttpServletResponse.SC_UNAUTHORIZED);
            }
            catch (IOException ioe){
                log.warn("failed to send "+HttpServletResponse.SC_UNAUTHORIZED+" response to a SecurityException", ioe);
                // If the 401 cannot be written, the call falls back to the default handling so it
                // still fails visibly.
                super.doUnexpectedFailure(e);
            }
        }
        else {
            super.doUnexpectedFailure(e);
        }
    }
}
