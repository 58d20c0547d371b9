/*
 * Builds the DM's editor for a received creature, with a title that names the source it came from.
 * Clicking the portrait, or dropping an image file onto it, opens a chooser over the "CTR" listing
 * of the RES store, and the chosen short ID becomes the status view's image. Pressing OK verifies
 * the form and commits it against the in-play creature with the original's UIN. When such a
 * creature exists, the code then syncs it with the feature-behavior library, sends it over the
 * channels and refreshes the game and map. Roll, attack, save and spell requests reach the app
 * only while a creature with that UIN is in the game; otherwise an info dialog says a template
 * cannot do this.
 */
package com.calsatro.d20.dm.creature;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.view.AbstractCreatureView;
import com.calsatro.d20.common.creature.view.Content_Items;
import com.calsatro.d20.common.creature.view.CreatureStatusView;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.lf.res.CategoryEntityChooserView;
import com.calsatro.d20.common.util.AcquireImageLogic;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.res.server.RESEntity;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DMMergeCreatureView extends AbstractCreatureView<DM> {

	/**
	 * Inserted into the title, so a source of "Shared" gives "Edit Shared Creature".
	 */
	private final String _source;

	public DMMergeCreatureView(DM app, CreatureInPlay received, String source) {
		super(app, received);
		_source = source;
	}

	@Override
	protected JComponent buildContent_Pic() {
		// The status view shows the image and also takes clicks: ButtonMimicAdapter routes them to
		// Clicker, which opens the chooser with no file.
		_contentCreatureStatus = new CreatureStatusView(_app, _creatureWorkingCopy, false);
		new ButtonMimicAdapter(_contentCreatureStatus, new Clicker());
		_contentCreatureStatus.setCursor(new Cursor(Cursor.HAND_CURSOR));
		if (_app.showTooltips())
			_contentCreatureStatus.setToolTipText("Click to change image");
		_contentCreatureStatus.setPreferredSize(new Dimension(128, 128));

		JPanel area = PanelFactory.newClearPanel();
		area.add(_contentCreatureStatus, BorderLayout.CENTER);
		// The drop handler is set on the wrapping panel, not on the status view, so drops arrive
		// through the panel.
		area.setTransferHandler(new Dropper());
		return area;
	}

	private class Dropper extends AcquireImageLogic.ImageDropper {
		/**
		 * The chooser is opened later on the event thread rather than inside the drop handling,
		 * and the drop is reported as accepted even if the user later cancels.
		 */
		protected boolean handleFile(final File file) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					chooseImage(file);
				}
			});
			return true;
		};
	}

	public static CategoryEntityChooserView buildChooser(DM viewer, JComponent parent) {
		return buildChooser(viewer,parent,null);
	}

	/**
	 * If the listing fails, the error is logged and shown, and the chooser still opens with an
	 * empty list; file is null on the click path.
	 */
	private static CategoryEntityChooserView buildChooser(DM viewer, JComponent parent, File file) {
		String category = "CTR";

		Collection<RESEntity> items = null;
		try {
			items = viewer.accessRES().getListing(category);
		} catch (IOException ioe) {
			String msg = "Failed to get entity listing";
			LoggingManager.warn(DMMergeCreatureView.class, msg, ioe);
			D20LF.Dlg.showError(parent, msg + " - see log");
			items = new ArrayList<RESEntity>();
		}

		return new CategoryEntityChooserView(viewer, category, items, file);
	}

	/**
	 * A cancelled chooser leaves the current image ID untouched.
	 */
	private void chooseImage(File file) {
		CategoryEntityChooserView view = buildChooser(_app, parent, file);
		view.showDialog(parent);
		if (!view.isCancelled()) {
			short id = view.getSelectedID();
			_contentCreatureStatus.assignImageID(id);
		}
	}

	private class Clicker implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			chooseImage(null);
		}
	}

	@Override
	protected Content_Items<DM> buildContent_Items(boolean effecting) {
		return new DMContent_Items(_app, _creatureWorkingCopy);
	}

	/**
	 * UserVisibleException passes through unchanged; any other failure is logged as severe and
	 * rethrown wrapped in a VerificationException.
	 */
	public void recognizePressedOK() throws Exception {

		try {
			verify();

			//find out if this creature is in play
			long uin = _creatureOriginal.getUIN();
			// A null origin means the creature is not live: commit still runs, but nothing is
			// synced, sent or refreshed.
			CreatureInPlay origin = _app.accessCreatureNative(uin);

			//commit this version
			this.commit(origin);
			if (origin != null) {
				// The steps run in this order: library sync of the template, send over the
				// channels, population notice, then map refresh.
				_app.accessFeatureBehaviorLibrary().syncCreatureWithLibrary(origin.getTemplate());
				_app.accessChannels().sendCreature(origin);
				_app.accessGameNative().notifyPopulationChanged();
				_app.accessMapView().refresh();
			}
		} catch (UserVisibleException uve) {
			throw uve;
		} catch(Exception e) {
			LoggingManager.severe(DMMergeCreatureView.class, "Unexpected error",e);
			throw new VerificationException("Unexpected error", e);
		}
	}

	public CreatureTemplate getTemplate() {
		return _creatureOriginal.getTemplate();
	}

	public String getTitle() {
		return "Edit " + _source + " Creature";
	}

	/**
	 * Class changes feed spells and the BAB override, ability changes feed AC and skills, and size
	 * feeds AC; these links are made before the superclass sets up its own.
	 */
	protected void establishListeners() {
		// dependent content listeners
		_contentClasses.addListeningContent(_contentSpells);
		_contentClasses.addListeningContent(_contentOverrideBAB);
		_contentAbilities.addListeningContent(_contentAC);
		_contentAbilities.addListeningContent(_contentSkills);
		_contentSize.addListeningContent(_contentAC);

		super.establishListeners();
	}

	/**
	 * Looks the original's UIN up through the game's own lookup, which differs from the
	 * accessCreatureNative call used on OK.
	 */
	private boolean isCreatureInGame() {
		return (_app.accessGameNative().accessCreatureByUIN(_creatureOriginal.getUIN()) != null);
	}

	@Override
	public void recognizeAttack(DeclaredCreatureAttack invocation) {
		if (isCreatureInGame())
			_app.recognizeAttack(invocation);
		else
			D20LF.Dlg
					.showInfo(
							parent,
							"Attack rolling is not available because this is just a Creature Template.  Drag this Template to the game first.");
	}

	@Override
	public void recognizeSkillRoll(GenericSkill skill) {
		if (isCreatureInGame())
			_app.recognizeSkillRoll(_creatureOriginal, skill);
		else
			D20LF.Dlg
					.showInfo(
							parent,
							"Skill rolling is not available because this is just a Creature Template.  Drag this Template to the game first.");
	}

	@Override
	public void recognizePassiveSkillRoll(GenericSkill skill) {
		if (isCreatureInGame())
			_app.recognizePassiveSkillRoll(_creatureOriginal, skill);
		else
			D20LF.Dlg
					.showInfo(
							parent,
							"Skill rolling is not available because this is just a Creature Template.  Drag this Template to the game first.");
	}

	@Override
	public void recognizeSpellBeingCast(SpellBeingCast spell) {
		// The dialog is OKed first, and then the working copy, not the original, is passed to the
		// app as the caster.
		if (isCreatureInGame()) {
			// cast accepted
			parent.doClick_OK();
			_app.recognizeSpellBeingCast(
					_creatureWorkingCopy,
					spell);
		}
		else
			D20LF.Dlg
					.showInfo(
							parent,
							"Spell Casting is not available because this is just a Creature Template.  Drag this Template to the game first.");
	}

	@Override
	public void recognizeSavingThrow(SavingThrow save) {
		if (isCreatureInGame())
			_app.recognizeSave(_creatureOriginal, save);
		else
			D20LF.Dlg
					.showInfo(
							parent,
							"Rolling Saving Throws is not available because this is just a Creature Template.  Drag this Template to the game first.");
	}

	@Override
	public void recognizeAbilityRoll(AbilityRoll roll) {
		if (isCreatureInGame())
			_app.recognizeAbilityRoll(_creatureOriginal, roll);
		else
			D20LF.Dlg
					.showInfo(
							parent,
							"Rolling Abilities is not available because this is just a Creature Template.  Drag this Template to the game first.");
	}

	@Override
	protected long accessUINForUsingSpecialAbilities() {
		// Returns 0 when the creature is not in the game, instead of the working copy's UIN.
		return isCreatureInGame() ? _creatureWorkingCopy.getUIN() : 0;
	}

}
