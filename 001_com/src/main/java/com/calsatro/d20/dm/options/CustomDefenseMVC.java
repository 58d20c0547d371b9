/*
 * Holds the on/off flag and three names for custom defenses, stored as one object in the Judge's
 * preferences under PREF_KEY. access() fetches it or installs a new default. buildView() makes a
 * checkbox and three text fields that write straight into this object and notify the registered
 * listeners on every edit or toggle.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.sengent.jadvanced.event.ContentChangedAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Judge's three custom defenses (scores every creature carries next to its AC): whether they
 * are used, and their names. Kept in the Judge's preferences; its view edits it in place.
 */
public final class CustomDefenseMVC implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String PREF_KEY = "customDefense";

	/**
	 * Must match the length of _names, since buildView indexes the array and the fields with the
	 * same counter.
	 */
	private static final int COUNT = 3;

	private boolean _enabled;

	private final String[] _names = { "Custom 1", "Custom 2", "Custom 3" };

	/**
	 * Transient, so a deserialized copy has null here; addChangeListener creates the list on first
	 * use, and notifyListeners skips a null list.
	 */
	private transient List<ContentChangedAdapter> _listeners;

	/**
	 * The model in the Judge's preferences, put there the first time.
	 */
	public static CustomDefenseMVC access(DM dm) {
		D20PreferencesModel_DM prefs = dm.accessPreferences();
		CustomDefenseMVC mvc = (CustomDefenseMVC) prefs.accessObject(PREF_KEY);
		if (null == mvc) {
			mvc = new CustomDefenseMVC();
			prefs.assignObject(PREF_KEY, mvc);
		}
		return mvc;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * The names, or null while custom defenses are off.
	 */
	public String[] accessNames() {
		// Returns a clone, so callers cannot alter the stored names through it.
		return _enabled ? _names.clone() : null;
	}

	public void addChangeListener(ContentChangedAdapter listener) {
		if (null == _listeners)
			_listeners = new ArrayList<ContentChangedAdapter>();
		_listeners.add(listener);
	}

	/**
	 * Listeners receive a null event and learn only that something changed.
	 */
	private void notifyListeners() {
		if (null != _listeners)
			for (ContentChangedAdapter listener : _listeners)
				listener.changedUpdate(null);
	}

	public JComponent buildView() {
		final JCheckBox check = D20LF.Bttn.check("Use Custom Defenses");
		check.setSelected(_enabled);

		final JTextField[] texts = new JTextField[COUNT];
		JComponent area = Box.createVerticalBox();
		area.add(check);
		for (int i = 0; i < COUNT; i++) {
			final int index = i;
			texts[i] = LAF.Text.field(12);
			texts[i].setText(_names[i]);
			texts[i].setEnabled(_enabled);
			texts[i].getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					changed();
				}

				public void removeUpdate(DocumentEvent e) {
					changed();
				}

				public void changedUpdate(DocumentEvent e) {
					changed();
				}

				private void changed() {
					// Copies the whole field text into its slot on every insert or removal, so the
					// stored name tracks the field as it is typed.
					_names[index] = texts[index].getText();
					notifyListeners();
				}
			});
			area.add(D20LF.Pnl.labeled("Defense " + (i + 1), texts[i]));
		}

		check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Toggling also enables or disables the name fields to match.
				_enabled = check.isSelected();
				for (JTextField text : texts)
					text.setEnabled(_enabled);
				notifyListeners();
			}
		});
		return area;
	}
}
