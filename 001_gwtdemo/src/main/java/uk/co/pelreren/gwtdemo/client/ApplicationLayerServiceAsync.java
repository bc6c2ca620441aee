/*
 * Callback form of ApplicationLayerService, for which GWT's RPC mechanism generates a client
 * proxy. Each method has the same name and leading parameters as its synchronous partner, adds a
 * final AsyncCallback and returns void. The call returns at once, and the result or the
 * ApplicationException arrives later in onSuccess or onFailure. GWT checks this pairing, so
 * adding, removing or changing a method in either interface needs the same change in the other.
 */
package uk.co.pelreren.gwtdemo.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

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

public interface ApplicationLayerServiceAsync
{
    void getFeaturedDesigns(AsyncCallback<List<Design>> async);

    void getNewestDesigns(AsyncCallback<List<Design>> async);
    
    /**
     * The callback receives the whole basket after the item is added, not just the added item.
     */
    void addToBasket(BasketItem item, AsyncCallback<List<BasketItem>> async);
    
    void getBasket(AsyncCallback<List<BasketItem>> async);
    
    void emptyBasket(AsyncCallback<List<BasketItem>> async);
    
    /**
     * The callback gets the Integer order id only after the server has finished creating the
     * order, so any code that needs the id must run inside the callback.
     */
    void createOrder(String paypalResultToken, String packageDimensions, AsyncCallback<Integer> async);

    void getSessionInfo(AsyncCallback<SessionInfo> async);

    void getPaypalConfig(Integer paypalConfigSelection, AsyncCallback<PaypalConfig> async);

    void getDesigns(boolean approvedOnly, AsyncCallback<List<Design>> async);

    void getDesignsForArtist(Integer artistId, AsyncCallback<List<Design>> async);

    void getDesignsAdmin(String designTextQueryForAdmin, AsyncCallback<List<Design>> async);
    void getDesignsAdminLight(AsyncCallback<List<Design>> async);

    void getDesign(Integer designId, AsyncCallback<Design> async);

    void getArtistsAdmin(String filter, AsyncCallback<List<Artist>> async);

    void search(String searchTerm, AsyncCallback<SearchResults> async);

    void saveOrUpdateDesign(Design d, AsyncCallback<Integer> async);

    void saveOrUpdateArtist(Artist a, AsyncCallback<Integer> async);

    void getArtistViewCloud(AsyncCallback<List<Artist>> async);

    void getPendingSalesOrders(AsyncCallback<List<SalesOrder>> async);
    void getDiscardedSalesOrders(AsyncCallback<List<SalesOrder>> async);
    void getProblemSalesOrders(AsyncCallback<List<SalesOrder>> async);
    /**
     * The parameter is named differently from the synchronous method's, which is allowed because
     * the pairing is matched by method name and parameter types, not by parameter names.
     */
    void searchSalesOrders(String searchTerm, AsyncCallback<List<SalesOrder>> async);

    void getCustomerSalesOrders(AsyncCallback<List<SalesOrder>> async);

    void getSalesOrder(String orderId, AsyncCallback<SalesOrder> async);

    void registerCustomerOrArtist(User u, String password, String confirmPassword, boolean userWantsToBeAnArtist, String screenName, AsyncCallback<Integer> async);

    /**
     * Void callbacks receive null on success, so onSuccess here only signals that the call
     * completed.
     */
    void rateDesign(Design d, Integer rating, AsyncCallback<Void> async);

    void updateOrderStatus(OrderState state, int orderId, String shopNotes, AsyncCallback<Void> async);

    void updatePaymentStatus(OrderState state, int orderId, String externalPaymentId, String shopNotes, AsyncCallback<Void> async);

    void addShopNotes(int orderId, String shopNotes, AsyncCallback<Void> async);

    void markOrderAsNotNeedingAttention(int orderId, String notes, AsyncCallback<Void> async);

    void markOrderAsNeedingAttention(Integer orderId, String message, AsyncCallback<Void> async);

    void getAllComments(Integer designId, AsyncCallback<List<DesignComment>> async);
    void getComments(Integer designId, AsyncCallback<List<DesignComment>> async);

    void addDesignComment(DesignComment dc, AsyncCallback<Integer> async);
    void approveDesignComment(DesignComment designComment, AsyncCallback<Void> async);
    void rejectDesignComment(DesignComment designComment, AsyncCallback<Void> async);

    void getDesignsPendingModeration(AsyncCallback<List<Design>> async);

    void getLoggedInArtist(AsyncCallback<Artist> artistAsyncCallback);

    void updateCustomer(User user, String passwordInput, AsyncCallback<Integer> integerAsyncCallback);

    void updateArtistProfile(Artist artist, AsyncCallback<Integer> async);
}
