/*
 * Signals a content-size or quota limit and maps its nested ErrorTypeEnum value to a matching
 * UIMessages text, while the base message is the raw type string.
 */
package com.ibm.documents.connector.services.exception;

import com.ibm.documents.connector.services.UIMessages;
import com.ibm.documents.connector.util.CollatorDelegate;

/**
 * Translates a service limit error type into a localized message.
 */
public class ServiceLimitException extends Exception {

	private static final long serialVersionUID = -8354672361937049513L;
	private String _localizedMsg;
	
	/**
	 * A null errorType throws NullPointerException at getValue(), and a value matching neither
	 * constant leaves the localized text null. Example: QUOTA_VIOLATION gives the message
	 * "QuotaViolation" and the quota UIMessages text.
	 */
	public ServiceLimitException(ErrorTypeEnum errorType){
		super(errorType.getValue());
		if (new CollatorDelegate().equals(ErrorTypeEnum._CONTENT_MAX_SIZE_EXCEEDED, errorType.getValue())){
			_localizedMsg = UIMessages.ServiceLimitException_Content_Max_Size_Exceeded;
		}
		else if (new CollatorDelegate().equals(ErrorTypeEnum._QUOTA_VIOLATION, errorType.getValue())){
			_localizedMsg = UIMessages.ServiceLimitException_Quota_Violation;
		}		
	}

	@Override
	public String getLocalizedMessage() {
		return _localizedMsg;
	}

	public void setLocalizedMessage(String localizedMsg) {
		this._localizedMsg = localizedMsg;
	}
	
	/**
	 * The same string-value enum pattern as BusinessLogicException.ErrorTypeEnum, with values
	 * equal to its ContentMaxSizeExceeded and QuotaViolation strings.
	 */
	public static class ErrorTypeEnum {
		private String _errorType;
		public static final String _CONTENT_MAX_SIZE_EXCEEDED = "ContentMaxSizeExceeded";
		public static final String _QUOTA_VIOLATION = "QuotaViolation";
		
		private ErrorTypeEnum(String value){
			_errorType = value;
		}
		public String getValue(){
			return _errorType;
		}
		
		public static final ErrorTypeEnum CONTENT_MAX_SIZE_EXCEEDED = new ErrorTypeEnum(_CONTENT_MAX_SIZE_EXCEEDED);
		public static final ErrorTypeEnum QUOTA_VIOLATION = new ErrorTypeEnum(_QUOTA_VIOLATION);
	}
}
