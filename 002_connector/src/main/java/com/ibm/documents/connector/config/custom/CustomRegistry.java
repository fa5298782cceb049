/*
 * Reads four optional text settings once, at class initialization, from sym_conn_custom.xml in the
 * Eclipse instance location and exposes them through static getters. Loading runs only on Windows.
 * Elsewhere, or when the file is missing or cannot be parsed, every getter returns null. Each
 * value is the text of the first element with the matching tag anywhere under the root, flattened
 * by the getTextContent helpers.
 */
package com.ibm.documents.connector.config.custom;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CustomRegistry {
	
	/**
	 * These stay null until the static block finds the matching element; an element that is
	 * present but empty yields an empty string instead.
	 */
	private static String _lotusQuickr = null, _teamPlaces = null, _editorMenubarTitle = null, _editorToolbarTitle = null;
	
	static {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);//$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);//$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);//$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			if(Platform.getOS().equals(Platform.OS_WIN32)) {
				// Appending the name to a location URL such as file:/C:/ws/ gives
				// file:/C:/ws/sym_conn_custom.xml, and cutting the six-character file:/ prefix
				// leaves C:/ws/sym_conn_custom.xml.
				String fileURI = Platform.getInstanceLocation().getURL()+"sym_conn_custom.xml";//$NON-NLS-1$
				File configFile = new File(fileURI.substring("file:/".length()));//$NON-NLS-1$
				Document document = builder.parse(configFile);
				Element root = document.getDocumentElement();
				{
					// getElementsByTagName searches all descendants in document order, so only the
					// first LotusQuickr element counts, however deeply it is nested.
					NodeList nodes = root.getElementsByTagName("LotusQuickr");//$NON-NLS-1$
					if (nodes.getLength() > 0) {
						_lotusQuickr = getTextContent(nodes.item(0));
					}
				}
				{
					NodeList nodes = root.getElementsByTagName("TeamPlaces");//$NON-NLS-1$
					if (nodes.getLength() > 0) {
						_teamPlaces = getTextContent(nodes.item(0));
					}
				}
				{
					NodeList nodes = root.getElementsByTagName("MenubarTitle");//$NON-NLS-1$
					if (nodes.getLength() > 0) {
						_editorMenubarTitle = getTextContent(nodes.item(0));
					}
				}
				{
					NodeList nodes = root.getElementsByTagName("ToolbarTitle");//$NON-NLS-1$
					if (nodes.getLength() > 0) {
						_editorToolbarTitle = getTextContent(nodes.item(0));
					}
				}
			}
		} catch (ParserConfigurationException e) {
			// can not be processed
		} catch (SAXException e) {
			// can not be processed
		} catch (IOException e) {
			// can not be processed
		}
		
	}
	
	public static String getLotusQuickrTitle() {
		return _lotusQuickr;
	}
	
	public static String getTeamPlacesTitle() {
		return _teamPlaces;
	}

	public static String getEditorMenubarTitle() {
		return _editorMenubarTitle;
	}
	
	public static String getEditorToolbarTitle() {
		return _editorToolbarTitle;
	}

	/**
	 * Appends every text node below node depth-first in document order, recursing into each
	 * non-text child.
	 */
	private static void getTextContent(Node node, StringBuffer buffer) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			short type = child.getNodeType();
			if (type == Node.TEXT_NODE) {
				buffer.append(child.getNodeValue());
			} else {
				getTextContent(child, buffer);
			}
		}
	}

	/**
	 * An attribute node gives its value. An element with one text child gives that text directly,
	 * and one non-text child is unwrapped recursively. Several children are joined by the buffer
	 * walk, so <a>x<b>y</b></a> gives xy. No children gives an empty string.
	 */
	private static String getTextContent(Node node) {
		String content = "";//$NON-NLS-1$
		short type = node.getNodeType();
		if (type == Node.ATTRIBUTE_NODE) {
			content = node.getNodeValue();
		} else {
			Node firstChild = node.getFirstChild();
			if (firstChild != null) {
				if (firstChild.getNextSibling() != null) {
					StringBuffer buffer = new StringBuffer();
					getTextContent(node, buffer);
					content = buffer.toString();
				} else {
					if (firstChild.getNodeType() == Node.TEXT_NODE) {
						content = firstChild.getNodeValue();
					} else {
						content = getTextContent(firstChild);
					}
				}
			}
		}

		return content;
	}

}
