/*
 * Pairs a key name with a value class, which defaults to String; both constructors reject null, so
 * equals and hashCode can use both fields without null checks.
 */
package com.ibm.documents.connector.services.data.internal;

public class ServiceDataType {
	private String name;
	private Class metaType;

	public ServiceDataType(String name) {
		if (name == null) {
			throw new NullPointerException();
		}

		this.name = name;
		this.metaType = String.class;
	}

	public ServiceDataType(String name, Class metaType) {
		if (name == null || metaType == null) {
			throw new NullPointerException();
		}

		this.name = name;
		this.metaType = metaType;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals is Object identity, so the same instance returns true at once.
		if (super.equals(obj)) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ServiceDataType)) { // Exclude null
			return false;
		}
		ServiceDataType other = (ServiceDataType) obj;
		if (this.name.equals(other.name) && this.metaType.equals(other.metaType)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Mixing both fields lets keys that share a name but differ in class usually hash apart.
		return 31 * this.name.hashCode() + this.metaType.hashCode();
	}
	
}
