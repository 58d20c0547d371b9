package com.calsatro.d20.dm;

import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.event.AbstractKeyTrigger;

/**
 * Binds the Judge's shortcuts that no gump or menu binds itself: advancing initiative and showing
 * or hiding the fog of war mask on the Judge's map.
 */
final class JudgeKeyboardShortcuts {

	private JudgeKeyboardShortcuts() {
	}

	/**
	 * Each call adds two new triggers. NEXT_INIT comes from CommonHotKeys, TOGGLE_FOW from
	 * JudgeHotKeys.
	 */
	static void apply(final DM dm) {
		dm.registerKeyTrigger(new AbstractKeyTrigger(CommonHotKeys.Gump.NEXT_INIT) {
			@Override
			protected void trigger() {
				dm.advanceInitiative();
			}
		});

		dm.registerKeyTrigger(new AbstractKeyTrigger(JudgeHotKeys.Map.TOGGLE_FOW) {
			@Override
			protected void trigger() {
				dm.accessMapViewNative().toggleShowMask();
			}
		});
	}
}
