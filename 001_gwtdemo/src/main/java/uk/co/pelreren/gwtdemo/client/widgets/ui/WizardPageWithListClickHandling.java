/*
 * Base for list pages that lay out items in a FlexTable, one row per item, and need every row to
 * react to clicks and to mouse-over. A page calls addHandlers for each cell widget together with
 * the item that row stands for. Clicks are then routed to handleClickOnTable with that item and
 * the optional extra value. Mouse over and mouse out swap the row's primary style between the
 * highlight and the style the caller supplied.
 */
package uk.co.pelreren.gwtdemo.client.widgets.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Widget;

import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;

public abstract class WizardPageWithListClickHandling<T> extends WizardPage {

    public WizardPageWithListClickHandling(final AppWizard wizard) {
        super(wizard);
    }

    protected final void addHandlers(final Widget w, final T t, final FlexTable ft, final int row, final String style) {
        // Shorthand that passes null as the extra value.
        addHandlers(w, t, ft, row, style, null);
    }
    
    /**
     * Panels are walked recursively so every nested widget gets the handlers, but the panel itself
     * gets none. The extra value is passed on to the children inside a panel too.
     */
    protected final void addHandlers(final Widget w, final T t, final FlexTable ft, final int row, final String style, final Object extra){

        // Only ComplexPanel subclasses are descended into. Any other container is treated as a
        // single widget, so its children get handlers only through that container.
        if(w instanceof ComplexPanel){
            final ComplexPanel cp = (ComplexPanel)w;
            for (int i = 0; i < cp.getWidgetCount(); i++) {
                addHandlers(cp.getWidget(i), t, ft, row, style, extra);
            }
            return;
        }
        // One widget can take both the click branch and the mouse branch. Each call adds new
        // handlers, so registering the same widget twice makes a single click call
        // handleClickOnTable twice.
        if(w instanceof HasClickHandlers) {
            final HasClickHandlers hch = (HasClickHandlers)w;
            hch.addClickHandler(new ClickHandler(){
                @Override
                public void onClick(final ClickEvent event) {
                    handleClickOnTable(event, t, extra);
                }
            });
        }
        if(w instanceof HasAllMouseHandlers) {
            final HasAllMouseHandlers hamh = (HasAllMouseHandlers)w;
            hamh.addMouseOverHandler(new MouseOverHandler(){
                @Override
                public void onMouseOver(final MouseOverEvent event) {
                    // The row index is captured when the handler is made, so if rows are inserted
                    // or removed later the highlight lands on the old index.
                    ft.getRowFormatter().setStylePrimaryName(row, "listRowSelected");
                }
            });
            hamh.addMouseOutHandler(new MouseOutHandler(){
                @Override
                public void onMouseOut(final MouseOutEvent event) {
                    // style should be the row's normal style, because mouse-out sets exactly this
                    // name back.
                    ft.getRowFormatter().setStylePrimaryName(row, style);
                }
            });
        }
    }

    /**
     * Receives the item and extra value captured when the widget was registered, not anything read
     * from the table at click time.
     */
    public abstract void handleClickOnTable(ClickEvent event, T t, Object extra);
}
