/*
 * Serializable record of one document library's settings: identity and paths, display text, server
 * URL, behaviour codes for add and double-click, library type, and publishing and sync
 * preferences. Most setters store their argument as given, but the three int code setters reject
 * any value outside their constant group with IllegalArgumentException and leave the old value in
 * place. Changing the local path can optionally announce the move by firing a registry change
 * event through AbstractConfigurationRegistry that carries both the old and new paths.
 */
package com.ibm.documents.connector.config;

import com.ibm.documents.connector.config.event.RegistryChangeEvent;
import com.ibm.documents.connector.config.event.RegistryEventConstants;

import java.io.Serializable;

public class LibraryEntry implements Serializable{

	private static final long serialVersionUID = -7071496481320627765L;

	/**
	 * Codes accepted by setOnAdd; because an int field starts at 0, a new entry reports
	 * PUBLISH_ON_ADD until it is set.
	 */
	public static final int PUBLISH_ON_ADD = 0;
	public static final int UNPUBLISH_ON_ADD = 1;
	public static final int PROMPT_ON_ADD = 2;
	
	/**
	 * Codes accepted by setOnDoubleClick; a new entry reports LOCK_ON_DOUBLE_CLICK (0) until it is
	 * set.
	 */
	public static final int LOCK_ON_DOUBLE_CLICK = 0;
	public static final int UNLOCK_ON_DOUBLE_CLICK = 1;
	public static final int PROMPT_ON_DOUBLE_CLICK = 2;
	
	/**
	 * Codes accepted by setLibraryType; a new entry is TYPE_TEAM (0) until it is set.
	 */
	public static final int TYPE_TEAM = 0; //Team Library
	public static final int TYPE_ENTRY = 1; //Enterprise Library
	public static final int TYPE_SHARE = 2; //public files Team
	
	private String _id;
	private String _remotePath;
	private String _localPath;
	private String _name;
	private String _displayName;
	private String _description;

	private String _title;

	private int _onAdd;
	private int _onDoubleClick;
	private String _serverUrl;
	private boolean _showViews;

	private boolean _isPFS;
	private boolean _isMyPFS;
	
	private boolean _useDefaultSetting;
	private int _libraryType;
	
	private boolean _isAutoPublish = false;
	/**
	 * Starts at 5; setSyncFrequency stores any int, zero or negative included, without a check.
	 */
	private int _syncFrequency = 5;
	
	public void setPFS(boolean isPFS)
	{
		this._isPFS = isPFS;
	}
	
	public void setMyPFS(boolean isMyPFS)
	{
		this._isMyPFS = isMyPFS;
	}	
	
	public boolean isPFS()
	{
		return this._isPFS;
	}

	public boolean isMyPFS()
	{
		return this._isMyPFS;
	}	
	
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String _displayName) {
		this._displayName = _displayName;
	}

	public String getLocalPath() {
		return _localPath;
	}

	public void setLocalPath(String localPath) {
		// This overload never fires an event; use the two-argument form when registry listeners
		// must learn of the change.
		setLocalPath(localPath, false);
	}

	public void setLocalPath(String localPath, boolean fireEvent) {
		if (fireEvent) {
			// The old path is captured before the overwrite so the event can report both values,
			// and the field is set before firing, so a listener calling getLocalPath already sees
			// the new path.
			String previousPath = _localPath;
			this._localPath = localPath;
			// registry event type for a moved offline library
			RegistryChangeEvent event = new RegistryChangeEvent(this, RegistryEventConstants.LOCAL_DIR_PROPERTY_CHANGE, previousPath, localPath);
			AbstractConfigurationRegistry.fireRegistryChangeEvent(event);
		} else {
			this._localPath = localPath;
		}
	}

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public String getRemotePath() {
		return _remotePath;
	}

	public void setRemotePath(String remotePath) {
		this._remotePath = remotePath;
	}

	
	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}
	
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public int getOnAdd() {
		return _onAdd;
	}

	public void setOnAdd(int onAdd) {
		// Example: setOnAdd(3) matches none of 0, 1 or 2, so it throws and _onAdd keeps its
		// previous value.
		if(onAdd == PUBLISH_ON_ADD || onAdd == UNPUBLISH_ON_ADD || onAdd == PROMPT_ON_ADD)
		{
			this._onAdd = onAdd;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	public int getOnDoubleClick() {
		return _onDoubleClick;
	}

	public void setOnDoubleClick(int onDoubleClick) {
		if(onDoubleClick == LOCK_ON_DOUBLE_CLICK || onDoubleClick == UNLOCK_ON_DOUBLE_CLICK || onDoubleClick == PROMPT_ON_DOUBLE_CLICK)
		{
			this._onDoubleClick = onDoubleClick;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	public String getServerUrl() {
		return _serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this._serverUrl = serverUrl;
	}

	public boolean isShowViews() {
		return _showViews;
	}

	public void setShowViews(boolean showViews) {
		this._showViews = showViews;
	}

	public boolean isUseDefaultSetting() {
		return _useDefaultSetting;
	}

	public void setUseDefaultSetting(boolean useDefaultSetting) {
		this._useDefaultSetting = useDefaultSetting;
	}

	public int getLibraryType() {
		return _libraryType;
	}

	public void setLibraryType(int libraryType) {
		// Same rule as the other code setters: for example setLibraryType(-1) throws and the
		// current type is kept.
		if(libraryType == TYPE_TEAM || libraryType == TYPE_ENTRY || libraryType == TYPE_SHARE)
		{
			this._libraryType = libraryType;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
		
	public boolean isAutoPublish() {
		return _isAutoPublish;
	}

	public void setAutoPublish(boolean _isAutoPublish) {
		this._isAutoPublish = _isAutoPublish;
	}
	
	public int getSyncFrequency() {
		return _syncFrequency;
	}

	public void setSyncFrequency(int syncFrequency) {
		this._syncFrequency = syncFrequency;
	}

}
