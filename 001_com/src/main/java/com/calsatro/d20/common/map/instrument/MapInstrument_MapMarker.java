/*
 * Acts as the map tool for selecting, dragging, editing and creating markers. A left press picks
 * the first marker found under the pointer and records the grab offset. A drag moves that marker
 * if the console reports it owned and it is unlocked. On release, a moved marker goes to the
 * subclass hook, and a click on empty space opens a create-marker popup. Popup actions on a marker
 * change it, then call updateModel and commit on the console and repaint the map view; subclasses
 * add menu items through the two no-op popup hooks.
 */
package com.calsatro.d20.common.map.instrument;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.console.Console_MapMarker_Abstract;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public abstract class MapInstrument_MapMarker<A extends AbstractApp<?>> extends MapInstrument_Default {
	/**
	 * Used only to build the trigger actions for a marker's hyperlinks in the marker popup.
	 */
	private final AbstractApp<?> _app;
	
	protected final Console_MapMarker_Abstract<A> _console;
	
	/**
	 * Marker picked on the last left press; cleared on release and on any plain mouse move, so
	 * only a press-then-drag gesture can move it.
	 */
	private MapMarker _marker;
	/**
	 * Set only by a drag that actually moved the marker; decides which release path runs, then is
	 * reset.
	 */
	private boolean _wasMarkerMoved;
	
	public MapInstrument_MapMarker(AbstractApp<?> app, Console_MapMarker_Abstract<A> console) {
		super(app.accessMapConsoleView().accessGenericMapView());
		_app = app;
		_console = console;
		
		_marker= null;
		_wasMarkerMoved = false;
	}
	
	@Override
	public String getName() {
		return "Map Markers";
	}
	
	@Override
	public boolean cancel() {
		return true;
	}
	
	@Override
	public Console_Abstract accessLinkedConsole() {
		return _console;
	}
	
	@Override
	public MapInstrumentDropBar_Abstract buildDropBar() {
		MapInstrumentDropBar_ExpandingMessage dropBar =
			new MapInstrumentDropBar_ExpandingMessage(_console.accessApp(), this, true);
		HTMLTooltip ttip = new HTMLTooltip();
		ttip.append("Click an empty space to create a new Marker or").br();
		ttip.append("to clone an existing Marker there.").br().br();
		ttip.append("Or click on top of a Marker to select it. ").br();
		ttip.append("Double-click a Marker to demand ");
		ttip.append("the Marker Console for full control.").br();
		ttip.append("Double-click in the table to center over that Marker on the Map.").br().br();
		ttip.append("Right-click on a Marker for a popup menu.");
		// The HTML help goes into the expanding part of the bar, and the short drag hint is the
		// collapsed message.
		dropBar.assignMessage(ttip.conclude(), "Drag markers (you control) to move them");
		return dropBar;
	}
	
	/**
	 * Groups the menu label, hot key and accelerator character for clockwise rotation.
	 */
	public static interface Clockwise {
		public static final String NAME = "Rotate: Clockwise";
		
		public static final KeyStroke HOT_KEY = CommonHotKeys.Marker.ROTATE_CLOCKWISE;
		
		public static final char ACCEL = ']';
	}
	
	public static interface CounterClockwise {
		public static final String NAME = "Rotate: Counter-clockwise";
		
		public static final KeyStroke HOT_KEY = CommonHotKeys.Marker.ROTATE_COUNTERCLOCKWISE;
		
		public static final char ACCEL = '[';
	}
	
	/**
	 * Menu action that sets an absolute rotation, labelled from the angle, e.g. 90 becomes "90
	 * degrees"; with a null marker it does nothing.
	 */
	private class CreateRotateToAction extends AbstractAction {
		private final int _r;
		
		protected final Console_MapMarker_Abstract<A> _c;
		
		private final MapMarker _m;
		
		CreateRotateToAction(MapMarker m, Console_MapMarker_Abstract<A> c, int rotTo) {
			StringBuilder name = new StringBuilder();
			name.append(rotTo);
			name.append(" degrees");
			putValue(Action.NAME, name.toString());
			
			_m = m;
			_c = c;
			_r = rotTo;
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			if (null != _m) {
				_m.setRotation(_r);
				// Follows the same order as the other marker actions: refresh the console model,
				// commit the changed marker, then repaint.
				_c.updateModel();
				
				_c.commit(_m);
				
				accessMapView().repaint();
			}
		}
	}
	
	private JMenu buildCreateMenu(MapMarker marker) {
		// Eight angles in 45-degree steps from 0 to 315, one menu item each.
		int[] rotv = new int[] {0, 45, 90, 135, 180, 225, 270, 315};
		
		JMenu menuCreate = D20LF.Mn.menu("Rotate To");
		
		for(int i=0;i<rotv.length;i++) {
			menuCreate.add(
				D20LF.Mn.menuItem(
					new CreateRotateToAction(marker, _console, rotv[i])));
		}
		return menuCreate;
	}
	
	@Override
	protected void launchPopup(MouseEvent me) {
		Point at = me.getPoint();
		
		final MapMarker marker = findMarker(me);
		// No popup is shown when no marker is under the pointer or the console reports the marker
		// as not owned.
		if(null != marker && _console.isMarkerOwned(marker)) {
			final JPopupMenu menu = D20LF.Mn.popup();
			
			addToPopup(menu, marker);
			
			List<D20Hyperlink> links = marker.getLinks();
			// The Trigger submenu appears only when the marker has at least one link.
			if(!links.isEmpty()) {
				JMenu linkMenu = D20LF.Mn.menu("Trigger");
				for( D20Hyperlink link : links )
					linkMenu.add( D20LF.Mn.menuItem( link.buildTriggerAction(_app) ) );
				menu.add(linkMenu);
			}
			
			class VisibleAction extends AbstractAction{
				VisibleAction() {
					// The label is fixed when the menu is built, from the visibility at that
					// moment; the action flips it.
					super( marker.isVisible() ? "Hide" : "Show" );
				}
				public void actionPerformed(ActionEvent ae) {
					marker.setVisible( !marker.isVisible() );
					_console.updateModel();
					_console.commit(marker);
					
					accessMapView().repaint();
				}
			};
			menu.add( D20LF.Mn.menuItem( new VisibleAction() ) );
		
			
			class EditAction extends AbstractAction {
				EditAction() {
					super( "Edit..." );
				}
				public void actionPerformed(ActionEvent ae) {
					accessMapView().accessApp().demandMapMarkerConsole(marker);
					
					// Opens the marker console first, then shows the modal for this marker with a
					// null second argument.
					_console.showMarkerModal(marker, null);
				}
			};
			menu.add(D20LF.Mn.menuItem(new EditAction()));
			
			class RotateLeftAction extends AbstractAction {
				RotateLeftAction() {
					super("Rotate: Counter-clockwise");
				}
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Steps back by the marker's own step, e.g. rotation 90 with step 45 gives 45;
					// from 0 it passes -45, since no wrapping is done here.
					marker.setRotation(-1 * marker.getRotateBy() + marker.getRotation());
					_console.updateModel();
					
					_console.commit(marker);
					
					accessMapView().repaint();
				}
			};
			menu.add(D20LF.Mn.menuItem(new RotateLeftAction()));
			
			class RotateRightAction extends AbstractAction {
				RotateRightAction() {
					super("Rotate: Clockwise");
				}
				
				@Override
				public void actionPerformed(ActionEvent e) {
					marker.setRotation(marker.getRotateBy() + marker.getRotation());
					_console.updateModel();
					
					_console.commit(marker);
					
					accessMapView().repaint();
				}
			};
			menu.add(D20LF.Mn.menuItem(new RotateRightAction()));
			
			menu.add(buildCreateMenu(marker));
			
			menu.addSeparator();
			
			class DeleteAction extends AbstractAction{
				DeleteAction() {
					super("Delete");
				}
				public void actionPerformed(ActionEvent ae) {
					try {
						// Removal goes through the app by passing null as the new value for the
						// marker's key; a UserVisibleException is shown as an error dialog over
						// the app frame.
						_console.accessApp()
							.modifyMapMarker(
								marker.buildKey(), null);
					} catch (UserVisibleException uve) {
						D20LF.Dlg.showError(_console.accessApp().accessFrame(), uve);
					}
				}
			};
			menu.add( D20LF.Mn.menuItem(new DeleteAction()) );
			
			// Shown at the pixel point of the triggering event.
			menu.show(accessMapView(), at.x, at.y);
		}
	}
	
	protected void addToPopup(JPopupMenu menu, MapMarker marker) {
		// no op
	}
	
	/**
	 * Returns every marker under the pointer's map location, in the map's list order. Unlocked
	 * markers always count; locked ones count only on a double click, so they can be opened but
	 * not grabbed by a single click. The result is an empty list, never null, when there is no map
	 * or the location does not resolve.
	 */
	public static List<MapMarker> findMarker(GenericMapView mapView, MouseEvent me) {
		List<MapMarker> foundMarkers = new LinkedList<MapMarker>();
		Point2D.Float at = mapView.resolveMapLocationFromPixelLocation(me.getPoint());
		GenericMapModel map = mapView.accessMap();
		if(null != map) {
			if(null != at) {
				List<MapMarker> markers = map.accessMarkers();
				for( MapMarker marker : markers ) {
					if(marker.isBeneath(at) && !marker.isLocked()) {
						foundMarkers.add(marker);
					} else if(marker.isBeneath(at) && me.getClickCount()==2) {
						foundMarkers.add(marker);
					} 
				}
			}
		}
		return foundMarkers;
	}
	
	/**
	 * Picks the first match, or null when none.
	 */
	private MapMarker findMarker(MouseEvent me) {
		List<MapMarker> markers = findMarker(accessMapView(), me);
		if(markers.isEmpty())
			return null;
		else
			return markers.get(0);
	}
	
	/**
	 * Marker position minus grab point. For example, a marker at (10,10) grabbed at (12,11) gives
	 * (-2,-1), so dragging to (20,20) puts it at (18,19) rather than snapping its origin to the
	 * cursor.
	 */
	private final Point2D.Float _markerOffset = new Point2D.Float();
	
	@Override
	protected void leftPressedLogic(MouseEvent me) {
		_marker = findMarker(me);
		if(null != _marker) {
			Point2D.Float at = accessMapView().resolveMapLocationFromPixelLocation(me.getPoint());
			_markerOffset.x = _marker.getX() - at.x;
			_markerOffset.y = _marker.getY() - at.y;
		}
	}
	
	protected final MapMarker accessMarker() {
		return _marker;
	}
	
	@Override
	protected final void leftReleasedLogic(MouseEvent me) {
		if(null != _marker) {
			// A double click opens the marker console whether or not the marker was moved.
			if(me.getClickCount()==2) {
				_console.accessApp().demandMapMarkerConsole(_marker);
			}
		}
		
		// After a real drag the subclass handles the release. Otherwise the popup appears only
		// when nothing is found under the pointer; a single click on a locked marker counts as
		// empty space, since findMarker skips it.
		if(_wasMarkerMoved) {
			leftReleasedLogicImpl(me);
		} else {
			final MapMarker marker = findMarker(me);
			if(null == marker) {
				GenericMapModel map = accessMapView().accessMap();
				if(null != map) {
					showPopupMenu(me, map);
				}
			}
		}
		
		// Clears the gesture state so the next press starts fresh.
		_marker= null;
		_wasMarkerMoved= false;
	}
	
	private void showPopupMenu(MouseEvent me, GenericMapModel map) {
		final Point at = me.getPoint();
		final JPopupMenu menu = D20LF.Mn.popup();
		
		class CreateMarkerAction extends AbstractAction{
			CreateMarkerAction() {
				super("Create Marker");
			}
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The pixel point captured when the menu was built is converted to map coordinates
				// only when the item is chosen.
				Point2D.Float mapAt = accessMapView().resolveMapLocationFromPixelLocation(at);
				_console.createMarker(mapAt);
			}
		};
		menu.add(D20LF.Mn.menuItem(new CreateMarkerAction()));
		
		addToEmptySpacePopup(menu, map, at);
		
		menu.addSeparator();
		
		menu.add(
			D20LF.Mn.menuItem(
				new AbstractAction("Exit Marker Mode") {
					@Override
					public void actionPerformed(ActionEvent ea) {
						// Switches the map console view back to its default instrument.
						accessMapView().accessApp().accessMapConsoleView().assignDefaultInstrument();
					}
				}
			));
		
		menu.show(accessMapView(), at.x, at.y);
	}
	
	protected void addToEmptySpacePopup(JPopupMenu menu, GenericMapModel map, Point at) {
		// no op
	}
	
	protected abstract void leftReleasedLogicImpl(MouseEvent me);
	
	@Override
	protected void mouseMovedLogic(MouseEvent me) {
		_marker = null;
	}
	
	@Override
	protected void mouseDraggedLogic(MouseEvent me) {
		// Moves the marker only if it is owned, unlocked and the pointer resolves to a map
		// location; each step refreshes the view.
		if(null != _marker) {
			if(_console.isMarkerOwned(_marker)) {
				GenericMapView mapView = accessMapView();
				Point2D.Float at = mapView.resolveMapLocationFromPixelLocation(me.getPoint());
				if(null != at) {
					if(!_marker.isLocked()) {
						_marker.setX(at.x + _markerOffset.x);
						_marker.setY(at.y + _markerOffset.y);
						mapView.refresh();
						
						_wasMarkerMoved = true;
					}
				}
			}
		}
	}
	
	@Override
	public void updateTooltip(MouseEvent me) {
		// The boolean result is ignored; the call only sets the tooltip text as a side effect.
		isTooltipApplicable(me, accessMapView());
	}
	
	/**
	 * Scans markers in list order, locked ones included, and the first one under the pointer wins.
	 * Its tooltip text is set only when the app's tooltip setting is on, but true is returned
	 * whenever a marker is under the pointer. Null entries are logged and skipped, and the
	 * pointer's map location is resolved again for each marker.
	 */
	public static boolean isTooltipApplicable(final MouseEvent me, final GenericMapView mapView) {
		final List<MapMarker> markers = mapView.accessMap().accessMarkers();
		final int size = markers.size();
		for(int i=0;i<size;i++) {
			MapMarker marker = markers.get(i);
			
			if(null==marker) {
				LoggingManager.severe(MapInstrument_Default.class, "Unexpected null marker");
				continue;
			} else {
				Point2D.Float at = mapView.resolveMapLocationFromPixelLocation(me.getPoint());
				if(marker.isBeneath(at)) {
					if(mapView.accessApp().showTooltips())
						mapView.setToolTipText(marker.declareTooltip());
					
					return true;
				}
			}
		}
		return false;
	}
}
