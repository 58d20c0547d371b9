/*
 * Builds a borderless popup window around content that a subclass supplies, adds a title bar and
 * an OK console, and closes the popup when it loses focus. showWindow must run before any other
 * call, because it assigns _app, _window and _dismisser, which later calls use. Pressing OK runs
 * OKAction, then doClick_OK_Logic, then commit. A commit that succeeds disposes the window. A
 * UserVisibleException instead opens an error child popup. Child popups are recorded in the
 * Dismisser, so losing focus to a child does not dispose the parent. Closing the window hands
 * focus back to the application's map view.
 */
package com.calsatro.d20.common.lf;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.win.MGWinUtil;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class D20PopupGump {
	private AbstractApp _app;
	
	private JWindow _window;
	private JButton _buttonOK;
	
	private Dismisser _dismisser;
	
	/**
	 * Set through markForDeath, typically from inside buildContent, and checked right after the
	 * content is built so that showWindow can return null before any window exists.
	 */
	private boolean _isMarkedForDeath = false;
	private String _title;

	public D20PopupGump()
	{
		//Nothing
	}
	
	public D20PopupGump(String title)
	{
		this();
		
		this._title = title;
	}
	
	/**
	 * Called once for each showWindow, from buildContentPrivate, before _window is created for
	 * this showing.
	 */
	protected abstract JComponent buildContent();
	
	private JComponent buildContentPrivate()
	{
		JComponent area = LAF.Area.Background.one();
		
		JComponent
		areaContent = PanelFactory.newClearPanel();
		
		JComponent
		top = buildContent_TitleBar(),
		south = buildContent_Console();
		
		// The 2-pixel inner padding applies only at an edge that has no bar; when a title bar or
		// console is present, its separator line forms that edge and the padding drops to 0.
		int
		padTop = 2,
		padBot = 2;
		
		if( top != null )
		{
			areaContent.add( D20PanelFactory.buildContent_NorthWithLine(top), BorderLayout.NORTH );
			padTop = 0;
		}
		
		areaContent.add( buildContent(), BorderLayout.CENTER );
		
		if( south != null )
		{
			areaContent.add( D20PanelFactory.buildContent_SouthWithLine(south), BorderLayout.SOUTH );
			padBot = 0;
		}
		
		areaContent.setBorder( BorderFactory.createCompoundBorder( D20LF.Brdr.outline(), BorderFactory.createEmptyBorder(padTop, 2, padBot, 2) ) );
		
		area.add(areaContent, BorderLayout.CENTER);
		
		return area;
	}
	
	protected String declareTitle()
	{
		if( null != this._title ) return _title;
		
		return "";
	}
	
	/**
	 * The title is centred; when the X button sits east, a clear spacer matched to the button's
	 * width sits west, which keeps the label visually centred.
	 */
	protected JComponent buildContent_TitleBar()
	{
		JLabel labelTitle = D20LF.L.labelCommon( this.declareTitle(), JLabel.CENTER, 14 );
		labelTitle.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		JPanel area = PanelFactory.newClearPanel();
		
		area.add(labelTitle, BorderLayout.CENTER);
		
		if(this.showDiscardButton())
		{
			JComponent button = LAF.Button.miniXInWrapper(new DismissAction());
			area.add( button, BorderLayout.EAST );
			
			JPanel areaSpacer = PanelFactory.newClearPanel();
			PanelFactory.matchWidth(areaSpacer, button);
			area.add( areaSpacer, BorderLayout.WEST );
		}
		
		return area;
	}
	
	protected boolean showDiscardButton()
	{
		return true;
	}

	protected JPanel buildContent_ConsoleEmpty()
	{
		return PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
	}
	
	/**
	 * Stores the OK button in _buttonOK, so doClick_OK can press the real button; extra west
	 * buttons get their own flow panel, and an equal-width east spacer keeps OK centred.
	 */
	protected JComponent buildContent_Console()
	{
		JPanel areaButtons = this.buildContent_ConsoleEmpty();
		areaButtons.add(_buttonOK = LAF.Button.ok(new OKAction()));
		
		JPanel areaSouth = PanelFactory.newClearPanel();
		areaSouth.add(areaButtons, BorderLayout.CENTER);
		
		// Elements are cast to Component, so every entry in the returned list must be one.
		List additionsWest = this.declareAdditionalWestButtons();
		if( additionsWest != null )
		{
			areaButtons = this.buildContent_ConsoleEmpty();
			for( Iterator i=additionsWest.iterator(); i.hasNext(); )
				areaButtons.add((Component) i.next());
			
			areaSouth.add(areaButtons, BorderLayout.WEST);
			
			JPanel spacer = PanelFactory.newClearPanel();
			PanelFactory.matchWidth(spacer, areaButtons);
			areaSouth.add(spacer, BorderLayout.EAST);
		}
		
		return areaSouth;
	}
	
	protected List declareAdditionalWestButtons()
	{
		return null;
	}
	
	/**
	 * Lets subclasses hook other controls, such as a field's Enter action, to the same OK path.
	 */
	protected ActionListener useClickOK_ActionListener()
	{
		return new OKClicker();
	}
	
	private class OKClicker implements ActionListener
	{
		public void actionPerformed( ActionEvent ae )
		{
			doClick_OK();
		}
	}
	
	/**
	 * When the console built an OK button, clicking it gives visual feedback and fires OKAction;
	 * if an overridden console has no button, the commit logic runs directly.
	 */
	protected void doClick_OK()
	{
		if( _buttonOK != null )
			_buttonOK.doClick();
		else
			doClick_OK_Logic();
	}
	
	/**
	 * When commit throws, dispose is skipped, so the popup stays open beneath an error child
	 * centred on its content pane.
	 */
	private void doClick_OK_Logic()
	{
		try
		{
			commit();
			_window.dispose();
		}
		catch( UserVisibleException uve )
		{
			showChild( new D20PopupGumpChild_Error(this, uve.getMessage()), (JComponent) _window.getContentPane() );
		}
	}
	
	private class OKAction extends AbstractAction
	{
		public void actionPerformed( ActionEvent ae )
		{
			doClick_OK_Logic();
		}
	}
	
	protected void cancel()
	{
		//Nothing
	}
	
	protected abstract void commit()
	throws UserVisibleException;

	protected void markForDeath()
	{
		this._isMarkedForDeath = true;
	}
	
	/**
	 * Centres on the anchor. For example, an anchor at screen position (100,200) with size 80x30
	 * gives the centre (140,215). The anchor must be showing on screen to report its location.
	 */
	public final Window showWindow(AbstractApp app, Component anchor)
	{
		Point
		at = anchor.getLocationOnScreen();
		
		Dimension
		size = anchor.getSize();
		
		at.translate( size.width / 2, size.height / 2 );
		
		return showWindow(app, anchor, at);
	}
	
	/**
	 * The order matters: the content is built and the death flag is checked before any window
	 * exists, the window is packed before it is centred, and focus is requested only after the
	 * window becomes visible.
	 */
	public final Window showWindow(AbstractApp app, Component anchor, Point center)
	{
		_app = app;
		
		JComponent content = buildContentPrivate();
		
		if( this._isMarkedForDeath)
			return null;
		
		// The popup is owned by the window that contains the anchor.
		_window = new JWindow( SwingUtilities.windowForComponent(anchor) );
		_window.getContentPane().add(content);
		
		_window.pack();
		MGWinUtil.centerWindowAt(_window, center, true);
		
		// The Dismisser is kept in a field because showChild and dismiss read and write its
		// child-window slot.
		_window.addWindowFocusListener(_dismisser=new Dismisser());
		
		_window.setVisible(true);
		
		JComponent initialFocus = declareInitialFocus();
		if( initialFocus != null )
			initialFocus.requestFocus();
		
		_window.addWindowListener(new WindowActivity());
		
		return _window;
	}
	
	protected JComponent declareInitialFocus()
	{
		return null;
	}
	
	/**
	 * Uses the same centring as showWindow. Recording the child's window keeps this popup open
	 * while focus moves into the child; if the child marked itself for death, null is recorded.
	 */
	public void showChild( D20PopupGumpChild childPopup, JComponent anchor )
	{
		Point
		center = anchor.getLocationOnScreen();
		
		Dimension
		sizeAnchor = anchor.getSize();
		
		center.translate( sizeAnchor.width/2, sizeAnchor.height/2 );
		
		_dismisser._childWindow = childPopup.showWindow(_app, _window, center);
	}
	
	/**
	 * Clears the child slot, so the next focus loss disposes this popup again.
	 */
	protected void detachChild()
	{
		_dismisser._childWindow = null;
	}
	
	/**
	 * Runs on every focus loss. The window is disposed only when no child is recorded, but cancel
	 * runs in both cases.
	 */
	protected void dismiss( WindowEvent we )
	{
		if( _dismisser._childWindow == null )
			_window.dispose();
		
		cancel();
	}
	
	/**
	 * The X button disposes the window directly, without running commit or cancel.
	 */
	private class DismissAction extends AbstractAction
	{
		public void actionPerformed( ActionEvent ae )
		{
			_window.dispose();
		}
	}

	private class Dismisser extends WindowAdapter
	{
		private Window _childWindow = null;
		
		public void windowLostFocus( WindowEvent we )
		{
			dismiss(we);
		}
	}

	protected final Window accessWindow()
	{
		return _window;
	}

	/**
	 * Re-packs after the content changes size, then re-centres on the current centre, so the
	 * window grows or shrinks around the same point.
	 */
	protected void pack()
	{
		_window.pack();
		MGWinUtil.centerWindowAt(_window, MGWinUtil.getCenterOfWindow(_window), true);
	}
	
	private class WindowActivity extends WindowAdapter
	{
		public void windowClosed( WindowEvent we )
		{
			recognizeWindowClosed(we);
		}
	}
	
	/**
	 * Nulls _app after refocusing the map view, so later close events do nothing more until the
	 * next showWindow.
	 */
	protected void recognizeWindowClosed( WindowEvent we )
	{
		if( _app != null )
		{
			_app.accessMapView().requestFocus();
			_app = null;
		}
	}
	
	/**
	 * Commits the popup from a list: once a selection settles (not adjusting) and the subclass
	 * judges it valid, OK is triggered.
	 */
	public abstract class SelectionGopher implements ListSelectionListener
	{
		protected SelectionGopher()
		{
			//Nothing
		}
		
		public final void valueChanged( ListSelectionEvent lse )
		{
			if( !lse.getValueIsAdjusting() && isSelectionValid() )
				doClick_OK();
		}
		
		protected abstract boolean isSelectionValid();
	}
}
