/*
 * Turns a QKRXMLData response into an XML string with no declaration and no whitespace between
 * tags. startEncoder resets the shared buffer and tag stack, then internalStartEncoder picks a
 * branch by the model's id and writes response, then a group element (prefResponse, uiResponse or
 * wsServiceResponse), then the id element with its values. addPreTags opens a tag and pushes it,
 * and addSuffixTags pops and closes the innermost one, so each open needs one close in reverse
 * order. Values go through addElement with escaping or through addCDATAElement unescaped, and the
 * nested folder link, link and attachment elements use the same open and close pairing.
 */
package com.ibm.documents.connector.notes.xml;

import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.notes.api.data.LinkData;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;

import java.util.Stack;
import java.util.Vector;

public class NotesXMLMessageEncoder implements INotesXMLMessageEncoder
{
	/**
	 * Output of the current call, replaced at each startEncoder; calls on one instance share it,
	 * so an instance serves one encoding at a time.
	 */
	private StringBuffer _xmlBuffer;
	/**
	 * Names of the open elements; addSuffixTags closes whatever is on top, so the stack alone
	 * decides the close-tag names.
	 */
	private Stack _stack;

	public NotesXMLMessageEncoder()
	{
		_stack = new Stack();
	}

	public String startEncoder(QKRXMLData xmlData)
	{
		if (xmlData == null)
		{
			throw new NullPointerException();
		}//end if.
		
		_xmlBuffer = new StringBuffer();
		
		// Clearing the stack drops any tags left open when an earlier call threw partway through.
		_stack.clear();
		
		return internalStartEncoder(xmlData);
	}//end.
	
	private String internalStartEncoder(QKRXMLData xmlData)
	{
		// A null id throws IllegalArgumentException before anything is written.
		if (xmlData.getId() == null)
		{
			throw new IllegalArgumentException();
		}//end if.

		String id = xmlData.getId();				

		// The response element is closed by the last addSuffixTags below; an id that matches no
		// branch yields just <response></response>.
		addPreTags("response");

		if (id.equals("isPFSLibraryRes"))
		{		     		
			addPreTags("prefResponse");	
			addPreTags(id);

			// Absent values are skipped, so a response may carry only returnValue, only error, or
			// neither.
			createCommonElement(xmlData,QKRXMLModel.RETURN_VALUE_MODEL,"returnValue");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");				
			
			// The two closes end the id element first and then prefResponse.
			addSuffixTags();		
			addSuffixTags();
			
		}
		else if (id.equals("getServerId4AttachmentRes"))
		{
			addPreTags("prefResponse");
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.SERVER_ID_MODEL,"serverID");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");

			addSuffixTags();			
			addSuffixTags();
		}
		else if (id.equals("getLibraryId4AttachmentRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.LIB_ID_MODEL,"libID");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			

			addSuffixTags();			
			addSuffixTags();
		}
		else if (id.equals("getFolderPath4AttachmentRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.FOLDER_PATH_MODEL,"folderPath");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			

			addSuffixTags();			
			addSuffixTags();
		}
		else if (id.equals("getFolderName4AttachmentRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.FOLDER_NAME_MODEL,"folderName");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			

			addSuffixTags();			
			addSuffixTags();
		}
		else if (id.equals("getFolderId4AttachmentRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.FOLDER_ID_MODEL,"folderID");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");		

			addSuffixTags();			
			addSuffixTags();
		}
		else if (id.equals("getLibraryName4AttachmentRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.LIB_NAME_MODEL,"libName");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");		

			addSuffixTags();			
			addSuffixTags();
		}
		else if (id.equals("getServerName4AttachmentRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.SERVER_NAME_MODEL,"serverName");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			

			addSuffixTags();			
			addSuffixTags();
		}
		else if(id.equals("getSendAttachmentOptionRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);
			
			createCommonElement(xmlData,QKRXMLModel.SEND_ATTACHMENT_OPTION_MODEL,"sendAttachmentOption");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			
			
			addSuffixTags();
			addSuffixTags();
		}
		else if (id.equals("setSendAttachmentOptionRes"))
		{
			// With error "x" this yields
			// <response><prefResponse><setSendAttachmentOptionRes><error>x</error></setSendAttachmentOptionRes></prefResponse></response>;
			// with a null error the id element is empty.
			addPreTags("prefResponse");	
			addPreTags(id);
						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			
			
			addSuffixTags();
			addSuffixTags();
		}
		else if (id.equals("getReplaceAttachmentOptionRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);
			
			createCommonElement(xmlData,QKRXMLModel.REPLACE_ATTACHMENT_OPTION_MODEL,"replaceAttachmentOption");						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			
			
			addSuffixTags();
			addSuffixTags();
		}
		else if (id.equals("setReplaceAttachmentOptionRes"))
		{
			addPreTags("prefResponse");	
			addPreTags(id);
						
			createCommonElement(xmlData,QKRXMLModel.ERROR_MODEL,"error");			
			
			addSuffixTags();
			addSuffixTags();
		}
		else if(id.equals("promptMailSendDlgRes"))
		{
			// Output order is buttonID, then qkrFolderLink, then attachmentItems, and each part is
			// left out when its model value is null.
			addPreTags("uiResponse");	
			addPreTags(id);
			
			createCommonElement(xmlData,QKRXMLModel.BUTTON_ID_MODEL,"buttonID");
			
			createFolderLinksElement((QKRFolderLink)xmlData.getData(QKRXMLModel.QKR_FOLDER_LINK_MODEL));
						
			// The vector must hold only AttachmentData, since arraycopy into the typed array
			// throws ArrayStoreException for any other element type.
			Vector vector = (Vector)xmlData.getData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL);
			if (vector != null)
			{
				AttachmentData[] attachmentData = new AttachmentData[vector.size()];
				System.arraycopy(vector.toArray(),0, attachmentData,0,attachmentData.length);
				createCommonAttachmentElement(attachmentData);
			}//end if.			
								
			addSuffixTags();			
			addSuffixTags();			
		}
		else if(id.equals("promptSaveAttachmentDlgRes"))
		{
			addPreTags("uiResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.RETURN_VALUE_MODEL,"returnValue");
			createCommonElement(xmlData,QKRXMLModel.IS_REPLACE_ATTACHMENT_WITH_LINK_MODEL,"isReplaceAttachmentWithLink");

			createFolderLinksElement((QKRFolderLink)xmlData.getData(QKRXMLModel.QKR_FOLDER_LINK_MODEL));
			
			Vector vector = (Vector)xmlData.getData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL);
			if (vector != null)
			{
				AttachmentData[] attachmentData = new AttachmentData[vector.size()];
				System.arraycopy(vector.toArray(),0, attachmentData,0,attachmentData.length);
				createCommonAttachmentElement(attachmentData);
			}//end if.									

			addSuffixTags();			
			addSuffixTags();				
		}
		else if(id.equals("promptFolderDocLinkDlgRes"))
		{
			addPreTags("uiResponse");	
			addPreTags(id);			

			createCommonElement(xmlData,QKRXMLModel.RETURN_VALUE_MODEL,"returnValue");						
			// The link model value must be a LinkData or null; a null value leaves out the
			// linkData element.
			createLinkData((LinkData)xmlData.getData(QKRXMLModel.LINK_DATA_MODEL));
									
			addSuffixTags();			
			addSuffixTags();
		}
		else if(id.equals("promptFolderPickerDlgRes"))
		{
			addPreTags("uiResponse");	
			addPreTags(id);

			createCommonElement(xmlData,QKRXMLModel.RETURN_VALUE_MODEL,"returnValue");			
			createFolderLinksElement((QKRFolderLink)xmlData.getData(QKRXMLModel.QKR_FOLDER_LINK_MODEL));		
			
			addSuffixTags();			
			addSuffixTags();
		}
		else if(id.equals("upLoadFileRes"))
		{
			// Attachments and upload results are paired by index, so both vectors must be present,
			// and createAttachmentElement also needs equal sizes, or no attachmentItems element is
			// written.
			addPreTags("wsServiceResponse");	
			addPreTags(id);
						
			createCommonElement(xmlData,QKRXMLModel.RETURN_VALUE_MODEL,"returnValue");			
						
			Vector vector = (Vector)xmlData.getData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL);
			Vector uploadResults = (Vector)xmlData.getData(QKRXMLModel.FILE_UPLOAD_RESULT_MODEL);
			
			if ((vector != null) && (uploadResults != null))
			{
				AttachmentData[] attachmentData = new AttachmentData[vector.size()];
				FileUploadResult[] fileUploadData = new FileUploadResult[uploadResults.size()];
				
				Object[] attachmentObjs = vector.toArray();
				Object[] uploadResultObjs = uploadResults.toArray();
				
				System.arraycopy(attachmentObjs,0, attachmentData,0,attachmentData.length);
				System.arraycopy(uploadResultObjs,0, fileUploadData,0,fileUploadData.length);
				
				createAttachmentElement(attachmentData,fileUploadData);				
			}//end if.
			
			addSuffixTags();			
			addSuffixTags();
		}//end if.
		
		// Closes response; after any branch the stack is empty again.
		addSuffixTags();
		
		return _xmlBuffer.toString();
	}//end.
	
	/**
	 * Tag names are written without escaping, so callers pass fixed element names.
	 */
	private void addPreTags(String tag)
	{
		_xmlBuffer.append(new StringBuffer().append("<").append(tag).append(">")
				.toString());
		
		_stack.push(tag);
	}//end.

	/**
	 * Popping an empty stack throws EmptyStackException, so closes must never outnumber opens.
	 */
	private void addSuffixTags()
	{
		String tag = (String) _stack.pop();
		_xmlBuffer.append(new StringBuffer().append("</").append(tag).append(
				">").toString());
	}//end.

	/**
	 * A null value writes nothing. The value is appended with '&', '<' and '>' escaped; longer
	 * text that may hold markup characters goes through addCDATAElement.
	 */
	private void addElement(String tag, String value)
	{
		if (tag != null && value != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<").append(tag).append(">");
			sb.append(escapeXml(value));
			sb.append("</").append(tag).append(">");

			_xmlBuffer.append(sb.toString());
		}//end if.
	}//end.

	/**
	 * Escapes only the three characters shown; quotes pass through, which element content allows.
	 * Example: "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private String escapeXml(String value)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else sb.append(c);
		}//end for.
		return sb.toString();
	}//end.
	
	/**
	 * Text inside the CDATA section is not escaped, so URLs with '&' and HTML fragments keep their
	 * characters as written.
	 */
	private void addCDATAElement(String tag, String value)
	{
		if (tag != null && value != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<").append(tag).append(">");
			sb.append("<![CDATA[");
			sb.append(value);
			sb.append("]]>");
			sb.append("</").append(tag).append(">");

			_xmlBuffer.append(sb.toString());			
		}//end if.
	}//end.

	/**
	 * The model value must be a String or null, since other types fail the cast; null writes
	 * nothing.
	 */
	private void createCommonElement(QKRXMLData xmlData,XMLDataType model,String tag)
	{
		String value = (String)xmlData.getData(model);
		if (value != null)
		{
			addElement(tag,value);
		}//end if.
	}//end.
	
	/**
	 * Identifiers and names go out as escaped elements, the path and URL as CDATA; a null link
	 * writes nothing, and null fields are skipped by the add methods.
	 */
	private void createFolderLinksElement(QKRFolderLink folderLink)
	{
		if (folderLink != null)
		{
			addPreTags("qkrFolderLink");		
			
			addElement("libID",folderLink.getLibraryID());
			addElement("libName",folderLink.getLibraryName());			
			addElement("serverID",folderLink.getServerID());
			addElement("serverName",folderLink.getServerName());
			addElement("folderID",folderLink.getFolderID());
			addElement("folderName",folderLink.getFolderName());
			addCDATAElement("folderPath",folderLink.getFolderPath());
			addCDATAElement("serverURL",folderLink.getServerUrl());
			
			addSuffixTags();
		}//end if.
	}//end.
	
	/**
	 * Both createLinkData overloads write the same tags in the same order, taken here from
	 * LinkData and below from AttachmentData.
	 */
	private void createLinkData(LinkData linkData)
	{
		if (linkData != null)
		{
			addPreTags("linkData");
			
			addElement("serverName",linkData.getServerName());
			addCDATAElement("serverURL",linkData.getServerUrl());
			addCDATAElement("installURL",linkData.getInstallURL());
			addElement("fileName",linkData.getDocFileName());
			addElement("qkrFileName",linkData.getQkrFilename());
			addCDATAElement("qkrFilePath",linkData.getQkrFilepath());
			addCDATAElement("docViewURL",linkData.getDocURL());
			addCDATAElement("docDownloadURL",linkData.getDocDownloadURL());
			addCDATAElement("docHTML",linkData.getDocHTML());
			addCDATAElement("quickrURL",linkData.getQuickrURL());
			addElement("folderName",linkData.getFolderName());
			addCDATAElement("folderViewURL",linkData.getFolderURL());
			addCDATAElement("folderHTML",linkData.getFolderHTML());
			addElement("libName",linkData.getLibName());
			addCDATAElement("libViewURL",linkData.getLibURL());
			addCDATAElement("libHTML",linkData.getLibHTML());
			
			addSuffixTags();
		}//end if.
	}//end.
	
	/**
	 * Called for each uploaded attachment whose result error is 0.
	 */
	private void createLinkData(AttachmentData attachmentData)
	{	
		if (attachmentData != null)
		{
			addPreTags("linkData");
			
			addElement("serverName",attachmentData.getServerName());
			addCDATAElement("serverURL",attachmentData.getServerUrl());
			addCDATAElement("installURL",attachmentData.getInstallURL());
			addElement("fileName",attachmentData.getDocFileName());
			addElement("qkrFileName",attachmentData.getQkrFilename());
			addCDATAElement("qkrFilePath",attachmentData.getQkrFilepath());
			addCDATAElement("docViewURL",attachmentData.getDocURL());
			addCDATAElement("docDownloadURL",attachmentData.getDocDownloadURL());
			addCDATAElement("docHTML",attachmentData.getDocHTML());
			addCDATAElement("quickrURL",attachmentData.getQuickrURL());
			addElement("folderName",attachmentData.getFolderName());
			addCDATAElement("folderViewURL",attachmentData.getFolderURL());
			addCDATAElement("folderHTML",attachmentData.getFolderHTML());
			addElement("libName",attachmentData.getLibName());
			addCDATAElement("libViewURL",attachmentData.getLibURL());
			addCDATAElement("libHTML",attachmentData.getLibHTML());
			
			addSuffixTags();
		}//end if.
	}//end.
	
	/**
	 * isCanceled takes its value from getHasError, and error is written as the number from
	 * getError.
	 */
	private void createFileUploadResultElment(FileUploadResult fileUploadResult)
	{
		if (fileUploadResult != null)
		{
			addPreTags("fileUploadResult");
			
			addElement("isCanceled",convertBooleanToString(fileUploadResult.getHasError()));
			addElement("isOverWrite",convertBooleanToString(fileUploadResult.getOverWrite()));
			addElement("error",String.valueOf(fileUploadResult.getError()));
			
			addSuffixTags();
		}//end if.		
	}//end.
	
	/**
	 * Writes one attachmentData element for each pair of item and result; unequal lengths or empty
	 * arrays write nothing. Example: two items with result errors 0 and 3 give two attachmentData
	 * elements, and only the first has linkData.
	 */
	private void createAttachmentElement(AttachmentData[] attachmentItems,FileUploadResult[] fileUploadResult)
	{
		if (attachmentItems == null || fileUploadResult == null)
		{
			return;
		}//end if.
		
		if ((attachmentItems.length != fileUploadResult.length) || attachmentItems.length < 1 )
		{		  
			return;
		}//end if.
		
		addPreTags("attachmentItems");
		
		for (int i=0; i<attachmentItems.length; i++)
		{
			addPreTags("attachmentData");
			
			addElement("fileName",attachmentItems[i].getFileName());
			addCDATAElement("filePath",attachmentItems[i].getFilePath());
			addElement("newFileName",attachmentItems[i].getNewFileName());			
			addElement("isCopyFile",convertBooleanToString(attachmentItems[i].getIsCopyFile()));			
			
			createFileUploadResultElment(fileUploadResult[i]);
			
			// Only a zero error adds linkData; any other value leaves just the file fields and the
			// upload result.
			if (fileUploadResult[i].getError() == 0)
			{
				createLinkData(attachmentItems[i]);
			}//end if.						
			
			addSuffixTags();
		}//end for.
		
		addSuffixTags();
	}//end.
	
	private String convertBooleanToString(boolean flag)
	{
		if (flag)
		{
			return "true";
		}
		else
		{
			return "false";
		}//end if.
	}//end.
	
	/**
	 * Writes the same per-item fields as createAttachmentElement but without upload results or
	 * link data; a null or empty array writes nothing.
	 */
	private void createCommonAttachmentElement(AttachmentData[] attachmentItems)
	{
		if (attachmentItems == null || (attachmentItems.length < 1))
		{
			return;
		}//end if.
		
		addPreTags("attachmentItems");
		
		for (int i=0; i<attachmentItems.length; i++)
		{
			addPreTags("attachmentData");
			
			addElement("fileName",attachmentItems[i].getFileName());
			addCDATAElement("filePath",attachmentItems[i].getFilePath());
			addElement("newFileName",attachmentItems[i].getNewFileName());			
			addElement("isCopyFile",convertBooleanToString(attachmentItems[i].getIsCopyFile()));			

			addSuffixTags();
		}//end for.
		
		addSuffixTags();		
	}//end.
}
