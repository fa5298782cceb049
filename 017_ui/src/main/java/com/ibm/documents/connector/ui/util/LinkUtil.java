package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class LinkUtil {

    /**
     * Font name placed first in every generated style attribute, always followed by the generic
     * sans-serif fallback; it is appended unescaped.
     */
    private String fontFamily = "Arial";
    
    /**
     * Affects only snippets built after the call, because each builder reads the field when it
     * appends the style.
     */
    public void setFontFamily(String familyName) {
        this.fontFamily = familyName;
    }

    /**
     * Creating a Rich Text Format content.
     */
    public String createRTF(List list) {

        StringBuffer msgContent = new StringBuffer();
        Iterator iter = list.iterator();
        msgContent.append("{\\rtf1");
        IConcreteNode node;

        while (iter.hasNext()) {

            node = (IConcreteNode) iter.next();
            msgContent.append("\\par ");
            msgContent.append(createQuickrLink(node));
            msgContent.append("\n");
        }

        msgContent.append("}");

        return msgContent.toString();

    }

    public String createText(List list) {
        StringBuffer msgContent = new StringBuffer();
        // Only Document and DocumentView nodes contribute; other node types are skipped silently.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
          IConcreteNode node = (IConcreteNode) iter.next();
          if (node instanceof Document) {
            // A document whose download URL lookup fails adds the text "null" followed by a
            // newline, because string concatenation turns a null reference into "null".
            msgContent.append(getDownloadURL(node) + "\n");
          } else if (node instanceof DocumentView) {
            try {
                // View URLs get no trailing newline, so consecutive collections run together on
                // one line. Any exception from the lookup is swallowed and adds nothing.
                msgContent.append(getViewURL(node));
            } catch (Exception e) {
                msgContent.append("");
            }
          }
        }
        return msgContent.toString();
    }

    public boolean useBasicAuthProtectedDownloadUrl() {
    	// Reads the managed setting for the UI plug-in and defaults to true when it is not set.
    	// getDownloadURL reads this on every call to decide whether to rewrite "/basic" to
    	// "/form".
    	return new ManagedSettingsScope().getNode("com.ibm.documents.connector.ui").getBoolean("basic.auth.protected.downloadurl", true);
    }
    
    public String createHTML(List list, boolean asText) {
        // Passes a null replacer, so no replacement notice is appended to any document entry.
        return createHTML(list, asText, null);
    }

    /**
     * Create a hyperlink list in HTML format
     * 
     * @param list
     * @param asText
     * @return Mesage body in HTML format
     */
    public String createHTML(List list, boolean asText, String replacer) {

        // Everything is wrapped in a single 9pt div. Items are dispatched by runtime type, and
        // objects of any other type are ignored without output. Only Document entries get the
        // <br><br> separator, and only when another item follows. The folder, library and
        // collection tables each begin with their own <br>.
        StringBuffer msgContent = new StringBuffer();
        msgContent.append("<div style=\"font-family:");
        msgContent.append(fontFamily);
        msgContent.append(", sans-serif; font-size: 9pt;" + "\">");
        Iterator iter = list.iterator();
        Object obj;

        while (iter.hasNext()) {

            obj = iter.next();

            if (obj instanceof Document) {
            	msgContent.append(createDocumentHTML((Document) obj, asText,replacer));
                if (iter.hasNext())
                    msgContent.append("<br><br>");
            } else if (obj instanceof DocumentDraft) {
            	msgContent.append(createDocumentHTML((DocumentDraft) obj, asText,replacer));
            } else if (obj instanceof DocumentFolder) {
                msgContent.append(createFolderHTML((DocumentFolder) obj));
            } else if (obj instanceof DocumentLibrary) {
                msgContent.append(createLibraryHTML((DocumentLibrary) obj));
            } else if (obj instanceof DocumentView) {
                msgContent.append(createCollectionHTML((DocumentView) obj));
            }
        }

        msgContent.append("</div>");

        return msgContent.toString();
    }

    /**
     * The null replacer means the output has no replacement notice after the link block.
     */
    public String createDocumentHTML(Document doc, boolean asText) {
        return createDocumentHTML( doc, asText, null);
    }

    public String createDocumentHTML(DocumentDraft doc, boolean asText) {
        return createDocumentHTML( doc, asText, null);
    }

    /**
     * Chooses between two layouts by the service personality registered for the node's server URL.
     * "SHARE" servers get the compact share layout with an owner tooltip. Every other personality
     * gets the bordered table with a quickr link. In the quickr branch ownerName stays null, so
     * the owner row in createHTMLFromLinks is not emitted from here. The description is always
     * empty.
     */
    public String createDocumentHTML(Document doc, boolean asText, String replacer) {
        
        boolean quickr = true;
        if (doc instanceof IConcreteNode) {
        	String serverUrl = ((IConcreteNode)doc).getServer().getServerUrl();
        	// The registry is searched by the exact server URL string held on the node's Server
        	// object.
        	if ("SHARE".equals(ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl).getServicePersonality())) {
        		quickr = false;
        	}	
        }
        
        String quickrLink = null;
        String ownerName = null;
        String ownerEmail = null;
        if(quickr){
        	quickrLink = createQuickrLink(doc);
        } else {
        	ownerName   = doc.getOwnerName();
        	ownerEmail  = doc.getOwnerEmail();        	
        }
        // Both URLs are fetched before the branch because both layouts use them. Each lookup opens
        // its own service session.
        String sUrl = getDownloadURL(doc);
        String label = doc.getLabel();
        String description = "";
        String viewUrl = getViewURL(doc);
        if(quickr){
        	return createFileHTML(quickrLink, viewUrl, sUrl, label, description, replacer, ownerName, ownerEmail);
        } else {
        	// The share layout takes no replacer or description, so a non-null replacer has no
        	// effect on SHARE servers.
        	return createShareFileHTML(viewUrl, sUrl, label, ownerName, ownerEmail);            
        }
        
    }
        
    public String createDocumentHTML(DocumentDraft doc, boolean asText, String replacer) {

        // Drafts have no download URL, so null is passed as sUrl below; the view link and its
        // trailing separator are still written when a view URL exists.
        String quickrLink = createQuickrLink((IConcreteNode) doc);
        String label = doc.getLabel();
        String description = "";
        String viewUrl = getViewURL(doc);
        return createFileHTML(quickrLink, viewUrl, null, label, description, replacer, null, null);

    }

    /**
     * Builds the same table as for a Document, but from raw service metadata instead of a node:
     * the label, path and id come from DocumentMetaModel keys. The view URL is resolved by path
     * and the download URL by id, each through its own session.
     */
    public String createDocumentHTML(ServiceData data, String serverUrl, boolean asText, String replacer) {

    	// Starts as an empty string rather than null, so when no library matches the path,
    	// createHTMLFromLinks still takes its link branch and writes the label as a bold anchor
    	// with an empty href and the asterisk.
    	String quickrLink = "";
    	String description = "";
    	String label = (String)data.getData(DocumentMetaModel.DOCUMENT_LABEL);
        String path = (String)data.getData(DocumentMetaModel.DOCUMENT_PATH);
        String uuid = (String)data.getData(DocumentMetaModel.DOCUMENT_ID);

        //create view url from doc's path
        String viewUrl = getDocumentURLByPath(serverUrl, path);
        
        //create download url from doc's id
        String sUrl = getDocumentDownloadURLById(serverUrl, uuid);

        // create quickr url
        LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);
    	if (library != null) {
    		// The library is found by matching the document path against registered libraries for
    		// this server, and its id becomes the library segment of the quickr URI.
    		quickrLink = createDocumentQuickrLink(serverUrl, library.getId(), uuid, false);
    	}
        
        return createFileHTML(quickrLink, viewUrl, sUrl, label, description, replacer, null, null);

    }

    public String createShareFileHTML(String viewUrl, String sUrl, String label, String ownerName, String ownerEmail) {
        StringBuffer html = new StringBuffer();
        // The share markup is already a String; it is copied through a buffer and returned
        // unchanged.
        html.append(createShareHTMLFromLinks(viewUrl, sUrl, label,ownerName, ownerEmail).toString());
        return html.toString();
    }
    
    /**
     * Renders an inline row instead of a table: an optional small type icon, then a label link and
     * a "view details" link separated by " | ". Nothing after the icon is written when viewUrl is
     * null or empty.
     */
    private String createShareHTMLFromLinks(String viewUrl, String sUrl, String label, String ownerName, String ownerEmail){

        StringBuffer html = new StringBuffer();
        // The icon is chosen from the label's file extension; null means the lookup threw, and the
        // img tag is then left out.
        String imageIcon = getSmallImage(label);
        if(imageIcon!=null){
            html.append("<img alt=");
            html.append(UIMessages.Link_Name_Tooltip);
            html.append(" src=\"");
            html.append(imageIcon);
            html.append("\">");
        }
        StringBuffer table1 = new StringBuffer();
        String tooltip = UIMessages.Link_View_Details_Tooltip;
        // With an owner name the tooltip becomes the localized owner variant, with the name bound
        // into the first placeholder.
        if(ownerName!=null){
            tooltip = NLS.bind(UIMessages.Link_View_Details_Tooltip_Owner, ownerName);
        }

        if (viewUrl != null && viewUrl.length() > 0) {
            table1.append("<a style=\"font-family:");
            table1.append(fontFamily);
            table1.append(", sans-serif; font-size: 9pt; color: #105cb6; \" href=\"");
            // The label anchor points at the download URL, not the view URL.
            table1.append(escapeAttribute(sUrl));
            table1.append("\">");
            table1.append(HTMLUtil.escapeHtml(label)); // escape
            table1.append("</a>");
            html.append("<font style=\"font-size: 9pt;\">");
            html.append("&nbsp;");
            html.append("</font>");
            html.append(table1.toString());
            html.append("<font style=\"font-size: 9pt;\">");
            html.append("&nbsp;|&nbsp;");
            html.append("</font>");
            // The details link, which targets viewUrl, appears only when a download URL exists
            // too. Without one, the row ends with a dangling separator.
            if(sUrl!=null){
                StringBuffer table2 = new StringBuffer();
                table2.append("<a title=\"");
                table2.append(escapeAttribute(tooltip));
                table2.append("\" style=\"font-family:");
                table2.append(fontFamily);
                table2.append(", sans-serif; font-size: 9pt; color: #105cb6; \" href=\"");
                table2.append(escapeAttribute(viewUrl));
                table2.append("\">");
                table2.append(HTMLUtil.escapeHtml(UIMessages.Link_View_Details));
                table2.append("</a>");
                html.append(table2.toString());
            }
  
        }
        return html.toString();

    }

    public String createFileHTML(String quickrLink, String viewUrl, String label, String description, String replacer) {
        return createFileHTML(quickrLink, viewUrl, null, label, description, replacer, null, null);
    }

    /**
     * Composes the bordered link table with an optional localized replacement notice appended
     * beneath it when replacer is non-null.
     */
    public String createFileHTML(String quickrLink, String viewUrl, String sUrl, String label, String description, String replacer, String ownerName, String ownerEmail) {

        StringBuffer html = new StringBuffer();

        html.append(createHTMLFromLinks(quickrLink, viewUrl, sUrl, label, ownerName, ownerEmail).toString());

        if (replacer != null) {
            html.append(createReplacementMessage(label, replacer).toString());
        }

        return html.toString();

    }

    private String createHTMLFromLinks(String quickrLink, String viewUrl, String sUrl, String label) {
        return createHTMLFromLinks(quickrLink, viewUrl, sUrl, label, null, null);
    }

    /**
     * Lays out one bordered table row: an optional type icon cell, then a cell holding the label
     * (linked when quickrLink is non-null), the summary and download links, and an optional owner
     * line. The label must be non-null, since its length is taken before any check.
     */
    private String createHTMLFromLinks(String quickrLink, String viewUrl, String sUrl, String label, String ownerName, String ownerEmail) {

        boolean showAsterisk = (quickrLink != null);

        StringBuffer table = new StringBuffer();

        // The width estimate counts characters of the label plus both localized link captions. At
        // 7pt each plus 100pt of padding, a 10-character label with captions totalling 20
        // characters gives (10+20)*7+100 = 310pt.
        int size = label.length() + UIMessages.Document_HTML_Summary.length() + UIMessages.Document_download_link.length();

        Integer width = new Integer(size * 7 + 100);
        table.append("<br><table width=\"");
        table.append(width.toString());
        table.append("pt\" style=\"font-family:");
        table.append(fontFamily);
        table.append(", sans-serif; font-size: 10pt; color: #105cb6\" cellspacing=\"0\" cellpadding=\"4\">");
        table.append("<tr align=\"left\" valign=\"middle\">");

        // adding an icon for the linked item
        String img = getImage(label);
        // getImage returns null only when the image lookup throws. Without an image the icon cell
        // is omitted, and the remaining cell has no left border.
        if (img != null) {
            table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-left: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\"><img src=\"");
            table.append(img);
            table.append("\"/></td>");
        }

        // showAsterisk was derived from this same condition, so every linked label here is
        // followed by an asterisk (&#42;).
        if (quickrLink != null) {

            table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-right: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\">&nbsp;");
            table.append("<b><a style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 10pt; color: #105cb6; \" href=\"");
            table.append(escapeAttribute(quickrLink));
            table.append("\">");
            table.append(HTMLUtil.escapeHtml(label)); // escape
            table.append("</a></b>");
            if (showAsterisk) {
                table.append("&nbsp;&#42;");
            }
        } else {
            // Without a quickr link the label is plain black text instead of an anchor.
            table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-right: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\">&nbsp;");
            table.append("<font style=\"font-size: 10pt; color: #000000\">");
            table.append(HTMLUtil.escapeHtml(label)); // escape
            table.append("</font>");
        }

        // The summary and download links are both inside this branch, so an empty view URL also
        // suppresses the download link, even when sUrl is set.
        if (viewUrl != null && viewUrl.length() > 0) {

            StringBuffer table3 = new StringBuffer();
            table3.append("<a style=\"font-family:");
            table3.append(fontFamily);
            table3.append(", sans-serif; font-size: 9pt; color: #105cb6; \" href=\"");
            table3.append(escapeAttribute(viewUrl));
            table3.append("\">");
            table3.append(HTMLUtil.escapeHtml(UIMessages.Document_HTML_Summary)); // escape
            table3.append("</a>");

            table.append("<font style=\"font-size: 9pt;\">&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;</font>");
            table.append(table3.toString());

            // This separator is written whether or not a download URL follows.
            table.append("<font style=\"font-size: 9pt;\">&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;</font>");                        
            if (sUrl != null) {
                StringBuffer table2 = new StringBuffer();
                table2.append("<a style=\"font-family:");
                table2.append(fontFamily);
                table2.append(", sans-serif; font-size: 9pt; color: #105cb6; \" href=\"");

        		table2.append(escapeAttribute(sUrl.toString()));
    
                table2.append("\">");
                table2.append(HTMLUtil.escapeHtml(UIMessages.Document_download_link)); // escape
                table2.append("</a>");
                table.append(table2.toString());
            }
        }
        
        // The owner line is a mailto link on the owner email with the owner name as its text. Only
        // SHARE-style callers could supply these values, and the paths in this class pass null
        // here.
        if (ownerName != null) {
            table.append("<br>&nbsp;");
            table.append("<font style=\"font-size: 8pt; color: #848484\">");
            table.append(HTMLUtil.escapeHtml(UIMessages.Link_Document_owner));
            table.append("</font>&nbsp;");
            table.append("<a style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 8pt; color: #105cb6; \" href=\"");
            table.append("mailto:");
            table.append(escapeAttribute(ownerEmail));
            table.append("\">");
            table.append(HTMLUtil.escapeHtml(ownerName));
            table.append("</a></br>");
        }        

        table.append("</td></tr></table>");

        return table.toString();
    }

    private String createReplacementMessage(String label, String replacer) {
        StringBuffer html = new StringBuffer();

        // The no-argument SimpleDateFormat uses the default locale's short date and time pattern,
        // so the stamp's format varies by locale.
        SimpleDateFormat s = new SimpleDateFormat();
        String date = s.format(new Date());

        // The positional order binds {0} to the label, {1} to the replacer and {2} to the
        // formatted current date and time in the localized message.
        String[] args = { label, replacer, date };

        html.append("<br>");
        // The message is escaped after binding, so markup in the label or replacer text is shown
        // literally.
        html.append(HTMLUtil.escapeHtml(NLS.bind(UIMessages.Link_Text_Replace_Attachment, args))); // escape

        return html.toString();
    }

    /**
     * Creates a Folder hyperlink in a table with a folder icon, followed by a link
     * to the library that contains the folder.
     * 
     * @param doc , the folder
     * @return a folder HTML string, or an empty string if no view URL is available
     */
    public String createFolderHTML(DocumentFolder doc) {

        // The library shown after "in" is the registered library whose path matches the folder's
        // path. Its display name is the link text, and its id builds the library URL. The entry is
        // dereferenced at once, so the folder must belong to a registered library.
        StringBuffer table = new StringBuffer();

        String folderImage = UiPlugin.getImagePath("FOLDER_LARGE");
        String serverUrl = doc.getServer().getServerUrl();
        String path = doc.getPath();
        LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);
        String label = libEntry.getDisplayName();
        String id = libEntry.getId();
        
        // Despite its name this is the folder's view URL, looked up by the folder UUID through
        // getFolderLibraryURLById.
        String downloadUrl = getViewURL(doc);
        if (downloadUrl == null) {
            return "";
        }
        
        if (doc != null) {
            // Width counts both label and title characters at 7pt each plus 120pt: a label of 8
            // and a title of 12 give 20*7+120 = 260pt.
            Integer yy = new Integer((doc.getLabel().length() + doc.getTitle().length()) * 7 + 120);

            table.append("<br><table width=\"");
            table.append(yy.toString());
            table.append("pt\" style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 10pt; color: #105cb6\" cellspacing=\"0\" cellpadding=\"3\">");
            table.append("<tr align=\"left\" valign=\"middle\">");
            if (folderImage != null) {
                table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-left: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\"><img src=\"");
                table.append(folderImage);
                table.append("\"/></td>");
            }
            table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-right: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\">&nbsp;");
            table.append("<b><a style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 10pt; color: #105cb6; \" href=\"");
            table.append(escapeAttribute(downloadUrl));
            table.append("\">");
            table.append(HTMLUtil.escapeHtml(doc.getLabel())); // escape
            table.append("</a></b>");
            table.append("<font style=\"font-size: 9pt;\">&nbsp;&nbsp;&nbsp;");
            table.append(HTMLUtil.escapeHtml(UIMessages.Link_Folder_In)); // escape &nbsp;&nbsp;&nbsp; folder in
            table.append("&nbsp;&nbsp;&nbsp;</font>");
            // Opens a second service session to resolve the containing library's view URL by
            // library id.
            String folderLibraryUrl = getFolderLibraryURLById(serverUrl, id);
            StringBuffer table2 = new StringBuffer();
            table2.append("<a style=\"font-family:");
            table2.append(fontFamily);
            table2.append(", sans-serif; font-size: 10pt; color: #105cb6; \" href=\"");
            table2.append(escapeAttribute(folderLibraryUrl));
            table2.append("\">");
            table2.append("<b>");
            table2.append(HTMLUtil.escapeHtml(label)); // escape
            table2.append("</b>");
            table2.append("</a>");
            table.append(table2.toString());
            table.append("</td></tr></table>");
        }

        return table.toString();
    }

    /**
     * Creates a Library hyperlink in a table with a library icon, using the library title.
     * 
     * @param doc , the library
     * @return a library HTML string
     */
    public String createLibraryHTML(DocumentLibrary doc) {

        // The link text is the library node's title, but the width is estimated from the
        // registry's display name for the library, so the two can differ.
        StringBuffer table = new StringBuffer();

        String libraryImage = UiPlugin.getImagePath("LIBRARY_LARGE");
        String serverUrl = doc.getServer().getServerUrl();
        String path = doc.getPath();
        LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);
        String label = libEntry.getDisplayName();
        // For a library node getViewURL falls through to the folder/library lookup by the node's
        // UUID.
        String downloadUrl = getViewURL(doc);
        
        if (doc != null) {
            // 7pt per display-name character plus 30pt: "Projects" (8 characters) gives 86pt.
            Integer yy = new Integer(label.length() * 7 + 30);

            table.append("<br><table width=\"");
            table.append(yy.toString());
            table.append("pt\" style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 10pt; color: #105cb6\" cellspacing=\"0\" cellpadding=\"3\">");
            table.append("<tr align=\"left\" valign=\"middle\">");
            if (libraryImage != null) {
                table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-left: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\"><img src=\"");
                table.append(libraryImage);
                table.append("\"/></td>");

            }
            table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-right: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\">&nbsp;");
            table.append("<b><a style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 10pt; color: #105cb6; \" href=\"");
            table.append(escapeAttribute(downloadUrl));
            table.append("\">");
            table.append(HTMLUtil.escapeHtml(doc.getTitle())); // escape
            table.append("</a></b>");
            table.append("</td></tr></table>");
        }

        return table.toString();

    }

    /**
     * Creates a Collection hyperlink in a table with a folder icon, using the collection title
     * or, if it has none, its label.
     * 
     * @param doc , the collection
     * @return a collection HTML string
     */
    public String createCollectionHTML(DocumentView doc) {

        // Collections reuse the large folder icon.
        StringBuffer table = new StringBuffer();

        String collectionImage = UiPlugin.getImagePath("FOLDER_LARGE");

        String label = doc.getTitle();

        if (label == null) {
            label = doc.getLabel();
        }

        // The view URL is resolved through the collection lookup by the view's UUID.
        String downloadUrl = getViewURL(doc);
       
        if (doc != null) {
            Integer yy;
            // Short titles get a larger fixed margin: a 7-character title gives 7*7+70 = 119pt,
            // and a 20-character title gives 20*7+40 = 180pt. The 14-to-15 boundary therefore
            // jumps from 168pt to 145pt.
            if (label.length() < 15)
                yy = new Integer(label.length() * 7 + 70);
            else
                yy = new Integer(label.length() * 7 + 40);

            table.append("<br><table width=\"");
            table.append(yy.toString());
            table.append("pt\" style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 9pt; color: #105cb6\" cellspacing=\"0\" cellpadding=\"4\">");
            table.append("<tr align=\"left\" valign=\"middle\">");
            if (collectionImage != null) {
                table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-left: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\"><img src=\"");
                table.append(collectionImage);
                table.append("\"/></td>");
            }
            table.append("<td style=\"border-top: 1pt solid #b0b0b0; border-right: 1pt solid #b0b0b0; border-bottom: 1pt solid #b0b0b0;\">&nbsp;");
            table.append("<b><a style=\"font-family:");
            table.append(fontFamily);
            table.append(", sans-serif; font-size: 9pt; color: #105cb6; \" href=\"");
            table.append(escapeAttribute(downloadUrl));
            table.append("\">");
            table.append(HTMLUtil.escapeHtml(label)); // escape
            table.append("</a></b>");
            table.append("</td></tr></table>");
        }

        return table.toString();
    }

    /**
     * Creates a quickr link, it looks something like quickr://hostname:port/library/libraryuuid
     * 
     * @param node , the selected node
     * @return a quickr link as a string type
     */
    public String createQuickrLink(IConcreteNode node) {

        // Folders always yield an empty string, so RTF lists show no link for them. Documents and
        // drafts need a registered library matching their path, and the library id is read at
        // once. Any node that is none of folder, document, draft or library throws
        // IllegalArgumentException.
        String localLink = null;
        if (node instanceof DocumentFolder) {
            localLink = "";
        } else {
            String libraryId = null;
            String docUuid = null;
            String serverUrl = (node.getServer()).getServerUrl();
            if (node instanceof Document) {
                String path = node.getPath();
                LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);
                libraryId = library.getId();
                if (((Document) node).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT) {
                    docUuid = ((Document) ((Document) node).getAdapter(Document.class)).getUUID();
                    String docName = node.getLabel();
                    localLink = createDocumentQuickrLink(serverUrl, libraryId, docUuid, docName);
                } else if (((Document) node).getCategory() == DocumentCategoryEnum.ORDINARY_DOCUMENT
                		|| ((Document) node).getCategory() == DocumentCategoryEnum.PERSONAL_DOCUMENT) {
                    docUuid = node.getUUID();
                    localLink = createDocumentQuickrLink(serverUrl, libraryId, docUuid, false);
                } else {
                    // Document categories other than attachment, ordinary or personal are
                    // rejected.
                    throw new IllegalArgumentException();
                }
                
            } else if (node instanceof DocumentDraft) {
                String path = node.getPath();
                LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);
                libraryId = library.getId();
                docUuid = node.getUUID();
                localLink = createDocumentQuickrLink(serverUrl, libraryId, docUuid, true);
            } else if (node instanceof DocumentLibrary) {
                // For a library node its own UUID is the library id, so no registry lookup is
                // needed.
                libraryId = node.getUUID();
                localLink = createLibraryQuickrLink(serverUrl, libraryId);
            } else {
                throw new IllegalArgumentException();
            }
        }
        return localLink;
    }

    /**
     * Creates a quickr link, it looks something like quickr://hostname:port/library/libraryuuid
     * 
     * @param serverUrl , the url of target Quickr server
     * @param libraryUuid , the uuid of target library in Quickr
     * @return a quickr link as a string type
     */
    public String createLibraryQuickrLink(String serverUrl, String libraryUuid) {

        StringBuffer documentQuickrLink = new StringBuffer();
        try {
            URL url = new URL(serverUrl);
            if (URLUtil.isSecure(serverUrl)) {
            	documentQuickrLink.append("quickrs://");
            } else {
            	documentQuickrLink.append("quickr://");
            }          
            
            documentQuickrLink.append(url.getHost());
            int urlPort = url.getPort();
            if (urlPort != 80 && urlPort != -1) {
              documentQuickrLink.append(":" + urlPort);
            }  
            documentQuickrLink.append("/library/");
            documentQuickrLink.append(libraryUuid);
        } catch (MalformedURLException e) {
            // recreating the stringbuffer to clear it in case it was partially appended
            documentQuickrLink = new StringBuffer();
        }

        return documentQuickrLink.toString();
    }

    public String createDocumentQuickrLink(String serverUrl, String libraryUuid, String docUuid, boolean draft) {
        // Plain document or draft link with no attachment segment.
        return createDocumentQuickrLink(serverUrl, libraryUuid, docUuid, draft, false, null);
    }

    public String createDocumentQuickrLink(String serverUrl, String libraryUuid, String docUuid, String docName) {
        // Attachment link: never a draft, and docName is appended after /attachment/ without
        // encoding.
        return createDocumentQuickrLink(serverUrl, libraryUuid, docUuid, false, true, docName);
    }

    private String createDocumentQuickrLink(String serverUrl, String libraryUuid, String docUuid, boolean draft, boolean attachment, String docName) {

        StringBuffer documentQuickrLink = new StringBuffer();
        URL url;
        try {
            url = new URL(serverUrl);
            if (URLUtil.isSecure(serverUrl)) {
            	documentQuickrLink .append("quickrs://");
            } else {
            	documentQuickrLink .append("quickr://");
            }
            documentQuickrLink.append(url.getHost());
            int urlPort = url.getPort();
            if (urlPort != 80 && urlPort != -1) {
              documentQuickrLink.append(":" + urlPort);
            }         	  
            documentQuickrLink.append("/library/");
            documentQuickrLink.append(libraryUuid);
            if (draft) {
              documentQuickrLink.append("/draft/");
            } else {
              documentQuickrLink.append("/document/");
            }
            documentQuickrLink.append(docUuid);
            if (attachment) {
              documentQuickrLink.append("/attachment/");
              documentQuickrLink.append(docName);
            }

        } catch (MalformedURLException e) {
            // recreating the stringbuffer to clear it in case it was partially appended
            documentQuickrLink = new StringBuffer();
        }

        return documentQuickrLink.toString();
    }

 
    /**
     * Documents and drafts resolve by server path; collections by their UUID. Every other node
     * type, including folders and libraries, goes through the folder/library lookup by UUID. Any
     * failure yields null.
     */
    public String getViewURL(IConcreteNode node) {
        String url = null;
        Server server = node.getServer();
        String serverUrl = server.getServerUrl();
        if((node instanceof Document) || (node instanceof DocumentDraft)){
            url = getViewURLByPath(node);
        }else{
        	if (node instanceof DocumentView) {
        		url = getCollectionURLById(serverUrl, node.getUUID());
        	} else {
        		url = getFolderLibraryURLById(serverUrl, node.getUUID());
        	} 	
        }
        return url;
    }

	/**
	 * Opens a session for the node's server and obtains the URL extension adapter. It then routes
	 * the path-based lookup through callWithDynParam, passing the node's service data along with
	 * the call. The four checked service exceptions are shown on the status line and give null;
	 * other exceptions propagate to the caller.
	 */
	public String getViewURLByPath(IConcreteNode node) {
		String url =  null;
		Server server = node.getServer();
        final String serverUrl = server.getServerUrl();
		String path = node.getPath();
		TDServiceSession tdSession = null;
		// Copied into final locals so the anonymous IDynParamCaller can read them.
		final String docPath = path;
		try {
			tdSession = createTDServiceSession(serverUrl);
			
			final IDocumentURLExtension documentURLExtension = tdSession
					.getDocumentService().getAdapter(IDocumentURLExtension.class);
			url = (String)documentURLExtension.callWithDynParam(new Object[]{node.getServiceData()}, new IDynParamCaller(){
				@Override
				public Object execute(IService srv)
						throws BusinessLogicException, LoginFailedException,
						ServiceInternalException, ServerDisconnectedException {
					// The secure flag handed to the server follows URLUtil.isSecure on the server
					// URL, so the returned link keeps the caller's scheme choice.
					return documentURLExtension.getDocumentViewURLByPath(docPath, URLUtil.isSecure(serverUrl));
				}});
		} catch (ServerDisconnectedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (BusinessLogicException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (LoginFailedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (ServiceInternalException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		}	
		return url;
		
		
	}
	
    /**
     * Get the document's view URL 
     * @param serverUrl
     * @param docPath (server path of document)
     * @return String: view URL of document.
     */
    public String getDocumentURLByPath(String serverUrl, String docPath){
    	// Unlike getViewURLByPath, this calls the extension directly with a path, with no node
    	// service data, so it suits raw metadata that has no node. Failures show a status message
    	// and return null.
    	String url = null;
		TDServiceSession tdSession = null;
		final String docPathLocal = docPath ;
		try {
			tdSession = createTDServiceSession(serverUrl);
			
			final IDocumentURLExtension documentURLExtension = tdSession
					.getDocumentService().getAdapter(IDocumentURLExtension.class);
			url = documentURLExtension.getDocumentViewURLByPath(docPathLocal, URLUtil.isSecure(serverUrl));
		} catch (ServerDisconnectedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (BusinessLogicException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (LoginFailedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (ServiceInternalException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		}	
		return url;
    }
    
    
    
	/**
	 * Get the document's view URL by docId.   
	 * @param serverUrl
	 * @param docId (String)
	 * @return String: view URL of document.
	 */
    public String getDocumentURLById(String serverUrl, String docId){
    	// Same lookup pattern keyed by document id. Its error reports pass an extra false argument
    	// to StatusLineUtil.setErrorMessage, unlike the path-based lookups.
    	String url = null;
		TDServiceSession tdSession = null;
		final String docIdLocal = docId ;
		try {
			tdSession = createTDServiceSession(serverUrl);
			
			final IDocumentURLExtension documentURLExtension = tdSession
					.getDocumentService().getAdapter(IDocumentURLExtension.class);
			url = documentURLExtension.getDocumentViewURLById(docIdLocal, URLUtil.isSecure(serverUrl));
		} catch (ServerDisconnectedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		} catch (BusinessLogicException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		} catch (LoginFailedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		} catch (ServiceInternalException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		}	
		return url;
    }
    
    /**
     * Get the folder's view URL by folderId.   
     * @param serverUrl
     * @param folderId (String - id of folder)
     * @return String: view URL of folder
     */
    public String getFolderLibraryURLById(String serverUrl, String folderId){
    	// Used both for folder view links and for library links; the id given decides which one
    	// comes back. Failures return null, and createFolderHTML then returns an empty string.
    	String url = null;
		TDServiceSession tdSession = null;
		final String folderIdLocal = folderId ;
		try {
			tdSession = createTDServiceSession(serverUrl);
			
			final IDocumentURLExtension documentURLExtension = tdSession
					.getDocumentService().getAdapter(IDocumentURLExtension.class);
			url = documentURLExtension.getFolderViewURLById(folderIdLocal, URLUtil.isSecure(serverUrl));
		} catch (ServerDisconnectedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (BusinessLogicException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (LoginFailedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (ServiceInternalException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		}	
		return url;
    }
    
    /**
     * Get the collection's view URL by collectionId.
     * @param serverUrl
     * @param collectionId: String id of collection
     * @return String
     */
    public String getCollectionURLById(String serverUrl, String collectionId){
    	// Collection counterpart of the id-based lookups; failures are reported and give null.
    	String url = null;
		TDServiceSession tdSession = null;
		final String collectionIdLocal = collectionId ;
		try {
			tdSession = createTDServiceSession(serverUrl);
			
			final IDocumentURLExtension documentURLExtension = tdSession
					.getDocumentService().getAdapter(IDocumentURLExtension.class);
			url = documentURLExtension.getCollectionViewURLById(collectionIdLocal, URLUtil.isSecure(serverUrl));
		} catch (ServerDisconnectedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (BusinessLogicException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (LoginFailedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (ServiceInternalException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		}	
		
		return url;
    }
    
    /**
     * Get the document's Download URL
     * @param node: IConcreteNode
     * @return String: download URL
     */
    public String getDownloadURL(IConcreteNode node){
    	// Only documents and drafts have download URLs; every other node returns null.
    	String url = null;
    	if (node instanceof Document || node instanceof DocumentDraft) {
            url = getDocumentDownloadURLByPath(node);
            if (url != null && !useBasicAuthProtectedDownloadUrl()) {
            	// replaceAll treats "/basic" as a regular expression and rewrites every
            	// occurrence, so …/basic/doc/… becomes …/form/doc/… when the managed setting is
            	// turned off.
            	url = url.replaceAll("/basic", "/form");
            }
    	}  	
    	return url;
    }

    /**
     * Get the document's Download URL
     * @param serverUrl
     * @param docId
     * @return String: download URL
     */
    public String getDocumentDownloadURLById(String serverUrl, String docId){
    	// Id-based download lookup for raw metadata. Like getDocumentURLById, it reports failures
    	// with the extra false argument and returns null.
    	String url = null;
		TDServiceSession tdSession = null;
		final String docIdLocal = docId ;
		try {
			tdSession = createTDServiceSession(serverUrl);
			
			final IDocumentURLExtension documentURLExtension = tdSession
					.getDocumentService().getAdapter(IDocumentURLExtension.class);
			url = documentURLExtension.getDocumentDownloadURLById(docIdLocal, URLUtil.isSecure(serverUrl));
		} catch (ServerDisconnectedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		} catch (BusinessLogicException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		} catch (LoginFailedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		} catch (ServiceInternalException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()), false);
		}	
		return url;
    }
    
    /**
     * Get the document's Download URL by the node's path
     * 
     * @param node
     * @return String: download URL
     */
	public String getDocumentDownloadURLByPath(IConcreteNode node) {
		// Path-based download lookup mirroring getViewURLByPath: the node's service data goes
		// through callWithDynParam, and the anonymous caller asks the extension for the download
		// URL of the captured path.
		Server server = node.getServer();
		String path = node.getPath();
		final String docPath = path;
		final String serverUrl = server.getServerUrl();

		TDServiceSession tdSession = null;
		String url = null;
		try {
			tdSession = createTDServiceSession(serverUrl);
			final IDocumentURLExtension documentURLExtension = tdSession
					.getDocumentService().getAdapter(IDocumentURLExtension.class);
			url = (String) documentURLExtension.callWithDynParam(new Object[] { node.getServiceData() }, new IDynParamCaller() {
				@Override
				public Object execute(IService srv) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
					return documentURLExtension.getDocumentDownloadURLByPath(
							docPath, URLUtil.isSecure(serverUrl));
				}
			});		
		} catch (ServerDisconnectedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (BusinessLogicException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (LoginFailedException e) {
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		} catch (ServiceInternalException e) {
			// Only this failure type also prints a stack trace before the status message.
			e.printStackTrace();
			StatusLineUtil.setErrorMessage(NLS.bind(
					UIMessages.Status_Create_Link_Failed,
					e.getLocalizedMessage()));
		}		
		return url;
	}
	
    /**
     * Reads user id, password, authentication module, personality and transport from the registry
     * entry for the exact server URL, then asks TDServiceManager for a session on every call.
     * Session failures reach callers as ServerDisconnectedException.
     */
    private static TDServiceSession createTDServiceSession(String serverUrl) throws ServerDisconnectedException{

        TDServiceSession tdSession = null;
        ConfigurationRegistry tdConfigRegistry = ConfigurationRegistry.getConfigurationRegistry();

        ServerEntry serverEntry = tdConfigRegistry.getServer(serverUrl);
        String userId = serverEntry.getUserId();
        String password = serverEntry.getPassword();
        String authModuleId = serverEntry.getAuthModuleId();
        String personality = serverEntry.getServicePersonality();
        String transport = serverEntry.getServiceTransport();
        tdSession = TDServiceManager.getTDServiceManager().createSession(
                serverUrl, userId, password, authModuleId, personality, transport);

        return tdSession;

    }

    private String escapeAttribute(String value) {
        // Null is passed through unchanged instead of escaped.
        return value == null ? null : HTMLUtil.escapeHtml(value);
    }

    /**
     * Maps a label's extension to a large type-icon path. endsWith is case-sensitive, so
     * "Report.PDF" misses the PDF group and gets the default icon. The first matching group wins,
     * a null label gets the default icon, and any exception thrown by the image lookup is
     * swallowed and leaves null.
     */
    private String getImage(String label) {
        String result = null;

        try {
            if (label != null) {
                if (label.endsWith(".txt") || label.endsWith(".rtf") || label.endsWith(".log")) {
                	result = UiPlugin.getImagePath("ICON_TEXT_TYPE");
                } else if (label.endsWith(".doc") || label.endsWith(".docx") || label.endsWith(".docm") 
                        || label.endsWith(".odt") || label.endsWith(".sxw") || label.endsWith(".lwp") || label.endsWith(".pages")
                        || label.endsWith(".dot") || label.endsWith(".dotx") || label.endsWith(".dotm") 
                        || label.endsWith(".ott") || label.endsWith(".stw") || label.endsWith(".mwp") ) {
                	result = UiPlugin.getImagePath("ICON_WORDPROCESSING_TYPE");
                } else if (label.endsWith(".xls") || label.endsWith(".xlsx") || label.endsWith(".xlsm") || label.endsWith(".xlsb") ||
                        label.endsWith(".xlam") || label.endsWith(".ods") || label.endsWith(".sxc") || label.endsWith(".123") ||
                        label.endsWith(".csv") || label.endsWith(".xlt") || label.endsWith(".xltx") || label.endsWith(".xltm") ||
                        label.endsWith(".ots") || label.endsWith(".stc") || label.endsWith(".12m") ) {
                	result = UiPlugin.getImagePath("ICON_DATA_TYPE");
                } else if (label.endsWith(".ppt") || label.endsWith(".pps") || label.endsWith(".pptx") || label.endsWith(".pptm") ||
                        label.endsWith(".ppsx") || label.endsWith(".ppsm") || label.endsWith(".ppam") || label.endsWith(".odp") ||
                        label.endsWith(".sxi") || label.endsWith(".prz") || label.endsWith(".key") || label.endsWith(".pot") ||
                        label.endsWith(".potx") || label.endsWith(".potm") || label.endsWith(".otp") ||
                        label.endsWith(".mas") || label.endsWith(".smc") || label.endsWith(".sti")) {
                	result = UiPlugin.getImagePath("ICON_PRESENTATION_TYPE");
                } else if(label.endsWith(".pdf")) {
                	result = UiPlugin.getImagePath("ICON_PDF_TYPE");
                } else if(label.endsWith(".htm") || label.endsWith(".html") || label.endsWith(".css") || label.endsWith(".jsp") || label.endsWith(".xml") || label.endsWith(".js") ||
                        label.endsWith(".cfm") || label.endsWith(".php") || label.endsWith(".asp")) {
                	result = UiPlugin.getImagePath("ICON_CODE_TYPE");
                } else if (label.endsWith(".gif") || label.endsWith(".png") || label.endsWith(".bmp") || label.endsWith(".psd") ||
                        label.endsWith(".ai") || label.endsWith(".eps") || label.endsWith(".tiff") || label.endsWith(".tga") ||
                        label.endsWith(".svg") || label.endsWith(".svgz")) {
                	result = UiPlugin.getImagePath("ICON_GRAPHIC_TYPE");
                } else if (label.endsWith(".jpg") || label.endsWith(".jpeg")) {
                	result = UiPlugin.getImagePath("ICON_IMAGE_TYPE");
                } else if(label.endsWith(".mp3") || label.endsWith(".wav") || label.endsWith(".aiff") || label.endsWith(".m4a") || label.endsWith(".aac") || label.endsWith(".wma")) {
                	result = UiPlugin.getImagePath("ICON_AUDIO_TYPE");
                } else if (label.endsWith(".mov") || label.endsWith(".avi") || label.endsWith(".wmv") ||
                        label.endsWith(".divx") || label.endsWith(".mp4")) {
                	result = UiPlugin.getImagePath("ICON_VIDEO_TYPE");
                } else if(label.endsWith(".zip") || label.endsWith(".cab") || label.endsWith(".dmg") || label.endsWith(".rar") || label.endsWith(".sit") || label.endsWith(".tar") 
                		|| label.endsWith(".sqx") || label.endsWith(".gz") || label.endsWith(".jar")|| label.endsWith(".arc")) {
                	result = UiPlugin.getImagePath("ICON_COMPRESSED_TYPE");
                } else if (label.endsWith(".qkr") || label.endsWith(".llf")) {
                	result = UiPlugin.getImagePath("ICON_BOOKMARK_TYPE");
                } else if (label.endsWith(".vcf") || label.endsWith(".vcard")) {
                	result = UiPlugin.getImagePath("ICON_CONTACT_TYPE");
                } else {
                	result = UiPlugin.getImagePath("ICON_DEFAULT_TYPE");
                }                    

            } else {
            	result = UiPlugin.getImagePath("ICON_DEFAULT_TYPE");
            }

        } catch (Exception e) {
        }

        return result;

    }

    /**
     * Small-icon counterpart of getImage, used only by the share layout, with longer extension
     * lists. Groups are tested in order, so ".ai" and ".eps", which appear in both the PDF and
     * graphic lists, always get the PDF icon. Exceptions are swallowed and give null, and the
     * caller then leaves out the img tag.
     */
    private String getSmallImage(String label) {
        String result = null;

        try {
            if (label != null) {
                if (label.endsWith(".txt") || label.endsWith(".rtf") || label.endsWith(".log")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_TEXT_TYPE");                    
                } else if (label.endsWith(".doc") || label.endsWith(".docx") || label.endsWith(".docm") 
                        || label.endsWith(".odt") || label.endsWith(".sxw") || label.endsWith(".lwp") || label.endsWith(".pages")
                        || label.endsWith(".dot") || label.endsWith(".dotx") || label.endsWith(".dotm") 
                        || label.endsWith(".ott") || label.endsWith(".stw") || label.endsWith(".mwp") ) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_WORDPROCESSING_TYPE");
                } else if (label.endsWith(".xls") || label.endsWith(".xlsx") || label.endsWith(".xlsm") || label.endsWith(".xlsb") ||
                        label.endsWith(".xlam") || label.endsWith(".ods") || label.endsWith(".sxc") || label.endsWith(".123") ||
                        label.endsWith(".csv") || label.endsWith(".xlt") || label.endsWith(".xltx") || label.endsWith(".xltm") ||
                        label.endsWith(".ots") || label.endsWith(".stc") || label.endsWith(".12m") ) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_DATA_TYPE");
                } else if (label.endsWith(".ppt") || label.endsWith(".pps") || label.endsWith(".pptx") || label.endsWith(".pptm") ||
                        label.endsWith(".ppsx") || label.endsWith(".ppsm") || label.endsWith(".ppam") || label.endsWith(".odp") ||
                        label.endsWith(".sxi") || label.endsWith(".prz") || label.endsWith(".key") || label.endsWith(".pot") ||
                        label.endsWith(".potx") || label.endsWith(".potm") || label.endsWith(".otp") ||
                		label.endsWith(".mass") || label.endsWith(".flw") || label.endsWith(".ope") || label.endsWith(".otc") ||
                		label.endsWith(".pp2") || label.endsWith(".pp97") || label.endsWith(".shw3") ||
                        label.endsWith(".smc") || label.endsWith(".sti")){
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_PRESENTATION_TYPE");
                } else if(label.endsWith(".pdf") || label.endsWith(".ai") || label.endsWith(".eps") || label.endsWith(".ich") 
                		|| label.endsWith(".ich6") || label.endsWith(".iwp") || label.endsWith(".ps")){
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_PDF_TYPE");
                } else if (label.endsWith(".htm") || label.endsWith(".html") || label.endsWith(".css") || label.endsWith(".jsp") || label.endsWith(".xml") || label.endsWith(".js") ||
                        label.endsWith(".cfm") || label.endsWith(".php") || label.endsWith(".axs") || label.endsWith(".htc") || label.endsWith(".sct") || label.endsWith(".stm") ||
                        label.endsWith(".wml") || label.endsWith(".xsl") || label.endsWith(".asp")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_CODE_TYPE");
                } else if (label.endsWith(".gif") || label.endsWith(".png") || label.endsWith(".bmp") || label.endsWith(".psd") ||
                        label.endsWith(".ai") || label.endsWith(".eps") || label.endsWith(".tiff") || label.endsWith(".tga") ||
                        label.endsWith(".tif") || label.endsWith(".tif6") || label.endsWith(".pict") || label.endsWith(".pic") ||
                        label.endsWith(".pgm") || label.endsWith(".pnm") || label.endsWith(".pntg") || label.endsWith(".ppm") ||
                        label.endsWith(".img") || label.endsWith(".jfif") || label.endsWith(".jpe") || label.endsWith(".odi") ||
                        label.endsWith(".jpg") || label.endsWith(".jpeg") || label.endsWith(".wbmp") || label.endsWith(".wpg") ||
                        label.endsWith(".cgm") || label.endsWith(".cmx") || label.endsWith(".cod") || label.endsWith(".djv") ||
                        label.endsWith(".ico") || label.endsWith(".ief") || label.endsWith(".oti") || label.endsWith(".pgl") ||
                        label.endsWith(".svg") || label.endsWith(".svgz")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_GRAPHIC_TYPE");
                } else if(label.endsWith(".mp3") || label.endsWith(".wav") || label.endsWith(".aiff") || label.endsWith(".m4a") || label.endsWith(".aac") || label.endsWith(".wma")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_AUDIO_TYPE");                    
                } else if (label.endsWith(".mov") || label.endsWith(".avi") || label.endsWith(".wmv") ||
                        label.endsWith(".divx") || label.endsWith(".movie") || label.endsWith(".mp2") || label.endsWith(".mpa") ||
                        label.endsWith(".mpe") || label.endsWith(".mpeg") || label.endsWith(".mpg") || label.endsWith(".mpv2") ||
                        label.endsWith(".qt") || label.endsWith(".asf") || label.endsWith(".asr") || label.endsWith(".asx") ||
                        label.endsWith(".flv") || label.endsWith(".lsf") || label.endsWith(".lsx") || label.endsWith(".svi") ||
                        label.endsWith(".mp4")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_VIDEO_TYPE");
                } else if(label.endsWith(".zip") || label.endsWith(".cab") || label.endsWith(".dmg") || label.endsWith(".rar") || label.endsWith(".sit") || label.endsWith(".tar") 
                		|| label.endsWith(".sqx") || label.endsWith(".gz") || label.endsWith(".gtar")  || label.endsWith(".taz") || label.endsWith(".tqz")
                		|| label.endsWith(".z") || label.endsWith(".jar") || label.endsWith(".arc")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_COMPRESSED_TYPE");
                } else if (label.endsWith(".qkr") || label.endsWith(".llf")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_BOOKMARK_TYPE");                    
                } else if (label.endsWith(".vcf") || label.endsWith(".vcard")) {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_CONTACT_TYPE");
                } else {
                	result = UiPlugin.getSmallImagePath("ICON_SMALL_DEFAULT_TYPE");
                }
            } else {
            	result = UiPlugin.getSmallImagePath("ICON_SMALL_DEFAULT_TYPE");
            }
        } catch (Exception e) {
        }

        return result;

    }
    

}
