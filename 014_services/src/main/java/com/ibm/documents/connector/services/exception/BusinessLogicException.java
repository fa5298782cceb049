/*
 * Turns a service error, given as a ServiceError or an ErrorTypeEnum value, into a numeric error
 * code, a fixed English message and a localized UIMessages text. The ServiceError and
 * ErrorTypeEnum constructors go through resolveError and resolveErrorTypeFromClbErrorType down to
 * resolveErrorTypeFromString. That method matches the type string against each ErrorTypeEnum
 * constant and fills the three fields, and anything unmatched or null becomes General Information.
 * Two other constructors skip this lookup and take the code and texts directly. The getters then
 * return whatever construction stored.
 */
package com.ibm.documents.connector.services.exception;

import com.ibm.documents.connector.services.UIMessages;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.core.runtime.Assert;

/**
 * Captures a ServiceError and translates it into an error code and messages.
 */
public class BusinessLogicException extends Exception {
	private static final long serialVersionUID = 4666802782428664265L;

	/**
	 * Mutable pair of server message and error type. resolveError reads both only once, during the
	 * exception's constructor, so changing them later does not affect an exception that has
	 * already been built.
	 */
	public static class ServiceError {
		private String _message;
		private ErrorTypeEnum _errorType;
		
		/**
		 * Either argument may be null; a null type sends resolveError to the General Information
		 * fallback and drops the message.
		 */
		public ServiceError(String message, ErrorTypeEnum type){
			_message = message;
			_errorType = type;
		}
		
		public String getMessage() {
			return _message;
		}
		public void setMessage(String message) {
			this._message = message;
		}
		public ErrorTypeEnum getType() {
			return _errorType;
		}
		public void setType(ErrorTypeEnum errorType) {
			this._errorType = errorType;
		}
		
	}

	/**
	 * Hand-written type-safe enum whose private constructor limits instances to the constants
	 * below. Resolution compares getValue() strings rather than identity. The underscore strings
	 * are the raw values, so CollectionAccessDenied carries "FileAddToCollectionNotAllowed" and
	 * CommunityUploadDenied carries "UploadToCollectionNotAllowed"; any code comparing strings
	 * must use those values, not the field names.
	 */
	public static class ErrorTypeEnum {
		private String _errorType;
		public static final String _AccessDenied 			= "AccessDenied";
		public static final String _ItemNotFound 			= "ItemNotFound";
		public static final String _ItemExists 				= "ItemExists";
		public static final String _DocumentNotLocked 		= "DocumentNotLocked";
		public static final String _DocumentAlreadyLocked 	= "DocumentAlreadyLocked";
		public static final String _DraftExists 			= "DraftExists";
		public static final String _DraftSubmitted 			= "DraftSubmitted";
		public static final String _UnsupportedVersion 		= "UnsupportedVersion";
		public static final String _UnsupportedOperation 	= "UnsupportedOperation";
		public static final String _OnlyDocumentsCanBeLocked= "OnlyDocumentsCanBeLocked";
		public static final String _ExtensionChangeNotAllowed="ExtensionChangeNotAllowed";
		public static final String _VersionLabelNotFound 	= "VersionLabelNotFound";
		public static final String _ConstraintViolation 	= "ConstraintViolation";
		public static final String _FixedFolder 			= "FixedFolder";
		public static final String _InvalidTypeForOperation = "InvalidTypeForOperation";
		public static final String _InvalidPath 			= "InvalidPath";
		public static final String _InvalidPathSegmentLength= "InvalidPathSegmentLength";
		/**
		 * resolveErrorTypeFromString has no branch for this value, so it resolves to the General
		 * Information defaults.
		 */
		public static final String _InvalidArgument 		= "InvalidArgument";
		public static final String _ContentMaxSizeExceeded 	= "ContentMaxSizeExceeded";
		public static final String _QuotaViolation 			= "QuotaViolation";
		public static final String _GeneralInformation 		= "GeneralInformation";
		public static final String _FileNotLocked 			= "FileNotLocked";
		public static final String _FileAlreadyLocked 		= "FileAlreadyLocked";
		public static final String _CollectionAccessDenied  = "FileAddToCollectionNotAllowed";
		public static final String _CommunityUploadDenied 	= "UploadToCollectionNotAllowed";
		public static final String _PrivateFilesNotAllowedInPublicCollection = "PrivateFilesNotAllowedInPublicCollection";
		
		private ErrorTypeEnum(String value){
			_errorType = value;
		}
		public String getValue(){
			return _errorType;
		}
		
		/**
		 * These initializers can read the string fields above safely because those are
		 * compile-time constant literals, whose values exist before any static initializer runs.
		 */
		public static final ErrorTypeEnum AccessDenied 				= new ErrorTypeEnum(_AccessDenied);
		public static final ErrorTypeEnum ItemNotFound 				= new ErrorTypeEnum(_ItemNotFound);
		public static final ErrorTypeEnum ItemExists 				= new ErrorTypeEnum(_ItemExists);
		public static final ErrorTypeEnum DocumentNotLocked 		= new ErrorTypeEnum(_DocumentNotLocked);
		public static final ErrorTypeEnum DocumentAlreadyLocked 	= new ErrorTypeEnum(_DocumentAlreadyLocked);
		public static final ErrorTypeEnum DraftExists 				= new ErrorTypeEnum(_DraftExists);
		public static final ErrorTypeEnum DraftSubmitted 			= new ErrorTypeEnum(_DraftSubmitted);
		public static final ErrorTypeEnum UnsupportedVersion 		= new ErrorTypeEnum(_UnsupportedVersion);
		public static final ErrorTypeEnum UnsupportedOperation 		= new ErrorTypeEnum(_UnsupportedOperation);
		public static final ErrorTypeEnum OnlyDocumentsCanBeLocked 	= new ErrorTypeEnum(_OnlyDocumentsCanBeLocked);
		public static final ErrorTypeEnum ExtensionChangeNotAllowed	= new ErrorTypeEnum(_ExtensionChangeNotAllowed);
		public static final ErrorTypeEnum VersionLabelNotFound 		= new ErrorTypeEnum(_VersionLabelNotFound);
		public static final ErrorTypeEnum ConstraintViolation 		= new ErrorTypeEnum(_ConstraintViolation);
		public static final ErrorTypeEnum FixedFolder 				= new ErrorTypeEnum(_FixedFolder);
		public static final ErrorTypeEnum InvalidTypeForOperation 	= new ErrorTypeEnum(_InvalidTypeForOperation);
		public static final ErrorTypeEnum InvalidPath 				= new ErrorTypeEnum(_InvalidPath);
		public static final ErrorTypeEnum InvalidPathSegmentLength 	= new ErrorTypeEnum(_InvalidPathSegmentLength);
		public static final ErrorTypeEnum InvalidArgument 			= new ErrorTypeEnum(_InvalidArgument);
		public static final ErrorTypeEnum ContentMaxSizeExceeded 	= new ErrorTypeEnum(_ContentMaxSizeExceeded);
		public static final ErrorTypeEnum QuotaViolation 			= new ErrorTypeEnum(_QuotaViolation);
		public static final ErrorTypeEnum GeneralInformation 		= new ErrorTypeEnum(_GeneralInformation);
		public static final ErrorTypeEnum FileNotLocked 			= new ErrorTypeEnum(_FileNotLocked);
		public static final ErrorTypeEnum FileAlreadyLocked 		= new ErrorTypeEnum(_FileAlreadyLocked);
		public static final ErrorTypeEnum CollectionAccessDenied 	= new ErrorTypeEnum(_CollectionAccessDenied);
		public static final ErrorTypeEnum CommunityUploadDenied		= new ErrorTypeEnum(_CommunityUploadDenied);
		public static final ErrorTypeEnum PrivateFilesNotAllowedInPublicCollection = new ErrorTypeEnum(_PrivateFilesNotAllowedInPublicCollection);
	}

	/**
	 * Codes returned by getErrorCode: item, lock, draft, version and path errors use 100 to 120,
	 * the two size limits use 600 and 601, and the collection and community denials use 700, 800
	 * and 900. Each code is paired with an English text below and a UIMessages entry inside
	 * resolveErrorTypeFromString.
	 */
	public static final int AccessDenied			= 100;
	public static final int CollectionAccessDenied  = 700;
	public static final int	CommunityUploadDenied	= 800;
	public static final int	PrivateFilesNotAllowedInPublicCollection = 900;
	public static final int ItemNotFound			= 101;
	public static final int ItemExists				= 102;
	public static final int DocumentNotLocked		= 103;
	public static final int DocumentAlreadyLocked	= 104;
	public static final int DraftExists				= 105;
	public static final int DraftSubmitted			= 106;
	public static final int UnsupportedVersion		= 107;
	public static final int UnsupportedOperation	= 108;
	/**
	 * Paired with ErrorTypeEnum.OnlyDocumentsCanBeLocked, whose name is spelled differently.
	 */
	public static final int OnlyDocumentCanBeLocked	= 109;
	public static final int ExtensionChangeNotAllowed=110;
	public static final int VersionLabelNotFound	= 111;
	public static final int ConstraintViolation		= 112;
	public static final int FixedFolder				= 113;
	public static final int InvalidTypeForOperation	= 114;
	public static final int InvalidPath				= 115;
	public static final int InvalidPathSegmentLength= 116;
	public static final int GeneralInformation		= 117;
	public static final int ContentMaxSizeExceeded	= 600;
	public static final int QuotaViolation			= 601;
	public static final int FileNotLocked			= 119;
	public static final int FileAlreadyLocked		= 120;
	/**
	 * English texts that getMessage returns after a lookup. They differ from the ErrorTypeEnum
	 * strings: they contain spaces, and Collection_Access_Denied reads "Folder Access Denied".
	 */
	public final static String Access_Denied 		= "Access Denied";
	public final static String Collection_Access_Denied = "Folder Access Denied";
	public final static String Community_Upload_Denied = "Upload To Community Denied";
	public final static String Private_Files_Not_Allowed_In_Public_Collection = "Private Files Not Allowed In Public Collection";
	public final static String Item_Not_Found		= "Item Not Found";
	public final static String Item_Exists			= "Item Exists";
	public final static String Document_Not_Locked	= "Document Not Locked";
	public final static String Document_Already_Locked = "Document Already Locked";
	public final static String Draft_Exists			= "Draft Exists";
	public final static String Draft_Submitted		= "Draft Submitted";
	public final static String Unsupported_Version	= "Unsupported Version";
	public final static String Unsupported_Operation= "Unsupported Operation";
	public final static String Only_Document_Can_Be_Locked = "Only Document Can Be Locked";
	public final static String Extension_Change_Not_Allowed = "Extension Change Not Allowed";
	public final static String Version_Label_Not_Found= "Version Label Not Found";
	public final static String Constraint_Violation = "Constraint Violation";
	public final static String Fixed_Folder			= "Fixed Folder";
	public final static String Invalid_Type_For_Operation = "Invalid Type For Operation";
	public final static String Invalid_Path			= "Invalid Path";
	public final static String Invalid_Path_Segment_Length = "Invalid Path Segment Length";
	public final static String Content_Max_Size_Exceeded = "Content Max Size Exceeded";
	public final static String Quota_Violation		= "Quota Violation";
	public final static String General_Information  = "General Information";
	public final static String File_Not_Locked		= "File Not Locked";
	public final static String File_Already_Locked	= "File Already Locked";
	
	/**
	 * When non-null, _errorMessage overrides the Throwable message in getMessage.
	 * getLocalizedMessage returns _localizedMessage as it is, with no fallback.
	 */
	private int _errorCode;
	/**
	 * Payload attached by the caller; it plays no part in resolution and only setErrorData writes
	 * it.
	 */
	private Object _errorData;
	private String _errorMessage;
	private String _localizedMessage;
	/**
	 * Raw server text. It is set on the ServiceError path when the type is non-null and by the
	 * two-argument ErrorTypeEnum constructor; otherwise it stays null.
	 */
	private String _detailsMessageFromServer;

	
	/**
	 * Rejects null with NullPointerException before resolveError, so the Assert there does not
	 * fire on this path. super() gets no message, so getMessage depends on _errorMessage, which
	 * every branch of the resolution sets.
	 */
	public BusinessLogicException(ServiceError error){
		if(error == null)
			throw new NullPointerException();
		
		resolveError(error);
	}
	/**
	 * Runs the string lookup directly on the type; the details message stays null.
	 */
	public BusinessLogicException(ErrorTypeEnum type){
		if(type == null)
			throw new NullPointerException();

		resolveErrorTypeFromClbErrorType(type);	
	}
	
	/**
	 * this(type) runs the full lookup first. The server text is then stored only as the details
	 * message and changes neither the code nor either message.
	 */
	public BusinessLogicException(ErrorTypeEnum type, String detailsMessageFromServer){
		this(type);
		this._detailsMessageFromServer = detailsMessageFromServer;
	}

	/**
	 * Bypasses the lookup: the caller's code is kept as given, and both messages become the raw
	 * enum string. For example, (601, QuotaViolation) gives the message "QuotaViolation" rather
	 * than "Quota Violation" and no UIMessages text. A null errorType throws NullPointerException
	 * at getValue().
	 */
	public BusinessLogicException(int code, ErrorTypeEnum errorType) {
		_errorCode = code;
		_errorMessage = errorType.getValue();
		_localizedMessage = errorType.getValue();
	}

	/**
	 * Leaves _errorMessage null, so getMessage falls back to msg. The code and localized text are
	 * stored as passed, with no check that they agree.
	 */
	public BusinessLogicException(String msg, int code, String localized) {
		super(msg);
		_errorCode = code;
		_localizedMessage = localized;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public Object getErrorData() {
		return _errorData;
	}

	public void setErrorData(Object data) {
		_errorData = data;
	}

	/**
	 * Returns the resolved English text when one was set. When _errorMessage is null, as after the
	 * (String, int, String) constructor, it returns the message given to super.
	 */
	@Override
	public String getMessage() {
		if (_errorMessage == null) {
			return super.getMessage();
		}
		else {
			return _errorMessage;
		}
	}

	/**
	 * Returns the stored text even when it is null. Unlike the Throwable default, it does not fall
	 * back to getMessage.
	 */
	@Override
	public String getLocalizedMessage() {
		return _localizedMessage;
	}

	/**
	 * Null unless the exception was built from a ServiceError with a non-null type, or through the
	 * two-argument ErrorTypeEnum constructor.
	 */
	public String getDetailsMessage() {
		return _detailsMessageFromServer;
	}
	
	/**
	 * Splits on the error type. General Information keeps the server's own message as both the
	 * localized and the details text, so the user sees the server wording. Other types go through
	 * the table lookup and keep the server text only as details. A null type gets the generic
	 * defaults and no details.
	 */
	private void resolveError(ServiceError error){
		// Eclipse Assert.isNotNull throws AssertionFailedException on null; the public constructor
		// has already thrown NullPointerException before this point.
		Assert.isNotNull(error);	
		
		if (error.getType() != null) {
			// This check must come before the general lookup. resolveErrorTypeFromString also
			// matches GeneralInformation, but it would replace the server message with the generic
			// UIMessages text.
			if (new CollatorDelegate().equals(error.getType().getValue(), ErrorTypeEnum.GeneralInformation.getValue())) {
				_errorCode = GeneralInformation;
				_errorMessage = General_Information;
				_localizedMessage = error.getMessage();
				_detailsMessageFromServer = error.getMessage();
			} else {
				resolveErrorTypeFromClbErrorType(error.getType());	
				_detailsMessageFromServer = error.getMessage();
			}
		}
		else {
			// No type at all gives code 117 with the generic UIMessages text, and the ServiceError
			// message is dropped.
			_errorCode = GeneralInformation;
			_errorMessage = General_Information;
			_localizedMessage = UIMessages.BusinessLogicException_General_Information;
		}
	}

	/**
	 * Guards against a null value before the string lookup, which asserts non-null; a null value
	 * takes the same General Information defaults as an unknown one.
	 */
	private void resolveErrorTypeFromClbErrorType(ErrorTypeEnum errorType){
		Assert.isNotNull(errorType);
		if (errorType.getValue() != null) {
			resolveErrorTypeFromString(errorType.getValue());
		}
		else {
			_errorCode = GeneralInformation;
			_errorMessage = General_Information;
			_localizedMessage = UIMessages.BusinessLogicException_General_Information;
		}
	}
	
	/**
	 * Linear chain of CollatorDelegate comparisons against each constant's value, building a new
	 * delegate for each test. The first match sets the code, English text and UIMessages text
	 * together, so a new type needs a branch here plus its int and string constants. Example:
	 * "QuotaViolation" fails every earlier test and then sets 601, "Quota Violation" and the quota
	 * UIMessages text.
	 */
	private void resolveErrorTypeFromString(String errorType){
		Assert.isNotNull(errorType);
		if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.AccessDenied.getValue())) {
			_errorCode = AccessDenied;
			_errorMessage = Access_Denied;
			_localizedMessage = UIMessages.BusinessLogicException_Access_Denied;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.ItemNotFound.getValue())){
			_errorCode = ItemNotFound;
			_errorMessage = Item_Not_Found;
			_localizedMessage = UIMessages.BusinessLogicException_Item_Not_Found;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.ItemExists.getValue())){
			_errorCode = ItemExists;
			_errorMessage = Item_Exists;
			_localizedMessage = UIMessages.BusinessLogicException_Item_Exists;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.DocumentNotLocked.getValue())){
			_errorCode = DocumentNotLocked;
			_errorMessage = Document_Not_Locked;
			_localizedMessage = UIMessages.BusinessLogicException_Document_Not_Locked;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.DocumentAlreadyLocked.getValue())){
			_errorCode = DocumentAlreadyLocked;
			_errorMessage = Document_Already_Locked;
			_localizedMessage = UIMessages.BusinessLogicException_Document_Already_Locked;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.DraftExists.getValue())){
			_errorCode = DraftExists;
			_errorMessage = Draft_Exists;
			_localizedMessage = UIMessages.BusinessLogicException_Draft_Exists;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.DraftSubmitted.getValue())){
			_errorCode = DraftSubmitted;
			_errorMessage = Draft_Submitted;
			_localizedMessage = UIMessages.BusinessLogicException_Draft_Submitted;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.UnsupportedVersion.getValue())){
			_errorCode = UnsupportedVersion;
			_errorMessage = Unsupported_Version;
			_localizedMessage = UIMessages.BusinessLogicException_Unsupported_Version;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.UnsupportedOperation.getValue())){
			_errorCode = UnsupportedOperation;
			_errorMessage = Unsupported_Operation;
			_localizedMessage = UIMessages.BusinessLogicException_Unsupported_Operation;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.OnlyDocumentsCanBeLocked.getValue())){
			_errorCode = OnlyDocumentCanBeLocked;
			_errorMessage = Only_Document_Can_Be_Locked;
			_localizedMessage = UIMessages.BusinessLogicException_Only_Document_Can_Be_Locked;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.ExtensionChangeNotAllowed.getValue())){
			_errorCode = ExtensionChangeNotAllowed;
			_errorMessage = Extension_Change_Not_Allowed;
			_localizedMessage = UIMessages.BusinessLogicException_Extension_Change_Not_Allowed;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.VersionLabelNotFound.getValue())){
			_errorCode = VersionLabelNotFound;
			_errorMessage = Version_Label_Not_Found;
			_localizedMessage = UIMessages.BusinessLogicException_Version_Label_Not_Found;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.ConstraintViolation.getValue())){
			_errorCode = ConstraintViolation;
			_errorMessage = Constraint_Violation;
			_localizedMessage = UIMessages.BusinessLogicException_Constraint_Violation;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.FixedFolder.getValue())){
			_errorCode = FixedFolder;
			_errorMessage = Fixed_Folder;
			_localizedMessage = UIMessages.BusinessLogicException_Fixed_Folder;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.InvalidTypeForOperation.getValue())){
			_errorCode = InvalidTypeForOperation;
			_errorMessage = Invalid_Type_For_Operation;
			_localizedMessage = UIMessages.BusinessLogicException_Invalid_Type_For_Operation;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.InvalidPath.getValue())){
			_errorCode = InvalidPath;
			_errorMessage = Invalid_Path;
			_localizedMessage = UIMessages.BusinessLogicException_Invalid_Path;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.InvalidPathSegmentLength.getValue())){
			_errorCode = InvalidPathSegmentLength;
			_errorMessage = Invalid_Path_Segment_Length;
			_localizedMessage = UIMessages.BusinessLogicException_Invalid_Path_Segment_Length;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.ContentMaxSizeExceeded.getValue())){
			_errorCode = ContentMaxSizeExceeded;
			_errorMessage = Content_Max_Size_Exceeded;
			_localizedMessage = UIMessages.BusinessLogicException_Content_Max_Size_Exceeded;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.QuotaViolation.getValue())){
			_errorCode = QuotaViolation;
			_errorMessage = Quota_Violation;
			_localizedMessage = UIMessages.BusinessLogicException_Quota_Violation;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.GeneralInformation.getValue())){
			_errorCode = GeneralInformation;
			_errorMessage = General_Information;
			_localizedMessage = UIMessages.BusinessLogicException_General_Information;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.FileNotLocked.getValue())){
			_errorCode = FileNotLocked;
			_errorMessage = File_Not_Locked;
			_localizedMessage = UIMessages.BusinessLogicException_File_Not_Locked;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.FileAlreadyLocked.getValue())){
			_errorCode = FileAlreadyLocked;
			_errorMessage = File_Already_Locked;
			_localizedMessage = UIMessages.BusinessLogicException_File_Already_Locked;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.CollectionAccessDenied.getValue())){
			_errorCode = CollectionAccessDenied;
			_errorMessage = Collection_Access_Denied;
			_localizedMessage = UIMessages.BusinessLogicException_Collection_Access_Denied;			
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.CommunityUploadDenied.getValue())){
			_errorCode = CommunityUploadDenied;
			_errorMessage = Community_Upload_Denied;
			_localizedMessage = UIMessages.BusinessLogicException_Community_Upload_Denied;
		}
		else if (new CollatorDelegate().equals(errorType, ErrorTypeEnum.PrivateFilesNotAllowedInPublicCollection.getValue())){
			_errorCode = PrivateFilesNotAllowedInPublicCollection;
			_errorMessage = Private_Files_Not_Allowed_In_Public_Collection;
			_localizedMessage = UIMessages.BusinessLogicException_Private_Files_Not_Allowed_In_Public_Collection;
		}
		else{
			_errorCode = GeneralInformation;
			_errorMessage = General_Information;
			_localizedMessage = UIMessages.BusinessLogicException_General_Information;			
		}				
	}
}
