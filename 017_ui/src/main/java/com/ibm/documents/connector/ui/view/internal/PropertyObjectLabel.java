package com.ibm.documents.connector.ui.view.internal;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The labels of a property or option, one per language. The label shown is the one for the
 * current locale, else for its language, else the first one added.
 */
public class PropertyObjectLabel {

	private Map<String, String> _labels = new LinkedHashMap<String, String>();

	public void addLabel(String lang, String label) {
		_labels.put(lang == null ? "" : lang.replace('-', '_').toLowerCase(Locale.ENGLISH), label);
	}

	public String getLabelValue() {
		Locale locale = Locale.getDefault();
		String label = _labels.get(locale.toString().toLowerCase(Locale.ENGLISH));
		if (label == null) {
			label = _labels.get(locale.getLanguage());
		}
		if (label == null && !_labels.isEmpty()) {
			label = _labels.values().iterator().next();
		}
		return label;
	}
}
