package com.ibm.documents.connector.services.team.internal;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Abstract implemenation of the JAXRPC GenericHandler class with method to
 * allow adding header elements.
 * 
 */
public abstract class BaseHandler extends GenericHandler {

	/**
	 * Returns null, so this handler declares no header names of its own.
	 */
	public QName[] getHeaders() {

		return null;

	}

	/**
	 * Adds the header element with the specified name and value
	 * 
	 * @param msg
	 *            SOAP message to add header to
	 * @param name
	 *            header name
	 * @param value
	 *            header value
	 */
	protected void addHeaderElement(SOAPMessage msg, String name, final String value)
			throws SOAPException {

		// The header name is created without a namespace. Each call appends a new element, so
		// adding the same name twice yields two elements.
		msg.getSOAPHeader().addHeaderElement(msg.getSOAPPart().getEnvelope().createName(name))
				.setValue(value);

	}

}
