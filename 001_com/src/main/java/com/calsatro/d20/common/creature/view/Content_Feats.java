/*
 * Shows and edits the feats a creature template knows, working on its own array that starts as the
 * template's feats and reaches the template only through commit. The panel draws one row per feat,
 * sorted by name, and each row has a delete button when the view is editable. Two buttons open
 * dive-in contexts. One picks from the app's feat binder, minus the feats already known and
 * narrowed by a text filter. The other parses typed names. Both merge their results through
 * fuseWithKnown, which drops duplicates before appending.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.DiveInContext;
import com.calsatro.d20.common.decision.DivingContextPanelMVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.feat.Feat_InitModifier;
import com.calsatro.d20.common.game.feat.GenericFeat;
import com.calsatro.d20.common.lf.D20FilterMVC;
import com.calsatro.lf.win.MGWinUtil;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Content_Feats extends AbstractCreatureContent {

	private static final long serialVersionUID = -2226705351081785003L;
	/**
	 * The full catalogue from the app's feat binder; the Add context offers only the entries of it
	 * that are not already known.
	 */
	private final GenericFeat[] _featsInBinder;
	/**
	 * Working copy that every edit replaces; it is sorted in place on each redraw and is written
	 * to the template only by commit.
	 */
	private GenericFeat[] _featsKnown; //sort later
	private final FeatsPanel _areaFeats;
	
	public Content_Feats(AbstractApp app, AbstractCreatureInPlay template, boolean editable) {
		super(template, editable);
		_featsInBinder = app.accessBinder_Feat().accessFeats();
		_featsKnown = accessCreature().getTemplate().getFeats().getFeats();
		
		// A template with no feats can give null, so it is replaced with an empty array and later
		// length checks and loops need no null test.
		if(null==_featsKnown)
			_featsKnown=new GenericFeat[0];
		
		_areaFeats = new FeatsPanel();
		
		// Read-only views hide the console, which holds the Add and Custom buttons, so neither
		// context can be opened.
		if(!editable) _areaFeats.hideConsole();
		
		setLayout(new BorderLayout());
		add(_areaFeats.buildView(), BorderLayout.CENTER);
	}
	
	private class FeatsPanel extends DivingContextPanelMVC {

		private JComponent _area;

		@Override
		protected JComponent buildDefaultContent() {
			// One column with any number of rows and a one-pixel vertical gap, so each feat gets
			// its own full-width row.
			_area = PanelFactory.newClearPanel(new GridLayout(0,1,0,1));
			_area.setBorder(D20LF.Brdr.padded(2));
			updateDefaultContent();
			
			return LAF.Area.sPane(PanelFactory.newHuggingPanelN(_area), 20, 31);
		}

		@Override
		protected JComponent[] buildConsoleComponents() {
			return new JComponent[]{
				AbstractCreatureContent.reduceButton(LAF.Button.common(new AddFeatAction())),
				AbstractCreatureContent.reduceButton(LAF.Button.common(new CustomFeatAction()))
			};
		}

		@Override
		protected void updateDefaultContent() {
			// Rows are dropped and rebuilt from the current array each time, so adds and deletes
			// appear only after this runs.
			_area.removeAll();
			if(null!=_featsKnown && _featsKnown.length > 0){
				// Sorting happens on the shared array itself, so the order later saved by commit
				// is name order, not the order the feats were added in.
				Arrays.sort(_featsKnown, new GenericFeat.ByNameComparator());
				for(int i=0; i<_featsKnown.length; i++){
					_area.add(new SingleFeatPanel(_featsKnown[i]));
				}
			}else{
				_area.add(D20LF.L.labelCommon("No Feats"));
			}
			
			MGWinUtil.forceValidate(_area);
			_area.repaint();
		}
	}
	
	private class SingleFeatPanel extends JPanel{
		private final GenericFeat _feat;
		private SingleFeatPanel(GenericFeat feat) {
			_feat=feat;
			
			setLayout(new BorderLayout());
			setBorder(D20LF.Brdr.padded(2));
			
			add(D20LF.L.labelCommon_Left(feat.getName()));
			
			// Only editable views get the delete button; read-only rows show just the name.
			if(isEditable())
				add(LAF.Button.miniXInWrapper(new DeleteFeatAction()), BorderLayout.EAST);
			
			setBackground(Color.LIGHT_GRAY);
		}
		
		private class DeleteFeatAction extends AbstractAction {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Builds a copy one entry shorter and skips only the first entry equal to this
				// row's feat, so a feat listed twice keeps one copy: deleting B from [A, B, B]
				// gives [A, B].
				GenericFeat[] survivors = new GenericFeat[_featsKnown.length - 1];
				int targetIndex = 0;
				boolean deleted=false;
				for(int i=0;i<_featsKnown.length;i++){
					if(!deleted && _feat.equals(_featsKnown[i])){
						deleted=true;
						continue;
					}
					survivors[targetIndex++]=_featsKnown[i];
				}
				
				_featsKnown=survivors;
				// A failure while redrawing is logged rather than thrown, so the array change
				// above still stands.
				try {
					_areaFeats.updateDefaultContent();
				} catch (Exception e) {
					LoggingManager.severe(DeleteFeatAction.class, "Failed to updateDefaultContent", e);
				}
			}
		}
	}
	
	private class AddFeatAction extends AbstractAction {
		private AddFeatAction() {
			super("Add");
			putValue(SHORT_DESCRIPTION, "Add an existing Feat");
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			_areaFeats.diveIntoContext(new AddFeatContext());
		}
	}

	private class CustomFeatAction extends AbstractAction {
		private CustomFeatAction() {
			super("Custom");
			putValue(SHORT_DESCRIPTION, "Add a custom Feat");
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			_areaFeats.diveIntoContext(new CustomFeatContext());
		}
	}

	@Override
	public void refresh() {
		_areaFeats.updateDefaultContent();
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {
		// Writes the working array back; until this runs, adds and deletes exist only in this
		// view.
		template.getTemplate().getFeats().setFeats(_featsKnown);
	}

	private class CustomFeatContext extends DiveInContext {
		private JTextArea _textCustom;
		@Override
		protected JComponent buildContent() {
			_textCustom = D20LF.T.info("",14);
			JScrollPane sPane = LAF.Area.sPane(_textCustom,20,31);
			sPane.setBorder(BorderFactory.createLoweredBevelBorder());
			
			JComponent area = PanelFactory.newClearPanel();
			area.add(sPane, BorderLayout.CENTER);
			area.add(buildStandardConsole(), BorderLayout.SOUTH);
			
			assignFocusMonger(_textCustom);
			
			return area;
		}

		@Override
		protected void recognizePressedOK() {
			ArrayList<GenericFeat> feats = new ArrayList<>();

			// Commas and line breaks both separate names, and each name is trimmed, so "Dodge,
			// improved initiative\nAlertness" gives three feats.
			StringTokenizer sToke = new StringTokenizer(_textCustom.getText(),"\n,");
			while(sToke.hasMoreTokens()){
				String featName = sToke.nextToken().trim();
				// Improved Initiative is matched ignoring case and built by
				// Feat_InitModifier.buildStandard; every other name becomes a plain feat carrying
				// just that name.
				if(featName.equalsIgnoreCase( "Improved Initiative" )){
					feats.add(Feat_InitModifier.buildStandard());
				}else{
					feats.add(new GenericFeat(featName));
				}
			}
			
			fuseWithKnown(feats.toArray(new GenericFeat[feats.size()]));
		}
	}
	
	private class AddFeatContext extends DiveInContext implements ChangeListener {
		private final D20FilterMVC _mvcFilter=new D20FilterMVC();
		private JList _chooser;
		@Override
		protected JComponent buildContent() {
			
			// Each change in the filter fires stateChanged, which rebuilds the chooser's model
			// from resolveFeatsVisible.
			_mvcFilter.addChangeListener(this);
			
			JComponent area = PanelFactory.newClearPanel();
			area.setLayout(new BorderLayout());
			
			area.add(_mvcFilter.buildView(), BorderLayout.NORTH);
			area.add(buildContent_Chooser(), BorderLayout.CENTER);
			area.add(buildStandardConsole(), BorderLayout.SOUTH);
			area.setBorder(BorderFactory.createLoweredBevelBorder());
			
			assignFocusMonger(_mvcFilter.declareInitialFocus());
			
			return area;
		}

		private JComponent buildContent_Chooser() {	
			_chooser = D20LF.Spcl.list(resolveFeatsVisible());
			pressOKWhenDoubleClicked(_chooser);
			pressOKWhenLeftHeld(_chooser);
			return D20LF.Spcl.sPane(_chooser);
		}

		private GenericFeat[] resolveFeatsVisible() {
			ArrayList<GenericFeat> visible = new ArrayList<>();
			
			// Known feats go into a hash set so each catalogue entry is checked with one lookup;
			// the match depends on GenericFeat's equals and hashCode.
			Set<GenericFeat> known = new HashSet<>();
			for(int i=0;i<_featsKnown.length;i++){
				known.add(_featsKnown[i]);
			}
			
			boolean hasFilter=_mvcFilter.hasFilter();
			// The filter is upper-cased once here, and each name is upper-cased below, so matching
			// ignores case: the filter "dod" finds "Dodge".
			String filter=hasFilter?_mvcFilter.getFilter().toUpperCase():null;
			
			for(int i=0; i<_featsInBinder.length; i++){
				GenericFeat feat = _featsInBinder[i];
				
				if(!known.contains(feat)){
					boolean filtered;
					if(hasFilter){
						filtered = -1 != feat.getName().toUpperCase().indexOf(filter);
					}else{
						filtered=true;
					}
					if(filtered){
						visible.add(feat);
					}
				}
			}
			
			return visible.toArray(new GenericFeat[visible.size()]);
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// A fresh model replaces the old one, and JList clears its selection on setModel, so
			// any selection is lost when the filter changes.
			DefaultListModel model = new DefaultListModel();
			GenericFeat[] feats = resolveFeatsVisible();
			for(int i=0;i<feats.length;i++){
				model.addElement(feats[i]);
			}
			
			_chooser.setModel(model);
		}
		
		@Override
		protected void recognizePressedOK() {
			// Every selected entry is passed, so several feats can be added in one step.
			fuseWithKnown(_chooser.getSelectedValues());
		}
	}
	

	/**
	 * Merges new feats into the working array. Duplicates among the additions collapse in a set,
	 * additions that are already known are removed, and the rest are appended after the existing
	 * entries in set order. For known [A, B] and additional [B, C, C], the set holds {B, C}, B is
	 * removed as known, and the result is [A, B, C]. The method does not redraw; the rows change
	 * on the next updateDefaultContent.
	 */
	private void fuseWithKnown(Object[] additional) {
		Set<Object> unique = new HashSet<>();
		for(Object candidate: additional) {
			unique.add(candidate);
		}
		
		for(Object known: _featsKnown) {
			if(unique.remove(known))
				LoggingManager.debug(Content_Feats.class, "Gutted redundant feat: "+known);
		}
		
		additional = unique.toArray(new Object[unique.size()]);
		
		GenericFeat[] updated = new GenericFeat[_featsKnown.length + additional.length];
		
		System.arraycopy(_featsKnown, 0, updated, 0, _featsKnown.length);
		System.arraycopy(additional, 0, updated, _featsKnown.length, additional.length);
		
		_featsKnown = updated;
	}
	
}
