/*
 * Gives administrators a wizard page that finds one sales order by a typed filter, shows its
 * details and offers actions on it. The constructor builds a fixed outer table with an intro, a
 * wait indicator, the filter box and an empty orderArea. Text typed into the filter box goes to
 * the controller. The outcome is reported back to the box through setSalesOrder or
 * setSalesOrderFailed, and setSalesOrder rebuilds orderArea from the controller's model. Buttons
 * and dialogs in that grid hand each edit to a controller method. The current order lives in the
 * controller's model, not in this page.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

import uk.co.pelreren.gwtdemo.client.generic.widgets.AbstractInputDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.AsyncFilterBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.images.Images;
import uk.co.pelreren.gwtdemo.client.order_detail.core.IOrderAdminDetail;
import uk.co.pelreren.gwtdemo.client.order_detail.core.OrderAdminDetailController;
import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.to.SalesOrderItem;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.util.StringUtil;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.LongCommentInputDialog;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class OrderAdminDetail extends WizardPage implements IOrderAdminDetail {

    /**
     * Owns the model that holds the order on display, and receives every edit made from the
     * buttons and dialogs below.
     */
    private OrderAdminDetailController controller;

    /**
     * Inner grid for the current order. Its rows are cleared and rebuilt on each setSalesOrder.
     */
    private FlexTable orderArea;
    /**
     * Search box whose typed filter goes to the controller. Its match count is reported through
     * serverCallComplete from setSalesOrder and setSalesOrderFailed.
     */
    private AsyncFilterBox fb;

    public OrderAdminDetail(AppWizard wizard) {
        super(wizard);

        // Created before the widgets so that the filter box callback and the click handlers always
        // have a controller to delegate to.
        controller = new OrderAdminDetailController(this, wizard);

        FlexTable table = UIFactory.createFlexTable();
        table.setCellSpacing(0);
        table.setCellPadding(0);
        table.setBorderWidth(1);
        
        // Row and column cursor. After each row, r advances and c resets to 0.
        int r = 0, c = 0;
        
        String s = "<h2>Sales Order</h2>";
        s += "Administrators can view sales order details.";
        s += "<br><br>Update payment status or picking status as required.";
        HTML l = UIFactory.createHTML(s);
        table.setWidget(r, c, l);
        // Spans both columns so the intro sits above the label/value pairs.
        table.getFlexCellFormatter().setColSpan(r, c, 2);
        r++;c=0;

        // Wait indicator taken from the page base, placed above the filter box.
        HorizontalPanel wait = createWait();
        table.setWidget(r, c, wait);
        table.getFlexCellFormatter().setColSpan(r, c, 2);
        r++;c=0;

        // The labels, character and two numbers are settings whose meaning the AsyncFilterBox
        // widget defines. Only doServerCall is overridden, and it just forwards the filter text.
        fb = new AsyncFilterBox("Filter", "Enter the sales order to find", "matches: ", "clear", "info", 'f', 200, 500){
            @Override
            protected void doServerCall(String filter){
                controller.setSalesOrder(filter);
            }
        };
        table.setWidget(r, c, fb);
        r++;c=0;
        
        // Starts empty. It is filled only when setSalesOrder runs.
        orderArea = UIFactory.createFlexTable();
        orderArea.setBorderWidth(1);
        orderArea.setCellPadding(0);
        orderArea.setCellSpacing(5);
        table.setWidget(r, c, orderArea);
        r++;c=0;

        // Makes the outer table the root widget of this page.
        initWidget(table);
    }

    /**
     * Reports zero matches without clearing orderArea, so any order shown earlier stays on screen.
     */
    public void setSalesOrderFailed(){
        fb.serverCallComplete(0);
    }

    /**
     * Rebuilds the whole detail grid from the model as label/value rows in a fixed order. The
     * email and picked-by rows appear only in some cases. Every click handler captures the final
     * so, so it acts on the order that was current when the grid was built.
     */
    public void setSalesOrder(){
        // Reports one match when the model holds an order, otherwise 0, as setSalesOrderFailed does.
        fb.serverCallComplete(controller.getModel().getSalesOrder() != null ? 1 : 0);
        // Needed because r restarts at 0. Without it, rows left over from a longer earlier order
        // would stay below the new ones.
        orderArea.removeAllRows();
        int r = 0, c = 0;
        // Read once and captured by the handlers below. A null order leads to the "No order
        // found." branch.
        final SalesOrder so = controller.getModel().getSalesOrder();
        if(so != null){
            HTML html = UIFactory.createHTML("Order ID");
            html.setStyleName("bigBoldText");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            html = UIFactory.createHTML(String.valueOf(so.getUid()));
            html.setStyleName("bigBoldText");
            orderArea.setWidget(r, c, html);
            r++;c=0;

            HorizontalPanel hp = UIFactory.createHorizontalPanel();
            // One button whose label, and later its action, depend on the needsAttention flag at
            // build time.
            final Button change = UIFactory.createButton("");
            if(so.isNeedsAttention()){
                hp.add(Images.images.needsAttention().createImage());
                html = UIFactory.createHTML("Needs Special Attention - see history below");
                html.setStyleName("generalError");
                hp.add(html);
                change.setText("Acknowledge attention given...");
            }else{
                change.setText("Mark as needing attention...");
            }
            hp.add(change);
            change.addClickHandler(new ClickHandler(){
                public void onClick(ClickEvent event){
                    final LongCommentInputDialog lcid = new LongCommentInputDialog("Notes", "Please enter the details:", "Details may not be empty!", new AbstractInputDialog.Callback<String>(){
                        public void onOK(String notes){
                            // Checks the flag on the captured order, so the action matches the
                            // label the button showed when it was clicked.
                            if(so.isNeedsAttention()){
                                controller.markOrderAsNotNeedingAttention(notes);
                            }else{
                                controller.markOrderAsNeedingAttention(notes);
                            }
                        }

                        @Override
                        public void onCancel(){
                        }
                    });
                    lcid.center();
                }
            });
            orderArea.setWidget(r, c, hp);
            orderArea.getFlexCellFormatter().setColSpan(r, c, 2);
            r++;c=0;

            html = UIFactory.createHTML("Customer");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // Each customer field is HTML-escaped because createHTML renders markup. Only the br
            // tags between the fields are meant as markup.
            html = UIFactory.createHTML(escape(String.valueOf(so.getCustomer().getUid())) + "<br>" + escape(so.getCustomer().getFullName()) + "<br>" + escape(so.getCustomer().getEmail()));
            orderArea.setWidget(r, c, html);
            r++;c=0;
            
            if(!so.getCustomer().getEmail().trim().equalsIgnoreCase(so.getEmail())){
                html = UIFactory.createHTML("Email for<br>this order");
                orderArea.setWidget(r, c, html);
                orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
                c++;
                html = UIFactory.createHTML(escape(so.getEmail()));
                orderArea.setWidget(r, c, html);
                r++;c=0;
            }

            html = UIFactory.createHTML("Payment Type");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // escape passes null through, so the StringUtil helper receives null, not an escaped
            // string, when a value is missing.
            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escape(so.getPaymentType())));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Delivery Total");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // Formatted with the shared NF_0_00 number format, as the other money values on this
            // page are.
            html = UIFactory.createHTML(ClientFormats.NF_0_00.format(so.getDeliveryTotal()));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Delivery Description");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escape(so.getDeliveryDescription())));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Payment Details");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escape(so.getPaymentDetails())));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Payment Status");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // Inserted as HTML without escaping, because the model already supplies markup. It is
            // styled as an error whenever a payment-failed timestamp is set.
            String s = so.getPaymentStatusHTML();
            html = UIFactory.createHTML(s);
            if(so.getStatusPaymentFailed() != null){
                html.setStyleName("generalError");
            }
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Update Payment Status");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            hp = UIFactory.createHorizontalPanel();
            // Offers one button for each state that OrderState.getNext allows after the current
            // payment state. An empty array leaves an empty panel.
            OrderState oss[] = OrderState.getNext(OrderState.getPaymentState(so));
            // osf is final per iteration, so each button's dialog submits its own target state.
            for(final OrderState osf : oss){
                Button button = UIFactory.createButton(osf.getName());
                button.addClickHandler(new ClickHandler(){
                    public void onClick(ClickEvent event){
                        final PaymentStatusChangedInputDialog pscid = new PaymentStatusChangedInputDialog(new AbstractInputDialog.Callback<PaymentStatusChangedInputDialog.Result>(){
                            public void onOK(PaymentStatusChangedInputDialog.Result result){
                                // Passes the target state together with the comment and
                                // transaction id collected by the dialog.
                                controller.updatePaymentStatus(osf, result.comment, result.txnId);
                            }

                            @Override
                            public void onCancel(){
                            }
                        });
                        pscid.center();
                    }
                });
                hp.add(button);
            }
            orderArea.setWidget(r, c, hp);
            r++;c=0;

            html = UIFactory.createHTML("Order Status");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // Adds one line for each status timestamp that is set, always in this fixed order. If
            // none is set, the cell is empty.
            s = "";
            if(so.getStatusOrderCreated() != null){
                s+="Created: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusOrderCreated()) + "<br>";
            }
            if(so.getStatusOrderPlaced() != null){
                s+="Placed: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusOrderPlaced()) + "<br>";
            }
            if(so.getStatusAwaitingPicking() != null){
                s+="Awaiting Picking: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusAwaitingPicking()) + "<br>";
            }
            if(so.getStatusStartedPicking() != null){
                s+="Started Picking: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusStartedPicking()) + "<br>";
            }
            if(so.getStatusFinishedPicking() != null){
                s+="Finished Picking: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusFinishedPicking()) + "<br>";
            }
            if(so.getStatusReadyForDispatch() != null){
                s+="Ready for Dispatch: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusReadyForDispatch()) + "<br>";
            }
            if(so.getStatusDispatched() != null){
                s+="Dispatched: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusDispatched()) + "<br>";
            }
            if(so.getStatusDelivered() != null){
                s+="Delivered: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusDelivered()) + "<br>";
            }
            if(so.getStatusCancelled() != null){
                // Cancelled is bolded so it stands out among the progress steps.
                s+="<b>Cancelled: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusCancelled()) + "</b><br>";
            }
            html = UIFactory.createHTML(s);
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Update Order Status");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            hp = UIFactory.createHorizontalPanel();
            // Uses the same getNext lookup as the payment buttons, but starts from the order
            // state.
            OrderState nextStates[] = OrderState.getNext(OrderState.getOrderState(so));
            for(final OrderState osf : nextStates){
                Button button = UIFactory.createButton(osf.getName());
                button.addClickHandler(new ClickHandler(){
                    public void onClick(ClickEvent event){
                        // cancelling requires a reason; other transitions are applied directly
                        if(osf.equals(OrderState.CANCELLED)){
                            // Cancelling asks for notes first, and the controller is called only
                            // on OK. Cancel does nothing.
                            final LongCommentInputDialog lcid = new LongCommentInputDialog("Cancellation Details", "Please enter the details of the cancellation:", "Cancellation details may not be empty!", new AbstractInputDialog.Callback<String>(){
                                public void onOK(String notes){
                                    controller.updateOrderStatus(osf, notes);
                                }

                                @Override
                                public void onCancel(){
                                }
                            });
                            lcid.center();
                        }else{
                            // Other transitions are applied at once with no notes.
                            controller.updateOrderStatus(osf, null);
                        }
                    }
                });
                hp.add(button);
            }
            orderArea.setWidget(r, c, hp);
            r++;c=0;

            html = UIFactory.createHTML("Transaction ID<br><small>(from payment system)</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // The payment-system values are escaped the same way as the other free-text fields.
            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escape(so.getTxnId())));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Currency<br><small>(from payment system)</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escape(so.getPpMcCurrency())));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Tax Cost<br><small>(from payment system)</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // Tax is taken as given by the payment system, not computed here.
            html = UIFactory.createHTML(ClientFormats.NF_0_00.format(so.getTaxCost()));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Grand Total<br><small>incl. delivery,<br>discounts, etc.</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            html = UIFactory.createHTML(ClientFormats.NF_0_00.format(so.getTotal()));
            orderArea.setWidget(r, c, html);
            r++;c=0;

            html = UIFactory.createHTML("Customers notes / wishes<br><small>This is extra information which<br>the customer supplied at the time<br>that they placed the order.</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            TextArea ta = UIFactory.createTextArea();
            ta.setReadOnly(true);
            // TextArea.setText takes plain text, so customer notes need no escaping. Read-only
            // keeps this page from editing them.
            ta.setText(so.getCustomerNotes());
            ta.setHeight("100px");
            ta.setWidth("600px");
            orderArea.setWidget(r, c, ta);
            r++;c=0;

            html = UIFactory.createHTML("Is gift?");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            html = UIFactory.createHTML(String.valueOf(so.isIsGift()));
            // A gift order is highlighted with the error style so it is not missed.
            if(so.isIsGift()){
                html.setStyleName("generalError");
            }
            orderArea.setWidget(r, c, html);
            r++;c=0;

            // Appears only once someone is recorded as picking the order.
            if(so.getPickedBy() != null){
                html = UIFactory.createHTML("Picked by");
                orderArea.setWidget(r, c, html);
                orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
                c++;
                html = UIFactory.createHTML(escape(so.getPickedBy().getDescription()));
                orderArea.setWidget(r, c, html);
                r++;c=0;
            }

            VerticalPanel vp = UIFactory.createVerticalPanel();
            html = UIFactory.createHTML("History / Info</a><br><small>This is information about the<br>order, for example changes which<br>have occurred.</small>");
            vp.add(html);
            Button addNotesButton = UIFactory.createButton("Add notes...");
            // Adds free-text notes through the controller. The dialog's own message states empty
            // details are refused.
            addNotesButton.addClickHandler(new ClickHandler(){
                public void onClick(ClickEvent event){
                    final LongCommentInputDialog lcid = new LongCommentInputDialog("Notes", "Please enter the details:", "Details may not be empty!", new AbstractInputDialog.Callback<String>(){
                        public void onOK(String notes){
                            controller.addShopNotes(notes);
                        }

                        @Override
                        public void onCancel(){
                        }
                    });
                    lcid.center();
                }
            });
            vp.add(addNotesButton);
            orderArea.setWidget(r, c, vp);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            ta = UIFactory.createTextArea();
            ta.setReadOnly(true);
            // Shop notes are read-only here. Notes are added only through the button beside them.
            ta.setText(so.getShopNotes());
            ta.setHeight("200px");
            ta.setWidth("600px");
            orderArea.setWidget(r, c, ta);
            r++;c=0;

            html = UIFactory.createHTML("Items Ordered<br><small>Click the link in the table<br>to view the design</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;
            // The items get their own nested table in the value column, filled by
            // fillInOrderItems.
            FlexTable soiArea = UIFactory.createFlexTable();
            fillInOrderItems(so, soiArea);
            orderArea.setWidget(r, c, soiArea);

        }else{
            HTML html = UIFactory.createHTML("No order found.");
            orderArea.setWidget(r, c, html);
        }
    }

    /**
     * Writes a six-column header row at row 0, then one row per order item. Each row has a design
     * image and link, quantity, unit price, extra delivery charge, discount and hi-res links. Row
     * styles alternate by row index.
     */
    private void fillInOrderItems(final SalesOrder so, FlexTable table) {
        int r2 = 0, c2 = 0;
        HTML l = UIFactory.createHTML("Design");
        table.setWidget(r2, c2, l);
        c2++;
        l = UIFactory.createHTML("Quantity");
        table.setWidget(r2, c2, l);
        c2++;
        l = UIFactory.createHTML("Unit Price");
        table.setWidget(r2, c2, l);
        c2++;
        l = UIFactory.createHTML("Additional<br>Delivery<br>Charge");
        table.setWidget(r2, c2, l);
        c2++;
        l = UIFactory.createHTML("Special<br>Offer<br>Discount");
        table.setWidget(r2, c2, l);
        c2++;
        l = UIFactory.createHTML("HiRes Image");
        table.setWidget(r2, c2, l);
        c2++;
        table.getRowFormatter().setStyleName(r2, "listHeader");
        r2++;c2=0;

        // An order with no items leaves only the header row.
        for(final SalesOrderItem soi : so.getSalesOrderItems()){
            HorizontalPanel hp = UIFactory.createHorizontalPanel();
            Image img = UIFactory.createImage(soi.getDesign().getUrl());
            img.setSize("40px", "40px");
            // The thumbnail and the id/name link both open the same design admin page through the
            // wizard.
            img.addClickHandler(new ClickHandler(){
                public void onClick(ClickEvent event){
                    getWizard().showDesignAdminPage(soi.getDesign());
                }
            });
            hp.add(img);
            // The id and name are escaped because createHTMLLikeHyperlink is given HTML text.
            l = UIFactory.createHTMLLikeHyperlink(escape(String.valueOf(soi.getDesign().getUid())) + ") " + escape(soi.getDesign().getName()));
            l.addClickHandler(new ClickHandler(){
                public void onClick(ClickEvent event){
                    getWizard().showDesignAdminPage(soi.getDesign());
                }
            });
            l.setTitle("Click to view this design");
            hp.add(l);
            table.setWidget(r2, c2, hp);
            c2++;
            l = UIFactory.createHTML(String.valueOf(soi.getQuantity()));
            table.setWidget(r2, c2, l);
            c2++;
            l = UIFactory.createHTML(ClientFormats.NF_0_00.format(soi.getBasePrice()));
            table.setWidget(r2, c2, l);
            c2++;
            l = UIFactory.createHTML(ClientFormats.NF_0_00.format(soi.getAdditionalDeliveryCharge()));
            table.setWidget(r2, c2, l);
            c2++;
            // The discount is shown as a percentage and right-aligned.
            l = UIFactory.createHTML(ClientFormats.NF_0_00.format(soi.getSpecialOfferDiscount()) + "%");
            table.setWidget(r2, c2, l);
            table.getFlexCellFormatter().setHorizontalAlignment(r2, c2, HasHorizontalAlignment.ALIGN_RIGHT);
            c2++;

            hp = UIFactory.createHorizontalPanel();
            l = UIFactory.createHTMLLikeHyperlink("open");
            l.addClickHandler(new ClickHandler(){
                public void onClick(ClickEvent event){
                    String features = "menubar=no, status=no, titlebar=no, toolbar=no";
                    // "open" loads the design's hi-res URL straight into a new window.
                    Window.open(soi.getDesign().getHiresUrl(), "_blank", features);
                }
            });
            hp.add(l);
            l = UIFactory.createHTMLLikeHyperlink("save");
            l.addClickHandler(new ClickHandler(){
                public void onClick(ClickEvent event){
                    String features = "menubar=no, status=no, titlebar=no, toolbar=no";
                    // "save" instead requests the server path getHiResDesign with the design uid.
                    Window.open("/getHiResDesign?uid=" + soi.getDesign().getUid(), "_blank", features);
                }
            });
            hp.add(l);
            table.setWidget(r2, c2, hp);
            table.getFlexCellFormatter().setHorizontalAlignment(r2, c2, HasHorizontalAlignment.ALIGN_RIGHT);
            
            String style = "listRowEvenSelectable";
            // Item rows start at 1, so the first item gets the odd style and the second the even
            // style. For example, r2=1 gives listRowOddSelectable and r2=2 gives
            // listRowEvenSelectable.
            if(r2 % 2 != 0){
                style = "listRowOddSelectable";
            }
            table.getRowFormatter().setStyleName(r2, style);
            
            r2++;c2=0;
        }
    }
    
    /**
     * HTML-escapes text but keeps null as null. Callers can then still tell a missing value from
     * an empty one.
     */
    private static String escape(String text){
        return text == null ? null : SafeHtmlUtils.htmlEscape(text);
    }

    /**
     * Puts the order's uid into the filter box, passing true to setInputText. A null order changes
     * nothing.
     */
    public void showOrder(SalesOrder so){
        if(so != null){
            fb.setInputText(String.valueOf(so.getUid()), true);
        }
    }

	/**
	 * Nothing is refreshed on activation. The grid changes only through setSalesOrder.
	 */
	@Override
	public void activated() {
	}

}
