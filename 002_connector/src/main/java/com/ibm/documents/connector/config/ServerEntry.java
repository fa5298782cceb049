/*
 * Serializable description of one server connection: URLs, login identity and password, versions,
 * site capabilities, auth settings, and the service personality and transport. A static block
 * reads the CMIS_ENABLED environment variable once when the class loads, and each new entry's
 * transport then starts as CMIS or QCS according to that flag. Two entries are equal when URL,
 * user id, password, auth module id, personality and transport all match under collator-based
 * comparison, while name, versions, user details, flags and site options are ignored. Because that
 * equality differs from plain string equality, hashCode is a constant.
 */
package com.ibm.documents.connector.config;

import com.ibm.documents.connector.config.env.EnvironmentVariableUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.Collator;

import java.io.Serializable;

public class ServerEntry implements Serializable{

	private static final long serialVersionUID = -1052739671804114253L;

	// read once from the environment when the class is loaded
	public static boolean CMIS_ENABLED;
	
	private String _name;
	private String _url;
	private String _userId;
	private String _password;
	private String _version;
	private String _serviceVersion;
	private String _anonymousBinaryURL;
	private String _binaryURL;
	
	private String _id;
	private String _userCommonName;
	private String _userDomain;
	private String _userEmail;
    
	private boolean _isLoginAnonymous;
	private boolean _isRememberPassword;
	
	//Site Configuration
	private boolean _isSupportRecycleBin;
	private String _searchURL;
	private String _autoLoginURL;
    /**
     * Part of equality, unlike the auth type below, so two entries that differ only in auth type
     * compare equal.
     */
    private String _authModuleId;
    //Auth Type
    private String _authType;
	//Service personality(Share/Team)
	private String _servicePersonality;
	//Service Transport(CMIS/QCS), defaults from CMIS_ENABLED
	private String _serviceTransport = CMIS_ENABLED ? ConfigConstants.CMIS_TRANSPORT : ConfigConstants.QCS_TRANSPORT;
	
	private boolean _isServerCloud;
	private boolean _isServerMT;
	private boolean _isVisitorModelEnabled;
	
	static {
		// The static block finishes before any constructor runs, so every entry's transport
		// initializer sees the flag already read here; since the flag is public and not final, a
		// later change affects only entries created after it.
		String cmis_enabled = EnvironmentVariableUtil.getVariable("CMIS_ENABLED");
		try {
			// Boolean.valueOf gives true only for the text true in any letter case; null or any
			// other text, such as "yes", gives false.
			CMIS_ENABLED = Boolean.valueOf(cmis_enabled);
		} catch(Exception e) {
			CMIS_ENABLED = false;
		}
	}

	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}
	public String getPassword() {
		return _password;
	}
	public void setPassword(String password) {
		this._password = password;
	}
			
	public String getUrl() {
		return _url;
	}
	public void setUrl(String url) {
		this._url = url;
	}
	public String getUserId() {
		return _userId;
	}
	public void setUserId(String userId) {
		this._userId = userId;
	}

	public String getVersion() {
		return _version;
	}
	public void setVersion(String version) {
		this._version = version;
	}	
	
	public String getServiceVersion() {
		return _serviceVersion;
	}
	public void setServiceVersion(String serviceVersion) {
		this._serviceVersion = serviceVersion;
	}	
	public String getAnonymousBinaryURL() {
		return _anonymousBinaryURL;
	}
	public void setAnonymousBinaryURL(String url) {
		this._anonymousBinaryURL = url;
	}
	public String getBinaryURL() {
		return _binaryURL;
	}
	public void setBinaryURL(String url) {
		this._binaryURL = url;
	}
	public String getId() {
		return _id;
	}
	public void setId(String id) {
		this._id = id;
	}
	public boolean isServerCloud(){
		return _isServerCloud;
	}
	public void setServerCloud(boolean isServerCloud){
		this._isServerCloud = isServerCloud;
	}
	public boolean isServerMT(){
		return _isServerMT;
	}
	public void setServerMT(boolean isServerMT){
		this._isServerMT = isServerMT;
	}

	public boolean isVisitorModelEnabled() {
		return _isVisitorModelEnabled;
	}
	
	public void setVisitorModelEnabled(boolean isVisitorModelEnabled) {
		_isVisitorModelEnabled = isVisitorModelEnabled;
	}
	
	public boolean isLoginAnonymous() {
		return _isLoginAnonymous;
	}
	public void setLoginAnonymous(boolean isLoginAnonymous){
		this._isLoginAnonymous = isLoginAnonymous;
	}
	public boolean isRememberPassword() {
		return _isRememberPassword;
	}
	
	public void setRememberPassword(boolean isRememberPassword) {
		this._isRememberPassword = isRememberPassword;
	}
	
	public String getUserCommonName() {
		return _userCommonName;
	}
	public void setUserCommonName(String userCommonName) {
		this._userCommonName = userCommonName;
	}
	public String getUserDomain() {
		return _userDomain;
	}
	public void setUserDomain(String userDomain) {
		this._userDomain = userDomain;
	}
	public String getUserEmail() {
		return _userEmail;
	}
	public void setUserEmail(String userEmail) {
		this._userEmail = userEmail;
	}
	
	public boolean equals(Object o) {
		
		// Object.equals is identity, so the same instance returns true at once without comparing
		// fields.
		if (super.equals(o))
			return true;  				
		else if (o == null)
			return false;
		else if (!(o instanceof ServerEntry))
			return false;	
		else {
			//ignore server name, server version, user common name, user domain, user email.
			//_isRememberPassword,  //Site Configuration:_isSupportRecycleBin, _searchURL, _autoLoginURL
			ServerEntry server = (ServerEntry)o;
			// Each field gets its own CollatorDelegate: the URL with Collator.SECONDARY strength,
			// the user id with a delegate built from true, and the other four with the default
			// delegate. All six must match, and a mismatch in any one returns false.
			if (new CollatorDelegate(Collator.SECONDARY).equals(_url, server.getUrl()) 
					&& new CollatorDelegate(true).equals(_userId, server.getUserId()) 
					&& new CollatorDelegate().equals(_password, server.getPassword())
					&& new CollatorDelegate().equals(_authModuleId, server.getAuthModuleId())
					&& new CollatorDelegate().equals(_servicePersonality, server.getServicePersonality())
					&& new CollatorDelegate().equals(_serviceTransport, server.getServiceTransport()))
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns a constant, because equals compares fields through CollatorDelegate, whose notion
	 * of equality may differ from String.equals, and equal entries must share a hash code.
	 */
	public int hashCode() {
		// Every entry lands in the same bucket of a hash-based collection, so lookups there call
		// equals on each stored entry in turn.
		return 0;
	}

	public String getAuthModuleId() {
		return _authModuleId;
	}

	public void setAuthModuleId(String authModuleId) {
		this._authModuleId = authModuleId;
	}

	public String getAuthType() {
		return this._authType;
	}

	public void setAuthType(String authType) {
		this._authType = authType;
	}

	public String getServicePersonality() {
		return _servicePersonality;
	}

	public void setServicePersonality(String servicePersonality) {
		this._servicePersonality = servicePersonality;
	}

	public String getServiceTransport() {
		return _serviceTransport;
	}

	public void setServiceTransport(String serviceTransport) {
		this._serviceTransport = serviceTransport;
	}

	public boolean isSupportRecycleBin() {
		return _isSupportRecycleBin;
	}

	public void setSupportRecycleBin(boolean isSupportRecycleBin) {
		this._isSupportRecycleBin = isSupportRecycleBin;
	}
	
	public void setSearchURL(String searchURL)
	{
		_searchURL = searchURL;
	}
	
	public String getSearchURL()
	{
		return _searchURL;
	}

	public String getAutoLoginURL() {
		return _autoLoginURL;
	}

	public void setAutoLoginURL(String autoLoginURL) {
		this._autoLoginURL = autoLoginURL;
	}
}
