// Stand-in for the chat client's helper: an in-memory presence list (a resolved name is Available); events reach
// the callbacks later on the UI thread, as the client's own events would, and only callbacks still registered then.
// openChat opens a plain chat window.
package com.ibm.collaboration.realtime.jsthelper;

import com.ibm.collaboration.realtime.chatwindow.ui.ChatWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;

public class JSTHelper {

	private static final Map<String, Map<String, String>> PEOPLE = new HashMap<>();
	private static final List<JSTHelper> HELPERS = new CopyOnWriteArrayList<>();

	private final List<JSTCallback> callbacks = new CopyOnWriteArrayList<>();
	private volatile boolean connected;

	public JSTHelper() {
		HELPERS.add(this);
	}

	private static Map<String, String> person(String lookupName) {
		return PEOPLE.computeIfAbsent(lookupName, n -> new HashMap<>(Map.of("lookupName", n, "partnerID", n, "statusCode", "1", "statusText", "Available")));
	}

	public void connect() {
		connected = true;
		fire(c -> c.onSametimeAvailable(0));
	}

	public void disconnect() {
		connected = false;
		fire(c -> c.onSametimeUnavailable(0));
	}

	public boolean isConnected() {
		return connected;
	}

	public void addSametimeCallback(JSTCallback callback) {
		callbacks.add(callback);
		if (connected)
			later(callback, c -> c.onSametimeAvailable(0));
	}

	public void removeSametimeCallback(JSTCallback callback) {
		callbacks.remove(callback);
	}

	public void liveNameResolve(String[] lookupNames) {
		for (String name : lookupNames)
			if (name != null)
				personUpdate(name);
	}

	public void openChat(String partnerId) {
		new ChatWindow(Display.getDefault(), partnerId).open();
	}

	private void personUpdate(String lookupName) {
		Map<String, String> info;
		synchronized (PEOPLE) {
			info = new HashMap<>(person(lookupName));
		}
		fire(c -> c.onPersonUpdate(new HashMap<>(info)));
	}

	private void fire(Consumer<JSTCallback> event) {
		for (JSTCallback callback : callbacks)
			later(callback, event);
	}

	private void later(JSTCallback callback, Consumer<JSTCallback> event) {
		Display.getDefault().asyncExec(() -> {
			if (callbacks.contains(callback))
				event.accept(callback);
		});
	}
}
