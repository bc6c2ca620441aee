package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.user.client.ui.Composite;

/**
 * abstract class representing a page.  
 */
public abstract class WizardPage extends Composite{

    /**
     * Active flag is only changed through activated_ and deactivated_, which the wizard calls.
     */
    private IWizard wizard;
    private boolean active = false;

    public boolean isActive() {
        return active;
    }

    public WizardPage(IWizard wizard){
        this.wizard = wizard;
    }
    
    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void activated(){
        
    }

    protected void deactivated(){
        
    }

    /**
     * don't use by concrete page classes.  wizard calls them to allow concrete class to kick off activities.
     */
    protected final void deactivated_() {
        // Flag is set before the hook so the subclass sees isActive() false inside deactivated.
        this.active = false;
        deactivated();
    }

    /**
     * don't use by concrete page classes.  wizard calls them to allow concrete class to kick off activities.
     */
    protected final void activated_() {
        this.active = true;
        activated();
    }
    
    public IWizard getWizard(){
        return this.wizard;
    }
}
