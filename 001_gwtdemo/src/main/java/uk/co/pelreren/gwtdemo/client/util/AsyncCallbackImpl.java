package uk.co.pelreren.gwtdemo.client.util;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;

/**
 * callback on the client, called from the server.
 */
public abstract class AsyncCallbackImpl<T> implements AsyncCallback<T>{
    protected WizardServerCaller wsc;

    public AsyncCallbackImpl(WizardServerCaller wsc) {
        this.wsc = wsc;
    }

    /**
     * always call the server caller on fail.
     */
    public final void onFailure(Throwable caught) {
        // If onFailurePre returns false, neither wsc.onFailure nor onFailurePost runs, so the
        // subclass takes over all failure handling.
        if(onFailurePre(caught)){
            wsc.onFailure(caught);
            onFailurePost(caught);
        }
    }

    /**
     * override this to do something before we call the server caller on fail. If this returns false, then the server caller isn't called.
     * @return whether to also call the server caller afterwards
     */
    protected boolean onFailurePre(Throwable caught) {
        return true;
    }

    /**
     * override this to do something after we call the server caller on fail.
     */
    protected void onFailurePost(Throwable caught){ /* do nothing */ }

    /**
     * notifies the server caller that we have finished and then calls onSuccess_, on which you should do your processing
     */
    public final void onSuccess(T result) {
        // serverReturn runs before onSuccess_, so the server caller is told the call has finished
        // even if the subclass processing then throws.
        wsc.serverReturn();
        onSuccess_(result);
    }

    /**
     * Subclasses put result handling here; onSuccess is final so the server caller notification
     * cannot be skipped.
     */
    public abstract void onSuccess_(T result);

}
