/*
 * Declares the synchronous GWT RPC contract between the browser client and the server, covering
 * design browsing, the basket and order creation, artist and customer accounts, back-office order
 * handling and design comment moderation. Client code does not call it directly; it calls the
 * paired ApplicationLayerServiceAsync, and GWT binds that interface to this one. Every method
 * declares ApplicationException, so a server-side failure reaches the caller as that checked
 * exception, carrying a code and separate user and technical details.
 */
package uk.co.pelreren.gwtdemo.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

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

/**
 * The servlet that implements this interface must be mapped at "services", relative to the GWT
 * module base URL, or calls from the generated client proxy will not reach it.
 */
@RemoteServiceRelativePath("services")
public interface ApplicationLayerService extends RemoteService
{
    List<Design> getFeaturedDesigns() throws ApplicationException;
    
    List<Design> getNewestDesigns() throws ApplicationException;
    
    /**
     * Returns the whole basket after the add, so the client can redraw from the reply without a
     * second call to getBasket.
     */
    List<BasketItem> addToBasket(BasketItem item) throws ApplicationException;
    
    List<BasketItem> getBasket() throws ApplicationException;
    
    /**
     * Also returns the resulting basket list, so the same list handling used for addToBasket and
     * getBasket can process the reply.
     */
    List<BasketItem> emptyBasket() throws ApplicationException;

    /**
     * Builds the order from the PayPal result token and the package dimensions string, and returns
     * the new order's id as an Integer.
     */
    Integer createOrder(String paypalResultToken, String packageDimensions) throws ApplicationException;

    SessionInfo getSessionInfo() throws ApplicationException;

    PaypalConfig getPaypalConfig(Integer paypalConfigSelection) throws ApplicationException;

    List<Design> getDesigns(boolean approvedOnly) throws ApplicationException;

    List<Design> getDesignsForArtist(Integer artistId) throws ApplicationException;

    List<Design> getDesignsAdmin(String designTextQueryForAdmin) throws  ApplicationException;
    List<Design> getDesignsAdminLight() throws  ApplicationException;
    Design getDesign(Integer designId) throws ApplicationException;

    List<Artist> getArtistsAdmin(String filter) throws ApplicationException;

    SearchResults search(String searchTerm) throws ApplicationException;

    Integer saveOrUpdateDesign(Design d) throws ApplicationException;

    Integer saveOrUpdateArtist(Artist a) throws ApplicationException;

    List<Artist> getArtistViewCloud() throws ApplicationException;

    List<SalesOrder> getPendingSalesOrders() throws ApplicationException;
    List<SalesOrder> getDiscardedSalesOrders() throws ApplicationException;
    List<SalesOrder> getProblemSalesOrders() throws ApplicationException;
    List<SalesOrder> searchSalesOrders(String search) throws ApplicationException;

    List<SalesOrder> getCustomerSalesOrders() throws ApplicationException;

    SalesOrder getSalesOrder(String orderId) throws ApplicationException;

    /**
     *
     * @param u
     * @return the id of the created user that was saved and assigned an id in the database
     * @throws ApplicationException
     */
    Integer registerCustomerOrArtist(User u, String password, String confirmPassword, boolean userWantsToBeAnArtist, String screenName) throws ApplicationException;

    void rateDesign(Design d, Integer rating) throws ApplicationException;

    /**
     * The order id is a primitive int, so no null id can be passed; the async form reports only
     * completion, through AsyncCallback<Void>.
     */
    void updateOrderStatus(OrderState state, int orderId, String shopNotes) throws ApplicationException;

    void updatePaymentStatus(OrderState state, int orderId, String externalPaymentId, String shopNotes) throws ApplicationException;

    void addShopNotes(int orderId, String shopNotes) throws ApplicationException;

    void markOrderAsNotNeedingAttention(int orderId, String notes) throws ApplicationException;

    /**
     * This takes a boxed Integer while markOrderAsNotNeedingAttention takes an int, and each form
     * must match its counterpart in the async interface exactly.
     */
    void markOrderAsNeedingAttention(Integer orderId, String message) throws ApplicationException;

    List<DesignComment> getAllComments(Integer designId) throws ApplicationException;

    List<DesignComment> getComments(Integer designId) throws ApplicationException;

    /**
     * The Integer returned here is delivered to async callers as the argument of their
     * AsyncCallback<Integer>.
     */
    Integer addDesignComment(DesignComment dc) throws ApplicationException;

    void approveDesignComment(DesignComment designComment) throws ApplicationException;

    void rejectDesignComment(DesignComment designComment) throws ApplicationException;

    List<Design> getDesignsPendingModeration() throws ApplicationException;

    Artist getLoggedInArtist() throws ApplicationException;

    Integer updateCustomer(User user, String passwordInput) throws ApplicationException;

    Integer updateArtistProfile(Artist artist) throws ApplicationException;
}
