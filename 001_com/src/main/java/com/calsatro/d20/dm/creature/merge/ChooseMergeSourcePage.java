/*
 * The first page of the merge wizard lists the library's stored creatures, read on a background
 * thread and added on the event thread. Next needs exactly one selected creature. It stores the
 * chosen reference and the delete-afterwards flag in the wizard, then builds the guide page. That
 * page reads those values back from the wizard.
 */
package com.calsatro.d20.dm.creature.merge;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.laf.wizard.WizardPage;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.threading.SafeThread;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * First page of the merge: the creature of the library whose statistics go into the target, and
 * whether it leaves the library afterwards.
 */
final class ChooseMergeSourcePage extends WizardPage {

	private final MergeCreatureWizard _wizard;
	private final DefaultListModel<StoredCreatureTemplateReference> _model = new DefaultListModel<StoredCreatureTemplateReference>();
	private final JList<StoredCreatureTemplateReference> _list = new JList<StoredCreatureTemplateReference>(_model);
	private final JCheckBox _checkKill = LAF.Check.dialog("Delete the source Creature from the Library afterwards");

	ChooseMergeSourcePage(MergeCreatureWizard wizard) {
		super(wizard);
		_wizard = wizard;

		// Single selection keeps the source to exactly one creature.
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				StoredCreatureTemplateReference ref = (StoredCreatureTemplateReference) value;
				// Each entry shows name and module, e.g. "Orc (Bestiary)".
				return super.getListCellRendererComponent(list, ref.getCreatureName() + " (" + ref.getCreatureModuleName() + ')',
						index, selected, focus);
			}
		});

		add(LAF.Label.dialog("Merge into " + wizard._targetCreature.getName() + " the Creature:"), BorderLayout.NORTH);
		add(LAF.Area.sPane(_list), BorderLayout.CENTER);
		add(_checkKill, BorderLayout.SOUTH);

		// The library is read off the event thread
		new SafeThread("ChooseMergeSourcePage") {
			@Override
			protected void safeRun() {
				try {
					final List<StoredCreatureTemplateReference> refs = _wizard._dm.accessStoredCreatures();
					// Elements are added through invokeLater because the list model backs a Swing
					// list and must change only on the event thread.
					SwingUtilities.invokeLater(() -> {
						for (StoredCreatureTemplateReference ref : refs)
							_model.addElement(ref);
					});
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showError(_list, uve);
				}
			}
		}.start();
	}

	@Override
	protected WizardPage buildNextPage() throws Exception {
		// Null when nothing is selected or the library has not loaded yet.
		StoredCreatureTemplateReference source = _list.getSelectedValue();
		if (null == source)
			throw new UserVisibleException("Choose the Creature to merge from");

		// Both values go into the wizard before GuideMergePage is built, because its constructor
		// reads the source template from the wizard.
		_wizard.pokeSourceCreature(source);
		_wizard.pokeKill(_checkKill.isSelected());
		return new GuideMergePage(_wizard);
	}
}
