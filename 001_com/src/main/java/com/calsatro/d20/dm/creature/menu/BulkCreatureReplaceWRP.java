/*
 * An OK/Cancel panel fills a combo box with the library's stored creatures on a background thread,
 * adding them on the event thread. On OK the chosen reference is loaded once. Each targeted
 * creature then gets its own deep copy, which its existing template mimics. Once every creature is
 * done, the game is told its population changed, the map view repaints and game and map are
 * broadcast.
 */
package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.threading.SafeThread;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Replaces the statistics of the targeted creatures with those of one creature of the library;
 * each keeps its place on the map and in the game.
 */
final class BulkCreatureReplaceWRP extends D20OKCancelReadyPanel {

	private final DM _dm;
	private final AbstractCreatureInPlay[] _creatures;
	private final JComboBox<StoredCreatureTemplateReference> _comboLibrary;

	BulkCreatureReplaceWRP(DM dm, AbstractCreatureInPlay[] creatures) {
		_dm = dm;
		_creatures = creatures;
		_comboLibrary = new JComboBox<StoredCreatureTemplateReference>();
		// References show their creature name; any other value, such as null when nothing is
		// selected, passes through unchanged.
		_comboLibrary.setRenderer(new javax.swing.DefaultListCellRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
					boolean selected, boolean focus) {
				Object name = value instanceof StoredCreatureTemplateReference
						? ((StoredCreatureTemplateReference) value).getCreatureName() : value;
				return super.getListCellRendererComponent(list, name, index, selected, focus);
			}
		});

		setLayout(new BorderLayout(0, 4));
		add(LAF.Label.dialog("Replace " + creatures.length + " Creature(s) with:"), BorderLayout.NORTH);
		add(_comboLibrary, BorderLayout.CENTER);

		// The stored creatures are read off the event thread
		new SafeThread("BulkCreatureReplaceWRP") {
			@Override
			protected void safeRun() {
				try {
					final List<StoredCreatureTemplateReference> references = _dm.accessStoredCreatures();
					// Items are added through invokeLater because the combo box must only be
					// changed on the event thread.
					SwingUtilities.invokeLater(() -> {
						for (StoredCreatureTemplateReference reference : references)
							_comboLibrary.addItem(reference);
					});
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showError(_comboLibrary, uve);
				}
			}
		}.start();
	}

	@Override
	public String getTitle() {
		return "Bulk Replace";
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		StoredCreatureTemplateReference reference = (StoredCreatureTemplateReference) _comboLibrary.getSelectedItem();
		// Null when the library is empty or has not finished loading into the combo box; the panel
		// then refuses OK with this message.
		if (null == reference)
			throw new UserVisibleException("Choose a Creature of the Library");

		CreatureTemplate replacement = reference.accessObject(true);
		CreatureClassBinder binder = _dm.accessBinder_CreatureClass();
		for (AbstractCreatureInPlay ctr : _creatures) {
			// Each creature gets its own serialized clone, so the replaced creatures share no
			// objects with each other or with the loaded template. Transient fields are not
			// carried by serialization, which is why the binder restores them next.
			CreatureTemplate template = (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(replacement);
			template.restoreTransientReferences(binder);
			// The copy is mimicked into the creature's existing template rather than swapped in,
			// so the creature object itself, with its place on the map and in the game, stays the
			// same.
			ctr.getTemplate().mimic(template, binder);
			ctr.getTemplate().refreshTraits();
			_dm.accessFeatureBehaviorLibrary().syncCreatureWithLibrary(ctr.getTemplate());
		}

		// Runs once after the whole batch, not per creature.
		_dm.accessGameNative().notifyPopulationChanged();
		_dm.accessMapView().refresh();
		_dm.broadcastGameAndMap();
	}
}
