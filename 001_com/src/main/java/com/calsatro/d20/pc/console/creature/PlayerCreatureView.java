/*
 * Player-side creature window that forwards what the player does in it to the PC application:
 * attacks, spells, saving throws and ability rolls go through PC methods, while skill rolls are
 * sent straight to the remote stub. Pressing OK verifies the edits, asks for confirmation, commits
 * them onto a serialized deep copy of the original creature and submits that copy to the Game
 * Master under the original's UIN. The items tab is built as a PlayerContent_Items over the
 * working copy.
 */
package com.calsatro.d20.pc.console.creature;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.view.AbstractCreatureView;
import com.calsatro.d20.common.creature.view.Content_Items;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.dm.creature.DMCreatureView;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.common.logging.LoggingManager;

@SuppressWarnings("serial")
public class PlayerCreatureView extends AbstractCreatureView<PC> {

    public PlayerCreatureView(final PC mother, final AbstractCreatureInPlay creature) {
        super(mother, creature);
    }

    @Override
    public void recognizeAttack(final DeclaredCreatureAttack attack) {
        this._app.recognizeAttack(attack);
    }

    @Override
    public void recognizeSkillRoll(final GenericSkill skill) {
        // A TransportException is only logged as a warning, so a failed request drops the roll
        // without telling the caller.
        try {
            this._app.accessStub().skillRequested(this._creatureWorkingCopy.getUIN(), skill);
        } catch (final TransportException te) {
            LoggingManager.warn(PlayerCreatureView.class, "Failed to request skill", te);
        }
    }

    @Override
    public void recognizePassiveSkillRoll(final GenericSkill skill) {
        // A passive skill roll sends the same skillRequested call as an active one.
        try {
            this._app.accessStub().skillRequested(this._creatureWorkingCopy.getUIN(), skill);
        } catch (final TransportException te) {
            LoggingManager.warn(PlayerCreatureView.class, "Failed to request skill", te);
        }
    }

    @Override
    public void recognizeSpellBeingCast(final SpellBeingCast spell) {
        this._app.recognizeSpellBeingCast(this._creatureWorkingCopy, spell);
        // The window is disposed once the spell has been handed to the application.
        this.parent.disposeWindow();
    }

    @Override
    public void recognizeSavingThrow(final SavingThrow save) {
        this._app.recognizeSave(this._creatureWorkingCopy, save);
    }

    @Override
    public void recognizeAbilityRoll(final AbilityRoll roll) {
        this._app.recognizeAbilityRoll(this._creatureWorkingCopy, roll);
    }

    @Override
    public void recognizePressedOK() throws Exception {
        try {
            verify();
            // Declining the confirmation returns without committing or sending anything.
            if (D20LF.Dlg.showConfirmation(parent, "Submit this updated Creature to the Game Master for review?")) {
                // commit is applied to a fresh copy of _creatureOriginal, and that copy is what
                // goes to the Game Master; the original supplies only the UIN.
                AbstractCreatureInPlay clone = (AbstractCreatureInPlay) ObjectLibrary.deepCloneUsingSerialization(_creatureOriginal);
                commit(clone);
                _app.accessStub().submitCreature(_creatureOriginal.getUIN(), clone);
            }
        } catch (UserVisibleException uve) {
            // User-visible errors, such as those raised by verify, propagate unchanged.
            throw uve;
        } catch (Exception e) {
            // Any other failure is logged and rethrown wrapped as a VerificationException.
            LoggingManager.severe(DMCreatureView.class, "Unexpected error", e);
            throw new VerificationException("Unexpected error", e);
        }
    }

    @Override
    protected Content_Items<PC> buildContent_Items(final boolean editable) {
        // The editable flag is not consulted; the panel always wraps the working copy.
        return new PlayerContent_Items(this._app, this._creatureWorkingCopy);
    }
}
