/*
 * Shows a creature's damage reduction (DR) as a one-line label. When the view is editable, a click
 * on that label opens a popup that edits the DR. The constructor deep-copies the template's DR
 * through serialization, so edits touch only the copy in _dr until commit(AbstractCreatureInPlay)
 * stores it on a template. The popup has an enable checkbox, an amount field, a quality picker and
 * an And/Or choice. The popup's own commit validates these fields, replaces _dr with a new object
 * or null, and calls refresh to redraw the label; a null _dr means the creature has no DR.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureDamageReduction;
import com.calsatro.d20.common.creature.attack.AttackQualityVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Content_DamageReduction extends AbstractCreatureContent {

    private static final long serialVersionUID = -6082663179791452957L;
    /**
     * Passed to the popup's showWindow as its owner when the label is clicked.
     */
    private AbstractApp _app;
    private JLabel _labelDescription;
    /**
     * Working copy of the template's DR; null means no DR. The popup's commit replaces this object
     * wholesale, and nothing here edits it in place.
     */
    private CreatureDamageReduction _dr;

    public Content_DamageReduction(AbstractApp app, AbstractCreatureInPlay aciPlay, boolean editable) {
        super(aciPlay, editable);
        _app = app;
        _labelDescription = D20LF.L.labelCommon_Left("");
        _labelDescription.setBorder(D20LF.Brdr.outlineAlpha());
        if (editable) {
            _labelDescription.setCursor(new Cursor(Cursor.HAND_CURSOR));
            // The adapter makes the label act like a button, so a click runs MouseClickAction.
            // Read-only views get neither the hand cursor nor the click handler.
            new ButtonMimicAdapter(_labelDescription, new MouseClickAction());
        }

        // Cloning through serialization detaches _dr from the template, so cancelling the popup,
        // or never calling commit, leaves the template's DR as it was.
        this._dr = (CreatureDamageReduction) ObjectLibrary
                .deepCloneUsingSerialization(aciPlay.getTemplate().getDR());

        // Add the label and description label.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(8, 4, 4, 4));
        add(D20PanelFactory.labeledLeftColorBox_WhiteBackground(_labelDescription, "DR", null, null, LAF.Colors.TABLE_HEADER_TEXT, LAF.Colors.TABLE_HEADER_BG), BorderLayout.CENTER);

        // Fills the label before the panel is first shown.
        refresh();
    }

    public JLabel accessLabel() {
        return this._labelDescription;
    }

    /**
     * Builds a fresh EditGump on every click, so each popup starts from the current _dr rather
     * than from fields left by an earlier session.
     */
    private class MouseClickAction implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent ae) {
            EditGump eGump = new EditGump();
            eGump.showWindow(_app, _labelDescription);
        }
    }

    @Override
	public void refresh() {
        // The leading space pads the text inside the outlined border; a null _dr shows " none".
        if (_dr != null)
            _labelDescription.setText(" " + this._dr.formatDR());
        else
            _labelDescription.setText(" none");

        _labelDescription.setToolTipText("Damage Reduction " + _labelDescription.getText());
        PanelFactory.fixWidth(_labelDescription, 10);
    }

    @Override
	public void commit(AbstractCreatureInPlay aciPlay) {
        // Hands the working copy, possibly null, to the template. A later popup commit assigns a
        // new object to _dr instead of changing this one, so that commit has no effect on what was
        // stored here.
        aciPlay.getTemplate().setDR(_dr);
    }

    private class EditGump extends D20PopupGump {

        private JCheckBox _checkDR;
        private JTextField _textDRAmount;
        /**
         * Editable copy of the DR's qualities; the LinkedHashSet keeps their order and holds each
         * quality once. The same set is given to AttackQualityVC and later passed to the new
         * CreatureDamageReduction in commit.
         */
        private LinkedHashSet _qualities;
        private AttackQualityVC _vcAttackQuality;
        private JRadioButton _radioAnd;
        private JRadioButton _radioOr;

        /**
         * Holds every control except the checkbox, so ToggleDRAction can show or hide them
         * together.
         */
        private JComponent _areaCenter;

        @Override
        protected JComponent buildContent() {
            // The checkbox and the visibility of the center area both start from whether _dr
            // exists, so a creature without DR opens showing only the checkbox.
            _checkDR = D20LF.Bttn.check(new ToggleDRAction());
            // Setup the toggle
            if (_dr != null)
                _checkDR.setSelected(true);

            _areaCenter = this.buildContent_Center();
            if (_dr == null)
                _areaCenter.setVisible(false);

            JComponent area = PanelFactory.newClearPanel();
            area.add(_checkDR, BorderLayout.NORTH);
            area.add(_areaCenter, BorderLayout.CENTER);
            area.setBorder(D20LF.Brdr.padded(4));

            return area;
        }

        private JComponent buildContent_Center() {
            // Setup the values if we have them
            _textDRAmount = D20LF.T.fieldNonNegInt("", 12);
            if (_dr != null)
                this._textDRAmount.setText(Integer.toString(_dr.getReductionAmount()));

            this._qualities = (_dr != null) ? new LinkedHashSet<String>(_dr.getReductionQualities()) : new LinkedHashSet<String>();
            List<String> DRQualities = new ArrayList<String>();
            // If the rules lookup fails for any reason, the exception is swallowed and the picker
            // gets an empty list, so the popup still opens.
            try {
                DRQualities = (ArrayList) Rules.getInstance().getFieldValue("Rules.DR.LIST");
            } catch (Exception _e) {
            }
            this._vcAttackQuality = new AttackQualityVC(_qualities, DRQualities, this);
            _vcAttackQuality.buildView();
            // Repacks the popup whenever the quality view reports a change, so the window resizes
            // to fit it.
            _vcAttackQuality.addChangeListener(new AttackQualityAdapter());

            JComponent areaN = PanelFactory.newClearPanel();
            areaN.add(D20LF.Pnl.labeled("Amount", PanelFactory.newFloatingPanelV(_textDRAmount)), BorderLayout.WEST);
            areaN.add(buildContent_AndOr(), BorderLayout.EAST);

            JComponent area = PanelFactory.newClearPanel();
            area.add(PanelFactory.newHuggingPanelW(areaN), BorderLayout.NORTH);
            area.add(PanelFactory.newHuggingPanelW(_vcAttackQuality.getView()), BorderLayout.SOUTH);
            return area;
        }

        private class AttackQualityAdapter implements ChangeListener {
            @Override
			public void stateChanged(ChangeEvent ce) {
                pack();
            }
        }

        private JComponent buildContent_AndOr() {
            _radioAnd = D20LF.Bttn.radio("And");
            _radioOr = D20LF.Bttn.radio("Or");
            // Or is selected only for an existing DR whose getAndDR is false; a new DR, or an And
            // DR, starts on And. The ButtonGroup keeps exactly one of the two selected.
            if (_dr != null && !_dr.getAndDR())
                _radioOr.setSelected(true);
                else
                    _radioAnd.setSelected(true);
            ButtonGroup group = new ButtonGroup();
            group.add(_radioAnd);
            group.add(_radioOr);

            JComponent area = PanelFactory.newClearPanel();
            area.add(_radioAnd, BorderLayout.WEST);
            area.add(_radioOr, BorderLayout.EAST);
            return area;
        }

        @Override
        protected void commit() throws VerificationException {
            boolean hasDR = this._checkDR.isSelected();
            // Stays -1 only when the box is unchecked, and in that case it is never used.
            int amount = -1;
            if (hasDR) {
                String text = _textDRAmount.getText();
                // Checks run in order: empty text, then text that is not an int (including
                // out-of-range values such as 99999999999), then values below 1. For example, "0"
                // parses but fails the last check. Each failure throws a VerificationException
                // carrying a message for the user.
                if (text.length() == 0) {
                    _textDRAmount.requestFocus();
                    throw new VerificationException("Enter the amount of DR");
                } else {
                    try {
                        amount = Integer.parseInt(text);
                    } catch (NumberFormatException nfe) {
                        _textDRAmount.requestFocus();
                        throw new VerificationException("Enter a valid amount");
                    }

                    if (amount < 1) {
                        throw new VerificationException("DR must be > 0.  To turn off DR uncheck the box above.");
                    }
                }
            }

            // A checked box builds a new DR; for example, amount 5 with And selected gives an
            // And-joined DR of 5 with the edited qualities. An unchecked box sets _dr to null.
            // Only the outer label is redrawn here; the template changes when the outer commit
            // runs.
            _dr = hasDR ? new CreatureDamageReduction(amount, this._qualities, _radioAnd.isSelected()) : null;
            Content_DamageReduction.this.refresh();
        }

        /**
         * The action's name becomes the checkbox text. Toggling shows or hides the center area,
         * repacks the popup, and moves focus to the amount field when DR is turned on.
         */
        private class ToggleDRAction extends AbstractAction {
            private ToggleDRAction() {
                super("Damage Reduction");
            }

            @Override
			public void actionPerformed(ActionEvent ae) {
                boolean visible = _checkDR.isSelected();
                _areaCenter.setVisible(visible);
                pack();
                if (visible)
                    _textDRAmount.requestFocus();
            }
        }
    }
}
