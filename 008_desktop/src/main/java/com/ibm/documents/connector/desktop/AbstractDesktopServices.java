package com.ibm.documents.connector.desktop;

import org.eclipse.swt.graphics.ImageData;

/**
 * Provides desktop access services:
 * <li> execute applications to view/edit/manage resources
 * <li> retrieve OS specific images for resources
 */

public abstract class AbstractDesktopServices {

	/**
	 * Returns a Windows Image that represents a file with the given name,
	 * optionally qualifying for whether the image should be small, and whether
	 * the image should represent a link.
	 * 
	 * @param fileName
	 *            name of a file which need not actually exist in the local
	 *            file-system
	 * @param small
	 *            "true" for small icon, "false" for large icon
	 * @param link
	 *            "true" to represent a link, "false" otherwise
	 * @return the image data representing the file icon
	 */

	public abstract ImageData getOSFileIcon(String fileName, boolean small,
			boolean link);

	/**
	 * Launches a Web Browser for the given URL.
	 * 
	 * @param url
	 *            reference to the Web Page we're interested in
	 * @return true if application was launched, false otherwise
	 */

	abstract protected boolean launchBrowserApplicaton(String url);

	/**
	 * Launches the platform specific email application for the recipient
	 * address, called optionally with the given subject and body.
	 * 
	 * @param emailAddress
	 *            reference to the Email recipient
	 * @param subject
	 *            reference to the Email subject/topic, or null if not applicable
	 * @param text
	 *            reference to the Email body/text, or null if not applicable
	 * @param attachmentPath
	 *            path of a file to attach, or null if not applicable
	 * @return true if application was launched, false otherwise
	 */

	abstract protected boolean launchMailApplication(String emailAddress,
			String subject, String text, String attachmentPath);

	/**
	 * Launches the "Open With..." Wizard for the given document.
	 * 
	 * @param documentPath
	 *            reference to the corresponding file
	 * @return true if wizard was launched, false otherwise
	 */

	abstract protected boolean launchOpenWithWizard(String documentPath);

	/**
	 * Launches any associated application to open this document depending on
	 * the file extension.
	 * 
	 * @param documentPath
	 *            reference to the corresponding file
	 * @return true if application was launched, false otherwise
	 */

	abstract protected boolean openFile(String documentPath);

	public boolean browse(String url) {
		// Rejecting null here means launchBrowserApplicaton never receives a null URL; an empty
		// string still passes through.
		if (url == null)
			throw new NullPointerException();

		return launchBrowserApplicaton(url);
	}

	public boolean mail(String emailAddress, String subject, String text) {
		// Rejects the call only when address, subject and text are all null; any one suffices, so
		// a null recipient still reaches the launcher.
		if (emailAddress == null && subject == null && text == null)
			throw new NullPointerException();

		// Passes a null attachment path, which the launcher contract treats as no attachment.
		return launchMailApplication(emailAddress, subject, text, null);
	}

	/**
	 * The attachment path is never checked here and is passed on as given, null included.
	 */
	public boolean mail(String emailAddress, String subject, String text, String attachmentPath) {
		if (emailAddress == null && subject == null && text == null)
			throw new NullPointerException();

		return launchMailApplication(emailAddress, subject, text, attachmentPath);
	}

	public boolean openWith(String documentPath) {
		// Same null guard as browse, so the wizard hook always gets a non-null path.
		if (documentPath == null)
			throw new NullPointerException();

		return launchOpenWithWizard(documentPath);
	}

	public boolean open(String documentPath) {
		// openFile is likewise only reached with a non-null path.
		if (documentPath == null)
			throw new NullPointerException();

		return openFile(documentPath);
	}

}
