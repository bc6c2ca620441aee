package uk.co.pelreren.gwtdemo.server.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * force the developer to access certain information, via this class.
 * 
 */
public class Environment {

    /** prevent instantiation of Environment */
    private Environment(){}

    /**
     * A new formatter is created on every call, since SimpleDateFormat instances must not be
     * shared between threads.
     */
    private static SimpleDateFormat yyyy(){ return new SimpleDateFormat("yyyy"); }
    
    private static String thisYear;
    private static Date lastUpdateThisYear = new Date();
    // the cached year is refreshed at most once a day
    private static String getThisYear(){
        // The cached year is recomputed when it is missing or older than 24 hours, so after New
        // Year it can stay one year behind for up to a day.
        if(thisYear == null || lastUpdateThisYear.before(new Date(System.currentTimeMillis() - ServerFormats.DAY))){
            lastUpdateThisYear = new Date();
            thisYear = yyyy().format(lastUpdateThisYear);
        }
        return thisYear;
    }
    
    /** 
     * @param startYear - the first year of the copyright
     * @return the copyright notice, covering startYear up to the current year
     */
    public static String getCopyrightNotice(String startYear){
        String ret = "Copyright &copy; " + startYear;
        if(!getThisYear().equals(startYear)){
            ret += "-" + getThisYear();
        }
        return ret;
    }
}
