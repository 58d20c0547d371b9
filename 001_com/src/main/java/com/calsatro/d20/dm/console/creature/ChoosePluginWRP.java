/*
 * Shows the available creature importers in a single-selection list with the first one
 * preselected, under a checkbox and text field for one module name to give every imported
 * creature. Both module settings start from the Judge's preferences. Pressing OK requires a
 * selected importer, then writes the checkbox state and the trimmed module text back to the
 * preferences and saves them. Callers read getChosen and peekOverriddenModuleName once the dialog
 * has closed.
 */
package com.calsatro.d20.dm.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.options.D20PreferencesModel_DM;
import com.ralvavia.plugin.api.ImportCreaturePlugin;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Chooses the importer of a creature import, and optionally one module name for all the imported
 * creatures (remembered in the Judge's preferences).
 */
final class ChoosePluginWRP extends D20OKCancelReadyPanel {

	private final DM _dm;
	private final JList<ImportCreaturePlugin> _list;
	private final JCheckBox _checkOverride;
	private final JTextField _textModule;
	private ImportCreaturePlugin _chosen;

	ChoosePluginWRP(DM dm, List<ImportCreaturePlugin> plugins) {
		_dm = dm;
		// The importers are copied into an array for the list, and index 0 is selected below. With
		// no importers nothing can be selected, so OK fails with the prompt to choose.
		_list = new JList<ImportCreaturePlugin>(plugins.toArray(new ImportCreaturePlugin[plugins.size()]));
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.setSelectedIndex(0);

		D20PreferencesModel_DM prefs = dm.accessPreferences();
		_checkOverride = LAF.Check.dialog("Put all in the module:");
		_checkOverride.setSelected(prefs.accessBoolean(D20PreferencesModel_DM.KEY_OVERRIDE_CTR_MODULE));
		_textModule = D20LF.T.field(prefs.peekOverriddenCtrModule(), 14, 16);

		JComponent areaModule = LAF.Area.clear(4, 0);
		areaModule.add(_checkOverride, BorderLayout.WEST);
		areaModule.add(_textModule, BorderLayout.CENTER);

		setLayout(new BorderLayout(0, 4));
		add(LAF.Label.dialog("Import Creatures with:"), BorderLayout.NORTH);
		add(LAF.Area.sPane(_list), BorderLayout.CENTER);
		add(areaModule, BorderLayout.SOUTH);
	}

	@Override
	public String getTitle() {
		return "Import Creatures";
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		// The choice is kept here so getChosen can hand it out after the dialog closes.
		_chosen = _list.getSelectedValue();
		if (null == _chosen)
			throw new UserVisibleException("Choose how to import");

		D20PreferencesModel_DM prefs = _dm.accessPreferences();
		// The module text is saved even when the checkbox is off, so the same name is offered
		// again next time.
		prefs.assignBoolean(D20PreferencesModel_DM.KEY_OVERRIDE_CTR_MODULE, _checkOverride.isSelected());
		prefs.pokeOverriddenCtrModule(_textModule.getText().trim());
		_dm.savePreferences();
	}

	/**
	 * Null when the dialog was cancelled.
	 */
	ImportCreaturePlugin getChosen() {
		return isCancelled() ? null : _chosen;
	}

	/**
	 * Null when the creatures keep their own modules.
	 */
	String peekOverriddenModuleName() {
		// Reads the widgets rather than the preferences. A checked box with a blank field gives an
		// empty string, not null.
		return _checkOverride.isSelected() ? _textModule.getText().trim() : null;
	}
}
