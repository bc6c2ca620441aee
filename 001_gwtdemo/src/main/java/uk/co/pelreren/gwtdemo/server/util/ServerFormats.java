/*
 * Holds millisecond duration constants, plus factories that build a new date or number format on
 * every call, because these java.text formats are not safe to share between threads.
 */
package uk.co.pelreren.gwtdemo.server.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class ServerFormats {
	public static final long SECOND = 1000;
	public static final long MINUTE = 60*SECOND;
	public static final long HOUR = 60*MINUTE;
	public static final long DAY = 24*HOUR;
	/**
	 * 28 days is 2,419,200,000 ms, beyond the int range, which is why these constants are long.
	 */
	public static final long _28_DAYS = DAY * 28;
	
    public final static SimpleDateFormat yyyyMMddHHmmssSSS(){
        return new SimpleDateFormat("yyyyMMddHHmmssSSS");
    }
    public final static SimpleDateFormat EEE_dd_MMM_yyyy_HH_mm_ss_sss(){ 
        return new SimpleDateFormat("EEE, dd MMM, yyyy HH:mm:ss.SSS"); 
    }
    public final static NumberFormat NF_0_00(){ 
        return new DecimalFormat("#,##0.00"); 
    }
	
    protected ServerFormats(){}
}
