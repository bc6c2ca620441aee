/*
 * Shared GWT number and date formats, built once at class load for display code to reuse.
 */
package uk.co.pelreren.gwtdemo.client.util;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;

public class ClientFormats {
    
    protected ClientFormats() {}

    /**
     * Grouped with two fixed decimals, so 1234.5 shows as 1,234.50 in an English locale.
     */
    public static final NumberFormat NF_0_00 = NumberFormat.getFormat("#,##0.00");    
    
    public static final DateTimeFormat DTF_ddMMMyyyy = DateTimeFormat.getFormat("dd MMM yyyy");

    public static final DateTimeFormat DTF_ddMMMyyyyHHmm = DateTimeFormat.getFormat("dd MMM yyyy HH:mm");
}
