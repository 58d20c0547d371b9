/*
 * Builds a Swing decision panel in which a creature uses a feature behavior. It keeps a
 * FeatureBehaviorInProgress as the state that the editors, the target selector and commit all read
 * and write. An instance comes from a factory, which deep-clones the behavior, or from the review
 * constructor, which wraps an existing in-progress object. Clicking the effect field opens a
 * JavaFX FeatureEditorWindow, and clicking the pool field opens a PoolEditorWindow. These report
 * back through changed and update, which refresh the text fields. buildContent_Body must run
 * before commit, changed or update, because those use fields it creates.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.PoolEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.AbstractWorkflowEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.FeatureEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

@Deprecated
public class DecisionVC_UseFeature extends DecisionVC implements ObjectUpdateListener<FeatureBehavior>, TableUpdateRequiredListener {

    private final AbstractApp app;
    private final String actionWord;
    private final ButtonMimicAdapter _clicker;
    /**
     * Only the pool constructor and the review constructor set this, so it is null otherwise;
     * buildContent_Body uses it only when a source pool exists.
     */
    private ButtonMimicAdapter _clickerPool;
    /**
     * Stops a second pool editor from opening: it is set when the window is built and cleared when
     * its stage hides.
     */
    private boolean editorOpened;
    private FeatureBehaviorInProgress inProgress;
    private JTextField _textName;
    private JTextField _textPool;
    private boolean isReview;
    private DecisionSubBody_FeatureTargetSelector subBodySelectTargets;
    /**
     * Lets the lambdas and the anonymous list initializer refer to this panel, since a bare this
     * there would mean the inner object.
     */
    private DecisionVC_UseFeature thisInstance = this;
    private JTextField description;
    /**
     * Set on the first click on the effect field and not reset in this class, so while it is
     * non-null, later clicks open nothing.
     */
    private AbstractWorkflowEditorWindow abstractWorkflowEditorWindow;

    private final class DemandEditAction implements ActionListener {
        public final void actionPerformed(final ActionEvent ae) {
            if (abstractWorkflowEditorWindow == null) {

                // The editor is a JavaFX window, so it is built on the JavaFX thread; the field is
                // assigned inside that task, so the null check sees it only after the task has
                // run.
                JFXThread.runSafe(() -> {
                    // Registers this panel as the editor's listener, so edits to the in-progress
                    // behavior come back through changed.
                    abstractWorkflowEditorWindow = new FeatureEditorWindow(new ObjectUpdateListener[]{thisInstance}, inProgress.getBehavior(), accessApp(), false);
                    abstractWorkflowEditorWindow.build();
                });
            }
        }
    }

    private class DemandPoolAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent ae) {
            if (!editorOpened) {

                JFXThread.runSafe(() -> {
                    // An anonymous list subclass whose initializer adds just this panel; pool
                    // edits come back through update.
                    PoolEditorWindow editorWindow = new PoolEditorWindow(new ArrayList<TableUpdateRequiredListener>() {{
                        add(thisInstance);
                    }}, inProgress.getSourcePool(), new ArrayList(), accessApp(), false);
                    // The flag is set before build, and the hiding handler clears it, so closing
                    // the window allows it to be opened again.
                    editorOpened = true;
                    editorWindow.getStage().setOnHiding(event -> editorOpened = false);
                    editorWindow.build();
                });
            }
        }
    }

    private DecisionVC_UseFeature(AbstractApp app, AbstractCreatureInPlay creatureModel, FeatureBehavior behavior, String title, String actionWord) {
        super(title);
        this.app = app;
        this.actionWord = actionWord;
        _clicker = new ButtonMimicAdapter(null, new DemandEditAction());
        // Serialization deep-clones the behavior so the editor changes only the copy and leaves
        // the caller's behavior as it was.
        FeatureBehavior toUse = (FeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(behavior);
        this.inProgress = new FeatureBehaviorInProgress(creatureModel, behavior.getName(), actionWord, toUse, app.accessRole());

    }

    private DecisionVC_UseFeature(AbstractApp app, AbstractCreatureInPlay caster, FeatureBehavior behavior, Pool source, String title, String actionWord) {
        super(title);
        this.app = app;
        this.actionWord = actionWord;
        _clicker = new ButtonMimicAdapter(null, new DemandEditAction());
        _clickerPool = new ButtonMimicAdapter(null, new DemandPoolAction());
        FeatureBehavior toUse = (FeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(behavior);
        this.inProgress = new FeatureBehaviorInProgress(caster, behavior.getName(), actionWord, toUse, app.accessRole());
        // A non-null source pool is what makes buildContent_Body add the pool row and its click
        // handler.
        this.inProgress.setSourcePool(source);

    }

    /**
     * Review form: it wraps an existing in-progress behavior without cloning it, so edits go
     * straight to that object. The pool click handler is made here too, so an in-progress behavior
     * that carries a source pool gets a working pool row when the body is built.
     */
    public DecisionVC_UseFeature(AbstractApp app, FeatureBehaviorInProgress inProgress) {
        // The title comes from the owner, so an owner that prints as X gives "Review X Effect".
        super("Review " + inProgress.getOwner() + " Effect");
        this.isReview = true;
        this.app = app;
        this.actionWord = inProgress.getActionWord();
        this.inProgress = inProgress;
        this._clicker = new ButtonMimicAdapter(null, new DemandEditAction());
        this._clickerPool = new ButtonMimicAdapter(null, new DemandPoolAction());

    }

    public static DecisionVC_UseFeature buildUseFeature(AbstractApp app, AbstractCreatureInPlay caster, FeatureBehavior behavior) {
        // The title comes from the behavior type, so type "Spell" gives "Use Spell"; "uses"
        // becomes the label of the name row.
        DecisionVC_UseFeature vc = new DecisionVC_UseFeature(app, caster, behavior, "Use " + behavior.getType(), "uses");
        return vc;
    }


    public static DecisionVC_UseFeature buildUseFeature(AbstractApp app, AbstractCreatureInPlay caster, FeatureBehavior behavior, Pool source) {
        DecisionVC_UseFeature vc = new DecisionVC_UseFeature(app, caster, behavior, source, "Use " + behavior.getType(), "uses");
        return vc;
    }

    /**
     * Preferred size of the body built in buildContent_Body: 280 by 200 pixels.
     */
    public static final Dimension defineSize() {
        return new Dimension(280, 200);
    }

    public boolean isReview() {
        return isReview;
    }

    protected final FeatureBehaviorInProgress getInProgress() {
        return this.inProgress;
    }

    @Override
    protected JComponent buildContent_Body() {
        JComponent areaNorth = PanelFactory.newClearPanel(new BorderLayout(0, 2));
        areaNorth.add(new ActorBannerView(this.app, this.inProgress.getCaster().getUIN()), BorderLayout.NORTH);

        final String header_1 = "pool";
        final String header_2 = actionWord;
        final String header_3 = "effect";
        final String header_4 = "target";
        String[] headers;
        // wests and the component arrays below line up by index: four entries with a pool (pool,
        // uses, effect, target) and three without.
        if (inProgress.getSourcePool() != null) {
            headers = new String[]{header_1, header_2, header_3, header_4};
        } else {
            headers = new String[]{header_2, header_3, header_4};
        }

        JComponent[] wests = new JComponent[headers.length];
        for (int i = 0; i < headers.length; i++) {
            wests[i] = D20LF.L.labelCommon(headers[i]);
            // Every row label is fixed at 50 pixels wide, so the fields line up in one column.
            PanelFactory.fixWidth(wests[i], 50);
        }


        String text = inProgress.getEffectDescription(true);
        description = D20LF.T.field(text, 15);
        // The field is only 15 columns wide, so the tooltip shows the full description.
        description.setToolTipText(text);
        description.setEditable(false);
        // Attaching the effect click handler here makes a click on the description open the
        // feature editor.
        _clicker.setSubject(description);

        this.subBodySelectTargets = new DecisionSubBody_FeatureTargetSelector(this);

        _textName = D20LF.T.field(this.inProgress.getDisplayName(), 18);
        // Moves the caret to the start so that a long name shows its beginning.
        _textName.setCaretPosition(0);
        JComponent areaCenter;
        if (inProgress.getSourcePool() != null) {
            // The pool row is read-only and changes only through the pool editor, which calls
            // update.
            _textPool = D20LF.T.field(buildPoolDescription(), 18);
            _textPool.setEditable(false);
            _clickerPool.setSubject(_textPool);
            areaCenter = D20LF.Pnl.labeled(
                    wests,
                    new JComponent[]{
                            _textPool,
                            _textName,
                            description,
                            this.subBodySelectTargets.buildCollapsedView()
                    }
            );
        } else {
            areaCenter = D20LF.Pnl.labeled(
                    wests,
                    new JComponent[]{
                            _textName,
                            description,
                            this.subBodySelectTargets.buildCollapsedView()
                    }
            );
        }


        JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 6));
        area.setBorder(D20LF.Brdr.padded(2));
        area.add(areaNorth, BorderLayout.NORTH);
        area.add(areaCenter, BorderLayout.CENTER);
        area.setPreferredSize(defineSize());

        return area;
    }

    @Override
    public void initialize() {

    }

    @Override
    protected void recognizeTitlePressed() {
    }

    @Override
    public void commit() throws UserVisibleException, UserCancelledException {
        // Trimming means a name of only spaces counts as empty; focus moves to the field and the
        // exception message is shown. Only the display name is written here, because targets go
        // straight to the in-progress object through assignTargets.
        String name = _textName.getText().trim();
        if (name.length() < 1) {
            _textName.requestFocus();
            throw new UserVisibleException("Please enter a name");
        }
        this.inProgress.setDisplayName(name);
    }

    public void recognizeDoubleClick() {
        // A double click acts the same as pressing commit.
        doClick_Commit();
    }

    @Override
    public void cleanup() {

    }

    public AbstractApp accessApp() {
        return this.app;
    }

    public void assignTargets(List targets) {
        // The list is handed to the in-progress object as it is, without a type check.
        this.inProgress.assignTargets(targets);
    }

    public List<AbstractCreatureInPlay> accessTargets() {
        return this.inProgress.accessTargets();
    }

    @Override
    public JComponent provideContent() {
        return null;
    }

    @Override
    public void changed(FeatureBehavior behavior) {

        // The argument is ignored, and the text is read again from the in-progress object, whose
        // behavior is the one the editor was given.
        String text = inProgress.getEffectDescription(true);
        description.setText(text);
        description.setToolTipText(text);

    }

    private String buildPoolDescription() {
        // Joins the pool's cost for this behavior's feature with the pool description, so a cost
        // of 2 gives "cost: 2, " followed by the description.
        return "cost: " + inProgress.getSourcePool().findCost(inProgress.getBehavior().getFeature())
                + ", " + inProgress.getSourcePool().getDescription();
    }

    @Override
    public void update(Object commonPool) {
        // _textPool exists only when the pool row was built, and only that row can open the pool
        // editor that calls this.
        _textPool.setText(buildPoolDescription());
    }
}
