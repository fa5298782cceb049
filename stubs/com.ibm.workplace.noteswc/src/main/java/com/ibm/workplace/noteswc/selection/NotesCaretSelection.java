// Stand-in for the mail client's caret in a field of the open mail: the field's type, and text inserted at the
// caret (a rich-text field here holds its HTML).
package com.ibm.workplace.noteswc.selection;

import org.eclipse.swt.custom.StyledText;

public class NotesCaretSelection
{
	private final StyledText field;
	private final String fieldType;

	public NotesCaretSelection(StyledText field, String fieldType)
	{
		this.field = field;
		this.fieldType = fieldType;
	}

	public String getFieldType()
	{
		return fieldType;
	}

	public void insert(String html)
	{
		field.getDisplay().syncExec(() -> {
			field.insert(html);
			field.setCaretOffset(field.getCaretOffset() + html.length());
		});
	}
}
