package com.calsatro.d20.dm.console.createmap;

import com.sengent.common.ObjectLibrary;

import java.io.Serializable;

/**
 * The create-map settings kept in older Judge preferences (the map wizard's definition replaced
 * them); they are kept so those preferences still read.
 */
@Deprecated
public final class CreateMapDefinition implements Serializable {
	/**
	 * Must stay 1, or preferences already written with this class stop deserializing.
	 */
	private static final long serialVersionUID = 1L;

	public CreateMapDefinition deepClone() {
		return (CreateMapDefinition) ObjectLibrary.deepCloneUsingSerialization(this);
	}
}
