package com.ibm.documents.connector.config;

import java.io.Serializable;
import java.util.Properties;
import java.util.Set;

/**
 * Pairs a required connector id with a free-form property map.
 */
public class ConnectorEntry implements Serializable {

    private static final long serialVersionUID = 711807240594575311L;    private String _connectorId;    private Properties _props;
    
	/**
	 * The constructor takes in connector id as parameter and will create a property list
	 * @param connectorId The connector id of the connector
	 */
    public ConnectorEntry(String connectorId) {
    	// Rejecting null here means getConnectorId never returns null.
    	if (connectorId == null)
    		throw new NullPointerException();
        _connectorId = connectorId;
        // Properties is a Hashtable, so a null name or value throws NullPointerException in
        // setProperty and getProperty. Values are read back with get, so non-string objects are
        // returned as stored.
        _props = new Properties();
    }
    
    /**
     * Return connector id of the connector
     * @return The connector id
     */
    public String getConnectorId() {
        return _connectorId;
    }
    
    /**
     * Return a specific property
     * @param name - name of property
     * @return the value of property
     */
    public Object getProperty(String name) {
    	return _props.get(name);
    }
    
    /**
     * Set a property
     * @param name - name of property
     * @param value - value of property
     */
    public void setProperty(String name, Object value) {
    	_props.put(name, value);
    }    
    
    /**
     * Return the names of all properties
     * @return the property names
     */
    public Set getPropertyNames() {
    	return _props.keySet();
    }
}
