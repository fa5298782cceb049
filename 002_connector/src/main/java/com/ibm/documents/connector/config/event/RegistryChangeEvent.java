/*
 * An event object carrying a source, an integer event type, and the old and new values of a
 * registry change.
 */
package com.ibm.documents.connector.config.event;

import java.util.EventObject;

public class RegistryChangeEvent extends EventObject {

	private static final long serialVersionUID = -9103940902264734049L;
	private int _eventType;
	/**
	 * These fields are transient, so a serialized and restored event returns null from both value
	 * getters.
	 */
	private transient Object _oldValue;
	private transient Object _newValue;

	public RegistryChangeEvent(Object source, int type, Object oldValue,
			Object newValue) {
		super(source);
		this._eventType = type;
		this._oldValue = oldValue;
		this._newValue = newValue;
	}

	public int getEventType() {
		return this._eventType;
	}

	public Object getOldValue() {
		return this._oldValue;
	}

	public Object getNewValue() {
		return this._newValue;
	}

}
