/*
 * Shows one check box per key of ProductBlueprintModel.KEYS, and a tick or untick fires a change.
 * initFromBlueprint sets the boxes from the blueprint on the event thread and waits for that to
 * finish. writeToBlueprint hands the blueprint the set of ticked keys, and size counts the ticked
 * boxes. All three read _checks, which buildContent fills, so buildContent has to run first or
 * they see no boxes.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.SwingSafe;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The campaign rules (classes, feats, spells...) the product carries, one check box per rules
 * file of ProductBlueprintModel.KEYS.
 */
public class RulesProductAssetVC extends ProductAssetVC<String> {

	/**
	 * Keeps the boxes in KEYS order, which is also the order they are added to the area.
	 */
	private final Map<String, JCheckBox> _checks = new LinkedHashMap<>();

	@Override
	protected String peekType() {
		return "Rule";
	}

	@Override
	protected JComponent buildContent() {
		JComponent area = LAF.Area.clear(new GridLayout(0, 1, 0, 2));
		for (String key : ProductBlueprintModel.KEYS) {
			JCheckBox check = LAF.Check.common(key);
			check.addActionListener(ae -> fireChanged());
			_checks.put(key, check);
			area.add(check);
		}
		JComponent wrapper = LAF.Area.clear(0, 0);
		wrapper.add(area, BorderLayout.NORTH);
		return LAF.Area.sPane(wrapper);
	}

	@Override
	protected void initFromBlueprint(DM dm, ProductBlueprintModel blueprint) {
		// runWait blocks the caller until every box is set, so the tab is up to date when the call
		// returns.
		SwingSafe.runWait(() -> {
			for (Map.Entry<String, JCheckBox> entry : _checks.entrySet())
				entry.getValue().setSelected(blueprint.isRuleSelected(entry.getKey()));
		});
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint) {
		// The set holds only the ticked keys, so an unticked rule is left out of what the
		// blueprint is given.
		Set<String> rules = new HashSet<>();
		for (Map.Entry<String, JCheckBox> entry : _checks.entrySet())
			if (entry.getValue().isSelected())
				rules.add(entry.getKey());
		blueprint.setRules(rules);
	}

	@Override
	int size() {
		// For example, with three of five boxes ticked this returns 3.
		int count = 0;
		for (JCheckBox check : _checks.values())
			if (check.isSelected())
				count++;
		return count;
	}
}
