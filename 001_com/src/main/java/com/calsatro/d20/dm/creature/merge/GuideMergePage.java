/*
 * The last merge page reads the target and source templates from the wizard and shows a merge view
 * of each side by side. Merge lists is the default op, with Overwrite as the alternative. On
 * finish a new template copies the target. Each Class entry of the merge catalog is then applied
 * to it from the source with the chosen op, and the result goes back to the wizard. The target
 * template itself is not written to here.
 */
package com.calsatro.d20.dm.creature.merge;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.creature.merge.data.AutomergeDataContainer;
import com.calsatro.d20.dm.creature.merge.data.CatalogOfMergeables;
import com.calsatro.d20.dm.creature.merge.data.MergeOp;
import com.calsatro.d20.dm.creature.merge.data.MergeableData;
import com.calsatro.d20.laf.wizard.WizardPage;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * Last page of the merge: the incoming and the target creature side by side, and whether lists
 * (attacks, feats, items, skills...) are merged or the incoming data simply overwrites.
 */
final class GuideMergePage extends WizardPage {

	private final MergeCreatureWizard _wizard;
	private final CreatureTemplate _source, _target;
	private final JRadioButton _radioMerge, _radioOverwrite;

	GuideMergePage(MergeCreatureWizard wizard) {
		super(wizard);
		_wizard = wizard;
		_target = wizard.peekTargetTemplate();
		// One row, two columns with a 4-pixel gap: incoming on the left, target on the right.
		JComponent areaCreatures = LAF.Area.clear(new GridLayout(1, 2, 4, 0));
		try {
			_source = wizard.peekSourceTemplate();
			areaCreatures.add(titled("Incoming: " + _source.getName(), MergeableData.buildForCreature(wizard._dm, _source, null)));
			areaCreatures.add(titled("Target: " + _target.getName(), MergeableData.buildForCreature(wizard._dm, _target, null)));
		} catch (UserVisibleException uve) {
			// the wizard's OK shows it: the page stays where it was
			throw new IllegalStateException(uve.getMessage(), uve);
		}

		_radioMerge = D20LF.Bttn.radio("Merge lists");
		_radioOverwrite = D20LF.Bttn.radio("Overwrite with incoming");
		ButtonGroup group = new ButtonGroup();
		group.add(_radioMerge);
		group.add(_radioOverwrite);
		// Selecting one radio in the group deselects the other, so exactly one op is always
		// chosen, Merge by default.
		_radioMerge.setSelected(true);

		JComponent areaOps = LAF.Area.clear(new GridLayout(1, 2, 4, 0));
		areaOps.add(_radioMerge);
		areaOps.add(_radioOverwrite);

		add(areaCreatures, BorderLayout.CENTER);
		add(areaOps, BorderLayout.SOUTH);
	}

	private static JComponent titled(String title, JComponent content) {
		JComponent area = LAF.Area.clear(0, 2);
		area.add(LAF.Label.dialog(title), BorderLayout.NORTH);
		area.add(LAF.Area.sPaneVertical(content), BorderLayout.CENTER);
		return area;
	}

	@Override
	protected WizardPage buildNextPage() {
		return null;
	}

	/**
	 * The result starts as the target and takes every catalog entry from the incoming creature.
	 */
	@Override
	protected void recognizeFinish() throws Exception {
		MergeOp op = _radioMerge.isSelected() ? MergeOp.Merge : MergeOp.Overwrite;
		// Starts as a copy of the target, so data the source lacks keeps the target's value.
		CreatureTemplate result = new CreatureTemplate();
		result.mimic(_target, _wizard._dm.accessBinder_CreatureClass());

		// Only entries that are Class objects are applied; any other catalog entry is skipped.
		// apply(false) leaves the result's value when the incoming data is null. It combines both
		// sides only when the op is Merge, the data supports Merge and the target has a value, and
		// otherwise writes the incoming data. A failure raises UserVisibleException before the
		// result reaches the wizard.
		for (Object entry : CatalogOfMergeables.build())
			if (entry instanceof Class)
				new AutomergeDataContainer(_wizard._dm, (Class<?>) entry, _source, _target, result, op).apply(false);

		_wizard.pokeResultTemplate(result);
	}
}
