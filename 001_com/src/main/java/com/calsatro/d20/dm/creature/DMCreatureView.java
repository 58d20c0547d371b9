/*
 * Provides the DM's editing window for one creature. Its picture area is a CreatureStatusView that
 * opens a chooser of RES "CTR" entities when it is clicked or when a file is dropped on the
 * surrounding panel, then assigns the selected ID to the view. On OK it verifies, commits the
 * working copy into the original, and pushes the result to the feature library, the channels, the
 * game and the map view. Attack, roll and spell requests reach the app only when the game holds a
 * creature with the original's UIN. Otherwise an info dialog tells the user to drag the template
 * into the game first.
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

public class DMCreatureView
        extends AbstractCreatureView<DM> {
    public DMCreatureView(DM dm, CreatureInPlay mob, String source) {
        super(dm, mob);
        // The source text is used only to build the window title.
        _source = source;
    }

    private final String _source;

    @Override
    protected JComponent buildContent_Pic() {
        // The status view is kept in the inherited field so that chooseImage can later assign the
        // selected image ID to it.
        _contentCreatureStatus =
                new CreatureStatusView(_app, _creatureWorkingCopy, false);
        // Makes clicks on the status view act like a button press that runs Clicker, which opens
        // the chooser with no file.
        new ButtonMimicAdapter(_contentCreatureStatus, new Clicker());
        _contentCreatureStatus.setCursor(new Cursor(Cursor.HAND_CURSOR));
        if (_app.showTooltips())
            _contentCreatureStatus.setToolTipText("Click to change image");
        _contentCreatureStatus.setPreferredSize(new Dimension(128, 128));

        JPanel area = PanelFactory.newClearPanel();
        area.add(_contentCreatureStatus, BorderLayout.CENTER);
        // Drops are accepted by the surrounding panel, not by the status view itself.
        area.setTransferHandler(new Dropper());
        return area;
    }

    /**
     * The dropped file is passed to chooseImage later through invokeLater, so the dialog opens
     * after the drop handling has returned. Returning true reports the drop as accepted before the
     * user picks anything.
     */
    private class Dropper extends AcquireImageLogic.ImageDropper {
        @Override
        protected boolean handleFile(final File file) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    chooseImage(file);
                }
            });
            return true;
        }
    }

    public static CategoryEntityChooserView buildChooser(DM dm,
                                                         JComponent anchor) {
        return buildChooser(dm, anchor, null);
    }

    /**
     * If the CTR listing fails, the failure is logged and shown, but a chooser is still returned
     * over an empty list; the item browser returns empty in that case instead. The file is null
     * when the chooser is opened by a click.
     */
    private static CategoryEntityChooserView buildChooser(DM dm,
                                                          JComponent anchor,
                                                          File file) {
        String category = "CTR";
        Collection<RESEntity> entities = null;
        try {
            entities = dm.accessRES().getListing(category);
        } catch (IOException ioe) {
            String msg = "Failed to get entity listing";
            LoggingManager.warn(DMCreatureView.class, msg, ioe);
            D20LF.Dlg.showError(anchor, msg + " - see log");
            entities = new ArrayList<RESEntity>();
        }

        return new CategoryEntityChooserView(dm, category, entities, file);
    }

    /**
     * The window's parent anchors the dialog; on cancel the image ID is left as it was.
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
        @Override
        public void actionPerformed(ActionEvent ae) {
            chooseImage(null);
        }
    }

    @Override
    protected Content_Items<DM> buildContent_Items(boolean editable) {
        // The item tab is the DM variant, whose Add action picks from the item library.
        return new DMContent_Items(this._app, _creatureWorkingCopy);
    }

    /**
     * First verify and commit the working copy into the original. If the original then has no
     * applied feature behaviours, its template's stash of equipped effects is emptied. The library
     * sync, channel send, population notice and map refresh follow so that other views see the
     * edit. UserVisibleException is rethrown as is; any other exception is logged as severe and
     * rethrown inside a VerificationException.
     */
    @Override
    public void recognizePressedOK()
            throws Exception {
        try {
            verify();
            commit(_creatureOriginal);

            if (_creatureOriginal.getAppliedFeatureBehaviorList().isEmpty())
                _creatureOriginal.getTemplate().getStashForEquippedEffects()
                        .clear();

            // Force a refresh throughout D20
            if (_creatureOriginal != null) {
                _app.accessFeatureBehaviorLibrary().syncCreatureWithLibrary(
                        _creatureOriginal.getTemplate());
                // The cast holds because the constructor only takes a CreatureInPlay as the
                // creature.
                _app.accessChannels().sendCreature(
                        (CreatureInPlay) _creatureOriginal);
                _app.accessGameNative().notifyPopulationChanged();
                _app.accessMapView().refresh();
            }
        } catch (UserVisibleException uve) {
            throw uve;
        } catch (Exception e) { // Log only for Unusual Exceptions
            LoggingManager.severe(DMCreatureView.class, "Unexpected error", e);
            throw new VerificationException("Unexpected error", e);
        }
    }

    public CreatureTemplate getTemplate() {
        return _creatureOriginal.getTemplate();
    }

    @Override
    public String getTitle() {
        return "Edit " + _source + " Creature";
    }

    /**
     * Class changes feed the spells and BAB override tabs, ability changes feed the AC and skills
     * tabs, and size changes feed the AC tab, before the base class wiring runs.
     */
    @Override
    protected void establishListeners() {
        _contentClasses.addListeningContent(_contentSpells);
        _contentClasses.addListeningContent(_contentOverrideBAB);
        _contentAbilities.addListeningContent(_contentAC);
        _contentAbilities.addListeningContent(_contentSkills);
        _contentSize.addListeningContent(_contentAC);

        // KEEP LAST
        super.establishListeners();
    }

    /**
     * A creature counts as in the game only if the game returns a creature for the original's UIN;
     * a template that was never dragged in returns null.
     */
    private boolean isCreatureInGame() {
        return _app.accessGameNative().accessCreatureByUIN(
                _creatureOriginal.getUIN()) != null;
    }

    @Override
    public void recognizeAttack(DeclaredCreatureAttack attack) {
        if (isCreatureInGame())
            _app.recognizeAttack(attack);
        else
            D20LF.Dlg.showInfo(
                    parent,
                    "Attack rolling is not available because this is just a Creature Template.  Drag this Template to the game first.");
    }

    /**
     * Active and passive skill rolls share the same refusal message when the creature is only a
     * template.
     */
    @Override
    public void recognizeSkillRoll(GenericSkill skill) {
        if (isCreatureInGame())
            _app.recognizeSkillRoll(_creatureOriginal, skill);
        else
            D20LF.Dlg.showInfo(
                    parent,
                    "Skill rolling is not available because this is just a Creature Template.  Drag this Template to the game first.");
    }

    @Override
    public void recognizePassiveSkillRoll(GenericSkill skill) {
        if (isCreatureInGame())
            _app.recognizePassiveSkillRoll(_creatureOriginal, skill);
        else
            D20LF.Dlg.showInfo(
                    parent,
                    "Skill rolling is not available because this is just a Creature Template.  Drag this Template to the game first.");
    }

    @Override
    public void recognizeSpellBeingCast(SpellBeingCast spell) {
        // The dialog's OK button is pressed before the cast, and the spell is then sent with the
        // working copy, whereas the other rolls pass the original.
        if (isCreatureInGame()) {
            parent.doClick_OK();
            _app.recognizeSpellBeingCast(_creatureWorkingCopy, spell);
        } else
            D20LF.Dlg.showInfo(
                    parent,
                    "Spell Casting is not available because this is just a Creature Template.  Drag this Template to the game first.");
    }

    @Override
    public void recognizeSavingThrow(SavingThrow save) {
        if (isCreatureInGame())
            _app.recognizeSave(_creatureOriginal, save);
        else
            D20LF.Dlg.showInfo(
                    parent,
                    "Rolling Saving Throws is not available because this is just a Creature Template.  Drag this Template to the game first.");
    }

    @Override
    public void recognizeAbilityRoll(AbilityRoll roll) {
        if (isCreatureInGame())
            _app.recognizeAbilityRoll(_creatureOriginal, roll);
        else
            D20LF.Dlg.showInfo(
                    parent,
                    "Rolling Abilities is not available because this is just a Creature Template.  Drag this Template to the game first.");
    }

    @Override
    protected long accessUINForUsingSpecialAbilities() {
        // Gives the working copy's UIN when the creature is in the game and 0 otherwise, while the
        // in-game check itself looks up the original's UIN.
        return isCreatureInGame() ? _creatureWorkingCopy.getUIN() : 0;
    }
}
