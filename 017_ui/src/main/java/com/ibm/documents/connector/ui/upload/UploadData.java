package com.ibm.documents.connector.ui.upload;

import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;

import java.util.Map;

/**
 * Mutable holder for the options of one upload, filled by setters and read back by getters. No
 * setter validates or copies its argument: maps and arrays are kept by reference, so later changes
 * by the caller show through here.
 */
public class UploadData
{
	/**
	 * Each privacy level is a distinct single bit (1, 2, 4), so OR-ed values such as 1 | 4 = 5
	 * stay distinguishable. Nothing in this class checks that privacyLavel holds one of them.
	 */
	public static final int PRIVACY_LEVEL_PRIVATE = 1;
	public static final int PRIVACY_LEVEL_SHARED = 2;
	public static final int PRIVACY_LEVEL_PUBLIC = 4;

	private String documentPath;	
	private String documentName;
	private String documentDescription;
	private String documentTypeId;
	private String documentTypeTitle;
	private Map properties;
	private Map propertySheetStructure;
	/**
	 * Starts at 0, which matches none of the privacy constants until setPrivacyLavel is called.
	 */
	private int privacyLavel;	
	private String sharedMessage;
	/**
	 * The sharing lists, tags and existDocument stay null until set, so readers must allow for
	 * null as well as an empty array.
	 */
	private ServiceData[] sharedReaderUsers;
	private ServiceData[] sharedEditorUsers;
	private ServiceData[] sharedReaderCommunities;
	private ServiceData[] sharedEditorCommunities;
	private String[] tags;
	private PermissionEnum permission;
	private ServiceData[] existDocument;
	private String parentCollectionId;
	private String communityId;

	/**
	 * All flags start false. error, cancel and terminate are independent fields, and nothing here
	 * stops more than one being true at once.
	 */
	private boolean encrypt;
	private boolean allowExternalShare;
	private boolean checkIn;
	private boolean error;
	private boolean cancel;
	
	private boolean terminate;

	/**
	 * Leaves every field at its default: null references, 0 and false.
	 */
	public UploadData()
	{
	}

	/**
	 * @return the documentDescription
	 */
	public String getDocumentDescription()
	{
		return documentDescription;
	}

	/**
	 * @param documentDescription
	 *            the documentDescription to set
	 */
	public void setDocumentDescription(String documentDescription)
	{
		this.documentDescription = documentDescription;
	}

	/**
	 * @return the documentName
	 */
	public String getDocumentName()
	{
		return documentName;
	}

	/**
	 * @param documentName
	 *            the documentName to set
	 */
	public void setDocumentName(String documentName)
	{
		this.documentName = documentName;
	}

	/**
	 * @return the documentPath
	 */
	public String getDocumentPath()
	{
		return documentPath;
	}

	/**
	 * @param documentPath
	 *            the documentPath to set
	 */
	public void setDocumentPath(String documentPath)
	{
		this.documentPath = documentPath;
	}

	/**
	 * @return the documentTypeId
	 */
	public String getDocumentTypeId()
	{
		return documentTypeId;
	}

	/**
	 * @param documentTypeId
	 *            the documentTypeId to set
	 */
	public void setDocumentTypeId(String documentTypeId)
	{
		this.documentTypeId = documentTypeId;
	}

	/**
	 * @return the properties
	 */
	public Map getProperties()
	{
		return properties;
	}

	/**
	 * @param properties
	 *            the properties to set
	 */
	public void setProperties(Map properties)
	{
		// Stores the given map itself, so entries the caller adds afterwards also appear through
		// getProperties.
		this.properties = properties;
	}

	/**
	 * @return the propertySheetStructure
	 */
	public Map getPropertySheetStructure()
	{
		return propertySheetStructure;
	}

	/**
	 * @param propertySheetStructure
	 *            the propertySheetStructure to set
	 */
	public void setPropertySheetStructure(Map propertySheetStructure)
	{
		this.propertySheetStructure = propertySheetStructure;
	}

	/**
	 * @return the checkIn
	 */
	public boolean isCheckIn()
	{
		return checkIn;
	}

	/**
	 * @param checkIn
	 *            the checkIn to set
	 */
	public void setCheckIn(boolean checkIn)
	{
		this.checkIn = checkIn;
	}

	/**
	 * @return the documentTypeTitle
	 */
	public String getDocumentTypeTitle()
	{
		return documentTypeTitle;
	}

	/**
	 * @param documentTypeTitle
	 *            the documentTypeTitle to set
	 */
	public void setDocumentTypeTitle(String documentTypeTitle)
	{
		this.documentTypeTitle = documentTypeTitle;
	}

	/**
	 * @return the terminate
	 */
	public boolean isTerminate()
	{
		return terminate;
	}

	/**
	 * @param terminate
	 *            the terminate to set
	 */
	public void setTerminate(boolean terminate)
	{
		this.terminate = terminate;
	}

	/**
	 * @return the cancel
	 */
	public boolean isCancel()
	{
		return cancel;
	}

	/**
	 * @param cancel
	 *            the cancel to set
	 */
	public void setCancel(boolean cancel)
	{
		this.cancel = cancel;
	}

	/**
	 * @return the error
	 */
	public boolean isError()
	{
		return error;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(boolean error)
	{
		this.error = error;
	}

	/**
	 * @return the permission
	 */
	public PermissionEnum getPermission()
	{
		return permission;
	}

	/**
	 * @param permission
	 *            the permission to set
	 */
	public void setPermission(PermissionEnum permission)
	{
		this.permission = permission;
	}

	/**
	 * @return the privacyLavel
	 */
	public int getPrivacyLavel()
	{
		return privacyLavel;
	}

	/**
	 * @param privacyLavel the privacyLavel to set
	 */
	public void setPrivacyLavel(int privacyLavel)
	{
		// Any int is accepted, including 0 and combinations of the privacy bits.
		this.privacyLavel = privacyLavel;
	}

	/**
	 * @return the sharedMessage
	 */
	public String getSharedMessage()
	{
		return sharedMessage;
	}

	/**
	 * @param sharedMessage
	 *            the sharedMessage to set
	 */
	public void setSharedMessage(String sharedMessage)
	{
		this.sharedMessage = sharedMessage;
	}

	/**
	 * @return the tags
	 */
	public String[] getTags()
	{
		return tags;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(String[] tags)
	{
		this.tags = tags;
	}

	/**
	 * @return the sharedReaderUsers
	 */
	public ServiceData[] getSharedReaderUsers()
	{
		return sharedReaderUsers;
	}

	/**
	 * @param sharedReaderUsers
	 *            the sharedReaderUsers to set
	 */
	public void setSharedReaderUsers(ServiceData[] sharedReaderUsers)
	{
		this.sharedReaderUsers = sharedReaderUsers;
	}

	/**
	 * @return the sharedEditorUsers
	 */
	public ServiceData[] getSharedEditorUsers()
	{
		return sharedEditorUsers;
	}

	/**
	 * @param sharedEditorUsers
	 *            the sharedEditorUsers to set
	 */
	public void setSharedEditorUsers(ServiceData[] sharedEditorUsers)
	{
		this.sharedEditorUsers = sharedEditorUsers;
	}

	/**
	 * @return the sharedReaderCommunities
	 */
	public ServiceData[] getSharedReaderCommunities()
	{
		return sharedReaderCommunities;
	}

	/**
	 * @param sharedReaderCommunities
	 *            the sharedReaderCommunities to set
	 */
	public void setSharedReaderCommunities(ServiceData[] sharedReaderCommunities)
	{
		this.sharedReaderCommunities = sharedReaderCommunities;
	}

	/**
	 * @return the sharedEditorCommunities
	 */
	public ServiceData[] getSharedEditorCommunities()
	{
		return sharedEditorCommunities;
	}

	/**
	 * @param sharedEditorCommunities
	 *            the sharedEditorCommunities to set
	 */
	public void setSharedEditorCommunities(
			ServiceData[] sharedEditorCommunities)
	{
		this.sharedEditorCommunities = sharedEditorCommunities;
	}

	/**
	 * @return the existDocument
	 */
	public ServiceData[] getExistDocument()
	{
		return existDocument;
	}

	/**
	 * @param existDocument
	 *            the existDocument to set
	 */
	public void setExistDocument(ServiceData[] existDocument)
	{
		this.existDocument = existDocument;
	}

	/**
	 * @return the parent collection id
	 */
	public String getParentCollectionId()
	{
		return parentCollectionId;
	}

	/**
	 * @param parentCollectionId
	 *            the parentCollectionId to set
	 */
	public void setParentCollectionId(String parentCollectionId)
	{
		this.parentCollectionId = parentCollectionId;
	}

	/**
	 * @return the encrypt flag
	 */
	public boolean getEncrypt()
	{
		return encrypt;
	}

	/**
	 * @param encrypt
	 *            the encrypt flag to set
	 */
	public void setEncrypt(boolean encrypt)
	{
		this.encrypt = encrypt;
	}

	/**
	 * @return the allow external share flag
	 */
	public boolean getAllowExternalShare()
	{
		return allowExternalShare;
	}

	/**
	 * @param allowExternalShare
	 *            the allow external share flag to set
	 */
	public void setAllowExternalShare(boolean allowExternalShare)
	{
		this.allowExternalShare = allowExternalShare;
	}


	 /**
	 * @return the community id
	 */
	public String getCommunityId()
	{
		return communityId;
	}
	
	 /**
	 * @param communityId
	 *            the community id to set
	 */
	public void setCommunityId(String communityId)
	{
		this.communityId = communityId;
	}
}
