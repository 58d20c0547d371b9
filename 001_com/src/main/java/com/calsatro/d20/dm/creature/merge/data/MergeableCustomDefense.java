/*
 * Shows and carries over one of the template's three custom defense values. Each subclass fixes
 * the array slot by returning index 0, 1 or 2.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

/**
 * One of the three custom defenses, named as the Judge named them in the options.
 */
abstract class MergeableCustomDefense extends MergeableLabeledValue<Short> {

	protected abstract int index();

	@Override
	protected String peekLabelText() {
		String[] names = peekApp().accessCustomDefense();
		// Falls back to Custom 1 to 3 when the options give fewer names; e.g. index 2 with two
		// names shows Custom 3.
		return null != names && names.length > index() ? names[index()] : "Custom " + (index() + 1);
	}

	@Override
	Short peekData(CreatureTemplate template) {
		short[] defense = template.getCustomDefense();
		// Null, so the row is not relevant, when the template has no array or the array is too
		// short for this slot.
		return null != defense && defense.length > index() ? Short.valueOf(defense[index()]) : null;
	}

	@Override
	void pokeData(CreatureTemplate template, Short data) {
		short[] defense = template.getCustomDefense();
		defense[index()] = data;
		template.setCustomDefense(defense);
	}

	static final class Custom1 extends MergeableCustomDefense { @Override protected int index() { return 0; } }
	static final class Custom2 extends MergeableCustomDefense { @Override protected int index() { return 1; } }
	static final class Custom3 extends MergeableCustomDefense { @Override protected int index() { return 2; } }
}
