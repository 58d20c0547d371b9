/*
 * Collects targets from the app's declare-target broadcaster between initialize and cleanup, which
 * also install and dismiss the map's target-cell instrument. Targets are kept in a list with
 * duplicates dropped by equals, and each one appears as a row in a scrolling panel once that panel
 * is built. Before then, targets are only stored, and their rows are made when the content is
 * built. Callers read a copy of the list with accessTargets and empty it with clearTargets.
 */
package com.calsatro.d20.common.decision.game;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.DecisionLAF;
import com.calsatro.d20.common.map.instrument.MapInstrument_TargetCell;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.target.DeclareTargetListener;
import com.calsatro.d20.common.target.Target_Abstract;
import com.sengent.jadvanced.mvc.AbstractMVC;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The targets being picked for a decision. While it is initialized, each target declared on the
 * map (the map is given the target cell instrument) is added once; a row's x removes it.
 */
public class TargetCreaturesView extends AbstractMVC implements DeclareTargetListener
{
	/**
	 * Side in pixels of the square that a target's picture is scaled to.
	 */
	private static final int IMAGE_DIM = 24;

	private final AbstractApp<?> _app;
	/**
	 * Kept in the order targets are declared; contains and remove use equals, so Target_Abstract
	 * decides what counts as the same target.
	 */
	private final List<Target_Abstract> _targets = new ArrayList<>();
	private JComponent _contentTargets;
	private MapInstrument_TargetCell _instrument;

	public TargetCreaturesView(AbstractApp<?> app)
	{
		_app = app;
	}

	@Override
	protected JComponent buildContent_Initial()
	{
		_contentTargets = PanelFactory.newClearPanel(new GridLayout(0, 1, 0, 2));
		_contentTargets.setBorder(D20LF.Brdr.padded(4));
		// Gives rows to the targets declared before the content was built.
		for (Target_Abstract target : _targets)
			_contentTargets.add(new TargetRow(target));
		return LAF.Area.sPane(PanelFactory.newHuggingPanelN(_contentTargets), 22, 31);
	}

	/**
	 * Starts listening for declared targets, with the map ready to declare them.
	 */
	public void initialize()
	{
		_app.accessBroadcaster_DeclareTarget().addListener(this);
		_instrument = new MapInstrument_TargetCell(_app.accessMapView());
		// Kept so that cleanup dismisses this very instrument.
		_app.accessMapConsoleView().assignInstrument(_instrument);
	}

	public void cleanup()
	{
		_app.accessBroadcaster_DeclareTarget().removeListener(this);
		// If cleanup runs before initialize, it only removes the listener, because there is no
		// instrument to dismiss.
		if (null != _instrument)
			_app.accessMapConsoleView().dismissCurrentInstrument(_instrument);
	}

	@Override
	public void recognizeDeclareTarget(Target_Abstract target)
	{
		if (_targets.contains(target))
			return;
		_targets.add(target);
		// Without a panel, storing the target is enough; buildContent_Initial makes its row later.
		if (null != _contentTargets)
		{
			_contentTargets.add(new TargetRow(target));
			refreshView();
		}
	}

	/**
	 * Templates do not pick targets here.
	 */
	@Override
	public void recognizeTemplatePlaced(MapTemplate template)
	{
	}

	public List<Target_Abstract> accessTargets()
	{
		// A copy, so changes made by a caller and later changes here do not reach each other.
		return new ArrayList<>(_targets);
	}

	public void clearTargets()
	{
		_targets.clear();
		if (null != _contentTargets)
		{
			_contentTargets.removeAll();
			refreshView();
		}
	}

	private void refreshView()
	{
		_contentTargets.revalidate();
		_contentTargets.repaint();
	}

	private class TargetRow extends JPanel
	{
		private TargetRow(final Target_Abstract target)
		{
			setLayout(new BorderLayout(4, 0));
			setBackground(DecisionLAF.C.SUBTLE_BOX);
			setBorder(D20LF.Brdr.padded(2));

			Image image = target.declareImage(_app.accessImageProvider());
			if (null != image)
				add(new JLabel(new ImageIcon(image.getScaledInstance(IMAGE_DIM, IMAGE_DIM, Image.SCALE_SMOOTH))), BorderLayout.WEST);
			JLabel labelName = LAF.Label.common(target.declareName());
			if (_app.showTooltips())
				labelName.setToolTipText(target.declareTooltip(_app));
			add(labelName, BorderLayout.CENTER);
			add(LAF.Button.miniXInWrapper(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// Because duplicates never enter the list, this removes exactly this target,
					// together with its own row.
					_targets.remove(target);
					_contentTargets.remove(TargetRow.this);
					refreshView();
				}
			}), BorderLayout.EAST);
		}
	}
}
