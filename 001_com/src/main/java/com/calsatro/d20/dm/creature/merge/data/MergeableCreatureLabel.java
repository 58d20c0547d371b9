/*
 * Shows and carries over a creature's top and bottom map labels as single labeled rows. Each
 * nested class picks one of the template's two labels. The shared unlessOff turns a missing or Off
 * label into null, so the row counts as not relevant. formatValue adds the custom text only for
 * modes that have text.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureLabel;
import com.calsatro.d20.common.creature.CreatureTemplate;

/**
 * A label shown with the creature on the map; a label that is off is not relevant.
 */
abstract class MergeableCreatureLabel extends MergeableLabeledValue<CreatureLabel> {

	@Override
	protected String formatValue(CreatureLabel data) {
		return data.getMode().hasText ? data.getMode() + ": " + data.getCustom() : data.getMode().toString();
	}

	protected static CreatureLabel unlessOff(CreatureLabel label) {
		// Null for a missing label or for mode Off; otherwise a new CreatureLabel built from the
		// template's label.
		return null == label || CreatureLabel.Mode.Off == label.getMode() ? null : new CreatureLabel(label);
	}

	static final class TopLabel extends MergeableCreatureLabel {
		@Override
		protected String peekLabelText() {
			return "Top Label";
		}

		@Override
		CreatureLabel peekData(CreatureTemplate template) {
			return unlessOff(template.getTopLabel());
		}

		@Override
		void pokeData(CreatureTemplate template, CreatureLabel data) {
			template.setTopLabel(data);
		}
	}

	static final class BottomLabel extends MergeableCreatureLabel {
		@Override
		protected String peekLabelText() {
			return "Bottom Label";
		}

		@Override
		CreatureLabel peekData(CreatureTemplate template) {
			return unlessOff(template.getBottomLabel());
		}

		@Override
		void pokeData(CreatureTemplate template, CreatureLabel data) {
			template.setBottomLabel(data);
		}
	}
}
