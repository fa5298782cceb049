/*
 * Decodes one XML request string, routes its id to a static PrefService, UIService or WSService
 * method, and encodes the filled response. dispatch turns a parse failure, an unknown id and bad
 * input into QKRIPCException. call reads the folder link and attachment items before branching and
 * fills the response case by case. For a known id it also sets the response id and error code.
 * Each request gets a new ErrorData that the called service may set; its code travels back in the
 * response's error field.
 */
package com.ibm.documents.connector.notes.api;

import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.ErrorData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.notes.api.data.LinkData;
import com.ibm.documents.connector.notes.api.exception.QKRIPCException;
import com.ibm.documents.connector.notes.xml.NotesXMLMessageDecoder;
import com.ibm.documents.connector.notes.xml.NotesXMLMessageEncoder;
import com.ibm.documents.connector.notes.xml.QKRXMLConstant;
import com.ibm.documents.connector.notes.xml.QKRXMLData;
import com.ibm.documents.connector.notes.xml.QKRXMLModel;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;

import java.util.Arrays;
import java.util.Vector;

/**
 * Takes one request message of the mail client, calls the PrefService, UIService or WSService method
 * it names with the decoded data and returns the encoded response, whose id is the request's id with
 * "Res" appended. UI and upload requests open dialogs, so they must come on the workbench's UI thread.
 */
public class NativeServiceDispatcher
{
	/**
	 * @throws QKRIPCException with XML_PARSER_ERROR when no request could be read from the message,
	 *             with INVAILD_REQUEST when it names no operation of the services or carries data the
	 *             service refuses.
	 */
	public static String dispatch(String message) throws QKRIPCException
	{
		// A null result is the only parse failure this method detects.
		QKRXMLData request = new NotesXMLMessageDecoder().startDecode(message);
		if (request == null)
		{
			throw new QKRIPCException(new ErrorData(ErrorData.XML_PARSER_ERROR));
		}//end if.

		QKRXMLData response = new QKRXMLData();
		try
		{
			// A null id is rejected before call, since a switch on a null String would throw.
			if (request.getId() == null || !call(request.getId(), request, response))
			{
				throw new QKRIPCException(new ErrorData(ErrorData.INVAILD_REQUEST));
			}//end if.
		}
		catch (IllegalArgumentException e)
		{
			// A NumberFormatException from Integer.parseInt, for example an option value "two",
			// lands here because it extends IllegalArgumentException.
			throw new QKRIPCException(new ErrorData(ErrorData.INVAILD_REQUEST));
		}
		catch (NullPointerException e)
		{
			// Reached for example when an upload request carries no attachment items, so
			// attachments is null when its length is read.
			throw new QKRIPCException(new ErrorData(ErrorData.INVAILD_REQUEST));
		}
		// Encoding happens only after call returned true, so the response always has its id and
		// error field set.
		return new NotesXMLMessageEncoder().startEncoder(response);
	}

	/**
	 * Returns false for an id no service answers. The attachments handed to a service are the
	 * decoded ones, so what the service changes in them goes back in the response.
	 */
	private static boolean call(String id, QKRXMLData in, QKRXMLData out)
	{
		// Shared by whichever service the switch calls; its code is copied into the response after
		// the switch.
		ErrorData error = new ErrorData();
		// Read for every id, even those that ignore them; an absent field gives null, and the
		// cases that need it fail later.
		QKRFolderLink folder = (QKRFolderLink)in.getData(QKRXMLModel.QKR_FOLDER_LINK_MODEL);
		Vector items = (Vector)in.getData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL);
		// The array holds the same objects as the Vector, so the items Vector put back in a
		// response reflects what the service did to them.
		AttachmentData[] attachments = items == null ? null : (AttachmentData[])items.toArray(new AttachmentData[items.size()]);

		switch (id)
		{
		case QKRXMLConstant.IS_PFSLIBRARY:
			// A boolean answer is sent back as the string "true" or "false".
			out.setData(QKRXMLModel.RETURN_VALUE_MODEL, String.valueOf(PrefService.isPFSLibrary(
					(String)in.getData(QKRXMLModel.SERVER_ID_MODEL), (String)in.getData(QKRXMLModel.LIB_ID_MODEL), error)));
			break;
		case QKRXMLConstant.GET_SERVER_ID_4_ATTACHMENT:
			out.setData(QKRXMLModel.SERVER_ID_MODEL, PrefService.getServerId4Attachment(error));
			break;
		case QKRXMLConstant.GET_SERVER_NAME_4_ATTACHMENT:
			out.setData(QKRXMLModel.SERVER_NAME_MODEL, PrefService.getServerName4Attachment(error));
			break;
		case QKRXMLConstant.GET_LIB_ID_4_ATTACHMENT:
			out.setData(QKRXMLModel.LIB_ID_MODEL, PrefService.getLibraryId4Attachment(error));
			break;
		case QKRXMLConstant.GET_LIBRARY_NAME_4_ATTACHMENT:
			out.setData(QKRXMLModel.LIB_NAME_MODEL, PrefService.getLibraryName4Attachment(error));
			break;
		case QKRXMLConstant.GET_FOLDER_PATH_4_ATTACHMENT:
			out.setData(QKRXMLModel.FOLDER_PATH_MODEL, PrefService.getFolderPath4Attachment(error));
			break;
		case QKRXMLConstant.GET_FOLDER_NAME_4_ATTACHMENT:
			out.setData(QKRXMLModel.FOLDER_NAME_MODEL, PrefService.getFolderName4Attachment(error));
			break;
		case QKRXMLConstant.GET_SEND_ATTACHMENT_OPTION:
			out.setData(QKRXMLModel.SEND_ATTACHMENT_OPTION_MODEL, String.valueOf(PrefService.getSendAttachmentOption(error)));
			break;
		case QKRXMLConstant.SET_SEND_ATTACHMENT_OPTION:
			// The option arrives as a string; a missing value makes parseInt throw, which dispatch
			// reports as an invalid request.
			PrefService.setSendAttachmentOption(Integer.parseInt((String)in.getData(QKRXMLModel.SEND_ATTACHMENT_OPTION_MODEL)), error);
			break;
		case QKRXMLConstant.GET_REPLACEMENT_OPTION:
			out.setData(QKRXMLModel.REPLACE_ATTACHMENT_OPTION_MODEL, String.valueOf(PrefService.getReplaceAttachmentOption(error)));
			break;
		case QKRXMLConstant.SET_REPLACE_ATTACHMENT_OPTION:
			PrefService.setReplaceAttachmentOption(Integer.parseInt((String)in.getData(QKRXMLModel.REPLACE_ATTACHMENT_OPTION_MODEL)), error);
			break;
		case QKRXMLConstant.PROMPT_MAIL_SEND_DLG:
			// The dialog gets the folder and attachments decoded from the request, and those same
			// objects are returned below.
			out.setData(QKRXMLModel.BUTTON_ID_MODEL, String.valueOf(UIService.promptMailSendDlg(folder, attachments)));
			out.setData(QKRXMLModel.QKR_FOLDER_LINK_MODEL, folder);
			out.setData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL, items);
			break;
		case QKRXMLConstant.PROMPT_SAVE_ATTACHMENT_DLG:
			// One-element array used as an out parameter for the replace choice the dialog makes.
			boolean[] replace = new boolean[1];
			out.setData(QKRXMLModel.RETURN_VALUE_MODEL, String.valueOf(UIService.promptSaveAttachmentDlg(folder, attachments, replace)));
			out.setData(QKRXMLModel.IS_REPLACE_ATTACHMENT_WITH_LINK_MODEL, String.valueOf(replace[0]));
			out.setData(QKRXMLModel.QKR_FOLDER_LINK_MODEL, folder);
			out.setData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL, items);
			break;
		case QKRXMLConstant.PROMPT_PREFERENCE_DLG:
			UIService.promptPreferencesDlg();
			break;
		case QKRXMLConstant.PROMPT_FOLDER_DOCLINK_DLG:
			// Empty link data that the dialog fills; it is returned as LINK_DATA_MODEL.
			LinkData link = new LinkData();
			out.setData(QKRXMLModel.RETURN_VALUE_MODEL, String.valueOf(UIService.promptFolderDocLinkDlg(
					Integer.parseInt((String)in.getData(QKRXMLModel.MODE_MODEL)), link)));
			out.setData(QKRXMLModel.LINK_DATA_MODEL, link);
			break;
		case QKRXMLConstant.PROMPT_FOLDER_PICKER_DLG:
			// Any folder link in the request is ignored here; the picker fills a new one.
			folder = new QKRFolderLink();
			out.setData(QKRXMLModel.RETURN_VALUE_MODEL, String.valueOf(UIService.promptFolderPickerDlg(folder)));
			out.setData(QKRXMLModel.QKR_FOLDER_LINK_MODEL, folder);
			break;
		case QKRXMLConstant.PROMPT_ERROR_MESSAGE_DLG:
			UIService.promptErrorMessageDlg((String)in.getData(QKRXMLModel.ERROR_MODEL));
			break;
		case QKRXMLConstant.UPLOAD_FILE:
			// One result per attachment, each created up front so the upload can fill it in place;
			// with three attachments the response carries three results.
			FileUploadResult[] results = new FileUploadResult[attachments.length];
			for (int i = 0; i < results.length; i++)
			{
				results[i] = new FileUploadResult();
			}//end for.
			out.setData(QKRXMLModel.RETURN_VALUE_MODEL, String.valueOf(WSService.upLoadFile(folder, attachments, results)));
			out.setData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL, items);
			// Results are wrapped in a Vector, as the attachment items are.
			out.setData(QKRXMLModel.FILE_UPLOAD_RESULT_MODEL, new Vector(Arrays.asList(results)));
			break;
		default:
			// Returns before the response id and error are set, so dispatch throws instead of
			// encoding a half-filled response.
			return false;
		}//end switch.

		// A request id X is answered with the id "XRes".
		out.setId(id + "Res");
		out.setData(QKRXMLModel.ERROR_MODEL, String.valueOf(error.getError()));
		return true;
	}
}
