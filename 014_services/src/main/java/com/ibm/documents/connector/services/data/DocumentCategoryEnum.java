package com.ibm.documents.connector.services.data;

/**
 * The category is used to indicate the source of the document content.
 * 
 */
public class DocumentCategoryEnum 
{
	/** Ordinary document (not in the personal store) **/
	public static final DocumentCategoryEnum ORDINARY_DOCUMENT = new DocumentCategoryEnum();
	/** Personal document (from the personal store) **/
	public static final DocumentCategoryEnum PERSONAL_DOCUMENT = new DocumentCategoryEnum();
	/** Composite document **/
	public static final DocumentCategoryEnum COMPOSITE_DOCUMENT = new DocumentCategoryEnum();
	/** Composite document attachment **/
	public static final DocumentCategoryEnum ATTACHMENT_DOCUMENT = new DocumentCategoryEnum();

	/** Assigns a similar name to COMPOSITE_DOCUMENT **/
	public static final DocumentCategoryEnum PAGE_DOCUMENT = COMPOSITE_DOCUMENT;
	/** Assigns a similar name to ATTACHMENT_DOCUMENT **/
	public static final DocumentCategoryEnum PAGE_ATTACHMENT = ATTACHMENT_DOCUMENT;

	/** Private constructor to prevent external instance creation **/
	private DocumentCategoryEnum()
	{
		// Because this constructor is private, only the four instances above can exist.
		// PAGE_DOCUMENT and PAGE_ATTACHMENT are the same objects as their originals, so an
		// identity check cannot tell them apart.
		super();
	}
}
