package com.ralvavia.temp_extraction.plugin.feature.model.script;

import com.calsatro.storedobject.StoredObjectRef;

/**
 * Stores a reference to a Script of the script library; encrypted as the script is.
 */
public class StoredScriptReference extends StoredObjectRef<Script> {

	private static final long serialVersionUID = 2446630418391658722L;

	public StoredScriptReference(final Script script) {
		assignObject(script);
		// The reference takes the script's encryption flag, so a locked script stays locked
		// through its reference.
		setEncrypted(script.isEncrypted());
	}

	@Deprecated
	public StoredScriptReference() {
	}

}
