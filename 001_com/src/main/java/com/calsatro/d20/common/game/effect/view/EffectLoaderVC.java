/*
 * Mirrors the app's saved-effect catalog in a combo box model and reaches the editor only through
 * SavedEffectConsumer. Each button changes the catalog first and then calls refresh, which
 * rebuilds the model from the catalog's list. The combo therefore always shows the catalog's
 * current, name-sorted contents.
 */
package com.calsatro.d20.common.game.effect.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.effect.EffectCatalogModel;
import com.calsatro.d20.common.game.effect.SavedEffectModel;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The row above an effect editor: pick a saved effect and load it into the editor, save the
 * editor's effect under a name, or delete a saved one.
 */
public class EffectLoaderVC {
	private final AbstractApp<?> _app;
	private final SavedEffectConsumer _consumer;
	private final DefaultComboBoxModel<SavedEffectModel> _model = new DefaultComboBoxModel<>();

	public EffectLoaderVC(AbstractApp<?> app, SavedEffectConsumer consumer) {
		_app = app;
		_consumer = consumer;
	}

	private EffectCatalogModel accessCatalog() {
		return _app.accessSavedEffects();
	}

	/**
	 * Rebuilds from scratch rather than patching, because addEffect may replace a same-named entry
	 * and re-sort the whole list.
	 */
	private void refresh() {
		_model.removeAllElements();
		for (SavedEffectModel effect : accessCatalog().accessEffects())
			_model.addElement(effect);
	}

	public JComponent buildView() {
		// DefaultComboBoxModel selects the first element added after being cleared, so the combo
		// opens on the first saved effect when there is one.
		refresh();
		JComboBox<SavedEffectModel> combo = new JComboBox<>(_model);

		JPanel commands = new JPanel(new GridLayout(1, 3, 2, 0));
		commands.setOpaque(false);
		commands.add(LAF.Button.common(new AbstractAction("Load") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				SavedEffectModel effect = (SavedEffectModel) _model.getSelectedItem();
				// With an empty catalog nothing is selected, and the button does nothing.
				if (null != effect)
					_consumer.conformTo(effect);
			}
		}));
		commands.add(LAF.Button.common(new AbstractAction("Save") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				try {
					// The consumer throws to cancel or refuse. The catalog is then left unchanged
					// and the message is shown instead.
					SavedEffectModel effect = _consumer.provideEffectToSave();
					accessCatalog().addEffect(effect);
					refresh();
					// Needed because refresh leaves the first effect selected; this puts the
					// selection back on the one just saved.
					_model.setSelectedItem(effect);
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showInfo((Component) ae.getSource(), uve.getMessage());
				}
			}
		}));
		commands.add(LAF.Button.common(new AbstractAction("Delete") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				SavedEffectModel effect = (SavedEffectModel) _model.getSelectedItem();
				// Needs a selection and the user's confirmation; removeEffect writes the catalog
				// file only if the entry was actually there.
				if (null != effect && D20LF.Dlg.showConfirmation((Component) ae.getSource(), "Delete the saved effect " + effect.getName() + "?")) {
					accessCatalog().removeEffect(effect);
					refresh();
				}
			}
		}));

		JPanel area = new JPanel(new BorderLayout(2, 0));
		area.setOpaque(false);
		area.add(combo, BorderLayout.CENTER);
		area.add(commands, BorderLayout.EAST);
		return area;
	}
}
