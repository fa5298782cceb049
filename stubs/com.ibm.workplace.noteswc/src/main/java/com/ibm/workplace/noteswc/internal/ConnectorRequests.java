// Stand-in for the mail client's side of its XML requests to the connector (part 010): it writes each request,
// hands it to the connector's dispatcher on the UI thread and acts on the answer. On sending a mail with attachments
// it reads the send option and the default location, asks the send prompt and uploads the attachments the answer
// names, putting their links into the mail in their place; it adds document links to a mail, opens the connector's
// preferences and picks the default location.
package com.ibm.workplace.noteswc.internal;

import com.ibm.documents.connector.notes.api.NativeServiceDispatcher;
import com.ibm.documents.connector.notes.api.exception.QKRIPCException;

import java.io.File;
import java.io.StringReader;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class ConnectorRequests
{
	private static final String PREF = "prefRequest", UI = "uiRequest", WS = "wsServiceRequest";
	private static final String[][] LOCATION = { { "getServerId4Attachment", "serverID" }, { "getServerName4Attachment", "serverName" },
			{ "getLibraryId4Attachment", "libID" }, { "getLibraryName4Attachment", "libName" },
			{ "getFolderPath4Attachment", "folderPath" }, { "getFolderName4Attachment", "folderName" } };

	private final Consumer<String> status;

	ConnectorRequests(Consumer<String> status)
	{
		this.status = status;
	}

	/** Send option 0 sends the attachments, 1 their links to the default location, 2 asks. */
	void send(Mail mail)
	{
		String option = mail.attachments.isEmpty() ? "0" : text(request(PREF, "getSendAttachmentOption", ""), "sendAttachmentOption");
		if (!"0".equals(option))
		{
			String folder = "", items = "";
			for (String[] value : LOCATION)
				folder += element(value[1], text(request(PREF, value[0], ""), value[1]));
			folder = "<qkrFolderLink>" + folder + "</qkrFolderLink>";
			for (Attachment a : mail.attachments)
				items += "<attachmentData>" + element("fileName", a.getName()) + element("filePath", a.file.getPath()) + "</attachmentData>";
			items = "<attachmentItems>" + items + "</attachmentItems>";
			if ("2".equals(option))
			{
				Element answer = request(UI, "promptMailSendDlg", folder + items);
				String button = text(answer, "buttonID");
				if (button == null || button.equals("1"))
					return; // closed: the mail stays unsent
				if (button.equals("3"))
				{
					folder = copy((Element) answer.getElementsByTagName("qkrFolderLink").item(0));
					items = "";
					for (Element item : elements(answer, "attachmentData"))
						if ("true".equals(text(item, "isCopyFile")))
							items += copy(item);
					items = "<attachmentItems>" + items + "</attachmentItems>";
				}
				else
					items = null;
			}
			if (items != null && !sendLinks(mail, folder, items))
				return;
		}
		mail.sent = true;
		mail.changed.run();
	}

	/** @return whether every attachment uploaded has its link in the mail in its place */
	private boolean sendLinks(Mail mail, String folder, String items)
	{
		Element answer = request(WS, "upLoadFile", folder + items);
		if (answer == null)
			return false;
		boolean all = true;
		for (Element item : elements(answer, "attachmentData"))
		{
			String html = text(item, "docHTML");
			if (html == null)
				all = false;
			else
			{
				mail.insertHTML(html);
				for (Attachment a : mail.attachments)
					if (a.file.getPath().equals(text(item, "filePath")))
						mail.removeAttachment(a);
			}
		}
		return all;
	}

	void addLinks(Mail mail)
	{
		Element answer = request(UI, "promptFolderDocLinkDlg", "<mode>3</mode>");
		if (!"true".equals(text(answer, "returnValue")))
			return;
		for (String html : new String[] { "docHTML", "folderHTML", "libHTML" })
			if (text(answer, html) != null)
				mail.insertHTML(text(answer, html));
		if (text(answer, "qkrFilePath") != null)
			mail.attach(new File(text(answer, "qkrFilePath")));
	}

	void preferences()
	{
		request(UI, "promptPreferencesDlg", "");
	}

	void defaultLocation()
	{
		Element answer = request(UI, "promptFolderPickerDlg", "");
		if ("true".equals(text(answer, "returnValue")))
			status.accept("Location: " + text(answer, "serverName") + " / " + text(answer, "libName")
					+ (text(answer, "folderPath") == null ? "" : " / " + text(answer, "folderPath")));
	}

	/** @return the answer's element of the operation, or null when the connector refused the request */
	private Element request(String family, String operation, String data)
	{
		try
		{
			String answer = NativeServiceDispatcher.dispatch("<request><" + family + "><" + operation + ">" + data + "</" + operation
					+ "></" + family + "></request>");
			Element response = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(answer)))
					.getDocumentElement();
			NodeList found = response.getElementsByTagName(operation + "Res");
			return found.getLength() == 0 ? response : (Element) found.item(0);
		}
		catch (QKRIPCException e)
		{
			status.accept(operation + " refused: error " + e.getErrorCode().getError());
			return null;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String text(Element parent, String tag)
	{
		NodeList found = parent == null ? null : parent.getElementsByTagName(tag);
		return found == null || found.getLength() == 0 ? null : found.item(0).getTextContent();
	}

	private static Element[] elements(Element parent, String tag)
	{
		NodeList found = parent.getElementsByTagName(tag);
		Element[] elements = new Element[found.getLength()];
		for (int i = 0; i < elements.length; i++)
			elements[i] = (Element) found.item(i);
		return elements;
	}

	private static String element(String tag, String value)
	{
		return value == null ? "" : "<" + tag + "><![CDATA[" + value + "]]></" + tag + ">";
	}

	/** @return the element with its child elements' text, as the request carries it */
	private static String copy(Element parent)
	{
		String children = "";
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				children += element(child.getNodeName(), child.getTextContent());
		return "<" + parent.getNodeName() + ">" + children + "</" + parent.getNodeName() + ">";
	}
}
