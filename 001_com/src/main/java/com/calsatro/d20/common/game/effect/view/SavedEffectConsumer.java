package com.calsatro.d20.common.game.effect.view;

import com.calsatro.d20.common.game.effect.SavedEffectModel;
import com.sengent.common.control.exception.UserVisibleException;

/**
 * An effect editor the effect loader saves effects from and loads saved effects into.
 */
public interface SavedEffectConsumer {
	/**
	 * @throws UserVisibleException when the user cancels or the effect cannot be saved
	 */
	SavedEffectModel provideEffectToSave() throws UserVisibleException;

	/**
	 * Makes the editor show the saved effect.
	 */
	void conformTo(SavedEffectModel model);
}
