package com.ibm.documents.connector.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * MultipleSelectionComboShell is implementing the swt functionality to support a single shell
 * to show as a combo list
 *
 */
class MultipleSelectionComboShell {
	
	/** 
	 * parent shell and shell which contains the list
	 */
	 Shell parentShell, shell;
	 
	 /**
	  * the list which contains the item
	  */
	 List list;
	 
	 /**
	  * swt Text control 
	  */
	 Text textControl;
	 
	 /**
	  * define a counter
	  */
	 ICounter counter;
	 
	 /**
	  * the items which will be shown in the list
	  */
	 String[] items;
	 
	 /**
	  * if it is true, user can select multiple items, if it is false, user can only select one item
	  */
	 boolean multiple;
	 
	 /**
	  * Initializes a MultipleSelectionCombo by given the swt Shell, String[] items,String selectedText,Rectangle rectangle, Text textControl,
	    boolean multiple,ICounter counter
	  * @param parentShell the swt Shell  to initial MultipleSelectionCombo
	  * @param items the items which will be shown in the list
	  * @param selectedText the text which is selected, it will be pre-checked
	  * @param rectangle  define a shape of the MultipleSelectionComboShell and indicates the location on which the list will be show
	  * @param textControl  text control where MultipleSelectionComboShell is shown
	  * @param multiple  if it is true, user can select multiple items, if it is false user can only select one item
	  * @param counter the counter which define whether the close of the shell will decrease the counter
	  */
	 public MultipleSelectionComboShell(Shell parentShell,String[] items,String selectedText, Rectangle rectangle, Text textControl,
		    boolean multiple,ICounter counter) 
	 {
		 
		 // These fields must be set before init, which reads textControl, counter and multiple.
		 this.parentShell = parentShell;
		 this.textControl = textControl;
		 this.counter = counter;
		 this.items = items;
		 this.multiple = multiple;
		 init(items,selectedText, rectangle);
	 }
	 
	 /**
	  * set the items shown in the list, replacing the previous ones
	  * @param items
	  * @param selectedText
	  */
	 public void setItems(String[] items, String selectedText) {
		 this.items = items;
		// Before init has built the list, or after it is disposed, only the items are stored.
		if ( list == null || list.isDisposed()) {
			return;
		}
		list.removeAll();
		for (int i = 0; i < items.length; i++) {
			list.add(items[i]);
		}
		if (selectedText != null) {
			// The selection is split on ",", so an item containing a comma cannot be reselected.
			// Unlike init, an empty string is not skipped here.
			String[] values = selectedText.split(",");
			list.setSelection(values);
		}
	 }
	 
	 /**
	  * throw the selected item to the parent table
	  * @param value
	  */
	 public void setValue(String value) {
		 
	 }
	 
	 /**
	  * Initializes a MultipleSelectionCombo by given the String[] items,String selectedText,Rectangle rectangle
	  * @param items the items which will be shown in the list
	  * @param selectedText the text which is selected, it will be preChecked
	  * @param rectangle define a shape of the MultipleSelectionComboShell and indicates the location on which the list will be shown
	  */
	 public void init(String[] items,String selectedText, Rectangle rectangle) {
		 
		 // NO_TRIM gives the dropdown no title bar or window border.
		 shell = new Shell(parentShell, SWT.NO_TRIM);
		
		 // Incremented as soon as the shell exists. The matching decrease is in the dispose
		 // listener below.
		 counter.increase();
		 
		 GridLayout layout = new GridLayout();
			
		 layout.marginBottom = 2;
		 layout.marginTop = 2;
		 layout.marginRight = 2;
		 layout.marginLeft = 2;
		 layout.marginWidth = 0;
		 layout.marginHeight = 0;
		 shell.setLayout(layout);
			
		 // Disposing the text disposes an open dropdown with it.
		 final DisposeListener textDisposeListener = new DisposeListener() {
					public void widgetDisposed(DisposeEvent event) {
						if (shell != null && !shell.isDisposed()) {
							shell.dispose();
							shell = null;
						}
					}
				};
		 if (textControl != null && !textControl.isDisposed()) {
				// Resizing the text closes the dropdown.
				textControl.addListener(SWT.Resize, flashListener);
				textControl.addDisposeListener(textDisposeListener);
		 }

		 int flags = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
		 if (multiple) {
			flags |= SWT.MULTI;
		 }
		 
		 list = new List(shell, flags);
		 
		 if (items != null) {
			for (int i = 0; i < items.length; i++) {
				list.add(items[i]);
			}
		 }
		 
		 if (selectedText != null && selectedText.length() > 0) {
				String[] values = selectedText.split(",");
				list.setSelection(values);
		 }
		 
		 GridData data = new GridData(GridData.FILL_BOTH);
		 
		 list.setLayoutData(data);
		 
		 // A zero height is taken from the items: 5 or more items give 6 rows, fewer give one row
		 // more than the count. For example, 3 items give 4 rows, and null items give 1.
		 if (rectangle.height == 0) {
			 int count = 1;
			 if (items != null) {
				if (items.length >= 5) {
					count = 6;
				} else {
					count = items.length + 1;
				}
			 }
			 
			 rectangle.height = list.getItemHeight() * count;
		 }
		 
		 shell.setSize(rectangle.width, rectangle.height);
		 shell.setLocation(rectangle.x, rectangle.y);
		
		/**
		 * add mouse listener
		 */
		list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					super.mouseUp(e);
					
					String result = getSelectedText();
					// Holding Ctrl keeps the list open to pick more items. Otherwise the selection
					// is committed and the shell closes.
					boolean ctrl = (e.stateMask & SWT.CTRL) != 0;

					// holding ctrl keeps the list open to select more items
					if (!ctrl) {
						setValue(result);
						if (shell != null && !shell.isDisposed()) {
							shell.dispose();
						}
					}
				}
		 });
		 // Deactivating the shell, as by clicking elsewhere, also commits the current selection
		 // and closes it.
		 shell.addShellListener(new ShellAdapter() {
				@Override
				public void shellDeactivated(ShellEvent e) {
					if (shell != null && !shell.isDisposed()) {
						String result = getSelectedText();
						setValue(result);
						// Checked again because setValue may already have disposed the shell.
						if (shell != null && !shell.isDisposed()) {
							shell.dispose();
						}
					}
				}
		});
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (textControl != null && !textControl.isDisposed()) {
					// Every close path runs here, which keeps the counter balanced with the
					// increase in init.
					textControl.removeListener(SWT.Resize, flashListener);
					textControl.removeDisposeListener(textDisposeListener);
				}
				counter.decrease();
			}
		});
		
		shell.open();
		
	 }	
	 
	 /**
	  * get the selected text join by "," from the list
	  * @return the selected text from the list
	  */
	 public String getSelectedText() {
		 
		// Items are joined with "," and no spaces. Selecting "a" and "b" gives "a,b", and no
		// selection gives "".
		String selectedText[] = list.getSelection();
		StringBuffer result = new StringBuffer();
		for (int i=0;i < selectedText.length;i++)
		{
			if (result.length() > 0)
			{
				result.append(",");
			}
			result.append(selectedText[i]);
		 }
		return result.toString();
	 }
	 
	 Listener flashListener = new Listener() {
		 public void handleEvent(Event event) {
			 // Reads the shell field when the event fires, so it closes whichever shell is
			 // current.
			 Shell dropShell = shell;
			 if (dropShell != null && !dropShell.isDisposed()) {
				dropShell.dispose();
			 }
		 }
	 };
}
