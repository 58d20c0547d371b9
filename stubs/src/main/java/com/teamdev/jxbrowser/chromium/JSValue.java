// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/**
 * A JavaScript value handed to Java: undefined, a string, or an object (see {@link JSObject}). Asking a value for
 * a kind it is not throws IllegalStateException.
 */
public class JSValue {
	private final Object _value;
	private boolean _dictionary;

	protected JSValue() {
		this(null);
	}

	JSValue(Object value) {
		_value = value;
	}

	static JSValue undefined() {
		return new JSValue();
	}

	protected void setDictionary(boolean dictionary) {
		_dictionary = dictionary;
	}

	public boolean isUndefined() {
		return _value == null && !(this instanceof JSObject) && !_dictionary;
	}

	public JSObject asObject() {
		if (!(this instanceof JSObject)) {
			throw new IllegalStateException("The value is not an object: " + this);
		}
		return (JSObject) this;
	}

	public String getStringValue() {
		if (!(_value instanceof String)) {
			throw new IllegalStateException("The value is not a string: " + this);
		}
		return (String) _value;
	}

	@Override
	public String toString() {
		return isUndefined() ? "undefined" : String.valueOf(_value);
	}
}
