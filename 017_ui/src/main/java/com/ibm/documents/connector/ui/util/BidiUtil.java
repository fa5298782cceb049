/*
 * Wraps strings in Unicode directional embedding or override characters, each closed with PDF. The
 * plain wrappers always wrap. The IfNeed methods call isWindwoDefaultRTL and delegate to the
 * matching plain wrapper only when the JFace default window orientation is right-to-left.
 */
package com.ibm.documents.connector.ui.util;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;

public class BidiUtil {

	/**
	 * These are Unicode bidirectional formatting characters: LRE, RLE, LRO and RLO open an
	 * embedding or override, PDF closes the most recent one, and LRM and RLM are directional
	 * marks.
	 */
	public static char LRE = '\u202A';
	public static char RLE = '\u202B';
	public static char LRO = '\u202D';
	public static char RLO = '\u202E';
	public static char LRM = '\u200E';
	public static char RLM = '\u200F';
	public static char PDF = '\u202C';
    
    public static String wrapLROString(String str) {
    	// A null string is returned unwrapped; otherwise two characters are added, so "ab" becomes
    	// LRO, a, b, PDF.
    	if (str == null) {
    		return str;
    	}
    	return LRO+str+PDF;
    }
    
    public static String wrapRLOString(String str) {
    	if (str == null) {
    		return str;
    	}
    	return RLO+str+PDF;
    }
    
    public static String wrapLREString(String str) {
    	if (str == null) {
    		return str;
    	}
    	return LRE+str+PDF;
    }
    
    public static String wraRLEString(String str) {
    	if (str == null) {
    		return str;
    	}
    	return RLE+str+PDF;
    }
    
    public static String wrapLROStringIfNeed(String str) {
    	if (isWindwoDefaultRTL()) {
    		return wrapLROString(str);
    	}
    	return str;
    }
    
    public static String wrapRLOStringIfNeed(String str) {
    	if (isWindwoDefaultRTL()) {
    		return wrapRLOString(str);
    	}
    	return str;
    }
    
    public static String wrapLREStringIfNeed(String str) {
    	if (isWindwoDefaultRTL()) {
    		return wrapLREString(str);
    	}
    	return str;
    }
    
    public static String wraRLEStringIfNeed(String str) {
    	if (isWindwoDefaultRTL()) {
    		return wraRLEString(str);
    	}
    	return str;
    }
    
    public static boolean isWindwoDefaultRTL() {
    	if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
    		return true;
    	} else {
    		return false;
    	}
    }
}
