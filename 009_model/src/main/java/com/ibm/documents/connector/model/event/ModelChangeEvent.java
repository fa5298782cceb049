/*
 * Carries one model change to listeners: the event source, an integer type code, and the old and
 * new values.
 */
package com.ibm.documents.connector.model.event;

import java.util.EventObject;

public class ModelChangeEvent extends EventObject {

    private static final long serialVersionUID = 3530271379182932029L;

    private int _eventType;

    /**
     * Transient, like the inherited source, so serialization keeps only the type code and the old
     * and new values come back null.
     */
    private transient Object _oldValue;
    
    private transient Object _newValue;
    
    public ModelChangeEvent(Object source, int eventType, Object oldValue, Object newValue) {
        super(source);
        _eventType = eventType;
        _oldValue = oldValue;
        _newValue = newValue;
    }
    
    public int getEventType() {
        return _eventType;
    }
    
    public Object getOldValue() {
        return _oldValue;
    }
    
    public Object getNewValue() {
        return _newValue;
    }  
}
