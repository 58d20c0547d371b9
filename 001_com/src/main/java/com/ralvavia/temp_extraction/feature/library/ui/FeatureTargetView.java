/*
 * Swing panel for collecting the creatures that a feature in progress will affect, either by
 * clicking creatures on the map or by placing an area template. runSelection subscribes to target
 * declarations and installs the matching map instrument. recognizeDeclareTarget then appends
 * clicked creatures, while recognizeTemplatePlaced replaces the list with the creatures under the
 * placed template. Each target shows as a row whose removal button edits the same list. commit
 * writes the edited template back to the feature usage, and both commit and cleanup unsubscribe
 * and dismiss the instrument, undoing runSelection.
 */
package com.ralvavia.temp_extraction.feature.library.ui;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureMapTemplateCalculator;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.view.CreatureStatusView;
import com.calsatro.d20.common.decision.DecisionLAF;
import com.calsatro.d20.common.decision.DemandCreatureAction;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.mvc.D20AbstractMVC;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.common.map.instrument.MapInstrument_TargetCell;
import com.calsatro.d20.common.map.template.MapInstrument_Template;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.template.TemplateMode_Abstract;
import com.calsatro.d20.common.map.template.TemplateMode_Box;
import com.calsatro.d20.common.map.template.TemplateMode_Burst;
import com.calsatro.d20.common.map.template.TemplateMode_Cone;
import com.calsatro.d20.common.map.template.TemplateMode_Line;
import com.calsatro.d20.common.target.DeclareTargetListener;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.sengent.common.ObjectLibrary;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class FeatureTargetView extends D20AbstractMVC implements DeclareTargetListener {

    private final AbstractApp _app;
    /**
     * Held by reference, not copied, so adds, removals and clearTargets change the caller's list
     * until a template placement swaps in a new list from the calculator.
     */
    private List<AbstractCreatureInPlay> _targets;
    /**
     * Created in buildContent_Initial and used by target events and clearTargets, so the view
     * content must be built before those run.
     */
    private JComponent _contentTargets;
    private MapInstrument_Default _instrument;
    /**
     * Edits a deep clone of the usage's template; commit reads the edited template back from here.
     */
    private TemplateMode_Abstract mode;
    private FeatureBehaviorInProgress _inProgress;
    /**
     * Set only when a placement matching this usage's template id arrives, and reset by
     * runSelection. commit writes the template back only when this is true.
     */
    private boolean templatePlaced = false;

    public FeatureTargetView(AbstractApp app, FeatureBehaviorInProgress inProgress, List<AbstractCreatureInPlay> targets) {
        this._app = app;
        this._inProgress = inProgress;
        this._targets = targets;
    }

    /**
     * Hands the instrument to the console without storing it in _instrument, so cleanup and commit
     * still dismiss the instrument that runSelection created.
     */
    public void assignInstrument(MapInstrument_Default _instrument) {
        _app.accessMapConsoleView().assignInstrument(_instrument);
    }

    public void runSelection() {
        _app.accessBroadcaster_DeclareTarget().addListener(this);
        if (_inProgress.getBehavior().getFeatureUsage().isTemplate()) {
            templatePlaced = false;
            MapTemplate template = _inProgress.getBehavior().getFeatureUsage().getMapTemplate();
            _instrument = new MapInstrument_Template(_app, _app.getTemplateCommands());
            ((MapInstrument_Template) _instrument).setSilentPlacing(true);
            // The id is set on the original before cloning so that the clone keeps it.
            // recognizeTemplatePlaced compares placements with the original's id, so that id must
            // be non-null and shared.
            if (template.getId() == null) {
                template.setId(UUID.randomUUID().toString());
            }
            _app.accessMapConsoleView().assignInstrument(_instrument);
            // Cloning keeps the user's edits off the stored template until commit replaces it.
            assignTemplateMode((MapTemplate) ObjectLibrary.deepCloneUsingSerialization(template));
        } else {
            _instrument = new MapInstrument_TargetCell(_app.accessMapView());
            _app.accessMapConsoleView().assignInstrument(_instrument);
        }
    }

    @Override
    public void recognizeDeclareTarget(Target_Abstract target) {
        if (!_inProgress.getBehavior().getFeatureUsage().isTemplate()) {
            // In target-cell mode every declared target is expected to be a creature target, and
            // any other type throws ClassCastException at this cast. A creature already listed is
            // ignored, so clicking it twice adds one row.
            Target_CreatureInPlay _target = (Target_CreatureInPlay) target;
            AbstractCreatureInPlay ctr = _target.accessTarget();
            if (!_targets.contains(ctr)) {
                _targets.add(ctr);
                _contentTargets.add(new TargetContent(ctr));
                JComponent view = getView();
                view.validate();
                view.repaint();
            }
        }
    }

    @Override
    public void recognizeTemplatePlaced(MapTemplate template) {
        // Placements of other templates are ignored. A matching placement discards earlier picks,
        // including manual removals, and lists exactly the creatures under the template.
        if (template.getId().equals(_inProgress.getBehavior().getFeatureUsage().getMapTemplate().getId())) {
            templatePlaced = true;
            clearTargets();
            _targets = FeatureMapTemplateCalculator.findTargetedCreaturesUnderTemplate(template, _app);
            for (AbstractCreatureInPlay creatureInPlay : _targets) {
                _contentTargets.add(new TargetContent(creatureInPlay));
            }

            JComponent view = getView();
            view.validate();
            view.repaint();
        }
    }

    protected JComponent buildContent_Initial() {
        // One column with any number of rows and 2 pixels between rows, holding one TargetContent
        // per target.
        _contentTargets = PanelFactory.newClearPanel(new GridLayout(0, 1, 0, 2));
        _contentTargets.setBorder(D20LF.Brdr.padded(4));
        for (AbstractCreatureInPlay ctr : _targets)
            _contentTargets.add(new TargetContent(ctr));
        JScrollPane sPane = LAF.Area.sPane(PanelFactory.newHuggingPanelN(_contentTargets), 22, 31);
        sPane.setBorder(D20LF.Brdr.outlineAlpha());
        sPane.setCursor(new Cursor(Cursor.HAND_CURSOR));

        JPanel area = LAF.Area.Background.one();
        area.add(sPane, "Center");
        return area;
    }

    public void cleanup() {
        _app.accessBroadcaster_DeclareTarget().removeListener(this);

        _app.accessMapConsoleView().dismissCurrentInstrument(_instrument);
    }

    public List<AbstractCreatureInPlay> accessTargets() {
        // Returns a copy, so callers cannot alter the list that the rows edit.
        return new ArrayList<>(_targets);
    }

    public void clearTargets() {
        // Clears the list in place, which also empties the constructor's list if _targets still
        // refers to it.
        _targets.clear();
        _contentTargets.removeAll();
    }

    public boolean isEmpty() {
        return _targets.isEmpty();
    }

    public void commit() {
        MapTemplate template = _inProgress.getBehavior().getFeatureUsage().getMapTemplate();
        // Without a placement, the stored template is left as it is. With one, the old template is
        // deleted by id, and the edited clone, which carries the same id, is created in its place
        // and set on the usage.
        if (template != null && templatePlaced) {
            ((MapInstrument_Template) _instrument).accessCommands().deleteTemplate(template.getId(), true);
            ((MapInstrument_Template) _instrument).accessCommands().createTemplate(mode.get_template(), true);
            _inProgress.getBehavior().getFeatureUsage().setMapTemplate(mode.get_template());
        }
        _app.accessBroadcaster_DeclareTarget().removeListener(this);

        dissmissInstrument();
    }

    private void dissmissInstrument() {
        _app.accessMapConsoleView().dismissCurrentInstrument(_instrument);
    }

    private void assignTemplateMode(MapTemplate template) {
        // template modes: 0 burst, 1 cone, 2/4/5 box, 3 line
        if (0 == template.getMode()) {
            mode = new TemplateMode_Burst((MapInstrument_Template) _instrument, template);
        } else if (2 == template.getMode() || 4 == template.getMode()
                || 5 == template.getMode()) {
            mode = new TemplateMode_Box((MapInstrument_Template) _instrument, template);
        } else if (3 == template.getMode()) {
            mode = new TemplateMode_Line((MapInstrument_Template) _instrument, template);
        } else if (1 == template.getMode()) {
            mode = new TemplateMode_Cone((MapInstrument_Template) _instrument, template);
        }

        ((MapInstrument_Template) _instrument).assignMode(mode);
    }

    /**
     * One row per target: a status icon that acts as a button for DemandCreatureAction, a
     * fixed-width name label, and an X button that removes this target.
     */
    private class TargetContent extends JPanel {
        private final AbstractCreatureInPlay _target;

        private TargetContent(AbstractCreatureInPlay target) {
            this._target = target;

            com.calsatro.d20.common.creature.view.CreatureStatusView view = new CreatureStatusView(_app, _target, false);
            view.setPreferredSize(new Dimension(32, 32));
            if (_target != null) {
                new ButtonMimicAdapter(view, new DemandCreatureAction(_app, _target));
                if (_app.showTooltips()) view.setToolTipText(_target.declareTooltip(_app));
            }

            JLabel labelCtrName = D20LF.L.labelCommon(_target.getName(), SwingConstants.LEFT, 20);
            PanelFactory.fixWidth(labelCtrName, 10);
            if (_app.showTooltips()) labelCtrName.setToolTipText(_target.declareTooltip(_app));

            setBackground(DecisionLAF.C.SUBTLE_BOX);
            setBorder(D20LF.Brdr.padded(2));
            setLayout(new BorderLayout(4, 0));
            add(view, BorderLayout.WEST);
            add(labelCtrName, BorderLayout.CENTER);
            add(LAF.Button.miniXInWrapper(new RemoveTargetAction()), BorderLayout.EAST);
        }

        private class RemoveTargetAction extends AbstractAction {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Removes the target by equality from the live list and drops this row; a later
                // template placement rebuilds both the list and the rows from scratch.
                _targets.remove(_target);
                _contentTargets.remove(TargetContent.this);

                JComponent view = getView();
                view.validate();
                view.repaint();
            }
        }
    }
}
