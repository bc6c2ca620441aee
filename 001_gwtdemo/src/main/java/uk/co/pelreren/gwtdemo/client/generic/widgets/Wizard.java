/*
 * Keeps a deck of WizardPage widgets with one shown at a time, tracked by screenIndex, and ties
 * page changes to browser history tokens of the form HP_<index>. The navigation methods set
 * screenIndex and call activateCurrentPage, which deactivates every other page, records a history
 * token and a page view, then shows and activates the current page. Browser back and forward
 * arrive through the history handler, which switches page without recording another token. Pages
 * must be added with addPage before any show method is called, since the current page is read from
 * the deck.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.DeckPanel;

import uk.co.pelreren.gwtdemo.client.util.JSUtil;

/**
 * implements a wizard, allowing you to add any panel as a page.
 */
public abstract class Wizard implements IWizard{
    
    protected static final String HISTORY_PAGE = "HP_";
    protected  int screenIndex = 0;
    protected DeckPanel deck;

    /**
     * constructor
     */
    public Wizard(){
        deck = UIFactory.createDeckPanel();

        History.addValueChangeHandler(new ValueChangeHandler<String>() {
            public void onValueChange(ValueChangeEvent<String> event) {
                String historyToken = event.getValue();
                try {
                    // Parse the history token
                    if(historyToken.startsWith(HISTORY_PAGE)){
                        String pageNumber = historyToken.substring(HISTORY_PAGE.length());
                        int pageIndex = Integer.parseInt(pageNumber);
                        // A page number outside the deck is ignored too.
                        if(pageIndex >= 0 && pageIndex < deck.getWidgetCount()){
                            screenIndex = pageIndex;
                            activateCurrentPage(false);
                        }
                    }
                } catch (Exception e) {
                  // If the token is invalid, ignore it
                }
              }
            });

        // The false argument records the starting token without firing the handler above.
        History.newItem(HISTORY_PAGE + screenIndex, false);

    }

    /**
     * add a page
     */
    protected void addPage(WizardPage ap){
        this.deck.add(ap);
    }

    /**
     * deactivate any active pages, and activate the current one
     */
    protected void activateCurrentPage(){
        activateCurrentPage(true);
    }
    
    protected void activateCurrentPage(boolean addToHistory){
        //now deactivate all pages
        for(int i = 0; i < deck.getWidgetCount(); i++){
            if(i != screenIndex){ //current page is activated below
                ((WizardPage)deck.getWidget(i)).deactivated_();
            }
            
        }
        
        // History-driven changes pass false here, so the handler never pushes the same token back.
        if(addToHistory){
            History.newItem(HISTORY_PAGE + screenIndex, false);
            // For screenIndex 2 the tracked name is "page2".
            JSUtil.trackPageView("page" + screenIndex);
        }
        
        //now activate current page
        deck.showWidget(screenIndex);
        ((WizardPage)deck.getWidget(screenIndex)).activated_();
    }

    public void showFirstPage(){
        screenIndex = 0;
        activateCurrentPage();
    }

    public void showNextPage(){
        // At the last page the index stays put, but the page is still re-activated and another
        // history entry is added.
        if(screenIndex < deck.getWidgetCount() - 1){
            screenIndex++;
        }
        activateCurrentPage();
    }
    
    public void showPreviousPage(){
        screenIndex--;
        if(screenIndex < 0){
            screenIndex = 0;
        }
        activateCurrentPage();
    }

    /**
     * allows you to show a particular page
     * @param page
     */
    public void showPage(WizardPage page) {
        // Asking for the page already shown adds no activation or history entry; a page not in the
        // deck is silently ignored.
        if(getCurrentPage().equals(page)){
            return;
        }
        
        for(int i = 0; i < deck.getWidgetCount(); i++){
            if(deck.getWidget(i).equals(page)){
                screenIndex = i;
                activateCurrentPage();
                return;
            }
        }
    }

    public WizardPage getCurrentPage() {
        return ((WizardPage)deck.getWidget(screenIndex));
    }
    
    protected int getCurrentPageNumber() {
        return screenIndex;
    }
    
    protected int getPageCount() {
        return deck.getWidgetCount();
    }

}
