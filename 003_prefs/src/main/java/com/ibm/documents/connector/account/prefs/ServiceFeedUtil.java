/*
 * Builds service child accounts from a server's service configuration feed. The feed URL is the
 * stored server name with its context root plus "/serviceconfigs". It is fetched over HTTP, with
 * 302 redirects followed, and parsed as XML with external entities and DTDs switched off. Each
 * "entry" element can yield up to two child accounts: one named by its title, and one named by the
 * title plus "_ssl", each kept only if its lower-cased name is in AccountsHelper.getServiceSet().
 * loadServiceMap rebuilds every service account. loadServiceByName and removeServiceByName work on
 * one service and its "_ssl" counterpart.
 */
package com.ibm.documents.connector.account.prefs;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServiceFeedUtil
{

	/**
	 * Suffix that marks the second, ssl account of a service pair.
	 */
	private static final String _sslStr = "_ssl";

	public ServiceFeedUtil() {
	}

	/**
	 * Deletes all service accounts first, so a failure to reach or parse the feed leaves no
	 * service accounts rather than stale ones.
	 */
	public static void loadServiceMap()
	{
		String urlStr = "";

    	// clear the accounts first
    	AccountsHelper.deleteServicesAccounts();
    	
		// Null when no server name is stored, in which case nothing is loaded.
		urlStr = getServiceFeedUrl();
		if (urlStr == null)
			return;

		InputStream in = null;
		try
		{
			in = getInputStream(urlStr);
		}
		catch (FeedException e)
		{
			e.printStackTrace();
		}

		// A FeedException or a response other than 200 or 302 both end here as a null stream.
		if (in == null)
			return;

		NodeList nodeList;
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document document = null;
		try
		{
			factory = newDocumentBuilderFactory();
			builder = factory.newDocumentBuilder();
			InputSource source = new InputSource(in);
			document = builder.parse(source);

			// Parse errors are swallowed; entries handled before the error keep their accounts.
			nodeList = document.getElementsByTagName("entry");
			for (int size = 0; size < nodeList.getLength(); size++)
			{
				loadServiceUrls(nodeList.item(size));
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// Parser factory that neither resolves external entities nor loads external DTDs
	private static DocumentBuilderFactory newDocumentBuilderFactory()
	{
		// Features a parser does not support are skipped one by one, so the other settings still
		// apply.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] disabledFeatures = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (int i = 0; i < disabledFeatures.length; i++)
		{
			try
			{
				factory.setFeature(disabledFeatures[i], false);
			}
			catch (Exception e)
			{
			}
		}
		try
		{
			factory.setXIncludeAware(false);
		}
		catch (Exception e)
		{
		}
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Walks the children of one feed entry in order, so the title must come before its links.
	 * Example: title "Activities" makes loadedEntry "Activities_ssl". The first link is stored as
	 * "Activities" if "activities" is in the service set, and a later link is stored as
	 * "Activities_ssl" if "activities_ssl" is.
	 */
	private static void loadServiceUrls(Node ipNode)
	{

		NodeList nodeList;
		nodeList = ipNode.getChildNodes();
		Node child;
		Node value;
		String nodeName;
		String title = "";
		String url;
		boolean firstEntry = false;
		boolean secondEntry = false;

		// Starts as the bare suffix and becomes the title plus suffix once a title is read.
		String loadedEntry = _sslStr;

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			// Stops after the ssl account is created, so at most two links per entry become
			// accounts.
			if (secondEntry)
				break;
			child = nodeList.item(i);

			nodeName = child.getNodeName();
			if (nodeName.equals("title"))
			{
				value = child.getFirstChild();
				title = value.getNodeValue();
				loadedEntry = title+loadedEntry;
			}

			if (nodeName.equals("link"))
			{
				NamedNodeMap na = child.getAttributes();
				Node href = na.getNamedItem("href");
				url = href.getNodeValue();

				// Links with an empty href, or read before any title, are ignored.
				if (url.length() > 0 && title.length() > 0)
				{
					if (!firstEntry)
					{
						// first matching link is stored as the non-ssl entry
						if(AccountsHelper.getServiceSet().contains(title.toLowerCase()))
						{
							AccountsHelper.createChildAccount(false, title, url);
							firstEntry=true;
						}
					}
					else
					{
						// the next matching link is stored as the ssl entry
						if(AccountsHelper.getServiceSet().contains(loadedEntry.toLowerCase()))
						{
							AccountsHelper.createChildAccount(false, loadedEntry, url);
							secondEntry=true;
						}
					
					}

				}
			}
		}
	}
	
	/**
	 * Returns the server with its context root plus "/serviceconfigs", or null when no server name
	 * is stored.
	 */
	public static String getServiceFeedUrl() {
		String result = "";
		String serverName = null;
		String serviceName = "serviceconfigs";

		serverName = AccountsHelper.getDefault().getServerName();

		if (serverName != null && serverName.length() != 0 && !serverName.equals(""))
		{
			String serverWithContextRootUrl = AccountsHelper.getServerWithContextRootUrl(serverName);
			result = serverWithContextRootUrl + "/" + serviceName;
		}
		else
		{
			return null;
		}

		return result;

	}

	/**
	 * Follows a 302 by calling itself with the Location header, and returns null when that header
	 * is missing. A 200 returns the response body; any other code returns null. Failures are
	 * wrapped in a FeedException whose message is the URL.
	 */
	private static InputStream getInputStream(String string) throws FeedException
	{

		InputStream is = null;

		URL sc;

		try
		{
			sc = new URL(string);

			HttpURLConnection c = (HttpURLConnection) sc.openConnection();
			c.connect();
			int rc = c.getResponseCode();
			
			if (rc == 302)
			{
				String loc = c.getHeaderField("Location");
				if (loc == null)
				{
					return null;
				}
				else
					return getInputStream(loc);
			}
			else if (rc == 200)
			{
				is = c.getInputStream();
				return is;
			}

		}
		catch (Exception e)
		{
			throw new FeedException(string, e);
		}
		return null;
	}

	/*
	 * This method will load the specified service identified by name. 
	 * The urls of an already loaded service are refetched only when refetch is set.
	 */
	public static boolean loadServiceByName(String serviceName,boolean refetch)
	{
		// A name ending in "_ssl" is matched against feed titles without the suffix, but the
		// account lookup and the return value use the full name.
		if(serviceName==null || serviceName.length()==0)
			return false;
		
		String accountName = serviceName;
		// Only use the short name
		if (serviceName.endsWith(_sslStr))
		{
			serviceName = serviceName.substring(0,
					serviceName.length() - _sslStr.length());
		}

		// remove from local cache first
		Account account, sslAccount;
		// An existing account is returned as is unless refetch is set. With refetch, it and its
		// counterpart are removed before the feed is read again.
		AccountsManager _aMgr = AccountsManagerFactory.getAccountsManager();
		account = _aMgr.getAccountByName(accountName);
		if (account != null)
		{
			if (refetch)
			{
				try
				{
					_aMgr.removeAccount(account.getUID());
					// The counterpart is removed too, so loadServiceUrls can recreate both.
					sslAccount = _aMgr.getAccountByName(accountName.equals(serviceName) ? serviceName+_sslStr : serviceName);
					// For "activities" the counterpart is "activities_ssl"; for "activities_ssl"
					// it is "activities".
					if(sslAccount!=null)
						_aMgr.removeAccount(sslAccount.getUID());
				}
				catch (AccountsException e)
				{
					e.printStackTrace();
					return false;
				}
			}
			else
				return FilesAccountsHelper.childAccountCreated(null, accountName);
		}

		// Unlike loadServiceMap, other service accounts are left in place; only entries whose
		// title matches the short name ignoring case are loaded.
		String urlStr = "";
		InputStream in = null;
		urlStr = getServiceFeedUrl();
		if (urlStr == null)
			return false;

		try
		{
			in = getInputStream(urlStr);
		}
		catch (FeedException e)
		{
			e.printStackTrace();
			return false;
		}

		if (in == null)
			return false;

		NodeList nodeList;
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document document = null;
		try
		{
			factory = newDocumentBuilderFactory();
			builder = factory.newDocumentBuilder();
			InputSource source = new InputSource(in);
			document = builder.parse(source);

			nodeList = document.getElementsByTagName("entry");
			for (int size = 0; size < nodeList.getLength(); size++)
			{
				Node current_entry = nodeList.item(size);
				Node child;
				String nodeName;
				String serviceLoadedName = "";
				NodeList nodeList_temp = current_entry.getChildNodes();

				for (int i = 0; i < nodeList_temp.getLength(); i++)
				{
					child = nodeList_temp.item(i);
					nodeName = child.getNodeName();

					if (nodeName.equals("title"))
					{
						serviceLoadedName = child.getFirstChild().getNodeValue();
						if(serviceLoadedName.equalsIgnoreCase(serviceName)){
							loadServiceUrls(current_entry);
						}
					}

				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception e)
			{
			}
		}
		
		// Success is judged by whether the requested account exists after loading, not by whether
		// the feed listed it.
		return FilesAccountsHelper.childAccountCreated(null, accountName);

	}

	/**
	 * This takes a service name (like activities) and removes the service
	 * together with its ssl or non-ssl counterpart.
	 * 
	 * @param serviceName
	 * @return true if successful
	 */
	public static boolean removeServiceByName(String serviceName)
	{
		// Empty or null names return false. An unknown name returns true, and in that case its
		// counterpart is not looked up.
		if(serviceName==null || serviceName.length()==0)
			return false;
		
		// remove from local cache first
		Account account, sslAccount;
		AccountsManager _aMgr = AccountsManagerFactory.getAccountsManager();
		account = _aMgr.getAccountByName(serviceName);
		if (account != null)
		{
			try
			{
				_aMgr.removeAccount(account.getUID());
				// Derives the other half of the pair by removing or appending "_ssl".
				String sslAccName = "";
				if(serviceName.endsWith(_sslStr))
				{
					sslAccName = serviceName.substring(0,serviceName.length() - _sslStr.length());
				}
				else
				{
					sslAccName = serviceName+_sslStr;
				}
				sslAccount = _aMgr.getAccountByName(sslAccName);
				if(sslAccount!=null)
					_aMgr.removeAccount(sslAccount.getUID());
			}
			catch (AccountsException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;
	} 
}
