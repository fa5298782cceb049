package com.ibm.documents.connector.services.util;

import com.ibm.documents.connector.services.UIMessages;
import com.ibm.icu.text.NumberFormat;

/**
 * This class is used to handle the number format.
 * 
 * 
 */
public class NumberFormatUtil {

	public static final int UPLOAD_BUFFER_SIZE = 16384; // 16K
	public static final int DOWNLOAD_BUFFER_SIZE = 4096; // 4K
	public static final int KB_SIZE = 1024; // 1K = 1024B

	/**
	 * Gets the formated number string as KB/MB.<br>
	 * For example "(1.5 MB, 60%)".
	 * 
	 * @param iProcessedLen
	 * @param iTotalCount
	 * @return the formatted number string.
	 */
	public static String getFormatNumber(long iProcessedLen, final long iTotalCount) {

		if (iProcessedLen < 0) {
			throw new IllegalArgumentException();
		}
		// Processed length is capped at a known total, so the percent never goes over 100%.
		if (iTotalCount >= 0 && iProcessedLen > iTotalCount) {
			iProcessedLen = iTotalCount;
		}

		double percent = 0.0;

		// A zero total shows 100%; a negative total means the length is unknown and the percent is
		// left out.
		if (iTotalCount == 0) {
			percent = 1.0;
		} else if (iTotalCount < 0) {
			percent = -1.0;
		} else {
			percent = iProcessedLen * 1.0 / iTotalCount;
		}
		// if percent = 100%, sometime it still downloading
		if (Double.compare(percent, 0.99) > 0 && Double.compare(percent, 1.0) < 0) {
			percent = 0.99;
		}

		StringBuffer buf = new StringBuffer();
		buf.append("(");

		NumberFormat nf = NumberFormat.getNumberInstance();

		// 2048 bytes show as "2 KB" and 1572864 bytes as "1.5 MB".
		if (iProcessedLen < KB_SIZE) {
			nf.setMaximumFractionDigits(0);
			buf.append(nf.format(iProcessedLen)).append(' ').append(UIMessages.BYTE_UNIT);
		} else if (iProcessedLen < KB_SIZE * KB_SIZE) {
			nf.setMaximumFractionDigits(0);
			buf.append(nf.format(iProcessedLen * 1.0 / KB_SIZE)).append(' ').append(UIMessages.KB_UNIT);
		} else { // 1 MB or more, display as MB

			nf.setMaximumFractionDigits(1);
			buf.append(nf.format(iProcessedLen * 1.0 / (KB_SIZE * KB_SIZE))).append(' ').append(UIMessages.MB_UNIT);
		}

		if (Double.compare(percent, 0.0) < 0) { // Indicates the length is
												// unknown
			buf.append(")");
		} else {
			buf.append(", ");
			buf.append(NumberFormat.getPercentInstance().format(percent));
			buf.append(")");
		}
		return buf.toString();
	}

	/**
	 * Get formatted Number string for size.
	 * 
	 * @param size
	 * @return the formatted size string
	 */
	public static String getFormatNumber(long size) {
		String sizeStr = null;
		NumberFormat nf = null;

		nf = NumberFormat.getInstance();
		// Exactly 1024 bytes shows as "1 KB" and exactly 1048576 as "1 MB"; negative sizes stay in
		// the byte branch.
		if (size < KB_SIZE) {
			nf.setMaximumFractionDigits(0);
			sizeStr = nf.format(size) + ' ' + UIMessages.BYTE_UNIT;
		} else if ((KB_SIZE * KB_SIZE > size && size > KB_SIZE) || size == KB_SIZE) {

			nf.setMaximumFractionDigits(0);
			sizeStr = nf.format(size * 1.0 / KB_SIZE) + ' ' + UIMessages.KB_UNIT;
		} else if (size > (KB_SIZE * KB_SIZE) || size == (KB_SIZE * KB_SIZE)) {
			nf.setMaximumFractionDigits(1);
			sizeStr = nf.format(size * 1.0 / (KB_SIZE * KB_SIZE)) + ' ' + UIMessages.MB_UNIT;
		} else {
			throw new IllegalArgumentException();
		}

		return sizeStr;
	}

}
