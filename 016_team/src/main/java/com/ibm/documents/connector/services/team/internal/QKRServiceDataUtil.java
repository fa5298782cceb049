/*
 * Translates between the connector's generic ServiceData key/value records and the Clb web-service
 * model objects, in both directions, and maps Clb error types onto the connector's error enum.
 * convert2ServiceData picks a branch by the runtime type of one Clb object and copies its getters
 * into keys from the matching meta model. It recurses through convert2ServiceDataArray for child
 * folders, documents, property sheets, authors and similar arrays, and wraps each result array in
 * a Vector. convert2ClbData goes the other way for a smaller set of types, recursing into property
 * sheets and their typed value entries. Unrecognised types raise IllegalStateException in each
 * converter and in the error mapping, and the class keeps no state between calls.
 */
package com.ibm.documents.connector.services.team.internal;

import com.ibm.content.clb.webservices.ClbError;
import com.ibm.content.clb.webservices.ClbErrorType;
import com.ibm.content.clb.webservices.Property;
import com.ibm.content.clb.webservices.ServerInfo;
import com.ibm.content.clb.webservices.UserInfo;
import com.ibm.content.clb.xsd.model.ClbAttachment;
import com.ibm.content.clb.xsd.model.ClbCategoryType;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbDocumentType;
import com.ibm.content.clb.xsd.model.ClbDraft;
import com.ibm.content.clb.xsd.model.ClbDraftApprovalState;
import com.ibm.content.clb.xsd.model.ClbDraftApprovalType;
import com.ibm.content.clb.xsd.model.ClbDynamicBooleanValue;
import com.ibm.content.clb.xsd.model.ClbDynamicDateValue;
import com.ibm.content.clb.xsd.model.ClbDynamicDoubleValue;
import com.ibm.content.clb.xsd.model.ClbDynamicLongValue;
import com.ibm.content.clb.xsd.model.ClbDynamicStringValue;
import com.ibm.content.clb.xsd.model.ClbFolder;
import com.ibm.content.clb.xsd.model.ClbLibrary;
import com.ibm.content.clb.xsd.model.ClbPropertySheet;
import com.ibm.content.clb.xsd.model.ClbPropertySheetType;
import com.ibm.content.clb.xsd.model.ClbVersioning;
import com.ibm.content.clb.xsd.model.ClbView;
import com.ibm.content.xsd.model.Version;
import com.ibm.documents.connector.services.data.ApprovalStateEnum;
import com.ibm.documents.connector.services.data.ApprovalTypeEnum;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftCategoryEnum;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.FolderCategoryEnum;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.data.VersioningEnum;
import com.ibm.documents.connector.services.data.ViewMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException.ErrorTypeEnum;
import com.ibm.documents.connector.services.exception.BusinessLogicException.ServiceError;
import com.ibm.documents.connector.services.util.PermissionUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

/**
 * The model convert utility class for document capabilities.
 */
public class QKRServiceDataUtil {

	/**
	 * Convert <code>ServiceData</code> to the given Clb model class. When no
	 * class is given, the type of the service data is used.
	 */
	public static Object convert2ClbData(ServiceData data, Class clbClazz) {
		// The target class is the explicit argument when one is given, otherwise the type held by
		// the ServiceData. With neither, there is nothing to dispatch on, so a
		// NullPointerException is thrown before any field is read. An explicit class wins even
		// when the data carries a different type, which is how the nested property-sheet and
		// dynamic-value calls below force their element type.
		if (clbClazz != null || data.getType() != null) {
			if (clbClazz == null)
				clbClazz = data.getType();
		} else {
			throw new NullPointerException();
		}

		// Dispatch compares classes for exact equality, not assignability, so a subclass of one of
		// the listed Clb types falls through to the IllegalStateException at the end.
		Object obj = null;
		if (ClbDocument.class.equals(clbClazz)) {
			ClbDocument document = new ClbDocument();

			// Only the identity and text fields, the hidden flag and the property sheets are
			// copied back. Audit, lock, owner and category keys that convert2ServiceData fills are
			// not carried into the Clb document.
			document.setId((String)data.getData(DocumentMetaModel.DOCUMENT_ID));
			document.setPath((String)data.getData(DocumentMetaModel.DOCUMENT_PATH));
			document.setTitle((String)data.getData(DocumentMetaModel.DOCUMENT_TITLE));
			document.setDescription((String)data.getData(DocumentMetaModel.DOCUMENT_DESCRIPTION));
			// Boolean.TRUE.equals treats a missing key or a null value as false, so hidden is set
			// only when the stored value is exactly Boolean.TRUE.
			document.setHidden(Boolean.TRUE.equals(data.getData(DocumentMetaModel.DOCUMENT_HIDDEN)));

			// Property sheets travel as a Vector of ServiceData. When the key is absent, the Clb
			// document's property-sheet field is not set at all, rather than receiving an empty
			// array.
			Vector propsheets = (Vector) data.getData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS);
			if (propsheets != null) {
				// toArray with a typed ServiceData array throws ArrayStoreException if the Vector
				// holds anything other than ServiceData, so every element must be a ServiceData
				// record.
				ServiceData[] sdProperties = (ServiceData[]) propsheets.toArray(new ServiceData[propsheets.size()]);
				if (sdProperties != null) {
					ClbPropertySheet[] properties = new ClbPropertySheet[sdProperties.length];
					for (int i=0; i< sdProperties.length; i++) {
						// Each sheet is converted with the class forced to ClbPropertySheet, so
						// the sheet records need not carry their own type. For example, a Vector
						// of two sheet records yields a ClbPropertySheet array of length two in
						// the same order.
						properties[i] = (ClbPropertySheet) QKRServiceDataUtil.convert2ClbData(sdProperties[i], ClbPropertySheet.class);
					}
					document.setPropertySheets(properties);
				}
			}

			obj = document;

		} else if (ClbDraft.class.equals(clbClazz)) {
			// Drafts get the same four text fields as folders, plus a document type and property
			// sheets; the hidden flag is not copied in this direction.
			ClbDraft draft = new ClbDraft();

			draft.setId((String)data.getData(DraftMetaModel.DRAFT_ID));
			draft.setPath((String)data.getData(DraftMetaModel.DRAFT_PATH));
			draft.setTitle((String)data.getData(DraftMetaModel.DRAFT_TITLE));
			draft.setDescription((String)data.getData(DraftMetaModel.DRAFT_DESCRIPTION));

			// The draft's document type is held as a nested ServiceData, and only its
			// DOCUMENT_TYPE_ID key is read, so other document-type keys such as title or
			// versioning are dropped here.
			ServiceData sddocumenttype = (ServiceData)data.getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE);
			// A ClbDocumentType is always created and attached, even when the nested record is
			// absent; in that case the draft carries a type object whose id stays unset.
			ClbDocumentType documentType = new ClbDocumentType();
			if (sddocumenttype != null) {
				documentType.setId((String)sddocumenttype.getData(CoreMetaModel.DOCUMENT_TYPE_ID));
			}
			draft.setDocumentType(documentType);

			// This reads elements by index and casts each one, so a non-ServiceData element fails
			// with ClassCastException at its own position rather than during a toArray call.
			Vector propsheets = (Vector) data.getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS);
			if (propsheets != null) {
				ClbPropertySheet[] properties = new ClbPropertySheet[propsheets.size()];
				for (int i=0; i< propsheets.size(); i++) {
					properties[i] = (ClbPropertySheet) QKRServiceDataUtil.convert2ClbData(
							(ServiceData) propsheets.get(i), ClbPropertySheet.class);
				}
				// The array length equals the Vector size, so an empty Vector gives the draft an
				// empty property-sheet array instead of leaving the field unset.
				draft.setPropertySheets(properties);
			}

			obj = draft;

		} else if (ClbFolder.class.equals(clbClazz)) {
			// Folders carry only id, path, title and description back to Clb; child folders and
			// documents held under FOLDER_FOLDERS and FOLDER_DOCUMENTS are not rebuilt.
			ClbFolder folder = new ClbFolder();

			folder.setId((String)data.getData(FolderMetaModel.FOLDER_ID));
			folder.setPath((String)data.getData(FolderMetaModel.FOLDER_PATH));
			folder.setTitle((String)data.getData(FolderMetaModel.FOLDER_TITLE));
			folder.setDescription((String)data.getData(FolderMetaModel.FOLDER_DESCRIPTION));

			obj = folder;

		} else if (ClbPropertySheet.class.equals(clbClazz)) {
			// A property sheet keeps its label, title, description and type id, then up to five
			// typed value lists, each converted independently into its own field of the sheet.
			ClbPropertySheet properesh = new ClbPropertySheet();

			properesh.setLabel((String)data.getData(CoreMetaModel.PROPERTY_SHEET_LABEL));
			properesh.setTitle((String)data.getData(CoreMetaModel.PROPERTY_SHEET_TITLE));
			properesh.setDescription((String)data.getData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION));
			properesh.setPropertySheetTypeId((String)data.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID));

			// Each value list is optional. A missing key leaves the matching dynamic array unset,
			// while an empty Vector sets an empty array. The same pattern repeats for dates,
			// longs, doubles and booleans.
			Vector strings = (Vector) data.getData(CoreMetaModel.PROPERTY_SHEET_STRING_VALUES);
			if (strings != null) {
				Object []sdstrings = strings.toArray();
				ClbDynamicStringValue[] clbstrings = new ClbDynamicStringValue[sdstrings.length];
				for (int i=0; i< sdstrings.length; i++) {
					// Elements are cast to ServiceData and converted with the element class
					// forced, so a string entry yields a ClbDynamicStringValue whatever type the
					// record itself reports.
					clbstrings[i] = (ClbDynamicStringValue)convert2ClbData((ServiceData)sdstrings[i], ClbDynamicStringValue.class);
				}
				properesh.setDynamicStrings(clbstrings);
			}

			Vector dates = (Vector) data.getData(CoreMetaModel.PROPERTY_SHEET_DATE_VALUES);
			if (dates != null) {
				Object []sddates = dates.toArray();
				ClbDynamicDateValue[] clbdates = new ClbDynamicDateValue[sddates.length];
				for (int i=0; i< sddates.length; i++) {
					clbdates[i] = (ClbDynamicDateValue)convert2ClbData((ServiceData)sddates[i], ClbDynamicDateValue.class);
				}
				properesh.setDynamicDates(clbdates);
			}

			Vector longs = (Vector) data.getData(CoreMetaModel.PROPERTY_SHEET_LONG_VALUES);
			if (longs != null) {
				Object []sdlongs = longs.toArray();
				ClbDynamicLongValue[] clblongs = new ClbDynamicLongValue[sdlongs.length];
				for (int i=0; i< sdlongs.length; i++) {
					clblongs[i] = (ClbDynamicLongValue)convert2ClbData((ServiceData)sdlongs[i], ClbDynamicLongValue.class);
				}
				properesh.setDynamicLongs(clblongs);
			}

			Vector doubles = (Vector) data.getData(CoreMetaModel.PROPERTY_SHEET_DOUBLE_VALUES);
			if (doubles != null) {
				Object []sddoubles = doubles.toArray();
				ClbDynamicDoubleValue[] clbdoubles = new ClbDynamicDoubleValue[sddoubles.length];
				for (int i=0; i< sddoubles.length; i++) {
					clbdoubles[i] = (ClbDynamicDoubleValue)convert2ClbData((ServiceData)sddoubles[i], ClbDynamicDoubleValue.class);
				}
				properesh.setDynamicDoubles(clbdoubles);
			}

			// Booleans are the last of the five lists. The order of these blocks does not matter,
			// since each writes a separate field of the sheet and none reads another's result.
			Vector booleans = (Vector) data.getData(CoreMetaModel.PROPERTY_SHEET_BOOLEAN_VALUES);
			if (booleans != null) {
				Object []sdbooleans = booleans.toArray();
				ClbDynamicBooleanValue[] clbbooleans = new ClbDynamicBooleanValue[sdbooleans.length];
				for (int i=0; i< sdbooleans.length; i++) {
					clbbooleans[i] = (ClbDynamicBooleanValue)convert2ClbData((ServiceData)sdbooleans[i], ClbDynamicBooleanValue.class);
				}
				properesh.setDynamicBooleans(clbbooleans);
			}

			obj = properesh;

		} else if (ClbDynamicStringValue.class.equals(clbClazz)) {
			// Each dynamic value branch reads a key and a values array. The array is cast to one
			// exact type (String[], Calendar[], long[], double[] or boolean[]), so a record
			// holding, say, a Long[] where long[] is expected fails with ClassCastException.
			ClbDynamicStringValue property = new ClbDynamicStringValue();

			property.setKey((String)data.getData(CoreMetaModel.DYNAMIC_STRING_KEY));
			// A missing values key yields null, which the cast accepts, so the property ends up
			// with a key and null values.
			property.setValues((String[])data.getData(CoreMetaModel.DYNAMIC_STRING_VALUES));

			obj = property;

		} else if (ClbDynamicDateValue.class.equals(clbClazz)) {
			ClbDynamicDateValue property = new ClbDynamicDateValue();

			property.setKey((String)data.getData(CoreMetaModel.DYNAMIC_DATE_KEY));
			property.setValues((Calendar[])data.getData(CoreMetaModel.DYNAMIC_DATE_VALUES));

			obj = property;

		} else if (ClbDynamicLongValue.class.equals(clbClazz)) {
			ClbDynamicLongValue property = new ClbDynamicLongValue();

			property.setKey((String)data.getData(CoreMetaModel.DYNAMIC_LONG_KEY));
			property.setValues((long[])data.getData(CoreMetaModel.DYNAMIC_LONG_VALUES));

			obj = property;

		} else if (ClbDynamicDoubleValue.class.equals(clbClazz)) {
			ClbDynamicDoubleValue property = new ClbDynamicDoubleValue();

			property.setKey((String)data.getData(CoreMetaModel.DYNAMIC_DOUBLE_KEY));
			property.setValues((double[])data.getData(CoreMetaModel.DYNAMIC_DOUBLE_VALUES));

			obj = property;

		} else if (ClbDynamicBooleanValue.class.equals(clbClazz)) {
			ClbDynamicBooleanValue property = new ClbDynamicBooleanValue();

			property.setKey((String)data.getData(CoreMetaModel.DYNAMIC_BOOLEAN_KEY));
			property.setValues((boolean[])data.getData(CoreMetaModel.DYNAMIC_BOOLEAN_VALUES));

			obj = property;

		} else {
			// Reached for any target class outside the nine handled ones, including ClbLibrary,
			// ClbView and ClbDocumentType, which only convert2ServiceData understands.
			throw new IllegalStateException();
		}

		return obj;
	}

	/**
	 * Convert ClbElements to <code>ServiceData</code>
	 */
	public static ServiceData convert2ServiceData(Object clbObj, QKRServiceContext serviceContext) {

		// A null Clb object maps to null rather than throwing. This lets the branches below pass
		// an optional document type, template or draft straight through and store null under its
		// key.
		if (clbObj == null)
			return null;

		// The record is created with the object's runtime class and the object itself, then filled
		// key by key. Branches are tested in order with instanceof, so a class matching two listed
		// types would take the first branch.
		ServiceData serviceData = new ServiceData(clbObj.getClass(), clbObj);

		// User info carries only distinguished name, email and common name. This is also the
		// branch each author takes when a document or draft converts its author array.
		if (clbObj instanceof UserInfo) {
			UserInfo userInfo = (UserInfo) clbObj;

			serviceData.setData(CoreMetaModel.USER_DN, userInfo.getDn());
			serviceData.setData(CoreMetaModel.USER_EMAIL, userInfo.getEmailAddress());
			serviceData.setData(CoreMetaModel.USER_NAME, userInfo.getCommonName());

		} else if (clbObj instanceof ServerInfo) {
			// Server info copies locale, UTC offset and version, then flattens two Property arrays
			// into parallel key and value string arrays.
			ServerInfo serverInfo = (ServerInfo) clbObj;

			serviceData.setData(CoreMetaModel.SERVER_LOCALE, serverInfo.getLocale());
			serviceData.setData(CoreMetaModel.SERVER_UTC_OFFSET, serverInfo.getUtcOffset());
			serviceData.setData(CoreMetaModel.SERVER_VERSION, serverInfo.getVersion());

			Property[] ps = serverInfo.getServerProperties();
			String[] psKeys =null, psValues =null;

			// Keys and values share indexes, so keys[i] pairs with values[i]; for example,
			// properties (a,1) and (b,2) give keys [a,b] and values [1,2]. A null array becomes
			// two empty arrays, so readers of these keys never see null.
			if (ps != null) {
				int length = ps.length;
				psKeys = new String[length];
				psValues = new String[length];
				for (int ii = 0; ii < length; ii++) {
					psKeys[ii] = ps[ii].getKey();
					psValues[ii] = ps[ii].getValue();
				}
			} else {
				psKeys = new String[0];
				psValues = new String[0];
			}
			serviceData.setData(CoreMetaModel.SERVER_PROPERTIES_KEY, psKeys);
			serviceData.setData(CoreMetaModel.SERVER_PROPERTIES_VALUE, psValues);

			// Provider capabilities reuse the ps variable with the same flattening. The
			// server-property arrays are already stored, so reassigning ps does not affect them.
			ps = serverInfo.getProviderCapabilities();
			String[] pKeys = null, pValues = null;
			if (ps != null) {
				int length = ps.length;
				pKeys = new String[length];
				pValues = new String[length];
				for (int ii = 0; ii < ps.length; ii++) {
					pKeys[ii] = ps[ii].getKey();
					pValues[ii] = ps[ii].getValue();
				}
			} else {
				pKeys = new String[0];
				pValues = new String[0];
			}
			serviceData.setData(CoreMetaModel.SERVER_CAPABILITIES_KEY, pKeys);
			serviceData.setData(CoreMetaModel.SERVER_CAPABILITIES_VALUE, pValues);

		} else if (clbObj instanceof ClbLibrary) {
			// Libraries map to component keys. Creator and modifier fields are written only when
			// that user is present, so an absent user leaves its keys unset rather than null.
			ClbLibrary clbComponent = (ClbLibrary) clbObj;

			serviceData.setData(ComponentMetaModel.COMPONENT_ID, clbComponent.getId());
			serviceData.setData(ComponentMetaModel.COMPONENT_PATH, clbComponent.getPath());
			serviceData.setData(ComponentMetaModel.COMPONENT_LABEL, clbComponent.getLabel());
			serviceData.setData(ComponentMetaModel.COMPONENT_TITLE, clbComponent.getTitle());
			serviceData.setData(ComponentMetaModel.COMPONENT_LOCATION, clbComponent.getDisplayLocation());
			serviceData.setData(ComponentMetaModel.COMPONENT_DESCRIPTION, clbComponent.getDescription());
			serviceData.setData(ComponentMetaModel.COMPONENT_SYSTEM_CREATED, clbComponent.getSystemCreated());

			if (clbComponent.getCreator() != null) {
				serviceData.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_DN, clbComponent.getCreator().getDn());
				serviceData.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_NAME, clbComponent.getCreator().getCommonName());
				serviceData.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_EMAIL, clbComponent.getCreator().getEmailAddress());
			}

			// Created and modified dates are stored whatever their value, unlike the user fields
			// around them, which depend on a null check.
			serviceData.setData(ComponentMetaModel.COMPONENT_CREATED, clbComponent.getCreated());

			if (clbComponent.getLastModifier() != null) {
				serviceData.setData(ComponentMetaModel.COMPONENT_MODIFIER_USER_DN, clbComponent
						.getLastModifier().getDn());
				serviceData.setData(ComponentMetaModel.COMPONENT_MODIFIER_USER_NAME,
						clbComponent.getLastModifier().getCommonName());
				serviceData.setData(ComponentMetaModel.COMPONENT_MODIFIER_USER_EMAIL,
						clbComponent.getLastModifier().getEmailAddress());
			}

			serviceData.setData(ComponentMetaModel.COMPONENT_MODIFIED, clbComponent
					.getLastModified());

			// Only the first owner is recorded; any further owners in the array are ignored.
			UserInfo[] users = clbComponent.getOwners();
			if (users != null && users[0] != null) {
				serviceData.setData(ComponentMetaModel.COMPONENT_OWNER_DN, clbComponent.getOwners()[0].getDn());
				serviceData.setData(ComponentMetaModel.COMPONENT_OWNER_EMAIL, clbComponent.getOwners()[0].getEmailAddress());
				serviceData.setData(ComponentMetaModel.COMPONENT_OWNER_NAME, clbComponent.getOwners()[0].getCommonName());
			}

			// A missing category is treated like DocumentManager, and PersonalDocumentManager maps
			// to ENTRY_DOCUMENT. Any other category value aborts the whole conversion with
			// IllegalStateException.
			ClbCategoryType category = clbComponent.getCategory();
			if (ClbCategoryType.DocumentManager.equals(category) || category == null) {
				serviceData.setData(ComponentMetaModel.COMPONENT_CATEGORY,
						ComponentCategoryEnum.DOCUMENT_MANAGER);
			} else if (ClbCategoryType.PersonalDocumentManager.equals(category)) {
				serviceData.setData(ComponentMetaModel.COMPONENT_CATEGORY,
						ComponentCategoryEnum.ENTRY_DOCUMENT);
			} else {
				throw new IllegalStateException();
			}

			// Child folders and documents are converted through convert2ServiceDataArray, which
			// dispatches on the array type, and are stored as Vectors. Each folder in turn
			// converts its own children, so a whole tree is walked in one call.
			ClbFolder[] folders = clbComponent.getFolders();
			if (folders != null) {
				ServiceData[] sdfolders = QKRServiceDataUtil.convert2ServiceDataArray(folders, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdfolders));
				serviceData.setData(ComponentMetaModel.COMPONENT_FOLDERS, tmp);
			}

			ClbDocument[] documents = clbComponent.getDocuments();
			if (documents != null) {
				ServiceData[] sddocuments = QKRServiceDataUtil.convert2ServiceDataArray(documents, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sddocuments));
				serviceData.setData(ComponentMetaModel.COMPONENT_DOCUMENTS, tmp);
			}

		} else if (clbObj instanceof ClbFolder) {
			// Folders fill the same audit, owner and lock fields as documents, but under
			// FolderMetaModel keys.
			ClbFolder clbFolder = (ClbFolder) clbObj;

			serviceData.setData(FolderMetaModel.FOLDER_ID, clbFolder.getId());
			serviceData.setData(FolderMetaModel.FOLDER_PATH, clbFolder.getPath());
			serviceData.setData(FolderMetaModel.FOLDER_LABEL, clbFolder.getLabel());
			serviceData.setData(FolderMetaModel.FOLDER_TITLE, clbFolder.getTitle());
			serviceData.setData(FolderMetaModel.FOLDER_LOCATION, clbFolder.getDisplayLocation());
			serviceData.setData(FolderMetaModel.FOLDER_DESCRIPTION, clbFolder.getDescription());
			serviceData.setData(FolderMetaModel.FOLDER_SYSTEM_CREATED, clbFolder.getSystemCreated());

			if (clbFolder.getCreator() != null) {
				serviceData
						.setData(FolderMetaModel.FOLDER_CREATOR_USER_DN, clbFolder.getCreator().getDn());
				serviceData.setData(FolderMetaModel.FOLDER_CREATOR_USER_NAME, clbFolder.getCreator()
						.getCommonName());
				serviceData.setData(FolderMetaModel.FOLDER_CREATOR_USER_EMAIL, clbFolder.getCreator()
						.getEmailAddress());
			}
			serviceData.setData(FolderMetaModel.FOLDER_CREATED, clbFolder.getCreated());

			if (clbFolder.getLastModifier() != null) {
				serviceData.setData(FolderMetaModel.FOLDER_MODIFIER_USER_DN, clbFolder
						.getLastModifier().getDn());
				serviceData.setData(FolderMetaModel.FOLDER_MODIFIER_USER_NAME, clbFolder
						.getLastModifier().getCommonName());
				serviceData.setData(FolderMetaModel.FOLDER_MODIFIER_USER_EMAIL, clbFolder
						.getLastModifier().getEmailAddress());
			}

			serviceData.setData(FolderMetaModel.FOLDER_MODIFIED, clbFolder.getLastModified());

			UserInfo[] users = clbFolder.getOwners();
			if (users != null && users[0] != null) {
				serviceData.setData(FolderMetaModel.FOLDER_OWNER_DN, users[0].getDn());
				serviceData.setData(FolderMetaModel.FOLDER_OWNER_EMAIL, users[0].getEmailAddress());
				serviceData.setData(FolderMetaModel.FOLDER_OWNER_NAME, users[0].getCommonName());
			}

			// The category is set only when a first category exists and is non-null: the literal
			// room gives ROOM_FOLDER and any other string gives FOLDER. With no categories,
			// FOLDER_CATEGORY stays unset.
			if (clbFolder.getCategories() != null && clbFolder.getCategories().length > 0
					&& clbFolder.getCategories()[0] != null) {
				if ("room".equals(clbFolder.getCategories()[0]))
					serviceData.setData(FolderMetaModel.FOLDER_CATEGORY,
							FolderCategoryEnum.ROOM_FOLDER);
				else
					serviceData.setData(FolderMetaModel.FOLDER_CATEGORY, FolderCategoryEnum.FOLDER);
			}

			serviceData.setData(FolderMetaModel.FOLDER_LOCKED, clbFolder.isLocked());

			// Lock-owner DN, name and email are written only when a lock owner is reported;
			// otherwise those keys are left unset.
			UserInfo lockOwner = clbFolder.getLockOwner();
			if (lockOwner != null) {
				serviceData.setData(FolderMetaModel.FOLDER_LOCK_OWNER_USER_DN, lockOwner.getDn());
				serviceData.setData(FolderMetaModel.FOLDER_LOCK_OWNER_USER_NAME, lockOwner.getCommonName());
				serviceData.setData(FolderMetaModel.FOLDER_LOCK_OWNER_USER_EMAIL, lockOwner
						.getEmailAddress());
			}

			// Subfolders recurse through this same branch, so nesting depth in the result matches
			// the Clb tree.
			ClbFolder[] folders = clbFolder.getFolders();
			if (folders != null) {
				ServiceData[] sdfolders = QKRServiceDataUtil.convert2ServiceDataArray(folders, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdfolders));
				serviceData.setData(FolderMetaModel.FOLDER_FOLDERS, tmp);
			}

			ClbDocument[] documents = clbFolder.getDocuments();
			if (documents != null) {
				ServiceData[] sddocuments = QKRServiceDataUtil.convert2ServiceDataArray(documents, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sddocuments));
				serviceData.setData(FolderMetaModel.FOLDER_DOCUMENTS, tmp);
			}

		} else if (clbObj instanceof ClbDocument) {
			// Documents produce the richest record: text and audit fields, category, nested
			// document type, property sheets, lock state, authors, the first draft, language,
			// permission and MIME type.
			ClbDocument clbDocument = (ClbDocument) clbObj;

			serviceData.setData(DocumentMetaModel.DOCUMENT_ID, clbDocument.getId());
			serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, clbDocument.getPath());
			serviceData.setData(DocumentMetaModel.DOCUMENT_LABEL, clbDocument.getLabel());
			serviceData.setData(DocumentMetaModel.DOCUMENT_TITLE, clbDocument.getTitle());
			serviceData.setData(DocumentMetaModel.DOCUMENT_LOCATION, clbDocument.getDisplayLocation());
			serviceData.setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, clbDocument.getDescription());
			// Hidden is boxed as a Boolean, which is the form the reverse conversion tests with
			// Boolean.TRUE.equals.
			serviceData.setData(DocumentMetaModel.DOCUMENT_HIDDEN, new Boolean(clbDocument.isHidden()));
			serviceData.setData(DocumentMetaModel.DOCUMENT_SYSTEM_CREATED, clbDocument.getSystemCreated());

			if (clbDocument.getCreator() != null) {
				serviceData.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_DN, clbDocument
						.getCreator().getDn());
				serviceData.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_NAME, clbDocument
						.getCreator().getCommonName());
				serviceData.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_EMAIL, clbDocument
						.getCreator().getEmailAddress());
			}
			serviceData.setData(DocumentMetaModel.DOCUMENT_CREATED, clbDocument.getCreated());

			if (clbDocument.getLastModifier() != null) {
				serviceData.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_DN, clbDocument
						.getLastModifier().getDn());
				serviceData.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_NAME, clbDocument
						.getLastModifier().getCommonName());
				serviceData.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_EMAIL, clbDocument
						.getLastModifier().getEmailAddress());
			}
			serviceData.setData(DocumentMetaModel.DOCUMENT_MODIFIED, clbDocument.getLastModified());

			UserInfo[] users = clbDocument.getOwners();
			if (users != null && users[0] != null) {
				serviceData.setData(DocumentMetaModel.DOCUMENT_OWNER_DN, users[0].getDn());
				serviceData.setData(DocumentMetaModel.DOCUMENT_OWNER_NAME, users[0].getCommonName());
				serviceData.setData(DocumentMetaModel.DOCUMENT_OWNER_EMAIL, users[0].getEmailAddress());
			}

			// Category is always set for documents, with ORDINARY_DOCUMENT as the default.
			// COMPOSITE_DOCUMENT is chosen only when the first category is page and the service
			// context reports version 8.0.6. For example, category page under any other version
			// still yields ORDINARY_DOCUMENT.
			if (clbDocument.getCategories() != null && clbDocument.getCategories().length > 0) {
				if ("page".equals(clbDocument.getCategories()[0])) {
					if ("8.0.6".equals(serviceContext.getServiceVersion())) {
						serviceData.setData(DocumentMetaModel.DOCUMENT_CATEGORY,
								DocumentCategoryEnum.COMPOSITE_DOCUMENT);
					} else {
						serviceData.setData(DocumentMetaModel.DOCUMENT_CATEGORY,
								DocumentCategoryEnum.ORDINARY_DOCUMENT);
					}
				} else {
					serviceData.setData(DocumentMetaModel.DOCUMENT_CATEGORY,
							DocumentCategoryEnum.ORDINARY_DOCUMENT);
				}
			} else {
				serviceData.setData(DocumentMetaModel.DOCUMENT_CATEGORY,
						DocumentCategoryEnum.ORDINARY_DOCUMENT);
			}

			// The document type is converted recursively, and a null type stores null because
			// convert2ServiceData returns null for null input. The type's template is itself a
			// ClbDocument, so conversion can descend into it.
			ClbDocumentType clbDocumentType = clbDocument.getDocumentType();
			serviceData.setData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE, convert2ServiceData(clbDocumentType, serviceContext));

			// Property sheets are written here and read back by convert2ClbData from the same
			// DOCUMENT_PROPERTY_SHEETS Vector of ServiceData, so both methods depend on this key's
			// shape.
			ClbPropertySheet[] clbPropertySheets = clbDocument.getPropertySheets();
			if (clbPropertySheets != null) {
				ServiceData[] sdPropertySheets = QKRServiceDataUtil.convert2ServiceDataArray(clbPropertySheets, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdPropertySheets));
				serviceData.setData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS, tmp);
			}

			// A missing length is stored as 0, so readers of DOCUMENT_DATA_LENGTH always get a
			// Long.
			Long dataLength = clbDocument.getDataLength();
			if (dataLength == null)
				dataLength = new Long(0L);
			serviceData.setData(DocumentMetaModel.DOCUMENT_DATA_LENGTH, dataLength);

			serviceData.setData(DocumentMetaModel.DOCUMENT_DATA_MODIFIED, clbDocument.getDataLastModified());

			serviceData.setData(DocumentMetaModel.DOCUMENT_LOCKED, clbDocument.isLocked());

			UserInfo lockOwner = clbDocument.getLockOwner();
			if (lockOwner != null) {
				serviceData.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN, lockOwner.getDn());
				serviceData.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME, lockOwner.getCommonName());
				serviceData.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_EMAIL, lockOwner.getEmailAddress());
			}

			// Authors are UserInfo objects, so convert2ServiceDataArray routes them through the
			// user-info branch, and each entry holds only DN, email and name.
			UserInfo[] authors = clbDocument.getAuthors();
			if (authors != null) {
				ServiceData[] sdauthors = QKRServiceDataUtil.convert2ServiceDataArray(authors, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdauthors));
				serviceData.setData(DocumentMetaModel.DOCUMENT_AUTHORS, tmp);
			}

			// Only the first draft is converted and stored as a nested record; an empty or null
			// drafts array leaves DOCUMENT_DRAFT unset.
			if (clbDocument.getDrafts() != null && clbDocument.getDrafts().length > 0) {
				ClbDraft draft = clbDocument.getDrafts()[0];
				serviceData.setData(DocumentMetaModel.DOCUMENT_DRAFT, convert2ServiceData(draft, serviceContext));
			}

			serviceData.setData(DocumentMetaModel.DOCUMENT_LANGUAGE, clbDocument.getLanguage());

			// Permissions pass through PermissionUtil, so the record holds whatever
			// convert2PermissionEnum returns rather than the raw Clb permissions value.
			serviceData.setData(DocumentMetaModel.DOCUMENT_PERMISSION, PermissionUtil
					.convert2PermissionEnum(clbDocument.getPermissions()));

			serviceData.setData(DocumentMetaModel.DOCUMENT_DATA_MIME_TYPE, clbDocument.getDataMimeType());

			// Visibility and share rank are fixed constants here, true and 0, not read from the
			// Clb document.
			serviceData.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, new Boolean(true));

			serviceData.setData(DocumentMetaModel.DOCUMENT_SHARE_RANK, new Integer(0));

		} else if (clbObj instanceof ClbDraft) {
			// Drafts mirror the document branch under DraftMetaModel keys, adding the submitted
			// flag, approvers and per-position approval states.
			ClbDraft clbDraft = (ClbDraft) clbObj;

			serviceData.setData(DraftMetaModel.DRAFT_ID, clbDraft.getId());
			serviceData.setData(DraftMetaModel.DRAFT_PATH, clbDraft.getPath());
			serviceData.setData(DraftMetaModel.DRAFT_LABEL, clbDraft.getLabel());
			serviceData.setData(DraftMetaModel.DRAFT_TITLE, clbDraft.getTitle());
			serviceData.setData(DraftMetaModel.DRAFT_LOCATION, clbDraft.getDisplayLocation());
			serviceData.setData(DraftMetaModel.DRAFT_DESCRIPTION, clbDraft.getDescription());

			serviceData.setData(DraftMetaModel.DRAFT_HIDDEN, new Boolean(clbDraft.isHidden()));
			serviceData.setData(DraftMetaModel.DRAFT_SYSTEM_CREATED, clbDraft.getSystemCreated());

			if (clbDraft.getCreator() != null) {
				serviceData.setData(DraftMetaModel.DRAFT_CREATOR_USER_DN, clbDraft
						.getCreator().getDn());
				serviceData.setData(DraftMetaModel.DRAFT_CREATOR_USER_NAME, clbDraft
						.getCreator().getCommonName());
				serviceData.setData(DraftMetaModel.DRAFT_CREATOR_USER_EMAIL, clbDraft
						.getCreator().getEmailAddress());
			}
			serviceData.setData(DraftMetaModel.DRAFT_CREATED, clbDraft.getCreated());


			if (clbDraft.getLastModifier() != null) {
				serviceData.setData(DraftMetaModel.DRAFT_MODIFIER_USER_DN, clbDraft.getLastModifier().getDn());
				serviceData.setData(DraftMetaModel.DRAFT_MODIFIER_USER_NAME, clbDraft.getLastModifier().getCommonName());
				serviceData.setData(DraftMetaModel.DRAFT_MODIFIER_USER_EMAIL, clbDraft.getLastModifier().getEmailAddress());
			}
			serviceData.setData(DraftMetaModel.DRAFT_MODIFIED, clbDraft.getLastModified());

			UserInfo[] owners = clbDraft.getOwners();
			if (owners != null && owners[0] != null) {
				serviceData.setData(DraftMetaModel.DRAFT_OWNER_DN, owners[0].getDn());
				serviceData.setData(DraftMetaModel.DRAFT_OWNER_NAME, owners[0].getCommonName());
				serviceData.setData(DraftMetaModel.DRAFT_OWNER_EMAIL, owners[0].getEmailAddress());
			}

			// Draft category follows the document rule, with page plus version 8.0.6 giving
			// COMPOSITE_DRAFT. The difference is that with no categories, DRAFT_CATEGORY is left
			// unset instead of defaulting.
			if (clbDraft.getCategories() != null && clbDraft.getCategories().length > 0) {
				if ("page".equals(clbDraft.getCategories()[0])) {
					if ("8.0.6".equals(serviceContext.getServiceVersion())) {
						serviceData.setData(DraftMetaModel.DRAFT_CATEGORY,
								DraftCategoryEnum.COMPOSITE_DRAFT);
					} else {
						serviceData.setData(DraftMetaModel.DRAFT_CATEGORY,
								DraftCategoryEnum.ORDINARY_DRAFT);
					}
				} else {
					serviceData.setData(DraftMetaModel.DRAFT_CATEGORY,
							DraftCategoryEnum.ORDINARY_DRAFT);
				}
			}

			ClbDocumentType clbDocumentType = clbDraft.getDocumentType();
			// The draft's document type converts the same way as a document's; convert2ClbData
			// later reads back only its id from DRAFT_DOCUMENT_TYPE.
			serviceData.setData(DraftMetaModel.DRAFT_DOCUMENT_TYPE, convert2ServiceData(clbDocumentType, serviceContext));

			ClbPropertySheet[] clbPropertySheets = clbDraft.getPropertySheets();
			if (clbPropertySheets != null) {
				ServiceData[] sdPropertySheets = QKRServiceDataUtil.convert2ServiceDataArray(clbPropertySheets, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdPropertySheets));
				serviceData.setData(DraftMetaModel.DRAFT_PROPERTY_SHEETS, tmp);
			}

			// Data length is stored exactly as the draft returns it, with no zero default applied,
			// so a missing length stays null under this key.
			serviceData.setData(DraftMetaModel.DRAFT_DATA_LENGTH, clbDraft.getDataLength());

			serviceData.setData(DraftMetaModel.DRAFT_DATA_MODIFIED, clbDraft.getDataLastModified());

			serviceData.setData(DraftMetaModel.DRAFT_LOCKED, clbDraft.isLocked());

			UserInfo lockOwner = clbDraft.getLockOwner();
			if (lockOwner != null) {
				serviceData.setData(DraftMetaModel.DRAFT_LOCK_OWNER_USER_DN, lockOwner.getDn());
				serviceData.setData(DraftMetaModel.DRAFT_LOCK_OWNER_USER_NAME, lockOwner.getCommonName());
				serviceData.setData(DraftMetaModel.DRAFT_LOCK_OWNER_USER_EMAIL, lockOwner.getEmailAddress());
			}

			UserInfo[] authors = clbDraft.getAuthors();
			if (authors != null) {
				ServiceData[] sdauthors = QKRServiceDataUtil.convert2ServiceDataArray(authors, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdauthors));
				serviceData.setData(DraftMetaModel.DRAFT_AUTHORS, tmp);
			}

			serviceData.setData(DraftMetaModel.DRAFT_SUBMITTED, clbDraft.isSubmitted());

			// Approvers are stored as returned by getApprovers, not converted into ServiceData
			// records.
			serviceData.setData(DraftMetaModel.DRAFT_APPROVERS, clbDraft.getApprovers());

			// Approval states map one to one by position; for example, [Approved, Rejected]
			// becomes [APPROVAL_STATE_APPROVED, APPROVAL_STATE_REJECTED]. An unrecognised state,
			// including a null entry, throws IllegalStateException, and a null array leaves the
			// key unset.
			ClbDraftApprovalState[] clbStates = clbDraft.getApprovalStates();
			if (clbStates != null) {
				int length = clbStates.length;
				ApprovalStateEnum[] states = new ApprovalStateEnum[length];
				for (int i = 0; i < length; i++) {
					if (ClbDraftApprovalState.Approved.equals(clbStates[i]))
						states[i] = ApprovalStateEnum.APPROVAL_STATE_APPROVED;
					else if (ClbDraftApprovalState.Pending.equals(clbStates[i]))
						states[i] = ApprovalStateEnum.APPROVAL_STATE_PENDING;
					else if (ClbDraftApprovalState.Rejected.equals(clbStates[i]))
						states[i] = ApprovalStateEnum.APPROVAL_STATE_REJECTED;
					else
						throw new IllegalStateException();
				}
				serviceData.setData(DraftMetaModel.DRAFT_APPROVAL_STATES, states);
			}

			serviceData.setData(DraftMetaModel.DRAFT_LANGUAGE, clbDraft.getLanguage());

			serviceData.setData(DraftMetaModel.DRAFT_PERMISSION, PermissionUtil
					.convert2PermissionEnum(clbDraft.getPermissions()));

			serviceData.setData(DraftMetaModel.DRAFT_DATA_MIME_TYPE, clbDraft.getDataMimeType());

		} else if (clbObj instanceof ClbView) {

			// Views carry only identity, text, audit and first-owner fields, with no children,
			// categories or lock data.
			ClbView clbView = (ClbView) clbObj;

			serviceData.setData(ViewMetaModel.VIEW_ID, clbView.getId());
			serviceData.setData(ViewMetaModel.VIEW_PATH, clbView.getPath());
			serviceData.setData(ViewMetaModel.VIEW_LABEL, clbView.getLabel());
			serviceData.setData(ViewMetaModel.VIEW_TITLE, clbView.getTitle());
			serviceData.setData(ViewMetaModel.VIEW_LOCATION, clbView.getDisplayLocation());
			serviceData.setData(ViewMetaModel.VIEW_DESCRIPTION, clbView.getDescription());
			serviceData.setData(ViewMetaModel.VIEW_SYSTEM_CREATED, clbView.getSystemCreated());

			if (clbView.getCreator() != null) {
				serviceData.setData(ViewMetaModel.VIEW_CREATOR_USER_DN, clbView.getCreator().getDn());
				serviceData.setData(ViewMetaModel.VIEW_CREATOR_USER_NAME, clbView.getCreator().getCommonName());
				serviceData.setData(ViewMetaModel.VIEW_CREATOR_USER_EMAIL, clbView.getCreator().getEmailAddress());
			}

			serviceData.setData(ViewMetaModel.VIEW_CREATED, clbView.getCreated());

			if (clbView.getLastModifier() != null) {
				serviceData.setData(ViewMetaModel.VIEW_MODIFIER_USER_DN, clbView.getLastModifier().getDn());
				serviceData.setData(ViewMetaModel.VIEW_MODIFIER_USER_NAME, clbView.getLastModifier().getCommonName());
				serviceData.setData(ViewMetaModel.VIEW_MODIFIER_USER_EMAIL, clbView.getLastModifier().getEmailAddress());
			}

			serviceData.setData(ViewMetaModel.VIEW_MODIFIED, clbView.getLastModified());

			UserInfo[] users = clbView.getOwners();
			if (users != null && users[0] != null) {
				serviceData.setData(ViewMetaModel.VIEW_OWNER_DN, users[0].getDn());
				serviceData.setData(ViewMetaModel.VIEW_OWNER_NAME, users[0].getCommonName());
				serviceData.setData(ViewMetaModel.VIEW_OWNER_EMAIL, users[0].getEmailAddress());
			}
		} else if (clbObj instanceof ClbDocumentType) {
			// Document types copy identity, title, default extension and the page value under
			// DOCUMENT_TYPE_COMPOSITION, then map approval type and versioning.
			ClbDocumentType clbDocumentType = (ClbDocumentType) clbObj;

			serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_ID, clbDocumentType.getId());
			serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_PATH, clbDocumentType.getPath());
			serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_TITLE, clbDocumentType.getTitle());
			serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_DEFAULT_EXTENSION, clbDocumentType.getDefaultExtension());
			serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_COMPOSITION, clbDocumentType.getPage());

			// Approval type is written only for Parallel or Serial, storing both the connector
			// enum and the Clb constant's getValue result. Any other or null type leaves both keys
			// unset.
			ClbDraftApprovalType type = clbDocumentType.getApprovalType();
			if (ClbDraftApprovalType.Parallel.equals(type)) {
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE, ApprovalTypeEnum.APPROVAL_TYPE_PARALLEL);
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE_VALUE, type.getValue());
			} else if (ClbDraftApprovalType.Serial.equals(type)) {
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE, ApprovalTypeEnum.APPROVAL_TYPE_SERIAL);
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE_VALUE, type.getValue());
			}

			// Versioning follows the same pattern with three recognised values. An unrecognised or
			// null versioning leaves both versioning keys unset rather than throwing.
			ClbVersioning versioning = clbDocumentType.getVersioning();
			if (ClbVersioning.EXPLICIT.equals(versioning)) {
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING, VersioningEnum.VERSIONG_EXPLICIT);
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE, versioning.getValue());
			} else if (ClbVersioning.IMPLICIT.equals(versioning)) {
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING, VersioningEnum.VERSIONG_IMPLICIT);
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE, versioning.getValue());
			} else if (ClbVersioning.NONE.equals(versioning)) {
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING, VersioningEnum.VERSIONG_NONE);
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE, versioning.getValue());
			}

			// The template is a full ClbDocument converted through the document branch, including
			// its own document type and property sheets; a null template stores null.
			ClbDocument clbDocument = clbDocumentType.getTemplate();
			serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_TEMPLATE, convert2ServiceData(clbDocument, serviceContext));

			serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_TEMPLATE_EXTENSION, clbDocumentType.getTemplateExtension());

			// Property-sheet types convert through the array helper into a Vector, each entry
			// holding id, title, template XML and the extracted flag.
			ClbPropertySheetType[] clbPropertySheetTypes = clbDocumentType.getPropertySheetTypes();
			if (clbPropertySheetTypes != null) {
				ServiceData[] sdPropertySheetTypes = QKRServiceDataUtil.convert2ServiceDataArray(clbPropertySheetTypes, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdPropertySheetTypes));
				serviceData.setData(CoreMetaModel.DOCUMENT_TYPE_PROPERTY_SHEET_TYPES, tmp);
			}
		} else if (clbObj instanceof ClbPropertySheetType) {
			// The extracted flag goes under PROPERTY_SHEET_EXTRACTED, the same key the
			// property-sheet branch uses for its own flag.
			ClbPropertySheetType clbPropertySheetType = (ClbPropertySheetType) clbObj;

			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID, clbPropertySheetType.getId());
			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_TITLE, clbPropertySheetType.getTitle());
			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE, clbPropertySheetType.getTemplateXml());
			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_EXTRACTED, new Boolean(clbPropertySheetType.isExtracted()));
		} else if (clbObj instanceof ClbPropertySheet) {
			// Property sheets write the key set that convert2ClbData reads, plus the extracted
			// flag. Each typed value array becomes a Vector of records from the dynamic-value
			// branches below, and a null array leaves its key unset.
			ClbPropertySheet clbPropertySheet = (ClbPropertySheet) clbObj;

			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_LABEL, clbPropertySheet.getLabel());
			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_TITLE, clbPropertySheet.getTitle());
			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION, clbPropertySheet.getDescription());
			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID, clbPropertySheet.getPropertySheetTypeId());
			serviceData.setData(CoreMetaModel.PROPERTY_SHEET_EXTRACTED, new Boolean(clbPropertySheet.isExtracted()));

			ClbDynamicStringValue[] clbDynamicStringValues = null;
			clbDynamicStringValues = clbPropertySheet.getDynamicStrings();
			if (clbDynamicStringValues != null) {
				ServiceData[] sdDynamicStringValues = QKRServiceDataUtil.convert2ServiceDataArray(clbDynamicStringValues, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdDynamicStringValues));
				serviceData.setData(CoreMetaModel.PROPERTY_SHEET_STRING_VALUES, tmp);
			}

			ClbDynamicDateValue[] clbDynamicDateValues = null;
			clbDynamicDateValues = clbPropertySheet.getDynamicDates();
			if (clbDynamicDateValues != null) {
				ServiceData[] sdDynamicDateValues = QKRServiceDataUtil.convert2ServiceDataArray(clbDynamicDateValues, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdDynamicDateValues));
				serviceData.setData(CoreMetaModel.PROPERTY_SHEET_DATE_VALUES, tmp);
			}

			ClbDynamicLongValue[] clbDynamicLongValues = null;
			clbDynamicLongValues = clbPropertySheet.getDynamicLongs();
			if (clbDynamicLongValues != null) {
				ServiceData[] sdDynamicLongValues = QKRServiceDataUtil.convert2ServiceDataArray(clbDynamicLongValues, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdDynamicLongValues));
				serviceData.setData(CoreMetaModel.PROPERTY_SHEET_LONG_VALUES, tmp);
			}

			ClbDynamicDoubleValue[] clbDynamicDoubleValues = null;
			clbDynamicDoubleValues = clbPropertySheet.getDynamicDoubles();
			if (clbDynamicDoubleValues != null) {
				ServiceData[] sdDynamicDoubleValues = QKRServiceDataUtil.convert2ServiceDataArray(clbDynamicDoubleValues, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdDynamicDoubleValues));
				serviceData.setData(CoreMetaModel.PROPERTY_SHEET_DOUBLE_VALUES, tmp);
			}

			ClbDynamicBooleanValue[] clbDynamicBooleanValues = null;
			clbDynamicBooleanValues = clbPropertySheet.getDynamicBooleans();
			if (clbDynamicBooleanValues != null) {
				ServiceData[] sdDynamicBooleanValues = QKRServiceDataUtil.convert2ServiceDataArray(clbDynamicBooleanValues, serviceContext);
				Vector tmp = new Vector();
				tmp.addAll(Arrays.asList(sdDynamicBooleanValues));
				serviceData.setData(CoreMetaModel.PROPERTY_SHEET_BOOLEAN_VALUES, tmp);
			}
		} else if (clbObj instanceof Version) {
			// Versions have no separate id here, so the name fills both VERSION_ID and
			// VERSION_NAME. Creator fields are written only when a creator is present.
			Version clbProviderVersion = (Version) clbObj;
			if (clbProviderVersion.getCreator() != null) {
				serviceData.setData(VersionMetaModel.VERSION_CREATOR_USER_DN, clbProviderVersion.getCreator().getDn());
				serviceData.setData(VersionMetaModel.VERSION_CREATOR_USER_NAME, clbProviderVersion.getCreator().getCommonName());
				serviceData.setData(VersionMetaModel.VERSION_CREATOR_USER_EMAIL, clbProviderVersion.getCreator().getEmailAddress());
			}
			serviceData.setData(VersionMetaModel.VERSION_CREATED, clbProviderVersion.getCreated());
			serviceData.setData(VersionMetaModel.VERSION_ID, clbProviderVersion.getName());
			serviceData.setData(VersionMetaModel.VERSION_NAME, clbProviderVersion.getName());
			serviceData.setData(VersionMetaModel.VERSION_LAST_MODIFIED, clbProviderVersion.getLastModified());
			serviceData.setData(VersionMetaModel.VERSION_IS_ACTIVE, new Boolean(clbProviderVersion.isActiveVersion()));
			serviceData.setData(VersionMetaModel.VERSION_COMMENT, clbProviderVersion.getComments());
			serviceData.setData(VersionMetaModel.VERSION_LABELS, clbProviderVersion.getLabels());
		} else if (clbObj instanceof ClbDynamicBooleanValue) {
			// Dynamic values store their key and values array unchanged. convert2ClbData casts
			// these arrays back to exact array types, so the stored array type must match the cast
			// that method uses.
			ClbDynamicBooleanValue clbDynamicBooleanValue = (ClbDynamicBooleanValue) clbObj;

			serviceData.setData(CoreMetaModel.DYNAMIC_BOOLEAN_KEY, clbDynamicBooleanValue.getKey());
			serviceData.setData(CoreMetaModel.DYNAMIC_BOOLEAN_VALUES, clbDynamicBooleanValue.getValues());
		} else if (clbObj instanceof ClbDynamicDateValue) {
			ClbDynamicDateValue clbDynamicDateValue = (ClbDynamicDateValue) clbObj;

			serviceData.setData(CoreMetaModel.DYNAMIC_DATE_KEY, clbDynamicDateValue.getKey());
			serviceData.setData(CoreMetaModel.DYNAMIC_DATE_VALUES, clbDynamicDateValue.getValues());
		} else if (clbObj instanceof ClbDynamicDoubleValue) {
			ClbDynamicDoubleValue clbDynamicDoubleValue = (ClbDynamicDoubleValue) clbObj;

			serviceData.setData(CoreMetaModel.DYNAMIC_DOUBLE_KEY, clbDynamicDoubleValue.getKey());
			serviceData.setData(CoreMetaModel.DYNAMIC_DOUBLE_VALUES, clbDynamicDoubleValue.getValues());
		} else if (clbObj instanceof ClbDynamicLongValue) {
			ClbDynamicLongValue clbDynamicLongValue = (ClbDynamicLongValue) clbObj;

			serviceData.setData(CoreMetaModel.DYNAMIC_LONG_KEY, clbDynamicLongValue.getKey());
			serviceData.setData(CoreMetaModel.DYNAMIC_LONG_VALUES, clbDynamicLongValue.getValues());
		} else if (clbObj instanceof ClbDynamicStringValue) {
			ClbDynamicStringValue clbDynamicStringValue = (ClbDynamicStringValue) clbObj;

			serviceData.setData(CoreMetaModel.DYNAMIC_STRING_KEY, clbDynamicStringValue.getKey());
			serviceData.setData(CoreMetaModel.DYNAMIC_STRING_VALUES, clbDynamicStringValue.getValues());
		} else if (clbObj instanceof ClbAttachment) {
			// Attachments reuse DocumentMetaModel keys. Created comes from the system-created
			// time, and modified and data-modified both come from the data last-modified time.
			// Title and composite document path come from getPageTitle and getPagePath, and the
			// category is always ATTACHMENT_DOCUMENT.
			ClbAttachment attachment = (ClbAttachment) clbObj;

			serviceData.setData(DocumentMetaModel.DOCUMENT_CREATED, attachment.getSystemCreated());
			serviceData.setData(DocumentMetaModel.DOCUMENT_MODIFIED, attachment.getDataLastModified());
			serviceData.setData(DocumentMetaModel.DOCUMENT_DATA_MODIFIED, attachment.getDataLastModified());
			serviceData.setData(DocumentMetaModel.DOCUMENT_DATA_LENGTH, attachment.getDataLength());
			serviceData.setData(DocumentMetaModel.DOCUMENT_DATA_MIME_TYPE, attachment.getDataMimeType());
			serviceData.setData(DocumentMetaModel.DOCUMENT_LOCATION, attachment.getDisplayLocation());
			serviceData.setData(DocumentMetaModel.DOCUMENT_ID, attachment.getId());
			serviceData.setData(DocumentMetaModel.DOCUMENT_LABEL, attachment.getLabel());
			UserInfo lockOwner = attachment.getLockOwner();
			// Unlike the document branch, the lock-owner DN and name are always written here, as
			// null when there is no lock owner; no lock-owner email is recorded.
			serviceData.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN, lockOwner != null ? lockOwner.getDn() : null);
			serviceData.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME, lockOwner != null ? lockOwner.getCommonName() : null);
			serviceData.setData(DocumentMetaModel.DOCUMENT_LOCKED, new Boolean(attachment.isLocked()));
			serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, attachment.getPath());
			// Permissions are stored as returned by the attachment, without the PermissionUtil
			// conversion used for documents and drafts.
			serviceData.setData(DocumentMetaModel.DOCUMENT_PERMISSION, attachment.getPermissions());
			serviceData.setData(DocumentMetaModel.ATTACHMENT_DOCUMENT_URL, attachment.getUrl());
			serviceData.setData(DocumentMetaModel.DOCUMENT_TITLE, attachment.getPageTitle());
			serviceData.setData(DocumentMetaModel.COMPOSITE_DOCUMENT_PATH, attachment.getPagePath());
			serviceData.setData(DocumentMetaModel.DOCUMENT_CATEGORY, DocumentCategoryEnum.ATTACHMENT_DOCUMENT);
		} else {
			// Objects of any other type are rejected rather than returned as a record holding only
			// its class and source object.
			throw new IllegalStateException();
		}

		return serviceData;
	}

	/**
	 * Convert <code>ClbElements</code> array to <code>ServiceData</code>
	 * arrays
	 */
	public static ServiceData[] convert2ServiceDataArray(Object[] clbObjs,
			QKRServiceContext serviceContext) {

		// A null array is rejected outright, which is why the branches above check each child
		// array for null before converting it.
		if (clbObjs == null)
			throw new NullPointerException();

		// The result has one slot per input element, in the same order. A null element becomes a
		// null slot, because convert2ServiceData returns null for it.
		ServiceData[] serviceData = new ServiceData[clbObjs.length];

		// Dispatch is on the array's runtime component type, not on its elements. An Object[]
		// holding ClbFolder instances therefore reaches the IllegalStateException even though each
		// element could convert. Every branch runs the same loop, so supporting a new type means
		// adding its array class to this chain.
		if (clbObjs instanceof ClbLibrary[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbFolder[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDocument[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDraft[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbView[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof Version[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof UserInfo[]) {
			// UserInfo arrays are accepted so that document and draft authors can be converted.
			// ServerInfo has no array branch, so ServerInfo objects can only be converted one at a
			// time.
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbPropertySheetType[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbPropertySheet[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDocumentType[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDynamicBooleanValue[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDynamicDateValue[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDynamicDoubleValue[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDynamicLongValue[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbDynamicStringValue[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else if (clbObjs instanceof ClbAttachment[]) {
			for (int i = 0; i < clbObjs.length; i++) {
				serviceData[i] = convert2ServiceData(clbObjs[i], serviceContext);
			}
			return serviceData;
		} else {
			// An empty array of an unlisted type also throws, because the type test comes before
			// the length matters.
			throw new IllegalStateException();
		}
	}

	/**
	 * Map <code>ClbError</code> to <code>ServiceError</code>
	 */
	public static ServiceError mapError(ClbError error) {

		// The message is passed through unchanged. The type is mapped first, so an unmapped or
		// null type throws IllegalStateException before any ServiceError is built.
		ErrorTypeEnum type = mapErrorType(error.getType());
		return new ServiceError(error.getMessage(), type);
	}

	/**
	 * Map <code>ClbErrorType</code> to <code>ErrorTypeEnum</code> .
	 */
	public static ErrorTypeEnum mapErrorType(ClbErrorType type) {
		ErrorTypeEnum errorType;

		// Each of the 18 Clb error types maps to the ErrorTypeEnum constant of the same name,
		// tested in sequence with equals on the Clb constant. A null type matches nothing and
		// reaches the final throw.
		if (ClbErrorType.AccessDenied.equals(type))
			errorType = ErrorTypeEnum.AccessDenied;
		else if (ClbErrorType.ConstraintViolation.equals(type))
			errorType = ErrorTypeEnum.ConstraintViolation;
		else if (ClbErrorType.DocumentAlreadyLocked.equals(type))
			errorType = ErrorTypeEnum.DocumentAlreadyLocked;
		else if (ClbErrorType.DocumentNotLocked.equals(type))
			errorType = ErrorTypeEnum.DocumentNotLocked;
		else if (ClbErrorType.DraftExists.equals(type))
			errorType = ErrorTypeEnum.DraftExists;
		else if (ClbErrorType.DraftSubmitted.equals(type))
			errorType = ErrorTypeEnum.DraftSubmitted;
		else if (ClbErrorType.ExtensionChangeNotAllowed.equals(type))
			errorType = ErrorTypeEnum.ExtensionChangeNotAllowed;
		else if (ClbErrorType.FixedFolder.equals(type))
			errorType = ErrorTypeEnum.FixedFolder;
		else if (ClbErrorType.GeneralInformation.equals(type))
			errorType = ErrorTypeEnum.GeneralInformation;
		else if (ClbErrorType.InvalidPath.equals(type))
			errorType = ErrorTypeEnum.InvalidPath;
		else if (ClbErrorType.InvalidPathSegmentLength.equals(type))
			errorType = ErrorTypeEnum.InvalidPathSegmentLength;
		else if (ClbErrorType.InvalidTypeForOperation.equals(type))
			errorType = ErrorTypeEnum.InvalidTypeForOperation;
		else if (ClbErrorType.ItemExists.equals(type))
			errorType = ErrorTypeEnum.ItemExists;
		else if (ClbErrorType.ItemNotFound.equals(type))
			errorType = ErrorTypeEnum.ItemNotFound;
		else if (ClbErrorType.OnlyDocumentsCanBeLocked.equals(type))
			errorType = ErrorTypeEnum.OnlyDocumentsCanBeLocked;
		else if (ClbErrorType.UnsupportedOperation.equals(type))
			errorType = ErrorTypeEnum.UnsupportedOperation;
		else if (ClbErrorType.UnsupportedVersion.equals(type))
			errorType = ErrorTypeEnum.UnsupportedVersion;
		else if (ClbErrorType.VersionLabelNotFound.equals(type))
			errorType = ErrorTypeEnum.VersionLabelNotFound;
		else
			throw new IllegalStateException();

		// Only reached when one of the branches has assigned errorType, since the final else
		// throws.
		return errorType;
	}
}
