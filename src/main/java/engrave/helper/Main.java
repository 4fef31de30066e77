package engrave.helper;

/**
 * This class contains some global flags and settings for the <b>helper</b>
 * package
 * 
 * 
 */
public final class Main {

    /**
     * This class is not meant to be instantiated
     */
    private Main() {
        // Prevent instantiation
    }

    /**
     * Set this flag to <code>true</code> to generate logs to track and debug
     * this file or set it to <code>false</code> to suppress tracking of log
     * messages
     */
    public static final boolean DEBUG = false;
}
