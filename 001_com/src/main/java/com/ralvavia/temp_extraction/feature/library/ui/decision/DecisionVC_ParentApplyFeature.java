/*
 * Holds the shared control logic for decisions that apply a feature through a set of child effect
 * decisions. The Expand button toggles between demanding the child decisions from the subclass and
 * committing all of them, and it swaps which commit button is visible. Commit always commits the
 * remaining children before the subclass applies the feature. When the user presses the control
 * wired to DemandAction, a JavaFX feature editor opens. Its edits come back through changed, which
 * on the Swing thread drops the children, recalculates, refreshes the description and re-expands
 * if children had been showing.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.feature.library.ui.decision.effect.DecisionVC_ApplyFeatureEffect;
import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.AbstractWorkflowEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.FeatureEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.lf.BodyReplacer;
import com.calsatro.d20.common.map.template.MapInstrument_Template;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class DecisionVC_ParentApplyFeature extends DecisionVC_AbstractApplyFeature implements ObjectUpdateListener<FeatureBehavior> {
	protected final FeatureEffectTrigger trigger;
	/**
	 * Mimics a button whose action opens the feature editor window.
	 */
	protected final ButtonMimicAdapter _clicker = new ButtonMimicAdapter(null, new DemandAction());


	/**
	 * Open child effect decisions; empty means the collapsed view.
	 */
	protected List<DecisionVC_ApplyFeatureEffect> effectDecisions;
	protected DecisionSubBody_TotalFeatureImpact impact;
	protected DecisionSubBody_Overcasting overcasting;
	protected JTextField description;
	protected AbstractWorkflowEditorWindow abstractWorkflowEditorWindow;

	private JButton _buttonCommitAll, _buttonExpand;

	/**
	 * Outer instance kept for code in DemandAction, where this would be the listener, so the
	 * editor can call back into this decision.
	 */
	private DecisionVC_ParentApplyFeature thisInstance = this;

	@Override
	public void changed(FeatureBehavior behavior) {
		SwingUtilities.invokeLater(() -> {
			// Re-expand afterwards if the child decisions were showing.
			boolean reExpand = !effectDecisions.isEmpty();

			//Consume any attached decisions, they aren't longer needed, they don't contain the currect state.
			commitChilds();
			callRecalculate();

			// Refresh the description.
			description.setText(inProgress.getEffectDescription(false));

			// Only the DM app gets the detailed description as a tooltip.
			if (accessApp() instanceof DM) {
				description.setToolTipText(inProgress.getEffectDescription(true));
			}

			update();

			if (reExpand) {
				expandLogic();
			}


		});

	}

	public DecisionVC_ParentApplyFeature(final String title, final AbstractApp dm, FeatureBehaviorInProgress inProgress, FeatureEffectInProgress effectInProgress, FeatureEffectTrigger trigger, final boolean review) {
		super(title, dm, inProgress, effectInProgress);
		this.trigger = trigger;
		effectDecisions = new ArrayList<>();

		// When the usage places a map template and review is set, the template is created on the
		// map with silent placing, and the temporary instrument is then dismissed.
		if (inProgress.getBehavior().getFeatureUsage().isTemplate() && review) {

			MapTemplate template = inProgress.getBehavior().getFeatureUsage().getMapTemplate();
			MapInstrument_Template _instrument;
			_instrument = new MapInstrument_Template(app, app.getTemplateCommands());
			_instrument.setSilentPlacing(true);
			app.accessMapConsoleView().assignInstrument(_instrument);
			_instrument.accessCommands().createTemplate(template);
			app.accessMapConsoleView().dismissCurrentInstrument(_instrument);
		}
	}

	@Override
	public void substituteBody(BodyReplacer content) {
		super.substituteBody(content);

		// Both buttons are created in buildContent_Console, so that must run before the body can
		// be swapped or restored.
		_buttonCommitAll.setEnabled(false);
		_buttonExpand.setEnabled(false);
	}

	@Override
	public void restoreBody() {
		super.restoreBody();

		_buttonCommitAll.setEnabled(true);
		_buttonExpand.setEnabled(true);
	}

	public void setExpandEnabled(boolean value) {
		_buttonExpand.setEnabled(value);
	}

	@Override
	protected JComponent buildContent_Console() {
		final JPanel area = (JPanel) super.buildContent_Console();
		// The plain commit button starts hidden, and Commit All plus Expand take its place in the
		// collapsed view.
		_buttonCommit.setVisible(false);
		_buttonCommitAll = LAF.Button.okAll(new AbstractAction() {
			public void actionPerformed(final ActionEvent e) {
				commitAll_Logic();

			}
		});

		_buttonExpand = LAF.Button.expand(new AbstractAction() {
			public void actionPerformed(final ActionEvent e) {
				expandLogic();

			}
		});

		area.add(_buttonCommitAll);
		area.add(_buttonExpand);
		return area;
	}

	private void expandLogic() {
		// Expanding demands the child decisions and shows a disabled commit button, which
		// removeChild enables once every child is gone. Collapsing commits the children and brings
		// Commit All back.
		if (effectDecisions.size() == 0) {
			demandEffectDecisions();
			_buttonCommit.setVisible(true);
			_buttonCommit.setEnabled(false);
			_buttonCommitAll.setVisible(false);
		} else {
			commitChilds();
			_buttonCommit.setVisible(false);
			_buttonCommitAll.setVisible(true);
		}
	}

	abstract protected void demandEffectDecisions();


	@Override
	public void commit() throws UserVisibleException, UserCancelledException {
		// Child decisions are committed first so their results are in place before the subclass
		// applies the feature.
		commitChilds();
		//Apply the settings and modifications.
		callApply();
	}

	@Override
	public void update() {
		impact.updateCollapsedView();
		if (overcasting != null) {
			overcasting.updateCollapsedView();
		}

	}

	protected void commitAll_Logic() {
		commitChilds();
		// Commits the children, then the parent through the normal commit path.
		doClick_Commit();
	}


	@Override
	public void discard() {
		discaredChilds();
	}

	protected void removeTemplateIfNeeded() {
		// Deletes the map template for template usages, and then dismisses the instrument used to
		// do it.
		if (accessFeatureInProgress().getBehavior().getFeatureUsage().isTemplate()) {
			MapInstrument_Template inst = new MapInstrument_Template(app, app.getTemplateCommands());
			MapTemplate template = accessFeatureInProgress().getBehavior().getFeatureUsage().getMapTemplate();
			if (template != null)
				inst.accessCommands().deleteTemplate(template.getId(), true);

			app.accessMapConsoleView().dismissCurrentInstrument(inst);
		}
	}

	protected void discaredChilds() {
		ListIterator<DecisionVC_ApplyFeatureEffect> litr;
		litr = effectDecisions.listIterator();
		// Each child leaves the list through the iterator before it is discarded, which drains the
		// list.
		while (litr.hasNext()) {
			DecisionVC element = litr.next();
			litr.remove();
			element.doClick_Discard();
		}

	}

	public void commitChilds() {
		ListIterator<DecisionVC_ApplyFeatureEffect> litr;
		litr = effectDecisions.listIterator();
		// Same draining as discaredChilds, but each child is committed rather than discarded.
		while (litr.hasNext()) {
			DecisionVC element = litr.next();
			litr.remove();
			element.doClick_Commit();
		}

	}

	public void removeChild(DecisionVC decisionVC) {
		effectDecisions.remove(decisionVC);
		// Enables commit once the last child decision has gone.
		if (effectDecisions.size() == 0) {
			setEnabledCommitButton(true);
		}

	}

	abstract protected void callCalculate();

	abstract protected void callRecalculate();

	abstract protected void callApply();

	private boolean checkEffectTemplateTriggered(FeatureEffect effect) {
		// Returns false for the enter, exit and stay triggers, and true for any other trigger.
		if (effect.getTrigger().equals(FeatureEffectTrigger.OnEnter)
				|| effect.getTrigger().equals(FeatureEffectTrigger.OnExit)
				|| effect.getTrigger().equals(FeatureEffectTrigger.OnStay)) {
			return false;
		} else {
			return true;
		}
	}

	private boolean checkRoundTriggered(FeatureEffect effect) {
		// Returns false for the target, caster and cancel triggers, and true for any other
		// trigger.
		if (effect.getTrigger().equals(FeatureEffectTrigger.OnTarget)
				|| effect.getTrigger().equals(FeatureEffectTrigger.OnCaster)
				|| effect.getTrigger().equals(FeatureEffectTrigger.OnCancel)) {
			return false;
		} else {
			return true;
		}

	}

	private class DemandAction implements ActionListener {
		public void actionPerformed(final ActionEvent ae) {
			// Only one editor window can be open at a time; the field is cleared, and Expand is
			// enabled again, when the window hides. While it is open, the children are committed
			// and Expand is disabled.
			if (abstractWorkflowEditorWindow == null) {
				JFXThread.runSafe(() -> {
					commitChilds();
					setExpandEnabled(false);
					abstractWorkflowEditorWindow = new FeatureEditorWindow(new ObjectUpdateListener[]{thisInstance}, inProgress.getBehavior(), accessApp(), false);
					abstractWorkflowEditorWindow.build();
					abstractWorkflowEditorWindow.getStage().setOnHiding(event -> {
						abstractWorkflowEditorWindow = null;
						setExpandEnabled(true);
					});
				});

			}
		}
	}


}
