package com.ibm.documents.connector.notes.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one element's id and its values, keyed by XMLDataType.
 */
public class QKRXMLData
{
  private String id = null;
  private Map _entries;
  
  /**
   * Set ID parameter.
   * @param id String, is not null. 
   */
  public void setId (String id)
  {
    if ( id == null )
    {
      throw new NullPointerException();
    }
    
    this.id = id;
  }
  
  /**
   * Get ID parameter.
   * @return return String.
   */
  public String getId ()
  {
    return this.id;
  }
  
  /**
   * Set data with specific type
   * @param type XMLDataType, is not null. 
   * @param data Object.
   */
  public void setData (XMLDataType type, Object data)
  {
    // The map is created on the first setData, so an object that was never given data stays
    // without a map.
    if ( _entries == null )
    {
      _entries = new HashMap();
      _entries.put( type, data );
    }
    else
    {
      // This put replaces any earlier value for an equal key. A stored null reads back the same as
      // a missing entry.
      _entries.put( type, data );
    }
    
  }
  
  /**
   * Get data with specific type.
   * Return null if there is no data associate with the type.
   * @param type XMLDataType, is not null.
   * @return return Object.
   */
  public Object getData (XMLDataType type)
  {
    if ( _entries == null )
    {
      // Returns null when setData has never been called.
      return null;
    }
    
    return _entries.get(type);
  }
}
