/*
 * Wraps an ICU Collator for locale-aware string comparison, optionally with a strength set at
 * construction.
 */
package com.ibm.documents.connector.util;

import com.ibm.icu.text.Collator;

public class CollatorDelegate {
	
	private Collator _collator = Collator.getInstance();

	private boolean _isUserDomain;
	
	public CollatorDelegate() {
		super();
	}
	
	public CollatorDelegate(int strength) {
		this();
		_collator.setStrength(strength);
	}
	
	public CollatorDelegate(boolean isUserDomain) {
		this();
		_isUserDomain = isUserDomain;
	}

	public int compare(String source, String target) {
		if (source == null || target == null) {
			throw new NullPointerException();
		}
		
		// User-domain mode treats slash and comma as the same separator and sets secondary
		// strength, which ignores case but not accents; that strength then stays set on the
		// collator.
		if (_isUserDomain) {
			source = source.replace('/', ',');
			target = target.replace('/', ',');
			_collator.setStrength(Collator.SECONDARY);
		}
		
		return _collator.compare(source, target);
	}
	
	public boolean equals(String source, String target) {
		if (source == null || target == null) {
			return false;
		}

		return compare(source, target) == 0;
	}

}
