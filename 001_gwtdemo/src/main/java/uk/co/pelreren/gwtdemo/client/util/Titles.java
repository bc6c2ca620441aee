package uk.co.pelreren.gwtdemo.client.util;

/**
 * shared list of personal titles.
 */
public final class Titles {

    private Titles(){
        /*static only*/
    }

    /**
     * titles.
     */
    public static final String[] TITLES = new String[] { "Mr", "Mrs", "Miss", "Ms", "Dr"};

}
