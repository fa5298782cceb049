/*
 * Checks NotesXMLMessageDecoder and NotesXMLMessageEncoder directly, without the dispatcher.
 * Decoding gives a QKRXMLData whose id is the innermost operation element, and whose values sit
 * under QKRXMLModel keys: a QKRFolderLink for qkrFolderLink, a Vector of AttachmentData for
 * attachmentItems, and plain strings for simple values. Encoding goes the other way: the id
 * element inside response and prefResponse, with its values as child elements and their text
 * escaped.
 */
package com.ibm.documents.connector.notes.xml;

import static org.junit.Assert.assertEquals;

import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;

import java.util.Vector;

import org.junit.Test;

/**
 * The mail client's requests (decoded) and the replies to them (encoded).
 */
public class NotesXMLMessageTest {

	@Test
	public void aFormattedMailSendRequestIsDecoded() {
		// Indented across lines, so the whitespace between elements must not be taken as values.
		String message = "<request>\n"
				+ "  <uiRequest>\n"
				+ "    <promptMailSendDlg>\n"
				+ "      <qkrFolderLink>\n"
				+ "        <serverID>srv1</serverID>\n"
				+ "        <libID>lib1</libID>\n"
				+ "        <folderPath>/docs</folderPath>\n"
				+ "      </qkrFolderLink>\n"
				+ "      <attachmentItems>\n"
				+ "        <attachmentData>\n"
				+ "          <fileName>plan.odt</fileName>\n"
				+ "          <filePath>/tmp/a/plan.odt</filePath>\n"
				+ "        </attachmentData>\n"
				+ "        <attachmentData>\n"
				+ "          <fileName>figures.ods</fileName>\n"
				+ "          <filePath>/tmp/b/figures.ods</filePath>\n"
				+ "        </attachmentData>\n"
				+ "      </attachmentItems>\n"
				+ "    </promptMailSendDlg>\n"
				+ "  </uiRequest>\n"
				+ "</request>\n";

		QKRXMLData data = new NotesXMLMessageDecoder().startDecode(message);

		assertEquals("promptMailSendDlg", data.getId());
		// getData returns Object, so the value is cast to the type the key holds.
		QKRFolderLink folder = (QKRFolderLink) data.getData(QKRXMLModel.QKR_FOLDER_LINK_MODEL);
		assertEquals("srv1", folder.getServerID());
		assertEquals("lib1", folder.getLibraryID());
		assertEquals("/docs", folder.getFolderPath());
		Vector items = (Vector) data.getData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL);
		assertEquals(2, items.size());
		// Index 1 is the second attachmentData, which shows that the attachments keep their order
		// in the document.
		assertEquals("figures.ods", ((AttachmentData) items.get(1)).getFileName());
		assertEquals("/tmp/b/figures.ods", ((AttachmentData) items.get(1)).getFilePath());
	}

	@Test
	public void aOneLineOptionRequestIsDecoded() {
		QKRXMLData data = new NotesXMLMessageDecoder().startDecode(
				"<request><prefRequest><setSendAttachmentOption><sendAttachmentOption>2</sendAttachmentOption></setSendAttachmentOption></prefRequest></request>");

		assertEquals("setSendAttachmentOption", data.getId());
		// The option stays the string "2"; the decoder does not turn it into a number.
		assertEquals("2", data.getData(QKRXMLModel.SEND_ATTACHMENT_OPTION_MODEL));
	}

	@Test
	public void aFileNameWithAnAmpersandIsDecodedWhole() {
		QKRXMLData data = new NotesXMLMessageDecoder().startDecode("<request><uiRequest><promptMailSendDlg><attachmentItems>"
				+ "<attachmentData><fileName>R&amp;D plan.odt</fileName></attachmentData></attachmentItems></promptMailSendDlg></uiRequest></request>");

		Vector items = (Vector) data.getData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL);
		// The entity is decoded inside one name: "R&amp;D plan.odt" becomes "R&D plan.odt", not a
		// name cut off at the entity.
		assertEquals("R&D plan.odt", ((AttachmentData) items.get(0)).getFileName());
	}

	@Test
	public void aLibraryOwnershipReplyIsEncoded() {
		QKRXMLData data = new QKRXMLData();
		data.setId("isPFSLibraryRes");
		data.setData(QKRXMLModel.RETURN_VALUE_MODEL, "true");
		data.setData(QKRXMLModel.ERROR_MODEL, "0");

		// The expected string puts returnValue before error, the order in which the values were
		// set.
		assertEquals("<response><prefResponse><isPFSLibraryRes><returnValue>true</returnValue><error>0</error>"
				+ "</isPFSLibraryRes></prefResponse></response>", new NotesXMLMessageEncoder().startEncoder(data));
	}

	@Test
	public void aFolderNameWithAnAmpersandIsEncodedEscaped() {
		QKRXMLData data = new QKRXMLData();
		data.setId("getFolderName4AttachmentRes");
		data.setData(QKRXMLModel.FOLDER_NAME_MODEL, "R&D");
		data.setData(QKRXMLModel.ERROR_MODEL, "0");

		// "R&D" is written as "R&amp;D", so the answer stays well-formed XML.
		assertEquals("<response><prefResponse><getFolderName4AttachmentRes><folderName>R&amp;D</folderName><error>0</error>"
				+ "</getFolderName4AttachmentRes></prefResponse></response>", new NotesXMLMessageEncoder().startEncoder(data));
	}
}
