/*
 * Declares the fixed set of keys that describe a component, each a ServiceDataType made from a
 * dotted name that begins with "component." and, for some keys, a value class. The keys cover
 * identity and text, who created, modified and owns the component, several timestamps, two flags,
 * a category, and the folders and documents it holds. The class holds only these constants and has
 * no methods or state of its own.
 */
package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.Calendar;
import java.util.Vector;

/**
 * Components meta model.
 *
 */
public class ComponentMetaModel {

	/**
	 * Keys built with just a name, such as this one, pass no value class.
	 */
	public static final ServiceDataType COMPONENT_ID = new ServiceDataType ("component.id");
	public static final ServiceDataType COMPONENT_PATH = new ServiceDataType ("component.path");
	public static final ServiceDataType COMPONENT_LABEL = new ServiceDataType ("component.label");
	public static final ServiceDataType COMPONENT_TITLE = new ServiceDataType ("component.title");
	public static final ServiceDataType COMPONENT_LOCATION = new ServiceDataType ("component.location");
	public static final ServiceDataType COMPONENT_DESCRIPTION = new ServiceDataType ("component.description");
	/**
	 * This key and the created, modified, published and updated keys pass Calendar as their value
	 * class.
	 */
	public static final ServiceDataType COMPONENT_SYSTEM_CREATED = new ServiceDataType ("component.system.created", Calendar.class);
	/**
	 * The creator, modifier and owner each get three keys with the same suffixes: dn, name and
	 * email.
	 */
	public static final ServiceDataType COMPONENT_CREATOR_USER_DN = new ServiceDataType ("component.creator.user.dn");
	public static final ServiceDataType COMPONENT_CREATOR_USER_NAME = new ServiceDataType ("component.creator.user.name");
	public static final ServiceDataType COMPONENT_CREATOR_USER_EMAIL = new ServiceDataType ("component.creator.user.email");
	public static final ServiceDataType COMPONENT_CREATED = new ServiceDataType ("component.created", Calendar.class);
	public static final ServiceDataType COMPONENT_MODIFIER_USER_DN = new ServiceDataType ("component.modifier.user.dn");
	public static final ServiceDataType COMPONENT_MODIFIER_USER_NAME = new ServiceDataType ("component.modifier.user.name");
	public static final ServiceDataType COMPONENT_MODIFIER_USER_EMAIL = new ServiceDataType ("component.modifier.user.email");
	public static final ServiceDataType COMPONENT_MODIFIED = new ServiceDataType ("component.modified", Calendar.class);
	public static final ServiceDataType COMPONENT_OWNER_DN = new ServiceDataType ("component.owner.dn");
	public static final ServiceDataType COMPONENT_OWNER_NAME = new ServiceDataType ("component.owner.name");
	public static final ServiceDataType COMPONENT_OWNER_EMAIL = new ServiceDataType ("component.owner.email");

	public static final ServiceDataType COMPONENT_PUBLISHED = new ServiceDataType ("component.published", Calendar.class);
	public static final ServiceDataType COMPONENT_UPDATED = new ServiceDataType ("component.updated", Calendar.class);
	public static final ServiceDataType COMPONENT_ALTERNATE_LINK = new ServiceDataType ("component.alternate.link");
	/**
	 * The shared-externally and visibility keys are the two typed Boolean.
	 */
	public static final ServiceDataType COMPONENT_SHARED_EXTERNALLY = new ServiceDataType ("component.shared.externally", Boolean.class);
	public static final ServiceDataType COMPONENT_VISIBILITY = new ServiceDataType ("component.visibility", Boolean.class);
	/**
	 * Its value class has a private constructor, so a value can only be one of its four constants,
	 * such as DOCUMENT_MANAGER or COMMUNITY_FILES.
	 */
	public static final ServiceDataType COMPONENT_CATEGORY = new ServiceDataType ("component.category", ComponentCategoryEnum.class);
	/**
	 * Typed as a raw Vector, so the key does not fix the element type of the folder or document
	 * list.
	 */
	public static final ServiceDataType COMPONENT_FOLDERS = new ServiceDataType ("component.folders", Vector.class);
	public static final ServiceDataType COMPONENT_DOCUMENTS = new ServiceDataType ("component.documents", Vector.class);
}
