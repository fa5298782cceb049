/*
 * Axis Calendar deserializer whose makeValue hands the raw xsd:dateTime text and the target Java
 * type to DateTimeFormatUtil.convert instead of the stock Axis parsing.
 */
package com.ibm.documents.connector.services.team.internal;

import com.ibm.documents.connector.services.util.DateTimeFormatUtil;

import javax.xml.namespace.QName;

public class CalendarDeserializer extends org.apache.axis.encoding.ser.CalendarDeserializer {

	private static final long serialVersionUID = -1073162277595009944L;

	public CalendarDeserializer(final Class javaType, final QName xmlType) {

		super(javaType, xmlType);
	}

	@Override
	public Object makeValue(final String source) {

		return DateTimeFormatUtil.convert(source, javaType);
	}
}
