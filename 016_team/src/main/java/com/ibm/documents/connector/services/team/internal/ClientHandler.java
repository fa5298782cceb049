/*
 * Writes values from the MessageContainer that initStub stored on the stub into the outgoing SOAP
 * header, one element per non-null value, named by the MessageContainer constants. A SOAPException
 * is recorded in the container instead of being thrown, and the handler always returns true so the
 * request goes on.
 */
package com.ibm.documents.connector.services.team.internal;

import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Client side JAXRPC handler class responsible for adding header to outgoing
 * SOAP message and recording exceptions raised while doing so.
 * 
 */
public class ClientHandler extends BaseHandler {

	public boolean handleRequest(final MessageContext context) {

		MessageContainer container = (MessageContainer) context.getProperty(MessageContainer.MESSAGE);

		// Headers are added only when at least one of userId, locale, serviceVersion or libraryId
		// is set, so a container with only scopeId or scopePath set adds nothing.
		if (container != null && (container.getUserId() != null || container.getLocale() != null 
				|| container.getServiceVersion() !=null || container.getLibraryId() !=null)) {

			try {

				SOAPMessageContext soapContext = (SOAPMessageContext) context;

				SOAPMessage msg = soapContext.getMessage();

				if (container.getUserId() != null)
					addHeaderElement(msg, MessageContainer.USER_ID, container.getUserId());

				if (container.getLocale() != null)
					addHeaderElement(msg, MessageContainer.LOCALE, container.getLocale());

				if (container.getServiceVersion() != null)
					addHeaderElement(msg, MessageContainer.SERVICE_VERSION,
							container.getServiceVersion());

				if (container.getLibraryId() != null)
					addHeaderElement(msg, MessageContainer.LIBRARY_IDENTIFIER,
							container.getLibraryId());

				if (container.getScopeId() != null)
					addHeaderElement(msg, MessageContainer.SCOPE_IDENTIFIER,
							container.getScopeId());

				if (container.getScopePath() != null)
					addHeaderElement(msg, MessageContainer.SCOPE_PATH,
							container.getScopePath());

			} catch (SOAPException e) {

				// Headers added before the failing one stay in the message, and the failure is
				// visible only through the container's getException.
				container.setException(e);
			}
		}
		return true;
	}
}
