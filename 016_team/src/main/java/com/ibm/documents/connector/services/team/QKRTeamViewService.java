/*
 * Serves view, locked-document and draft listings from the remote document service and converts
 * the web-service model objects into ServiceData through QKRServiceDataUtil. Each implemented
 * method rejects a null argument, takes a document service stub from QKRServiceStubManager for the
 * inherited _serverUrl and _userId, and treats a response with no error as success. Error
 * responses and login, service and remote exceptions go to the inherited handlers. execute is the
 * involved path: it turns the view's column formats into ids, labels and option maps written into
 * the caller's filters, then builds each row's custom column values with isAmendable and amend.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbDocumentsResponse;
import com.ibm.content.clb.webservices.ClbDraftsResponse;
import com.ibm.content.clb.webservices.ClbServiceOption;
import com.ibm.content.clb.webservices.ClbViewResponse;
import com.ibm.content.clb.webservices.ClbViewResultsResponse;
import com.ibm.content.clb.webservices.ClbViewsResponse;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbColumn;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbDraft;
import com.ibm.content.clb.xsd.model.ClbOptionType;
import com.ibm.content.clb.xsd.model.ClbPropertyType;
import com.ibm.content.clb.xsd.model.ClbView;
import com.ibm.content.clb.xsd.model.ClbViewFormatColumn;
import com.ibm.content.clb.xsd.model.ClbViewResult;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IViewService;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

public class QKRTeamViewService extends QKRTeamBaseService implements IViewService {

	/**
	 * Logger 
	 */
	private static final Logger LOGGER = Logger.getLogger(QKRTeamViewService.class.toString());
	/**
	 * Property ids matched case-insensitively in execute to find the first title or label column,
	 * whose index is stored on every row.
	 */
	private static String QJ_VIEW_COLUMN_LABEL = "label";
	private static String QJ_VIEW_COLUMN_TITLE = "title";

	/**
	 * Runs the view with permissions, lock owner and references included and returns one
	 * ServiceData per result row, in result order. As a side effect it writes column id and label
	 * vectors into filters when the response has column formats, so filters must be non-null and
	 * accept setData.
	 */
	public ServiceData[] execute(String viewId, ServiceData filters) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "execute");
		if (viewId == null || filters == null) {
			throw new NullPointerException();
		}
		// Raw Vector of ServiceData, filled only on a successful response and turned into the
		// returned array at the end.
		Vector docList = null;
		ClbViewResult[] clbResults= null;
		try {
			ClbViewResultsResponse clbViewResultsResponse = 
				QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).executeView(viewId, 
						new ClbServiceOption []{ClbServiceOption.IncludePermissions,
					ClbServiceOption.ResolveLockOwner,ClbServiceOption.IncludeReferences});

			// Per column index, a Properties map from option value to option label, or null for a
			// column without options; the whole vector stays null when the response has no column
			// formats.
			Vector<Properties> colOptions = null;
			if (clbViewResultsResponse != null &&  clbViewResultsResponse.getError() == null) {
				// Add view columns if they exist
				int qjCustomColIcon = -1;
				if(clbViewResultsResponse.getColumnFormats() != null) {
					ClbViewFormatColumn [] formatColumns = clbViewResultsResponse.getColumnFormats();
					Vector colIds = new Vector(formatColumns.length);
					Vector colLabels = new Vector(formatColumns.length);
					colOptions = new Vector<Properties>(formatColumns.length);
					// setSize fills every slot with null, so set(j, ...) can write by index and
					// get(j) returns null for a column without options.
					colOptions.setSize(formatColumns.length);
					for (int j = 0; j < formatColumns.length; j++){
						if(qjCustomColIcon == -1) {
							String cPropId = formatColumns[j].getPropertyId();
							if(QJ_VIEW_COLUMN_TITLE.equalsIgnoreCase(cPropId) || QJ_VIEW_COLUMN_LABEL.equalsIgnoreCase(cPropId)) {
								qjCustomColIcon = j;
							}
						}
						// colIds, colLabels and colOptions are filled in the same column order, so
						// index j refers to the same column in all three and in each row's result
						// columns.
						colIds.add(formatColumns[j].getColumnId());
						ClbPropertyType clbPropertyType = formatColumns[j].getPropertyType();
						// A non-empty title always wins; otherwise a column with no property type
						// uses its property id, and a typed column uses its type's first label.
						// Example: empty title and property id "creator" with no type give
						// "creator".
						if (clbPropertyType == null){
							// No CLB property type, either has a set title or use propertyId as label
							if (formatColumns[j].getTitle().length() == 0){
								colLabels.add(formatColumns[j].getPropertyId());
							} else {
								colLabels.add(formatColumns[j].getTitle());
							}
						} else {
							if (formatColumns[j].getTitle().length() == 0){
								// Only the first label of the property type is used.
								colLabels.add(clbPropertyType.getLabels()[0].getLabel());
							} else {
								colLabels.add(formatColumns[j].getTitle());
							}
							// Each option value maps to the label of its first entry; a repeated
							// value keeps the last label put. Example: options (1, High) and (2,
							// Low) give {1=High, 2=Low}.
							if (clbPropertyType.getOptions() != null) {
								ClbOptionType[] options = clbPropertyType.getOptions();
								Properties colOption = new Properties();
								for (int k = 0; k < options.length; k++){
									colOption.put(options[k].getValue(), options[k].getLabels()[0].getLabel());
								}
								colOptions.set(j, colOption);
							} 
						}
					}
					// Ids and labels go on the caller's filters object, not on the returned rows;
					// only the per-row values go on each row.
					filters.setData(CoreMetaModel.CUSTOM_COLUMN_ID, colIds);
					filters.setData(CoreMetaModel.CUSTOM_COLUMN_LABEL, colLabels);                	
				} 

				// Add view results
				if(clbViewResultsResponse.getResults() != null) {
					ClbViewResult[] results = clbViewResultsResponse.getResults();
					docList = new Vector(results.length);
					for (int i = 0; i < results.length; i++){
						ClbDocument clbDoc = results[i].getDocument();
						// The row's document is converted first, and its custom column values are
						// then attached to this same ServiceData.
						ServiceData sd = QKRServiceDataUtil.convert2ServiceData(clbDoc, getContext());
						docList.add(sd);
						// Add custom columns if they exist
						ClbViewFormatColumn[] viewColumns = clbViewResultsResponse.getColumnFormats();
						if (viewColumns != null){
							ClbColumn[] clbResCol = results[i].getColumns();
							if (clbResCol != null) {
								// for each view column
								Vector qkrColumns = new Vector(viewColumns.length);
								// Sized to the number of view columns and filled with null, so
								// when a row has fewer result columns the trailing slots stay
								// null. Result columns are matched to format columns by position
								// j.
								qkrColumns.setSize(viewColumns.length);
								for (int j = 0; j < clbResCol.length; j++){
									if (clbResCol[j].getValues() != null){
										// Without an option map the first raw value is used,
										// unless isAmendable says the value must be read from the
										// document instead.
										if (colOptions.get(j) == null){
											// no options for this column
											Object colRow = clbResCol[j].getValues()[0];
											String amendColumn = isAmendable(clbResCol[j].getReferenceId(), viewColumns[j]);
											if (amendColumn != null){
												qkrColumns.set(j, amend(amendColumn, clbDoc));
											} else {
												qkrColumns.set(j, colRow);
											}
										} else {
											// The raw value of an option column is a String option
											// value, shown as that option's label.
											String colRow = (String) clbResCol[j].getValues()[0];
											// An option value missing from the column's map leaves
											// null in that slot.
											qkrColumns.set(j, colOptions.get(j).get(colRow));                               
										}
									} else {
										// A result column with no values becomes an empty string,
										// unlike unfilled trailing slots, which stay null.
										qkrColumns.set(j, "");
									}
								}
								// Every row carries the same icon column index, -1 when no title
								// or label column exists.
								sd.setData(CoreMetaModel.CUSTOM_COLUMN_ICON_FIELD, new Integer(qjCustomColIcon));
								sd.setData(CoreMetaModel.CUSTOM_COLUMN_DATA, qkrColumns);
							}
						}
					}
				} else {
					// A successful response without results yields an empty array.
					docList = new Vector();
				}
			} else {
				// A missing response is reported to handleServiceError as a null error.
				handleServiceError(clbViewResultsResponse != null ? clbViewResultsResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "execute");
		// The typed array keeps the order in which the rows were added.
		return (ServiceData[]) docList.toArray(new ServiceData[docList.size()]);
	}

	/**
	 * Returns the property id of a column whose value is taken from the document, or null.
	 * 
	 * @param refId reference id of the result column
	 * @param column view format column
	 * @return the property id to amend, or null
	 */
	private String isAmendable(String refId, ClbViewFormatColumn column){
		// A column qualifies only when the result column's reference id equals the format column's
		// id and its property id is path, lastModifier or creator. Example: refId "c3", column id
		// "c3", property "creator" returns "creator"; refId "c4" returns null.
		if (refId != null && refId.equals(column.getColumnId())){
			// custom column
			String id = column.getPropertyId();
			if ("path".equals(id)){
				return id;
			} else if ("lastModifier".equals(id)){
				return id;
			} else if ("creator".equals(id)){
				return id;
			}
		}
		return null;
	}

	/**
	 * Returns the value of an amendable column taken from the document.
	 * 
	 * @param amendColumn property id of the column
	 * @param clbDoc document of the result row
	 * @return the column value, or null
	 */
	private String amend(String amendColumn, ClbDocument clbDoc){
		// path reads the document's display location, and the two person columns read the common
		// name of the last modifier or the creator. Any other id returns null, though isAmendable
		// only passes these three.
		if ("path".equals(amendColumn)){
			return clbDoc.getDisplayLocation();
		} else if ("lastModifier".equals(amendColumn)){
			return clbDoc.getLastModifier().getCommonName();
		} else if ("creator".equals(amendColumn)){
			return clbDoc.getCreator().getCommonName();
		}
		return null;
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getPrivateViews(java.lang.String)
	 */
	@Override
	public ServiceData[] getPrivateViews(String ownerId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getPrivateViews");
		if (ownerId == null) {
			throw new NullPointerException();
		}
		ClbView [] clbViewsArray = null;
		try {
			// A success response without views becomes an empty array, so the converter gets an
			// array rather than null on success.
			ClbViewsResponse clbViewsResponse = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).getPrivateViews(ownerId);
			if  (clbViewsResponse != null &&  clbViewsResponse.getError() == null) {
				if(clbViewsResponse.getViews() != null) {
					clbViewsArray = clbViewsResponse.getViews();
				} else {
					clbViewsArray = new ClbView [0];
				}
			} else {
				handleServiceError(clbViewsResponse != null ? clbViewsResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "getPrivateViews");
		return QKRServiceDataUtil.convert2ServiceDataArray(clbViewsArray, getContext());
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getSharedViews(java.lang.String)
	 */
	@Override
	public ServiceData[] getSharedViews(String ownerId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getSharedViews");
		if (ownerId == null) {
			throw new NullPointerException();
		}
		ClbView [] clbViewsArray = null;
		try {
			// Same flow as getPrivateViews, but the stub's getSharedViews is called.
			ClbViewsResponse clbViewsResponse = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).getSharedViews(ownerId);
			if  (clbViewsResponse != null &&  clbViewsResponse.getError() == null) {
				if(clbViewsResponse.getViews() != null) {
					clbViewsArray = clbViewsResponse.getViews();
				} else {
					clbViewsArray = new ClbView [0];
				}
			} else {
				handleServiceError(clbViewsResponse != null ? clbViewsResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "getSharedViews");
		return QKRServiceDataUtil.convert2ServiceDataArray(clbViewsArray, getContext());
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getView(java.lang.String)
	 */
	@Override
	public ServiceData getView(String viewLabel) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getView");
		if (viewLabel == null) {
			throw new NullPointerException();
		}
		ClbView clbView = null;
		try {
			// The label is passed as given; the response's view goes straight to the converter.
			ClbViewResponse clbViewResponse = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).getView(viewLabel);
			if  (clbViewResponse != null &&  clbViewResponse.getError() == null) {
				clbView = clbViewResponse.getView();
			} else {
				handleServiceError(clbViewResponse != null ? clbViewResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "getView");
		return QKRServiceDataUtil.convert2ServiceData(clbView, getContext());
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getLockedDocumentsById(java.lang.String)
	 */
	@Override
	public ServiceData[] getLockedDocumentsById(String userId) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getLockedDocumentsById");
		if (userId == null) {
			throw new NullPointerException();
		}
		ClbDocument [] doc = null;
		try {
			// Locks are queried for the argument userId, which can differ from the session's
			// _userId that selects the stub; the second argument is passed as null.
			ClbDocumentsResponse documentsResponse = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).getLockedDocuments(userId,null);
			if  (documentsResponse != null &&  documentsResponse.getError() == null) {
				if (documentsResponse.getDocuments() != null) {
					doc = documentsResponse.getDocuments();
				} else {
					doc = new ClbDocument[0];
				}
			} else {
				handleServiceError(documentsResponse != null ? documentsResponse.getError() : null);
			}

			// Called inside the try with the document array and the queried user id; its return
			// value, if any, is not used, and the returned data comes from doc alone.
			findDrafts(doc, userId);
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}

		LOGGER.exiting(this.getClass().getName(), "getLockedDocumentsById");
		return QKRServiceDataUtil.convert2ServiceDataArray(doc, getContext());
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getApprovedDrafts(java.lang.String)
	 */
	@Override
	public ServiceData[] getApprovedDrafts(String ownerId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getApprovedDrafts");
		if (ownerId == null) {
			throw new NullPointerException();
		}
		ClbDraft [] clbDraftsArray = null;
		try {
			// The stub method is getApproveDrafts, called with the owner id and a null second
			// argument; an absent draft list becomes an empty array.
			ClbDraftsResponse clbDraftsResponse = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).getApproveDrafts(ownerId,null);
			if  (clbDraftsResponse != null &&  clbDraftsResponse.getError() == null) {
				if (clbDraftsResponse.getDrafts() != null) {
					clbDraftsArray = clbDraftsResponse.getDrafts();
				} else {
					clbDraftsArray = new ClbDraft[0];
				}
			} else {
				handleServiceError(clbDraftsResponse != null ? clbDraftsResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "getApprovedDrafts");
		return QKRServiceDataUtil.convert2ServiceDataArray(clbDraftsArray, getContext());
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getPrivateDrafts(java.lang.String)
	 */
	@Override
	public ServiceData[] getPrivateDrafts(String ownerId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getPrivateDrafts");
		if (ownerId == null) {
			throw new NullPointerException();
		}
		ClbDraft [] clbDraftsArray = null;
		try {
			// Same null-to-empty and error-routing rules as getApprovedDrafts, using the stub's
			// private drafts query.
			ClbDraftsResponse clbDraftsResponse = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).getPrivateDrafts(ownerId,null);
			if  (clbDraftsResponse != null &&  clbDraftsResponse.getError() == null) {
				if (clbDraftsResponse.getDrafts() != null) {
					clbDraftsArray = clbDraftsResponse.getDrafts();
				} else {
					clbDraftsArray = new ClbDraft[0];
				}
			} else {
				handleServiceError(clbDraftsResponse != null ? clbDraftsResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "getPrivateDrafts");
		return QKRServiceDataUtil.convert2ServiceDataArray(clbDraftsArray, getContext());
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getSubmittedDrafts(java.lang.String)
	 */
	@Override
	public ServiceData[] getSubmittedDrafts(String ownerId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getSubmittedDrafts");
		if (ownerId == null) {
			throw new NullPointerException();
		}
		ClbDraft [] clbDraftsArray = null;
		try {
			// Same rules again, using the stub's submitted drafts query with a null second
			// argument.
			ClbDraftsResponse clbDraftsResponse = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,_userId).getSubmittedDrafts(ownerId,null);
			if  (clbDraftsResponse != null &&  clbDraftsResponse.getError() == null) {
				if (clbDraftsResponse.getDrafts() != null) {
					clbDraftsArray = clbDraftsResponse.getDrafts();
				} else {
					clbDraftsArray = new ClbDraft[0];
				}
			} else {
				handleServiceError(clbDraftsResponse != null ? clbDraftsResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "getSubmittedDrafts");
		return QKRServiceDataUtil.convert2ServiceDataArray(clbDraftsArray, getContext());
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getSharesSharedWithMe()
	 */
	@Override
	public ServiceData[] getSharesSharedWithMe() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		throw new java.lang.UnsupportedOperationException();
	}


	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IViewService#getSharesSharedByMe()
	 */
	@Override
	public ServiceData[] getSharesSharedByMe() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		throw new java.lang.UnsupportedOperationException();
	}
}
