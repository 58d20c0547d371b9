/*
 * A single-page, non-modal wizard seeds its fields from the map wizard definition kept in the
 * Judge's preferences. On finish it validates the name and writes every field back into that
 * definition. It then saves the definition to preferences and builds the map on the calling
 * thread. Storing the map in the library and opening it run on a separate thread, so finishing
 * does not wait for them. _def is shared by the page and the map build, and must be assigned
 * before any SettingsPage is built, because the page's field initializers read it.
 */
package com.calsatro.d20.dm.console.mapwizard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.laf.wizard.WizardPage;
import com.calsatro.d20.laf.wizard.WizardWRP;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Makes a new, empty map from the Judge's last map wizard settings (the module, the size, the
 * colours and the fog of war carry over; the name does not). The map is stored in the library and
 * opened.
 */
public final class MapWizardWRP extends WizardWRP {
	private static final long serialVersionUID = -3140418788658711722L;

	/**
	 * Upper bound of both size spinners. With the lower bound of 1, width and height each lie in
	 * 1..500 squares.
	 */
	private static final int MAX_UNITS = 500;

	private final DM _dm;
	private final MapWizardDefinition _def;

	public MapWizardWRP(DM dm) {
		_dm = dm;
		// Assigned before establishContent() on purpose: SettingsPage reads _def in its field
		// initializers, so a page built from _def needs it already set.
		_def = MapWizardDefinition.glean(dm.accessPreferences().peekMapWizardDefinition());
		establishContent();
	}

	@Override
	public String getTitle() {
		return "Create Map";
	}

	@Override
	protected WizardPage buildFirstPage() {
		return new SettingsPage();
	}

	/**
	 * Shows the wizard over the Judge's window; it stays open while the Judge uses the rest.
	 */
	public void showFrame() {
		setModal(false);
		showDialog(_dm.accessFrame());
	}

	private class SettingsPage extends WizardPage {
		private static final long serialVersionUID = 1L;

		private final JTextField _name = LAF.Text.field(20);
		private final JTextField _module = LAF.Text.field(20);
		/**
		 * The stored width must already lie in 1..MAX_UNITS, or the SpinnerNumberModel constructor
		 * throws IllegalArgumentException; the same holds for the height below.
		 */
		private final JSpinner _width = new JSpinner(new SpinnerNumberModel(_def.getUnitsW(), 1, MAX_UNITS, 1));
		private final JSpinner _height = new JSpinner(new SpinnerNumberModel(_def.getUnitsH(), 1, MAX_UNITS, 1));
		private final JCheckBox _easy = LAF.Check.dialog("Easy Fog of War");
		private final JCheckBox _applyEasy = LAF.Check.dialog("Start fogged");

		private SettingsPage() {
			super(MapWizardWRP.this);
			_name.setText(_def.getName());
			_module.setText(_def.getModule());
			_easy.setSelected(_def.isEasyFoW());
			_applyEasy.setSelected(_def.isApplyEasy());

			// The six captions pair with the six components in order; the two blank captions sit
			// beside the check boxes, which carry their own text.
			JComponent fields = D20LF.Pnl.labeled(new String[] { "Name", "Module", "Width", "Height", "", "" },
					new JComponent[] { _name, _module, _width, _height, _easy, _applyEasy });
			fields.setBorder(D20LF.Brdr.padded(8));
			add(fields, BorderLayout.CENTER);
		}

		@Override
		protected WizardPage buildNextPage() {
			return null;
		}

		@Override
		protected void recognizeFinish() throws Exception {
			// Trimmed first, so a name of only spaces counts as empty and is refused before
			// anything is saved or built.
			String name = _name.getText().trim();
			if (name.isEmpty())
				throw new UserVisibleException("Give the map a name.");

			_def.setName(name);
			_def.setModule(_module.getText().trim());
			// The casts hold because both spinner models were built from int values, so getValue()
			// yields Integer; for example 30 and 20 give a Dimension of 30 by 20 squares.
			_def.pokeDimension(new Dimension((Integer) _width.getValue(), (Integer) _height.getValue()));
			_def.setEasyFoW(_easy.isSelected());
			_def.setApplyEasy(_applyEasy.isSelected());

			// The settings are stored and saved before the map is built, so the next wizard starts
			// from these values even if storing the map later fails.
			_dm.accessPreferences().pokeMapWizardDefinition(_def);
			_dm.savePreferences();

			final DMMapModel map = _def.buildMap();
			// The map is already built here; only storing and showing move off the event thread,
			// on a thread named after the map, e.g. "MapWizard:Crypt".
			new Thread(() -> storeAndShow(map), "MapWizard:" + name).start();
		}
	}

	/**
	 * Off the event thread: the map goes into the library and is opened.
	 */
	private void storeAndShow(DMMapModel map) {
		// A UserVisibleException is shown to the Judge with its own message; any other exception
		// is logged as severe and shown with a generic message.
		try {
			StoredMapReference reference = new StoredMapReference(map);
			_dm.addStoredMap(reference);
			Console_MapLibrary.showMap(_dm, reference, _dm.accessAppBlockerView());
			// This method runs off the event thread, so the library view's refresh goes through
			// D20LF.swingSafe.
			D20LF.swingSafe(() -> Console_MapLibrary.peek(_dm).refresh(), false);
		} catch (UserVisibleException uve) {
			D20LF.Dlg.showError(_dm.accessAppBlockerView(), uve);
		} catch (Exception e) {
			LoggingManager.severe(MapWizardWRP.class, "Failed to create map " + map.getName(), e);
			D20LF.Dlg.showError(_dm.accessAppBlockerView(), "Failed to create map.", e);
		}
	}
}
