package uk.co.pelreren.gwtdemo.server.util;

import org.apache.log4j.Logger;

/**
 * use this class to get loggers.
 * 
 */
public class LogHelper {

    LogHelper(){}

    private static void init(){
    }
    
    /**
     * @return - the correct log for the calling class
     */
    public static Logger getLog(){
    	return getLog(getClassName());
    }

    /**
     * @param className - the name of the logger
     * @return the log for the given classname
     */
    public static Logger getLog(String className){
        // init is empty at present, so this currently only returns the log4j logger for the name.
        init();
        return Logger.getLogger(className);
    }
    
    /**
     * @return the name of the class which called getLog()
     */
    private static String getClassName() {
        Throwable t = new Throwable();
        // Index 0 is getClassName and index 1 is getLog(), so index 2 is the class that called
        // getLog(). This only holds if getLog() calls this method directly and no other method
        // sits in between.
        StackTraceElement directCaller = t.getStackTrace()[2];
        return directCaller.getClassName();
    }
    
    public static void main(String[] args) {
    	Logger log = getLog();
    	log.info("hello world");
	}
}
