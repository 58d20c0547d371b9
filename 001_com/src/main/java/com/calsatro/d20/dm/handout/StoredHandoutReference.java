package com.calsatro.d20.dm.handout;

import com.calsatro.storedobject.StoredObjectRef;
import com.sengent.common.control.exception.UserVisibleException;

/**
 * Stored reference to a handout that caches its name and module, so the library lists handouts
 * without loading their data.
 */
public class StoredHandoutReference extends StoredObjectRef<HandoutTemplate> {

	private String _name;

	private String _module;

	public StoredHandoutReference(HandoutTemplate template) {
		super();
		assignTemplate(template);
	}

	/**
	 * The no-argument constructor assigns no template; it is there for decoding.
	 */
	@Deprecated
	public StoredHandoutReference() {
		super();
	}

	public void assignTemplate(HandoutTemplate template) {
		assignObject(template);
		// The name and module are copied so the library can list the handout without loading it.
		// They stay as they are until a template is assigned again or the setters are called.
		_name = template.getName();
		_module = template.getModule();
		// The encryption flag follows the template.
		setEncrypted(template.isEncrypted());
	}

	public HandoutTemplate accessTemplate() throws UserVisibleException {
		try {
			return accessObject();
		} catch (Exception e) {
			// Any load failure is turned into a user-visible error that names the handout.
			throw new UserVisibleException("Failed to load handout: " + _name, e);
		}
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getModule() {
		return _module;
	}

	public void setModule(String module) {
		_module = module;
	}

	@Override
	public String toString() {
		// Lists show the cached name.
		return _name;
	}
}
