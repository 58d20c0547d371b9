/*
 * Provides a permanent tabletop panel that lists game entries in collapsible groups, one group for
 * each distinct roster type supplied by the app's Control objects. Each Control decides which
 * model entries its group shows, its background colour and whether it starts expanded. Groups are
 * kept in insertion order in _groups and their collapsed state is recorded in _memory. LayoutArea
 * divides the panel among the groups, stacking or lining them up by the panel's shape, and keeps
 * at least one group expanded. A listener on the game model refreshes every group when population,
 * actives or initiative mode change.
 */
package com.calsatro.d20.common.init;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.game.AbstractGameModel;
import com.calsatro.d20.common.game.GameModelListener;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.layout.AbsoluteLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public final class RosterGump extends AbstractTabletopGump {

	private final AbstractGameModel _model;

	private final Control[] _controls;
	/**
	 * Keyed by roster type in insertion order, which fixes both the layout order and which group
	 * counts as first and second.
	 */
	private final LinkedHashMap<String, RosterGroupArea> _groups;
	private final JComponent _area;
	/**
	 * The collapsed state that layout reads; assignCollapsed and forceExpand update it and the
	 * group together so the two stay in step.
	 */
	private final RosterGumpMemory _memory;

	private class ToggleGroupAction extends AbstractAction {
		private final Control _control;

		private ToggleGroupAction(Control control) {
			super(control.defineRosterType());

			putValue(SHORT_DESCRIPTION, "Toggles whether or not this group is visible");
			_control = control;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			RosterGroupArea group = _groups.get(_control.defineRosterType());
			// Passing the current collapsed flag to assignCollapsed, which negates it, flips the
			// state: a collapsed group becomes expanded and an expanded one becomes collapsed.
			boolean isCollapsed = _memory.isCollapsed(group);

			assignCollapsed(group, isCollapsed);

			// If the toggle left every group collapsed, another group is expanded instead: the
			// second when the first was the one toggled, otherwise the first. That case needs at
			// least two groups.
			if(allGroupsCollapsed()) {
				RosterGroupArea firstGroup = accessFirstGroup();
				if(group == firstGroup) {
					forceExpand(accessSecondGroup());
				}
				else {
					forceExpand(firstGroup);
				}
			}

			_area.validate();
			_area.repaint();
		}
	}

	/**
	 * Default behaviour for controls: transfer is not supported and importMinis throws unless a
	 * subclass overrides it.
	 */
	protected static abstract class AbstractControl implements Control {
		@Override
		public void importMinis(ArrayList<Long> UINs) {
			throw new UnsupportedOperationException("you must subclass to enable this");
		}

		@Override
		public boolean supportXfer() {
			return false;
		}
	}
	
	public static class InitControl extends AbstractControl {
		@Override
		public String defineRosterType() {
			return "Active";
		}

		private ArrayList resolveActives(AbstractGameModel model) {
			// Outside initiative, TopOfTheOrderMarker entries are left out of a fresh list; during
			// initiative the model's list is returned as is, markers included.
			if(!model.isInInit()) {
				ArrayList actives = new ArrayList();

				for(Object active :  model.getActives()) {
					if(active instanceof TopOfTheOrderMarker)
						continue;

					actives.add(active);
				}

				return actives;
			}
			else
				return model.getActives();
		}

		@Override
		public ArrayList resolveRoster(AbstractGameModel model) {
			ArrayList allActives = resolveActives(model);

			ArrayList screenedActives = new ArrayList();
			for(Object active : allActives) {
				// Effects and applied feature behaviours are skipped, so the group lists every
				// other active entry.
				if(active instanceof GenericEffectModel || active instanceof AppliedFeatureBehavior) 
					continue;
				else
					screenedActives.add(active);
			}

			return screenedActives;
		}

		@Override
		public Color defineBG() {
			return new Color(53, 167, 53);
		}

		@Override
		public boolean startsExpanded() {
			return true;
		}
	}

	public static class StandbyControl extends AbstractControl {
		@Override
		public String defineRosterType() {
			return "Passive";
		}

		@Override
		public ArrayList resolveRoster(AbstractGameModel model) {
			return model.getPassives();
		}

		@Override
		public Color defineBG() {
			return new Color(61, 117, 166);
		}

		@Override
		public boolean startsExpanded() {
			return false;
		}
	}

	private static final String[] TOOLTIPS = new String[]{
		"Only active creatures participate in initiative",
		"Passive creatures do not participate in intiative"
	};

	public RosterGump(AbstractApp app) {
		super();

		assignHotKey(CommonHotKeys.Gump.ROSTER);

		_memory = new RosterGumpMemory();

		_controls = app.buildRosterControls();
		_groups = new LinkedHashMap<>();

		// A control whose roster type matches an earlier one is logged and dropped, so the first
		// control for each type wins.
		for(Control control : _controls) {
			String type = control.defineRosterType();
			if(!_groups.containsKey(type)) {
				RosterGroupArea group = new RosterGroupArea(app, control, new ToggleGroupAction(control));
				_groups.put(type, group);
				// startsExpanded is passed as the isCollapsed argument and assignCollapsed negates
				// it, so true leaves the group expanded.
				assignCollapsed(group, control.startsExpanded());
			}
			else {
				LoggingManager.severe(RosterGump.class, "Dropping Control with redundant type: " + type);
			}
		}
		// Groups are added to this area later, in buildGumpContent.
		_area = new LayoutArea();

		_model = (AbstractGameModel) app.accessGame();
		_model.addGameModelListener(new GameModelTracker());
	}

	private void assignCollapsed(RosterGroupArea group, boolean isCollapsed) {
		/*
		 * The assigned value (controlling whether or not the group is collapsed)
		 * and the model responsible for tracking the value, are actually inverted.
		 * The following will statements will therefore have encapsulate the inversion.
		 */

		_memory.assignCollapsed(group, !isCollapsed);
		// assignCollapsed(g, true) therefore records g as expanded.
		group.assignCollapsed(!isCollapsed);
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

	@Override
	protected JComponent buildGumpContent() {
		_area.setLayout(new AbsoluteLayout());

		for(RosterGroupArea group : _groups.values()) {
			_area.add(group);
		}

		return _area;
	}

	/**
	 * Writes the state directly, without the negation used by assignCollapsed.
	 */
	private void forceExpand(RosterGroupArea group) {
		_memory.assignCollapsed(group, false);
		group.assignCollapsed(false);
	}

	/**
	 * Returns true when no group is expanded, and also when there are no groups.
	 */
	private boolean allGroupsCollapsed() {
		for(RosterGroupArea group : _groups.values()) {
			if(!_memory.isCollapsed(group)) {
				return false;
			}
		}
		return true;
	}

	private class LayoutArea extends JComponent {

		private LayoutArea() {
			this.setLayout(new AbsoluteLayout());
		}

		@Override
		public void doLayout() {
			final int numGroups = _groups.size();
			final Dimension size = getSize();

			// Expanding the first group here keeps numExpandedGroups at 1 or more before it is
			// used as a divisor.
			if(allGroupsCollapsed()) {
				forceExpand(accessFirstGroup());
			}
			final int numExpandedGroups = _groups.size() - _memory.countCollapsed();

			// A panel at least as tall as it is wide stacks the groups top to bottom; a wider
			// panel places them left to right.
			if(size.height >= size.width) {
				doVertical(numGroups, size, determineAvailLength(size.height), numExpandedGroups);
			}
			else {
				doHorizontal(numGroups, size, determineAvailLength(size.width), numExpandedGroups);
			}
		}

		// Each collapsed group occupies a fixed 20 pixel strip
		private int determineAvailLength(int totalLength) {
			// A 400 pixel tall panel with one of two groups collapsed leaves 380 pixels for the
			// expanded group.
			return totalLength - _memory.countCollapsed() * 20;
		}

		private void doHorizontal(final int numGroups, Dimension size, int availLength, int numExpandedGroups) {
			int atX = 0;
			// Integer division can leave a few pixels unused at the far end; 380 split over 3
			// expanded groups gives 126 each, 2 pixels short.
			int deltaX = availLength / numExpandedGroups;

			for(RosterGroupArea group : _groups.values()) {
				int w;
				if(_memory.isCollapsed(group)) {
					w = 20;
				}
				else {
					w = deltaX;
				}

				group.updateOrientation(2);
				// Groups are placed in _groups order, each starting where the previous one ended.
				group.setBounds(atX, 0, w, size.height);
				atX += w;
			}
		}

		private void doVertical(final int numGroups, Dimension size, int availLength, int numExpandedGroups) {
			int atY = 0;
			int deltaY = availLength / numExpandedGroups;

			for(RosterGroupArea group : _groups.values()) {
				int h;
				if(_memory.isCollapsed(group)) {
					h = 20;
				}
				else {
					h = deltaY;
				}

				group.updateOrientation(0);
				group.setBounds(0, atY, size.width, h);
				atY += h;
			}
		}
	}

	@Override
	public void activate() {
		// Brings every group up to date whenever the panel is activated.
		refresh();
	}

	public Dimension getCreatureImageSize() {
		return new Dimension(75, 75);
	}

	@Override
	public String accessTitle() {
		return "Roster";
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
		Dimension size = tabletop.getSize();
		Dimension gumpSize = getGumpPrefSizeWithMinBound(size, 0.1, 0.9);
		// The height shrinks by 300 and the rectangle starts 300 pixels down, so the bottom edge
		// stays where the full size would have put it from y 0.
		gumpSize.height -= 300;
		return new TabletopGumpModel(new Rectangle(0, 300, gumpSize.width, gumpSize.height));
	}

	@Override
	public Dimension defineMinimumSize() {
		return new Dimension(80, 103);
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu() {
		// No context menu items are supplied; null is returned rather than an empty list.
		return null;
	}

	private void refresh() {
		for(RosterGroupArea group : _groups.values()) {
			group.refresh();
		}
	}

	/**
	 * All three model events trigger the same full refresh of every group.
	 */
	private class GameModelTracker implements GameModelListener {
		@Override
		public void populationChanged(AbstractGameModel model) {
			refresh();
		}

		@Override
		public void activesChanged(AbstractGameModel model) {
			refresh();
		}

		@Override
		public void initModeChanged(AbstractGameModel model) {
			refresh();
		}
	}

	private RosterGroupArea accessFirstGroup() {
		// The earliest inserted group, since _groups keeps insertion order.
		return _groups.values().iterator().next();
	}
	private RosterGroupArea accessSecondGroup() {
		// Copies the values into a list to reach index 1; this needs at least two groups.
		return new ArrayList<RosterGroupArea>(_groups.values()).get(1);
	}

	@Override
	public JComponent declarePrimaryFocus() {
		return accessFirstGroup();
	}
	
	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.ROSTER_ICON;
	}
	
	/**
	 * Defines one roster group: resolveRoster picks the model entries it shows, defineRosterType
	 * is both its key in _groups and its toggle action's name, and startsExpanded sets its initial
	 * state.
	 */
	public static interface Control {
		public ArrayList resolveRoster(AbstractGameModel model);

		public String defineRosterType();

		public Color defineBG();

		boolean supportXfer();
		void importMinis(ArrayList<Long> UINs);
		
		public boolean startsExpanded();
	}
}
