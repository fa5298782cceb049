/*
 * Shows whom a collection is shared with and lets the user remove those shares. createDialogArea
 * builds three things: a label summing up visibility and share counts, a CollectionShareTableView
 * fed with the collection, and a remove button whose enabled state follows the table selection.
 * Pressing the button sorts the selected rows into users, groups, communities and the virtual
 * "everyone" member, then opens a session from the configured server entry and unshares each one.
 * It calls makePrivate when "everyone" was chosen, then syncs the collection, reloads the table
 * and rebuilds the label. Both constructors must run init before the dialog area is created,
 * because every later step reads _collection.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.MemberEnum;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.view.CollectionShareTableView;
import com.ibm.documents.connector.ui.view.IContentLoadListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.progress.UIJob;

public class CollectionShareDetailsDialog extends QDialog {

	/**
	 * Collection whose shares are listed; set once by init and never null after construction.
	 */
	private DocumentView _collection;
	private CollectionShareTableView _shareTableView;
	/**
	 * Creator DN captured at construction; canCurrentUserRemoveShares compares selected user DNs
	 * against this value, not against anything reread after a sync.
	 */
	private String _authorDn;


	public CollectionShareDetailsDialog(Shell parentShell, DocumentView collection) {
		super(parentShell);
		this.init(collection);
	}

	public CollectionShareDetailsDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, DocumentView collection) {
		super(parentShell, dialogTitle, dialogTitleImage);
		this.init(collection);
	}
	
	/**
	 * Rejects a null collection straight away, so the failure happens in the constructor rather
	 * than partway through building widgets.
	 */
	private void init(DocumentView collection){
		if (collection == null)
			throw new NullPointerException();
		this._collection = collection;
		this._authorDn = this._collection.getCreatorDN();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);

		// create composite with 2 columns
		final Composite inner = new Composite(composite, SWT.NONE);
		// Two equal-width columns: widgets with horizontalSpan 2 take a full row, while the remove
		// button spans 1 and so sits in the left column.
		final GridLayout layout = new GridLayout(2, true);
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		inner.setLayout(layout);
		inner.setLayoutData(new GridData(GridData.FILL_BOTH));
		final Button unshareBtn;
		   
		IActionFilter collect = (IActionFilter) _collection.getAdapter(IActionFilter.class);
		
		final Composite topComp = inner;

		//create an empty label as instruction separator
		Label separatorLabel = new Label(topComp, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		separatorLabel.setLayoutData(gd);

		//create second instruction label
		CLabel instructionLabel = new CLabel(topComp, SWT.WRAP);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		instructionLabel.setLayoutData(gd);

		String fontStr = JFaceResources.getDialogFont().getFontData()[0].getName();

		// The visibility flag is read as "public"; true selects the public branches of
		// setInstructionLabel.
		boolean isPublic = ((Boolean)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY)).booleanValue();

		// A missing count stays 0, so an absent count is treated as no shares of that kind.
		int userCt = 0;
		int groupCt = 0;
		Integer userCtInteger = (Integer)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT);
		if(userCtInteger != null){
			userCt = userCtInteger.intValue();
		}
			
		Integer groupCtInteger = (Integer)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_GROUP_COUNT);
		if(groupCtInteger != null){
			groupCt = groupCtInteger.intValue();
		}
		
		boolean hasUser = false;
		boolean hasGroup = false;
		if(userCt > 0){
			hasUser = true;
		}
		if(groupCt > 0){
			hasGroup = true;
		}
		// isShared is derived as hasUser || hasGroup; e.g. userCt 3, groupCt 0 and not public
		// gives hasUser true, isShared true, and the people-only instruction bound to 3.
		setInstructionLabel( instructionLabel, userCt, groupCt, hasUser, hasGroup, hasUser || hasGroup, isPublic);

		//create the share table view to show all primary shares
		this._shareTableView = new CollectionShareTableView(inner, SWT.MULTI);
		GridData gd1 = new GridData(GridData.FILL_BOTH);
		gd1.horizontalSpan = 2;
		gd1.heightHint = 220;
		gd1.minimumHeight = 220;
		this._shareTableView.setLayoutData(gd1);
		// The table starts with no selection, which matches the remove button being disabled
		// initially.
		this._shareTableView.getViewer().setSelection(null);

		this._shareTableView.setInput(this._collection);
	

		unshareBtn = new Button(inner, SWT.NONE);
		unshareBtn.setText(UIMessages.DocumentShareDetailsDialog_Share_Remove);

		GridData gdUnshareButton = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdUnshareButton.horizontalSpan = 1;

		unshareBtn.setLayoutData(gdUnshareButton);
		// the button is enabled only when an item in the list is selected
		unshareBtn.setEnabled(false);
		
		// Recomputes the button state on every selection change; only the first selected element's
		// type is checked, but permission checks cover the whole selection.
		_shareTableView.getViewer().addSelectionChangedListener(new ISelectionChangedListener(){

			public void selectionChanged(SelectionChangedEvent event) {
				
				if(event.getSelection().isEmpty()){
					unshareBtn.setEnabled(false);
				}
				else{
					// Only share rows (ServiceData) can enable the button; the handler below casts
					// every selected element to ServiceData.
					if((((IStructuredSelection) event.getSelection()).getFirstElement() instanceof ServiceData)){
						Object[] ids = ((IStructuredSelection) event.getSelection()).toArray();
						// When the collection is not under a view or view folder, the decision is
						// delegated to the collection's IActionFilter attribute "UNSHARE_ENABLE".
						if(!(_collection.getParent() instanceof DocumentView || _collection.getParent() instanceof DocumentViewFolder)){
							IActionFilter filter = (IActionFilter) _collection.getAdapter(IActionFilter.class);
							if (filter.testAttribute(_collection, "UNSHARE_ENABLE", Boolean.toString(true))) {
								unshareBtn.setEnabled(true);
							} else
								unshareBtn.setEnabled(false);
						}
						
						else{
							// In the Shared by me view removal is always allowed; elsewhere
							// canCurrentUserRemoveShares checks permission and the creator across
							// all selected rows.
							if(_collection.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME){
								unshareBtn.setEnabled(true);
							}
							else if (canCurrentUserRemoveShares(ids)){
								unshareBtn.setEnabled(true);
							}
							else{
								unshareBtn.setEnabled(false);
							}
						}	
					}
					else
						unshareBtn.setEnabled(false);
				}
				
			}
			
		});
		unshareBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Sorts the selection into member buckets first, so any confirmation happens
				// before a single server call is made.
				IStructuredSelection selection = (IStructuredSelection) _shareTableView.getSelection();
				Iterator it = selection.iterator();

				Vector<String> users = new Vector<String>();
				Vector<String> groups = new Vector<String>();
				Vector<String> communities = new Vector<String>();
				boolean everyoneSelected = false;
				while (it.hasNext()){
					ServiceData collection = (ServiceData) it.next();
					
					// Member type is matched case-insensitively: users are collected by USER_DN,
					// groups by GROUP_DN, and communities by COMPONENT_ID.
					String memberType = (String)collection.getData(CoreMetaModel.MEMBER_TYPE);
					if(MemberEnum.USER_MEMBER.getMember().equalsIgnoreCase(memberType)){
						users.add((String)collection.getData(CoreMetaModel.USER_DN));
					}else if(MemberEnum.GROUP_MEMBER.getMember().equalsIgnoreCase(memberType)){
						groups.add((String)collection.getData(CoreMetaModel.GROUP_DN));
					}else if(MemberEnum.COMMUNITY_MEMBER.getMember().equalsIgnoreCase(memberType)){
						//must add mv member id
						communities.add((String)collection.getData(ComponentMetaModel.COMPONENT_ID));
					}else if(MemberEnum.VIRTUAL_MEMBER.getMember().equalsIgnoreCase(memberType)){
						// A virtual member is acted on only when its group DN is "everyone"; other
						// virtual members are ignored.
						String groupDn = (String) collection.getData(CoreMetaModel.GROUP_DN);
						if(MemberEnum.EVERYONE.getMember().equalsIgnoreCase(groupDn)){
							
							MessageDlg.setPersonality("SHARE");
							if(!MessageDlg.openConfirm(getShell(),
									UIMessages.CollectionShareDetails_ConfirmRemove,
									UIMessages.CollectionShareDetails_ConfirmRemoveDesc)){
								// Cancelling returns before any server call, so nothing is
								// removed, including the other selected users and groups.
								return;
							}
							everyoneSelected = true;
						}
					}
				}
				
				try {
					// The server entry is looked up by the collection's server URL, and a new
					// session is created with its stored credentials on every click.
					ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(
							_collection.getServer().getServerUrl());
					IDocumentCollectionExtension collectionExtension = TDServiceManager.getTDServiceManager()
							.createSession(server.getUrl(), server.getUserId(), server.getPassword(),
							server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
							.getDocumentService().getAdapter(IDocumentCollectionExtension.class);
					// All unshare calls below target this UUID, once per selected member.
					String uuid = _collection.getUUID();
				
					if(!users.isEmpty()){
						
						for(int i=0; i < users.size(); i++){
							// Fresh context maps for each call keep the response data of one
							// unshare out of the next.
							Map<String, Object> serviceContext = new HashMap<String, Object>();
							Map<String, Object> requestContext = new HashMap<String, Object>();
							Map<String, Object> responseContext = new HashMap<String, Object>();
							
							String user = users.get(i);	
							// The owner is skipped with a notice. The other users, groups,
							// communities, "everyone" and the refresh below are still processed.
							if(user.equalsIgnoreCase(_collection.getOwnerDN())){
								MessageDlg.setPersonality("SHARE");
								MessageDlg.openInformation(getShell(), UIMessages.Files_Dialog_Title,
									UIMessages.CollectionShareDetails_Owner_Removal_Not_Allowed);
								continue;
							}	
							collectionExtension.unshareCollection(uuid,user,serviceContext,
									requestContext, responseContext);
						}
					}
					
					if(!groups.isEmpty()){
						
						for(int i=0; i < groups.size(); i++){
							Map<String, Object> serviceContext = new HashMap<String, Object>();
							Map<String, Object> requestContext = new HashMap<String, Object>();
							Map<String, Object> responseContext = new HashMap<String, Object>();
							
							String group = groups.get(i);	
							collectionExtension.unshareCollection(uuid,group,serviceContext,
									requestContext, responseContext);
						}
					}
				
					// The community's component ID is passed as the member ID to
					// unshareCollection.
					if(!communities.isEmpty()){

						for(int i=0; i < communities.size(); i++){
							Map<String, Object> serviceContext = new HashMap<String, Object>();
							Map<String, Object> requestContext = new HashMap<String, Object>();
							Map<String, Object> responseContext = new HashMap<String, Object>();							
							String mvMemberId = communities.get(i);
							collectionExtension.unshareCollection(uuid,mvMemberId,serviceContext,
									requestContext, responseContext);
						}
					}
					
					// Removing "everyone" is done by setting the collection private after the
					// individual unshares; makePrivate reports its own errors, so the refresh
					// below still runs.
					if(everyoneSelected){
						makePrivate();
					}
					
					//check if sync last minute change
		            _collection.sync(IConcreteNode.BY_PATH);
		            // Reloads the table so removed members disappear from the list.
		            _shareTableView.load();

		           if(_collection.getParent() instanceof DocumentView){
		        	   
		        	   DocumentView parentView = (DocumentView)_collection.getParent();
		        	   
		        	   //_collection is a child of Shared by me (view type 5000); remove it from the cached list once no longer shared
			        	   if((parentView.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME)){
			        		   // After the sync, a share rank of 0 means nothing is left shared,
			        		   // so the collection is dropped from its Shared by me parent.
			        		   Integer rankInteger = (Integer) _collection.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK);
			        		   int rank = rankInteger.intValue();
			        		   if(rank == 0){
			        			   parentView.removeDescendant(_collection);
			        		   }
			        	   }
		           }
		          
		           // Recomputed from the freshly synced service data, using the same derivation as
		           // when the dialog was built, so the label matches the server state.
		           boolean isPublic = ((Boolean)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY)).booleanValue();
				   int userCt = 0;
				   int groupCt = 0;
				   Integer userCtInteger = (Integer)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT);
				   if(userCtInteger != null){
					    userCt = userCtInteger.intValue();
				   }
						
				   Integer groupCtInteger = (Integer)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_GROUP_COUNT);
				   if(groupCtInteger != null){
						groupCt = groupCtInteger.intValue();
				    }
					
					boolean hasUser = false;
					boolean hasGroup = false;
					if(userCt > 0){
						hasUser = true;
					}
					if(groupCt > 0){
						hasGroup = true;
					}
					
		           setInstructionLabel(instructionLabel, userCt, groupCt, hasUser, hasGroup, hasUser || hasGroup, isPublic);
		           
				} catch (ServerDisconnectedException e1) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(getShell(), null,
							NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e1.getLocalizedMessage()));
				} catch (ServiceInternalException e1) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(getShell(), null,
							NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e1.getLocalizedMessage()));
				} catch (LoginFailedException e1) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(getShell(), null,
							NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e1.getLocalizedMessage()));
				} catch (BusinessLogicException e1) {
					MessageDlg.setPersonality("SHARE");
					// BusinessLogicException also supplies a details message to the error dialog.
					MessageDlg.openError(getShell(), null, null,
							NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e1.getLocalizedMessage()), e1.getDetailsMessage());
				}			
			}
		});
		

		// Focus is set on the table after each load completes.
		this._shareTableView.addContentLoadListener(new IContentLoadListener(){

			public void afterLoad(Object data) {
				// Running as a UIJob makes setFocus happen on the UI thread, after the load
				// callback has returned.
				UIJob setShareSpaceFocusJob = new UIJob("") { //$NON-NLS-1$
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						_shareTableView.getTable().setFocus();						
						return Status.OK_STATUS;
					}					
				};				
				
				setShareSpaceFocusJob.schedule();
			}

			public void beforeLoad(Object data) {
				
			}

		});

		return inner;
	}

	/**
	 * Turns off the collection's public visibility, using a session built the same way as in the
	 * remove handler.
	 */
	private void makePrivate(){
		try{
			String serverUrl = _collection.getServer().getServerUrl();
			ServerEntry server = ConfigurationRegistry.getConfigurationRegistry()
					.getServer(serverUrl);
			IDocumentCollectionExtension collectionExtension = TDServiceManager.getTDServiceManager()
					.createSession(server.getUrl(), server.getUserId(), server.getPassword(), server.getAuthModuleId(),
					server.getServicePersonality(), server.getServiceTransport()).getDocumentService()
					.getAdapter(IDocumentCollectionExtension.class);
			// The update carries just the collection ID and a false visibility.
			ServiceData updateData = new ServiceData();
			updateData.setData(CoreMetaModel.COLLECTION_ID, _collection.getServiceData().getData(CoreMetaModel.COLLECTION_ID));
			updateData.setData(CoreMetaModel.COLLECTION_VISIBILITY, Boolean.FALSE);
			
			collectionExtension.updateCollection(updateData);
			
		}catch (ServerDisconnectedException e) {
			// Errors are shown here and not rethrown, so the caller's sync and refresh go ahead
			// after a failed update.
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, 
					NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e.getLocalizedMessage()), true);
		}catch (ServiceInternalException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, 
					NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e.getLocalizedMessage()), true);
		}catch (LoginFailedException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, 
					NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e.getLocalizedMessage()), true);
		}catch (BusinessLogicException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, null,
					NLS.bind(UIMessages.CollectionShareDetails_Action_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), true);
		}
		
		
	}
	
	/**
	 * Picks the icon and text from four cases of isShared and isPublic. It returns the bound text,
	 * which is null in the private-only and public-only cases. Example: shared and public with
	 * userCt 2 and groupCt 1 gives the public people-and-groups message bound to 2 and 1, with the
	 * public icon.
	 */
	private String setInstructionLabel(CLabel instructionLabel, int userCt, int groupCt, boolean hasUser, boolean hasGroup, boolean isShared, boolean isPublic) {
		String text = null;
		if (isShared == false && isPublic == false) {
			// Private: not shared with anyone
			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"));
			instructionLabel.setText(com.ibm.documents.connector.ui.UIMessages.CollectionPropertyDialog_Private_30);
		} else if (isShared == true && isPublic == false) {
			// Shared with n people and/or groups
			if (hasUser && hasGroup) {
				text = NLS.bind(UIMessages.CollectionShareDialog_Instruction_SharePeopleGroup, new Integer(userCt), new Integer(groupCt));
			} else if (hasUser) {
				text = NLS.bind(com.ibm.documents.connector.ui.UIMessages.CollectionPropertyDialog_Instruction_30, new Integer(userCt));
			} else if (hasGroup) {
				text = NLS.bind(UIMessages.CollectionShareDialog_Instruction_ShareGroup, new Integer(groupCt));
			} else
				text = "";

			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
			instructionLabel.setText(text );
		} else if (isShared == false && isPublic == true) {
			// Public and not shared
			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
			instructionLabel.setText(com.ibm.documents.connector.ui.UIMessages.CollectionPropertyDialog_Public_30);
		} else {
			// Public and shared with n people and/or groups
			if (hasUser && hasGroup) {
				text = NLS.bind(UIMessages.CollectionShareDialog_Public_SharedPeopleGroup, new Integer(userCt), new Integer(groupCt));

			} else if (hasUser)
				text = NLS.bind(UIMessages.CollectionShareDialog_Public_Shared, new Integer(userCt));
			else if (hasGroup) {
				text = NLS.bind(UIMessages.CollectionShareDialog_Public_SharedGroup, new Integer(groupCt));
			} else
				text = "";

			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
			instructionLabel.setText(text);
		}
		return text;
	}

	/**
	 * Allows removal only if the collection's permissions include grant access and no selected row
	 * is the creator.
	 */
	private boolean canCurrentUserRemoveShares(Object[] ids){
		//collection can be accessed via shared with me, check if _collection can be unshared
		Vector<String> collectionPermission = (Vector<String>) _collection.getServiceData().getData(CoreMetaModel.COLLECTION_PERMISSION); 
		// Without grant access nothing selected may be removed, whatever the rows are.
		if(!PermissionUtil.hasPermission(collectionPermission, PermissionEnum.GRANT_ACCESS_PERMISSON)){
			return false;
		}
		
		//ensure the creator is not being removed
		for(int i=0; i < ids.length; i++){
			if(ids[i] instanceof ServiceData){
				ServiceData sharedTo = (ServiceData) ids[i];
				
				String userDn = (String)sharedTo.getData(CoreMetaModel.USER_DN);
				// Exact, case-sensitive comparison with the creator DN captured at construction;
				// rows without a USER_DN pass this check.
				if(userDn != null && userDn.equals(this._authorDn)){
					return false;
				}
			}
		}
		return true;
		
	}
}
