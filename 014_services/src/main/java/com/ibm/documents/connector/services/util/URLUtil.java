package com.ibm.documents.connector.services.util;

import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;

/**
 * This class handles Uniform Resource Locators processing.
 * 
 * 
 */
public class URLUtil {

	/**
	 * Checks whether the url is a secure url. That is whether the url is a HTTP
	 * secure.
	 * 
	 * @param urlString
	 *            The url to be checked.
	 * @return <tt>true</tt> If the url is a secure url; <tt>false</tt>
	 *         otherwise.
	 * @throws NullPointerException
	 *             If input URL is 'null'.
	 */
	public static boolean isSecure(String urlString) {
		if (urlString == null) {
			throw new NullPointerException();
		}
		boolean isSecure = false;
		try {
			// A malformed URL, or one with an unknown protocol, returns false instead of throwing.
			URL url = new URL(urlString);
			// The protocol is compared at Collator.SECONDARY strength rather than with
			// String.equals.
			if (new CollatorDelegate(Collator.SECONDARY).equals(url.getProtocol(), "https")) {
				isSecure = true;
			}
		} catch (MalformedURLException urle) {
		}
		return isSecure;
	}

	/**
	 * Sends a GET to the url and returns the HTTP status code, or -1 if the server cannot be reached.
	 */
	public static int getResponseCode(String urlString) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			try {
				return connection.getResponseCode();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return -1;
		}
	}
}
