/*
 * Builds the shared setup for generated JAX-RPC stubs. initStub puts ClientHandler in the stub's
 * handler chain and fills a fresh MessageContainer with the user id, locale, service version and
 * extra headers. It stores that container on the stub under the "message" property, where
 * ClientHandler reads it on each request to write SOAP headers. For Axis stubs it also registers
 * CalendarDeserializerFactory for xsd:dateTime. The container field keeps only the one built by
 * the latest initStub call, so setLibraryId affects that stub alone and does nothing before any
 * stub is initialized.
 */
package com.ibm.documents.connector.services.team.internal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.HandlerRegistry;

import org.apache.axis.Constants;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;

/**
 * Abstract base for JAXRPC service stub factories. Contains method to initialize the
 * stub with SOAP header usind client side JAXRPC handlers.
 * 
 */
public abstract class BaseServiceFactory {

    /**
     * Replaced on every initStub call, while stubs made earlier keep their own container object,
     * so changes made through this field never reach them.
     */
    private MessageContainer container;

    protected void initStub(final String namespaceURI, final String localPart, final String userId,
            final String password, final String locale, final String serviceVersion,
            final Stub service, final HandlerRegistry reg, final boolean setCookies,
            final Map extraHeaders) throws ServiceException {

        List handlers = new ArrayList(1);

        QName qname = new QName(namespaceURI, localPart);

        HandlerInfo handlerInfo = new HandlerInfo();
        handlerInfo.setHandlerClass(ClientHandler.class);
        handlers.add(handlerInfo);

        // The chain holds only ClientHandler, and it is registered under the QName built from
        // namespaceURI and localPart.
        reg.setHandlerChain(qname, handlers);

        container = new MessageContainer();

        // With a null userId, neither the HTTP username nor the password is set, and the
        // container's userId stays null, so no userId header is sent.
        if (userId != null) {

            service._setProperty(javax.xml.rpc.Stub.USERNAME_PROPERTY, userId);
            service._setProperty(javax.xml.rpc.Stub.PASSWORD_PROPERTY, password);

            container.setUserId(userId);

        }

        container.setLocale(locale);
        container.setServiceVersion(serviceVersion);
        container.setExtraHeaders(extraHeaders);

        // This key must equal MessageContainer.MESSAGE, the name ClientHandler uses to look the
        // container up.
        service._setProperty("message", container); //$NON-NLS-1$

        /*
         * the type mapping registry is only reachable through the
         * org.apache.axis stub
         */
        if (org.apache.axis.client.Stub.class.isInstance(service)) {

            org.apache.axis.client.Stub axisStub = (org.apache.axis.client.Stub) service;

            /*
             * Register the custom Calendar deserializer for xsd:dateTime.
             */

            Service axisService = (Service) axisStub._getService();

            TypeMappingRegistry typeMappingRegistry = (TypeMappingRegistry) axisService.getTypeMappingRegistry();

            TypeMapping tm = typeMappingRegistry
                    .getOrMakeTypeMapping(Constants.URI_DEFAULT_SOAP_ENC);

            typeMappingRegistry.registerDefault(tm);

            Class cls = Calendar.class;
            Class deser = CalendarDeserializerFactory.class;
            QName xmlType = Constants.XSD_DATETIME;

            // Serialization keeps the standard Axis factory for Calendar, while deserialization of
            // xsd:dateTime goes through CalendarDeserializerFactory, so incoming dates are parsed
            // by DateTimeFormatUtil.
            tm.register(cls, xmlType, BaseSerializerFactory.createFactory(cls, cls, xmlType),
                    BaseDeserializerFactory.createFactory(deser, cls, xmlType));
        }
    }

    public void setLibraryId(final String libraryId) {

        if (container != null) {

            container.setLibraryId(libraryId);
        }
    }
}
