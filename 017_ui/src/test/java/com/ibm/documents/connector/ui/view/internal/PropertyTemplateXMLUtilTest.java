/*
 * Parses a template with one property, English and German labels and two options. It checks how
 * PropertyObjectPlus chooses labels by the default Locale, maps option labels to their values,
 * joins the labels of selected values, and reads values written as CDATA. Each test changes the
 * default locale; restoreLocale puts back the one saved when the instance was made.
 */
package com.ibm.documents.connector.ui.view.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * A custom property sheet template read into properties with labels in the user's language and
 * selectable options.
 */
public class PropertyTemplateXMLUtilTest {

	/**
	 * One required string property, status, with maxLength 20, labels in "en" and "de", and
	 * options open and done, each labelled in both languages.
	 */
	private static final String TEMPLATE = "<meta:propertySheet xmlns:meta=\"urn:meta\">"
			+ "<meta:property propertyName=\"status\" dataType=\"string\" required=\"true\" maxLength=\"20\">"
			+ "<meta:label lang=\"en\" label=\"Status\"/><meta:label lang=\"de\" label=\"Zustand\"/>"
			+ "<meta:option><meta:value>open</meta:value><meta:label lang=\"en\" label=\"Open\"/><meta:label lang=\"de\" label=\"Offen\"/></meta:option>"
			+ "<meta:option><meta:value>done</meta:value><meta:label lang=\"en\" label=\"Done\"/><meta:label lang=\"de\" label=\"Erledigt\"/></meta:option>"
			+ "</meta:property></meta:propertySheet>";

	/**
	 * JUnit makes a new instance for each test, so this holds the locale in effect before that
	 * test started.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void labelsFollowTheLocaleAndOptionsMapValues() {
		// GERMANY selects the "de" labels, and option lookup uses the same language, so "Erledigt"
		// maps to "done".
		Locale.setDefault(Locale.GERMANY);
		PropertyObjectPlus[] properties = PropertyTemplateXMLUtil.parseTemplate(TEMPLATE);

		assertEquals(1, properties.length);
		PropertyObjectPlus status = properties[0];
		assertEquals("status", status.getName());
		assertTrue(status.isRequired());
		assertEquals(20, status.getMaxLength());
		assertEquals("Zustand", status.getLabel().getLabelValue());
		assertEquals("done", status.getOptionValue("Erledigt"));

		// Both values stay selected and come back as their German labels joined by a comma:
		// "Offen,Erledigt".
		status.setValue("open");
		status.setValue("done");
		assertEquals("Offen,Erledigt", status.getSelectedOptionLabels());

		// There is no Japanese label, so the English "Status" is returned; the label is chosen
		// again on each call, not fixed when the template is parsed.
		Locale.setDefault(Locale.JAPAN);
		assertEquals("Status", status.getLabel().getLabelValue());
	}

	@Test
	public void optionAndDefaultValuesMayBeWrittenAsCdata() {
		Locale.setDefault(Locale.US);
		// The done option's value is rewritten as CDATA, and a CDATA default of open is added at
		// the end of the property.
		String template = TEMPLATE.replace("<meta:value>done</meta:value>", "<meta:value><![CDATA[done]]></meta:value>")
				.replace("</meta:property>", "<meta:defaultValue><![CDATA[open]]></meta:defaultValue></meta:property>");
		PropertyObjectPlus status = PropertyTemplateXMLUtil.parseTemplate(template)[0];

		assertEquals("done", status.getOptionValue("Done"));
		assertEquals("open", status.getDefaultValue());
	}
}
