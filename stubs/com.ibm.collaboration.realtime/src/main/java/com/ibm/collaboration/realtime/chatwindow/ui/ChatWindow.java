// Stand-in for the chat client's chat window: a shell titled with the partner's id holding a rich-text chat area
// whose drop target takes HTML and the transfers and listeners contributed to
// com.ibm.collaboration.realtime.chatWindowDrop; a drag goes, in the listener's own transfer, to the listeners enabled
// for it (leaving, carrying no data types, to all), and none enabled refuses it.
package com.ibm.collaboration.realtime.chatwindow.ui;

import com.ibm.collaboration.realtime.ui.dnd.ContributedDropTargetListener;
import com.ibm.collaboration.realtime.ui.dnd.TransferProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ChatWindow {

	private final Shell shell;

	public ChatWindow(Display display, String partnerId) {
		shell = new Shell(display);
		shell.setText(partnerId);
		shell.setLayout(new FillLayout());
		StyledTextChatArea area = new StyledTextChatArea(shell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		List<Transfer> transfers = new ArrayList<>(List.of(HTMLTransfer.getInstance()));
		List<ContributedDropTargetListener> listeners = new ArrayList<>();
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("com.ibm.collaboration.realtime.chatWindowDrop")) {
			try {
				if ("transferProvider".equals(element.getName()))
					transfers.add(((TransferProvider) element.createExecutableExtension("class")).createTransfer());
				else
					listeners.add((ContributedDropTargetListener) element.createExecutableExtension("class"));
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		DropTarget target = new DropTarget(area, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
		target.setTransfer(transfers.toArray(new Transfer[0]));
		target.addDropListener(new DropTargetListener() {
			private void each(DropTargetEvent event, Consumer<ContributedDropTargetListener> call) {
				boolean enabled = false;
				for (ContributedDropTargetListener listener : listeners) {
					listener.setContext(() -> area);
					if (listener.isEnabled(event)) {
						enabled = true;
						for (TransferData type : event.dataTypes)
							if (listener.getTransfer().isSupportedType(type))
								event.currentDataType = type;
						call.accept(listener);
					}
				}
				if (!enabled)
					event.detail = DND.DROP_NONE;
			}
			public void dragEnter(DropTargetEvent event) { each(event, l -> l.dragEnter(event)); }
			public void dragLeave(DropTargetEvent event) { listeners.forEach(l -> l.dragLeave(event)); }
			public void dragOperationChanged(DropTargetEvent event) { each(event, l -> l.dragOperationChanged(event)); }
			public void dragOver(DropTargetEvent event) { each(event, l -> l.dragOver(event)); }
			public void dropAccept(DropTargetEvent event) { each(event, l -> l.dropAccept(event)); }
			public void drop(DropTargetEvent event) { each(event, l -> l.drop(event)); }
		});
	}

	public void open() {
		shell.setSize(400, 300);
		shell.open();
	}
}
