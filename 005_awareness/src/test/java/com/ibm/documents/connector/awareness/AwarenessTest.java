/*
 * Drives the awareness provider outside OSGi. The provider is created from the extension point in
 * the filled registry, connected to a callback that records each call, and given a name; SWT
 * events are then pumped so that queued updates arrive. The first test checks that a status update
 * reaches only the callback for its own name and that chat opens a window titled with the partner
 * ID. The other two drop document URLs into such a chat area and check the sharing message and
 * link ranges that result.
 */
package com.ibm.documents.connector.awareness;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.annotate.LinkRange;
import com.ibm.collaboration.realtime.chatwindow.ui.StyledTextChatArea;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.ui.proxy.AwarenessProxy;
import com.ibm.documents.connector.ui.proxy.AwarenessProxyCallback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

public class AwarenessTest {

	/**
	 * One SWT display serves all tests; readAndDispatch and getShells below work on it from the
	 * thread that created it.
	 */
	private static Display display;

	/** Outside OSGi the registry is filled from the plugin.xml of 005, of 017 (the provider point) and of the chat client stand-in. */
	@BeforeClass
	public static void extensionRegistry() throws Exception {
		// Three folders are read: this part, the part that declares the provider extension point,
		// and the folder holding the chat client's plugin.xml.
		PluginRegistry.fill(".", "../017_ui", "../stubs/com.ibm.collaboration.realtime");
		display = Display.getDefault();
	}

	/** The provider as 017's LiveNameWidget gets it, connected and given a name in the widget's order. */
	private static AwarenessProxy watch(String lookupName, List<Object[]> calls) throws Exception {
		// Takes the first configuration element of the first extension and creates the class named
		// by its "arwareness.listener" attribute.
		AwarenessProxy proxy = (AwarenessProxy) RegistryFactory.getRegistry().getExtensionPoint("com.ibm.documents.connector.awareness.provider")
				.getExtensions()[0].getConfigurationElements()[0].createExecutableExtension("arwareness.listener");
		// The callback is a dynamic proxy that records each call as its method name and first
		// argument, so the tests can check callback order and payload.
		proxy.connect((AwarenessProxyCallback) java.lang.reflect.Proxy.newProxyInstance(AwarenessTest.class.getClassLoader(),
				new Class[] {AwarenessProxyCallback.class}, (p, method, args) -> calls.add(new Object[] {method.getName(), args[0]})));
		proxy.setLookupName(lookupName);
		while (display.readAndDispatch());
		return proxy;
	}

	/**
	 * Finds the chat window by its shell title, which is the partner ID, and takes its first child
	 * as the chat area; gives null when no such shell is open.
	 */
	private static StyledTextChatArea chatArea(String partnerId) {
		for (Shell shell : display.getShells())
			if (partnerId.equals(shell.getText()))
				return (StyledTextChatArea) shell.getChildren()[0];
		return null;
	}

	/** SWT builds a DropTargetEvent only from its package-private DNDEvent. */
	private static DropTargetEvent dropEvent(DropTarget target) throws Exception {
		// DNDEvent is looked up by name and its no-argument constructor made accessible; the
		// public DropTargetEvent constructor then wraps the event, whose widget is set to the drop
		// target.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> create = dndEvent.getDeclaredConstructor();
		create.setAccessible(true);
		Event e = (Event) create.newInstance();
		e.widget = target;
		return DropTargetEvent.class.getConstructor(dndEvent).newInstance(e);
	}

	@Test
	public void A1_aPersonsStatusReachesTheNameAndOpensAChat() throws Exception {
		List<Object[]> alice = new ArrayList<>(), bob = new ArrayList<>();
		AwarenessProxy proxy = watch("alice@example.com", alice);
		assertTrue(proxy.isConnected());
		// The first callback is toOnline, with a map that carries at least statusText and
		// partnerID.
		assertEquals("toOnline", alice.get(0)[0]);
		assertEquals("Available", ((Map) alice.get(0)[1]).get("statusText"));

		watch("bob@example.com", bob);
		assertEquals("toOnline", bob.get(0)[0]);
		// Watching a second name adds nothing to the first list, so each update reaches only the
		// callback for its own name.
		assertEquals(1, alice.size());

		// The partner ID from the status map opens the chat, and a shell titled with that ID is
		// expected.
		proxy.chat((String) ((Map) alice.get(0)[1]).get("partnerID"));
		assertNotNull(chatArea("alice@example.com"));
	}

	@Test
	public void A2_documentLinksDroppedIntoAChatBecomeLinks() throws Exception {
		watch("carol@example.com", new ArrayList<>()).chat("carol@example.com");
		StyledTextChatArea area = chatArea("carol@example.com");
		// The chat area keeps its drop target in widget data under DND.DROP_TARGET_KEY, and the
		// target's first listener is the chat's drop handler.
		DropTarget target = (DropTarget) area.getData(DND.DROP_TARGET_KEY);
		DropTargetListener chatDrop = target.getDropListeners()[0];

		// The event is what 017's drag of two documents offers: HTML and text, the text one download URL per line.
		DropTargetEvent event = dropEvent(target);
		// HTML types come first and text types after them, in the same order as a drag of
		// documents offers them.
		List<TransferData> types = new ArrayList<>(List.of(HTMLTransfer.getInstance().getSupportedTypes()));
		types.addAll(List.of(TextTransfer.getInstance().getSupportedTypes()));
		event.dataTypes = types.toArray(new TransferData[0]);
		event.detail = DND.DROP_COPY;
		// The text holds two URLs, each ending in a newline; the second contains an ampersand so
		// the escaping can be checked.
		event.data = "http://127.0.0.1/files/a.odt\nhttp://127.0.0.1/files/b&c.pdf\n";
		chatDrop.dragEnter(event);
		// dragEnter leaving DROP_COPY in place means the drop is accepted.
		assertEquals(DND.DROP_COPY, event.detail);
		chatDrop.drop(event);

		// The area's text becomes the sharing message, a newline, then the dropped text unchanged.
		assertEquals(UIMessages.Chat_Sharing_Message + "\nhttp://127.0.0.1/files/a.odt\nhttp://127.0.0.1/files/b&c.pdf\n", area.getText());
		StyleRange[] links = area.getStyleRanges();
		assertEquals(2, links.length);
		// The first link starts just after the message and its newline, at the message length plus
		// 1.
		assertEquals(UIMessages.Chat_Sharing_Message.length() + 1, links[0].start);
		assertEquals("http://127.0.0.1/files/a.odt", ((LinkRange) links[0].data).link);
		// The second link's replacement is an HTML anchor whose href keeps the raw "&" while its
		// visible text escapes it as "&amp;".
		assertEquals("<a href=\"http://127.0.0.1/files/b&c.pdf\">http://127.0.0.1/files/b&amp;c.pdf</a>", ((LinkRange) links[1].data).replacementText);
		// The area stays editable after the drop.
		assertTrue(area.getEditable());
	}

	@Test
	public void A3_plainTextDroppedIntoAChatBecomesALink() throws Exception {
		watch("dave@example.com", new ArrayList<>()).chat("dave@example.com");
		StyledTextChatArea area = chatArea("dave@example.com");
		DropTarget target = (DropTarget) area.getData(DND.DROP_TARGET_KEY);
		DropTargetListener chatDrop = target.getDropListeners()[0];

		// Only text is offered, as from a text editor.
		DropTargetEvent event = dropEvent(target);
		// Only text types are offered, and the data is a single URL without a trailing newline.
		event.dataTypes = TextTransfer.getInstance().getSupportedTypes();
		event.detail = DND.DROP_COPY;
		event.data = "http://127.0.0.1/files/a.odt";
		chatDrop.dragEnter(event);
		assertEquals(DND.DROP_COPY, event.detail);
		chatDrop.drop(event);

		// A newline is added after the URL, giving the message, a newline, the URL and a final
		// newline.
		assertEquals(UIMessages.Chat_Sharing_Message + "\nhttp://127.0.0.1/files/a.odt\n", area.getText());
		assertEquals("http://127.0.0.1/files/a.odt", ((LinkRange) area.getStyleRanges()[0].data).link);
	}
}
