/*
 * Builds a merged creature template from a source template and the target creature in play, then
 * copies it onto that creature. The source is either a template handed to the constructor or a
 * stored creature chosen in the wizard. Pages or automerge work on copies returned by the peek
 * methods and store their result with pokeResultTemplate. commitWizard applies that result to the
 * live creature on the Swing event thread and can delete the stored source.
 */
package com.calsatro.d20.dm.creature.merge;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.creature.Console_CreatureLibrary;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.dm.creature.merge.data.AutomergeDataContainer;
import com.calsatro.d20.dm.creature.merge.data.CatalogOfMergeables;
import com.calsatro.d20.dm.creature.merge.data.MergeOp;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.laf.wizard.WizardPage;
import com.calsatro.d20.laf.wizard.WizardWRP;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Optional;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class MergeCreatureWizard extends WizardWRP {

    private static final Logger lg = Logger.getLogger(MergeCreatureWizard.class);

    final DM _dm;

    final CreatureInPlay _targetCreature;

    /**
     * When present, this is the merge source and the chooser page is skipped.
     */
    private final Optional<CreatureTemplate> _incomingTemplate;

    private StoredCreatureTemplateReference _sourceCreatureTemplateReference;

    private CreatureTemplate _resultTemplate;

    private boolean _killSourceCreature;

    public MergeCreatureWizard(DM dm, CreatureInPlay targetCreature, Optional<CreatureTemplate> incomingTemplate, boolean auto) {
        this._dm = dm;
        this._targetCreature = targetCreature;
        this._incomingTemplate = incomingTemplate;
        this._sourceCreatureTemplateReference = null;
        this._resultTemplate = null;
        this._killSourceCreature = false;
        // In auto mode the dialog is neither configured nor given content.
        if (!auto) {
            setResizable(true);
            setHovering(true);
            setModal(true);
            setPreferredSize(new Dimension(600, 500));
            establishContent();
        }
    }

    @Override
    protected WizardPage buildFirstPage() {
        if (this._incomingTemplate.isPresent()) {
            return new GuideMergePage(this);
        }

        return new ChooseMergeSourcePage(this);
    }

    CreatureTemplate peekTargetTemplate() {
        // Serialization yields a deep copy, so merging does not edit the live creature; transient
        // references lost in the copy are restored from the DM's creature class binder.
        CreatureTemplate clone = (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(this._targetCreature.getTemplate());
        clone.restoreTransientReferences(this._dm.accessBinder_CreatureClass());
        return clone;
    }

    CreatureTemplate peekSourceTemplate() throws UserVisibleException {
        if (_incomingTemplate.isPresent()) {
            return _incomingTemplate.get();
        }

        try {
            // With no incoming template and no chosen reference, this call fails on null; that,
            // like any load or clone failure, surfaces as a UserVisibleException.
            CreatureTemplate sourceTemplate = this._sourceCreatureTemplateReference.accessObject();
            CreatureTemplate clone = (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(sourceTemplate);
            clone.restoreTransientReferences(this._dm.accessBinder_CreatureClass());
            return clone;
        } catch (Exception e) {
            throw new UserVisibleException("Failed to access Source Creature Template", e);
        }
    }

    boolean hasSourceCreatureReference() {
        return null != this._sourceCreatureTemplateReference;
    }

    void pokeSourceCreature(StoredCreatureTemplateReference sourceCreature) {
        this._sourceCreatureTemplateReference = sourceCreature;
    }

    CreatureTemplate peekResultTemplate() {
        return _resultTemplate;
    }

    void pokeResultTemplate(CreatureTemplate mergedTemplate) {
        this._resultTemplate = mergedTemplate;
    }

    void pokeKill(boolean kill) {
        this._killSourceCreature = kill;
    }

    public void automerge() throws UserVisibleException {
        // Both templates are fetched on the caller's thread, so a failure here reaches the caller;
        // the merge itself runs later on the event thread, so the result is not yet set when this
        // method returns.
        final CreatureTemplate sourceTemplate = peekSourceTemplate();
        final CreatureTemplate targetTemplate = peekTargetTemplate();

        SwingUtilities.invokeLater(() -> {
            try {
                // A chosen stored source is merged into the target; without one, the incoming
                // template overwrites it.
                MergeOp op = hasSourceCreatureReference() ? MergeOp.Merge : MergeOp.Overwrite;

                CreatureTemplate _result = new CreatureTemplate();
                _result.mimic(targetTemplate, _dm.accessBinder_CreatureClass());

                Object[] datas = CatalogOfMergeables.build();

                boolean odd = false;
                for (int i = 0; i < datas.length; ++i) {
                    // Catalog entries that are not classes are skipped and also break the odd/even
                    // run.
                    if (null == datas[i] || !(datas[i] instanceof Class)) {
                        odd = false;
                        continue;
                    }

                    AutomergeDataContainer vc = new AutomergeDataContainer(_dm, (Class) (datas[i]), sourceTemplate, targetTemplate, _result, op);
                    // In a run of consecutive containers that may be odd, every second one is made
                    // odd: for A, B, C only B is; any other container resets the run.
                    if (vc.mayBeOdd()) {
                        if (odd) {
                            vc.makeOdd();
                        }
                        odd = !odd;
                    } else {
                        odd = false;
                    }
                    vc.apply(false);
                }
                pokeResultTemplate(_result);

            } catch (UserVisibleException uve) {
                // The failure is only logged, and the result template keeps its previous value.
                String msg = "Failed to automerge";
                lg.error(msg, uve);
            }
        });
    }

    @Override
    protected String commitMsg() {
        return "Merging...";
    }

    @Override
    public void commitWizard() throws UserVisibleException, UserCancelledException {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The live template mimics the result in place, so the creature object stays the
                // same.
                MergeCreatureWizard.this._targetCreature.getTemplate().mimic(_resultTemplate, _dm.accessBinder_CreatureClass());
                MergeCreatureWizard.this._targetCreature.getTemplate().refreshTraits();
                MergeCreatureWizard.this._dm.accessFeatureBehaviorLibrary().syncCreatureWithLibrary(MergeCreatureWizard.this._targetCreature.getTemplate());
                MergeCreatureWizard.this._dm.accessGameNative().notifyPopulationChanged();
                MergeCreatureWizard.this._dm.accessMapView().repaint();
                MergeCreatureWizard.this._dm.broadcastGameAndMap();
            }
        });

        // Deletion runs at once on the calling thread while the copy above is still queued; the
        // copy reads _resultTemplate, not the stored source.
        if (_killSourceCreature) {
            try {
                _dm.accessStoredObjManager().batchDeleteAndRemove("creature", Collections.singletonList(_sourceCreatureTemplateReference));

                Console_CreatureLibrary creatureLibrary = _dm.demandLibraryConsole(Console_CreatureLibrary.class);
                creatureLibrary.refresh();
            } catch (Exception e) {
                // A failed delete is shown to the user but does not undo the merge.
                D20LF.Dlg.showError(MergeCreatureWizard.this, "Failed to delete Source Creature.", e);
            }
        }
    }

    @Override
    public String getTitle() {
        return "Merge Creature Wizard";
    }
}
