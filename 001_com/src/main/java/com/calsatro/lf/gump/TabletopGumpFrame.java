/*
 * Puts a decorated, movable and resizable frame around the Swing content of one or more gumps on a
 * tabletop view, and keeps the frame's position and size in a model that is persisted under the
 * frame's title. The constructor takes a first gump. If that gump is groupable, the constructor
 * builds a tab strip, and more gumps of the same group can be added as tabs; each tab's toggle
 * chooses which gump's content fills the centre. buildFrame lays out edge and corner FrameWidgets.
 * Each widget paints an image through a PaintStrategy and may pass mouse input to a MouseStrategy
 * that moves or resizes the frame. Minimum and maximum sizes always come from the first gump in
 * the list.
 */
package com.calsatro.lf.gump;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.panel.SlidingPanel;
import com.calsatro.lf.win.MGWinUtil;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public final class TabletopGumpFrame
extends JComponent
{
	private final JLabel _labelTitle;
	private final JComponent _contentArea;
	private final TabletopAndGumpView _tabletop;
	/**
	 * The component now in the CENTER of _contentArea; replaceContent swaps it and keeps this
	 * field in step.
	 */
	private JComponent _activeContent;
	/**
	 * Null when the first gump is not a GroupableGump; isGroupable and most tab code test this
	 * field.
	 */
	private final GumpTabArea _contentTabs;
	/**
	 * Makes the tab toggles mutually exclusive, so that at most one tab is selected; null for
	 * non-groupable frames.
	 */
	private final ButtonGroup _group;
	private final TabletopGumpModel _model;
	/**
	 * Kept in the same order as the tabs in _contentTabs, because addGump and addTab both insert
	 * at index 0 or append. indexOfActiveTab's result is used as an index into this list.
	 */
	private final ArrayList<TabletopGump> _gumps;
	/**
	 * Assigned only in the groupable branch of the constructor; addGump uses it to scroll a new
	 * tab into view.
	 */
	private SlidingPanel _adjustable;
	
	public TabletopGumpFrame(TabletopGumpModel model, TabletopGump gump, TabletopAndGumpView tabletop) {
		_tabletop = tabletop;
		_model = model;

		// The first gump's content is placed in the centre before any tab exists. The click on the
		// first tab then finds the same component and only activates the gump.
		this._activeContent = gump.accessGumpContent();
		this._labelTitle = new JLabel("");
		this._contentArea = PanelFactory.newClearPanel();
		
		this._contentArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this._contentArea.add(this._activeContent, BorderLayout.CENTER);
		
		this._contentTabs = gump instanceof GroupableGump ? new GumpTabArea() : null;
		if(isGroupable()) {
			this._group = new ButtonGroup();

			// The toggle is clicked with toFront true, which runs GumpTabAction and so
			// replaceContent. This happens before _gumps is filled, which is possible because
			// replaceContent does not read _gumps.
			addTab(gump, true);
			
			this._adjustable = D20LF.Pnl.adjustable(_contentTabs, new SlidingPanel.TabButtonz());
			this._adjustable.setDeltaX(50);

			JComponent areaNorth; {
				if(gump instanceof SharedToolbarGroupableGump){
					areaNorth = PanelFactory.newClearPanel();
					{
						JComponent toolbar;
						// If the gump cannot build its shared toolbar, the error is logged and the
						// north area holds only the tab strip.
						try {
							toolbar = ((SharedToolbarGroupableGump)gump).defineSharedToolbar();
							areaNorth.add(PanelFactory.newFloatingPanelV(toolbar), BorderLayout.EAST);
						} catch (Exception e) {
							LoggingManager.severe(TabletopGumpFrame.class, "Faield to defineSharedToolbar", e);
						}
					}
					areaNorth.add(this._adjustable, BorderLayout.CENTER);
				}else
					areaNorth = this._adjustable;
			}
			
			// The footer and east pop are requested once, from the first gump. They stay for the
			// frame's lifetime, because replaceContent swaps only the CENTER component.
			if(gump instanceof SharedFooterGroupableGump){
				JComponent footer = ((SharedFooterGroupableGump)gump).defineSharedFooter();
				_contentArea.add(footer, BorderLayout.SOUTH);
			}
			if(gump instanceof SharedEastPopGroupableGump){
				JComponent pop = ((SharedEastPopGroupableGump)gump).defineSharedEastPop();
				_contentArea.add(pop, BorderLayout.EAST);
			}
			
			this._contentArea.add(areaNorth, BorderLayout.NORTH);
		}else
			this._group = null;

		_gumps = new ArrayList<TabletopGump>(2);
		_gumps.add(gump);
		
		buildFrame(gump);
		
		updateTitle(resolveTitle(gump));

		// An empty listener still makes Swing send mouse events aimed at the frame's bare areas to
		// the frame itself, instead of to the container beneath it.
		addMouseListener(new MouseAdapter(){});

		// The bounds stored in the model are clamped to the first gump's size limits before they
		// are applied. persistFrame then stores the result at once.
		setBounds(sanityCheckBounds(gump, _model.getBounds()));
		persistFrame();
	}

	public void assignActive(boolean active){
		_model.setActive(active);
	}
	
	/**
	 * Clamps width and height one axis at a time, and changes and returns the passed rectangle;
	 * the position is left as it is. With min 200x100 and max 800x600, bounds of 1000x50 become
	 * 800x100.
	 */
	private Rectangle sanityCheckBounds(TabletopGump gump, Rectangle bounds){
		Dimension min = gump.defineMinimumSize();
		Dimension max = gump.defineMaximumSize();
		if(bounds.width < min.width)
			bounds.width = min.width;
		else if(bounds.width > max.width)
			bounds.width = max.width;
		
		if(bounds.height < min.height)
			bounds.height = min.height;
		else if(bounds.height > max.height)
			bounds.height = max.height;
		
		return bounds;
	}
	
	private void updateTitle(String title){
		_labelTitle.setText(title);
	}
	
	public void updateTitle(){
		updateTitle(resolveTitle());
	}
	
	/**
	 * Only for groupable frames. Resets each tab's text to its gump's full current title, without
	 * the truncation that GumpTabAction applies, then forces the content area to lay out again.
	 */
	public void updateTabs() {
		for (Component c : this._contentTabs.getComponents()) {
			GumpTab tab = (GumpTab)c;
			tab.updateName();
		}
		MGWinUtil.forceValidate(_contentArea);
	}

	public boolean isGroupable(){
		return(null != _contentTabs);
	}

	public TabletopGump accessFirstGump(){
		return _gumps.get(0);
	}
	
	/**
	 * Depends on tab index i matching _gumps index i. A non-groupable frame always reports index
	 * 0, which is its only gump.
	 */
	public TabletopGump accessActiveGump(){
		int index = indexOfActiveTab();
		return _gumps.get(index);
	}
	
	public GroupableGump accessActiveGroupedGump(){
		return (GroupableGump)accessActiveGump();
	}
	
	/**
	 * Walks the gumps in tab order and returns the first one that passes both tests: its class is
	 * assignable to one of allowedGumps (a null array lets every class pass), and wantsGump
	 * accepts it. Returns null when no gump passes.
	 */
	public TabletopGump retrieveGump(GumpRetrieverStrategy strategy){
		Class<?>[] allowed = strategy.allowedGumps();
		
		for(TabletopGump gump:_gumps){
			boolean isGumpAllowed = (null == allowed);
			if(!isGumpAllowed){
				Class<?> gumpClass = gump.getClass();
				for(Class<?> allowedClass:allowed)
					if(allowedClass.isAssignableFrom(gumpClass)){
						isGumpAllowed = true;
						break;
					}
			}
			if(isGumpAllowed && strategy.wantsGump(gump))
				return gump;
		}
		
		return null;
	}
	
	/**
	 * Returns the gumps whose class is assignable to superclass, in tab order. Returns an empty
	 * list when none match.
	 */
	public ArrayList<TabletopGump> retrieveGumps(Class<?> superclass){
		ArrayList<TabletopGump> matches = new ArrayList<TabletopGump>();
		
		for(TabletopGump gump:_gumps)
			if(superclass.isAssignableFrom(gump.getClass()))
				matches.add(gump);

		return matches;
	}
	
	/**
	 * Compares by identity, not equals, so an equal but distinct gump is not counted as housed.
	 */
	public boolean containsGump(TabletopGump gump){
		for(TabletopGump housedGump:_gumps)
			if(gump == housedGump)
				return true;
		return false;
	}
	
	/**
	 * A gump fits when its group name equals the active gump's group name. Non-groupable frames
	 * never accept one.
	 */
	public boolean willAcceptGump(GroupableGump gump){
		if(!isGroupable())
			return false;
		
		return(gump.defineGroup().equals(accessActiveGroupedGump().defineGroup()));
	}
	
	public void addGump(GroupableGump gump, boolean toFront){
		if(!isGroupable())
			throw new UnsupportedOperationException("can't add GroupableGump if frame not groupable in first place");
		if(!willAcceptGump(gump))
			throw new UnsupportedOperationException("can't add GroupableGump if that's not acceptable");

		// The gump goes into the list at the same position addTab gives its tab, which keeps the
		// indices aligned.
		if(toFront)
			_gumps.add(0, gump);
		else
			_gumps.add(gump);
		
		// With toFront true, the new tab's constructor clicks its toggle, so the new gump is shown
		// and activated at once.
		GumpTab newTab = addTab(gump, toFront);

		validate();
		repaint();

		this._adjustable.makeVisible(newTab);
	}
	
	/**
	 * Swaps the centre component only when the gump's content differs from the current one, but
	 * calls activate on every call. It does not change toggle selection; callers that need that
	 * selected state set it themselves.
	 */
	private void replaceContent(TabletopGump gump){
		JComponent content = gump.accessGumpContent();

		if(content != _activeContent){
			if(null != _activeContent)
				this._contentArea.remove(_activeContent);
			this._contentArea.add(content, BorderLayout.CENTER);
			_activeContent = content;
		}
		
		gump.activate();
		
		validate();
		repaint();
	}
	
	private GumpTab addTab(TabletopGump gump, boolean goesFirst){
		// Links the gump to this frame before the tab is built, because the tab's click can reach
		// code that uses the gump's frame.
		gump.assignFrame(this);
		GumpTab tab = new GumpTab(gump, goesFirst);
		// In Container.add, index -1 appends, so goesFirst picks between the front and the end of
		// the strip.
		this._contentTabs.add(tab, goesFirst ? 0 : -1);

		return tab;
	}
	
	/**
	 * Scans the tabs from last to first and returns the index of the selected toggle. If no toggle
	 * is selected, it logs a warning, selects the first tab and returns 0.
	 */
	private int indexOfActiveTab(){
		if(null == this._contentTabs)
			return 0;
		
		Component[] tabs = this._contentTabs.getComponents();
		for(int i=tabs.length;i-->0;){
			GumpTab tab = (GumpTab)tabs[i];
			if(tab._toggle.isSelected())
				return i;
		}
		LoggingManager.warn(TabletopGumpFrame.class, "Recovered from no toggle selection");
		((GumpTab)tabs[0])._toggle.setSelected(true);
		return 0;
	}
	
	/**
	 * Finds the tab by gump identity and closes it. A gump that has no tab here causes an
	 * IllegalArgumentException.
	 */
	public void closeGroupedGump(TabletopGump gump){
		if(!isGroupable())
			throw new UnsupportedOperationException("only supported for groupables");
		
		for(Component tabRaw:this._contentTabs.getComponents()){
			GumpTab tab = (GumpTab)tabRaw;
			if(tab._gump == gump){
				tab.closeGroupedGump();
				return;
			}
		}
		throw new IllegalArgumentException("didn't find gump: "+gump);
	}
	
	/**
	 * One entry in the tab strip: a toggle button whose main action shows this gump and whose
	 * close action removes it.
	 */
	private class GumpTab extends JComponent {
		private final TabletopGump _gump;
		private final JToggleButton _toggle;
		
		private GumpTab(TabletopGump gump, boolean toFront){
			_gump = gump;
			
			_toggle = LAF.ToggleButton.gumpTab(new GumpTabAction(), new CloseGumpAction());
			// Joining the group means that selecting this toggle deselects the others.
			_group.add(this._toggle);

			setLayout(new BorderLayout());
			add(this._toggle, BorderLayout.CENTER);
			
			// Only a front tab is clicked. doClick both selects the toggle and runs GumpTabAction,
			// so the gump's content is shown.
			if(toFront)
				this._toggle.doClick();
			else
				LoggingManager.debug(TabletopGumpFrame.class, "Tab added but not toFront");
		}
		
		private void updateName(){
			this._toggle.setText(this._gump.accessTitle());
		}
		
		private class GumpTabAction extends AbstractAction{

			/**
			 * The tooltip holds the full title. The label is cut when the title is longer than 16
			 * characters: a 20-character title shows its first 13 characters plus an ellipsis, 14
			 * in all.
			 */
			private GumpTabAction() {
				String title = _gump.accessTitle();
				putValue(SHORT_DESCRIPTION, title);
				
				//Truncate name
				if(title.length() > 16)
					title = title.substring(0, 13)+"\u2026";
				putValue(NAME, title);
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				replaceContent(_gump);
			}
			
		}
		
		
		/**
		 * comps and numGumps are read before anything is removed, so i and comps.length refer to
		 * the strip as it was. Listeners are told before the gump leaves the list. If this was the
		 * only gump, the whole frame is removed.
		 */
		private void closeGroupedGump() {
			if (!isGroupable()) {
				throw new UnsupportedOperationException("only supported for groupables");
			}
			Component[] comps = _contentTabs.getComponents();
			int numGumps = _gumps.size();
			for (int i = 0; i < comps.length; i++) {
				if (this == comps[i]) {
					accessTabletop().notifyListenersGumpRemoved(this._gump);

					if (numGumps == 1) {
						TabletopGumpFrame.this.selfDestruct();
					} else {
						boolean isActive = _toggle.isSelected();
						// The gump is removed from the list, the group and the strip at the same
						// index, which keeps list and strip aligned.
						_gumps.remove(this._gump);
						_group.remove(_toggle);
						_contentTabs.remove(i);

						if (isActive) {
							// After the removal, index i points at the tab that followed the
							// closed one. Only when the last tab was closed does i step back. With
							// 3 tabs, closing active tab 2 selects new tab 1; closing active tab 0
							// selects the former tab 1, now at 0.
							if (i == (comps.length - 1)) {
								i--;
							}
							TabletopGump selectedGump = _gumps.get(i);
							replaceContent(selectedGump);
							((GumpTab) accessTab(selectedGump))._toggle.setSelected(true);
						} else {
							TabletopGumpFrame.this.validate();
							TabletopGumpFrame.this.repaint();
						}
					}
					return;
				}
			}
			// Reached only when this tab is no longer in the strip.
			throw new UnsupportedOperationException("GumpTab not found: " + this);
		}
		
		/**
		 * Closes one tab. A ThereMustBeAtLeastOneGroupableGump keeps its last tab. A
		 * ConfirmOnCloseGroupableGump can veto the close. Focus then returns to the tabletop.
		 */
		private class CloseGumpAction extends AbstractAction{

			private CloseGumpAction(){
				putValue(SHORT_DESCRIPTION, "Deletes this Tab and all its content");
			}
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				if(_gumps.size() == 1 && _gump instanceof ThereMustBeAtLeastOneGroupableGump){
					D20LF.Dlg.showInfo((JComponent)ae.getSource(), "You must leave at least one tab.");
					return;
				}
				
				boolean allowClose = true;
				if(_gump instanceof ConfirmOnCloseGroupableGump)
					allowClose = ((ConfirmOnCloseGroupableGump)_gump).confirmOnClose((JComponent)ae.getSource());
					
				if(allowClose){
					closeGroupedGump();
					accessTabletop().requestFocus();
				}
			}
			
		}
	}

	/**
	 * The title bar's close button. A groupable frame handles each of its gumps in turn; any other
	 * frame is simply removed through selfDestruct.
	 */
	private class CloseAction extends AbstractAction{

		private CloseAction(){
			putValue(SHORT_DESCRIPTION, "Close");
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			if(isGroupable()) {
				// Shared by all the gumps in one click, so the confirmation dialog is shown at
				// most once per close.
				AtomicBoolean prompt = new AtomicBoolean(true);
				// Iterates over a copy, because closing a gump changes _gumps. When the last gump
				// goes, closeGroupedGump calls selfDestruct.
				ArrayList<TabletopGump> gumps = new ArrayList<TabletopGump>(_gumps);
				for(TabletopGump gump:gumps) {
					if(gump.isPermanent()){
						// A permanent gump is not closed; the tabletop removes that gump's frame
						// instead.
						accessTabletop().removeGumpFrame(gump.accessFrame());
					}else
						try {
							closeGrouped(gump, prompt);
						} catch (UserCancelledException uce) {
							// A cancel stops the loop. Gumps handled before it stay as they were
							// handled.
							break;
						}
				}
			}else
				selfDestruct();
		}
		
		/**
		 * Asks only while the shared flag is set and the "promptGumpClose" preference is true.
		 * Agreeing clears the flag for the remaining gumps; declining throws
		 * UserCancelledException to the loop.
		 */
		private void closeGrouped(TabletopGump gump, AtomicBoolean prompt) throws UserCancelledException {
			if(prompt.get() && accessTabletop().accessApp().accessPreferences().accessBoolean("promptGumpClose")) {
				// display confirm dialog to the user
				if (D20LF.Dlg.showConfirmation(TabletopGumpFrame.this, peekCloseMessage())) {
					prompt.set(false);
				}else
					throw new UserCancelledException("cancel close");
			}
			closeGroupedGump(gump);
		}
		
		/**
		 * Builds the text at the time of the call, so the dialog names the title currently shown
		 * in the label.
		 */
		private String peekCloseMessage() {
			return  "This is a non-permanent Window and closing it will discard any open tabs.\n\n"
					+"If you want to keep the open tabs, please instead click the Hide (-) button next to Close (X). "
					+"Then you can bring the hidden Window back by choosing '"+_labelTitle.getText()+"' from the Main Menu.\n\n"
					+"You may suppress this prompt by unchecking 'Prompt before closing Windows' in General Options.\n\n"
					+"Close this Window?";
		}
		
	}
	
	/**
	 * Flips the hidden flag and then removes the frame through selfDestruct, which first stores
	 * the frame's bounds in the model.
	 */
	private class HideAction extends AbstractAction{
		
		private HideAction(){
			putValue(SHORT_DESCRIPTION, "Hide");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			TabletopGumpFrame.this.hidden = !(TabletopGumpFrame.this.hidden);
			selfDestruct();
		}
	}
	
	private class MenuAction extends AbstractAction{
		
		private MenuAction(){
			putValue(SHORT_DESCRIPTION, "Context Menu");
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Fills the popup with the active gump's items. A null or empty list gives a single
			// disabled placeholder item. The menu appears at the content area's top-left corner.
			JPopupMenu popup = D20LF.Mn.popup();
			
			ArrayList<JMenuItem> items = accessActiveGump().buildContextMenu();
			if(null == items || items.isEmpty()){
				popup.add(D20LF.Mn.menuItem_Disabled("Context menu coming soon"));
			}else
				for(JMenuItem item:items)
					popup.add(item);
				
			popup.show(_contentArea, 0, 0);
		}
	}

	/**
	 * Keys passed to LAF.GumpFrame.loadIcon, named by compass point. The variants ending in
	 * "-header" are the top row used when the frame has a title bar.
	 */
	private interface ImageKey {
		String PRE = "frames-";
		String NW = PRE + "topleft";
		String N = PRE + "topmiddle";
		String NE = PRE + "topright";
		String NWH = PRE + "topleft-header";
		String NH = PRE + "topmiddle-header";
		String NEH = PRE + "topright-header";
		String W = PRE + "middleleft";
		String E = PRE + "middleright";
		String SW = PRE + "bottomleft";
		String S = PRE + "bottommiddle";
		String SE = PRE + "bottomright";
	}

	/**
	 * N, NH and S images repeat across the widget's width, W and E repeat down its height, and
	 * every other key, the corners, is drawn once.
	 */
	private static PaintStrategy choosePaintStrategy(String key){
		if(ImageKey.NH.equals(key) || ImageKey.N.equals(key) || ImageKey.S.equals(key))
			return new PaintStrategy_FillHorizontal();
		
		if(ImageKey.W.equals(key) || ImageKey.E.equals(key))
			return new PaintStrategy_FillVertical();

		return new PaintStrategy_Fixed();
	}
	
	/**
	 * Repeats the image from x = 0 in steps of the image width until the widget's width is
	 * covered, so the last copy may be clipped. A 100-pixel widget with a 30-pixel image draws at
	 * 0, 30, 60 and 90. A preferred width of 0 lets the layout decide the width.
	 */
	private static class PaintStrategy_FillHorizontal implements PaintStrategy{
		@Override
		public void paint(Graphics g, JComponent widget, Image img, Dimension imageSize) {
			Dimension size = widget.getSize();
			for(int x=0;x<size.width;x+=imageSize.width)
				g.drawImage(img, x, 0, widget);
		}
		@Override
		public Dimension preferredSize(Dimension imageSize) {
			return new Dimension(0, imageSize.height);
		}
	}

	/**
	 * The vertical twin of the horizontal fill: copies go down the height, and the preferred
	 * height is 0, so the layout sets the length.
	 */
	private static class PaintStrategy_FillVertical implements PaintStrategy{
		@Override
		public void paint(Graphics g, JComponent widget, Image img, Dimension imageSize) {
			Dimension size = widget.getSize();
			for(int y=0;y<size.height;y+=imageSize.height)
				g.drawImage(img, 0, y, widget);
		}
		@Override
		public Dimension preferredSize(Dimension imageSize) {
			return new Dimension(imageSize.width, 0);
		}
	}

	/**
	 * Draws the image once at the origin and asks for exactly the image's size, as the corners
	 * need.
	 */
	private static class PaintStrategy_Fixed implements PaintStrategy{
		@Override
		public void paint(Graphics g, JComponent widget, Image img, Dimension imageSize) {
			g.drawImage(img, 0, 0, widget);
		}
		@Override
		public Dimension preferredSize(Dimension imageSize) {
			return new Dimension(imageSize.width, imageSize.height);
		}
	}
	
	private interface PaintStrategy{
		Dimension preferredSize(Dimension imageSize);
		
		void paint(Graphics g, JComponent widget, Image img, Dimension imageSize);
	}
	
	/**
	 * One piece of the frame border. It paints an image chosen by key and, when given a
	 * MouseStrategy, passes press, release, move and drag events to it.
	 */
	private static class FrameWidget extends JComponent{
		private final Image _img;
		private final Dimension _imgSize;
		private final PaintStrategy _paintStrategy;
		
		private final MouseStrategy _mouseStrategy;
		
		private FrameWidget(String key){
			this(key, null, null);
		}
		
		private FrameWidget(String key, MouseStrategy mouseStrategy, Cursor cursor) {
			// Image and size are read from the icon once; painting and preferred size use these
			// cached values afterwards.
			ImageIcon icon = LAF.GumpFrame.loadIcon(key);
			
			_img = icon.getImage();
			_imgSize = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			
			_mouseStrategy = mouseStrategy;
			if(null != mouseStrategy){
				Mouser mouser = new Mouser();
				addMouseListener(mouser);
				addMouseMotionListener(mouser);
			}else
				addMouseListener(new InertMouser());
			
			_paintStrategy = choosePaintStrategy(key);
			
			// The preferred size comes from the paint strategy, which fixes an edge's thickness
			// and lets BorderLayout stretch its length.
			setPreferredSize(_paintStrategy.preferredSize(_imgSize));
			
			if(null != cursor)
				setCursor(cursor);
		}
		
		@Override
		public final void paintComponent(Graphics g) {
			super.paintComponent(g);

			_paintStrategy.paint(g, this, _img, _imgSize);			
		}
		
		private static final class InertMouser extends MouseAdapter{
			
		}
		
		/**
		 * Passes on press, release, drag and move only; mouseEntered is not passed to
		 * MouseStrategy.onEnter.
		 */
		private class Mouser implements MouseListener, MouseMotionListener{

			@Override
			public void mouseClicked(MouseEvent e) {
				//Not implemented
			}

			@Override
			public void mousePressed(MouseEvent e) {
				_mouseStrategy.onPress(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				_mouseStrategy.onRelease(e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				//Not implemented
			}

			@Override
			public void mouseExited(MouseEvent e) {
				//Not implemented
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				_mouseStrategy.onDrag(e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				_mouseStrategy.onMove(e);
			}
			
		}
	}

	private static interface MouseStrategy{
		void onPress(MouseEvent me);
		
		void onRelease(MouseEvent me);
		
		void onMove(MouseEvent me);
		
		void onDrag(MouseEvent me);
		
		void onEnter(MouseEvent me);
	}
	
	/**
	 * @return Title for the gump that represents the group mates, if any, or calls {@link TabletopGump#accessTitle()} otherwise.
	 */
	public static String resolveTitle(TabletopGump gump){
		return gump instanceof GroupableGump ?
				 ((GroupableGump)gump).defineGroup()
				:gump.accessTitle();
	}
	
	/**
	 * @return Title for the active gump that represents the group mates, if any, or calls {@link TabletopGump#accessTitle()} otherwise.
	 */
	public String resolveTitle(){
		TabletopGump gump = accessActiveGump();
		return resolveTitle(gump);
	}
	
	/**
	 * An axis counts as resizable when the first gump's minimum and maximum differ on it. Index 0
	 * is width, index 1 is height. Min 200x100 with max 200x600 gives {false, true}.
	 */
	private boolean[] isResizable(){
		TabletopGump gump = accessFirstGump();
		
		Dimension min = gump.defineMinimumSize();
		Dimension max = gump.defineMaximumSize();
		
		return new boolean[]{
				min.width != max.width
				,min.height != max.height
				};
	}
	
	/**
	 * Lays the frame out as three BorderLayout rows: header corners around the title bar, then W
	 * edge, content and E edge, then the bottom corners and edge. A corner gets a resize strategy
	 * and cursor only when both axes are resizable; W and E need width, S needs height. The
	 * returned insets are the preferred thicknesses of the rows and edges.
	 */
	private Insets buildFrame(TabletopGump gump){
		JButton buttonDropArrow = LAF.Button.png("hide", new HideAction());
		buttonDropArrow.setFocusable(false);
		
		JButton buttonClose = LAF.Button.png("close", new CloseAction());
		buttonClose.setFocusable(false);
		
		JButton buttonContext;
		// The context button is made only when the gump returns a non-null menu at build time.
		// Each click asks the gump again, turns null items into separators and opens the menu just
		// below the button.
		if(null == gump.buildContextMenu())
			buttonContext = null;
		else{
			class ContextMenuAction extends AbstractAction
			{
				@Override
				public void actionPerformed(ActionEvent ae) {
					JPopupMenu menu = D20LF.Mn.popup();
					for(JMenuItem item:gump.buildContextMenu())
						if(null != item)
							menu.add(item);
						else
							menu.addSeparator();
					
					JButton source = (JButton)ae.getSource();
					menu.show(source, 0, source.getPreferredSize().height);
				}
			}
			buttonContext = LAF.Button.png("pulldown", new ContextMenuAction());
		}
		
		boolean[] resizableState = isResizable();
		boolean resizableW = resizableState[0];
		boolean resizableH = resizableState[1];
		
		boolean resizableBoth = resizableW && resizableH;
		boolean resizableEither = resizableW || resizableH;
		
		/*
		 * N edge with title bar
		 */
		FrameWidget titleBar = new FrameWidget(ImageKey.NH, new MouseStrategy_Move(), null);
		{
			titleBar.setLayout(new BorderLayout(4, 0));
			
			_labelTitle.setForeground(Color.YELLOW);
			_labelTitle.setVerticalAlignment(SwingConstants.CENTER);
			_labelTitle.setBorder(BorderFactory.createEmptyBorder(0,0,2,0));
			
			JComponent areaButtons = PanelFactory.newClearPanel();
			{
				areaButtons.add(buttonDropArrow, BorderLayout.WEST);
				areaButtons.add(buttonClose, BorderLayout.EAST);
			}

			if(null != buttonContext)
				titleBar.add(buttonContext, BorderLayout.WEST);
			titleBar.add(_labelTitle, BorderLayout.CENTER);
			titleBar.add(PanelFactory.newFloatingPanelV(areaButtons), BorderLayout.EAST);
			
			titleBar.setBorder(BorderFactory.createEmptyBorder(0, 2, 1, 0));
		}
		JComponent areaN = PanelFactory.newClearPanel();
		{
			areaN.add(new FrameWidget(
					ImageKey.NWH
					, resizableBoth ? new MouseStrategy_ResizeNW() : null
					, resizableBoth ? new Cursor(Cursor.NW_RESIZE_CURSOR ) : null )
					, BorderLayout.WEST);

			areaN.add(titleBar, BorderLayout.CENTER);
			
			areaN.add(new FrameWidget(
					ImageKey.NEH
					, resizableBoth ? new MouseStrategy_ResizeNE() : null
					, resizableBoth ? new Cursor(Cursor.NE_RESIZE_CURSOR ) : null )
					, BorderLayout.EAST);
		}
		// Read after the whole north row is filled, so that top covers the tallest of the corners
		// and the title bar.
		int top = areaN.getPreferredSize().height;
		
		/*
		 * W edge, content, E edge
		 */
		int left;
		int right;
		JComponent areaC = PanelFactory.newClearPanel();
		{
			FrameWidget widget = new FrameWidget(
					ImageKey.W
					, resizableW? new MouseStrategy_ResizeW() : null
					, resizableW? new Cursor(Cursor.W_RESIZE_CURSOR ) : null );
			left = widget.getPreferredSize().width;
			areaC.add(widget, BorderLayout.WEST);
			
			areaC.add(this._contentArea, BorderLayout.CENTER);
		
			widget = new FrameWidget(
					ImageKey.E
					, resizableW? new MouseStrategy_ResizeE() : null
					, resizableW? new Cursor(Cursor.E_RESIZE_CURSOR ) : null);
			right = widget.getPreferredSize().width;
			areaC.add(widget, BorderLayout.EAST);
		}
		
		/*
		 * S edge
		 */
		JComponent areaS = PanelFactory.newClearPanel();
		{
			areaS.add(new FrameWidget(
					ImageKey.SW
					, resizableBoth? new MouseStrategy_ResizeSW() : null
					, resizableBoth? new Cursor(Cursor.SW_RESIZE_CURSOR ) : null)
					, BorderLayout.WEST);

			areaS.add(new FrameWidget(
					ImageKey.S
					, resizableH? new MouseStrategy_ResizeS() : null
					, resizableH? new Cursor(Cursor.S_RESIZE_CURSOR ) : null
					), BorderLayout.CENTER);
			
			areaS.add(new FrameWidget(
					ImageKey.SE
					, resizableBoth? new MouseStrategy_ResizeSE() : null
					, resizableBoth? new Cursor(Cursor.SE_RESIZE_CURSOR ) : null)
					, BorderLayout.EAST);
		}
		int bottom = areaS.getPreferredSize().height;
		
		setLayout(new BorderLayout());
		// On touch devices a resizable frame also gets a layer above its rows with an enlarged
		// bottom-right resize handle.
		if(resizableEither && AbstractApp.isTouch()){
			JComponent area = LAF.Area.clear();
			{
				area.add(areaN, BorderLayout.NORTH);
				area.add(areaC, BorderLayout.CENTER);
				area.add(areaS, BorderLayout.SOUTH);
			}
			
			JLayeredPane stack = new TouchStack(area);
			
			this.add(stack, BorderLayout.CENTER);
		}else{
			this.add(areaN, BorderLayout.NORTH);
			this.add(areaC, BorderLayout.CENTER);
			this.add(areaS, BorderLayout.SOUTH);
		}
		
		return new Insets(top, left, bottom, right);
	}
	
	/**
	 * A JLayeredPane has no layout manager, so doLayout sizes both children to the whole pane. The
	 * touch layer sits in MODAL_LAYER above the frame rows.
	 */
	private class TouchStack extends JLayeredPane{
		private final JComponent _mainArea;
		
		TouchStack(JComponent mainArea){
			_mainArea = mainArea;
			add(this._mainArea, DEFAULT_LAYER);
			
			// Sets the outer frame's field, which paint and layout code reach through
			// TabletopGumpFrame.this.
			_touchLayer = new TouchLayer();
			add(TabletopGumpFrame.this._touchLayer, MODAL_LAYER);
		}
		
		@Override
		public void doLayout(){
			super.doLayout();

			Dimension size = getSize();
			this._mainArea.setBounds(0,0,size.width, size.height);
			TabletopGumpFrame.this._touchLayer.setBounds(0,0,size.width, size.height);
		}
	}
	
	/**
	 * Instance initializers run before the constructor body, so this null is set before buildFrame
	 * can assign a TouchLayer. It stays null when the touch path is not taken.
	 */
	private TouchLayer _touchLayer = null;
	
	/**
	 * Length in pixels of the two legs of the touch handle triangle.
	 */
	private static final int TOUCH_HANDLE_DIM = 28;
	/**
	 * The last argument of 200 is the alpha, so the handle is drawn partly translucent.
	 */
	public static final Color TOUCH_HANDLE_COLOR = new Color(7, 59, 104, 200);
	
	/**
	 * Highjacks SE resize events when engaged with the mouse within a corner radius
	 */
	private class TouchLayer
	extends JComponent
	implements AWTEventListener
	{
		private final MouseStrategy _mouser;
		private boolean _armed;
		
		TouchLayer(){
			_mouser = new MouseStrategy_ResizeSE();
			this._armed = false;
			
			// The listener is registered with the default Toolkit, so it sees mouse and motion
			// events from every component, not only from this layer.
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR ));
		}
		
		/**
		 * A right triangle in the bottom-right corner with legs of TOUCH_HANDLE_DIM. A 300x200
		 * layer gives the points (271,199), (299,171) and (299,199).
		 */
		private Polygon buildHotSpot(){
			Dimension size = getSize();
			int maxX = size.width - 1;
			int maxY = size.height - 1;
			return new Polygon(
					new int[]{maxX - TOUCH_HANDLE_DIM,maxX,maxX},
					new int[]{maxY,maxY - TOUCH_HANDLE_DIM,maxY},
					3);
		}
		
		@Override
		protected void paintComponent(Graphics g){
			Graphics2D g2 = (Graphics2D)g;
			g2.setPaint(TOUCH_HANDLE_COLOR);
			
			Polygon hotSpot = buildHotSpot();
			g2.drawPolygon(hotSpot);
			g2.fillPolygon(hotSpot);
		}
	
		/**
		 * Walks up the parents to the nearest enclosing gump frame, or returns null.
		 */
		private TabletopGumpFrame findGumpFrame(Component comp){
			for(;null != comp;comp = comp.getParent()){
				if(comp instanceof TabletopGumpFrame)
					return (TabletopGumpFrame)comp;
			}
			return null;
		}
		
		/**
		 * Ignores events outside the application's main frame and events belonging to another gump
		 * frame. A press inside the handle arms a SE resize. While armed, every mouse event is
		 * consumed and drags resize the frame, even when the pointer has left the handle; the
		 * release ends the resize and disarms.
		 */
		public void eventDispatched(AWTEvent event) {
			if(event instanceof MouseEvent){
				MouseEvent me = (MouseEvent) event;
				
				JFrame frame = TabletopGumpFrame.this._tabletop.accessApp().accessFrame();
				
				Component component = me.getComponent();
				if(!SwingUtilities.isDescendingFrom(component, frame))
					return;
				
				
				TabletopGumpFrame gumpFrame = findGumpFrame(component);
				if(gumpFrame != TabletopGumpFrame.this)
					return;
				
				// The conversion gives a new event in this layer's coordinates for the hit test
				// and the resize strategy. The original event is the one consumed, so components
				// beneath do not act on it.
				MouseEvent converted = SwingUtilities.convertMouseEvent(me.getComponent(), me, this);
				Point mouseAt = converted.getPoint();
				
				int id = converted.getID();

				boolean contains = contains(mouseAt.x, mouseAt.y);
				if(contains){
					me.consume();
					if(id == MouseEvent.MOUSE_PRESSED){
						this._armed = true;
						this._mouser.onPress(converted);
					}
				}
				
				if(this._armed){
					me.consume();
					if(id == MouseEvent.MOUSE_DRAGGED)
						this._mouser.onDrag(converted);
					else if(id == MouseEvent.MOUSE_RELEASED){
						this._mouser.onRelease(converted);
						this._armed = false;
					}
				}
			}
		}

		/**
		 * Java's Polygon.contains leaves out points on the triangle's right and bottom edges, so
		 * the last column and row within the handle length are added explicitly. Swing's hit
		 * testing uses contains, so points outside the handle reach the frame rows beneath.
		 */
		@Override
		public boolean contains(int x, int y) {
			Polygon hotSpot = buildHotSpot();
			if(hotSpot.contains(x, y))
				return true;
			
			Dimension size = getSize();
			int maxX = size.width - 1;
			int maxY = size.height - 1;
			if(y == maxY && x >= (maxX - TOUCH_HANDLE_DIM))
				return true;
			if(x == maxX && y >= (maxY - TOUCH_HANDLE_DIM))
				return true;
			
			return false;
		}
		
	}

	/**
	 * Title bar behaviour. Each press decides whether the whole gesture moves the frame or, when
	 * it starts in the top 5 pixels and height is resizable, resizes the top edge through the
	 * inherited vertical-only logic.
	 */
	private class MouseStrategy_Move extends MouseStrategy_Resize{
		private Point _prior;
		private boolean _isResizing;
		
		private final Cursor _cursorResize;
		
		private MouseStrategy_Move(){
			super(false, true);
			this._prior = null;
			_isResizing = false;
			_cursorResize = new Cursor(Cursor.N_RESIZE_CURSOR );
		}
		
		/**
		 * mouseAt is in the title bar widget's own coordinates, so this tests the topmost 5 pixels
		 * of the title bar.
		 */
		private boolean isInResizeArea(Point mouseAt){
			return (mouseAt.y < 5) && TabletopGumpFrame.this.isResizable()[1];
		}
		
		@Override
		public void onPress(MouseEvent me) {
			Point mouseAt = me.getPoint();
			
			_isResizing = isInResizeArea(mouseAt);
			if(!_isResizing){
				// Hands the frame to the tabletop's demandFrame with activation before the move
				// starts.
				demandSelf();
				
				_prior = mouseAt;
			}else{
				_prior = null;
				super.onPress(me);
			}
		}

		@Override
		public void onRelease(MouseEvent me) {
			// Ends either mode and nudges the frame off the main menu button if it now overlaps
			// it.
			pushGumpAwayFromSafeZones();
			_isResizing = false;
			_prior = null;
		}

		@Override
		public void onMove(MouseEvent me) {
			FrameWidget widget = (FrameWidget)me.getSource();
			
			boolean inResizeArea = isInResizeArea(me.getPoint());

			if(inResizeArea){
				// Cursors are compared by identity with this strategy's own instance, so only a
				// cursor this code set is cleared. The cleared cursor is null, which makes the
				// widget use its parent's cursor.
				if(_cursorResize != widget.getCursor())
					widget.setCursor(_cursorResize);
			}else
				if(_cursorResize == widget.getCursor())
					widget.setCursor(null);
		}

		@Override
		public void onDrag(MouseEvent me) {
			if(!_isResizing){
				Point current = me.getPoint();
				
				//Build a delta from last known
				{
					// The delta is measured in widget coordinates against the press point. Moving
					// the frame moves the widget too, so the same screen point now lies at current
					// minus delta.
					Point delta = new Point(current.x - _prior.x, current.y - _prior.y);
					if(0 == delta.x && 0 == delta.y)
						return;
					
					Point loc = TabletopGumpFrame.this.getLocation();
					loc.translate(delta.x, delta.y);
	
					TabletopGumpFrame.this.setLocation(loc);
					TabletopGumpFrame.this.repaint();

					// Translating back by the delta restores the press point as the reference.
					// Pressing at (10,5) and dragging to (13,7) moves the frame by (3,2) and
					// leaves _prior at (10,5).
					_prior = current;
					_prior.translate(-delta.x, -delta.y);
				}
				// Persists after every step, so the model follows the drag.
				persistFrame();
			}else
				super.onDrag(me);
		}

		@Override
		public void onEnter(MouseEvent me) {
			onMove(me);
		}

		/**
		 * Top-edge resize: y moves by dy and height shrinks by the same amount. A clamp moves y
		 * back so the bottom edge stays put. With y 100, height 300, min 200 and dy 150, the
		 * result is first y 250, height 150, and after the clamp y 200, height 200; the bottom
		 * stays at 400.
		 */
		@Override
		protected void applyDelta(int dx, int dy)
		{
			Rectangle bounds = lastKnownBounds();
			int MIN_HEIGHT = defineMinHeight();
			int MAX_HEIGHT = defineMaxHeight();
			
			bounds.y += dy;
			bounds.height -= dy;
			
			if(bounds.height < MIN_HEIGHT){
				int remainder = MIN_HEIGHT - bounds.height;
				
				bounds.y -= remainder;
				bounds.height = MIN_HEIGHT;
			}else if(bounds.height > MAX_HEIGHT){
				int remainder = bounds.height - MAX_HEIGHT;
				
				bounds.y += remainder;
				bounds.height = MAX_HEIGHT;
			}
			TabletopGumpFrame.this.setBounds(bounds);
		}
	}
	
	
	/**
	 * Base for border resizes. The press records the screen anchor and the frame's bounds. Each
	 * drag computes the total delta from that anchor, zeroes any disallowed axis, and lets the
	 * subclass apply it to a fresh copy of the press-time bounds, so clamps from earlier steps do
	 * not build up.
	 */
	private abstract class MouseStrategy_Resize implements MouseStrategy{
		private final boolean _allowHorizontal,_allowVertical;
		/**
		 * Screen point of the press; null outside a drag.
		 */
		private Point _anchor;
		/**
		 * While the anchor can be warped by the bounding restrictions of MIN/MAX sizes,
		 * though, the size must not be dependant on this warped coordinate.
		 */
		private Rectangle _lastKnownBounds;
		
		private MouseStrategy_Resize(boolean _allowHorizontal, boolean _allowVertical) {
			this._anchor = null;
			this._lastKnownBounds = null;
			this._allowHorizontal = _allowHorizontal;
			this._allowVertical = _allowVertical;
		}
		
		/**
		 * Returns a copy, so subclasses may change it freely.
		 */
		protected final Rectangle lastKnownBounds(){
			return new Rectangle(this._lastKnownBounds);
		}
		
		public void onPress(MouseEvent me) {
			demandSelf();
			
			// Screen coordinates are used because dragging a left or top edge moves the widget
			// under the pointer.
			_anchor = me.getLocationOnScreen();
			_lastKnownBounds = TabletopGumpFrame.this.getBounds();
		}

		public void onRelease(MouseEvent me) {
			pushGumpAwayFromSafeZones();
			
			_anchor = null;
			_lastKnownBounds = null;
		}

		public void onMove(MouseEvent me) {
			//Intentionally-inert
		}

		/**
		 * Both guards log and skip the step; a drag without a recorded press cannot build a delta.
		 */
		public void onDrag(MouseEvent me) {
			Point current = me.getLocationOnScreen();
			if(null == current){
				LoggingManager.severe(MouseStrategy_Resize.class, "current unexpectedly null");
				return;
			}
			
			if(null == _anchor){
				LoggingManager.severe(MouseStrategy_Resize.class, "_anchor unexpectedly null");
				return;
			}
			
			//Build a delta from last known
			//Delta expressed as a dimension-change, thus Point instead of Dimension
			Point delta = new Point(current.x - _anchor.x, current.y - _anchor.y);
			if(!_allowHorizontal)
				delta.x = 0;
			if(!_allowVertical)
				delta.y = 0;
			
			// Skips layout and persistence when the allowed axes did not move.
			if(0 == delta.x && 0 == delta.y)
				return;
			
			applyDelta(delta.x, delta.y);
			
			TabletopGumpFrame.this.validate();
			TabletopGumpFrame.this.repaint();

			persistFrame();
		}

		public void onEnter(MouseEvent me) {
			//Intentionally-inert
		}
		
		protected abstract void applyDelta(int dx, int dy);
	}

	/**
	 * Top-left corner: moves x and y with the pointer and shrinks the size. The step is abandoned
	 * when the new x or y would be 0 or less. A minimum clamp moves the origin back to hold the
	 * right and bottom edges. With x 100, width 300, min 250 and dx 80, the result is x 150, width
	 * 250, so the right edge stays at 400.
	 */
	private class MouseStrategy_ResizeNW extends MouseStrategy_Resize
	{
		private MouseStrategy_ResizeNW()
		{ super(true, true); }

		@Override
		protected void applyDelta(int dx, int dy)
		{
			Rectangle bounds = lastKnownBounds();
			int MIN_WIDTH = defineMinWidth();
			int MIN_HEIGHT = defineMinHeight();
			int MAX_WIDTH = defineMaxWidth();
			int MAX_HEIGHT = defineMaxHeight();
			
			{
				bounds.x += dx;
				if(bounds.x <= 0)
					return;
				
				bounds.y += dy;
				if(bounds.y <= 0)
					return;

				bounds.width -= dx;
				if(bounds.width < MIN_WIDTH){
					int remainder = MIN_WIDTH - bounds.width;
					bounds.x -= remainder;
					bounds.width = MIN_WIDTH;
				}else if(bounds.width > MAX_WIDTH){
					int remainder = bounds.width - MAX_WIDTH;
					bounds.x += remainder;
					bounds.width = MAX_WIDTH;
				}
				
				bounds.height -= dy;
				if(bounds.height < MIN_HEIGHT){
					int remainder = MIN_HEIGHT - bounds.height;
					bounds.y -= remainder;
					bounds.height = MIN_HEIGHT;
				}else if(bounds.height > MAX_HEIGHT)
					bounds.height = MAX_HEIGHT;
			}
			setBounds(bounds);
		}
	}
	
	/**
	 * Top-right corner: the top edge follows dy as in the top-left case, and the width grows with
	 * dx. The width is then limited so that the press-time x plus the width does not pass the
	 * tabletop's width. With x 500 and a tabletop width of 800, a width of 400 becomes 300.
	 */
	private class MouseStrategy_ResizeNE extends MouseStrategy_Resize
	{
		private MouseStrategy_ResizeNE(){
			super(true, true);
		}

		@Override
		protected void applyDelta(int dx, int dy)
		{
			Rectangle bounds = lastKnownBounds();
			int MIN_WIDTH = defineMinWidth();
			int MIN_HEIGHT = defineMinHeight();
			int MAX_WIDTH = defineMaxWidth();
			int MAX_HEIGHT = defineMaxHeight();

			{
				bounds.y += dy;
				if(bounds.y <= 0)
					return;

				bounds.width += dx;
				if(bounds.width < MIN_WIDTH){
					bounds.width = MIN_WIDTH;
				}else if(bounds.width > MAX_WIDTH)
					bounds.width = MAX_WIDTH;
				
				Dimension tableTopSize = accessTabletop().getSize();
				Rectangle lastBounds = lastKnownBounds().getBounds();
				if(lastBounds.x + bounds.width > tableTopSize.width)
					bounds.width = tableTopSize.width - lastBounds.x;
				
				bounds.height -= dy;
				if(bounds.height < MIN_HEIGHT){
					int remainder = MIN_HEIGHT - bounds.height;
					bounds.y -= remainder;
					bounds.height = MIN_HEIGHT;
				}else if(bounds.height > MAX_HEIGHT){
					int remainder = bounds.height - MAX_HEIGHT;
					bounds.y += remainder;
					bounds.height = MAX_HEIGHT;
				}
			}
			
			setBounds(bounds);
		}
	}
	
	/**
	 * Left edge: the step is abandoned when the new x would be 0 or less. Below the minimum, x
	 * moves back so the right edge holds; above the maximum, only the width is capped.
	 */
	private class MouseStrategy_ResizeW extends MouseStrategy_Resize{
		private MouseStrategy_ResizeW(){
			super(true, false);
		}

		@Override
		protected void applyDelta(int dx, int dy){
			Rectangle bounds = lastKnownBounds();
			int MIN_WIDTH = defineMinWidth();
			int MAX_WIDTH = defineMaxWidth();
			
			bounds.x += dx;
			if(bounds.x <= 0)
				return;
			
			bounds.width -= dx;
			if(bounds.width < MIN_WIDTH){
				int remainder = MIN_WIDTH - bounds.width;
				bounds.x -= remainder;
				bounds.width = MIN_WIDTH;
			}else if(bounds.width > MAX_WIDTH){
				bounds.width = MAX_WIDTH;
			}
			
			TabletopGumpFrame.this.setBounds(bounds);
        }
	}
	
	
	/**
	 * Right edge: only the size changes, so the location stays fixed. The clamped width is further
	 * cut so the frame ends at the tabletop's right side at most.
	 */
	private class MouseStrategy_ResizeE extends MouseStrategy_Resize{
		private MouseStrategy_ResizeE(){
			super(true, false);
		}

		@Override
		protected void applyDelta(int dx, int dy){
			Dimension size = lastKnownBounds().getSize();
			
			int MIN_WIDTH = defineMinWidth();
			int MAX_WIDTH = defineMaxWidth();
			
			size.width += dx;
			if(size.width < MIN_WIDTH) {
				size.width = MIN_WIDTH;
			} 
			else if (size.width > MAX_WIDTH){
				size.width = MAX_WIDTH;
			}
			
			Dimension tableTopSize = accessTabletop().getSize();
			Rectangle lastBounds = lastKnownBounds().getBounds();
			if(lastBounds.x + size.width > tableTopSize.width){
				size.width = tableTopSize.width - lastBounds.x;
			}
			
			TabletopGumpFrame.this.setSize(size);
		}
	}
	
	
	
	/**
	 * Bottom-left corner: the left edge follows the same rules as MouseStrategy_ResizeW. The
	 * height grows with dy and is cut so the press-time y plus the height stays within the
	 * tabletop's height.
	 */
	private class MouseStrategy_ResizeSW extends MouseStrategy_Resize{
		private MouseStrategy_ResizeSW(){
			super(true, true);
		}
	
		@Override
		protected void applyDelta(int dx, int dy){
			Rectangle bounds = lastKnownBounds();
			int MIN_WIDTH = defineMinWidth();
			int MIN_HEIGHT = defineMinHeight();
			int MAX_WIDTH = defineMaxWidth();
			int MAX_HEIGHT = defineMaxHeight();
			
			bounds.x += dx;
			if(bounds.x <= 0)
				return;

			bounds.width -= dx;
			if(bounds.width < MIN_WIDTH){
				int remainder = MIN_WIDTH - bounds.width;
				bounds.x -= remainder;
				bounds.width = MIN_WIDTH;
			}else if(bounds.width > MAX_WIDTH){
				bounds.width = MAX_WIDTH;
			}
			
			bounds.height += dy;
			if(bounds.height < MIN_HEIGHT){
				bounds.height = MIN_HEIGHT;
			}else if(bounds.height > MAX_HEIGHT){
				bounds.height = MAX_HEIGHT;
			}
			
			Dimension tableTopSize = accessTabletop().getSize();
			Rectangle lastBounds = lastKnownBounds().getBounds();
			if(lastBounds.y + bounds.height > tableTopSize.height)
				bounds.height = tableTopSize.height - lastBounds.y;
			
			TabletopGumpFrame.this.setBounds(bounds);
		}
	}
	
	
	/**
	 * Bottom edge: only the height changes, clamped to the size limits and then to the tabletop's
	 * height below the press-time y.
	 */
	private class MouseStrategy_ResizeS extends MouseStrategy_Resize{
		private MouseStrategy_ResizeS(){
			super(false, true);
		}

		@Override
		protected void applyDelta(int dx, int dy){
			Dimension size = lastKnownBounds().getSize();
			int MIN_HEIGHT = defineMinHeight();
			int MAX_HEIGHT = defineMaxHeight();
			
			size.height += dy;
			if(size.height < MIN_HEIGHT){
				size.height = MIN_HEIGHT;
			}else if(size.height > MAX_HEIGHT){
				size.height = MAX_HEIGHT;
			}
			
			Dimension tableTopSize = accessTabletop().getSize();
			Rectangle lastBounds = lastKnownBounds().getBounds();
			if(lastBounds.y + size.height > tableTopSize.height)
				size.height = tableTopSize.height - lastBounds.y;
			
			TabletopGumpFrame.this.setSize(size);
		}
	}
	
	
	/**
	 * Bottom-right corner: both axes are clamped to the size limits and then to the tabletop. From
	 * (600,400,300,200) on an 800x700 tabletop, a drag of (150,50) asks for 450x250. The limits
	 * allow it, then the width is cut to 200 and the height stays 250.
	 */
	private class MouseStrategy_ResizeSE extends MouseStrategy_Resize{
		private MouseStrategy_ResizeSE() {
			super(true, true);
		}

		@Override
		protected void applyDelta(int dx, int dy){
			Dimension size = lastKnownBounds().getSize();

			int MIN_WIDTH = defineMinWidth();
			int MIN_HEIGHT = defineMinHeight();
			int MAX_WIDTH = defineMaxWidth();
			int MAX_HEIGHT = defineMaxHeight();
			
			size.width += dx;
			if(size.width < MIN_WIDTH){
				size.width = MIN_WIDTH;
			}else if(size.width > MAX_WIDTH){
				size.width = MAX_WIDTH;
			}
			
			size.height += dy;
			if(size.height < MIN_HEIGHT){
				size.height = MIN_HEIGHT;
			}else if(size.height > MAX_HEIGHT){
				size.height = MAX_HEIGHT;
			}
			
			Dimension tableTopSize = accessTabletop().getSize();
			Rectangle lastBounds = lastKnownBounds().getBounds();
			if(lastBounds.y + size.height > tableTopSize.height)
				size.height = tableTopSize.height - lastBounds.y;
			
			if(lastBounds.x + size.width > tableTopSize.width)
				size.width = tableTopSize.width - lastBounds.x;
			
			TabletopGumpFrame.this.setSize(size);
		}
	}
	
	/**
	 * Deactivates the visible gump, marks the model inactive and stores the frame's location and
	 * size, all before asking the tabletop to remove the frame.
	 */
	public void selfDestruct()
	{
		TabletopGump active = accessActiveGump();
		if(null != active)
			active.deactivate();
		
		Rectangle modelRect = getBounds();
		Rectangle gumpBounds = getGumpBounds();
		_model.setActive(false);
		
		modelRect.width = gumpBounds.width;
		modelRect.height = gumpBounds.height;
		_model.setBounds(modelRect);
		
		accessTabletop().removeGumpFrame(this);
	}

	protected TabletopAndGumpView accessTabletop()
	{ return _tabletop; }

	/**
	 * True while the frame has a parent, that is, until the tabletop has removed it.
	 */
	public boolean isOnTabletop()
	{ return (null != getParent()); }

	/**
	 * A border piece with no mouse strategy and no cursor, only painted.
	 */
	public static FrameWidget buildInertWidget(String key){
		return new FrameWidget(key);
	}
	
	/**
	 * Surrounds any component with the frame border images, with no title bar, buttons or resize
	 * behaviour.
	 */
	public
	static JComponent wrap(JComponent content)
	{
		JComponent areaN = PanelFactory.newClearPanel();{
			areaN.add(buildInertWidget(ImageKey.NW), BorderLayout.WEST);
			areaN.add(buildInertWidget(ImageKey.N), BorderLayout.CENTER);
			areaN.add(buildInertWidget(ImageKey.NE), BorderLayout.EAST);
		}

		JComponent areaC = PanelFactory.newClearPanel();{
			areaC.add(buildInertWidget(ImageKey.W), BorderLayout.WEST);
			areaC.add(content, BorderLayout.CENTER);
			areaC.add(buildInertWidget(ImageKey.E), BorderLayout.EAST);
		}
		
		JComponent areaS = PanelFactory.newClearPanel();{
			areaS.add(buildInertWidget(ImageKey.SW), BorderLayout.WEST);
			areaS.add(buildInertWidget(ImageKey.N), BorderLayout.CENTER);
			areaS.add(buildInertWidget(ImageKey.SE), BorderLayout.EAST);
		}
		
		JComponent area = PanelFactory.newClearPanel();{
			area.add(areaN, BorderLayout.NORTH);
			area.add(areaC, BorderLayout.CENTER);
			area.add(areaS, BorderLayout.SOUTH);
		}
		
		return area;
	}

	
	/**
	 * Fills the background with the first gump's tint before the children paint. With the
	 * "opaqueGump" preference, the alpha is dropped and the whole frame is filled. Otherwise the
	 * translucent tint is inset: a 300x200 frame fills 292x176 starting at (4,20).
	 */
	@Override
	protected void paintChildren(Graphics g) {
		Dimension size = TabletopGumpFrame.this.getSize();
		
		accessTabletop().accessApp();
		Color color = TabletopGumpFrame.this.accessFirstGump().accessTint();
		if(accessTabletop().accessApp().accessPreferences().accessBoolean("opaqueGump"))
		{
			g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue()));
			g.fillRoundRect(0, 0, size.width, size.height, 4, 4);
		}else
		{
			g.setColor(color);
			g.fillRoundRect(4, 20, size.width - 8, size.height - 24, 4, 4);
		}
		super.paintChildren(g);
	}
	
	/**
	 * All four size limits are read from the first gump, whichever tab is active.
	 */
	private int defineMinWidth(){
		return accessFirstGump().defineMinimumSize().width;
	}
	private int defineMinHeight(){
		return accessFirstGump().defineMinimumSize().height;
	}
	private int defineMaxWidth(){
		return accessFirstGump().defineMaximumSize().width;
	}
	private int defineMaxHeight(){
		return accessFirstGump().defineMaximumSize().height;
	}
	
	/**
	 * Returns a copy of the frame's bounds, so callers can change it without moving the component.
	 */
	private Rectangle getGumpBounds(){
		Rectangle modelRect = getBounds();

		Rectangle gumpRect = new Rectangle(modelRect);
		
		return gumpRect;
	}
	
	/**
	 * Writes the current location and size into the model, then stores the model in the tabletop's
	 * persist model under the text now shown in the title label.
	 */
	private void persistFrame(){
		TabletopGumpPersistModel persistModel = accessTabletop().accessFramesPersistModel();
		
		Point p = TabletopGumpFrame.this.getLocation();
		Rectangle gumpBounds = getGumpBounds();
		gumpBounds.setLocation(p);
		String name = _labelTitle.getText();
		
		_model.setBounds(gumpBounds);
		persistModel.assignModel(name, _model);
	}
	
	/**
	 * Identity lookup in the strip; a gump with no tab causes an IllegalArgumentException.
	 */
	private GumpTab accessTab(TabletopGump gump){
		for(Component comp:this._contentTabs.getComponents()){
			GumpTab tab = (GumpTab)comp;
			
			if(tab._gump == gump)
				return tab;
		}
		
		throw new IllegalArgumentException("Gump not found to have a tab: "+gump);
	}
	
	/**
	 * The gump must be housed here. Its content is shown first, because setSelected on the toggle
	 * does not run the tab's action.
	 */
	public void demandGump(TabletopGump gump){
		boolean found = false;
		for(TabletopGump existingGump:this._gumps)
			if(gump == existingGump){
				found = true;
				break;
			}
		if(!found)
			throw new IllegalArgumentException("gump not housed by this frame: "+gump);
		
		replaceContent(gump);
		((GumpTab)accessTab(gump))._toggle.setSelected(true);
	}
	
	public void demandSelf(){
		demandSelf(true);
	}
	
	/**
	 * Delegates to the tabletop's demandFrame, and passes on whether the frame should be
	 * activated.
	 */
	public void demandSelf(boolean activate){
		accessTabletop().demandFrame(this, activate);
	}

	/**
	 * Moves the frame off the main menu button if it overlaps it.
	 */
	public void pushGumpAwayFromSafeZones(){
		Icon d20Button = _tabletop.accessApp().accessMenu().accessMainButton().getIcon();
		
		int width = d20Button.getIconWidth();
		int height = d20Button.getIconHeight();
		
		Rectangle d20Rec = new Rectangle(width, height);
		
		Rectangle lastBounds = getBounds();
		
		Rectangle intersection = d20Rec.intersection(lastBounds);
		if(intersection.width <= 0 || intersection.height <= 0)
			return;
		
		Point loc = getLocation();
		
		//Nudge to comfort
		if(intersection.width < width && intersection.height < height){
			if(intersection.width > intersection.height){
				loc.translate(0, intersection.height);
			}else if(intersection.height > intersection.width){
				loc.setLocation(width - intersection.width, height);
			}else
				loc.translate(intersection.width, intersection.height);
		}else{
			loc.setLocation(width, height);
		}
		
		setLocation(loc);
		repaint();
	}
	
	/**
	 * Shrinks the frame to the tabletop's size where needed, then shifts it by the part left
	 * outside, towards the inside. With tabletop bounds (0,0,800,600) and a frame at
	 * (700,100,300,200), 200 pixels lie outside on the right, so x becomes 500.
	 */
	public void forceGumpIntoView(){
		Rectangle tableTopSize = accessTabletop().getBounds();
		Rectangle lastBounds = getBounds();
		
		int width = Math.min(lastBounds.width, tableTopSize.width);
		int height = Math.min(lastBounds.height, tableTopSize.height);

		
		Rectangle intersection = tableTopSize.intersection(lastBounds);
		
		int dx = width - intersection.width, dy = height - intersection.height;
		int tx = 0, ty = 0;
		
		if(dx != 0){
			if(lastBounds.x < 0)
				tx = dx;
			else
				tx = -dx;
		}if(dy != 0){
			if(lastBounds.y < 0)
				ty = dy;
			else
				ty = -dy;
		}
		
		Point loc = getLocation();
		loc.translate(tx, ty);
		
		setBounds(loc.x, loc.y, width, height);
		repaint();
	}
	
	
	
	/**
	 * Does nothing for non-groupable frames. Otherwise it gives the walker a new list of the gumps
	 * in tab order, cast to GroupableGump.
	 */
	public void walkGroupedGumps(GroupedGumpWalker walker){
		if(!isGroupable())
			return;
		
		ArrayList<GroupableGump> gumps = new ArrayList<GroupableGump>(_gumps.size());
		for(TabletopGump gump:_gumps)
			gumps.add((GroupableGump)gump);
		
		walker.walk(gumps);
	}
	
	/**
	 * Flipped by HideAction just before the frame removes itself.
	 */
	private boolean hidden = false;
	
	
}
