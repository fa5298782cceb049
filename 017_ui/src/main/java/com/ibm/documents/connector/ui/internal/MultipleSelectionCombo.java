package com.ibm.documents.connector.ui.internal;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;

/**
 * MultipleSelectionCombo is the swt widget which support you select multiple items from a dropdown list
 *
 */
public abstract class MultipleSelectionCombo implements ICounter{

	Text text = null;
	String[] items = new String[0];
	String displayText = null;
	/**
	 * Number of dropdown shells open for this combo. A new one opens only while it is zero.
	 */
	int iCounter = 0;
	
	/**
	 * declare a MultipleSelectionComboShell object
	 */
	MultipleSelectionComboShell comboShell;
	
	/**
	 * if it is true, user can select multiple items, if it is false user can only select one item
	 */
	boolean multiple;
	
	/**
	 * Initializes a MultipleSelectionCombo by given the swt Text, String[] items, displayText, boolean multiple
	 * @param text the swt Text to initial MultipleSelectionCombo
	 * @param items the items which will be shown in the dropdown list
	 * @param displayText the initialized text which should be shown in the Text
	 * @param multiple  if it is true, user can select multiple items, if it is false user can only select one item
	 */
	public MultipleSelectionCombo(Text text, String[] items, String displayText, boolean multiple){
		
		this.text = text;
		this.items = items;
		this.displayText = displayText;
		this.multiple = multiple;
	}
	
	/**
	 * set String[] items into the MultipleSelectionCombo
	 * @param items the items which will be show in the drop down list
	 */
	public void setItems(String[] items){
		
		this.items = items;
		if (comboShell != null && text != null) {
			comboShell.setItems(items, text.getText());
		}
	}

	/**
	 * whether clicking the text opens the dropdown list
	 */
	private boolean editable;
	
	/**
	 * set the MultipleSelectionCombo is editable or readonly
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * enable the MultipleSelectionCombo 
	 */
	public void enable(){
		
		if (displayText != null) {
			text.setText(displayText);	
		}
		// The background is read before setEditable(false) and set back afterwards, so the
		// read-only text keeps its colour.
		Color color = text.getBackground();      
		text.setEditable(false);
		text.setBackground(color);
		// Every enable() call adds another mouse listener, so call it once per Text.
		text.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);

				// editable defaults to false, so clicks open nothing until setEditable(true) is
				// called.
				if (!MultipleSelectionCombo.this.editable) {
					return;
				}
				
				// The shell constructor increments the counter and its dispose decrements it, so
				// at most one dropdown is open at a time.
				if (MultipleSelectionCombo.this.iCounter == 0) {
					Point point = MultipleSelectionCombo.this.text.getParent().toDisplay(MultipleSelectionCombo.this.text.getLocation());
					Point size = MultipleSelectionCombo.this.text.getSize();
					// The dropdown sits just below the text in display coordinates at the same
					// width. Height 0 lets the shell size itself from the item count.
					Rectangle rectangle = new Rectangle(point.x, point.y + size.y, size.x, 0);
					MultipleSelectionCombo.this.comboShell = new MultipleSelectionComboShell(
							MultipleSelectionCombo.this.text.getShell(),
							MultipleSelectionCombo.this.items,
							MultipleSelectionCombo.this.text.getText(),
							rectangle,
							MultipleSelectionCombo.this.text,
							MultipleSelectionCombo.this.multiple,
							MultipleSelectionCombo.this) {
						
						public void setValue(String value)
						{
							// Hands the comma-joined selection to this combo's setValue.
							MultipleSelectionCombo.this.setValue(value);
						}
					};
				}
			}
		});
	}
	
	/**
	 * increase the counter
	 */
	public void increase(){
		iCounter++;
	}
	
	/**
	 * count if the counter is zero
	 * @return true is the counter is zero
	 * return false is the counter is not zero
	 */
	public boolean isZero(){
		if (iCounter == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * decrease the counter as long as the counter is not zero
	 */
	public void decrease(){
		// The counter never drops below zero.
		if (iCounter > 0) {
			iCounter--;
		}
	}
	
	abstract public void setValue(String value);
}
