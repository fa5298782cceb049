/*
 * Models one property shown in the property table, adding to PropertyObject the display flags,
 * data type, style, length limit, default, label and an optional list of choices. Once at least
 * one choice exists, every setValue also appends the value to a selection list, which
 * getSelectedOptionLabels turns back into comma-joined labels through getOptionLabel. Lookups
 * between values, labels and indexes walk the choices in insertion order and return the first
 * match.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;
import java.util.ArrayList;
import java.util.List;

public class PropertyObjectPlus extends PropertyObject{
	
	/**
	 * Holds PropertyObjectOption entries, created on the first addOption; their order fixes the
	 * indexes used by getOptionIndex, getOptionLabels and getOptionValue(int).
	 */
	private List _options; //List of Options
	
	private String _dataType;
	private String _style;
	/**
	 * Stays -1 until setMaxLength is called.
	 */
	private int _maxLength = -1;
	
	private boolean _isReadOnly;
	private boolean _isRequired;
	private boolean _isSearchable;
	private boolean _isHidden;
	private boolean _isMultiple;
	
	private String _defaultValue;
	
	private PropertyObjectLabel _label;
	/**
	 * Selected values, created lazily and null until a value is set while options exist;
	 * duplicates are kept.
	 */
	private List _values; 

	/**
	 * Values set before the first addOption go only to the superclass and never reach the
	 * selection list, so options must be added first; each later call appends, so cleanValueList
	 * is needed to start a new selection.
	 */
	public void setValue(String value) {
		super.setValue(value);
		if(containsOption()) { // only when options exist
			if(_values == null) {
				_values = new ArrayList();
			}
			_values.add(value);
		}
	}

	/**
	 * Returns the live list, or null if nothing was ever recorded.
	 */
	public List getValuesList() {
		return _values;
	}
	
	public void cleanValueList() {
		if(_values != null) {
			_values.clear();
		}
	}
	
	public boolean containsOption() {
		if(_options!=null && _options.size()>0) {
			return true;
		}
		return false;
	}
	
	public String getDefaultValue() {
		return _defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this._defaultValue = defaultValue;
	}

	public boolean isReadOnly() {
		return _isReadOnly;
	}
	
	public void setReadOnly(boolean readonly) {
		_isReadOnly = readonly;
	}

	public boolean isRequired() {
		return _isRequired;
	}

	public void setRequired(boolean required) {
		_isRequired = required;
	}

	public boolean isSearchable() {
		return _isSearchable;
	}
	
	public void setSearchable(boolean searchable) {
		_isSearchable = searchable;
	}

	public boolean isHidden() {
		return _isHidden;
	}

	public void setHidden(boolean hidden) {
		_isHidden = hidden;
	}

	public boolean isMultiple() {
		return _isMultiple;
	}

	public void setMultiple(boolean multiple) {
		_isMultiple = multiple;
	}

	public PropertyObjectLabel getLabel() {
		return _label;
	}

	public void setLabel(PropertyObjectLabel label) {
		this._label = label;
	}
	
	public void addOption(PropertyObjectOption option) {
		if(_options == null) {
			_options = new ArrayList();
		}
		_options.add(option);
	}
	
	/**
	 * Compares value with each option's value through a CollatorDelegate built with
	 * Collator.SECONDARY and returns the first match's label; null when there are no options or no
	 * match.
	 */
	public String getOptionLabel(String value) {
		if(_options!=null && _options.size()>0) {
			for(int ii=0;ii<_options.size();ii++) {
				PropertyObjectOption op = (PropertyObjectOption) _options.get(ii);
				if(op!=null 
						&& new CollatorDelegate(Collator.SECONDARY).equals(value, op.getValue())) {
					return op.getLabel().getLabelValue();
				}
			}
		}else {
			return null;
		}
		return null;
	}
	
	public int getOptionIndex(String value) {
		if(_options!=null && _options.size()>0) {
			for(int ii=0;ii<_options.size();ii++) {
				PropertyObjectOption op = (PropertyObjectOption) _options.get(ii);
				if(op!=null 
						&& new CollatorDelegate(Collator.SECONDARY).equals(value, op.getValue())) {
					return ii;
				}
			}
		}else {
			return -1;
		}
		return -1;
	}
	
	/**
	 * Result is parallel to the option list; a null option leaves a null slot.
	 */
	public String[] getOptionLabels() {
		if(_options!=null && _options.size()>0) {
			String[] ret = new String[_options.size()];
			for(int ii=0;ii<_options.size();ii++) {
				PropertyObjectOption op = (PropertyObjectOption) _options.get(ii);
				if(op!=null) {
					ret[ii] = op.getLabel().getLabelValue(); 
				}
			}
			return ret;
		}else {
			return new String[0];
		}
	}
	
	/**
	 * Example: options b→Beta and a→Alpha with selections [b, x, a] give "Beta,Alpha", because x
	 * has no label and is skipped. Without options the plain value is returned; with options but
	 * no selections, null.
	 */
	public String getSelectedOptionLabels() {
		if(!containsOption()) {
			return getValue();
		}else {
			List selValues = getValuesList();
			if(selValues!=null && selValues.size()>0) {
				StringBuffer ret = new StringBuffer();
				for(int ii=0;ii<selValues.size();ii++) {
					String sel = (String) selValues.get(ii);
					if(sel!=null) {
						String label = getOptionLabel(sel);
						if(label!=null) {
							if(ret.length()>0) {
								ret.append(",");
							}
							ret.append(label);
						}
					}
				}
				return ret.toString();
			}else {
				return null;
			}
		}
	}
	
	/**
	 * Unlike the value lookups, labels are compared with a default-constructed CollatorDelegate.
	 */
	public String getOptionValue(String label) {
		if(label==null) {
			return null;
		}
		if(_options!=null && _options.size()>0) {
			for(int ii=0;ii<_options.size();ii++) {
				PropertyObjectOption op = (PropertyObjectOption) _options.get(ii);
				if(op!=null 
						&& new CollatorDelegate().equals(label, op.getLabel().getLabelValue())) {
					return op.getValue();
				}
			}
		}else {
			return null;
		}
		return null;
	}
	
	/**
	 * Index must lie in 0..size-1; for three options, index 3 returns null.
	 */
	public String getOptionValue(int index) {
		if(_options==null || index<0 || index>_options.size()-1) {
			return null;
		}else {
			PropertyObjectOption op = (PropertyObjectOption) _options.get(index);
			return op.getValue();
		}
	}

	public String getDataType() {
		return _dataType;
	}

	public void setDataType(String _dataType) {
		this._dataType = _dataType;
	}

	public String getStyle() {
		return _style;
	}

	public void setStyle(String style) {
		this._style = style;
	}

	public int getMaxLength() {
		return _maxLength;
	}

	public void setMaxLength(int maxLength) {
		this._maxLength = maxLength;
	}
	
}
