package com.ibm.documents.connector.notes.xml;

/**
 * Builds the XML text of one response from a QKRXMLData.
 */
public interface INotesXMLMessageEncoder
{

	/**
	 * @param xmlData the response data to encode.
	 * @return valid XML data with string type.
	 */
	public String startEncoder(QKRXMLData xmlData);

}
