/*
 * Keeps an in-memory registry of server, library and connector entries and translates paths
 * between a server's remote namespace and local folders, leaving persistence to subclasses through
 * abstract internal* hooks. Each server and library mutator validates its input, optionally
 * reloads through load(), keeps its map change in step with the matching storage hook by skipping
 * or undoing it when the hook returns false, and only then fires a RegistryChangeEvent to the
 * shared static listener list. Lookups and the path resolvers read the same maps, so an entry is
 * visible to them as soon as a mutator has stored it. Most concrete methods come as pairs whose
 * short form passes reload=false.
 */
package com.ibm.documents.connector.config;

import com.ibm.documents.connector.config.event.RegistryChangeEvent;
import com.ibm.documents.connector.config.event.RegistryChangeListener;
import com.ibm.documents.connector.config.event.RegistryEventConstants;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

/**
 * This abstract class provides an interface to the configuration registry.
 * Subclasses implement the storage of the server, library and connector entries.
 *
 */
@SuppressWarnings("unchecked")
public abstract class AbstractConfigurationRegistry {

	public static final String LOCK_FILE_POSTFIX = ".lck"; 
	
	/**
	 * Named from Class.toString(), so the logger name is the qualified class name preceded by
	 * "class ".
	 */
	private static final Logger LOGGER = Logger.getLogger( AbstractConfigurationRegistry.class.toString() );
	
	/**
	 * A path that starts with DOMINO_PREFIX but contains this text skips the root-segment matching
	 * below and is matched on the full library remote path, like any ordinary path.
	 */
	private static final String DOMINO_LIBRARY_PREFIX = "@RMain.nsf"; //$NON-NLS-1$
	private static final String DOMINO_PREFIX = "@"; //$NON-NLS-1$
	/**
	 * Library remote paths reached by the "@" branches must contain this separator, because
	 * substring(0, indexOf(...)) throws StringIndexOutOfBoundsException when indexOf returns -1.
	 */
	private static final String CONTENT_SEPARATOR_STRING = "/"; //$NON-NLS-1$
	
	/**
	 * Static, so all registry instances share one listener list and every instance's events reach
	 * every registered listener.
	 */
	private static ListenerList _listeners = new ListenerList();

	
	/**
	 * Server URL to ServerEntry; addServer and updateServer key entries by getUrl().
	 */
	protected Map _serverEntries;
	/**
	 * Server URL to an inner Map of library id to LibraryEntry; addLibrary and updateLibrary
	 * create inner maps on demand and drop them again when a failed first add leaves them empty.
	 */
	protected Map _libraryEntries;
	/**
	 * Connector id to ConnectorEntry; load() does not clear this map, so connector entries survive
	 * a reload.
	 */
	protected Map _connectorEntries;
		
	
	/**
	 * The base constructor only creates three empty HashMaps and reads nothing from storage.
	 */
	public AbstractConfigurationRegistry() {
		LOGGER.entering(getClass().getName(), "AbstractConfigurationRegistry"); //$NON-NLS-1$
		
		_serverEntries = new HashMap();
		_libraryEntries = new HashMap();
		_connectorEntries = new HashMap();
		
		LOGGER.exiting(getClass().getName(), "AbstractConfigurationRegistry"); //$NON-NLS-1$
	}
	
	
	public ServerEntry[] getServers() {
		return getServers(false);
	}

	
	/**
	 * With reload=true the maps are rebuilt through load() first, and a failed load yields an
	 * empty array, not null. toArray gives a new array, so later registry changes do not show in
	 * it.
	 */
	public ServerEntry[] getServers(boolean reload) {
		LOGGER.entering(getClass().getName(), "getServers"); //$NON-NLS-1$
		
		ServerEntry[] servers = new ServerEntry[0];
		if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getServers"); //$NON-NLS-1$
			return servers;
		}
		servers = (ServerEntry[]) _serverEntries.values().toArray(new ServerEntry[_serverEntries.size()]);
		
		LOGGER.exiting(getClass().getName(), "getServers"); //$NON-NLS-1$
		return servers;
	}

	
	public ServerEntry getServerById(String id) {
		return getServerById(id, false);
	}
	
	
	/**
	 * Scans all servers and compares ids through CollatorDelegate instead of String.equals,
	 * returning the first match in map iteration order. A null id throws before any reload is
	 * tried.
	 */
	public ServerEntry getServerById(String id, boolean reload) {
		LOGGER.entering(getClass().getName(), "getServerById"); //$NON-NLS-1$
		
		ServerEntry server = null;
		if (id == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getServerById");  //$NON-NLS-1$
			return server;
		}
		for (ServerEntry serverEntry: (Collection<ServerEntry>)_serverEntries.values()) {
			if (new CollatorDelegate().equals(serverEntry.getId(), id)) {
				server = serverEntry;
				break;
			}
		}
		
		LOGGER.exiting(getClass().getName(), "getServerById");  //$NON-NLS-1$
		return server;
	}
	
	
	public ServerEntry getServer(String url) {
		return getServer(url, false);
	}
	
	
	/**
	 * Direct lookup by map key, unlike getServerById which scans; null when the URL is not
	 * registered or a requested reload fails.
	 */
	public ServerEntry getServer(String url, boolean reload) {
		LOGGER.entering(getClass().getName(), "getServer");  //$NON-NLS-1$
		
		ServerEntry server = null;
		if (url == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getServer");  //$NON-NLS-1$
			return server;
		}
		server = (ServerEntry) _serverEntries.get(url);
		
		LOGGER.exiting(getClass().getName(), "getServer"); //$NON-NLS-1$
		return server;
	}
	
	
	public ServerEntry addServer(ServerEntry server) {
		return addServer(server, false);
	}
	
	
	/**
	 * The storage hook runs before the map changes, so a failed internalAddServer leaves the map
	 * untouched and returns null. An existing entry under the same URL is overwritten, and the
	 * SERVER_ADD event still carries null as its old value.
	 */
	public ServerEntry addServer(ServerEntry server, boolean reload) {
		LOGGER.entering(getClass().getName(), "addServer");  //$NON-NLS-1$
		
		ServerEntry addedServer = null;
		if (server == null || server.getUrl() == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "addServer");  //$NON-NLS-1$
			return addedServer;
		}
		
		if (internalAddServer(server)) {
			_serverEntries.put(server.getUrl(), server);
			addedServer = server;
			fireRegistryChangeEvent(new RegistryChangeEvent(this, RegistryEventConstants.SERVER_ADD, null, addedServer));
		}
		
		LOGGER.exiting(getClass().getName(), "addServer");  //$NON-NLS-1$
		return addedServer;
	}
	

	public ServerEntry removeServer(String url) {
		return removeServer(url, false);
	}
	
	
	/**
	 * An unregistered URL removes nothing. On success the server's
	 * libraries are dropped with it, so no library map outlives its server.
	 */
	public ServerEntry removeServer(String url, boolean reload) {
		LOGGER.entering(getClass().getName(), "removeServer");  //$NON-NLS-1$
		
		ServerEntry server = null;
		if(url == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "removeServer");  //$NON-NLS-1$
			return server;
		}
		
		// internalRemoveServer receives the entry held in the map; if it returns false, neither
		// the server map nor the library map changes.
		if (_serverEntries.get(url) != null && internalRemoveServer((ServerEntry) _serverEntries.get(url))) {
			_libraryEntries.remove(url);
			server = (ServerEntry) _serverEntries.remove(url);		
			
			fireRegistryChangeEvent(new RegistryChangeEvent(this, RegistryEventConstants.SERVER_DELETE, server, null));
		}
		
		LOGGER.exiting(getClass().getName(), "removeServer");  //$NON-NLS-1$
		return server;
	}
	
	
	public ServerEntry updateServer(ServerEntry server) {
		return updateServer(server, false);
	}

	
	/**
	 * Unlike addServer, the map is changed first and undone on failure. With entry A already under
	 * URL U, put returns A, and if internalUpdateServer fails A is put back under its own
	 * getUrl(); with no previous entry U is removed. On success SERVER_CHANGE carries A (or null)
	 * and the new entry.
	 */
	public ServerEntry updateServer(ServerEntry server, boolean reload) {
		LOGGER.entering(getClass().getName(), "updateServer");  //$NON-NLS-1$
		
		ServerEntry oldServer = null;
		ServerEntry newServer = null;
		if (server == null || server.getUrl() == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "updateServer");  //$NON-NLS-1$
			return newServer;
		}
		
		// The new entry is already in the map while internalUpdateServer runs.
		oldServer = (ServerEntry) _serverEntries.put(server.getUrl(), server);
		newServer = server;
		if (!internalUpdateServer(server)) {
			if (oldServer != null) {
				_serverEntries.put(oldServer.getUrl(), oldServer);
			} else {
				_serverEntries.remove(server.getUrl());
			}
			newServer = null;
		} else {		
			fireRegistryChangeEvent(new RegistryChangeEvent(this, RegistryEventConstants.SERVER_CHANGE, oldServer, newServer));
		}
		
		LOGGER.exiting(getClass().getName(), "updateServer");  //$NON-NLS-1$
		return newServer;
	}

	
	public LibraryEntry[] getLibraries(String serverUrl) {
		return getLibraries(serverUrl, false);
	}
	
	
	/**
	 * Unlike the other lookups, a null URL is logged as SEVERE and returns null instead of
	 * throwing; a registered URL with no libraries yields an empty array.
	 */
	public LibraryEntry[] getLibraries(String serverUrl, boolean reload) {
		LOGGER.entering(getClass().getName(), "getLibraries");  //$NON-NLS-1$
		
		LibraryEntry[] libraries = new LibraryEntry[0];
		if(serverUrl == null) {
			LOGGER.log(Level.SEVERE, "null serverUrl passed into getLibraries "); //$NON-NLS-1$
			return null;
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getLibraries");  //$NON-NLS-1$
			return libraries;
		}
		Map libraryMap = (Map) _libraryEntries.get(serverUrl);
		if (libraryMap !=null){
			libraries = (LibraryEntry[]) libraryMap.values().toArray(new LibraryEntry[0]);
		}
		
		LOGGER.exiting(getClass().getName(), "getLibraries");  //$NON-NLS-1$
		return libraries;
	}

	
	public LibraryEntry getLibrary(String serverUrl, String id) {
		return getLibrary(serverUrl, id, false);
	}
	

	/**
	 * Both values are needed because library ids are keys only inside one server's inner map.
	 */
	public LibraryEntry getLibrary(String serverUrl, String id, boolean reload) {
		LOGGER.entering(getClass().getName(), "getLibrary");  //$NON-NLS-1$
		
		LibraryEntry library = null;
		if (serverUrl == null || id == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getLibrary");  //$NON-NLS-1$
			return library;
		}
		Map libraries = (Map) _libraryEntries.get(serverUrl);
		if (libraries != null) {
			library = (LibraryEntry) libraries.get(id);
		}

		LOGGER.exiting(getClass().getName(), "getLibrary");  //$NON-NLS-1$
		return library;
	}
	
	
	/**
	 * Walks servers in map order and returns the first isMyPFS library found on a server whose
	 * personality is SHARE; null if there is none.
	 */
	public LibraryEntry getMyShareLibrary() {
		ServerEntry[] shareServer = getServers();
		for (int i=0; i<shareServer.length; i++) {
			if ("SHARE".equals(shareServer[i].getServicePersonality())) { //$NON-NLS-1$
				LibraryEntry[] shareLibrary = getLibraries(shareServer[i].getUrl());
				if (shareLibrary != null) {
					for (int j=0; j<shareLibrary.length; j++) {
						if (shareLibrary[j].isMyPFS()) {
							return shareLibrary[j];
						}
					}
				}
			}
		}
		return null;
	}

	    	
  	/**
  	 * Same walk over TEAM servers, except that a library must be both isPFS and isMyPFS to be
  	 * returned.
  	 */
  	public LibraryEntry getMyEntryLibrary() {
  		ServerEntry[] entryServer = getServers();
		for (int i = 0; i < entryServer.length; i++) {
			if ("TEAM".equals(entryServer[i].getServicePersonality())) { //$NON-NLS-1$
				LibraryEntry[] entryLibrary = getLibraries(entryServer[i].getUrl());
				if (entryLibrary != null) {
		   			for (int j = 0; j < entryLibrary.length; j++) {
		   				if (entryLibrary[j].isPFS() && entryLibrary[j].isMyPFS()) {
		   					return entryLibrary[j];
		   				}
		   			}
		   		}
			}
		}
		return null;
	}
  	

	public LibraryEntry addLibrary(LibraryEntry entry) {
		return addLibrary(entry, false);
	}
	
	
	/**
	 * The inner map already holds the entry when internalAddLibrary runs. On failure the earlier
	 * entry under the same id is restored, or the id is removed and an emptied inner map dropped,
	 * so a failed first add for a server leaves no trace. Replacing an existing id still fires
	 * LIBRARY_ADD with a null old value.
	 */
	public LibraryEntry addLibrary(LibraryEntry entry, boolean reload) {
		LOGGER.entering(getClass().getName(), "addLibrary");  //$NON-NLS-1$
		
		LibraryEntry addedLibrary = null;
		if (entry == null || entry.getId() == null || entry.getServerUrl() == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "addLibrary");  //$NON-NLS-1$
			return addedLibrary;
		}
		String serverUrl = entry.getServerUrl();
		String id = entry.getId();
		Map libraryMap = (Map) _libraryEntries.get(serverUrl);
		LibraryEntry oldLibrary = null;
		if (libraryMap == null) {
			libraryMap = new HashMap();
			libraryMap.put(id, entry);
			_libraryEntries.put(serverUrl, libraryMap);
		} else {
			oldLibrary = (LibraryEntry) libraryMap.put(id, entry);
		}
		
		addedLibrary = entry;
		if (!internalAddLibrary(entry)) {
			if (oldLibrary != null) {
				libraryMap.put(oldLibrary.getId(), oldLibrary);
			} else {
				libraryMap.remove(id);
				if (libraryMap.isEmpty()) {
					_libraryEntries.remove(serverUrl);
				}	
			}
			addedLibrary = null;
		}else {			
			fireRegistryChangeEvent(new RegistryChangeEvent(this, RegistryEventConstants.LIBRARY_ADD, null, addedLibrary));
		}

		LOGGER.exiting(getClass().getName(), "addLibrary");  //$NON-NLS-1$
		return addedLibrary;
	}
	

	public LibraryEntry removeLibrary(String serverUrl, String id) {
		return removeLibrary(serverUrl, id, false);
	}
	
	
	/**
	 * The entry leaves the inner map before internalRemoveLibrary runs and is put back if the hook
	 * fails. An inner map emptied by a successful removal stays in _libraryEntries, so
	 * getLibraries then returns an empty array for that server.
	 */
	public LibraryEntry removeLibrary(String serverUrl, String id, boolean reload) {
		LOGGER.entering(getClass().getName(), "removeLibrary");  //$NON-NLS-1$
		
		LibraryEntry removedLibrary = null;
		if (serverUrl == null || id == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "removeLibrary");  //$NON-NLS-1$
			return removedLibrary;
		}
		Map libraryMap = (Map) _libraryEntries.get(serverUrl);
		if (libraryMap != null && libraryMap.get(id) != null) {
			removedLibrary = (LibraryEntry) libraryMap.remove(id);
			if (!internalRemoveLibrary(removedLibrary)) {
				libraryMap.put(removedLibrary.getId(), removedLibrary);
				removedLibrary = null;
			}else {
				fireRegistryChangeEvent(new RegistryChangeEvent(this, RegistryEventConstants.LIBRARY_DELETE, removedLibrary, null));
			}
		}

		LOGGER.exiting(getClass().getName(), "removeLibrary");  //$NON-NLS-1$
		return removedLibrary;
	}

	
	public LibraryEntry updateLibrary(LibraryEntry entry) {
		return updateLibrary(entry, false);
	}
	
	
	/**
	 * Same put-then-undo steps as addLibrary, but with internalUpdateLibrary as the hook and a
	 * LIBRARY_CHANGE event that carries the replaced entry, or null when the id was new.
	 */
	public LibraryEntry updateLibrary(LibraryEntry entry, boolean reload) {
		LOGGER.entering(getClass().getName(), "updateLibrary");  //$NON-NLS-1$
		
		LibraryEntry newLibrary = null;
		if (entry == null || entry.getId() == null || entry.getServerUrl() == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "updateLibrary");  //$NON-NLS-1$
			return newLibrary;
		}
		String serverUrl = entry.getServerUrl();
		String id = entry.getId();
		Map libraryMap = (Map) _libraryEntries.get(serverUrl);
		LibraryEntry oldReturnValue = null;
		if (libraryMap == null) {
			libraryMap = new HashMap();
			libraryMap.put(id, entry);
			_libraryEntries.put(serverUrl, libraryMap);
		} else {
			oldReturnValue = (LibraryEntry) libraryMap.put(id, entry);
		}
		
		newLibrary = entry;
		if (!internalUpdateLibrary(entry)) {
			if (oldReturnValue != null) {
				libraryMap.put(oldReturnValue.getId(), oldReturnValue);
			} else {
				libraryMap.remove(id);
				if (libraryMap.isEmpty()) {
					_libraryEntries.remove(serverUrl);
				}
			}
			newLibrary = null;
		} else {
			fireRegistryChangeEvent(new RegistryChangeEvent(this, RegistryEventConstants.LIBRARY_CHANGE, oldReturnValue, newLibrary));
		}
		
		LOGGER.exiting(getClass().getName(), "updateLibrary");  //$NON-NLS-1$
		return newLibrary;
	}
	

	public ConnectorEntry getConnectorEntry(String connectorId) {
		return getConnectorEntry(connectorId, false);
	}
	
	
	public ConnectorEntry getConnectorEntry(String connectorId, boolean reload) {
		LOGGER.entering(getClass().getName(), "getConnectorEntry");  //$NON-NLS-1$
		
		ConnectorEntry connector = null;
		if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getConnectorEntry");  //$NON-NLS-1$
			return connector;
		}
		connector = (ConnectorEntry) _connectorEntries.get(connectorId);
		
		LOGGER.exiting(getClass().getName(), "getConnectorEntry");  //$NON-NLS-1$
		return connector;
	}

	
	public ConnectorEntry updateConnectorEntry(ConnectorEntry connector) {
		return updateConnectorEntry(connector, false);
	}
	
	
	/**
	 * The map is updated only after internalUpdateConnectorEntry succeeds, so there is nothing to
	 * undo and null means failure. No registry event is fired for connector changes.
	 */
	public ConnectorEntry updateConnectorEntry(ConnectorEntry connector, boolean reload) {
		LOGGER.entering(getClass().getName(), "updateConnectorEntry");  //$NON-NLS-1$
		
		if (connector == null) {
			throw new NullPointerException();
		}
		ConnectorEntry entry = null;
		if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "updateConnectorEntry");  //$NON-NLS-1$
			return entry;
		}
		if (internalUpdateConnectorEntry(connector)) {
			_connectorEntries.put(connector.getConnectorId(), connector);
			entry = connector;
		}
		
		LOGGER.exiting(getClass().getName(), "updateConnectorEntry");  //$NON-NLS-1$
		return entry;
	}

	
	public String resolveFromRemotePath(String serverUrl, String remotePath) {
		return resolveFromRemotePath(serverUrl, remotePath, false);
	}
	
	
	/**
	 * Maps a remote path on one server to a local file path through the library whose remote path
	 * prefixes it. The first matching library in the inner map's iteration order wins, and null
	 * means no library matched or the server has no libraries.
	 */
	public String resolveFromRemotePath(String serverUrl, String remotePath, boolean reload) {
		LOGGER.entering(getClass().getName(), "resolveFromRemotePath");
		
		String localPath = null;
		if (serverUrl == null || remotePath == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "resolveFromRemotePath");  //$NON-NLS-1$
			return localPath;
		}
		LibraryEntry libraryEntry = null;
		Map libraryMap = (Map) _libraryEntries.get(serverUrl);
		Collection libraries = libraryMap != null ? libraryMap.values() : null;
		if (libraries != null) {
			for (Iterator i = libraries.iterator(); i.hasNext(); ) {
				libraryEntry = (LibraryEntry) i.next();
				// Domino paths are matched on the part of the remote path before the first separator
				if (remotePath.startsWith(DOMINO_PREFIX) && -1 == remotePath.indexOf(DOMINO_LIBRARY_PREFIX)) {
					if (remotePath.startsWith(libraryEntry.getRemotePath().substring(0, libraryEntry.getRemotePath().indexOf(CONTENT_SEPARATOR_STRING)))) {
						// Example: library remote "@A/B", local "/home/u/lib", path "@A/C/d". The
						// root "@A" matches, and the whole remote path, root included, is appended
						// to give "/home/u/lib/@A/C/d" before '/' becomes File.separatorChar.
						localPath = new StringBuffer(libraryEntry.getLocalPath()).append(CONTENT_SEPARATOR_STRING).append(remotePath).toString().replace('/', File.separatorChar);
						break;
					}
				}else if (remotePath.startsWith(libraryEntry.getRemotePath())) {
					// startsWith guarantees indexOf returns 0 here. Example: library remote
					// "/docs", local "/home/u/docs", path "/docs/a/b.txt" gives startPos 0 and
					// endPos 5, producing "/home/u/docs/a/b.txt" before separators are converted.
					int startPos = remotePath.indexOf(libraryEntry.getRemotePath());
					int endPos = remotePath.indexOf(libraryEntry.getRemotePath()) + libraryEntry.getRemotePath().length();
					localPath = new StringBuffer(remotePath).replace(startPos, endPos, libraryEntry.getLocalPath()).toString().replace('/', File.separatorChar);
					break;
				}
			}
		}
		
		LOGGER.exiting(getClass().getName(), "resolveFromRemotePath");  //$NON-NLS-1$
		return localPath;
	}
	

	public String resolveFromLocalPath(String serverUrl, String localPath) {
		return resolveFromLocalPath(serverUrl, localPath, false);
	}
	
	
	/**
	 * Reverse of resolveFromRemotePath: the library is chosen by a local-path prefix, the first
	 * match wins, and the result always uses '/' separators.
	 */
	public String resolveFromLocalPath(String serverUrl, String localPath, boolean reload) {
		LOGGER.entering(getClass().getName(), "resolveFromLocalPath");
		
		String remotePath = null;
		if (serverUrl == null || localPath == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "resolveFromLocalPath");  //$NON-NLS-1$
			return remotePath;
		}
		LibraryEntry libraryEntry = null;
		Map libraryMap = (Map) _libraryEntries.get(serverUrl);
		Collection libraries = libraryMap != null ? libraryMap.values() : null;
		if (libraries != null) {
			for (Iterator i = libraries.iterator(); i.hasNext(); ) {
				libraryEntry = (LibraryEntry) i.next();
				if (localPath.startsWith(libraryEntry.getLocalPath())) {
					// Computed for every matching library, so its remote path must contain "/"
					// even when it does not start with "@".
					String remoteRoot = libraryEntry.getRemotePath().substring(0, libraryEntry.getRemotePath().indexOf(CONTENT_SEPARATOR_STRING));
					// For a library whose remote path starts with "@", a local path that holds the remote root
					// gets no prefix replacement: it is cut below the local root (the else branch).
					if (!(libraryEntry.getRemotePath().startsWith(DOMINO_PREFIX) && -1 != localPath.indexOf(remoteRoot))) {
						// Example: library local "/home/u/docs", remote "/docs", path
						// "/home/u/docs/a.txt". The first 12 characters are replaced, giving
						// "/docs/a.txt".
						int startPos = localPath.indexOf(libraryEntry.getLocalPath());
						int endPos = localPath.indexOf(libraryEntry.getLocalPath()) + libraryEntry.getLocalPath().length();
						remotePath = new StringBuffer(localPath).replace(startPos, endPos, libraryEntry.getRemotePath()).toString().replace(File.separatorChar, '/');
					}else {   			
		   	    		// Example: library local "/home/u/lib" (11 characters), remote "@A/B",
		   	    		// path "/home/u/lib/@A/C/d". Skipping 11+1 characters yields "@A/C/d",
		   	    		// which reverses the append done by resolveFromRemotePath.
		   	    		remotePath = localPath.substring(libraryEntry.getLocalPath().length() + CONTENT_SEPARATOR_STRING.length()).replace(File.separatorChar, '/');
		   	    	}
					break;
				}
			}
		}
		
		LOGGER.exiting(getClass().getName(), "resolveFromLocalPath");  //$NON-NLS-1$
		return remotePath;
	}

	
	public String resolveRelativePath(String serverUrl, String path) {
		return resolveRelativePath(serverUrl, path, false);
	}
	

	/**
	 * Finds the library through the three-argument getLibraryByPath, which also handles the
	 * reload, then strips the library part from the remote path. For example, "/docs/a/b.txt" with
	 * library remote "/docs" becomes "/a/b.txt". Null is returned when no library matches.
	 */
	public String resolveRelativePath(String serverUrl, String path, boolean reload) {
		LOGGER.entering(getClass().getName(), "resolveRelativePath");
		
		String relativePath = null;
		if (serverUrl == null || path == null) {
			throw new NullPointerException();
		}
		LibraryEntry libraryEntry = getLibraryByPath(serverUrl, path, reload);
		if (libraryEntry == null) {
			return relativePath;
		}
		String libraryRelativePath = libraryEntry.getRemotePath();		
		if (!(path.startsWith(DOMINO_PREFIX) && -1 == path.indexOf(DOMINO_LIBRARY_PREFIX))) {
			int startPos = path.indexOf(libraryRelativePath);
			int endPos = path.indexOf(libraryRelativePath) + libraryRelativePath.length();
			relativePath = new StringBuffer(path).replace(startPos, endPos, "").toString(); //$NON-NLS-1$
		}else {
			// For "@" paths only the length of the library's root is cut from the front: remote
			// "@A/B" gives startPos 2, so "@A/C/d" becomes "/C/d".
			int startPos = libraryRelativePath.indexOf(CONTENT_SEPARATOR_STRING);
			relativePath = new StringBuffer(path).replace(0, startPos, "").toString(); //$NON-NLS-1$
		}
		
		LOGGER.exiting(getClass().getName(), "resolveRelativePath");  //$NON-NLS-1$
		return relativePath;
	}

	
	public LibraryEntry getLibraryByPath(String serverPath) {
		return getLibraryByPath(serverPath, false);
	}
	
	
	/**
	 * Matches a local path, not a remote one, against every library of every registered server,
	 * and the first local-path prefix match wins. Libraries filed under a URL with no server entry
	 * are never seen, because the walk goes through _serverEntries keys.
	 */
	public LibraryEntry getLibraryByPath(String serverPath, boolean reload) {
		LOGGER.entering(getClass().getName(), "getLibraryByPath", serverPath);  //$NON-NLS-1$
		
		LibraryEntry library = null;
		if (serverPath == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getLibraryByPath", serverPath);  //$NON-NLS-1$
			return library;
		}
		for (Iterator s = _serverEntries.keySet().iterator(); s.hasNext(); ) {
			Map libraries = (Map) _libraryEntries.get(s.next());
			if (libraries != null) {
				for (Iterator i = libraries.values().iterator(); i.hasNext(); ) {
					LibraryEntry libraryEntry = (LibraryEntry) i.next();
					if (serverPath.startsWith(libraryEntry.getLocalPath())) {
						library = libraryEntry;
						LOGGER.exiting(getClass().getName(), "getLibraryByPath", serverPath);  //$NON-NLS-1$
						return library;
					}
				}
			}
		}
		
		LOGGER.exiting(getClass().getName(), "getLibraryByPath", serverPath);  //$NON-NLS-1$
		return library;
	}
	
	
	public LibraryEntry getLibraryByPath(String serverUrl, String serverPath) {
		return getLibraryByPath(serverUrl, serverPath, false);
	}
	
	
	/**
	 * Matches a remote path within one server, using the same root-segment rule for "@" paths as
	 * resolveFromRemotePath, so both pick the same library for the same iteration order.
	 */
	public LibraryEntry getLibraryByPath(String serverUrl, String serverPath, boolean reload) {
		LOGGER.entering(getClass().getName(), "getLibraryByPath", new Object[] {serverUrl, serverPath});  //$NON-NLS-1$
		
		LibraryEntry library = null;
		if (serverUrl == null || serverPath == null) {
			throw new NullPointerException();
		} else if (reload && !load()) {
			LOGGER.exiting(getClass().getName(), "getLibraryByPath", new Object[] {serverUrl, serverPath});  //$NON-NLS-1$
			return library;
		}
		Map libraries = (Map) _libraryEntries.get(serverUrl);
		if (libraries != null) {
			LibraryEntry libraryEntry = null;
			for (Iterator i = libraries.values().iterator(); i.hasNext(); ) {
				libraryEntry = (LibraryEntry) i.next();
				if (serverPath.startsWith(DOMINO_PREFIX) && -1 == serverPath.indexOf(DOMINO_LIBRARY_PREFIX)) {
					String remotePath = libraryEntry.getRemotePath();
					if (serverPath.startsWith(remotePath.substring(0, remotePath.indexOf(CONTENT_SEPARATOR_STRING)))) {
						library = libraryEntry;
						break;
					}
				}else if (serverPath.startsWith(libraryEntry.getRemotePath())) {
					library = libraryEntry;
					break;
				}
			}
		}
		
		LOGGER.exiting(getClass().getName(), "getLibraryByPath", new Object[] {serverUrl, serverPath});  //$NON-NLS-1$
		return library;
	}
		
	
	/**
	 * Both entry maps are cleared before internalLoad, so a failed load leaves only what
	 * internalLoad added before it failed. Every reload=true call passes through here.
	 */
	public boolean load() {
		LOGGER.entering(getClass().getName(), "load");  //$NON-NLS-1$
		
		_serverEntries.clear();
		_libraryEntries.clear();
		boolean loaded = internalLoad();
		
		LOGGER.exiting(getClass().getName(), "load");  //$NON-NLS-1$
		return loaded;
	}
	

	/**
	 * Only delegates to internalStore and does not read or change the maps; the mutators already
	 * call their own storage hooks.
	 */
	public boolean store() {
		LOGGER.entering(getClass().getName(), "store");  //$NON-NLS-1$
		
		boolean isSuccess = internalStore();
		
		LOGGER.exiting(getClass().getName(), "store");  //$NON-NLS-1$
		return isSuccess;
	}

	
	/**
	 * True when any TEAM server has a library that is not isPFS; hasEntryLibrary applies the
	 * opposite test to the same libraries.
	 */
	public boolean hasTeamLibrary() {
		ServerEntry[] teamServer = getServers();
		for (int i=0; i<teamServer.length; i++) {
			if ("TEAM".equals(teamServer[i].getServicePersonality())) { //$NON-NLS-1$
				LibraryEntry[] teamLibrary = getLibraries(teamServer[i].getUrl());
				if (teamLibrary != null) {
					for (int j=0; j<teamLibrary.length; j++) {
						if (!teamLibrary[j].isPFS()) {
							return true;
						}
					}
				}
			}		
		}
		return false;
	}
	

	public boolean hasShareLibrary() {
		ServerEntry[] shareServer = getServers();
		for (int i=0; i<shareServer.length; i++) {
			if ("SHARE".equals(shareServer[i].getServicePersonality())) { //$NON-NLS-1$
				// Only the first SHARE server in map order decides the result; any later SHARE
				// servers are never looked at.
				return (getLibraries(shareServer[i].getUrl()).length != 0);
			}
		}
		return false;
	}
	

	/**
	 * True when any TEAM server has an isPFS library; unlike getMyEntryLibrary, it does not also
	 * require isMyPFS.
	 */
	public boolean hasEntryLibrary() {
		ServerEntry[] entryServer = getServers();
		for (int i=0; i<entryServer.length; i++) {
			if ("TEAM".equals(entryServer[i].getServicePersonality())) { //$NON-NLS-1$
				LibraryEntry[] entryLibrary = getLibraries(entryServer[i].getUrl());
				if (entryLibrary != null) {
					for (int j=0; j<entryLibrary.length; j++) {
						if (entryLibrary[j].isPFS()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

		
	/**
	 * The base registry reports offline mode as off; a subclass must override this method to turn
	 * it on.
	 */
	public boolean isOfflineEnabled() {
		return false;
	}
	
	
	public abstract boolean isDIInstalled();
	

	public abstract boolean isUploading(String localPath);
	
	
	public abstract boolean hasLocalDraft(String localPath);
	
	
	public abstract boolean deleteLocalDraft(String localPath, long timeout);

	
	public abstract boolean sync(String localPath);
	

	public abstract boolean suspendFileMonitor(String localPath);

	
	public abstract boolean resumeFileMonitor(String localPath, long timeout);
	

	/**
	 * Cookies are addressed by the pair of server URL and catalog URL, the same pair that
	 * storeCookies and clearCookies take.
	 */
	public abstract String loadCookies(String serverUrl, String catalogUrl);
	

	public abstract void storeCookies(String serverUrl, String catalogUrl, String cookies);

	
	public abstract void clearCookies(String serverUrl, String catalogUrl);


	public abstract ProxyEntry sharedProxySetting(String serverUrl);


	public abstract ProxyEntry socksProxySetting(String serverUrl);


	public abstract String getDefaultAuthentication();


	public abstract void setDefaultAuthentication(String authenticationOption);


	/**
	 * Storage hooks called by load, store and the mutators above. Returning false makes the caller
	 * skip or undo its map change and suppress the event.
	 */
	protected abstract boolean internalLoad();

	
	protected abstract boolean internalStore();

	
	protected abstract boolean internalAddLibrary(LibraryEntry library);
	

	protected abstract boolean internalRemoveLibrary(LibraryEntry library);
	

	protected abstract boolean internalUpdateLibrary(LibraryEntry library);
	

	protected abstract boolean internalAddServer(ServerEntry server);
	

	protected abstract boolean internalRemoveServer(ServerEntry server);

	
	protected abstract boolean internalUpdateServer(ServerEntry server);
	
	
	protected abstract boolean internalUpdateConnectorEntry(ConnectorEntry connector);
	

	public static void addRegistryChangeListener(RegistryChangeListener listener) {
		_listeners.add(listener);
	}
	
	
	public static void removeRegistryChangeListener(RegistryChangeListener listener) {
		_listeners.remove(listener);
	}

	
	/**
	 * Delivers each event synchronously on the caller's thread and skips entries that are not
	 * RegistryChangeListener. An exception thrown by a listener reaches the mutator after its map
	 * and storage changes are already done.
	 */
	public static void fireRegistryChangeEvent(RegistryChangeEvent event) {
		Object[] listeners = _listeners.getListeners();
		for (int i=0; i<listeners.length; i++) {
			if (listeners[i] instanceof RegistryChangeListener) {
				((RegistryChangeListener) listeners[i]).registryChanged(event);
			}
		}
	}

}
