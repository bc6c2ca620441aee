/*
 * Abstract wizard page that lists sales orders in a table, with clicks on rows handled per order.
 * The constructor lays out a fixed frame: heading and description, a wait panel, an optional async
 * filter row, and an empty orderArea. Subclasses start a fetch in activated(). The controller then
 * calls setSalesOrders, which rebuilds orderArea from the model. With the async filter, filtering
 * runs on the server and the list is capped. Otherwise a local FilterBox is rebuilt with the table
 * and hides cells whose order tags don't match.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

import uk.co.pelreren.gwtdemo.client.generic.widgets.AsyncFilterBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FilterBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.images.Images;
import uk.co.pelreren.gwtdemo.client.order_admin_list.core.IOrdersList;
import uk.co.pelreren.gwtdemo.client.order_admin_list.core.OrderFilterableUIObject;
import uk.co.pelreren.gwtdemo.client.order_admin_list.core.OrdersListController;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPageWithListClickHandling;

public abstract class OrdersAdminList extends WizardPageWithListClickHandling<SalesOrder> implements IOrdersList {

	/**
	 * Applies only with the async filter. For example, 35 results show 20 rows and make the
	 * warning visible.
	 */
	private static final int MAX_ORDERS_TO_SHOW = 20;
	protected OrdersListController controller;

	protected FlexTable orderArea;
	/**
	 * Fixed at construction. When it is false, afb stays null, so every use of afb is guarded by
	 * this flag.
	 */
	private final boolean useAsyncFilter;

	protected AsyncFilterBox afb;
	protected HTML tooManyOrdersWarning;

	public OrdersAdminList(AppWizard wizard, boolean useAsyncFilter) {
		super(wizard);
		this.useAsyncFilter = useAsyncFilter;
		controller = new OrdersListController(this, wizard);
		
		FlexTable table = UIFactory.createFlexTable();

		table.setCellSpacing(0);
		table.setCellPadding(0);
		table.setBorderWidth(0);

		// r and c point to the next free row of the outer layout table. Each section spans its two
		// columns.
		int r = 0;
		int c = 0;
		String s = "<h2>Sales Order List</h2>" + getDescription();
		HTML l = UIFactory.createHTML(s);
		table.setWidget(r, c, l);
		table.getFlexCellFormatter().setColSpan(r, c, 2);
		r++;
		c = 0;

		HorizontalPanel wait = createWait();
		table.setWidget(r, c, wait);
		table.getFlexCellFormatter().setColSpan(r, c, 2);
		r++;
		c = 0;

		// Created in both modes because setSalesOrders always toggles it, but it is only placed on
		// the page in async mode.
		tooManyOrdersWarning = UIFactory.createHTML("Too many sales orders to display. Please use filter!");
		tooManyOrdersWarning.setStyleName("generalError");
		tooManyOrdersWarning.setVisible(false);

		if (useAsyncFilter) {
			HorizontalPanel hp = UIFactory.createHorizontalPanel();
			afb = new AsyncFilterBox("Filter", "Enter a regular expression to filter orders", "matches: ", "clear", "info", 'f', 200, 500) {

				@Override
				protected void doServerCall(String filter) {
					// Filter text goes to the String overload, so each change becomes a
					// server-side ADMIN_SEARCH.
					controller.setSalesOrders(filter);
				}
			};
			hp.add(afb);
			hp.add(tooManyOrdersWarning);
			table.setWidget(r, c, hp);
			r++;
			c = 0;
		}

		// Stays empty until the first fetch succeeds, and is rebuilt on each later one.
		orderArea = UIFactory.createFlexTable();
		table.setWidget(r, c, orderArea);
		r++;
		c = 0;

		initWidget(table);
	}

	protected abstract String getDescription();

	public void setSalesOrdersFailed() {
		if (useAsyncFilter) {
			// Reports zero matches so that the async filter box finishes its pending call; the
			// existing table is left untouched.
			afb.serverCallComplete(0);
		}
	}

	/**
	 * Runs after the model has been updated. It needs a non-null order list, because size() and
	 * isEmpty() are called on it directly.
	 */
	public void setSalesOrders() {

		if (useAsyncFilter) {
			afb.serverCallComplete(controller.getModel().getSalesOrders().size());
		}

		// Clearing also drops the previous local FilterBox, so the new one only holds cells from
		// this fetch.
		orderArea.clear();

		int r = 0;
		int c = 0;

		if (controller.getModel().getSalesOrders().isEmpty()) {
			HTML html = UIFactory.createHTML("No orders found.");
			orderArea.setWidget(r, c, html);
			tooManyOrdersWarning.setVisible(false);

		} else {

			// With the local filter every order is shown, so the warning is only raised in async
			// mode.
			if (useAsyncFilter && controller.getModel().getSalesOrders().size() > MAX_ORDERS_TO_SHOW) {
				tooManyOrdersWarning.setVisible(true);
			} else {
				tooManyOrdersWarning.setVisible(false);
			}

			// Seven matches the seven header cells below. It is also the column span of the filter
			// row and table row, and it is passed to the filter box.
			int numCols = 7;
			FilterBox sfb = null;
			if (!useAsyncFilter) {
				HorizontalPanel hp = UIFactory.createHorizontalPanel();
				sfb = UIFactory.createFilterBox("Filter", "Enter a regular expression to orders", "matches: ", "clear", "info", 'f', 200, numCols);
				hp.add(sfb);
				orderArea.setWidget(r, c, hp);
				orderArea.getFlexCellFormatter().setColSpan(r, c, numCols);
				r++;
				c = 0;
			}

			// Goes in row 1 under the local filter, or in row 0 in async mode.
			FlexTable table = UIFactory.createBorderedFlexTable();
			orderArea.setWidget(r, c, table);
			orderArea.getFlexCellFormatter().setColSpan(r, c, numCols);
			r++;
			c = 0;

			int tableRow = 0, tableCol = 0;
			HTML l = UIFactory.createHTML("UID");
			table.setWidget(tableRow, tableCol, l);
			tableCol++;
			l = UIFactory.createHTML("Customer");
			table.setWidget(tableRow, tableCol, l);
			tableCol++;
			l = UIFactory.createHTML("Placed");
			table.setWidget(tableRow, tableCol, l);
			tableCol++;
			l = UIFactory.createHTML("Status");
			table.setWidget(tableRow, tableCol, l);
			tableCol++;
			l = UIFactory.createHTML("Payment");
			table.setWidget(tableRow, tableCol, l);
			tableCol++;
			l = UIFactory.createHTML("Attention");
			table.setWidget(tableRow, tableCol, l);
			tableCol++;
			l = UIFactory.createHTML("Total");
			table.setWidget(tableRow, tableCol, l);
			tableCol++;

			// Row 0 is the header row; order rows start at 1.
			table.getRowFormatter().setStyleName(tableRow, "listHeader");

			tableRow++;
			tableCol = 0;

			int shown = 0;

			for (SalesOrder so : controller.getModel().getSalesOrders()) {

				// only show the first orders if using server filter!
				if (useAsyncFilter) {
					// The check uses shown's value before the increment, so values 0 to 19 pass
					// and the 21st order breaks out. That leaves exactly 20 rows.
					if (shown++ >= MAX_ORDERS_TO_SHOW) break;
				}

				l = UIFactory.createHTML();
				l.setHTML("" + so.getUid());
				table.setWidget(tableRow, tableCol, l);
				// Each cell is registered with the filter on its own, but with its row's order, so
				// one filter string shows or hides a whole row together.
				if (!useAsyncFilter) sfb.addFilterableObject(new OrderFilterableUIObject(l, so));
				tableCol++;

				// The email is escaped because createHTML renders markup. The uid and formatted
				// dates need no escaping.
				l = UIFactory.createHTML(escapeHtml(so.getCustomer().getEmail()));
				table.setWidget(tableRow, tableCol, l);
				if (!useAsyncFilter) sfb.addFilterableObject(new OrderFilterableUIObject(l, so));
				tableCol++;

				String s = null;
				// Placed date falls back to created, then discarded, then "Unknown". For example,
				// a discarded cart that was never placed or created shows its discard time.
				if (so.getStatusOrderPlaced() == null) {
					if (so.getStatusOrderCreated() == null) {
						if (so.getStatusDiscarded() == null) {
							s = "Unknown";
						} else {
							s = ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusDiscarded());
						}
					} else {
						s = ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusOrderCreated());
					}
				} else {
					s = ClientFormats.DTF_ddMMMyyyyHHmm.format(so.getStatusOrderPlaced());
				}
				l = UIFactory.createHTML(s);
				table.setWidget(tableRow, tableCol, l);
				if (!useAsyncFilter) sfb.addFilterableObject(new OrderFilterableUIObject(l, so));
				tableCol++;

				// Checks run from the latest stage to the earliest, so the most advanced stage
				// wins. For example, an order with placed and dispatched times shows "Dispatched",
				// and a cancel time overrides everything.
				String status = "Unknown";
				if (so.getStatusCancelled() != null) {
					status = OrderFilterableUIObject.CANCELLED;
				} else if (so.getStatusDelivered() != null) {
					status = OrderFilterableUIObject.DELIVERED;
				} else if (so.getStatusDispatched() != null) {
					status = OrderFilterableUIObject.DISPATCHED;
				} else if (so.getStatusReadyForDispatch() != null) {
					status = OrderFilterableUIObject.READY_FOR_DISPATCH;
				} else if (so.getStatusFinishedPicking() != null) {
					status = OrderFilterableUIObject.FINISHED_PICKING;
				} else if (so.getStatusStartedPicking() != null) {
					status = OrderFilterableUIObject.STARTED_PICKING;
				} else if (so.getStatusAwaitingPicking() != null) {
					status = OrderFilterableUIObject.AWAITING_PICKING;
				} else if (so.getStatusOrderPlaced() != null) {
					status = OrderFilterableUIObject.PLACED;
				} else if (so.getStatusDiscarded() != null) {
					status = OrderFilterableUIObject.DISCARDED;
				} else if (so.getStatusOrderCreated() != null) {
					status = OrderFilterableUIObject.CREATED;
				}
				l = UIFactory.createHTML(status);
				table.setWidget(tableRow, tableCol, l);
				if (!useAsyncFilter) sfb.addFilterableObject(new OrderFilterableUIObject(l, so));
				tableCol++;

				// The order supplies ready-made HTML, which is inserted as is.
				s = so.getPaymentStatusHTML();
				l = UIFactory.createHTML(s);
				table.setWidget(tableRow, tableCol, l);
				if (!useAsyncFilter) sfb.addFilterableObject(new OrderFilterableUIObject(l, so));
				tableCol++;

				Widget w = null;
				if (so.isNeedsAttention()) {
					w = Images.images.needsAttention().createImage();
				} else {
					w = UIFactory.createHTML("&nbsp;");
				}
				table.setWidget(tableRow, tableCol, w);
				// Both an Image and an HTML widget are UIObjects, so either can be wrapped for the filter.
				if (!useAsyncFilter) sfb.addFilterableObject(new OrderFilterableUIObject(w, so));
				tableCol++;

				l = UIFactory.createHTML(ClientFormats.NF_0_00.format(so.getTotal()));
				table.setWidget(tableRow, tableCol, l);
				// Right alignment keeps totals in line by their decimal places.
				table.getFlexCellFormatter().setHorizontalAlignment(tableRow, tableCol, HasHorizontalAlignment.ALIGN_RIGHT);
				if (!useAsyncFilter) sfb.addFilterableObject(new OrderFilterableUIObject(l, so));

				String style = "listRowEvenSelectable";
				// Order rows start at 1, so the first order is styled odd and the colours
				// alternate from there.
				if (tableRow % 2 != 0) {
					style = "listRowOddSelectable";
				}
				table.getRowFormatter().setStyleName(tableRow, style);

				// Every cell gets handlers with the same order and row style, so a click anywhere
				// on the row opens that order.
				for (int i = 0; i < table.getCellCount(tableRow); i++) {
					addHandlers(table.getWidget(tableRow, i), so, table, tableRow, style);
				}

				tableRow++;
				tableCol = 0;
			}
		}
	}

	private static String escapeHtml(String text) {
		if (text == null) return null;
		// "&" is replaced first so that the entities added by the later replacements are not
		// escaped again. For example, "a<b" becomes "a&lt;b", and null is returned unchanged.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	@Override
	public void handleClickOnTable(ClickEvent event, SalesOrder so, Object extra) {
		// Users in the "picking" role get the admin detail page; everyone else gets the customer
		// view.
		if (getWizard().getModel().getSessionInfo().isInRole("picking")) {
			getWizard().showOrderAdminDetailPage(so);
		} else {
			getWizard().showOrderCustomerDetailPage(so);
		}
	}
}
