package com.ibm.documents.connector.services.api;

/**
 * Prompts for user id and password if needed.
 */
public interface ICredentialCallback {

    /**
     * Passes the user name and password into the
     *  callback object.
     * @param userName the username
     * @param password  the password
     * @return true is successful
     */
    public boolean prompt(String userName, String password);

    /**
     * Sets if the authentication occurs from a preconnect occasion.
     * @param preconnect <code>true</code> if authentication occurs as a pre-connect step,
     * <code>false</code> otherwise. 
     */
    public void setPreconnect(boolean preconnect);
	
    /**
     * Returns the userId that was prompted.
     * @return the user ID
     */
    public String getUserId();

    /**
     * Returns the password.
     * @return the password
     */
    public String getPassword();
    
    /**
     * Returns the flag that indicates whether the password must be remembered in some kind
     * of cache.
     * @return <code>true</code> if password is to be remembered, <code>false</code> otherwise.
     */
    public boolean isRememberPassword();
    
    /**
     * Returns the selected authentication module id for the connection.
     * @return if more than one module is available, this method must return
     * the information indicating which authentication module has been selected; <code>null</code>
     * if there is only one module.
     */
    public String getAuthenticationModuleId();
}
