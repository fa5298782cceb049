/*
 * Turns notification records into a plain-text report, one block per record with timestamp, title,
 * author id, action label, object id and summary; printNews writes that report to standard output.
 */
package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.services.data.ActionTypeEnum;
import com.ibm.documents.connector.services.data.NotificationMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;

import java.util.Calendar;

public class NewsUtil {

	public static void printNews( ServiceData[] datas ){
		System.out.println( formatNews( datas ) );
	}

	public static String formatNews( ServiceData[] datas )
	{
		StringBuffer buffer = new StringBuffer();

		for ( int i = 0; i < datas.length; i++ )
		{
			String actionType = "";

			// Actions are matched by identity against the enum constants; an unmatched or missing
			// action leaves the label empty.
			if( datas[i].getData( NotificationMetaModel.NOTIFICATION_ACTION ) == ActionTypeEnum.ACTION_COMMENT)
				actionType = "Comment";
			else if( datas[i].getData( NotificationMetaModel.NOTIFICATION_ACTION) == ActionTypeEnum.ACTION_SHARE)
				actionType = "Share";
			else if( datas[i].getData( NotificationMetaModel.NOTIFICATION_ACTION ) == ActionTypeEnum.ACTION_UPLOAD)
				actionType = "Create";
			else if( datas[i].getData( NotificationMetaModel.NOTIFICATION_ACTION ) == ActionTypeEnum.ACTION_EDIT)
				actionType = "Edit";
			else if( datas[i].getData( NotificationMetaModel.NOTIFICATION_ACTION) == ActionTypeEnum.ACTION_OTHER)
				actionType = "Other";

			// The updated value must be a Calendar, or the cast throws.
			buffer.append( "[" + calendarToString( ( Calendar )  datas[i].getData( NotificationMetaModel.NOTIFICATION_UPDATED ) ) + "]" );

			buffer.append( datas[i].getData( NotificationMetaModel.NOTIFICATION_TITLE ) + "\n" );

			buffer.append( "UserID:\t" + datas[i].getData( NotificationMetaModel.NOTIFICATION_AUTHOR_ID  ) + "\n" );
			buffer.append( "Action:\t" + actionType  + "\n" );
			buffer.append( "FileID:\t" + datas[i].getData( NotificationMetaModel.NOTIFICATION_OBJECT_ID   ) + "\n" );
			buffer.append( "Info:\t" + datas[i].getData( NotificationMetaModel.NOTIFICATION_SUMMARY ) );
		}

		return buffer.toString();
	}

	/**
	 * Fields are printed without zero padding, and the month gets one added because Calendar
	 * counts it from zero: month index 2 and minute 7 print as "-3-" and ":7:". Milliseconds
	 * follow the seconds after a space.
	 */
	public static String calendarToString( Calendar updated )
	{
		// Calendar.MONTH is zero-based
		return ( new String( updated.get( Calendar.YEAR )  +
						"-" + ( updated.get( Calendar.MONTH ) + 
						1 ) ) + 
					"-" + updated.get( Calendar.DAY_OF_MONTH ) + " " + 
					updated.get( Calendar.HOUR_OF_DAY ) + ":" + 
					updated.get( Calendar.MINUTE ) + ":" + 
					updated.get( Calendar.SECOND ) + " " + 
					updated.get( Calendar.MILLISECOND ) );   
	}

}
