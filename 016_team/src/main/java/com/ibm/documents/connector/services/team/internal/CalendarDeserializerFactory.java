/*
 * Axis deserializer factory that yields CalendarDeserializer instances, registered for
 * xsd:dateTime by BaseServiceFactory.
 */
package com.ibm.documents.connector.services.team.internal;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseDeserializerFactory;

public class CalendarDeserializerFactory extends BaseDeserializerFactory {

	private static final long serialVersionUID = -7072784535070496877L;

	public CalendarDeserializerFactory(final Class javaType, final QName xmlType) {

		// The base constructor takes the xmlType before the javaType.
		super(CalendarDeserializer.class, xmlType, javaType);
	}
}
