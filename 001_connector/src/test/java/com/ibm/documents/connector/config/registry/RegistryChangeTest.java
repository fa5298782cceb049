/*
 * Checks the change events the registry sends to listeners added through
 * AbstractConfigurationRegistry. Events are collected in arrival order and compared by their type
 * codes. The listener is added and removed through static methods, so it is removed after each
 * test to stop it from hearing the changes made by later tests.
 */
package com.ibm.documents.connector.config.registry;

import static com.ibm.documents.connector.config.registry.RegistryFixture.*;
import static org.junit.Assert.*;

import com.ibm.documents.connector.config.AbstractConfigurationRegistry;
import com.ibm.documents.connector.config.event.RegistryChangeEvent;
import com.ibm.documents.connector.config.event.RegistryChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegistryChangeTest {

	private static final String URL = "http://127.0.0.1:9091/files";
	/**
	 * An instance field, so JUnit's new test object for each test starts with an empty list.
	 */
	private final List<RegistryChangeEvent> _events = new ArrayList<RegistryChangeEvent>();
	private final RegistryChangeListener _listener = new RegistryChangeListener() {
		public void registryChanged(RegistryChangeEvent event) {
			_events.add(event);
		}
	};

	@BeforeClass
	public static void instanceArea() throws IOException {
		newInstanceArea();
	}

	@After
	public void removeListener() {
		AbstractConfigurationRegistry.removeRegistryChangeListener(_listener);
	}

	/**
	 * Turns the recorded events into their type codes, keeping arrival order.
	 */
	private List<Integer> types() {
		List<Integer> types = new ArrayList<Integer>();
		for (RegistryChangeEvent event : _events)
			types.add(event.getEventType());
		return types;
	}

	@Test
	public void listenersHearEveryChange() {
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		// The listener is added before any change so all six calls below are heard.
		AbstractConfigurationRegistry.addRegistryChangeListener(_listener);
		registry.addServer(server("1", URL, "SHARE"));
		registry.addLibrary(library(URL, "a", "/a", "/home/u/a", false));
		registry.updateLibrary(library(URL, "a", "/a", "/home/u/a2", false));
		registry.removeLibrary(URL, "a");
		registry.updateServer(server("1", URL, "SHARE"));
		registry.removeServer(URL);
		// One event per call, in call order: add library 100, update library 300, remove library
		// 200, then add server 400, update server 600, remove server 500.
		assertEquals(java.util.Arrays.asList(400, 100, 300, 200, 600, 500), types());
	}

	@Test
	public void removingWhatIsNotRegisteredChangesNothing() {
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		registry.addServer(server("2", URL + "2", "SHARE"));
		registry.addLibrary(library(URL + "2", "b", "/b", "/home/u/b", false));
		// The listener is added only after the setup, so those add calls leave no events; removing
		// an unknown server or library returns null and sends nothing.
		AbstractConfigurationRegistry.addRegistryChangeListener(_listener);
		assertNull(registry.removeServer("http://127.0.0.1:1/unknown"));
		assertNull(registry.removeLibrary(URL + "2", "unknown"));
		assertTrue(_events.isEmpty());
	}
}
