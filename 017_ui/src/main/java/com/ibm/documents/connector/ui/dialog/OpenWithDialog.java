/*
 * Shows the programs the operating system has registered for file extensions in a one-column table
 * and lets the user pick one. createDialogArea collects the programs and passes them to the table
 * as a Program array, which the content provider unpacks. The label provider draws each program's
 * name and icon. The field behind getProgram is null until createDialogArea runs; it then holds
 * the ".ppt" program and is replaced by each program the user selects.
 */
package com.ibm.documents.connector.ui.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class OpenWithDialog extends QDialog {
	/**
	 * Written by createDialogArea and by the table's selection listener; read by getProgram.
	 */
	private Program _recommendedProgram;

	public OpenWithDialog(Shell parentShell) {
		super(parentShell);
	}

	public OpenWithDialog(Shell parentShell,
			String dialogTitle) {
		super(parentShell, dialogTitle, null);
	}

	public OpenWithDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage) {
		super(parentShell, dialogTitle, dialogTitleImage);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createDialogArea(Composite parent) {
		// The application table is added to the margin composite created below, which is what
		// this method returns.
		Composite composite = (Composite) super.createDialogArea(parent);
		GridData gridData = null;

		// create composite with margins
		Composite folderComposite = new Composite(composite, SWT.NONE);
		GridLayout layoutData = new GridLayout();
		layoutData.marginTop = 8;
		layoutData.marginBottom = 8;
		layoutData.marginLeft = 8;
		layoutData.marginRight = 8;
		folderComposite.setLayout(layoutData);
		folderComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		/*********************************************************
		 * GET INSTALLED PROGRAMS
		 */
		List<Program> programs = new ArrayList<Program>();
		// Programs are gathered per registered extension; a program bound to several extensions
		// is listed only once.
		String[] extensions = Program.getExtensions();
		// Extensions with no associated program give null and are skipped. A program that contains
		// already reports as present, for example one bound to both a first and a second
		// extension, is not added again.
		for (int i=0; i<extensions.length; i++) {
			Program program = Program.findProgram(extensions[i]);
			if (program != null && !programs.contains(program))
				programs.add(program);
		}
		// getProgram returns the program associated with ".ppt", or null if none is registered,
		// until a row is picked in the table.
		_recommendedProgram = Program.findProgram(".ppt");

		TableViewer applicationTable = new TableViewer(folderComposite, SWT.H_SCROLL | SWT.V_SCROLL); 
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 400;
		gridData.heightHint = 500;
		applicationTable.getTable().setHeaderVisible(false);
		applicationTable.getTable().setLayoutData(gridData);
		// The header is hidden, so this single 400-pixel column, matching the table's width hint,
		// carries both icon and name. Both providers answer only for column index 0.
		TableColumn column = new TableColumn(applicationTable.getTable(), SWT.NONE, 0);
		column.setResizable(true);
		column.setWidth(400);
		applicationTable.setLabelProvider(new ApplicationTableViewProvider());
		applicationTable.setContentProvider(new ApplicationTableViewContentProvider());
		// The input is a Program array because the content provider returns elements only for that
		// type; any other input would show an empty table.
		applicationTable.setInput(programs.toArray(new Program[0]));
		applicationTable.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// An empty selection gives a null first element, which fails this check, so
				// deselecting keeps the last chosen program.
				if (selected instanceof Program)
					_recommendedProgram = (Program) selected;
			}
		});

		/* return the created composite */
		return folderComposite;
	}

	/**
	 * Returns null before createDialogArea has run, or when no program is registered for ".ppt"
	 * and the user has picked nothing.
	 */
	public Program getProgram() {
		return _recommendedProgram;
	}

	private class ApplicationTableViewProvider extends LabelProvider implements ITableLabelProvider {
		private Map<Program, Image> _images = new HashMap<Program, Image>();

		/**
		 * SWT images hold operating-system resources that garbage collection does not free, so
		 * every icon this provider built is disposed here. Clearing the map keeps a later
		 * getColumnImage call from handing back a disposed image.
		 */
		public void dispose() {
			for (Image image : _images.values())
				image.dispose();
			_images.clear();
			super.dispose();
		}

		public Image getColumnImage(Object element, int arg1) {
			Image result = null;

			if (element instanceof Program && arg1 == 0 && ((Program)element).getImageData() != null) {
				// An Image is built from the program's image data once per program and disposed
				// with this provider. Programs without image data get no icon.
				result = _images.get(element);
				if (result == null) {
					// A null device makes SWT use the current display.
					result = new Image(null, ((Program)element).getImageData());
					_images.put((Program)element, result);
				}
			}

			return result;
		}

		public String getColumnText(Object element, int arg1) {
			String result = "";

			if (element instanceof Program && arg1 == 0) {
				result = ((Program)element).getName();
			}

			return result;
		}
	}
	
	private class ApplicationTableViewContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		public Object[] getElements(Object arg0) {
			Object[] result = new Object[] {};
			
			if (arg0 instanceof Program[]) {
				result = (Program[])arg0;
			}
			
			return result;
		}

		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
		}
	}
}
