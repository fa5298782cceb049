/*
 * Matches document and view labels against a user-typed name as a case-insensitive substring.
 * setDocumentName escapes regex metacharacters, and select normalizes both sides with ICU before
 * searching.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.icu.text.Normalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Node Name Filter to filter the search name
 */
public class NodeNameFilter extends ViewerFilter {
	
	private String _name;

	public void setDocumentName (String name) {
		
		String temp = name;
		// Backslash is escaped first so that the backslashes added for later characters are not
		// doubled again. Example: "a.b" becomes "a\.b", which matches only a literal dot.
		String[] ESCAPES = {"\\", "|", "*", "?", "(", ")", "[", "]", "{", "}", ",", ".", "-", "^", ":", "+", "$", "&", "!", "=", "<", ">"};

		for (int i=0; i<ESCAPES.length; i++) {
		
			if (temp.indexOf(ESCAPES[i]) >= 0) {
				
				if (!"\\".equals(ESCAPES[i]) && !"$".equals(ESCAPES[i])) {
					
					temp = temp.replaceAll ("\\"+ESCAPES[i], "\\\\"+ESCAPES[i]);
					
				} else {
					
					// In replacement syntax, backslash and dollar need extra escaping. A backslash
					// becomes two backslashes, and a dollar becomes "\$".
					temp = temp.replaceAll ("\\"+ESCAPES[i], "\\\\\\"+ESCAPES[i]);
				}
			}
		}
		
		this._name = temp;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean flag = false;

		// An empty or null name keeps every element, and any element that is not a ContentBase
		// also passes.
		if (_name == null || _name.length() == 0 || !(element instanceof ContentBase)) {
			
			flag = true;
			
		} else {
			
			// Both pattern and label go through the same ICU normalization, so equivalent
			// character forms compare equal.
			String pattern = Normalizer.normalize(_name, Normalizer.DEFAULT);
			String text = Normalizer.normalize(((ContentBase) element).getLabel(), Normalizer.DEFAULT);
			
			if (element instanceof Document) {
				
				Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
				Matcher m = p.matcher(text);

				// find() accepts a match anywhere in the label; for example, pattern "a\.b" finds
				// "Xa.B.doc".
				if (m.find()) {
					
					flag = true;
				}
			} else if (element instanceof DocumentView) {
				
				Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
				Matcher m = p.matcher(text);

				if (m.find()) {
					
					flag = true;
				}
			} else {
				
				// ContentBase elements that are neither documents nor views always stay visible.
				flag = true;
			}
		}

		return flag;
	}
}
