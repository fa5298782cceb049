/*
 * Lets a caller ask a backend whether it supports a feature, named by Capability values. The four
 * basic capabilities are singletons made by the private constructor, and each keeps a null set.
 * The public constructor builds a combination by flattening other capabilities into one set. A
 * basic capability walks as itself through BasicCapabilityIterator, so both kinds flatten the same
 * way. equals and hashCode treat a one-element combination as the same value as its sole member.
 */
package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public interface IReflectionService extends IService {

	public boolean isCapable(Capability capability)
		throws BusinessLogicException,
		LoginFailedException,
		ServiceInternalException,
		ServerDisconnectedException;

	public static class Capability {
		public static final Capability DOCUMENT_CREATE = new Capability();
		public static final Capability DOCUMENT_COPY = new Capability();
		public static final Capability DOCUMENT_DELETE = new Capability();
		public static final Capability VERSIONING = new Capability();
		
		private Set capabilitySet;
		
		/**
		 * Rejects a null array with NullPointerException and an empty array with
		 * IllegalArgumentException. A null element also throws, because iterator() is called on
		 * it. Nested combinations are flattened and duplicates collapse: {DOCUMENT_CREATE, new
		 * Capability({DOCUMENT_COPY, DOCUMENT_CREATE})} yields the set {DOCUMENT_CREATE,
		 * DOCUMENT_COPY}.
		 */
		public Capability(Capability[] capabilities) {
			if (capabilities == null) {
				throw new NullPointerException();
			}
			if (capabilities.length == 0) {
				throw new IllegalArgumentException("parameter array's length must > 0");
			}
			
			capabilitySet = new HashSet();
			for (int i = 0; i < capabilities.length; i++) {
				for (Iterator iterator = capabilities[i].iterator(); iterator.hasNext(); ) {
					Capability capability = (Capability) iterator.next();
					capabilitySet.add(capability);
				}
			}
		}
		
		public Iterator iterator() {
			return (capabilitySet == null) ?
				new BasicCapabilityIterator(this) : capabilitySet.iterator();
		}

		/**
		 * Basic capabilities hash by identity, and a one-element combination hashes as its element.
		 * Other combinations fold their element hashes with 31, in the set's iteration order.
		 */
		public int hashCode() {
			if (capabilitySet == null) {
				return super.hashCode();
			}
			if (capabilitySet.size() == 1) {
				return capabilitySet.iterator().next().hashCode();
			}

			final int prime = 31;
			int result = 1;
			for (Iterator iterator = capabilitySet.iterator(); iterator.hasNext(); ) {
				result = prime * result + iterator.next().hashCode();
			}
			
			return result;
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			
			if (obj == null) {
				return false;
			}
			
			if (getClass() != obj.getClass()) {
				return false;
			}
			
			Capability other = (Capability) obj;
			if (capabilitySet == null) {
				if (other.capabilitySet == null) {
					if (this == other) {
						return true;
					} else {
						return false;
					}
				} else {
					// A basic capability equals a combination only when that combination holds
					// just this capability, which matches the one-element rule in hashCode. For
					// example, DOCUMENT_COPY equals new Capability({DOCUMENT_COPY}).
					if (other.capabilitySet.size() == 1 && other.capabilitySet.contains(this)) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				if (other.capabilitySet == null) {
					if (capabilitySet.size() == 1 && capabilitySet.contains(other)) {
						return true;
					} else {
						return false;
					}
				} else {
					// Two combinations compare by set contents, so the order of the constructor
					// arguments does not matter.
					return capabilitySet.equals(other.capabilitySet);
				}
			}
		}
		
		private Capability() {}
		
		private static class BasicCapabilityIterator implements Iterator {
			private Capability capability;
			
			BasicCapabilityIterator(Capability capability) {
				this.capability = capability;
			}
			
			public boolean hasNext() {
				return (capability == null) ? false : true;
			}

			/**
			 * Hands out the wrapped capability once and clears the field, so hasNext turns false
			 * after the first next.
			 */
			public Object next() {
				Capability capability = this.capability;
				this.capability = null;
				
				return capability;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		}
	}
}
