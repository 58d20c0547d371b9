/*
 * A null-layout JLayeredPane that stacks the tabletop at the bottom with overlays above it: combat
 * commands and the drop bar centred at the top, quick buttons to the right of the main-menu
 * button, a game-time strip centred at the bottom, the menu, and a JavaFX panel on the highest
 * layer. doLayout recomputes the overlays' bounds from their preferred sizes on every layout pass.
 * assignBusy switches a network-busy image that paint draws in the top-right corner after the
 * children. The nested TopRightControls holds the grid and ruler toggles, which are wired to hot
 * keys and to the app's map views.
 */
package com.calsatro.d20.common;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.map.GenericMapConsoleView;
import com.calsatro.d20.common.map.GenericMapViewState;
import com.calsatro.d20.common.map.instrument.MapInstrument_Ruler;
import com.calsatro.d20.common.options.D20Options_CombatCommands;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.mainmenu.MainMenu;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javafx.embed.swing.JFXPanel;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JToggleButton;

public final class MainView extends JLayeredPane {
	/**
	 * Higher layer numbers are drawn above lower ones. The drop bar and time strip share layer 75,
	 * so their order within it follows the order in which they are added.
	 */
	private static final Integer	TABLETOP_LAYER		= new Integer( 0 );
	private static final Integer	MAIN_MENU_LAYER		= new Integer( 100 );
	private static final Integer	COMBAT_LAYER		= new Integer( 80 );
	private static final Integer	QUICK_BUTTONS_LAYER	= new Integer( 101 );
	private static final Integer	DROPBAR_LAYER		= new Integer( 75 );
	private static final Integer	TIME_LAYER			= new Integer( 75 );

	private static final Integer	JFX_LAYER			= new Integer( 1000 );

	private final AbstractApp		_app;

	private final JComponent		_areaMainMenu;

	private final TabletopAndGumpView	_tabletop;

	private final GameTimeView		_time;

	private final D20Options_CombatCommands _combatCommands;

	private final JComponent		_areaDropBar;

	private final TopRightControls	_areaQuickButtons;

	private final JFXPanel			_jfx;

	private boolean					_isNetworkBusy;

	private final Image				_imgNetworkBusy;

	public MainView( AbstractApp app, MainMenu menu, TabletopAndGumpView tabletop ) {
		_app = app;

		// The menu is initialized before its content is built further down.
		menu.initialize();

		_tabletop = tabletop;
		_time = new GameTimeView();
		_combatCommands = new D20Options_CombatCommands();
		_areaDropBar = PanelFactory.newClearPanel();
		// TopRightControls calls _app in its constructor, so _app must already be assigned, as it
		// is above; otherwise that call would throw a NullPointerException.
		_areaQuickButtons = new TopRightControls();
		_areaMainMenu = menu.buildContent();

		setLayout( null );

		add( tabletop, TABLETOP_LAYER );
		add( _areaMainMenu, MAIN_MENU_LAYER );
		add( _time, TIME_LAYER );
		add( _combatCommands, COMBAT_LAYER );
		add( _areaQuickButtons, QUICK_BUTTONS_LAYER );
		add( _areaDropBar, DROPBAR_LAYER );
		_jfx = new JFXPanel();
		add( _jfx, JFX_LAYER );

		_isNetworkBusy = false;
		_imgNetworkBusy = loadNetworkBusyIcon().getImage();

		// The time strip starts hidden when the "showGameTime" preference is false; setTimeVisible
		// can change this later.
		if( !app.accessPreferences().accessBoolean( "showGameTime" ) )
			_time.setVisible( false );
	}

	public void setTimeVisible( boolean visible ) {
		_time.setVisible( visible );
	}

	public static ImageIcon loadNetworkBusyIcon() {
		return LAF.Icons.NETWORK_BUSY;
	}

	public GameTimeView accessGameTime() {
		return _time;
	}

	public TopRightControls accessTopRight() {
		return _areaQuickButtons;
	}

	public D20Options_CombatCommands accessCombatCommands() {
		return _combatCommands;
	}

	/**
	 * Passing null simply empties the drop bar. validate and repaint follow so that the next
	 * layout measures the new content.
	 */
	public final void assignDropbar( JComponent dropbar ) {
		_areaDropBar.removeAll();

		if( dropbar != null )
			_areaDropBar.add( dropbar, BorderLayout.CENTER );

		validate();
		repaint();
	}

	@Override
	public void doLayout() {
		// The tabletop always fills the whole pane. With a width of 1000 and combat commands
		// preferring 300x40, cX is 500, the commands get bounds (350, 0, 300, 40), and the drop
		// bar is centred directly below them at y 40.
		Dimension size = getSize();
		_tabletop.setSize( size );
		_tabletop.sizeTabletopContent();

		int cX = size.width / 2;

		_combatCommands.validate();
		Dimension sizeCombat = _combatCommands.getPreferredSize();
		_combatCommands.setBounds( cX - sizeCombat.width / 2, 0, sizeCombat.width, sizeCombat.height );

		Dimension sizeDropbar = _areaDropBar.getPreferredSize();
		_areaDropBar.setBounds( cX - sizeDropbar.width / 2, sizeCombat.height, sizeDropbar.width, sizeDropbar.height );

		MainMenu menu = _app.accessMenu();

		Dimension sizeTopRight = _areaQuickButtons.getPreferredSize();
		// Quick buttons start just right of the main menu button and are hidden while the menu is
		// expanded.
		_areaQuickButtons.setBounds( menu.accessMainButton().getSize().width, 0, sizeTopRight.width, sizeTopRight.height );

		_areaQuickButtons.setVisible( !menu.isExpanded() );

		_time.validate();
		Dimension sizeTime = _time.getPreferredSize();
		// Pinned to the bottom. With a height of 700 and a 200x30 strip, the bounds are (400, 670,
		// 200, 30).
		_time.setBounds( cX - sizeTime.width / 2, size.height - sizeTime.height, sizeTime.width, sizeTime.height );

		// Runs after the tabletop has been resized, so gumps are fitted to the new size.
		_tabletop.forceGumpsIntoView();

		super.doLayout();
	}

	public class TopRightControls extends JComponent {
		private final JToggleButton _toggleGrid;
		private final MapInstrument_Ruler _instrumentRuler;

		private TopRightControls() {
			_toggleGrid = LAF.ToggleButton.png( 	"showGrid", new ToggleGridAction() );
			_toggleGrid.setEnabled( false );
			// The grid toggle stays disabled until recognizeMapState receives a non-null state.
			_app.registerKeyTrigger( CommonHotKeys.Map.TOGGLE_GRID, _toggleGrid );

			JToggleButton buttonRuler = LAF.ToggleButton.png( "showRuler", new DemandRulerAction() );
			_app.registerKeyTrigger( CommonHotKeys.Map.TOGGLE_RULER, buttonRuler );
			_instrumentRuler = new MapInstrument_Ruler( _app.accessMapView(), buttonRuler );

			setLayout( new BoxLayout( this, BoxLayout.LINE_AXIS ) );
			JComponent[] custom = _app.buildAdditionalTopNorthControls();
			if( null != custom )
				for( JComponent comp : custom )
					add( comp );
			add( buttonRuler );
			add( _toggleGrid );
			try {
				// Extra buttons are fetched by method name through Rules.invokeMethod. Any
				// exception, including a failed cast, is swallowed, and buttons already added
				// before a failure stay in place.
				JToggleButton[] buttons = (JToggleButton[]) (JToggleButton[]) Rules.getInstance().invokeMethod( "Rules.UI.accessCustomTopRightControls" );
				for( int i = 0; i < buttons.length; i++ )
					add( buttons[ i ] );
			} catch( Exception e ) {
			}
		}

		public void recognizeMapState( GenericMapViewState state ) {
			if( null != state ) {
				// Selected means the grid is hidden. A visible grid leaves the button unselected,
				// and clicking it calls assignGridVisible(false).
				_toggleGrid.setSelected( !state.isGridVisible() );
				_toggleGrid.setEnabled( true );
			} else {
				_toggleGrid.setEnabled( false );
			}
		}

		private class ToggleGridAction extends AbstractAction {
			private ToggleGridAction() {
				putValue( SHORT_DESCRIPTION, "Toggles the grid overlay for this map " + LAF.getAccText( CommonHotKeys.Map.TOGGLE_GRID ) );
			}

			@Override
			public void actionPerformed( ActionEvent ae ) {
				_app.accessMapView().assignGridVisible( !_toggleGrid.isSelected() );
			}
		}

		private class DemandRulerAction extends AbstractAction {
			private DemandRulerAction() {
				putValue( SHORT_DESCRIPTION, "Toggles the Ruler mode " + LAF.getAccText( CommonHotKeys.Map.TOGGLE_RULER ) );
			}

			@Override
			public void actionPerformed( ActionEvent ae ) {
				GenericMapConsoleView view = _app.accessMapConsoleView();

				// Assumes the action's source is a JToggleButton. Selecting it installs the ruler
				// instrument; deselecting it calls cancelInstrument.
				JToggleButton button = (JToggleButton) ae.getSource();
				if( button.isSelected() )
					view.assignInstrument( _instrumentRuler );
				else
					view.cancelInstrument();
			}
		}
	}

	public void assignBusy( boolean isNetworkBusy ) {
		// Must run on the event thread; the flag only takes effect through the repaint.
		D20LF.throwIfNotEventThread();

		_isNetworkBusy = isNetworkBusy;

		repaint();
	}

	@Override
	public void paint( Graphics g ) {
		super.paint( g );

		if( _isNetworkBusy ) {
			Dimension size = getSize();
			// Drawn 10 px in from the top and right edges. With a width of 1000 and a 16-px image,
			// x is 974. Image.getWidth returns -1 while the width is unknown.
			int len = _imgNetworkBusy.getWidth( this );
			g.drawImage( _imgNetworkBusy, size.width - len - 10, 10, this );
		}
	}
}
