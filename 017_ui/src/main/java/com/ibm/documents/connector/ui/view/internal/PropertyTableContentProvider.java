/*
 * Supplies the rows of a property table for a selected Document or DocumentDraft, loading them on
 * a background job and caching each result in the map given to the constructor, keyed by
 * property-sheet name. The viewer asks shouldLoad whether the map already holds the sheet; if not,
 * getContentLoader builds a PropertyLoadingJob bound to the item. The job either gathers standard
 * metadata from the item's service data or fetches a named custom sheet's XML template through a
 * server session, parses it and fills in values. It stores the result in the map and then, on the
 * UI thread, refreshes the viewer or shows an error row; getDeferredElements later reads the rows
 * from the map.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.services.TDServiceManager;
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
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.text.Collator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * This type is the content provider for system property table.
 * It extends DeferredTableContentProvider and uses a custom ContentLoadingJob to get the properties of the selected file.
 *
 */
public class PropertyTableContentProvider extends DeferredTableContentProvider
{
   /**
    * Most recent loading job; getContentLoader replaces it with a new one on every call.
    */
   private PropertyLoadingJob _job;
   /**
    * Cache keyed by sheet name, with standard metadata under the UIMessages standard label; values
    * are PropertyObject arrays, or PropertyObjectPlus arrays for custom sheets. The job writes it
    * and shouldLoad and getDeferredElements read it, so it is the only channel from the job to the
    * table.
    */
   private Map _properties;
   
   /**
    * Creates a new IContentProvider instance
    * @param props the properties which is already loaded by the providder
    */
   public PropertyTableContentProvider(Map props) 
   {
	   super();
	   // Rejecting null here lets the job, shouldLoad and getDeferredElements use the map without
	   // guards.
	   if ( props == null)
		   throw new NullPointerException();
      _properties = props;
   }

	/**
	 * Runs off the UI thread, so it only touches the viewer through Display.asyncExec.
	 */
	private class PropertyLoadingJob extends ContentLoadingJob {

		public PropertyLoadingJob() {
			super("Property Loading");
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			PropertyObject[] result = null;
			Object context = this.getContext();
			if (context instanceof ContentBase) {
				ContentBase selectedItem = (ContentBase) context;
				// A null sheet name means the standard metadata sheet, the same rule shouldLoad
				// and getDeferredElements apply.
				String propertyName = (String) selectedItem.getData().get("PROPERTY_SHEET_NAME");
				// Compares through a CollatorDelegate at Collator.SECONDARY strength rather than
				// String.equals.
				if(propertyName == null || new CollatorDelegate(Collator.SECONDARY).equals(propertyName, UIMessages.DocumentInfoDialog_Standard_Meta_Data)){
					if (selectedItem instanceof Document){
						result = collectProperties((Document)selectedItem);
					}
					else if (selectedItem instanceof DocumentDraft){
						result = collectProperties((DocumentDraft)selectedItem);
					}						
					else
						result = new PropertyObject[0]; 
					// Stored under the standard label even when the name was null, so the lookups
					// that map null to that label find it; an item that is neither kind caches an
					// empty array.
					_properties.put(UIMessages.DocumentInfoDialog_Standard_Meta_Data,result);	
				}
				else{
					// Custom sheet path: the item's service data carries a Vector of sheet
					// ServiceData entries to search by title.
					Vector properties = null;
					if (selectedItem instanceof Document){
						properties = (Vector) selectedItem.getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS);
					}
					else if (selectedItem instanceof DocumentDraft){
						properties = (Vector) selectedItem.getServiceData().getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS);
					}							
					else
						properties = new Vector();
					// With no sheet list nothing is stored and no error is set, so the refresh
					// path runs and getDeferredElements returns an empty array.
					if (properties != null){
						for (int j = 0; j < properties.size(); j++) {
							if (new CollatorDelegate(Collator.SECONDARY).equals(propertyName,(String) ((ServiceData)properties.get(j)).getData(CoreMetaModel.PROPERTY_SHEET_TITLE))) {
								//found the property sheet type of the item.
								try{
									// Opens a session with the credentials of the configured
									// server entry whose URL matches the item's server.
									String url = selectedItem.getServer().getServerUrl();
									ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(url);
									IDocumentPropertySheetExtension propertySheetIF = TDServiceManager.getTDServiceManager().createSession(url,server.getUserId(), 
											server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport()).getDocumentService().getAdapter(IDocumentPropertySheetExtension.class);
									// Looks the sheet type up by its type id and takes its XML
									// template, which defines the fields and their labels.
									final String xmlTemplate = (String) propertySheetIF.getPropertySheetType((String) ((ServiceData)properties.get(j)).getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID)).getData(CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE);
									
									// The template gives the field definitions;
									// getPropertiesFromSheet then fills their values from the
									// matching sheet entry before they are cached.
									PropertyObjectPlus[] templates = PropertyTemplateXMLUtil.parseTemplate(xmlTemplate);
									PropertySheetHandler.getPropertiesFromSheet(templates, (ServiceData)properties.get(j));
									_properties.put(propertyName, templates);
								}
								catch(ServerDisconnectedException e){
									// Each of the four service failures only sets the message and
									// caches nothing, so shouldLoad keeps returning true for this
									// sheet.
									_errorMsg = NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_List_Properties_Failed,e.getLocalizedMessage());
								}
								catch(BusinessLogicException e){
									_errorMsg = NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_List_Properties_Failed,e.getLocalizedMessage());
								}
								catch(LoginFailedException e){
									_errorMsg = NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_List_Properties_Failed,e.getLocalizedMessage());
								}
								catch(ServiceInternalException e){
									_errorMsg = NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_List_Properties_Failed,e.getLocalizedMessage());
								}
								// Stops at the first sheet whose title matches, whether or not its
								// load succeeded.
								break;
							}
						}
					}
				}
			}
			// Both branches post to the display thread because SWT widgets may only be used there;
			// the null and disposed checks cover a viewer that went away before the runnable ran.
			if (_errorMsg == null) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (_viewer == null)
							return;
						if (!_viewer.getControl().isDisposed()) {
							// Refresh makes the viewer query this provider again, which now finds
							// the rows in the cache.
							_viewer.refresh();
						}
					}
				});
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (_viewer == null)
							return;
						if (!_viewer.getControl().isDisposed()) {
							// Removes the pending row and any previous error row before adding the
							// indicator, so only one error row shows.
							_viewer.remove(new Object[] { PENDING_INDICATOR, ErrorIndicator.get() });
							ErrorIndicator.get().setErrorMessage(_errorMsg);
							_viewer.add(ErrorIndicator.get());
						}
					}
				});
			}
			// Returns OK on both paths; a failure reaches the user as the error row, not through
			// the job status.
			return Status.OK_STATUS;
		}

		/**
		 * Reports whether the given job is a PropertyLoadingJob, whatever its context.
		 */
		public boolean checkType(Job content_job) {
			if (content_job instanceof PropertyLoadingJob)
				return true;
			else
				return false;
		}
	}

   /**
    * Only files go through deferred loading; any other input yields an empty table.
    */
   public Object[] getElements(Object element) 
   {
      if (element instanceof Document ||  element instanceof DocumentDraft )
      {
         return super.getElements(element);
      }
      else
      {
    	 //property table should always show nothing if the input is not a file.
         return new Object[0];
      }
   }
   
   /**
    * Each call yields a fresh job bound to the item and to this provider, whose map it fills.
    */
   public Job getContentLoader(Object contextObject) 
   {
		_job = new PropertyLoadingJob();
		_job.setContext(contextObject, this);
		return _job;
   }

   /**
    * Non-ContentBase input always returns true; a ContentBase returns false once its sheet, with
    * null mapped to the standard label, is cached.
    */
   public boolean shouldLoad(Object inputElement)
   {
      if ( inputElement instanceof ContentBase) {
    	String propName = (String) ((ContentBase)inputElement).getData().get("PROPERTY_SHEET_NAME");
    	if (propName == null)
    		propName = UIMessages.DocumentInfoDialog_Standard_Meta_Data;
        if (_properties.keySet().contains(propName))
           return false;
      }
      return true;
   }
   
   /**
    * Casts to ContentBase without a check, so callers must pass a ContentBase; an uncached sheet
    * gives an empty array.
    */
   public Object[] getDeferredElements(Object element) 
   {
	   String propName = (String) ((ContentBase)element).getData().get("PROPERTY_SHEET_NAME");
	   if (propName == null)
		   propName = UIMessages.DocumentInfoDialog_Standard_Meta_Data;
		if (_properties.keySet().contains(propName))
			return (PropertyObject[]) _properties.get(propName);
		
		return new PropertyObject[0];
   }
   
   /**
    * Builds name/value rows keyed by UI labels. Properties is a Hashtable, so row order is not
    * insertion order and setProperty throws on null values; hence the empty-string fallbacks.
    * Versioning, approval type and workflow rows exist only when the document type is present.
    */
   private PropertyObject[] collectProperties(Document item ){
      Assert.isNotNull(item);
      Properties propertyMap = new Properties();
      
      /*Get property from the Document*/
      /*Here are some standard property :
       * MimeType,Language,(Role)Permission, Versioning, approvalType, WorkflowEnablement.*/
      //mime type
      String s= (String) item.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_MIME_TYPE);
      propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_MimeType, s== null? "":s); //$NON-NLS-1$ //$NON-NLS-2$
      //language
      String lang= (String) item.getServiceData().getData(DocumentMetaModel.DOCUMENT_LANGUAGE);
      propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Language, lang== null? "":lang);         //$NON-NLS-1$ //$NON-NLS-2$
      //permission
      s = PermissionUtil.convert2PermissionString ( (Vector)item.getServiceData().getData(DocumentMetaModel.DOCUMENT_PERMISSION) );
      propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Role, s== null? "":s);//$NON-NLS-1$ //$NON-NLS-2$
	   //Versioning
	   if (item.getServiceData().getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE) != null){
		   ServiceData documentType = (ServiceData) item.getServiceData().getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
		   VersioningEnum  versioning = (VersioningEnum)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING);
		   if (versioning!=null ) {
			   String exc = (String) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE);
			   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Versioning, exc== null? "":exc);
		   }
		   /* approvalType*/
		   ApprovalTypeEnum approvalType = (ApprovalTypeEnum)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE);
		   // Example: approval type NONE gives WorkflowEnablement "false", any other non-null type
		   // "true"; a null type adds neither row.
		   if (approvalType!=null){
			   String approvalValue = (String) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE_VALUE);//property translate the Enum approvalType to string
			   if (approvalValue != null)
				   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_ApprovalType, approvalValue);
			   if(ApprovalTypeEnum.APPROVAL_TYPE_NONE.equals(approvalType))
				   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement, new Boolean(false).toString());
			   else
				   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement, new Boolean(true).toString()); 
		   }
	   }
	   // Sized to the entry count; the loop index i advances with the iterator, filling every
	   // slot.
	   PropertyObject[] returnObject = new PropertyObject[propertyMap.size()];
	   int i = 0;
	   for (Iterator it = propertyMap.keySet().iterator(); it.hasNext(); i++) {
		   String pname = (String) it.next();
		   returnObject[i] = new PropertyObject();
		   returnObject[i].setName(pname);
		   returnObject[i].setValue((String) propertyMap.get(pname));
	   }
	   return returnObject;
   }
   
   /**
    * Same rules as the Document overload, reading the draft's own keys for mime type, language,
    * permission and document type.
    */
   private PropertyObject[] collectProperties(DocumentDraft item ){
	      Assert.isNotNull(item);
	      Properties propertyMap = new Properties();
	      
	      /*Get property from the draft*/
	      /*Here are some standard property :
	       * MimeType,Language,(Role)Permission, Versioning, approvalType, WorkflowEnablement.*/
	      //mime type
	      String s= (String) item.getServiceData().getData(DraftMetaModel.DRAFT_DATA_MIME_TYPE);
	      propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_MimeType, s== null? "":s); //$NON-NLS-1$ //$NON-NLS-2$
	      //language
	      String lang= (String) item.getServiceData().getData(DraftMetaModel.DRAFT_LANGUAGE);
	      propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Language, lang== null? "":lang);         //$NON-NLS-1$ //$NON-NLS-2$
	      //permission
	      s = PermissionUtil.convert2PermissionString ( (Vector)item.getServiceData().getData(DraftMetaModel.DRAFT_PERMISSION) );
	      propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Role, s== null? "":s);//$NON-NLS-1$ //$NON-NLS-2$
		   //Versioning
		   if (item.getServiceData().getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE) != null){
			   ServiceData documentType = (ServiceData) item.getServiceData().getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE);
			   VersioningEnum  versioning = (VersioningEnum)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING);
			   if (versioning!=null ) {
				   String exc = (String) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE);
				   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_Versioning, exc== null? "":exc);
			   }
			   /* approvalType*/
			   ApprovalTypeEnum approvalType = (ApprovalTypeEnum)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE);
			   if (approvalType!=null){
				   String approvalValue = (String) documentType.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE_VALUE);//property translate the Enum approvalType to string
				   if (approvalValue != null)
					   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_ApprovalType, approvalValue);
				   if(ApprovalTypeEnum.APPROVAL_TYPE_NONE.equals(approvalType))
					   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement, new Boolean(false).toString());
				   else
					   propertyMap.setProperty(UIMessages.DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement, new Boolean(true).toString()); 
			   }
		   }
		   PropertyObject[] returnObject = new PropertyObject[propertyMap.size()];
		   int i = 0;
		   for (Iterator it = propertyMap.keySet().iterator(); it.hasNext(); i++) {
			   String pname = (String) it.next();
			   returnObject[i] = new PropertyObject();
			   returnObject[i].setName(pname);
			   returnObject[i].setValue((String) propertyMap.get(pname));
		   }
		   return returnObject;
	   }

}
