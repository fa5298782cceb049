// Stand-in for the mail client's mail view: a mail list, the open mail (header, attachments, rich-text body), an
// action that attaches local files and the actions whose requests go to the connector: Send, Add Links, the
// connector's preferences and the default location. Its selection follows the focused part: the selected mails,
// the selected attachments (the open mail when none is selected) or the caret in the body; each part has a context
// menu for contributions. Mails drag out as links. The system property "noteswc.attachments" (paths separated by
// the path separator) names files the first mail starts with.
package com.ibm.workplace.noteswc.internal;

import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.workplace.noteswc.selection.NotesCaretSelection;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class MailView extends ViewPart implements ISelectionProvider
{
	public static final String ID = "com.ibm.workplace.noteswc.views.MailView";

	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();
	private final List<Mail> mails = new ArrayList<Mail>();
	private ISelection selection = StructuredSelection.EMPTY;
	private ListViewer mailList;
	private ListViewer attachmentList;
	private Label header;
	private StyledText body;
	private Mail open;

	public void createPartControl(Composite parent)
	{
		SashForm sash = new SashForm(parent, SWT.VERTICAL);
		mailList = new ListViewer(sash, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		mailList.setContentProvider(ArrayContentProvider.getInstance());
		mailList.setLabelProvider(LabelProvider.createTextProvider(m -> ((Mail) m).subject));
		Composite mail = new Composite(sash, SWT.NONE);
		mail.setLayout(new GridLayout());
		header = new Label(mail, SWT.WRAP);
		header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		attachmentList = new ListViewer(mail, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		attachmentList.setContentProvider(ArrayContentProvider.getInstance());
		attachmentList.getControl().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		body = new StyledText(mail, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		body.setLayoutData(new GridData(GridData.FILL_BOTH));
		sash.setWeights(1, 3);

		mailList.addSelectionChangedListener(e -> {
			if (!e.getStructuredSelection().isEmpty())
				show((Mail) e.getStructuredSelection().getFirstElement());
			select(e.getSelection());
		});
		mailList.getControl().addListener(SWT.FocusIn, e -> select(mailList.getSelection()));
		attachmentList.addSelectionChangedListener(e -> select(attachmentSelection()));
		attachmentList.getControl().addListener(SWT.FocusIn, e -> select(attachmentSelection()));
		body.addListener(SWT.FocusIn, e -> select(new StructuredSelection(new NotesCaretSelection(body, "richtext"))));
		body.addListener(SWT.Modify, e -> { if (open != null) open.html = body.getText(); });
		contextMenu("mails", mailList.getControl());
		contextMenu("attachments", attachmentList.getControl());
		contextMenu("body", body);
		dragLinks();
		getSite().setSelectionProvider(this);
		getViewSite().getActionBars().getToolBarManager().add(new Action("Attach Files...")
		{
			public void run()
			{
				FileDialog dialog = new FileDialog(getSite().getShell(), SWT.OPEN | SWT.MULTI);
				if (open != null && dialog.open() != null)
					for (String name : dialog.getFileNames())
						open.attach(new File(dialog.getFilterPath(), name));
			}
		});
		ConnectorRequests connector = new ConnectorRequests(this::setContentDescription);
		toolBarAction("Send", () -> connector.send(open));
		toolBarAction("Add Links...", () -> connector.addLinks(open));
		toolBarAction("Default Location...", () -> connector.defaultLocation());
		toolBarAction("Connector Preferences...", () -> connector.preferences());

		Mail first = new Mail("Project plan", "Alex Sample <alex@example.com>", "Sam Example <sam@example.com>",
				"<p>Hello Sam,</p><p>the plan and the figures are attached.</p>");
		for (String path : System.getProperty("noteswc.attachments", "").split(File.pathSeparator))
			if (path.length() > 0)
				first.attach(new File(path));
		mails.add(first);
		mailList.setInput(mails);
		mailList.setSelection(new StructuredSelection(first));
	}

	private void toolBarAction(String text, Runnable run)
	{
		getViewSite().getActionBars().getToolBarManager().add(new Action(text)
		{
			public void run()
			{
				if (open != null)
					run.run();
			}
		});
	}

	private void show(Mail mail)
	{
		open = mail;
		mail.changed = () -> Display.getDefault().asyncExec(() -> { if (!body.isDisposed() && open == mail) refresh(); });
		refresh();
	}

	private void refresh()
	{
		header.setText(open.subject + (open.sent ? " (sent)" : "") + "\nFrom: " + open.from + "\nTo: " + open.to);
		attachmentList.setInput(open.getAllAttachments());
		if (!body.getText().equals(open.html))
			body.setText(open.html);
		header.getParent().layout();
	}

	private ISelection attachmentSelection()
	{
		return attachmentList.getSelection().isEmpty() && open != null ? new StructuredSelection(open) : attachmentList.getSelection();
	}

	private void contextMenu(String id, Control control)
	{
		MenuManager menu = new MenuManager();
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		control.setMenu(menu.createContextMenu(control));
		getSite().registerContextMenu(ID + "." + id, menu, this);
	}

	private void dragLinks()
	{
		DragSource source = new DragSource(mailList.getControl(), DND.DROP_COPY | DND.DROP_LINK);
		source.setTransfer(new Transfer[] { URLTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter()
		{
			public void dragSetData(DragSourceEvent event)
			{
				// Only the open mail's link is dragged, even when several mails are selected,
				// because open is the first mail of the selection.
				event.data = new URIDescriptor(URI.create(open.url));
			}
		});
	}

	private void select(ISelection newSelection)
	{
		selection = newSelection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener listener : listeners)
			listener.selectionChanged(event);
	}

	public void setFocus()
	{
		mailList.getControl().setFocus();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		listeners.remove(listener);
	}

	public ISelection getSelection()
	{
		return selection;
	}

	public void setSelection(ISelection selection)
	{
		select(selection);
	}
}
