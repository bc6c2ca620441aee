/*
 * Navigation operations a wizard offers for moving between its pages.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

public interface IWizard {

	public void showFirstPage();
	public void showNextPage();
	public void showPreviousPage();
	public void showPage(WizardPage page);
}
