package com.calsatro.d20.dm.options;

import java.io.Serializable;

/**
 * The create-map settings of older preference files, read back under KEY_CREATE_MAP; the map
 * wizard's definition replaced it.
 */
@Deprecated
public final class D20PreferenceModel_CreateMap implements Serializable {
	/**
	 * The class and its serial ID are kept so that older preference files still deserialize.
	 */
	private static final long serialVersionUID = 1L;
}
