/*
 * Describes a named XML data item together with the Java class of its value, and serves as the key
 * QKRXMLData stores entries under. Two instances are equal when both name and class are equal. A
 * null name or class is rejected with NullPointerException.
 */
package com.ibm.documents.connector.notes.xml;

public class XMLDataType
{
  private String name;
  static Class stringClass;
  
  private Class metaType;
	public XMLDataType(String name)
	{
    if ( name == null )
    {
      throw new NullPointerException();
    }
    
    this.name = name;
    
    // The String class is looked up once and cached in this static field, then shared by every
    // later one-argument instance.
    if (stringClass == null)
    {
      try
      {
        stringClass = Class.forName("java.lang.String");
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    
    metaType = stringClass;
	}
	
	public XMLDataType(String name, Class metaType)
	{
    if ( name == null || metaType == null )
    {
      throw new NullPointerException();
    }
    
    this.name = name;
    this.metaType = metaType;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	 @Override
   public boolean equals(Object obj)
   {
     // XMLDataType extends Object directly, so super.equals tests identity and returns true before
     // any fields are compared.
     if (super.equals(obj))
      { 
         return true; 
      }
      if (null == obj)
       {
         return false;
       }
      if (!(obj instanceof XMLDataType)) 
      {
        return false;
      }
      
      XMLDataType that = (XMLDataType) obj;
      if (this.name.equals(that.name))
      {
        if (this.metaType.equals(that.metaType))
        {
        	return true;
        }
        else
        {
        	return false;
        }
      }
      else
      {
      	return false;
      }
   }
}
