/*
 * Parses one XML request string with SAX into a QKRXMLData model that the caller reads back.
 * startDecode builds the parser and the private XMLHandler on first use and reuses both for later
 * calls, so handler fields carry over between messages. The handler keeps a stack of open
 * container tags. startElement records the request id and pushes containers, characters routes
 * trimmed text to the model, a QKRFolderLink or an AttachmentData according to the innermost
 * container, and endElement stores finished objects and pops. A root prefRequest, uiRequest or
 * wsServiceRequest element starts a fresh model.
 */
package com.ibm.documents.connector.notes.xml;

import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;

import java.io.StringReader;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class NotesXMLMessageDecoder implements INotesXMLMessageDecoder
{
	private XMLHandler _xmlHandler;
	private SAXParser _parser;

	/**
	 * A null message throws NullPointerException. On a parse or configuration failure the stack
	 * trace is printed and null is returned.
	 */
	public QKRXMLData startDecode(String message)
	{		
		if (message == null)
		{
			throw new NullPointerException();
		}//end if.

		// The characters are read directly from the message string.
		StringReader xmlStream = new StringReader(
				message);

		try
		{
			// Both fields are set inside this block, so a non-null parser means the handler exists
			// too, and the parser settings here serve every later message on this instance.
			if (_parser == null)
			{
				_xmlHandler = new XMLHandler();

				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Keep external entities out of parsed messages.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				_parser = factory.newSAXParser();
			}//end if.

			// parse calls the handler's callbacks before it returns, so afterwards the handler
			// holds the model built from this message.
			_parser.parse(new InputSource(xmlStream),_xmlHandler);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return null;
		}
		// The handler replaces its model only when a root request element starts, so a message
		// without one returns whatever model it held before, or null on the first call.
		return _xmlHandler.getXMLData();
	}
	
	/**
	 * startElement clears the tag stack and replaces the model when a root request element starts;
	 * _qkrFolderLink, _attachmentData and _vector are replaced only when their own elements start.
	 */
	private static class XMLHandler extends DefaultHandler
	{
		private QKRXMLData _xmlData;
		private String _currentElem;
		private QKRFolderLink _qkrFolderLink;
		private AttachmentData _attachmentData;
		/**
		 * AttachmentData objects gathered between the start and end of attachmentItems;
		 * attachmentData elements must sit inside attachmentItems so this exists when they close.
		 */
		private Vector _vector;
		/**
		 * Text of the current element gathered across characters calls, since SAX may deliver one
		 * text node in several chunks; it is cleared at every element start and end.
		 */
		private StringBuffer _text = new StringBuffer();
		
		/**
		 * Names of the open container elements, innermost on top; characters routes by the top
		 * entry, and endElement pops what startElement pushed.
		 */
		private Stack _parentTags;
		
		private XMLHandler()
		{
			super();
			_parentTags = new Stack();
		}

		/**
		 * Text is routed by the innermost container tag and the element now open. Text is ignored
		 * when it is empty or only whitespace after trimming.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			// Each call re-trims the whole accumulated text and passes it on again, so split text
			// still arrives whole: chunks "ab" then "c" pass "ab" and then "abc".
			_text.append(ch, start, length);
			String result = removeSpace(_text.toString());
			if (result == null )
			{
				return;
			}
			
			// Non-blank text needs an open container, since peek on an empty stack throws
			// EmptyStackException.
			String parentTag = (String)_parentTags.peek();
			
			// Containers without a branch here, such as attachmentItems, promptMailSendDlg,
			// promptSaveAttachmentDlg and upLoadFile, take no text directly.
			if (parentTag.equals("isPFSLibrary"))
			{
				if (_currentElem.equals("serverID"))
				{					
					_xmlData.setData(QKRXMLModel.SERVER_ID_MODEL, result);
				}
				else if(_currentElem.equals("libID"))
				{					
					_xmlData.setData(QKRXMLModel.LIB_ID_MODEL, result);
				}//end if.				
			}
			else if(parentTag.equals("setSendAttachmentOption"))
			{
				if (_currentElem.equals("sendAttachmentOption"))
				{					
					_xmlData.setData(QKRXMLModel.SEND_ATTACHMENT_OPTION_MODEL, result);
				}//end if.
			}
			else if(parentTag.equals("setReplaceAttachmentOption"))
			{
				if (_currentElem.equals("replaceAttachmentOption"))
				{					
					_xmlData.setData(QKRXMLModel.REPLACE_ATTACHMENT_OPTION_MODEL, result);
				}//end if.
			}
			else if (parentTag.equals("promptErrorMessageDlg"))
			{
				if (_currentElem.equals("errorMsg"))
				{
					_xmlData.setData(QKRXMLModel.ERROR_MODEL, result);	
				}//end if.									 
			}
			else if (parentTag.equals("promptFolderDocLinkDlg"))
			{
				if (_currentElem.equals("mode"))
				{
					_xmlData.setData(QKRXMLModel.MODE_MODEL, result);
				}//end if.
			}
			else if(parentTag.equals("qkrFolderLink"))
			{
				// Child tags the helper does not know are ignored, as are other children of
				// promptErrorMessageDlg and promptFolderDocLinkDlg above.
				setQKRFolderLinkData(_qkrFolderLink,_currentElem,result);
			}
			else if (parentTag.equals("attachmentData"))
			{
				setAttachmentData(_attachmentData,_currentElem,result);
			}//end if.
		}//end.		

		public void endDocument() throws SAXException
		{
			System.out.println("endDocument()");
		}//end.

		public void endElement(String uri, String localName, String name)
				throws SAXException
		{					
			// Clearing the text here makes text that follows a closed child start a new buffer
			// instead of extending the child's value.
			_currentElem = null;
			_text.setLength(0);
		    
			// Every container pushed in startElement is popped by exactly one branch below, which
			// keeps the stack balanced across nested elements.
			if (name.equals("qkrFolderLink"))
			{
				if (_qkrFolderLink != null)
				{
					// The folder link is stored in the model only when its element closes, after
					// all of its child values are set.
					_xmlData.setData(QKRXMLModel.QKR_FOLDER_LINK_MODEL,_qkrFolderLink);			
				}//end if.
				_parentTags.pop();
			}
			else if (name.equals("attachmentData"))
			{		
				// Relies on an enclosing attachmentItems element, whose start created _vector.
				_vector.add(_attachmentData);
				_parentTags.pop();
			}
			else if (name.equals("attachmentItems"))
			{				
				if (_vector != null)
				{
					_xmlData.setData(QKRXMLModel.ADDACHMENT_ITEMS_MODEL,_vector);
				}//end if.
				
				_parentTags.pop();
			}
			else if (name.equals("isPFSLibrary") || name.equals("setSendAttachmentOption") 
					|| name.equals("setReplaceAttachmentOption"))
			{
				_parentTags.pop();
			}
			else if (name.equals("promptErrorMessageDlg") || name.equals("promptFolderDocLinkDlg")
					|| name.equals("promptMailSendDlg") || name.equals("promptSaveAttachmentDlg")
					|| name.equals("upLoadFile"))
			{
				_parentTags.pop();
			}//end if.
		}

		/**
		 * Prints recoverable parse errors and lets parsing go on.
		 */
		public void error(SAXParseException arg0) throws SAXException
		{
			arg0.printStackTrace();
		}

		/**
		 * Replaces DefaultHandler's fatalError, which rethrows the exception, with an empty body.
		 */
		public void fatalError(SAXParseException arg0) throws SAXException
		{
		}

		public void startDocument() throws SAXException
		{			
			super.startDocument();
		}

		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException
		{			
			System.out.println("startElement()" + name);
			// Each element start replaces the current name and clears the text, so characters sees
			// only this element's own text.
			_currentElem = name;
			_text.setLength(0);
			
			// A root request element clears leftover container tags and creates the model; every
			// other branch calls methods on that model, so a root element must come first.
			if (name.equals("prefRequest")||
					name.equals("uiRequest")||
					name.equals("wsServiceRequest"))
			{
				if (!_parentTags.empty())
				{
					_parentTags.clear();
				}

				_xmlData = new QKRXMLData();						
			}
			else if (name.equals("isPFSLibrary") ||
					 name.equals("setSendAttachmentOption")||
					 name.equals("setReplaceAttachmentOption"))
			{
				// These elements both name the request and hold child text, which characters
				// routes by the pushed name.
				_xmlData.setId(name);
				_parentTags.push(name);
			}
			else if(name.equals("getServerId4Attachment") || 
					 name.equals("getLibraryId4Attachment") || 
					 name.equals("getFolderPath4Attachment") || 
					 name.equals("getFolderName4Attachment") || 
					 name.equals("getFolderId4Attachment") || 
					 name.equals("getLibraryName4Attachment") ||
					 name.equals("getServerName4Attachment")||
					 name.equals("getSendAttachmentOption")||
					 name.equals("getReplaceAttachmentOption"))
			{
				// These requests carry no child values, so only the id is recorded and nothing is
				// pushed.
				_xmlData.setId(name);
			}
			else if (name.equals("promptPreferencesDlg")||
					name.equals("promptFolderPickerDlg"))
			{
				_xmlData.setId(name);
			}
			else if(name.equals("promptErrorMessageDlg")|| 
					 name.equals("promptFolderDocLinkDlg"))
			{
				_xmlData.setId(name);
				_parentTags.push(name);
			}
			else if(name.equals("promptMailSendDlg")|| 
					 name.equals("promptSaveAttachmentDlg"))
			{
				_xmlData.setId(name);
				_parentTags.push(name);
			}
			else if(name.equals("upLoadFile"))
			{
				_xmlData.setId(name);
				_parentTags.push(name);
			}
			else if (name.equals("qkrFolderLink"))
			{
				// A new link object for each qkrFolderLink element; child text fills it and
				// endElement stores it.
				_qkrFolderLink = new QKRFolderLink();
				_parentTags.push("qkrFolderLink");
			}
			else if (name.equals("attachmentItems"))
			{
				_vector = new Vector(); 
				_parentTags.push("attachmentItems");
			}
			else if (name.equals("attachmentData"))
			{
				_attachmentData = new AttachmentData();
				_parentTags.push("attachmentData");
			}//end if.
		}//end.
		
		/**
		 * Tags not listed are ignored; tag must be non-null, since equals is called on it.
		 */
		public void setQKRFolderLinkData(QKRFolderLink folderLink,String tag,String tagValue)
		{
			if (tag.equals("folderName"))
			{
				folderLink.setFolderName(tagValue);
			}
			else if (tag.equals("folderPath"))
			{
				folderLink.setFolderPath(tagValue);
			}
			else if(tag.equals("folderID"))
			{
				folderLink.setFolderID(tagValue);
			}
			else if(tag.equals("libName"))
			{
				folderLink.setLibraryName(tagValue);
			}
			else if(tag.equals("libID"))
			{
				folderLink.setLibraryID(tagValue);
			}
			else if(tag.equals("serverName"))
			{
				folderLink.setServerName(tagValue);
			}
			else if(tag.equals("serverID"))
			{
				folderLink.setServerID(tagValue);
			}
			else if(tag.equals("serverURL"))
			{
				folderLink.setServerUrl(tagValue);
			}//end if.						
		}//end.
		
		/**
		 * Fills only the file fields; other child tags of attachmentData are ignored.
		 */
		public void setAttachmentData(AttachmentData attachmentData,String tag,String tagValue)
		{
			if (tag.equals("fileName"))
			{
				attachmentData.setFileName(tagValue);
			}
			else if(tag.equals("filePath"))
			{
				attachmentData.setFilePath(tagValue);
			}
			else if(tag.equals("newFileName"))
			{
				attachmentData.setNewFileName(tagValue);
			}//end if.			
		}//end.
		
		public QKRXMLData getXMLData()
		{
			return _xmlData;
		}//end.
		
		// Strips leading and trailing whitespace; returns null when nothing is left.
		private String removeSpace(String orgString)
		{
			char[] chs = orgString.toCharArray();
			
			int valideCount = chs.length;
			int index = 0;
			
			for (int i=chs.length - 1; i>=0 ; i--)
			{
				if (Character.isWhitespace(chs[i]))
				{
					valideCount--;
				}
				else
				{
					break;
				}//end if.
			}//end for.
			
			// The leading scan stops before the last character, so a single non-space character
			// keeps index 0: for "a", valideCount is 1 and index 0, giving "a". For "   ",
			// valideCount is 0 and index 2, so null is returned; "" gives 0 and 0, also null.
			for (int i=0; i<(chs.length - 1); i++)
			{
				if (Character.isWhitespace(chs[i]))
				{
					index++;
				}
				else
				{
					break;
				}//end if.
			}//end for.
			
			// Spaces, tabs and line breaks are stripped. Example: for "  ab " the length is 5,
			// valideCount is 4 and index is 2, which gives substring(2, 4) = "ab".
			if (valideCount > index)
			{
				return orgString.substring(index, valideCount);
			}
			else
			{
				return null;
			}//end if.
		}//end.		
	}
}
