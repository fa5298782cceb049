package com.ibm.documents.connector.qkr.util;

import com.ibm.documents.connector.qkr.data.QKRLink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class allows to read and write Qkr-Link files for library repositories.
 */
public class QKRLinkHandler {

	/** Class name */
	private final static String CLASS_NAME = QKRLinkHandler.class.getName();
	/** Logger */
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	/** Qkr-Link's format version attribute */
	private static final String QKR_LINK_FORMAT_VERSION = "formatVersion";
	/** Current format version */
	private static final String QKR_LINK_FORMAT_VERSION_1 = "1.0";
	/** The link XML element */
	private static final String QKR_ROOT_LINK = "link";
	/** This defines the identifier attribute */
	private static final String QKR_ID = "id";
	/** This defines the path attribute */
	private static final String QKR_PATH = "path";
	/** This defines the attachment attribute of the <document> node */
	private static final String QKR_ATTACHMENT = "attachment";
	/** This defines the <library> node */
	private static final String QKR_ELEMENT_LIBRARY = "library";
	/** This defines the <server> node */
	private static final String QKR_ELEMENT_SERVER = "server";
	/** This defines the <document> node */
	private static final String QKR_ELEMENT_DOCUMENT = "document";
	/** This defines the <creator> node */
	private static final String QKR_ELEMENT_CREATOR = "creator";
	/** This defines the name attribute of the <creator> node */
	private static final String QKR_ELEMENT_CREATOR_NAME = "name";
	/** This defines the dn attribute of the <creator> node */
	private static final String QKR_ELEMENT_CREATOR_DN = "dn";
	/** This defines the email attribute of the <creator> node */
	private static final String QKR_ELEMENT_CREATOR_EMAIL = "email";
	/** This defines the url attribute of the <server> node */
	private static final String QKR_ELEMENT_SERVER_URL = "url";

	/**
	 * Reads in the prior qkrLink file and returns the QkrLink object.
	 * 
	 * @param qkrLinkFile
	 *            the QKR-Link file.  Must not be <code>null</code>.
	 * @return a QKRLink object for working with the file, or <code>null</code> if it cannot be parsed or is incomplete.
	 * @throws IllegalArgumentException if the file does not exist or cannot be read
	 */
	public static QKRLink readQKRLink(File qkrLinkFile) {
		LOGGER.entering(CLASS_NAME, "readQkrLink", new Object[] {qkrLinkFile});

		if (qkrLinkFile == null){
			throw new NullPointerException();
		} else if (!qkrLinkFile.exists() || !qkrLinkFile.canRead() ){
			throw new IllegalArgumentException();
		}
		
		QKRLink linkData = null;

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		Document qkrFile = null;
		try {
			// Reject DOCTYPE declarations so no external entities are resolved
			documentBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			qkrFile = documentBuilder.parse(qkrLinkFile);

		} catch (ParserConfigurationException pc) {
			LOGGER.log(Level.FINE, pc.getMessage(), pc);
		} catch (SAXException sx) {
			LOGGER.log(Level.FINE, sx.getMessage(), sx);
		} catch (IOException io) {
			LOGGER.log(Level.FINE, io.getMessage(), io);
		}

		if (qkrFile != null) {
			linkData = new QKRLink();


			// Read out the QKR-Link ID
			NodeList qkrIdNodes = qkrFile.getElementsByTagName(QKR_ROOT_LINK);
			if (qkrIdNodes != null && qkrIdNodes.getLength() == 1) {
				Element qkrIdElement = (Element) qkrIdNodes.item(0);
				linkData.setLinkId(qkrIdElement.getAttribute(QKR_ID));
			}

			// Read out the library information
			NodeList libNodes = qkrFile
					.getElementsByTagName(QKR_ELEMENT_LIBRARY);
			if (libNodes != null && libNodes.getLength() == 1) {
				// Library Data
				Element libElement = (Element) libNodes.item(0);
				linkData.setLibraryId(libElement.getAttribute(QKR_ID));
				linkData.setLibraryPath(libElement.getAttribute(QKR_PATH));
			}
			
			// Read out the server information
			NodeList serverNodes = qkrFile
					.getElementsByTagName(QKR_ELEMENT_SERVER);
			if (serverNodes != null && serverNodes.getLength() == 1) {
				// Server Data
				Element serverNode = (Element) serverNodes.item(0);
				linkData
						.setServerUrl(serverNode.getAttribute(QKR_ELEMENT_SERVER_URL));
			}

			// Read out the document information
			NodeList docNodes = qkrFile
					.getElementsByTagName(QKR_ELEMENT_DOCUMENT);
			if (docNodes != null && docNodes.getLength() == 1) {
				Element docElement = (Element) docNodes.item(0);
				linkData.setDocumentId(docElement.getAttribute(QKR_ID));
				linkData.setAttachmentName(docElement.getAttribute(QKR_ATTACHMENT));
				
				// A leading slash in front of an @ character is dropped
				String docPath = docElement.getAttribute(QKR_PATH);
				if (docPath != null && docPath.startsWith("/") && docPath.substring(1).startsWith("@")) {
					linkData.setDocumentPath(docPath.substring(1));
				} else {
					linkData.setDocumentPath(docPath);
				}
				
			}
			
			// Read out the user data
			NodeList creatorNodes = qkrFile
					.getElementsByTagName(QKR_ELEMENT_CREATOR);
			if (creatorNodes != null && creatorNodes.getLength() == 1) {
				Element creatorElement = (Element) creatorNodes.item(0);
				linkData.setCreator(creatorElement.getAttribute(QKR_ELEMENT_CREATOR_NAME), 
						creatorElement.getAttribute(QKR_ELEMENT_CREATOR_DN), 
						creatorElement.getAttribute(QKR_ELEMENT_CREATOR_EMAIL));
				linkData.setCreatorId((creatorElement.getAttribute(QKR_ID)));
			}
		}
				
		// Check the validity of the read qkrLink
		if (linkData != null && linkData.isInvalid()) {
			linkData = null;
		}

		LOGGER.exiting(CLASS_NAME, "readQkrLink", linkData);

		return linkData;
	}

	/**
	 * Writes a QKR-Link file in the current location.
	 * @param qkrLink
	 *            the QKRLink information
	 * @param qkrLinkFile
	 *            the file location to write to.
	 * @return the file location or null if cannot be written.
	 * @throws NullPointerException if a parameter is <code>null</code>
	 * @throws IllegalArgumentException if the file does not exist or cannot be written
	 */
	public static File writeQKRLink(QKRLink qkrLink, File qkrLinkFile) {
		LOGGER.entering(CLASS_NAME, "writeQkrLink", new Object[] {qkrLink, qkrLinkFile});

		if (qkrLink == null || qkrLinkFile == null){
			throw new NullPointerException();
		} else if (!qkrLinkFile.exists() || !qkrLinkFile.canWrite()){
			throw new IllegalArgumentException();
		}

		File returnedFile = null;

		FileOutputStream fos = null;
		if (!qkrLink.isInvalid()) {
			try {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();

				Document qkrDoc = documentBuilder.newDocument();
				Element root = null;

			
				// link root
				root = qkrDoc.createElement(QKR_ROOT_LINK);
				root.setAttribute(QKR_ID, qkrLink.getLinkId());
				root.setAttribute(QKR_LINK_FORMAT_VERSION,
						QKR_LINK_FORMAT_VERSION_1);
				qkrDoc.appendChild(root);

				{
					// server
					Element serverNode = qkrDoc
							.createElement(QKR_ELEMENT_SERVER);
					serverNode.setAttribute(QKR_ELEMENT_SERVER_URL,
							qkrLink.getServerUrl());
					root.appendChild(serverNode);
				}

				{
					// library
					Element libraryNode = qkrDoc
							.createElement(QKR_ELEMENT_LIBRARY);
					libraryNode.setAttribute(QKR_ID, qkrLink.getLibraryId());
					libraryNode.setAttribute(QKR_PATH,
							qkrLink.getLibraryPath());
					root.appendChild(libraryNode);
				}

				{
					// document
					Element documentNode = qkrDoc
							.createElement(QKR_ELEMENT_DOCUMENT);
					documentNode.setAttribute(QKR_ID, qkrLink.getDocumentId());
					documentNode.setAttribute(QKR_PATH,
							qkrLink.getDocumentPath());
					if (qkrLink.getAttachmentName() != null) {
						documentNode.setAttribute(QKR_ATTACHMENT, qkrLink.getAttachmentName());
					}
					root.appendChild(documentNode);
				}
				
				{
					// creator
					Element creatorNode = qkrDoc.createElement(QKR_ELEMENT_CREATOR);
					creatorNode.setAttribute(QKR_ID, qkrLink.getCreatorId());
					
					String dnString = qkrLink.getCreatorDN();
					if (dnString == null) {
						dnString = "";
					}
					String nameString = qkrLink.getCreatorName();
					if (nameString == null) {
						nameString = "";
					}
					String emailString = qkrLink.getCreatorEmail();
					if (emailString == null) {
						emailString = "";
					}
					creatorNode.setAttribute(QKR_ELEMENT_CREATOR_DN, dnString);
					creatorNode.setAttribute(QKR_ELEMENT_CREATOR_NAME, nameString);
					creatorNode.setAttribute(QKR_ELEMENT_CREATOR_EMAIL, emailString);
					root.appendChild(creatorNode);
				}


				// Write the file out to disk
				DOMSource source = new DOMSource(qkrDoc);

				fos = new FileOutputStream(qkrLinkFile);
				StreamResult result = new StreamResult(fos);

				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.transform(source, result);

				returnedFile = qkrLinkFile;
			} catch (ParserConfigurationException e) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
			} catch (TransformerConfigurationException e) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
			} catch (TransformerFactoryConfigurationError e) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
			} catch (TransformerException e) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
			} catch (FileNotFoundException e) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}

		}

		LOGGER.exiting(CLASS_NAME, "writeQkrLink", returnedFile);
		return returnedFile;
	}

}
