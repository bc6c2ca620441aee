/*
 * Serializable bag of string settings and order values for a PayPal payment, with a plain getter
 * and setter for each field. Every field, amounts and flags included, is a String, so formatting
 * and parsing belong to the code that fills and reads it. The setters store whatever they get,
 * null included, with no checks.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;

public class PaypalConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields are protected, so subclasses and classes in this package can read and write them
	 * directly, bypassing the setters.
	 */
	protected String paypalMerchantEmail;
	
	protected String paypalURL;
	
	/**
	 * Total, shipping and tax are stored exactly as given, with no rounding or arithmetic here.
	 */
	protected String total;
	
	protected String itemName;
	
	protected String orderUid;
	
	protected String cancelReturnURL;
	
	protected String email;
	
	protected String continueButtonText;
	
	protected String logo;
	
	/**
	 * A String rather than a boolean, so its value is passed through as given.
	 */
	protected String allowShippingAddress;
	
	protected String returnURL;
	
	protected String ipnURL;
	
	protected String paypalCurrency;
	
	protected String language;
	
	protected String shipping;
	
	protected String tax;

	public String getPaypalMerchantEmail() {
		return paypalMerchantEmail;
	}

	public void setPaypalMerchantEmail(String paypalMerchantEmail) {
		this.paypalMerchantEmail = paypalMerchantEmail;
	}

	public String getPaypalURL() {
		return paypalURL;
	}

	public void setPaypalURL(String paypalURL) {
		this.paypalURL = paypalURL;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getOrderUid() {
		return orderUid;
	}

	public void setOrderUid(String orderUid) {
		this.orderUid = orderUid;
	}

	public String getCancelReturnURL() {
		return cancelReturnURL;
	}

	public void setCancelReturnURL(String cancelReturnURL) {
		this.cancelReturnURL = cancelReturnURL;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContinueButtonText() {
		return continueButtonText;
	}

	public void setContinueButtonText(String continueButtonText) {
		this.continueButtonText = continueButtonText;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAllowShippingAddress() {
		return allowShippingAddress;
	}

	public void setAllowShippingAddress(String allowShippingAddress) {
		this.allowShippingAddress = allowShippingAddress;
	}

	public String getReturnURL() {
		return returnURL;
	}

	public void setReturnURL(String returnURL) {
		this.returnURL = returnURL;
	}

	public String getIpnURL() {
		return ipnURL;
	}

	public void setIpnURL(String ipnURL) {
		this.ipnURL = ipnURL;
	}

	public String getPaypalCurrency() {
		return paypalCurrency;
	}

	public void setPaypalCurrency(String paypalCurrency) {
		this.paypalCurrency = paypalCurrency;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getShipping() {
		return shipping;
	}

	public void setShipping(String shipping) {
		this.shipping = shipping;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}
}
