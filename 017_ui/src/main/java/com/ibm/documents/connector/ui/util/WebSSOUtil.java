package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.auth.api.ISignonToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Utility class to get Web SSO url
 *
 */
public class WebSSOUtil {
	/**
	 * Fetches baseURL + webSSOPath, sending the token's cookies when a token is given. Returns the
	 * response text with the response tags removed, "&amp;" turned into "&", and "{urlto}"
	 * replaced by the URL-encoded urlTo. Returns null if the body is empty or an IOException occurs
	 * before the text is built.
	 */
	public static String lookupSSOURL(String baseURL, String urlTo, String webSSOPath, ISignonToken signonToken) {
		if (baseURL == null || urlTo == null || webSSOPath == null) {
			throw new NullPointerException();
		}
		
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		String lookupResult = null;
		try {
			// Reads stop when the buffer is full, so at most 4096 bytes of the response are used.
			byte[] resultByteArray = new byte[4096]; // Only small amts of data
			urlConn = (HttpURLConnection) new URL(baseURL + webSSOPath).openConnection();
			if (signonToken != null) {
				String[] cookies = signonToken == null ? null : signonToken.getCookies();
				if(cookies != null && cookies.length > 0){					
					StringBuffer parmString = new StringBuffer();
					for (int i = 0 ; i < cookies.length ; i++) {
						parmString.append(cookies[i]);
						parmString.append(";");
					}
					// Each cookie is followed by ";". For example, {"a=1", "b=2"} gives
					// "a=1;b=2;".
					urlConn.setRequestProperty("Cookie", parmString.toString());
				}
			}
			inputStream = urlConn.getInputStream();
			int noOfBytes = 0;
			int bytesRead;
			while (noOfBytes < resultByteArray.length
					&& (bytesRead = inputStream.read(resultByteArray, noOfBytes, resultByteArray.length - noOfBytes)) > 0) {
				noOfBytes += bytesRead;
			}
			// An empty body gives no URL, so callers keep their plain URL.
			if (noOfBytes == 0) {
				return null;
			}
			// The bytes are decoded with the platform default charset.
			lookupResult = new String(resultByteArray, 0, noOfBytes);
			lookupResult = lookupResult.replaceAll("<response>", "");
			lookupResult = lookupResult.replaceAll("</response>", "");
			lookupResult = lookupResult.replaceAll("&amp;", "&");
			// The braces are escaped because replaceAll takes a regex. URLEncoder output contains
			// no '$' or '\', so it is used literally as the replacement.
			lookupResult = lookupResult.replaceAll("\\{urlto\\}", URLEncoder.encode(urlTo, "UTF-8"));
		} catch (MalformedURLException e) {
			// A malformed URL is reported as IllegalArgumentException, with the original exception
			// as its cause.
			IllegalArgumentException iae = new IllegalArgumentException();
			iae.initCause(e);
			throw iae;
		} catch (IOException e) {
			// Do nothing here - the lookup result gathered so far is returned
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				// Ignore failures while closing the stream
			}
			// The connection is disconnected after the stream is closed, whether or not the lookup
			// succeeded.
			if (urlConn != null)
				urlConn.disconnect();
		}
		return lookupResult;
	}

}
