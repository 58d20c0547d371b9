package com.calsatro.transport;

import java.io.Serializable;

/**
 * A method call to run on the other side: the method's name, its declared parameter types and the
 * argument values.
 */
public class RemoteStatement implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _methodName;
	/**
	 * Must match the method's declared parameter types exactly. The receiving side looks the
	 * method up by these, not by the argument classes.
	 */
	private final Class[] _paramTypes;
	private final Object[] _params;

	public RemoteStatement(String methodName, Class[] paramTypes, Object[] params) {
		_methodName = methodName;
		_paramTypes = paramTypes;
		_params = params;
	}

	public String getMethodName() {
		return _methodName;
	}

	public Class[] getParamTypes() {
		return _paramTypes;
	}

	public Object[] getParams() {
		return _params;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(_methodName).append('(');
		// Lists only parameter types, never argument values. Null types print as "name()".
		for (int i = 0; _paramTypes != null && i < _paramTypes.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(_paramTypes[i].getSimpleName());
		}
		return sb.append(')').toString();
	}
}
