/*
 * Shows a Swing panel that sorts an effect's targets into bins by their save outcome. An effect
 * without a save gets one "No Save" bin, and one with a save gets "Made Save" and "Failed Save"
 * side by side. Each creature's outcome is read from the parent's feature impact data: first by
 * creature UIN, then by the effect's processing id. updateView empties and refills every bin from
 * that data. In a save bin, each row has a mini button that forces the opposite result, writes it
 * into the impact data, and asks the parent to recalculate that creature.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreatureImpactedEffect;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.graphics.IconFactory;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class CreatureSaveBinPanel
        extends JComponent {
    private final AbstractApp _dm;

    /**
     * Maps a bin title constant to its vertical box; buildBin fills it during construction, and
     * updateView relies on that.
     */
    private Map<String, JComponent> bins;
    private DecisionSubBody_EffectImpact parent;
    /**
     * Passed to accessTargets in every fill to pick which target list the bins show.
     */
    private boolean initialTargets;
    private final FeatureEffectInProgress effectInProgress;


    public static final String MADE = "Made Save";
    public static final String FAIL = "Failed Save";
    public static final String NO_SAVE = "No Save";

    public CreatureSaveBinPanel(
            DecisionSubBody_EffectImpact parent,
            FeatureEffectInProgress effectInProgress,
            boolean initialTargets) {
        this._dm = parent.accessApp();
        this.parent = parent;
        this.bins = new HashMap();
        this.initialTargets = initialTargets;
        this.effectInProgress = effectInProgress;
        buildContent();
    }

    private void buildContent() {
        setLayout(new BorderLayout());
        add(buildContentBins(), BorderLayout.CENTER);
        // The panel height is fixed at 150 pixels whatever the bin count.
        PanelFactory.fixHeight(this, 150);
        // This first fill runs before layout, so every bin width is 0 and the rows get no fixed
        // width.
        updateView();
    }


    private JComponent buildContentBins() {

        //create single bin if no save and return.
        if (!this.effectInProgress.getEffect().isEffectUseSave()) {
            return buildBin(NO_SAVE, NO_SAVE);
        }
        //2 bins
        JComponent area = PanelFactory.newClearPanel(new GridLayout(1, 0, 2, 0));

        String[] bins = {MADE, FAIL};
        for (int i = 0; i < bins.length; i++) {
            String key = bins[i];
            area.add(buildBin(key, key));
        }

        return area;
    }

    private JComponent buildBin(String key, String title) {

        JComponent areaBin = Box.createVerticalBox();
        // Registering the box by key is what lets updateView find and refill it.
        this.bins.put(key, areaBin);

        JPanel area = LAF.Area.Background.one();
        area.setBorder(D20LF.Brdr.padded(2));
        area.add(areaBin, BorderLayout.NORTH);

        JScrollPane sPane = LAF.Area.sPane(area, 20, 31);
        JComponent areaBoom = PanelFactory.newClearPanel(new BorderLayout(0, 2));
        areaBoom.add(D20LF.L.labelColor(
                        D20LF.L.labelCommon_Left(title),
                        this.parent.accessDecision().getLabelTextCustomColor()),
                BorderLayout.NORTH);
        areaBoom.add(sPane, BorderLayout.CENTER);

        return areaBoom;
    }

    public void updateView() {

        // HashMap order does not matter, because each bin picks its fill method from its own key.
        for (Map.Entry<String, JComponent> binEntry : this.bins.entrySet()) {
            // Old rows are removed first so that repeated updates do not pile up rows.
            binEntry.getValue().removeAll();
            // The width is 0 until the bin has been laid out, and the fill methods then skip
            // fixWidth.
            int binWidth = binEntry.getValue().getSize().width;
            if (binEntry.getKey().equals(MADE)) {
                fillSavedBin(binWidth, binEntry.getValue());
            } else if (binEntry.getKey().equals(FAIL)) {
                fillFaileddBin(binWidth, binEntry.getValue());
            } else {
                fillNoSavedBin(binWidth, binEntry.getValue());
            }
        }

        // Children changed, so the layout is validated again and the panel is repainted.
        validate();
        repaint();
    }

    /**
     * Passes initialTargets like the other two fills, so every bin draws from the same target
     * list. Each target needs impact data for this
     * effect's processing id, or the lookup fails.
     */
    private void fillSavedBin(int binWidth, JComponent bin) {
        for (AbstractCreatureInPlay creatureInPlay : this.effectInProgress.accessTargets(initialTargets)) {
            // The impact entry is cast to CreaturesFeatureImpactData, then the effect entry to
            // CreatureImpactedEffect; a true primary save puts the creature in this bin.
            if (((CreatureImpactedEffect) (((CreaturesFeatureImpactData) this.parent.accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN())).getEffectsImpacted().get(this.effectInProgress.getEffect().getProcessingId())))
                    .isSavedPrimary()) {
                CreatureView view = new CreatureView(creatureInPlay, MADE);
                if (binWidth > 0) {
                    PanelFactory.fixWidth(view, binWidth);
                }
                bin.add(view);
            }
        }
    }

    private void fillFaileddBin(int binWidth, JComponent bin) {
        for (AbstractCreatureInPlay creatureInPlay : this.effectInProgress.accessTargets(initialTargets)) {
            // The same lookup negated, so each target lands in exactly one of the two save bins.
            if (!((CreatureImpactedEffect) (((CreaturesFeatureImpactData) this.parent.accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN())).getEffectsImpacted().get(this.effectInProgress.getEffect().getProcessingId())))
                    .isSavedPrimary()) {
                CreatureView view = new CreatureView(creatureInPlay, FAIL);
                if (binWidth > 0) {
                    PanelFactory.fixWidth(view, binWidth);
                }
                bin.add(view);
            }
        }
    }

    private void fillNoSavedBin(int binWidth, JComponent bin) {
        // With no save there is no impact lookup, and every target gets a row.
        for (AbstractCreatureInPlay creatureInPlay : this.effectInProgress.accessTargets(initialTargets)) {

            CreatureView view = new CreatureView(creatureInPlay, NO_SAVE);
            if (binWidth > 0) {
                PanelFactory.fixWidth(view, binWidth);
            }
            bin.add(view);
        }
    }

    /**
     * A popup holding an override checkbox and a number field with a tumbler; _override keeps the
     * last number parsed from the field.
     */
    private class EditOverrideGump extends D20PopupGump {

        private final Long _UIN;
        private int delta;
        private JCheckBox _checkOverride;
        private D20TextFieldWithTumbler _tumbleOverride;
        private int _override;

        private EditOverrideGump(Long UIN, int delta) {
            this._UIN = UIN;
            this.delta = delta;
        }

        @Override
        protected JComponent buildContent() {

            this._checkOverride = D20LF.Bttn.check(new OverrideToggleAction());

            // The field starts from _override, which is 0 until something sets it.
            this._tumbleOverride = new D20TextFieldWithTumbler(Integer.toString(this._override), new TumbleDelta());

            JTextField text = this._tumbleOverride.accessTextField();
            // Every edit parses the text again; see OverrideCapture for text that is not a number.
            text.getDocument().addDocumentListener(new OverrideCapture());
            // Pressing Enter in the field acts as pressing OK.
            text.addActionListener(new OverrideHammer());

            JComponent area = PanelFactory.newClearPanel(new BorderLayout(1, 0));
            area.setBorder(D20LF.Brdr.padded(2));
            area.add(this._checkOverride, BorderLayout.WEST);
            area.add(this._tumbleOverride, BorderLayout.EAST);

            return area;
        }

        @Override
        protected void commit()
                throws UserVisibleException {
            // Repaints this panel and asks the parent to refresh its own view and its parent's
            // view.
            CreatureSaveBinPanel.this.repaint();
            CreatureSaveBinPanel.this.parent.updateLocalAndParentView();
        }

        private class OverrideHammer
                implements ActionListener {
            @Override
            public void actionPerformed(ActionEvent ae) {
                doClick_OK();
            }
        }

        private class OverrideCapture
                extends ContentChangedAdapter {
            protected void recognizeChange() {
                try {
                    // Text that is not a number, such as a lone "-", is ignored and _override
                    // keeps its previous value.
                    EditOverrideGump.this._override = Integer.parseInt(EditOverrideGump.this._tumbleOverride.accessTextField().getText());
                } catch (NumberFormatException nfe) {
                }
            }
        }

        private class TumbleDelta
                implements D20TumblerListener {
            @Override
            public void recognizeTumblerDelta(int delta) {
                // Adds the step to the stored value and writes it back, which fires
                // OverrideCapture; for example, 3 plus 1 writes "4" and _override becomes 4.
                int value = EditOverrideGump.this._override + delta;
                EditOverrideGump.this._tumbleOverride.accessTextField().setText(Integer.toString(value));
            }
        }

        private class OverrideToggleAction
                extends AbstractAction {
            private OverrideToggleAction() {
                super("Override");
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                boolean override = EditOverrideGump.this._checkOverride.isSelected();
                // The tumbler is enabled only while the checkbox is selected, and it gets focus
                // when the box is turned on.
                EditOverrideGump.this._tumbleOverride.setEnabled(override);
                if (override) {
                    EditOverrideGump.this._tumbleOverride.accessTextField().requestFocus();
                }
            }
        }
    }

    private class CreatureView
            extends JComponent {
        private AbstractCreatureInPlay _ctr;

        private CreatureView(AbstractCreatureInPlay ctr, String binName) {
            this._ctr = ctr;
            String ctrName = ctr.getName();
            JComponent area = PanelFactory.newClearPanel(new BorderLayout(2, 0));
            area.add(
                    new TargetedCreature(ctr),
                    BorderLayout.WEST);
            area.add(
                    D20LF.L.labelCommon_Left(ctrName),
                    BorderLayout.CENTER);
            if (CreatureSaveBinPanel.this._dm.showTooltips()) {
                area.setToolTipText(ctrName);
            }

            setLayout(new BorderLayout(2, 0));
            add(area, BorderLayout.CENTER);


            // Rows for an effect without a save get no override button.
            if (!CreatureSaveBinPanel.this.effectInProgress.getEffect().isEffectUseSave()) {
                return;
            }
            // A creature in the made bin gets a "fail" button on the right; one in the failed bin
            // gets a "save" button on the left.
            if (MADE.equals(binName)) {
                add(
                        LAF.Button.miniR(new ForceFailAction()),
                        BorderLayout.EAST);
            } else if (FAIL.equals(binName)) {
                add(
                        LAF.Button.miniL(new ForceSaveAction()),
                        BorderLayout.WEST);

            }
        }

        private class ForceFailAction
                extends CreatureView.OverrideSaveAction {
            private ForceFailAction() {
                super(false, "fail");
            }
        }

        private class ForceSaveAction
                extends CreatureView.OverrideSaveAction {
            private ForceSaveAction() {
                super(true, "save");
            }
        }

        private class OverrideSaveAction
                extends AbstractAction {
            private final String _action;
            private boolean saved;

            private OverrideSaveAction(boolean saved, String tooltip) {
                super();
                // "ShortDescription" is the Swing Action tooltip key, so the button reads, for
                // example, "Force creature to fail its save".
                putValue("ShortDescription", "Force creature to " + tooltip + " its save");
                this.saved = saved;
                this._action = tooltip;
            }

            @Override
            public final void actionPerformed(ActionEvent ae) {

                ((CreatureImpactedEffect) (((CreaturesFeatureImpactData) CreatureSaveBinPanel.this.parent.accessFeatureInProgress().getImpactDataMap().get(CreatureView.this._ctr.getUIN())).getEffectsImpacted().get(CreatureSaveBinPanel.this.effectInProgress.getEffect().getProcessingId())))
                        .setForcedSaveOrFail(true);

                ((CreatureImpactedEffect) (((CreaturesFeatureImpactData) CreatureSaveBinPanel.this.parent.accessFeatureInProgress().getImpactDataMap().get(CreatureView.this._ctr.getUIN())).getEffectsImpacted().get(CreatureSaveBinPanel.this.effectInProgress.getEffect().getProcessingId())))
                        .setSavedPrimary(saved);

                ((CreatureImpactedEffect) (((CreaturesFeatureImpactData) CreatureSaveBinPanel.this.parent.accessFeatureInProgress().getImpactDataMap().get(CreatureView.this._ctr.getUIN())).getEffectsImpacted().get(CreatureSaveBinPanel.this.effectInProgress.getEffect().getProcessingId())))
                        .setSavedSecondary(saved);
                // The panel does not refresh itself here, because the parent's recalculation is
                // left to update the views.
                CreatureSaveBinPanel.this.parent.recalculateCreature(CreatureView.this._ctr);
            }
        }

    }

    private class TargetedCreature
            extends JLabel {
        private final AbstractCreatureInPlay _ctr;
        private final Long _UIN;

        private TargetedCreature(AbstractCreatureInPlay ctr) {
            // The creature image is scaled to a 32 by 32 icon.
            super(IconFactory.newImageIcon(
                    CreatureSaveBinPanel.this._dm.accessImageProvider().getCreatureImage(ctr.getImageID()),
                    new Dimension(32, 32),
                    D20LF.OBS));
            this._ctr = ctr;
            // The UIN is kept as a Long so paintComponent can print it.
            this._UIN = new Long(ctr.getUIN());
            if (ctr != null) {
                // The adapter makes the label react to clicks with OverrideDeltaDueAction.
                new ButtonMimicAdapter(this, new OverrideDeltaDueAction());
                if (CreatureSaveBinPanel.this._dm.showTooltips()) {
                    setToolTipText(ctr.declareTooltip(CreatureSaveBinPanel.this._dm));
                }
                // Cursor type 12 is Cursor.HAND_CURSOR, which marks the icon as clickable.
                setCursor(new Cursor(12));
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            Dimension size = getSize();
            Graphics2D g2 = (Graphics2D) g;
            if (CreatureSaveBinPanel.this._dm.isCreatureIDShowing()) {
                // When the app shows creature IDs, the UIN is painted over the icon, with half the
                // height passed in: 16 for a 32-pixel label.
                D20LF.FX.paintMessageOverAlpha(
                        g2,
                        this._UIN.toString(),
                        new Rectangle(0, 0, size.width, size.height),
                        size.height / 2);
            }
        }

        private class OverrideDeltaDueAction
                extends AbstractAction {
            @Override
            public void actionPerformed(ActionEvent ae) {

            }
        }
    }
}
