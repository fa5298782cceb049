package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Encapsulates a container of metadata associated to a generic object, it is generic,
 * domain specific container, that contains a syntax independent values. The keys are
 * classification of data from semantical independent to non semantical independet level.
 * Thus, a case of classification may be : ownership data of a file, repository data of a resource, 
 * publishing data of a web object, etc. 
 */
public class ServiceData
{
   /**
     * Default constructor builds an empty ServiceData object.
     */
    public ServiceData()
    {
        entries = new HashMap();
    }
    /**
     * Standard constructor building a ServiceData object that contains a raw data (encoded data)
     * of the specified type.
     * 
     * @param type type of the encoding
     * @param rawData raw data contained by the encoding
     */
    public ServiceData(Class type, Object rawData)
    {
        // Both arguments are required; only the no-argument constructor leaves type and raw data
        // null.
        if (type == null || rawData == null)
        {
            throw new NullPointerException();
        }
        
        this.type = type;
        this.rawData = rawData;    
        entries = new HashMap();
    }

    /**
     * Type of the encoding
     * @return the type of the encoding
     */
    public Class getType()
    {
        return type;
    }

    /**
     * Raw data contained by the ServiceData object
     * @return raw data
     */
    public Object getRawData()
    {
        return rawData;
    }

    /**
     * Sets one of the metadata entries of the ServiceData object.
     * 
     * @param type metadata type of the entry
     * @param data entry value
     */
    public void setData(ServiceDataType type, Object data)
    {
        // Setting a key again replaces its earlier value; a null value is stored as is.
        entries.put(type, data);
    }

    /**
     * Gets the metadata entry associated with specified metadata type
     * 
     * @param type metadata type of the entry
     * @return entry value
     */
    public Object getData(ServiceDataType type)
    {
        // Returns null both for a key never set and for one set to null.
        return entries.get(type);
    }

    /**
     * Gets the string representation of the object.
     * 
     * @return string representation of the object
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        
        buffer.append(" [");
        // Shows only the raw data's class, e.g. "class java.lang.String", and nothing when the
        // default constructor left it null.
        buffer.append( getRawData() == null ? "" : getRawData().getClass().toString() );
        buffer.append( "]: {\n" );
        
        // HashMap iteration order is unspecified, so entry lines may appear in any order.
        Iterator iterator = entries.entrySet().iterator();
        Map.Entry entry;
        ServiceDataType key;
        
        while (iterator.hasNext())
        {
            entry = (Map.Entry)iterator.next();
            // The cast holds because setData is the only writer and takes ServiceDataType keys.
            key = (ServiceDataType)entry.getKey();

            buffer.append("  ");
            buffer.append( key.getName() );
            buffer.append(": ");
            buffer.append( entry.getValue() );
            buffer.append('\n');      
        } 
        
        buffer.append('}');

        return buffer.toString();
    }

    private Class type;
    private Object rawData;
    private Map entries;
}
