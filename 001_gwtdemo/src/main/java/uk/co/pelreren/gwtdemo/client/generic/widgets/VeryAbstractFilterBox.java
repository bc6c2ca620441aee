/*
 * Builds a one-row filter bar from an info icon, a label, a text box, a clear icon and a results
 * area, and leaves the filtering itself to subclasses through doFilter. Every key release in the
 * text box calls doFilter: Enter passes a null event with fireImmediately true, and any other key
 * passes the event with false. The clear icon and setInputText both go through setInput, which
 * replaces the text and calls doFilter with a null event. Subclasses can write to the protected
 * results widget and read resultsText, which the constructor only stores.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;

import uk.co.pelreren.gwtdemo.client.images.Images;

/**
 * abstract class for filter boxes, which provides much, but doesnt include
 * any data. 
 * 
 */
public abstract class VeryAbstractFilterBox extends Composite {
    protected  com.google.gwt.user.client.ui.TextBox input;
    protected HTML results;
    protected String resultsText;

    /**
     * The accessKey becomes the text box's keyboard shortcut, and filterTextboxWidth is applied in
     * pixels, so 200 gives a width of "200px".
     */
    public VeryAbstractFilterBox(
            final String labelText, final String infoText, String resultsText, String clearTooltip, String infoTooltip, char accessKey, int filterTextboxWidth) {
        
        this.resultsText = resultsText;
        
        final HorizontalPanel hp = new HorizontalPanel();
        hp.setSpacing(3);

        final com.google.gwt.user.client.ui.Image info = Images.images.info().createImage();
        info.setStyleName("pelrerenFilterBoxImage");
        info.addClickHandler(new ClickHandler(){
            public void onClick(ClickEvent event) {
                // A new information dialog is created and centred on every click, showing the
                // infoText captured from the constructor.
                UIFactory.createInformationDialog("Information", infoText).center();
            }
        });
        info.setTitle(infoTooltip);
        hp.add(info);

        final HTML label = new HTML(labelText);
        label.setStyleName("pelrerenFilterBoxText");
        hp.add(label);

        results = new HTML();
        results.setWordWrap(false);
        results.setStyleName("pelrerenFilterBoxResult");

        input = new com.google.gwt.user.client.ui.TextBox();
        input.setStyleName("pelrerenFilterBoxText");
        input.setAccessKey(accessKey);
        input.setWidth(filterTextboxWidth + "px");
        input.addKeyUpHandler(new KeyUpHandler () {
            public void onKeyUp(KeyUpEvent event) {
                if(event.getNativeKeyCode() == KeyCodes.KEY_ENTER){
                    // Since Enter sends a null event, doFilter implementations must not rely on
                    // the event being present when fireImmediately is true.
                    doFilter(null, true);
                }else{
                    doFilter(event, false);
                }
            }});
        hp.add(input);

        final com.google.gwt.user.client.ui.Image clear = Images.images.clear_filter().createImage();
        clear.setStyleName("pelrerenFilterBoxImage");
        clear.addClickHandler(new ClickHandler (){
            public void onClick(ClickEvent event) {
                // Clearing fires at once rather than waiting like an ordinary keystroke.
                setInput("", true);
            }});
        clear.setTitle(clearTooltip);
        hp.add(clear);

        // The results widget is added last, so it sits to the right of the clear icon even though
        // it was created earlier.
        hp.add(results);
        
        initWidget(hp);

    }
    
    protected void setInput(String s, boolean fireImmediately){
        this.input.setText(s);
        this.doFilter(null, fireImmediately);
    }

    /**
     * where a concrete filter box needs to differ over and above the standard VeryAbstractFilterBox, you can 
     * implement this method.  many examples would allow wildcards such as * and ?.
     * @param event
     */
    protected abstract void doFilter(KeyUpEvent event, boolean fireImmediately);

    public void setInputText(String s, boolean fireImmediately){
        setInput(s, fireImmediately);
    }

    public String getInputText(){
        return input.getText();
    }
}
