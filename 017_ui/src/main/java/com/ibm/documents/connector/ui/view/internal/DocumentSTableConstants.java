/*
 * Holds the string keys that identify document STable columns and three show-mode values that are
 * distinct single bits.
 */
package com.ibm.documents.connector.ui.view.internal;

public interface DocumentSTableConstants
{
	public static final String COLUMN_TEXT_STAR         = "Star";
	public static final String COLUMN_TEXT_NAME         = "Name";
	public static final String COLUMN_TEXT_DOWNLOADS    = "Downloads";
	/**
	 * DownloadsIcon and DateSize are separate keys from Downloads, Date and Size, so a column
	 * combining an icon or two values has its own identifier.
	 */
	public static final String COLUMN_TEXT_DOWNLOADS_ICON    = "DownloadsIcon";
	public static final String COLUMN_TEXT_COMMENTS     = "Comments";
	public static final String COLUMN_TEXT_RECOMMENDS   = "Recommends";
	public static final String COLUMN_TEXT_SHARECOUNT   = "Share";
	public static final String COLUMN_TEXT_DATE         = "Date";
	public static final String COLUMN_TEXT_SIZE         = "Size";
	public static final String COLUMN_TEXT_PERSON       = "Person";
	public static final String COLUMN_TEXT_DATESIZE_COMBINE = "DateSize";
	public static final String COLUMN_TEXT_STATUS       = "Status";
	public static final String COLUMN_TEXT_NEWS       = "News";

	/**
	 * The modes are 1, 2 and 4, each a different bit, so a bitwise AND with any one of them tests
	 * that mode without overlapping another.
	 */
	public static final int SHOW_MODE_LESS = 1;
	public static final int SHOW_MODE_MORE = 2;
	public static final int SHOW_MODE_ALL = 4;
}
