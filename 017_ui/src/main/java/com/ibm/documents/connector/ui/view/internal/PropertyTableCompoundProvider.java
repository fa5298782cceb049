/*
 * Supplies a tabbed property table with one array of properties per tab title. setInput picks the
 * titles and XML templates either from a document or draft's attached property sheets or, for a
 * document type id and server URL, from that type's sheet types fetched through a service session;
 * buildCache then turns each title into an array stored in propsCache. The standard metadata tab
 * is built from the node's mime type, language, permissions and document type, and every other tab
 * is a parsed template filled from the matching sheet. getKeys and getElement read the result,
 * applying the only-required flag on each read.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ApprovalTypeEnum;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersioningEnum;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentPropertySheetExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.runtime.Assert;

public class PropertyTableCompoundProvider {
	
	/**
	 * Tab titles in display order; getKeys copies them and buildCache uses them as propsCache
	 * keys.
	 */
	String[] titles;
	/**
	 * Null when input was a document type id or was cleared, in which case no standard metadata is
	 * collected.
	 */
	ContentBase contentBase;
	/**
	 * Title to template XML, read by buildCache; null when the service lookup in getTemplates
	 * fails.
	 */
	Map templates; //title,template
	
	/**
	 * Title to property sheet type ServiceData, replaced whenever templates are fetched.
	 */
	Map propertySheetMap;
	
	
	Object[] keys = null;
	
	/**
	 * When true, getElement returns only required template properties and no standard metadata.
	 */
	boolean isOnlyShowReq = false;
	
	/**
	 * Title to the property array built by buildCache; cleared on every rebuild.
	 */
	Map propsCache = new Hashtable(); //title,prop array
	
	public PropertyTableCompoundProvider() {
		super();
	}

	public Map getPropertySheets() {
		return propertySheetMap;
	}

	public Map getPropsCache() {
		return propsCache;
	}

	public boolean isOnlyShowReq() {
		return isOnlyShowReq;
	}

	public void setOnlyShowReq(boolean isOnlyShowReq) {
		this.isOnlyShowReq = isOnlyShowReq;
	}
	
	/**
	 * The PropertyObjectPlus[] test must come first, because such an array is also a
	 * PropertyObject[]. Template tabs hold Plus arrays, while standard metadata is a plain
	 * PropertyObject[] that is emptied entirely when only required properties are shown. Example:
	 * three template properties with only the second required give a one-element array.
	 */
	private Object filterRequired(Object input) {
		if(input instanceof PropertyObjectPlus[]) {
			PropertyObjectPlus[] props = (PropertyObjectPlus[]) input;
			if(isOnlyShowReq) {
				if(props!=null && props.length>0) {
					List l = new ArrayList();
					for(int i=0;i<props.length;i++) {
						if(props[i].isRequired()) {
							l.add(props[i]);
						}
					}
					// A new array is built, so filtering never alters the cached array.
					PropertyObjectPlus[] pops = new PropertyObjectPlus[l.size()];
					for(int i=0;i<l.size();i++) {
						pops[i] = (PropertyObjectPlus) l.get(i);
					}
					return pops;
				}else {
					return new PropertyObjectPlus[]{};
				}
			}else {
				return props;
			}
		}
		
		else if(input instanceof PropertyObject[]) {
			PropertyObject[] pops = (PropertyObject[]) input;
			if(isOnlyShowReq) {
				return new PropertyObject[]{};
			}else {
				return pops;
			}
		}
		
		else { //may be null
			// Null arrives when the title has no cache entry.
			return null;
		}
	}
	
	/**
	 * A non-String element yields an empty array; a String title with no cache entry yields null
	 * through filterRequired.
	 */
	public Object getElement(Object element) {
		if(element!=null && element instanceof String) {
			return filterRequired(propsCache.get(element));
		}else {
			return new Object[]{};
		}
	}


	/**
	 * Accepts null (clears everything), a ContentBase, or a String[] whose first two entries are a
	 * document type id and a server URL; any other type leaves the state unchanged. Titles and
	 * templates are set before buildCache because it reads both.
	 */
	public void setInput(Object obj) {
		if(obj == null) {
			contentBase = null;
			titles = new String[]{};
			templates = null;
			buildCache();
		}else if(obj instanceof ContentBase) {
			contentBase = (ContentBase) obj;
			// Runs before getTemplates, which then rebuilds propertySheetMap from the node's own
			// sheets.
			titles = getPropertySheetTitles(contentBase);
			templates = getTemplates(contentBase);
			buildCache();
		}
		else if(obj instanceof String[]) {
			// In this branch templates and propertySheetMap are reassigned only inside
			// getPropertySheetTitles, and only when the document type has sheet types.
			contentBase = null;
			String[] strArray = (String[]) obj;
			titles = getPropertySheetTitles(strArray[0],strArray[1]);
			buildCache();
		}
	}

	/**
	 * Clearing first drops entries for titles of the previous input. The standard metadata title
	 * gets an entry only for a Document or DocumentDraft, and other titles only when a template
	 * exists for them, so some titles can have no cache entry.
	 */
	private void buildCache() { // Be sure templates and titles are valid
		propsCache.clear();
		for (int ii = 0; ii < titles.length; ii++) {
			if (new CollatorDelegate(Collator.SECONDARY).equals(titles[ii], UIMessages.DocumentInfoDialog_Standard_Meta_Data)) {
				if (contentBase instanceof Document) {
					
					PropertyObject[] pop = collectProperties((Document) contentBase);
					propsCache.put(titles[ii], pop);
				} else if (contentBase instanceof DocumentDraft) {
					PropertyObject[] pop = collectProperties((DocumentDraft) contentBase);
					propsCache.put(titles[ii], pop);
				}
			} else {
				if(templates!=null) {
					String templat = (String) templates.get(titles[ii]);
					if (templat != null) {
						// Each rebuild parses the template afresh, giving new property objects.
						PropertyObjectPlus[] result = PropertyTemplateXMLUtil.parseTemplate(templat);
						Vector vProps = null;
						if (contentBase instanceof Document) {
							vProps = (Vector) contentBase.getServiceData()
									.getData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS);
						} else if (contentBase instanceof DocumentDraft) {
							vProps = (Vector) contentBase.getServiceData()
									.getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS);
						}
						// vProps stays null when contentBase is null, leaving the parsed
						// properties without values from a node.
						if(vProps!=null && vProps.size()>0) {
							for(int jj=0;jj<vProps.size();jj++) {
								ServiceData sdProperty = (ServiceData) vProps.get(jj);
								String vTitle = (String) sdProperty.getData(CoreMetaModel.PROPERTY_SHEET_TITLE);
								// Every sheet on the node whose title collates equal to this title
								// is handed to the handler together with the parsed array.
								if(new CollatorDelegate(Collator.SECONDARY).equals(titles[ii], vTitle)) {
									PropertySheetHandler.getPropertiesFromSheet(result, sdProperty);
								}
							}
						}
						propsCache.put(titles[ii],result);
					}
				}
			}
		}		
	}

	/**
	 * Returns a fresh array on each call and also keeps it in keys; null titles give an empty
	 * array.
	 */
	public Object[] getKeys() {
		if(titles==null) {
			return new String[]{};
		}else {
			keys = new Object[titles.length];
			for(int i=0;i<keys.length;i++) {
				keys[i]=titles[i];
			}
			return keys;
		}
	}

	/**
	 * Collects mime type, language and permission text, each defaulting to an empty string, plus
	 * versioning, approval type and workflow enablement when the document has a document type.
	 * Entries are keyed by localized labels, and since Properties is a Hashtable the output order
	 * follows its key set, not the order set here.
	 */
	private PropertyObject[] collectProperties(Document doc) {
		Assert.isNotNull(doc);
		Properties props = new Properties();

		// mime-type
		String mimetype = (String) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_MIME_TYPE);
		if (mimetype == null)
			mimetype = ""; //$NON-NLS-1$
		props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_MimeType,mimetype);

		// language
		String language = (String) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LANGUAGE);
		if (language == null)
			language = ""; //$NON-NLS-1$
		props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Language,language);

		// permission
		Vector permission = (Vector) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_PERMISSION);
		String perString = PermissionUtil.convert2PermissionString(permission);
		if (perString == null)
			perString = "";//$NON-NLS-1$
		props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Role, perString);
			

		// Versioning text is stored (empty if missing) only when the versioning enum is present;
		// workflow enablement is the string false for APPROVAL_TYPE_NONE and true for any other
		// approval type.
		if (doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE) != null) {
			ServiceData documentType = (ServiceData) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
			VersioningEnum versioning = (VersioningEnum) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING);
			if (versioning != null) {
				String versioningText = (String)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE);
				props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Versioning,versioningText == null ? "" : versioningText);
			}

			ApprovalTypeEnum approvalType = (ApprovalTypeEnum) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE);

			if (approvalType != null) {
				String approvalTypeText = (String)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE_VALUE);
				if (approvalTypeText != null)
					props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_ApprovalType, approvalTypeText);
				if (ApprovalTypeEnum.APPROVAL_TYPE_NONE.equals(approvalType)) {
					props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement,new Boolean(false).toString());
				} else {
					props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement,new Boolean(true).toString());
				}
			}
		}

		// Properties.size counts every entry set above, so the array is filled exactly.
		PropertyObject[] rets = new PropertyObject[props.size()];
		int i = 0;
		for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			rets[i] = new PropertyObject();
			rets[i].setName(key);
			rets[i].setValue((String) props.get(key));
			i++;
		}
		return rets;
	}
	
	/**
	 * Same steps as the Document variant, reading the draft's own metadata keys.
	 */
	private PropertyObject[] collectProperties(DocumentDraft draft) {
		Assert.isNotNull(draft);
		Properties props = new Properties();

		// mime-type
		String mimetype = (String) draft.getServiceData().getData(DraftMetaModel.DRAFT_DATA_MIME_TYPE);
		if (mimetype == null)
			mimetype = ""; //$NON-NLS-1$
		props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_MimeType,mimetype);

		// language
		String language = (String) draft.getServiceData().getData(DraftMetaModel.DRAFT_LANGUAGE);
		if (language == null)
			language = ""; //$NON-NLS-1$
		props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Language,language);

		// permission
		Vector permission = (Vector) draft.getServiceData().getData(DraftMetaModel.DRAFT_PERMISSION);
		String perString = PermissionUtil.convert2PermissionString(permission);
		if (perString == null)
			perString = "";//$NON-NLS-1$
		props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Role, perString);
			

		if (draft.getServiceData().getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE) != null) {
			ServiceData documentType = (ServiceData) draft.getServiceData().getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE);
			VersioningEnum versioning = (VersioningEnum) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING);
			if (versioning != null) {
				String versioningText = (String)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE);
				props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Versioning,versioningText == null ? "" : versioningText);
			}

			ApprovalTypeEnum approvalType = (ApprovalTypeEnum) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE);

			if (approvalType != null) {
				
				String approvalTypeText = (String)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE_VALUE);
				if (approvalTypeText != null)
					props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_ApprovalType, approvalTypeText);
				if (ApprovalTypeEnum.APPROVAL_TYPE_NONE.equals(approvalType)) {
					props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement,new Boolean(false).toString());
				} else {
					props.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement,new Boolean(true).toString());
				}
			}
		}

		PropertyObject[] rets = new PropertyObject[props.size()];
		int i = 0;
		for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			rets[i] = new PropertyObject();
			rets[i].setName(key);
			rets[i].setValue((String) props.get(key));
			i++;
		}
		return rets;
	}
	
	/**
	 * Opens a session with the stored credentials for serverURL and reads the type's sheet types.
	 * Slot 0 is always the standard metadata title, so two sheet types give three titles. Each
	 * listed service exception is printed and an empty array returned, leaving buildCache nothing
	 * to do.
	 */
	private String[] getPropertySheetTitles(String docTypeId,String serverURL) {
		try {
			ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().getServer(serverURL);
			TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
					serverURL, 
					se.getUserId(), 
					se.getPassword(), 
					se.getAuthModuleId(), 
					se.getServicePersonality(),
					se.getServiceTransport()
					);
			IDocumentTypeExtension dte = session.getDocumentService().getAdapter(IDocumentTypeExtension.class);
			Vector vSheetTypes = (Vector) dte.getDocumentTypeById(docTypeId).getData(CoreMetaModel.DOCUMENT_TYPE_PROPERTY_SHEET_TYPES);
			String[] ret = new String[ (vSheetTypes!=null?vSheetTypes.size():0) +1 ];
			ret[0] = UIMessages.DocumentInfoDialog_Standard_Meta_Data;
			if(vSheetTypes!=null && vSheetTypes.size()>0) {
				IDocumentPropertySheetExtension dpse = session.getDocumentService().getAdapter(IDocumentPropertySheetExtension.class);
				// Assigned here only when sheet types exist, so these maps are the template source
				// for String[] input.
				templates = new Hashtable();
				propertySheetMap = new Hashtable();
				for(int i=0;i<vSheetTypes.size();i++) {
					ServiceData pst = (ServiceData) vSheetTypes.get(i);
					String title = (String) pst.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_TITLE);
					String id = (String) pst.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID);
					String templat = (String) pst.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE);
					ret[i+1]=title;
					propertySheetMap.put(title, pst);
					// When the sheet type comes without its template, one more service call
					// fetches the full type by id.
					if(templat==null) {
						// template not included, fetch the full sheet type
						ServiceData pstActual = dpse.getPropertySheetType(id);
						templat = (String) pstActual.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE);
					}
					templates.put(title, templat);
				}
				return ret;
			}else{
				return ret;
			}
		} catch (ServerDisconnectedException e) {
			e.printStackTrace();
		} catch (BusinessLogicException e) {
			e.printStackTrace();
		} catch (LoginFailedException e) {
			e.printStackTrace();
		} catch (ServiceInternalException e) {
			e.printStackTrace();
		}

		return new String[]{};
	}
	
	/**
	 * Reads titles from the node's attached sheets without a server call; slot 0 is the standard
	 * metadata title, and other node types get only that slot.
	 */
	private String[] getPropertySheetTitles(IConcreteNode node) {
		Vector vProps = null;
		if (node instanceof Document) {
			vProps = (Vector) ((Document)node).getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS);
		} else if (node instanceof DocumentDraft) {
			vProps = (Vector)((DocumentDraft)node).getServiceData().getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS);
		}
		String[] ret = new String[ (vProps!=null?vProps.size():0)+1 ];
		ret[0] = UIMessages.DocumentInfoDialog_Standard_Meta_Data;
		if(vProps!=null) {
			for(int i=0;i<vProps.size();i++) {
				ServiceData sdp = (ServiceData) vProps.get(i);
				ret[i+1] = (String) sdp.getData(CoreMetaModel.PROPERTY_SHEET_TITLE);
			}
			return ret;
		}else {
			return ret;
		}
	}
	
	/**
	 * Makes one getPropertySheetType call per attached sheet to get its template, and rebuilds
	 * propertySheetMap even when there are none. Returns an empty map with no sheets and null on a
	 * listed service exception.
	 */
	private Map getTemplates(IConcreteNode node) {
		try {
			Vector vProps = null;
			if (node instanceof Document) {
				vProps = (Vector) ((Document)node).getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS);
			} else if (node instanceof DocumentDraft) {
				vProps = (Vector)((DocumentDraft)node).getServiceData().getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS);
			}
			
			// The server URL comes from the node and is looked up in the configuration registry
			// for the session credentials.
			String serverURL = node.getServer().getServerUrl();
			ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().getServer(serverURL);
			TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
					serverURL, 
					se.getUserId(), 
					se.getPassword(), 
					se.getAuthModuleId(), 
					se.getServicePersonality(),
					se.getServiceTransport()
					);
			IDocumentPropertySheetExtension dpse = session.getDocumentService().getAdapter(IDocumentPropertySheetExtension.class);
			Map mp = new Hashtable();
			propertySheetMap = new Hashtable();
			if(vProps!=null && vProps.size()>0) {
				for(int ii = 0;ii<vProps.size();ii++) {
					ServiceData sdProperty = (ServiceData) vProps.get(ii);
					String title = (String) sdProperty.getData(CoreMetaModel.PROPERTY_SHEET_TITLE);
					String efId = (String) sdProperty.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID);
					ServiceData pst = dpse.getPropertySheetType(efId);
					String templat = (String) pst.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE);
					mp.put(title, templat);
					propertySheetMap.put(title, pst);
				}
				return mp;
			}else {
				return mp;
			}
		} catch (ServerDisconnectedException e) {
			e.printStackTrace();
		} catch (BusinessLogicException e) {
			e.printStackTrace();
		} catch (LoginFailedException e) {
			e.printStackTrace();
		} catch (ServiceInternalException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
