// Stands for the content server's service fault: an Axis fault whose detail holds one unqualified "message" element,
// read back as getMessage1().
package com.ibm.content.clb.webservices.exception;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

public class ServiceException extends AxisFault {
	private static final TypeDesc TYPE = new TypeDesc(ServiceException.class, true);
	static {
		ElementDesc field = new ElementDesc();
		field.setFieldName("message1");
		field.setXmlName(new QName("", "message"));
		field.setXmlType(Constants.XSD_STRING);
		field.setNillable(true);
		TYPE.addFieldDesc(field);
	}
	private String message1;

	public ServiceException() {
	}

	public ServiceException(String message1) {
		super(message1);
		this.message1 = message1;
	}

	public String getMessage1() { return message1; }
	public void setMessage1(String message1) { this.message1 = message1; }

	public static TypeDesc getTypeDesc() { return TYPE; }

	public void writeDetails(QName qname, SerializationContext context) throws IOException {
		context.serialize(qname, null, this);
	}
}
