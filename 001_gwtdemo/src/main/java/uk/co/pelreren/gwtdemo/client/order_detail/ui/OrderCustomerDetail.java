/*
 * Shows one sales order read-only as a page of a wizard. The constructor builds a fixed frame: a
 * heading, a wait indicator and an empty orderArea table. It also creates a controller bound to
 * this view and the wizard. When the page is activated, or showOrder is called, the order's uid is
 * handed to the controller as a string. setSalesOrder clears orderArea and redraws it from the
 * order held in the controller's model. It lays the order out as label/value rows and adds a
 * nested table of items, and clicking any item row opens that item's design on the wizard's design
 * detail page.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TextArea;

import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.order_detail.core.IOrderCustomerDetail;
import uk.co.pelreren.gwtdemo.client.order_detail.core.OrderCustomerDetailController;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.to.SalesOrderItem;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.util.StringUtil;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPageWithListClickHandling;

public class OrderCustomerDetail extends WizardPageWithListClickHandling<SalesOrderItem> implements IOrderCustomerDetail {

    // ================================================================================
    // attributes
    // ================================================================================
    private OrderCustomerDetailController controller;
    /**
     * The only part of the page that is rebuilt; the outer frame stays as the constructor built
     * it.
     */
    private FlexTable orderArea;

    // ================================================================================
    // public methods
    // ================================================================================
    public OrderCustomerDetail(AppWizard wizard) {
        super(wizard);

        // Gets this view and the wizard, so the controller is tied to this page.
        controller = new OrderCustomerDetailController(this, wizard);

        FlexTable table = UIFactory.createFlexTable();
        table.setCellSpacing(5);
        table.setCellPadding(0);
        table.setBorderWidth(0);

        // r and c act as a cursor over the table: a value is placed at (r, c), then r++ with c = 0
        // starts the next row.
        int r = 0;
        int c = 0;

        String s = "<h2>Sales Order</h2>";

        s += "You can view order details here.";

        HTML l = UIFactory.createHTML(s);
        table.setWidget(r, c, l);
        // The intro text spans two columns of the outer table.
        table.getFlexCellFormatter().setColSpan(r, c, 2);

        r++;
        c = 0;

        // The wait indicator comes from the superclass and gets its own row between the heading
        // and the order area.
        HorizontalPanel wait = createWait();
        table.setWidget(r, c, wait);
        table.getFlexCellFormatter().setColSpan(r, c, 2);

        r++;
        c = 0;

        orderArea = UIFactory.createFlexTable();
        orderArea.setBorderWidth(0);
        orderArea.setCellPadding(0);
        orderArea.setCellSpacing(5);
        table.setWidget(r, c, orderArea);

        r++;
        c = 0;

        // Makes the outer table the root widget of this page; orderArea is already inside it, so
        // later redraws only touch orderArea.
        initWidget(table);
    }

    // ================================================================================
    // public methods
    // ================================================================================
    
    /** 
     * update the html to contain the current model, as provided by the server side bean / co-ordinator.
     */
    public void setSalesOrder() {

        // Every call starts from an empty table, so no rows from the last order are left behind,
        // even when this order has fewer rows (for example, no separate email row).
        orderArea.removeAllRows();

        //data areas

        int r = 0;
        int c = 0;

        // Each row from here on puts a label in column 0, aligned top and right, and its value in
        // column 1.
        SalesOrder so = controller.getModel().getSalesOrder();

        // With no order in the model, the table holds just one message cell.
        if (so == null) {

            HTML html = UIFactory.createHTML("No order found.");
            orderArea.setWidget(r, c, html);

        } else {

            HTML html = UIFactory.createHTML("Order ID");
            html.setStyleName("bigBoldText");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            c++;

            html = UIFactory.createHTML(String.valueOf(so.getUid()));
            html.setStyleName("bigBoldText");
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            if (!so.getCustomer().getEmail().trim().equalsIgnoreCase(so.getEmail())) {

                html = UIFactory.createHTML("Email for<br>this order");
                orderArea.setWidget(r, c, html);
                orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
                orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
                c++;

                // Text from the order is escaped because createHTML renders its argument as
                // markup.
                html = UIFactory.createHTML(escapeHtml(so.getEmail()));
                orderArea.setWidget(r, c, html);

                r++;
                c = 0;

            }

            html = UIFactory.createHTML("Payment Type");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            // escapeHtml returns null for null, so a missing value still reaches
            // StringUtil.getHTMLSpaceIfNullOrEmpty unchanged and is replaced there.
            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escapeHtml(so.getPaymentType())));
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Delivery Total");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            html = UIFactory.createHTML(ClientFormats.NF_0_00.format(so.getDeliveryTotal()));
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Delivery Description");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escapeHtml(so.getDeliveryDescription())));
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Payment Details");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escapeHtml(so.getPaymentDetails())));
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Payment Status");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            // The payment status is already HTML from the order and is inserted without escaping.
            // A non-null payment-failed timestamp marks the cell with the generalError style.
            String s = so.getPaymentStatusHTML();

            html = UIFactory.createHTML(s);
            if (so.getStatusPaymentFailed() != null) {
                html.setStyleName("generalError");
            }
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Order Status");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            // One line per status timestamp that is set, in a fixed order, with Cancelled in bold.
            // If only created and placed are set, this gives "Created: …<br>Placed: …<br>". If
            // none are set, the cell is empty.
            s = "";
            if (so.getStatusOrderCreated() != null) {
                s += "Created: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusOrderCreated()) + "<br>";
            }
            if (so.getStatusOrderPlaced() != null) {
                s += "Placed: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusOrderPlaced()) + "<br>";
            }
            if (so.getStatusAwaitingPicking() != null) {
                s += "Awaiting Picking: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusAwaitingPicking()) + "<br>";
            }
            if (so.getStatusStartedPicking() != null) {
                s += "Started Picking: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusStartedPicking()) + "<br>";
            }
            if (so.getStatusFinishedPicking() != null) {
                s += "Finished Picking: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusFinishedPicking()) + "<br>";
            }
            if (so.getStatusReadyForDispatch() != null) {
                s += "Ready for Dispatch: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusReadyForDispatch()) + "<br>";
            }
            if (so.getStatusDispatched() != null) {
                s += "Dispatched: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusDispatched()) + "<br>";
            }
            if (so.getStatusDelivered() != null) {
                s += "Delivered: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusDelivered()) + "<br>";
            }
            if (so.getStatusCancelled() != null) {
                s += "<b>Cancelled: " + ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusCancelled()) + "</b><br>";
            }
            html = UIFactory.createHTML(s);
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Transaction ID<br><small>(from payment system)</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            html = UIFactory.createHTML(StringUtil.getHTMLSpaceIfNullOrEmpty(escapeHtml(so.getTxnId())));
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Grand Total<br><small>incl. delivery,<br>discounts, etc.</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            html = UIFactory.createHTML(ClientFormats.NF_0_00.format(so.getTotal()));
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Customers notes / wishes<br><small>This is extra information which<br>you may have supplied at the time<br>that you placed the order.</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            // setText puts the notes in as plain text, so unlike the HTML cells they need no
            // escaping. The area is read-only, so this page never edits them.
            TextArea ta = UIFactory.createTextArea();
            ta.setReadOnly(true);
            ta.setText(so.getCustomerNotes());
            ta.setHeight("100px");
            ta.setWidth("600px");
            orderArea.setWidget(r, c, ta);

            r++;
            c = 0;

            html = UIFactory.createHTML("Is gift?");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            // Shows "true" or "false"; a gift order is made to stand out with the generalError
            // style.
            html = UIFactory.createHTML(String.valueOf(so.isIsGift()));
            if (so.isIsGift()) {
                html.setStyleName("generalError");
            }
            orderArea.setWidget(r, c, html);

            r++;
            c = 0;

            html = UIFactory.createHTML("Items Ordered<br><small>Click the any row in the <br>table to view the design</small>");
            orderArea.setWidget(r, c, html);
            orderArea.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
            orderArea.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
            c++;

            // The items get their own table, which is nested as the value cell of the last row.
            FlexTable soiArea = UIFactory.createFlexTable();
            fillInOrderItems(so, soiArea);
            orderArea.setWidget(r, c, soiArea);
        }
    }

    /**
     * Escapes the five HTML-significant characters; "&" goes first so the entities added after it
     * are not escaped again. For example, a<b becomes a&lt;b.
     */
    private static String escapeHtml(String s) {
        // null passes straight through, so callers can still detect a missing value afterwards.
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Fills the given table with a header row at row 0 and then one row per order item, starting
     * at row 1. Each item row has five cells: design, quantity, unit price, additional delivery
     * charge and discount. Every cell's widget gets click handlers tied to that item.
     */
    private void fillInOrderItems(SalesOrder so, FlexTable table) {

        int row = 0;
        int col = 0;

        HTML l = UIFactory.createHTML("Design");
        table.setWidget(row, col, l);
        col++;

        l = UIFactory.createHTML("Quantity");
        table.setWidget(row, col, l);
        col++;

        l = UIFactory.createHTML("Unit Price");
        table.setWidget(row, col, l);
        col++;

        l = UIFactory.createHTML("Additional<br>Delivery<br>Charge");
        table.setWidget(row, col, l);
        col++;

        l = UIFactory.createHTML("Special<br>Offer<br>Discount");
        table.setWidget(row, col, l);
        col++;

        // Only the header row gets listHeader; item rows get the alternating styles set in the
        // loop.
        table.getRowFormatter().setStyleName(row, "listHeader");

        row++;
        col = 0;

        // With no items, the table holds just the header row.
        for (SalesOrderItem soi : so.getSalesOrderItems()) {

            HorizontalPanel hp = UIFactory.createHorizontalPanel();

            Image img = UIFactory.createImage(soi.getDesign().getUrl());
            img.setSize("40px", "40px");
            hp.add(img);
            // The design label is its uid, then ") ", then its escaped name; for example, uid 7
            // and name "Rose" give "7) Rose".
            l = UIFactory.createHTML(soi.getDesign().getUid() + ") " + escapeHtml(soi.getDesign().getName()));
            hp.add(l);

            table.setWidget(row, col, hp);
            col++;

            l = UIFactory.createHTML(String.valueOf(soi.getQuantity()));
            table.setWidget(row, col, l);
            col++;

            l = UIFactory.createHTML(ClientFormats.NF_0_00.format(soi.getBasePrice()));
            table.setWidget(row, col, l);
            col++;

            l = UIFactory.createHTML(ClientFormats.NF_0_00.format(soi.getAdditionalDeliveryCharge()));
            table.setWidget(row, col, l);
            col++;

            // The discount is formatted like the prices and then given a "%" sign; only this last
            // column is right-aligned.
            l = UIFactory.createHTML(ClientFormats.NF_0_00.format(soi.getSpecialOfferDiscount()) + "%");
            table.setWidget(row, col, l);
            table.getFlexCellFormatter().setHorizontalAlignment(row, col, HasHorizontalAlignment.ALIGN_RIGHT);
            
            // The style follows the table row number, and the header takes row 0. So the first
            // item (row 1) is odd, the second is even, and so on.
            String style = "listRowEvenSelectable";
            if (row % 2 != 0) {
                style = "listRowOddSelectable";
            }

            table.getRowFormatter().setStyleName(row, style);
            // Handlers go on the widget in every cell of the row, not on the row itself. Each gets
            // the item, the table, the row number and the row's style, so a click anywhere in the
            // row reaches handleClickOnTable with that item.
            for (int i = 0; i < table.getCellCount(row); i++) {
                addHandlers(table.getWidget(row, i), soi, table, row, style);
            }

            row++;
            col = 0;
        }
    }

    /** 
     * tell the controller to show an order.
     * @param so order to show
     */
    public void showOrder(SalesOrder so) {
        // A null order is ignored. The uid goes to the controller as text, just as in activated.
        if (so != null) {
            controller.setSalesOrder(String.valueOf(so.getUid()));
        }
    }

    @Override
    public void handleClickOnTable(ClickEvent ce, SalesOrderItem soi, Object o) {
        // The event and the extra object are not used; only the clicked item's design matters.
        getWizard().showDesignDetailPage(soi.getDesign());
    }

    @Override
    public void activated() {
        // The wizard's model may carry an order uid. If it does not, the page keeps whatever it
        // showed before.
        Integer i = this.getWizard().getModel().getOptionalUid();
        if (i != null) {
            controller.setSalesOrder(String.valueOf(i));
        }
    }

}
