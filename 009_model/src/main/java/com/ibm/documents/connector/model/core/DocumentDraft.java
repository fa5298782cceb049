package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.services.data.ApprovalStateEnum;
import com.ibm.documents.connector.services.data.DraftCategoryEnum;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Calendar;
import java.util.logging.Logger;

/**
 * A DocumentDraft represents a document draft managed by servers.
 */
public class DocumentDraft extends ContentBase {
	
	private static final Logger LOGGER = Logger.getLogger(DocumentDraft.class.toString());
	
	/**
	 * The ServiceData encapsulating the draft meta data information.
	 */
	private ServiceData _draft;
	
	public DocumentDraft(Server server, ServiceData draft) {
		super(server);
		LOGGER.entering(this.getClass().getName(), "DocumentDraft");
		if (server == null || draft == null)
			throw new NullPointerException();
		
		_draft = draft;
		// Drafts never have children, so internalLoad() can stay a no-op that reports success.
		_isLeaf = true;
		
		// Runs last, once _draft and the leaf flag are set, so the manager is handed a fully
		// initialised node.
		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "DocumentDraft");
	}
	
	/**
	 * The draft is a leaf, internalLoad() should be no-op.
	 */
	protected synchronized boolean internalLoad() {
		return true;
	}
	
	protected void internalSync(int syncBy) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
		LOGGER.entering(this.getClass().getName(), "internalSync");
		
		// The draft extension is optional. When the adapter yields null, _draft keeps its old
		// data, yet the node is still recached.
		IDocumentDraftExtension draftService = _server.getServiceSession().getDocumentService().getAdapter(IDocumentDraftExtension.class);
		// BY_ID looks the draft up by its UUID, anything else by its path
		if (syncBy == IConcreteNode.BY_ID) {
			if (draftService != null)
				_draft = draftService.getDraftById(getUUID());
		} else {
			if (draftService != null)
				_draft = draftService.getDraftByPath(getPath());
		}
		
		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "internalSync");
	}
	
	/**
	 * value is read with Boolean's String constructor, so only "true" in any case counts as true;
	 * null or any other text is false. The method answers whether the computed permission equals
	 * that expectation. An unknown name or another target behaves as a permission that is false.
	 */
	public boolean testAttribute(Object target, String name, String value) {
		if (this.equals(target)) {
			CollatorDelegate delegate = new CollatorDelegate();
			if (delegate.equals("CHECK_IN_ENABLE", name)) {
				// for check-in
				if (new Boolean(value).booleanValue() == canCheckIn())
					return true;
				else
					return false;
			} else if (delegate.equals("CANCEL_CHECK_OUT_ENABLE", name)) {
				// for cancel check-out
				if (new Boolean(value).booleanValue() == canCancelCheckOut())
					return true;
				else
					return false;
			} else if (delegate.equals("APPROVE_ENABLE", name)) {
				// for approve enable
				if (new Boolean(value).booleanValue() == canApprove())
					return true;
				else
					return false;
			} else if (delegate.equals("REJECT_ENABLE", name)) {
				// for reject enable
				if (new Boolean(value).booleanValue() == canReject())
					return true;
				else
					return false;
			} else
				return !(new Boolean(value)).booleanValue();
		} else
			return !(new Boolean(value)).booleanValue();
	}
	
	/**
	 * To see whether current logged-in user can check-in this draft.
	 * @return true if current can check-in, otherwise false
	 */
	private boolean canCheckIn() {
		// Expects DRAFT_SUBMITTED to hold a Boolean, since it is unboxed below. Only the creator
		// may check in, and only before submission.
		String creatorDN = (String) _draft.getData(DraftMetaModel.DRAFT_CREATOR_USER_DN);
		String userDN = _server.getUserDn();
		if ((Boolean) _draft.getData(DraftMetaModel.DRAFT_SUBMITTED))
			// Once it has been submitted, there is no way to check-in again
			return false;
		if (new CollatorDelegate(true).equals(userDN, creatorDN))
			return true;
		return false;
	}
	
	/**
	 * To see whether current logged-in user can cancel the check-out of this draft.
	 * @return true if the logged-in user can cancel check-out, otherwise false
	 */
	private boolean canCancelCheckOut() {
		String creatorDN = (String) _draft.getData(DraftMetaModel.DRAFT_CREATOR_USER_DN);
		String userDN = _server.getUserDn();
		// Unlike check-in, cancelling is open to the creator whether or not the draft has been
		// submitted.
		if (new CollatorDelegate(true).equals(userDN, creatorDN))
			return true;
		return false;
	}
	
	/**
	 * To see whether current logged-in user can approve this draft.
	 * @return true if the logged-in user can approve, otherwise false 
	 */
	private boolean canApprove() {
		String userDN = _server.getUserDn();
		// Only submitted drafts can be approved. A missing approver or state list becomes empty,
		// so no user matches.
		if ((Boolean) _draft.getData(DraftMetaModel.DRAFT_SUBMITTED)) {
			// no way for reviewing an un-submitted draft
			String[] approvers = (String[]) _draft.getData(DraftMetaModel.DRAFT_APPROVERS);
			if (approvers == null)
				approvers = new String[0];
			ApprovalStateEnum[] states = (ApprovalStateEnum[]) _draft.getData(DraftMetaModel.DRAFT_APPROVAL_STATES);
			if (states == null)
				states = new ApprovalStateEnum[0];
			if (validateCurrentApprover(userDN, approvers, states))
				return true;
		}
		return false;
	}
	
	/**
	 * To see whether current logged-in user can reject this draft.
	 * @return true if the logged-in user can reject, otherwise false 
	 */
	private boolean canReject() {
		// Rejecting is allowed exactly when approving is.
		return canApprove();
	}

	/**
	 * Util method to dynamically decide whether the given user account is the next approver
	 * for this draft
	 * @param approver : the user account to validate
	 * @param approvers : approver-list of the required draft
	 * @param approvalStates : approval states corresponding to the approver-list
	 * @return true if the user account is eligible to approve, otherwise false
	 */
	private boolean validateCurrentApprover(String approver, String[] approvers, ApprovalStateEnum[] approvalStates) {
		// approvers and approvalStates are parallel arrays: entry i's state belongs to approver i.
		// Any matching entry still PENDING qualifies, and other entries are not consulted.
		// Example: approvers {A, B}, states {APPROVED, PENDING} gives true for B and false for A.
		if (approver == null || approvers == null || approvalStates == null)
			throw new NullPointerException();
		if (approvers.length != approvalStates.length)
			throw new IllegalArgumentException();
		
		for (int i = 0; i < approvers.length; i ++) {
			if (new CollatorDelegate(true).equals(approvers[i], approver)) {
				if (ApprovalStateEnum.APPROVAL_STATE_PENDING.equals(approvalStates[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @see ContentBase#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {
		if (DocumentDraft.class.equals(adapter))
			return this;
		return super.getAdapter(adapter);
	}
	
	public ServiceData getServiceData() {
		return _draft;
	}
	
	public String getPath() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_PATH);
	}
	
	public String getUUID() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_ID);
	}
	
	public String getDescription() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_DESCRIPTION);
	}
	
	public String getTitle() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_TITLE);
	}
	
	public String getLabel() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_LABEL);
	}
	
	public String getLocation() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_LOCATION);
	}
	
	public Calendar getCreated() {
		return (Calendar) _draft.getData(DraftMetaModel.DRAFT_CREATED);
	}
	
	public String getCreatorDN() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_CREATOR_USER_DN);
	}
	
	public String getCreatorName() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_CREATOR_USER_NAME);
	}
	
	public Calendar getLastModified() {
		return (Calendar) _draft.getData(DraftMetaModel.DRAFT_MODIFIED);
	}
	
	public String getLastModifierDN() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_MODIFIER_USER_DN);
	}
	
	public String getLastModifierName() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_MODIFIER_USER_NAME);
	}
	
	public String getOwnerDN() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_OWNER_DN);
	}
	
	public String getOwnerName() {
		return (String) _draft.getData(DraftMetaModel.DRAFT_OWNER_NAME);
	}
	
	public DraftCategoryEnum getCategory() {
		return (DraftCategoryEnum) _draft.getData(DraftMetaModel.DRAFT_CATEGORY);
	}
	
	/**
	 * Swaps server and data directly, without a service lookup or a recache.
	 */
	protected void internalSync(Server server, ServiceData data) {
		_server = server;
		_draft = data;
	}
	
	/**
	 * Ignores the 2nd argument and delegates to the other internalSync method
	 */
	protected void internalSync(int syncBy, boolean sync) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
		this.internalSync(syncBy);
	}
}
