/*
 * Holds string identifiers, each equal to its own field name. BEGIN and END bracket ten numbered
 * parts and a SENDLINK entry.
 */
package com.ibm.documents.connector.ui;

public class MenuExtensionPoint {
	/**
	 * These fields are not final, so an assignment anywhere changes the value for every reader.
	 */
	public static String MB_ADDITION_BEGIN = "MB_ADDITION_BEGIN";
	public static String MB_ADDITION_PART0 = "MB_ADDITION_PART0";
	public static String MB_ADDITION_PART1 = "MB_ADDITION_PART1";
	public static String MB_ADDITION_PART2 = "MB_ADDITION_PART2";
	public static String MB_ADDITION_PART3 = "MB_ADDITION_PART3";
	public static String MB_ADDITION_PART4 = "MB_ADDITION_PART4";
	public static String MB_ADDITION_PART5 = "MB_ADDITION_PART5";
	public static String MB_ADDITION_PART6 = "MB_ADDITION_PART6";
	public static String MB_ADDITION_PART7 = "MB_ADDITION_PART7";
	public static String MB_ADDITION_PART8 = "MB_ADDITION_PART8";
	public static String MB_ADDITION_PART9 = "MB_ADDITION_PART9";
	public static String MB_ADDITION_SENDLINK = "MB_ADDITION_SENDLINK";
	public static String MB_ADDITION_END = "MB_ADDITION_END";
}
