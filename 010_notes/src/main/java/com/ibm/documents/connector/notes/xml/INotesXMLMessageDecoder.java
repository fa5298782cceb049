/*
 * Contract for turning an XML request string into a QKRXMLData model.
 */
package com.ibm.documents.connector.notes.xml;

public interface INotesXMLMessageDecoder
{
	public QKRXMLData startDecode(String message);
}
