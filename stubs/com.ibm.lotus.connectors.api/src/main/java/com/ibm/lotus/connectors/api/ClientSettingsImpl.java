// Stand-in for the client platform's connector settings store. Servers and their libraries are kept in a
// java.util.Properties file in the Eclipse instance area (else the folder named by the system property
// osgi.instance.area, else java.io.tmpdir), so they survive a restart. A server is keyed by its files URL:
// "<url>\t<field>" holds a server field, "<url>\t<library id>\t<field>" a field of one of its libraries,
// "connector\t<connector id>\t<name>" a connector's setting.
package com.ibm.lotus.connectors.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;

public class ClientSettingsImpl implements IClientSettings
{
	static final String SEP = "\t";
	private static final String URL_FIELD = "FilesURL";
	private static final String CONNECTOR = "connector";

	public Collection getServers()
	{
		Properties p = load();
		Collection servers = new ArrayList();
		for (String url : keys(p, ""))
			if (p.containsKey(url + SEP + URL_FIELD))
				servers.add(view(IServer.class, p, url + SEP, null));
		return servers;
	}

	public int addServer(IServer server)
	{
		return server.getFilesURL() == null || load().containsKey(server.getFilesURL() + SEP + URL_FIELD) ? 1 : updateServer(server);
	}

	public int updateServer(IServer server)
	{
		if (server.getFilesURL() == null)
			return 1;
		synchronized (ClientSettingsImpl.class)
		{
			Properties p = load();
			write(p, server.getFilesURL() + SEP, server, IServer.class);
			for (String key : server.getSettingsKeys())
				put(p, server.getFilesURL() + SEP + "setting." + key, server.getSetting(key));
			save(p);
		}
		return 0;
	}

	public void removeServer(String serverId)
	{
		synchronized (ClientSettingsImpl.class)
		{
			Properties p = load();
			for (String url : keys(p, ""))
				if (p.containsKey(url + SEP + URL_FIELD) && Objects.equals(serverId, p.getProperty(url + SEP + "Id")))
					p.keySet().removeIf(k -> ((String) k).startsWith(url + SEP));
			save(p);
		}
	}

	public Properties getConnectorSettings(String connectorId)
	{
		Properties p = load();
		Properties settings = new Properties();
		String prefix = CONNECTOR + SEP + connectorId + SEP;
		for (String key : p.stringPropertyNames())
			if (key.startsWith(prefix))
				settings.setProperty(key.substring(prefix.length()), p.getProperty(key));
		return settings;
	}

	public int updateConnectorSettings(String connectorId, Properties settings)
	{
		synchronized (ClientSettingsImpl.class)
		{
			Properties p = load();
			for (String name : settings.stringPropertyNames())
				p.setProperty(CONNECTOR + SEP + connectorId + SEP + name, settings.getProperty(name));
			save(p);
		}
		return 0;
	}

	/** Stores a library under a stored server; 1 if the server is not stored. */
	static synchronized int putLibrary(String url, ILibrary library)
	{
		Properties p = load();
		if (library.getId() == null || !p.containsKey(url + SEP + URL_FIELD))
			return 1;
		write(p, url + SEP + library.getId() + SEP, library, ILibrary.class);
		save(p);
		return 0;
	}

	/** The first key parts below prefix: server URLs for "", library ids for "<url>\t". */
	static Collection<String> keys(Properties p, String prefix)
	{
		Collection<String> parts = new TreeSet<String>();
		for (String key : p.stringPropertyNames())
		{
			String rest = key.startsWith(prefix) ? key.substring(prefix.length()) : null;
			if (rest != null && rest.contains(SEP))
				parts.add(rest.substring(0, rest.indexOf(SEP)));
		}
		return parts;
	}

	/** Copies every String and boolean getter of type from bean into p under prefix. */
	static void write(Properties p, String prefix, Object bean, Class type)
	{
		for (Method m : type.getMethods())
		{
			String field = field(m.getName());
			if (m.getParameterCount() == 0 && field != null && !field.equals("Cookies") && (m.getReturnType() == String.class || m.getReturnType() == boolean.class))
			{
				try
				{
					Object value = m.invoke(bean);
					put(p, prefix + field, value == null ? null : value.toString());
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** An IServer or ILibrary over the stored fields under prefix; its setters write through to the file. */
	static Object view(final Class type, final Properties p, final String prefix, final IServer server)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, m, args) -> {
			String name = m.getName();
			if (name.equals("equals"))
				return proxy == args[0];
			if (name.equals("hashCode"))
				return System.identityHashCode(proxy);
			if (name.equals("toString"))
				return type.getSimpleName() + "[" + prefix.trim() + "]";
			if (name.equals("getServer"))
				return server;
			if (type == IServer.class && hasMethod(ServerImpl.class, m))
				return ServerImpl.class.getMethod(name, m.getParameterTypes()).invoke(new ServerImpl((IServer) proxy), args);
			if (name.equals("getSetting"))
				return p.getProperty(prefix + "setting." + args[0]);
			if (name.equals("getSettingsKeys"))
				return p.stringPropertyNames().stream().filter(k -> k.startsWith(prefix + "setting.")).map(k -> k.substring(prefix.length() + 8)).toArray(String[]::new);
			if (name.startsWith("set"))
			{
				String key = prefix + (name.equals("setSetting") ? "setting." + args[0] : name.substring(3));
				Object value = args[args.length - 1];
				synchronized (ClientSettingsImpl.class)
				{
					Properties stored = load();
					put(stored, key, value == null ? null : value.toString());
					put(p, key, value == null ? null : value.toString());
					save(stored);
				}
				return null;
			}
			String value = p.getProperty(prefix + field(name));
			return m.getReturnType() == boolean.class ? Boolean.valueOf(value) : value;
		});
	}

	private static boolean hasMethod(Class c, Method m)
	{
		try
		{
			c.getMethod(m.getName(), m.getParameterTypes());
			return true;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	private static String field(String getter)
	{
		return getter.startsWith("get") ? getter.substring(3) : getter.startsWith("is") ? getter.substring(2) : null;
	}

	static void put(Properties p, String key, String value)
	{
		if (value == null)
			p.remove(key);
		else
			p.setProperty(key, value);
	}

	static File getFile()
	{
		String area = Platform.isRunning() && Platform.getInstanceLocation() != null && Platform.getInstanceLocation().getURL() != null
				? Platform.getInstanceLocation().getURL().getPath() : System.getProperty("osgi.instance.area", System.getProperty("java.io.tmpdir"));
		return new File(area.startsWith("file:") ? area.substring(5) : area, "com.ibm.lotus.connectors.api.properties");
	}

	static synchronized Properties load()
	{
		Properties p = new Properties();
		File file = getFile();
		if (file.exists())
		{
			try (InputStream in = new FileInputStream(file))
			{
				p.load(in);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return p;
	}

	static synchronized void save(Properties p)
	{
		File file = getFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			p.store(out, "connector settings");
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
