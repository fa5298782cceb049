/*
 * Serializable description of one dragged item: its kind, server URL, id, path, display name,
 * optional place id, and whether it is copied or moved. The constructors check the kind, the mode
 * and the required strings before storing them; path and place id may be null.
 */
package com.ibm.documents.connector.ui.dnd;

import java.io.Serializable;

public class TransferContent implements Serializable {

	// Content types
	public static final int DOCUMENT = 100;
	public static final int DRAFT = 101;
	public static final int FOLDER = 102;
	public static final int COMPOSITE_DOCUMENT = 103;
	public static final int ATTACHMENT = 104;

	/**
	 * Transfer modes; the short constructor always uses COPY_TRANSFER_MODE.
	 */
	public static final int COPY_TRANSFER_MODE = 1000;
	public static final int MOVE_TRANSFER_MODE = 2000;
	
	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible;
	 * changing it makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = -613718096206844011L;

	private String _serverUrl;
	private String _id;
	private String _path;
	private String _placeId;
	private int _type;

	private String _name;
	private int _transferMode;

	/**
	 * Copy-mode shortcut with no place id.
	 */
	public TransferContent(int type, String serverUrl, String id, String path,
			String name) {
		this(type, serverUrl, null, id, path, name, COPY_TRANSFER_MODE);
	}

	public TransferContent(int type, String serverUrl, String placeId,
			String id, String path, String name, int transferMode) {

		// Type must be one of the five content constants (100 to 104); mode must be 1000 or 2000.
		if (type != DOCUMENT && type != FOLDER && type != DRAFT
				&& type != COMPOSITE_DOCUMENT && type != ATTACHMENT)
			throw new IllegalArgumentException();

		if (transferMode != COPY_TRANSFER_MODE
				&& transferMode != MOVE_TRANSFER_MODE)
			throw new IllegalArgumentException();

		// serverUrl, id and name are required.
		if ((serverUrl == null || id == null || name == null))
			throw new NullPointerException();

		_type = type;
		_serverUrl = serverUrl;
		_id = id;
		_path = path;
		_name = name;
		_transferMode = transferMode;
		_placeId = placeId;

	}

	public String getId() {
		return _id;
	}

	public String getPath() {
		return _path;
	}

	public String getServerUrl() {
		return _serverUrl;
	}

	public int getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	public int getTransferMode() {
		return _transferMode;
	}

	/**
	 * Stores the value as given, without the constructor's mode check.
	 */
	public void setTransferMode(int transferMode) {
		this._transferMode = transferMode;
	}

	public String getPlaceId() {
		return _placeId;
	}
}
