/*
 * Holds the values of a payment notification as raw strings, filled from a request parameter map
 * in which each key is matched, ignoring case, against known IPN and PDT names. Several names feed
 * the same field (txn_id and tx, payment_status and st, mc_currency and cc, custom and cm,
 * mc_shipping and shipping, and amt into both gross fields), so when two appear, the one the map
 * yields last wins. Keys with no match are appended to extras, which addExtras also extends.
 * toString reads the declared fields by reflection and prints every non-empty instance value,
 * padding names to a width computed once in a static block.
 */
package uk.co.pelreren.gwtdemo.server.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable with a fixed serialVersionUID, so serialized copies stay readable while the field
 * set stays compatible; every field, the added ones included, takes part in serialization.
 */
public class PaymentDetails implements Serializable {

    /** to become a serializable bean */
    private static final long serialVersionUID = -9127955081422756837L;

    /**
     * Every payment value is kept exactly as received; the trailing notes give the expected
     * format, but nothing in this class parses or checks it, so a quantity or datetime is still
     * text here.
     */
    protected String testIPN;               //boolean True or False
    protected String notifyVersion;         //string
    protected String verifySign;            //hex

    protected String firstName;             //string
    protected String lastName;              //string
    protected String payerBusinessName;     //string
    protected String payerEmail;            //string
    protected String payerID;               //string
    protected String payerStatus;           //string verified, unverified
    protected String residenceCountry;      //ISO3166 string
    protected String business;              //string
    protected String itemName;              //string
    protected String itemNumber;            //string
    protected String quantity;              //int
    protected String receiverEmail;         //string
    protected String receiverID;            //string
    protected String custom;                //string
    protected String invoice;               //string
    protected String memo;                  //string

    protected String authId;                //string
    protected String authExp;               //datetime
    protected String authAmount;            //string
    protected String authStatus;            //string

    protected String parentTxnId;           //string
    protected String paymentDate;           //datetime
    protected String paymentStatus;         //string (Completed, Pending, Failed, Denied, etc)
    protected String paymentType;           //echeck, instant, 
    protected String pendingReason;         //string
    protected String reasonCode;            //string
    protected String remainingSettle;       //string
    protected String tax;                   //string
    protected String transactionEntity;     //string auth, reauth, order, payment
    protected String txnId;                 //string
    protected String txnType;               //string cart, send_money, virtual_terminal

    protected String exchangeRate;          //string
    protected String mcCurrency;            //string
    protected String mcFee;                 //string
    /**
     * Written by mc_gross and also by the PDT short name amt, which sets paymentGross at the same
     * time.
     */
    protected String mcGross;               //string
    protected String mcHandling;            //string
    protected String mcShipping;            //string
    protected String paymentFee;            //string
    protected String paymentGross;          //string
    protected String settleAmount;          //string
    protected String settleCurrency;        //string

    protected String caseId;                //string
    protected String caseType;              //string
    protected String caseCreationDate;      //datetime 

    /**
     * Starts with a header line, so it is never empty and toString always prints it; unmatched
     * constructor keys and addExtras calls append key=value lines ending in CRLF.
     */
    protected String extras = "PDT/IPN had the following extra values:\r\n";


    /*****************************/
    /* fields which we add
    /*****************************/
    protected Integer orderNumber;  // our order number!
    /**
     * Like orderNumber, source and instructions are never read from the parameter map; they get
     * values only from a constructor argument or the setters.
     */
    protected String source;
    protected String instructions;

    /*****************************/
    /* constructor taking only the order number
    /*****************************/
    public PaymentDetails(Integer orderNum) {
        // Leaves every payment field null and extras at its header, so toString prints only
        // orderNumber (when non-null) and extras.
        this.orderNumber = orderNum;
    }
    
    /*****************************/
    /* constructor from the request used on all GW's 
    /*****************************/
    public PaymentDetails(Map<String,Object> parameters, Integer orderNum) throws IllegalArgumentException {
        this.orderNumber = orderNum;
        // An empty map is rejected before any field is touched; a null map fails here with a
        // NullPointerException from size().
        if (parameters.size() == 0) {
            throw new IllegalArgumentException("The request contained no parameters!");
        }
        //loop over the parameters and fill our values
        Set<String> keys = parameters.keySet();
        // The map's key-set order decides which value survives when two keys fill one field,
        // including keys that differ only in letter case, such as txn_id and TXN_ID.
        for (String key : keys) {
        	Object v = parameters.get(key);
        	String value = null;
        	// A value may be a String or a String array; any other type is rejected below, and a
        	// null map value reaches getClass() and throws NullPointerException.
        	if(v instanceof String){
        		value = (String)v;
        	} else if(v instanceof String[]){
        		String[] vals = (String[])v;
        		// A one-element array is unwrapped; an empty or longer array throws, for example
        		// {"a","b"} gives the text "Values were a, b, " with the separator the loop adds
        		// after every element.
        		if(vals.length==1){ //only single-valued parameters are accepted
        			value = vals[0];
        		}else{
        			String values = "";
        			for (String val : vals) {
						values += val + ", ";
					}
        			throw new IllegalArgumentException("Unexpected number of values for parameter name " + key + ". Values were " + values);
        		}
        	}else{
        		throw new IllegalArgumentException("Unexpected parameter type " + v.getClass().toString() + " for parameter name " + key);
        	}
        	// Reached only when a one-element array holds null; v.toString() then shows the
        	// array's identity rather than its contents.
        	if(value == null){
        		throw new NullPointerException("Unable to determine String value of parameter name " + key + ". It was " + v.toString());
        	}

        	// Each branch stores the value and moves on to the next key, so each key fills at most
        	// one branch; a key that matches none falls through to extras.
        	if(key.equalsIgnoreCase("test_ipn")){
                testIPN = value;
                continue;
            } else if(key.equalsIgnoreCase("notify_version")){
                notifyVersion = value;
                continue;
            } else if(key.equalsIgnoreCase("verify_sign")){
                verifySign = value;
                continue;
            } else if(key.equalsIgnoreCase("first_name")){
                firstName = value;
                continue;
            } else if(key.equalsIgnoreCase("last_name")){
                lastName = value;
                continue;
            } else if(key.equalsIgnoreCase("payer_business_name")){
                payerBusinessName = value;
                continue;
            } else if(key.equalsIgnoreCase("payer_email")){
                payerEmail = value;
                continue;
            } else if(key.equalsIgnoreCase("payer_id")){
                payerID = value;
                continue;
            } else if(key.equalsIgnoreCase("payer_status")){
                payerStatus = value;
                continue;
            } else if(key.equalsIgnoreCase("residence_country")){
                residenceCountry = value;
                continue;
            } else if(key.equalsIgnoreCase("business")){
                business = value;
                continue;
            } else if(key.equalsIgnoreCase("item_name")){
                itemName = value;
                continue;
            } else if(key.equalsIgnoreCase("item_number")){
                itemNumber = value;
                continue;
            } else if(key.equalsIgnoreCase("quantity")){
                quantity = value;
                continue;
            } else if(key.equalsIgnoreCase("receiver_email")){
                receiverEmail = value;
                continue;
            } else if(key.equalsIgnoreCase("receiver_id")){
                receiverID = value;
                continue;
            } else if(key.equalsIgnoreCase("custom")){
                custom = value;
                continue;
            } else if(key.equalsIgnoreCase("invoice")){
                invoice = value;
                continue;
            } else if(key.equalsIgnoreCase("memo")){
                memo = value;
                continue;
            } else if(key.equalsIgnoreCase("tax")){
                tax = value;
                continue;
            } else if(key.equalsIgnoreCase("auth_id")){
                authId = value;
                continue;
            } else if(key.equalsIgnoreCase("auth_exp")){
                authExp = value;
                continue;
            } else if(key.equalsIgnoreCase("auth_amount")){
                authAmount = value;
                continue;
            } else if(key.equalsIgnoreCase("auth_status")){
                authStatus = value;
                continue;
            } else if(key.equalsIgnoreCase("parent_txn_id")){
                parentTxnId = value;
                continue;
            } else if(key.equalsIgnoreCase("payment_date")){
                paymentDate = value;
                continue;
            } else if(key.equalsIgnoreCase("payment_status")){
                paymentStatus = value;
                continue;
            } else if(key.equalsIgnoreCase("payment_type")){
                paymentType = value;
                continue;
            } else if(key.equalsIgnoreCase("pending_reason")){
                pendingReason = value;
                continue;
            } else if(key.equalsIgnoreCase("reason_code")){
                reasonCode = value;
                continue;
            } else if(key.equalsIgnoreCase("remaining_settle")){
                remainingSettle = value;
                continue;
            } else if(key.equalsIgnoreCase("transaction_entity")){
                transactionEntity = value;
                continue;
            } else if(key.equalsIgnoreCase("txn_id")){
                txnId = value;
                continue;
            } else if(key.equalsIgnoreCase("txn_type")){
                txnType = value;
                continue;
            } else if(key.equalsIgnoreCase("exchange_rate")){
                exchangeRate = value;
                continue;
            } else if(key.equalsIgnoreCase("mc_currency")){
                mcCurrency = value;
                continue;
            } else if(key.equalsIgnoreCase("mc_fee")){
                mcFee = value;
                continue;
            } else if(key.equalsIgnoreCase("mc_gross")){
                mcGross = value;
                continue;
            } else if(key.equalsIgnoreCase("mc_handling")){
                mcHandling = value;
                continue;
            } else if(key.equalsIgnoreCase("mc_shipping")){
                mcShipping = value;
                continue;
            } else if(key.equalsIgnoreCase("shipping")){
            	mcShipping = value;
            	continue;
            } else if(key.equalsIgnoreCase("payment_fee")){
                paymentFee = value;
                continue;
            } else if(key.equalsIgnoreCase("payment_gross")){
                paymentGross = value;
                continue;
            } else if(key.equalsIgnoreCase("settle_amount")){
                settleAmount = value;
                continue;
            } else if(key.equalsIgnoreCase("settle_currency")){
                settleCurrency = value;
                continue;
            } else if(key.equalsIgnoreCase("case_id")){
                caseId = value;
                continue;
            } else if(key.equalsIgnoreCase("case_type")){
                caseType = value;
                continue;
            } else if(key.equalsIgnoreCase("case_creation_date")){
                caseCreationDate = value;
                continue;
            } else if(key.equalsIgnoreCase("tx")){ //short PDT parameter names: tx, st, amt, cc, cm
                txnId = value;
                continue;
            } else if(key.equalsIgnoreCase("st")){
                paymentStatus = value;
                continue;
            } else if(key.equalsIgnoreCase("amt")){
                // amt fills both gross fields; a later mc_gross or payment_gross key overwrites
                // only its own field, so the two can end up different.
                mcGross = value;
                paymentGross = value;
                continue;
            } else if(key.equalsIgnoreCase("cc")){
                mcCurrency = value;
                continue;
            } else if(key.equalsIgnoreCase("cm")){
                custom = value;
                continue;
            } else {
            	//if we get here, then an unmapped field was found. 
            	extras += key + "=" + value + "\r\n";
            }
        }
    }

    /*****************************/
    /* other helper methods 
    /*****************************/
    private static final List<String> fieldsToSkip = new ArrayList<String>();
    static{
		// Names left out of toString; they are exactly the class's four static fields, so only
		// instance state is printed, and any new static field must be listed here too.
		fieldsToSkip.add("longestFieldName");
		fieldsToSkip.add("space");
		fieldsToSkip.add("serialVersionUID");
		fieldsToSkip.add("fieldsToSkip");
    }

    private final static char space = ' ';
    /**
     * Filled by the next static block with the length of the longest declared field name and not
     * changed afterwards.
     */
    private static int longestFieldName = 0;
    static{
    	// Counts every declared field, statics and skipped ones included; the longest names,
    	// transactionEntity and payerBusinessName, have 17 characters, so the width is 17.
    	for (Field field : PaymentDetails.class.getDeclaredFields()) {
			if(field.getName().length()>longestFieldName) longestFieldName = field.getName().length();
		}
    }

    public static void main(String[] args) {
		// Prints the listing for an object holding only order number 1: the orderNumber line
		// followed by the extras header.
		System.out.println(new PaymentDetails(1).toString());
	}
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Payment Details:\r\n");
        try {
	        // Fields are taken from the runtime class, and each kept value becomes a line of tab,
	        // padding, name, " = ", value and CRLF.
	        for (Field field : this.getClass().getDeclaredFields()) {
	        	if(fieldsToSkip.contains(field.getName())) continue;
				Object obj = field.get(this);
				// Null fields and empty strings are omitted, so the listing shows only values that
				// were received or set.
				if(obj != null && obj.toString().length()>0){
					sb.append("\t").append(this.getSpaces(field.getName())).append(field.getName()).append(" = ").append(obj).append("\r\n");
				}
			}
        } catch (IllegalAccessException e) {
			//an unreadable field ends the listing; what was gathered so far is returned
		}
        return sb.toString();
    }

	private String getSpaces(String fieldName) {
		// Pads a name so all names end in the same column: for txnId (5 characters) l is 17 - 5 =
		// 12 spaces. l is never negative for this class's own fields, since the width is their
		// maximum.
		final int l = longestFieldName-fieldName.length();
		char[] spaces = new char[l];
		for(int i=0; i<l; i++){
			spaces[i] = space;
		}
		return new String(spaces);
	}

	/*****************************/
    /* generated getters & setters 
    /*****************************/
	public String getAuthAmount() {
		// The accessors below read and write the fields directly, with no parsing, trimming or
		// checks.
		return authAmount;
	}

	public void setAuthAmount(String authAmount) {
		this.authAmount = authAmount;
	}

	public String getAuthExp() {
		return authExp;
	}

	public void setAuthExp(String authExp) {
		this.authExp = authExp;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getCaseCreationDate() {
		return caseCreationDate;
	}

	public void setCaseCreationDate(String caseCreationDate) {
		this.caseCreationDate = caseCreationDate;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getCaseType() {
		return caseType;
	}

	public void setCaseType(String caseType) {
		this.caseType = caseType;
	}

	public String getCustom() {
		// Holds the value of custom or of the PDT short name cm, whichever the map yielded last.
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMcCurrency() {
		// Holds the value of mc_currency or of the PDT short name cc, whichever came later.
		return mcCurrency;
	}

	public void setMcCurrency(String mcCurrency) {
		this.mcCurrency = mcCurrency;
	}

	public String getMcFee() {
		return mcFee;
	}

	public void setMcFee(String mcFee) {
		this.mcFee = mcFee;
	}

	public String getMcGross() {
		return mcGross;
	}

	public void setMcGross(String mcGross) {
		this.mcGross = mcGross;
	}

	public String getMcHandling() {
		return mcHandling;
	}

	public void setMcHandling(String mcHandling) {
		this.mcHandling = mcHandling;
	}

	public String getMcShipping() {
		// Holds the value of mc_shipping or of shipping, whichever the constructor saw last.
		return mcShipping;
	}

	public void setMcShipping(String mcShipping) {
		this.mcShipping = mcShipping;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getNotifyVersion() {
		return notifyVersion;
	}

	public void setNotifyVersion(String notifyVersion) {
		this.notifyVersion = notifyVersion;
	}

	public String getParentTxnId() {
		return parentTxnId;
	}

	public void setParentTxnId(String parentTxnId) {
		this.parentTxnId = parentTxnId;
	}

	public String getPayerBusinessName() {
		return payerBusinessName;
	}

	public void setPayerBusinessName(String payerBusinessName) {
		this.payerBusinessName = payerBusinessName;
	}

	public String getPayerEmail() {
		return payerEmail;
	}

	public void setPayerEmail(String payerEmail) {
		this.payerEmail = payerEmail;
	}

	public String getPayerID() {
		return payerID;
	}

	public void setPayerID(String payerID) {
		this.payerID = payerID;
	}

	public String getPayerStatus() {
		return payerStatus;
	}

	public void setPayerStatus(String payerStatus) {
		this.payerStatus = payerStatus;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getPaymentFee() {
		return paymentFee;
	}

	public void setPaymentFee(String paymentFee) {
		this.paymentFee = paymentFee;
	}

	public String getPaymentGross() {
		// May hold the amt value from a PDT reply, in which case it equals mcGross unless
		// payment_gross came later.
		return paymentGross;
	}

	public void setPaymentGross(String paymentGross) {
		this.paymentGross = paymentGross;
	}

	public String getPaymentStatus() {
		// Holds payment_status or the PDT short name st, whichever came later.
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPendingReason() {
		return pendingReason;
	}

	public void setPendingReason(String pendingReason) {
		this.pendingReason = pendingReason;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getReceiverEmail() {
		return receiverEmail;
	}

	public void setReceiverEmail(String receiverEmail) {
		this.receiverEmail = receiverEmail;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getRemainingSettle() {
		return remainingSettle;
	}

	public void setRemainingSettle(String remainingSettle) {
		this.remainingSettle = remainingSettle;
	}

	public String getResidenceCountry() {
		return residenceCountry;
	}

	public void setResidenceCountry(String residenceCountry) {
		this.residenceCountry = residenceCountry;
	}

	public String getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(String settleAmount) {
		this.settleAmount = settleAmount;
	}

	public String getSettleCurrency() {
		return settleCurrency;
	}

	public void setSettleCurrency(String settleCurrency) {
		this.settleCurrency = settleCurrency;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getTestIPN() {
		return testIPN;
	}

	public void setTestIPN(String testIPN) {
		this.testIPN = testIPN;
	}

	public String getTransactionEntity() {
		return transactionEntity;
	}

	public void setTransactionEntity(String transactionEntity) {
		this.transactionEntity = transactionEntity;
	}

	public String getTxnId() {
		// Holds txn_id or the PDT short name tx, whichever came later.
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public String getVerifySign() {
		return verifySign;
	}

	public void setVerifySign(String verifySign) {
		this.verifySign = verifySign;
	}
    
	/*****************************/
    /* generated getters & setters 
    /*****************************/
	public Integer getOrderNumber() {
		// The only value here that is not a string; it is null if a null was passed to a
		// constructor.
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getExtras() {
		// Never empty: it holds at least the header line set at construction, followed by any
		// appended key=value lines.
		return extras;
	}

	public void addExtras(String key, String value) {
		// Uses the same key=value CRLF format as unmatched constructor keys; by string
		// concatenation, a null key or value is appended as the text null.
		this.extras += key + "=" + value + "\r\n";
	}

}
