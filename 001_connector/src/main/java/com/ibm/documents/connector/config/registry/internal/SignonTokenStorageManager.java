package com.ibm.documents.connector.config.registry.internal;

/**
 * This class contains utility functions for managing the sign in tokens (cookies)
 * in the Native operating system cookie store
 */
public class SignonTokenStorageManager 
{
	/**
	 * Created eagerly when the class loads, so every caller shares this one object without any
	 * locking.
	 */
	private static SignonTokenStorageManager _instance = new SignonTokenStorageManager();
	
	/**
	 * @return The instance of the cookie store manager 
	 */
	public static SignonTokenStorageManager getSignonTokenStorageManager()
	{
		// Always returns the same object as _instance.
		return _instance;
	}
	
	/**
	 * Private so that getSignonTokenStorageManager is the only way to get an instance.
	 */
	private SignonTokenStorageManager()
	{
		
	}
	
	/**
	 * Retrieve the cookie information that can be used to sign onto a server
	 * corresponding to the specified URL and using the specified profile name.
	 * 
	 * @param serverURL The server URL for which to get the cookie
	 * @param profileName The profile name being used.
	 * 
	 * @return The cookie needed to make authentication calls or null to prompt the 
	 * user again
	 */
	native public String loadCookies(String serverURL, String profileName);
	
	/**
	 * Store the cookies in the operating system cookie store
	 * 
	 * @param serverURL The server URL for which to store the cookie
	 * @param profileName The profile name being used to authenticate the user
	 * @param cookieStrings The encoded cookie strings containing all the session 
	 * cookies for this session
	 */
    native public void storeCookies(String serverURL, String profileName, String cookieStrings);
    
    /**
     * Clear all of the stored cookies for the specified serverURLs with the
     * specified profileName
     * 
     * @param serverURLs The server URLs for which the the stored cookies should 
     * be cleared.  If this parameter is null, then all stored cookies should
     * be cleared.
     * @param profileName The name of the profile used to authenticate.  If
     * this parameter is null, then all profiles should be cleared for the
     * specified server URLs
     */
    native public void clearCookies(String serverURLs, String profileName);
    
    
    static public void main(String[] args)
    {
    	// Calls the native clear with the empty arguments exactly as written here.
    	getSignonTokenStorageManager().clearCookies("", "");
    }
}
