/*
 * Renders a grid map as a Swing component and converts between screen pixels, whole cells and
 * fractional map coordinates. Painting uses two cached off-screen images. The floor image holds
 * the mask color, canvas, floor layers, auto-scaling images and grid; the walls image holds the
 * walls. Each is rebuilt only when its dirty flag is set, while markers, mask, templates, items,
 * creatures, instrument and animations are drawn straight to the screen on every repaint. Every
 * conversion depends on the state's focus cell and pixels per cell, the view center captured on
 * resize, and a half-cell shift for odd map sizes. Subclasses run buildContent before use and
 * supply mask painting, damage display and visibility tests.
 */
package com.calsatro.d20.common.map;

import com.calsatro.animation.MGAnimationSchedule;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureStatusBinder;
import com.calsatro.d20.common.decision.DecisionQueueVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.geometry.Segment;
import com.calsatro.d20.common.geometry.ShadowCaster;
import com.calsatro.d20.common.geometry.ShadowRepair;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;
import com.calsatro.d20.common.map.scaling.AutoScalingImage;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.wall.GenericMapWall;
import com.calsatro.d20.common.options.D20PreferenceModel_Units;
import com.calsatro.d20.common.target.MobSelectionModel;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.common.util.ZoomedImageCache;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class GenericMapView<M extends GenericMapModel> extends PassThru implements Observer, SpaceMap {
	private static final Logger lg = Logger.getLogger(GenericMapView.class);
	
	/**
	 * Below this many pixels per cell the grid is not drawn, so a far zoomed-out map is not buried
	 * under lines.
	 */
	private static final int MIN_PIXELS_TO_DRAW_GRID = 4;
	
	/**
	 * Alpha fractions in the 0..1 range, in the form goTranslucent takes for its SRC_OVER
	 * composite.
	 */
	public static class Tranlucency{
		public static final float TILE = 0.45f;
		public static final float MINI = 0.55f;
		public static final float ITEM = 0.55f;
	}

	/**
	 * Static and volatile because paintComponent copies the application's setting here on each
	 * paint, so any code that reads it sees the latest value.
	 */
	public static volatile boolean invertRotation = false;
	
	private final AbstractApp<?> _app;
	private final D20PreferenceModel_Units _units;
	/**
	 * Null when no map is assigned; paintComponent then draws only the out-of-bounds color and the
	 * _blankness placeholder.
	 */
	protected M _map;
	/**
	 * Holds the focus cell and pixels per cell that every pixel and cell conversion in this class
	 * reads.
	 */
	protected GenericMapViewState _state;
	
	protected final ImageProvider _imgProvider;
	
	protected GenericInitModel _init;

	/**
	 * Set from getSize by captureSize on each resize; stays null until then, and paintComponent
	 * does nothing while it is null or has no area.
	 */
	protected Dimension _sizeView;
	/**
	 * Half of _sizeView. The focus cell is placed relative to this point, so it anchors every
	 * conversion.
	 */
	protected Point _centerView;

	private BufferedImage _bufferFloor;
	/**
	 * Starts at (-1,-1) so the first paint never matches the view size and always allocates the
	 * buffer.
	 */
	private Dimension _bufferFloorSize = new Dimension(-1, -1);
	private boolean _bufferFloorDirty;
	private BufferedImage _bufferWalls;
	private Dimension _bufferWallSize = new Dimension(-1, -1);
	private boolean _bufferWallsDirty;

	private ZoomedImageCache _cacheFloor;

	/**
	 * Indexed [y][x] and sized to the map by recognizeResize; paintFloor reads it to skip cells
	 * outside the view.
	 */
	private boolean _cellsVisibility[][];
	private Dimension _sizeCellsVisibility;

	/**
	 * In cell units: the first visible column and row and the count of visible columns and rows,
	 * filled by rebuildCellsVisible and used by paintGrid.
	 */
	private Rectangle _visibleCells;

	private MGAnimationSchedule _animationSchedule;
	private boolean _paintTemplatesAboveCreatures;
	private MapInstrument_Default<M> _instrument;
	private MapViewHUD _headsUpDisplay;

	private final GenericMapConsoleView _consoleView;

	private MouseAutoScroller _autoScroller;
	/**
	 * Chooses between the instrument's draw and drawNotOver when painting.
	 */
	private boolean _isMouseOver;
	private boolean _showRotatedPic;
	private boolean _showRotatedArrow;
	private boolean _showBorder;
	
	private final CreatureStatusBinder _binderStatus;
	/**
	 * Fixed at construction: true paints the mask right after the walls, false paints it after
	 * creatures and above-layer markers.
	 */
	private final boolean _paintMaskBelowCreatures;
	/**
	 * Holds the last pixel-space area built by paintCeilingOverlap; may be null when that builder
	 * returns null.
	 */
	private Area _mapOverlapShape = new Area();

	/**
	 * Placeholder component drawn centered while no map is assigned.
	 */
	private JComponent _blankness;
	private final ShadowRepair _repair;
	private final ShadowCaster _shadows;

	public GenericMapView(AbstractApp<?> app, GenericInitModel init, GenericMapConsoleView consoleView, boolean paintMaskBelowCreatures) {
		_app = app;
		_paintMaskBelowCreatures = paintMaskBelowCreatures;

		_units = app.accessPreferences().accessUnits();

		_imgProvider = app.accessImageProvider();
		_init = init;
		_consoleView = consoleView;
		_isMouseOver = false;
		addMouseListener(new MouseOverAgent());
		_showRotatedPic = false;
		_showRotatedArrow = false;
		_showBorder = false;
		
		_binderStatus = app.accessBinder_Status();
		
		_blankness = LAF.Label.dialog("Please wait...");
		_repair = new ShadowRepair();
		_shadows = new ShadowCaster(this, _repair);
	}

	public final ShadowRepair peekRepair() {
		return _repair;
	}

	public ImageProvider peekImageProvider() {
		return _imgProvider;
	}

	/**
	 * Tracks whether the pointer is inside the view so paintComponent can pick the instrument's
	 * hover or non-hover drawing.
	 */
	private class MouseOverAgent extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent e) {
			_isMouseOver = true;
		}

		public void mouseExited(MouseEvent e) {
			_isMouseOver = false;
		}

		public void mouseDragged(MouseEvent e) {
			_isMouseOver = true;
		}
		
		public void mouseMoved(MouseEvent e) {
			_isMouseOver = true;
		}
	}

	/**
	 * Creates the floor tile cache, visibility size and rectangle, animation schedule, heads-up
	 * display and auto-scroller. makeBufferDirty, rebuildCellsVisible and paintComponent all use
	 * these, so this must run before a map is assigned or the view is painted.
	 */
	protected final void buildContent() {
		addMouseWheelListener(new MouseWheeler());
		_autoScroller = MouseAutoScroller.attach(this);
		// Each floor tile image is cached by ID and cell size, so a tile is scaled once per zoom
		// level and not on every repaint.
		_cacheFloor = new ZoomedImageCache(50);
		_bufferFloorDirty = true;
		_bufferWallsDirty = true;
		_sizeCellsVisibility = new Dimension();
		_visibleCells = new Rectangle();
		_animationSchedule = new MGAnimationSchedule(this, 200);
		_paintTemplatesAboveCreatures = false;
		_instrument = null;
		// The heads-up display fills the whole view through the border layout and carries floating
		// content such as the creature menu button.
		_headsUpDisplay = new MapViewHUD(this);

		setLayout(new BorderLayout());
		add(_headsUpDisplay, BorderLayout.CENTER);

		setFocusable(true);
		setRequestFocusEnabled(true);
		addComponentListener(new ResizeMonitor());
	}

	public void clearFloat() {
		_headsUpDisplay.clearFloat();
	}

	/**
	 * Grid lines live in the cached floor image, so changing visibility has to mark the buffers
	 * dirty before repainting.
	 */
	public void assignGridVisible(boolean visible) {
		_state.setGridVisible(visible);

		_app.accessMainView().accessTopRight().recognizeMapState(_state);

		makeBufferDirty();
		repaint();
	}

	/**
	 * A negative wheel rotation zooms in and a positive one zooms out. With the "mousezoom"
	 * preference on, it keeps the cell under the pointer fixed. For example, if the pointer is
	 * over cell (12,8) before the zoom and over (14,9) after it, the state is translated by
	 * (-2,-1). Visible cells, shadows and the floor are then refreshed.
	 */
	private class MouseWheeler implements MouseWheelListener {
		public void mouseWheelMoved(MouseWheelEvent mwe) {
			Point mapAt = getCellCoord(mwe.getPoint());
			int distance = mwe.getWheelRotation();

			if (distance < 0)
				zoomIn();
			else if (distance > 0)
				zoomOut();

			if (accessApp().accessPreferences().accessBoolean("mousezoom")) {
				Point mapAt2 = getCellCoord(mwe.getPoint());

				// Either lookup returns null when the pointer is off the map; in that case no
				// translation is applied.
				if (mapAt != null && mapAt2 != null) {
					int dx = mapAt.x - mapAt2.x;
					int dy = mapAt.y - mapAt2.y;

					GenericMapViewState mapState = accessState();
					mapState.translate(dx, dy);
				}

				rebuildCellsVisible();
				computeShadows();
				repaintFloor();
			}

			// The instrument receives the event after zooming, so it sees the new scale.
			_instrument.mouseWheelMoved(mwe);
		}
	}

	public void zoomIn() {
		_consoleView.zoomIn();
	}

	public void zoomOut() {
		_consoleView.zoomOut();
	}

	/**
	 * Centering uses integer halves, so an 801x601 view gets center (400,300). Buffers, visible
	 * cells and shadows all depend on size, so each is recomputed here.
	 */
	private void captureSize() {
		_sizeView = this.getSize();
		_centerView = new Point(_sizeView.width / 2, _sizeView.height / 2);
		makeBufferDirty();
		rebuildCellsVisible();
		computeShadows();
	}

	/**
	 * Flushing the tile cache makes the next floor rebuild rescale every tile image.
	 */
	public void makeBufferDirty() {
		_bufferFloorDirty = true;
		_bufferWallsDirty = true;
		_cacheFloor.flush();
	}

	/**
	 * Only the walls image is redrawn; the floor image and tile cache are kept.
	 */
	public void makeBufferDirty_WallsOnly() {
		_bufferWallsDirty = true;
	}

	public void forcePaint() {
		rebuildCellsVisible();
		makeBufferDirty();
		repaint();
	}

	/**
	 * The tile cache is flushed only when both old and new states exist and their pixels per cell
	 * differ. recognizeResize(null) reallocates the visibility array for the new map's size before
	 * shadows are computed.
	 */
	public void assignMap(M aMap, GenericMapViewState mapState) {
		if (_state != null && mapState != null && _state.getPixelsPerCell() != mapState.getPixelsPerCell())
			_cacheFloor.flush();

		_map = aMap;
		_state = mapState;

		if (null != mapState) {
			assignGridVisible(mapState.isGridVisible());
			_app.accessMainView().accessTopRight().recognizeMapState(mapState);
		} else {
			assignGridVisible(false);
			_app.accessMainView().accessTopRight().recognizeMapState(null);
		}

		clearFloat();
		makeBufferDirty();
		recognizeResize(null);
		computeShadows();
		repaint();
	}

	public void discardMap() {
		_map = null;
		_state = null;
		_app.accessMainView().accessTopRight().recognizeMapState(null);
		clearFloat();
		makeBufferDirty();
		repaint();
	}

	public boolean hasMap() {
		return null != _map;
	}

	public AbstractApp<?> accessApp() {
		return _app;
	}

	public M accessMap() {
		return _map;
	}

	public GenericMapConsoleView accessConsoleView() {
		return _consoleView;
	}

	public ArrayList<AbstractCreatureInPlay> accessCreatures() {
		return _map.getCreatures();
	}

	public ArrayList<AbstractCreatureInPlay> accessSelectedCreatures() {
		MobSelectionModel selected = _app.accessSelectedCreatures();

		ArrayList<AbstractCreatureInPlay> selectedCreatures = new ArrayList<AbstractCreatureInPlay>();

		for (AbstractCreatureInPlay creature : accessCreatures())
			if (selected.isSelected(creature))
				selectedCreatures.add(creature);

		return selectedCreatures;
	}

	public GenericMapViewState accessState() {
		return _state;
	}

	/**
	 * Items count as near when their footprint intersects the creature's enlarged footprint; a
	 * creature not on this map gets an empty list.
	 */
	public List<PublicItemInPlay> accessItemsNearCreature(AbstractCreatureInPlay creature) {
		ArrayList<PublicItemInPlay> items = new ArrayList<PublicItemInPlay>();

		if (creature.isOnMap(_map)) {
			Shape footprint = resolveCreatureFootprintForTakingItems(creature);
			

			for (PublicItemInPlay item : _map.getItems())
				if (footprint.intersects(item.getFootprint()))
					items.add(item);
		}

		return items;
	}
	
	/**
	 * Grows the creature's cell footprint by a size-dependent margin on every side. If the rules
	 * lookup throws, SMALL=3 and MEDIUM=4 are used. With those values, size 6 gives delta 6-4+1=3,
	 * so a 2x2 footprint at (5,5) becomes 8x8 at (2,2). Sizes 3 and 4 get delta 1, and sizes below
	 * SMALL return the footprint unchanged.
	 */
	public Shape resolveCreatureFootprintForTakingItems(AbstractCreatureInPlay creature) {
		byte size = creature.getTemplate().getSize();

		Rectangle footprint = creature.getFootprint();
	
		byte SMALL = 3; byte MEDIUM = 4;
		try {
			SMALL = (Byte) Rules.getInstance().getFieldValue("Rules.Size.SMALL");
			MEDIUM = (Byte) Rules.getInstance().getFieldValue("Rules.Size.MEDIUM");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if (size >= SMALL) {
			int delta = size > MEDIUM ? size - MEDIUM + 1 : 1;
			
			footprint.x -= delta;
			footprint.y -= delta;
			footprint.width += (delta * 2);
			footprint.height += (delta * 2);
		}
		
		return footprint;
	}

	/**
	 * The animation is initialized with the application before scheduling, so it has what it needs
	 * on its first painted frame.
	 */
	public void scheduleAnimation(MapAnimation_Abstract animation, int durationInMillis) {
		animation.initialize(accessApp());
		_animationSchedule.schedule(animation, durationInMillis);
	}

	public void repaint_Instrument() {
		repaint();
	}

	/**
	 * When the instrument supplies a drop bar, it is wrapped in a centered pass-through panel with
	 * a 10-pixel top gap and handed to the main view.
	 */
	final void assignInstrument(MapInstrument_Default instrument) {
		_instrument = instrument;

		JComponent instrumentDropBar = instrument.buildDropBar();
		if (instrumentDropBar != null) {
			JComponent passThru = MouseAutoScroller.passThru(new FlowLayout(FlowLayout.CENTER, 0, 0));
			passThru.add(instrumentDropBar);
			passThru.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
			_app.accessMainView().assignDropbar(passThru);
		}

		_headsUpDisplay.validate();
		repaint();
	}

	public final MapInstrument_Default accessInstrument() {
		return _instrument;
	}

	public void refresh() {
		refreshInstrumentDropBar();
		repaint();
	}

	public void refreshInstrumentDropBar() {
		if (_instrument != null)
			_instrument.updateDropBar();
		_headsUpDisplay.validate();
		repaint();
	}


	/**
	 * On resize, size-dependent state is recaptured before the heads-up display is laid out and
	 * the view repainted.
	 */
	private class ResizeMonitor extends ComponentAdapter {
		public void componentResized(ComponentEvent ce) {
			captureSize();
			_headsUpDisplay.validate();
			repaint();
		}
	}

	public void setBlankness(JComponent blankness) {
		_blankness = blankness;
	}
	
	/**
	 * Each paint draws the cached floor image, mask-layer markers and the cached walls image. It
	 * then draws, in this order: mask (if below creatures), templates (if below), below markers,
	 * items, creatures, above markers, templates (if above), mask (if above), auto-scroll cue,
	 * instrument and animations. Later steps cover earlier ones, so reordering changes what is
	 * visible.
	 */
	@Override
	protected final void paintComponent(Graphics g) {
		invertRotation = _app.isRotateInverted();

		if (null == _sizeView || _sizeView.width <= 0 || _sizeView.height <= 0) {
			LoggingManager.debug(GenericMapView.class, "Ignoring case where map size is negative");
			return;
		}

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (_map == null) {
			g2.setColor(D20LF.C.Map.outOfBounds);
			g2.fillRect(0, 0, _sizeView.width, _sizeView.height);
			
			// The placeholder is set to its preferred size and painted through a child Graphics
			// whose origin centers it in the view.
			if( null != _blankness ){
				Dimension size = _blankness.getPreferredSize();
				_blankness.setSize(size);
				int x = (_sizeView.width - size.width)/2;
				int y = (_sizeView.height - size.height)/2;
				Graphics g3 = g2.create(x, y, size.width, size.height);
				_blankness.paint(g3);
			}
			
			return;
		}
		
		_showRotatedArrow = _app.isRotateArrow();
		_showRotatedPic = _app.isRotatePic();
		_showBorder = _app.isShowCreatureBorder();

		// The floor image is reallocated only when the view size changed; otherwise it is reused,
		// because paintMapBorder repaints its full area first. Floor layer 0 goes under the
		// auto-scaling images and the second floor layer over them.
		if (_bufferFloorDirty) {
			if (!_bufferFloorSize.equals(_sizeView)) {
				_bufferFloor = new BufferedImage(_sizeView.width, _sizeView.height, BufferedImage.TYPE_INT_ARGB);
				_bufferFloorSize = _sizeView;
			}
			Graphics2D g2img = (Graphics2D) _bufferFloor.getGraphics();
			Dimension mapSize = _map.getSize();
			paintMapBorder(g2img, mapSize);

			paintFloor(g2img, _map.peekFloor0(), mapSize);
			paintASI(g2img);
			paintFloor(g2img, _map.peekFloor(), mapSize);

			if (_state.isGridVisible() && _state.getPixelsPerCell() >= MIN_PIXELS_TO_DRAW_GRID)
				paintGrid(g2img);

			_bufferFloorDirty = false;
		}

		if (_bufferFloor == null) {
			LoggingManager.warn(GenericMapView.class, "Failed to build _bufferFloor");
			g2.setColor(D20LF.C.Map.outOfBounds);
			g2.fillRect(0, 0, _sizeView.width, _sizeView.height);
			return;
		}

		// Unlike the floor image, nothing paints over the whole walls image, so washImage is
		// applied to it before the walls are redrawn.
		if (_bufferWallsDirty) {
			if (!_bufferWallSize.equals(_sizeView)) {
				_bufferWalls = new BufferedImage(_sizeView.width, _sizeView.height, BufferedImage.TYPE_INT_ARGB);
				_bufferWallSize = _sizeView;
			}
			JAdvImageFactory.washImage(_bufferWalls);
			paintWalls((Graphics2D) _bufferWalls.getGraphics());
			_bufferWallsDirty = false;
		}

		g2.drawImage(_bufferFloor, 0, 0, this);
		
		paintMarkers(g2, MapMarker.Layer.Mask);

		g2.drawImage(_bufferWalls, 0, 0, this);
		
		if(_paintMaskBelowCreatures) paintMask(g2);
		
		if (!_paintTemplatesAboveCreatures)
			paintTemplates(g2);
		
		paintMarkers(g2, MapMarker.Layer.Below);

		paintItems(g2);

		paintCreatures(g2);
		
		paintMarkers(g2, MapMarker.Layer.Above);

		if (_paintTemplatesAboveCreatures)
			paintTemplates(g2);
		
		if(!_paintMaskBelowCreatures) paintMask(g2);

		_autoScroller.paintIfNecessary(g2);

		// Instrument drawing is wrapped so an exception there is logged and the animations still
		// paint.
		if (_instrument != null)
			try {
				if( _isMouseOver )
					_instrument.draw(g2, this);
				else
					_instrument.drawNotOver( g2, this );
			} catch (Exception e) {
				LoggingManager.severe(GenericMapView.class, "Unexpected exception drawing instrument", e);
			}

		_animationSchedule.paintImmediate(g2, _sizeView);
	}

	private void paintTemplates(Graphics2D g2) {
		for (MapTemplate template : _map.getTemplates())
			template.paintImmediate(g2, this);
	}
	
	/**
	 * Walks the list from last to first, so markers earlier in the list are painted later and
	 * appear on top. Markers on any other layer are skipped.
	 */
	private void paintMarkers(Graphics2D g2, MapMarker.Layer layer) {
		List<MapMarker> markers = _map.accessMarkers();
		int i=markers.size();
		while( i-->0 ){
			MapMarker marker = markers.get( i );
			if( layer != marker.getLayer() ) continue;
			marker.paintImmediate(g2, this);
		}
	}
	
	/**
	 * A true flag selects Below-layer markers and false selects Above-layer ones, walked in the
	 * same reverse order.
	 */
	private void paintMarkers(Graphics2D g2, boolean beforeCreatures) {
		List<MapMarker> markers = _map.accessMarkers();
		int i=markers.size();
		while( i-->0 ){
			MapMarker marker = markers.get( i );
			if( beforeCreatures && MapMarker.Layer.Below == marker.getLayer() || (!beforeCreatures && MapMarker.Layer.Above == marker.getLayer()) ){
				marker.paintImmediate(g2, this);
			}
		}
	}

	protected abstract void paintMask(Graphics2D g2);

	/**
	 * Only cells marked visible by rebuildCellsVisible and holding a non-zero tile ID are drawn;
	 * ID 0 leaves the canvas color showing.
	 */
	private void paintFloor(Graphics2D g2, short[][] floor, Dimension sizeMap) {
		short ID;
		int x, y;

		int h = sizeMap.height;
		int w = sizeMap.width;
		for (y = 0; y < h; y++)
			for (x = 0; x < w; x++) {
				if (_cellsVisibility[y][x] && floor[y][x] != 0) {
					ID = floor[y][x];
					if (ID != 0)
						paintCell(g2, getCellBounds(x, y), floor, x, y);
				}
			}
	}

	protected void paintGrid(Graphics2D g2) {
		if (null != _map)
			g2.setColor(_map.getGridColor());
		else
			g2.setColor(D20LF.C.Map.grid());

		g2.setStroke(new BasicStroke(1f));
		
		// Lines span the pixel bounds of the visible cells. The bounds are inclusive, so 5 visible
		// columns at 20 pixels give 6 vertical lines, at offsets 0 to 100.
		Rectangle b = getFootprintBounds(_visibleCells);
		
		int delta = _state.getPixelsPerCell();
		
		int y = b.y, lastY = b.y + b.height;
		int x = b.x, lastX = b.x + b.width;
		
		for (; y <= lastY; y += delta)
			g2.drawLine(b.x, y, lastX, y);
		
		for (; x <= lastX; x += delta)
			g2.drawLine(x, b.y, x, lastY);
	}

	/**
	 * An image that reports itself not visible is still drawn unless the shouldDrawASI hook says
	 * no; the default hook says yes.
	 */
	protected void paintASI(Graphics2D g2) {
		for( AutoScalingImage asi : _map.accessBundle_AutoScalingImage().accessBundle() ){
			final Rectangle at = getFootprintBounds(asi.getFootprint());
			
			if( !asi.determineIfItemIsVisible() ){
				if( !shouldDrawASI(asi) )continue;
			}
			
			asi.paint(g2, GenericMapView.this, at);
		}
	}
	
	protected boolean shouldDrawASI(AutoScalingImage asi) {
		return true;
	}

	public void processASI(Graphics2D g2, AutoScalingImage asi) {
	}

	protected boolean paintMapBoundary() {
		return false;
	}

	/**
	 * Fills the whole view with the mask color, then works out the map's pixel rectangle from the
	 * NW and SE corner cells. For 10x10 cells at 20 pixels, w = 9*20+20 = 200. The optional
	 * boundary stroke is max(ppc/4, 4) wide and centered on the edge. The canvas fill that follows
	 * covers the stroke's inner half, so only the outer half stays visible.
	 */
	protected void paintMapBorder(Graphics2D g2, Dimension sizeMap) {
		Color maskColor = _map.getMaskColor();
		g2.setColor(maskColor);
		g2.fillRect(0, 0, _sizeView.width, _sizeView.height);

		Rectangle boundsNW = getCellBounds(0, 0);
		Rectangle boundsSE = getCellBounds(sizeMap.width - 1, sizeMap.height - 1);
		int w = boundsSE.x - boundsNW.x + boundsSE.width;
		int h = boundsSE.y - boundsNW.y + boundsSE.height;
		
		if (paintMapBoundary()) {
			g2.setColor(LAF.Colors.contrast(maskColor));
			Stroke stroke = g2.getStroke();

			g2.setStroke(new BasicStroke(Math.max(_state.getPixelsPerCell() / 4, 4)));
			g2.drawRect(boundsNW.x, boundsNW.y, w, h);

			g2.setStroke(stroke);
		}

		{
			g2.setColor(_map.getCanvasColor());
			g2.fillRect(boundsNW.x, boundsNW.y, w, h);
		}
	}


	/**
	 * A tile is scaled and cached the first time its ID is seen at this cell size; later calls
	 * reuse the cached image.
	 */
	protected void paintCell(Graphics2D g2, Rectangle cellBounds, short[][] floor, int x, int y) {
		Image img;

		short ID = floor[y][x];

		if (_cacheFloor.isCached(ID, cellBounds.width, cellBounds.height))
			img = _cacheFloor.fetch(ID);
		else
			img = _cacheFloor.cache(ID, _imgProvider.getFloorImage(ID), cellBounds.width, cellBounds.height, this);



		g2.drawImage(img, cellBounds.x, cellBounds.y, this);
	}

	protected void paintWalls(Graphics2D g2) {
		// The stroke is saved and restored around the loop because each wall may set its own.
		Stroke stroke = g2.getStroke();

		for (GenericMapWall wall : _map.getWalls()) {
			wall.draw(g2, this);
		}

		g2.setStroke(stroke);
	}

	/**
	 * Items whose pixel bounds miss the view are skipped; the subclass decides, through
	 * isItemVisible, how visible ones are shown.
	 */
	protected void paintItems(Graphics2D g2) {
		int pixelsPerCell = _state.getPixelsPerCell();

		for (PublicItemInPlay item : _map.getItems()) {
			Rectangle bounds = getFootprintBounds(item.getFootprint());

			if (bounds.intersects(0, 0, _sizeView.width, _sizeView.height)) {
				item.paint(_app, g2, _imgProvider, this, bounds, pixelsPerCell, isItemVisible(item), false, false, false, _binderStatus, _showBorder, _units);
			}
		}
	}
	
	protected abstract boolean showDamage();

	/**
	 * Works on a copy of the Graphics, disposed at the end. Each creature's movement trail is
	 * drawn whether or not it is on screen. On-screen creatures get a selection fill and their
	 * image; off-screen ones are collected and later drawn as edge arrows. A failure on one
	 * creature is logged and the others are still painted.
	 */
	protected void paintCreatures(Graphics2D g2) {
		int pixelsPerCell = _state.getPixelsPerCell();
		
		g2 = (Graphics2D) g2.create();
		ArrayList<AbstractCreatureInPlay> offscreen = new ArrayList<AbstractCreatureInPlay>();

		MobSelectionModel selected = _app.accessSelectedCreatures();
		AbstractCreatureInPlay current = (AbstractCreatureInPlay) _init.accessCurrentCreature();
		for (AbstractCreatureInPlay mob : _map.getCreatures()) {
			try {
				Rectangle mobBounds = getFootprintBounds(mob.getFootprint());
				
				MapObjectMovementModel movement = mob.getMovement();
				if (movement != null)
					paintCreatures_Movement(g2, mob, pixelsPerCell);
				
				if (mobBounds.intersects(0, 0, _sizeView.width, _sizeView.height)) {
					
					resizeBounds(mobBounds, mob.accessSize());

					if (selected.isSelected(mob)) {
						// A selected creature gets its team color at alpha 200 behind its image.
						// The outline is one pixel smaller so it stays inside the bounds.
						g2.setColor(D20LF.C.withAlpha(D20LF.Team.color(mob.getTemplate().getTeam()), 200));
						g2.fillRect(mobBounds.x, mobBounds.y, mobBounds.width, mobBounds.height);

						g2.setColor(new Color(0, 0, 0, 100));
						g2.drawRect(mobBounds.x, mobBounds.y, mobBounds.width - 1, mobBounds.height - 1);
					}

					mob.paint(_app, g2, _imgProvider, this, mobBounds, pixelsPerCell, isCreatureVisible(mob), _showRotatedPic, _showRotatedArrow, showDamage(), _binderStatus, _showBorder, _units);

					if( _app.isCreatureIDShowing() ){
						D20LF.FX.paintMessageOverAlpha(g2, Long.toString(mob.getUIN()), mobBounds, pixelsPerCell);
					}

				} else
					offscreen.add(mob);

			} catch (Exception e) {
				LoggingManager.severe(GenericMapView.class, "Failed to paint ctr: " + mob, e);
			}
		}

		// The current creature's edge triangles are drawn after all creatures, and only when that
		// creature's map UIN matches this map and it is on screen.
		if (current != null) {
			Long mapUIN = current.getMapUIN();
			if (mapUIN != null && mapUIN.equals(_map.getUIN())) {
				Rectangle mobBounds = getFootprintBounds(current.getFootprint());
				if (mobBounds.intersects(0, 0, _sizeView.width, _sizeView.height))
					paintCreatures_CurrentBackdrop(g2, current, mobBounds, pixelsPerCell);
			}
		}

		for (AbstractCreatureInPlay ctr : offscreen)
			paintCreatures_Offscreen(g2, ctr, pixelsPerCell);

		g2.dispose();
	}

	/**
	 * Shrinks the pixel bounds around their center by a per-size factor from the rules. Sizes 0 to
	 * 3 read entries 0 to 3 of RESIZE_BOUNDS; other sizes keep a factor of 1. For example, 40x40
	 * at (100,100) with factor 0.5 gives offsets of 10 and bounds (110,110,20,20).
	 */
	private void resizeBounds(Rectangle mobBounds, byte size) {
		double xOffset = 0;
		double yOffset = 0;
		double reScaler = 1;
		
		double[] val = new double[0];
		try {
			val = (double[]) Rules.getInstance().getFieldValue("Rules.Size.RESIZE_BOUNDS");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch (size) {
		case 0:
			reScaler = val[0];
			break;
		case 1:
			reScaler = val[1];
			break;
		case 2:
			reScaler = val[2];
			break;
		case 3:
			reScaler = val[3];
			break;
			
		}
		xOffset = (mobBounds.getWidth() - (mobBounds.getWidth() * reScaler)) / 2;
		yOffset = (mobBounds.getHeight() - (mobBounds.getHeight() * reScaler)) / 2;
		mobBounds.setFrame((mobBounds.getX() + xOffset), (yOffset + mobBounds.getY()), (mobBounds.getWidth() * reScaler), (mobBounds.getHeight() * reScaler));
	}

	protected abstract boolean isCreatureVisible(AbstractCreatureInPlay creature);

	protected abstract boolean isItemVisible(PublicItemInPlay item);

	/**
	 * Draws the path twice: once with a round stroke as wide as the creature's footprint in
	 * pixels, then with a thin stroke of max(1, ppc/5). Each waypoint is mapped to the center of
	 * the footprint placed at that point. Appending the creature's own location gives the path at
	 * least one point for the first next call.
	 */
	private void paintCreatures_Movement(Graphics2D g2, AbstractCreatureInPlay mob, int pixelsPerCell) {
		g2 = (Graphics2D) g2.create();

		MapObjectMovementModel movement = mob.getMovement();
		
		Rectangle footprint = mob.getFootprint();
		
		BasicStroke strokeSwath = new BasicStroke((pixelsPerCell * footprint.width), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		
		BasicStroke strokePath = new BasicStroke(Math.max(1, pixelsPerCell / 5), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

		{
			g2.setColor(D20LF.C.withAlpha(D20ImageEffects.OFF_WHITE, 95));

			ArrayList<Point> path = movement.accessReturnPath();
			path.add(mob.getLocation());

			GeneralPath pathToDraw = new GeneralPath();

			Iterator<Point> i = path.iterator();
			Point at = i.next();
			footprint.x = at.x;
			footprint.y = at.y;
			Rectangle bounds = getFootprintBounds(footprint);
			pathToDraw.moveTo(bounds.x + (bounds.width / 2), bounds.y + (bounds.height / 2));

			while( i.hasNext() ) {
				at = i.next();
				footprint.x = at.x;
				footprint.y = at.y;
				bounds = getFootprintBounds(footprint);
				pathToDraw.lineTo(bounds.x + (bounds.width / 2), bounds.y + (bounds.height / 2));
			}
			
			g2.setStroke(strokeSwath);
			g2.draw(pathToDraw);

			g2.setStroke(strokePath);
			g2.draw(pathToDraw);

		}
		
		g2.dispose();
	}

	/**
	 * Draws a 30-pixel line at the view edge pointing toward a creature that is off screen. If the
	 * creature shares the focus column or row, the line sits at the focus pixel on the top,
	 * bottom, left or right edge. Otherwise the angle from the focus, with y flipped to point up,
	 * is compared to the view diagonal's angle atan(h/w). A steeper angle hits the top or bottom
	 * edge; a shallower one hits a side edge.
	 */
	private void paintCreatures_Offscreen(Graphics2D g2, AbstractCreatureInPlay mob, int pixelsPerCell) {
		{

			Point focus = _state.getFocus();
			Point focusPixel = getCellLocation(focus);
			Point mobCenter = mob.resolveCenter();

			g2.setColor(D20LF.C.withAlpha(D20LF.Team.color(mob.getTemplate().getTeam()), 140));
			g2.setStroke(new BasicStroke(Math.max(1, pixelsPerCell / 4)));
			int len = 30;

			int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

			if (focus.x == mobCenter.x) {
				x1 = focusPixel.x;
				x2 = x1;

				if (mobCenter.y < focus.y) {
					y1 = 0;
					y2 = len;
				} else {
					y1 = _sizeView.height - 1;
					y2 = y1 - len;
				}

			} else
			if (focus.y == mobCenter.y) {
				y1 = focusPixel.y;
				y2 = y1;

				if (mobCenter.x < focus.x) {
					x1 = 0;
					x2 = len;
				} else {
					x1 = _sizeView.width - 1;
					x2 = x1 - len;
				}

			} else {


				if (mobCenter.x > focus.x) {

					// Example for an 800x600 view, center (400,300), creature 10 right and 2 up:
					// theta = atan(0.2) ≈ 0.197, below the ratio ≈ 0.644. So the right edge is
					// hit: x1=799, y1=300-400*0.2=220. The line ends at (769,225), 30 pixels in
					// toward the center.
					double atan = -Math.atan((double) (mobCenter.y - focus.y) / (double) (mobCenter.x - focus.x));
					double ratio = Math.atan((double) _sizeView.height / (double) _sizeView.width);

					double theta = atan;
					if (theta >= 0) {
						if (theta >= ratio) {
							x1 = _centerView.x + (int) (_centerView.y / Math.tan(theta));
							y1 = 0;
						} else {
							x1 = _sizeView.width - 1;
							y1 = _centerView.y - (int) (_centerView.x * Math.tan(theta));
						}
						x2 = (int) (x1 - len * Math.cos(theta));
						y2 = (int) (y1 + len * Math.sin(theta));
					} else {

						theta = -theta;

						if (theta < ratio) {
							x1 = _sizeView.width - 1;
							y1 = _centerView.y + (int) (_centerView.x * Math.tan(theta));
						} else {
							x1 = _centerView.x + (int) (_centerView.y / Math.tan(theta));
							y1 = _sizeView.height - 1;
						}
						x2 = (int) (x1 - len * Math.cos(theta));
						y2 = (int) (y1 - len * Math.sin(theta));
					}

				} else {

					// Mirror of the case above for creatures left of the focus: positive theta
					// meets the top edge or left edge, and the line runs rightward into the view.
					double atan = Math.atan((double) (focus.y - mobCenter.y) / (double) (focus.x - mobCenter.x));
					double ratio = Math.atan((double) _sizeView.height / (double) _sizeView.width);

					double theta = atan;
					if (theta >= 0) {
						if (theta >= ratio) {
							x1 = _centerView.x - (int) (_centerView.y / Math.tan(theta));
							y1 = 0;
						} else {
							x1 = 0;
							y1 = _centerView.y - (int) (_centerView.x * Math.tan(theta));
						}
						x2 = (int) (x1 + len * Math.cos(theta));
						y2 = (int) (y1 + len * Math.sin(theta));
					} else {

						theta = -theta;

						if (theta < ratio) {
							x1 = 0;
							y1 = _centerView.y + (int) (_centerView.x * Math.tan(theta));
						} else {
							x1 = _centerView.x - (int) (_centerView.y / Math.tan(theta));
							y1 = _sizeView.height - 1;
						}
						x2 = (int) (x1 + len * Math.cos(theta));
						y2 = (int) (y1 - len * Math.sin(theta));
					}

				}

			}

			g2.drawLine(x1, y1, x2, y2);

		}
	}

	/**
	 * Fills four triangles just outside the middle of each side, each pointing outward. With 30
	 * pixels per cell, len=20 and halfLen=10, so the top triangle has a 20-pixel base on the top
	 * edge and its tip 10 pixels above it. The point arrays are reused between triangles.
	 */
	private void paintCreatures_CurrentBackdrop(Graphics2D g2, AbstractCreatureInPlay mob, Rectangle bounds, int pixelsPerCell) {

		g2.setColor(D20LF.C.withAlpha(D20LF.Team.color(mob.getTemplate().getTeam()), 200));

		int len = Math.max(2 * pixelsPerCell / 3, 1);
		int halfLen = len / 2;
		int halfW = bounds.x + (bounds.width / 2);
		int halfH = bounds.y + (bounds.height / 2);

		int x2 = bounds.x + bounds.width;
		int y2 = bounds.y + bounds.height;

		int[] xpoints = new int[] { halfW, halfW + halfLen, halfW - halfLen };
		int[] ypoints = new int[] { bounds.y - halfLen, bounds.y, bounds.y };
		g2.fill(new Polygon(xpoints, ypoints, xpoints.length));

		ypoints[0] = y2 + halfLen;
		ypoints[1] = y2;
		ypoints[2] = y2;
		g2.fill(new Polygon(xpoints, ypoints, xpoints.length));

		xpoints[0] = bounds.x - halfLen;
		xpoints[1] = bounds.x;
		xpoints[2] = bounds.x;

		ypoints[0] = halfH;
		ypoints[1] = halfH - halfLen;
		ypoints[2] = halfH + halfLen;
		g2.fill(new Polygon(xpoints, ypoints, xpoints.length));

		xpoints[0] = x2 + halfLen;
		xpoints[1] = x2;
		xpoints[2] = x2;
		g2.fill(new Polygon(xpoints, ypoints, xpoints.length));
	}

	/**
	 * For an odd map dimension the result is half a cell, which shifts cells so the focus cell
	 * straddles the view center. For example, a map 11 wide at 20 ppc gives adjust x=10, so the
	 * focus column spans center-10 to center+10. An even dimension gives 0, which puts the focus
	 * cell's corner on the center.
	 */
	private Point getCellAdjust() {
		Dimension mapSize = _map.getSize();
		int halfCell = _state.getPixelsPerCell() / 2;
		return new Point(mapSize.width % 2 == 1 ? halfCell : 0, mapSize.height % 2 == 1 ? halfCell : 0);
	}

	public final Rectangle getCellBounds(Point cell) {
		return getCellBounds(cell.x, cell.y);
	}

	/**
	 * Whole and fractional parts are handled apart: the whole cell offset from the focus times
	 * ppc, plus the fraction times ppc. For example, focus (5,5), ppc 20 and location (6.5,5.0) on
	 * an even map give (center.x+30, center.y). Odd dimensions then subtract half a cell.
	 */
	public Point resolvePixelLocationFromMapLocation(Point2D.Float mapLocation) {
		final Point focus = _state.getFocus();

		final int pixelsPerCell = _state.getPixelsPerCell();

		int dX = ((int) mapLocation.x) - focus.x;
		int dY = ((int) mapLocation.y) - focus.y;

		int offsetX = (int) ((mapLocation.x - (int) mapLocation.x) * pixelsPerCell);
		int offsetY = (int) ((mapLocation.y - (int) mapLocation.y) * pixelsPerCell);

		Point at = new Point(_centerView.x + dX * pixelsPerCell + offsetX, _centerView.y + dY * pixelsPerCell + offsetY);

		Dimension mapSize = _map.getSize();
		if (mapSize.width % 2 == 1)
			at.x -= pixelsPerCell / 2;
		if (mapSize.height % 2 == 1)
			at.y -= pixelsPerCell / 2;

		return at;
	}
	
	public Point2D.Float resolveMapLocationFromPixelLocation(Point pixelLocation) {
		Point2D.Double at = mapFromViewToWorld(pixelLocation.x, pixelLocation.y, true);
		return new Point2D.Float((float) at.x, (float) at.y);
	}
	
	public float resolveMapLengthInCellsToPixelLength(float length) {
		int pixelsPerCell = _state.getPixelsPerCell();
		return length * pixelsPerCell;
	}
	
	public final Point2D.Double mapFromViewToWorld(MouseEvent me, boolean allowOutOfBounds) {
		return mapFromViewToWorld(me.getX(), me.getY(), allowOutOfBounds);
	}

	public final Point2D.Double mapFromViewToWorld(Point p, boolean allowOutOfBounds) {
		return mapFromViewToWorld(p.x, p.y, allowOutOfBounds);
	}

	/**
	 * Reverses the cell placement with float division, so the result keeps the position inside the
	 * cell. For example, center (400,300), focus (5,5), ppc 20, even map: pixel (430,300) gives
	 * (6.5,5.0).
	 */
	public final Point2D.Double mapFromViewToWorld(double x, double y, boolean allowOutOfBounds) {
		Point cellAdjust = getCellAdjust();
		Point offset = new Point(((int) x) - _centerView.x + cellAdjust.x, ((int) y) - _centerView.y + cellAdjust.y);
		float pixPerCell = _state.getPixelsPerCell();
		Point focus = _state.getFocus();

		return new Point2D.Double((offset.x / pixPerCell + focus.x), (offset.y / pixPerCell + focus.y));
	}
	
	@Override
	public final Point2D.Double mapFromWorldToPixel(double x, double y) {
		float pixPerCell = _state.getPixelsPerCell();
		return new Point2D.Double((float) (x * pixPerCell), (float) (y * pixPerCell));
	}

	public static Point2D.Double mapFromWorldToPixel(double x, double y, float pixPerCell) {
		return new Point2D.Double((float) (x * pixPerCell), (float) (y * pixPerCell));
	}

	/**
	 * Inverse of the scale-only conversion: divides by pixels per cell without any focus or
	 * centering.
	 */
	public final Point2D.Double mapFromPixelToWorld(double x, double y) {
		float pixPerCell = _state.getPixelsPerCell();
		return new Point2D.Double((float) (x / pixPerCell), (float) (y / pixPerCell));
	}
	
	@Override
	public final Point2D.Double mapFromWorldToView( Point2D.Double pointOnMap ){
		final Point focus = _state.getFocus();
		double dX = pointOnMap.x - focus.x;
		double dY = pointOnMap.y - focus.y;

		int pixelsPerCell = _state.getPixelsPerCell();

		Point cellAdjust = getCellAdjust();
		return new Point2D.Double( _centerView.x + dX * pixelsPerCell - cellAdjust.x, _centerView.y + dY * pixelsPerCell - cellAdjust.y );
	}

	/**
	 * Cell (focus.x, focus.y) starts at the view center minus the odd-size adjustment; each step
	 * away from the focus moves one ppc. For example, center (400,300), focus (5,5), ppc 20, even
	 * map: cell (7,4) gives (440,280,20,20).
	 */
	public final Rectangle getCellBounds(int cellX, int cellY) {
		final Point focus = _state.getFocus();
		int dX = cellX - focus.x;
		int dY = cellY - focus.y;

		int pixelsPerCell = _state.getPixelsPerCell();

		Point cellAdjust = getCellAdjust();

		return new Rectangle(_centerView.x + dX * pixelsPerCell - cellAdjust.x, _centerView.y + dY * pixelsPerCell - cellAdjust.y, pixelsPerCell, pixelsPerCell);

	}

	/**
	 * Returns the cell's pixel center, its top-left corner plus half a cell.
	 */
	public final Point getCellLocation(Point cell) {
		final Point focus = _state.getFocus();
		int dX = cell.x - focus.x;
		int dY = cell.y - focus.y;

		int pixelsPerCell = _state.getPixelsPerCell();

		Point cellAdjust = getCellAdjust();

		return new Point(_centerView.x + dX * pixelsPerCell - cellAdjust.x + pixelsPerCell / 2, _centerView.y + dY * pixelsPerCell - cellAdjust.y + pixelsPerCell / 2);

	}

	public final Point getCenterView() {
		return _centerView;
	}

	/**
	 * Vertex (vX,vY) is the top-left corner of cell (vX,vY), so vertices run from 0 to the map's
	 * width and height inclusive.
	 */
	public final Point getVertex(int vX, int vY) {
		final Point focus = _state.getFocus();
		int dX = vX - focus.x;
		int dY = vY - focus.y;

		int pixelsPerCell = _state.getPixelsPerCell();

		Point cellAdjust = getCellAdjust();

		return new Point(_centerView.x + dX * pixelsPerCell - cellAdjust.x, _centerView.y + dY * pixelsPerCell - cellAdjust.y);

	}

	public final Rectangle getFootprintBounds(Rectangle footprint) {
		Rectangle target = new Rectangle();
		applyFootprintBounds(footprint, target);
		return target;
	}

	/**
	 * Fills the caller's rectangle to avoid allocating one; width and height are the footprint's
	 * cell counts times ppc.
	 */
	public final void applyFootprintBounds(Rectangle footprint, Rectangle target) {
		final Point focus = _state.getFocus();
		int dX = footprint.x - focus.x;
		int dY = footprint.y - focus.y;

		int pixelsPerCell = _state.getPixelsPerCell();

		Point cellAdjust = getCellAdjust();

		target.setRect(_centerView.x + dX * pixelsPerCell - cellAdjust.x, _centerView.y + dY * pixelsPerCell - cellAdjust.y, pixelsPerCell * footprint.width, pixelsPerCell * footprint.height);
	}

	public final Point getVertexCoord(Point pixelLocation) {
		return getVertexCoord(pixelLocation, false);
	}

	/**
	 * Adding half a cell before dividing snaps the pixel to the nearest vertex rather than the
	 * enclosing cell. The bounds check allows x equal to the width and y equal to the height,
	 * because those are the far corner vertices. Returns null before any resize has set the view
	 * center.
	 */
	public final Point getVertexCoord(Point pixelLocation, boolean allowOutOfBounds) {
		if (null == _centerView)
			return null;
		int halfCell = _state.getPixelsPerCell() / 2;
		Point cellAdjust = getCellAdjust();
		Point cell = new Point(pixelLocation.x - _centerView.x + halfCell, pixelLocation.y - _centerView.y + halfCell);

		int pixelsPerCell = _state.getPixelsPerCell();
		Point focus = _state.getFocus();

		if (cellAdjust.x != 0) {
			if (cell.x > cellAdjust.x)
				cell.x += cellAdjust.x;
			else if (cell.x <= cellAdjust.x)
				cell.x -= cellAdjust.x;
		} else if (cell.x < 0)
			cell.x -= pixelsPerCell;

		if (cellAdjust.y != 0) {
			if (cell.y > cellAdjust.y)
				cell.y += cellAdjust.y;
			else if (cell.y <= cellAdjust.y)
				cell.y -= cellAdjust.y;
		} else if (cell.y < 0)
			cell.y -= pixelsPerCell;

		int x = cell.x / pixelsPerCell + focus.x;
		int y = cell.y / pixelsPerCell + focus.y;

		Dimension sizeMap = _map.getSize();
		if (allowOutOfBounds)
			return new Point(x, y);

		if (x >= 0 && x <= sizeMap.width && y >= 0 && y <= sizeMap.height)
			return new Point(x, y);

		return null;
	}

	public final Point getCellCoord(Point pixelLocation) {
		return getCellCoord(pixelLocation, false);
	}

	/**
	 * Integer division truncates toward zero, so negative offsets are pushed one more cell
	 * negative and odd maps are shifted by the half-cell adjustment. For example, even map,
	 * center.x 400, ppc 20: pixel 395 gives -5, shifted to -25, then -1, so focus.x-1. On an
	 * 11-wide map, pixel 405 gives 5, which is not above 10, so it becomes -5, then 0: the focus
	 * column.
	 */
	public final Point getCellCoord(Point pixelLocation, boolean allowOffMap) {
		if (_map == null)
			return null;
		Point cellAdjust = getCellAdjust();
		Point cell = new Point(pixelLocation.x - _centerView.x, pixelLocation.y - _centerView.y);

		int pixelsPerCell = _state.getPixelsPerCell();
		Point focus = _state.getFocus();

		if (cellAdjust.x != 0) {
			if (cell.x > cellAdjust.x)
				cell.x += cellAdjust.x;
			else if (cell.x <= cellAdjust.x)
				cell.x -= cellAdjust.x;
		} else if (cell.x < 0)
			cell.x -= pixelsPerCell;

		if (cellAdjust.y != 0) {
			if (cell.y > cellAdjust.y)
				cell.y += cellAdjust.y;
			else if (cell.y <= cellAdjust.y)
				cell.y -= cellAdjust.y;
		} else if (cell.y < 0)
			cell.y -= pixelsPerCell;

		int x = cell.x / pixelsPerCell + focus.x;
		int y = cell.y / pixelsPerCell + focus.y;

		if (allowOffMap || isCellOnMap(x, y))
			return new Point(x, y);

		return null;
	}
	
	/**
	 * Cells run from 0 to width-1 and 0 to height-1.
	 */
	public final boolean isCellOnMap(int x, int y) {
		Dimension sizeMap = _map.getSize();
		return x >= 0 && x < sizeMap.width && y >= 0 && y < sizeMap.height;
	}

	/**
	 * The same conversion as getCellCoord without the on-map check, and null for a missing map,
	 * point or view center.
	 */
	public Point getCellCoordIncludingOutOfBounds(Point pixelLocation) {
		if( null == _map || null == pixelLocation || null == _centerView )
			return null;

		Point cellAdjust = getCellAdjust();
		Point cell = new Point(pixelLocation.x - _centerView.x, pixelLocation.y - _centerView.y);

		int pixelsPerCell = _state.getPixelsPerCell();
		Point focus = _state.getFocus();

		if (cellAdjust.x != 0) {
			if (cell.x > cellAdjust.x)
				cell.x += cellAdjust.x;
			else if (cell.x <= cellAdjust.x)
				cell.x -= cellAdjust.x;
		} else if (cell.x < 0)
			cell.x -= pixelsPerCell;

		if (cellAdjust.y != 0) {
			if (cell.y > cellAdjust.y)
				cell.y += cellAdjust.y;
			else if (cell.y <= cellAdjust.y)
				cell.y -= cellAdjust.y;
		} else if (cell.y < 0)
			cell.y -= pixelsPerCell;

		int x = cell.x / pixelsPerCell + focus.x;
		int y = cell.y / pixelsPerCell + focus.y;

		return new Point(x, y);
	}

	public void update(Observable o, Object arg) {
		repaint();
	}

	/**
	 * Marks each map cell whose pixel bounds touch the view and records the visible block's origin
	 * and size in cells. The width is counted only on the first row that has a visible cell; each
	 * later row with one adds to the height. For example, columns 3..7 and rows 2..5 on screen
	 * give (3,2,5,4). Requires _cellsVisibility to have been sized for this map by
	 * recognizeResize.
	 */
	public final void rebuildCellsVisible() {
		if (_sizeView == null || _map == null)
			return;

		boolean markedFirstX = false;
		boolean markedFirstY = false;
		_visibleCells.width = 0;
		_visibleCells.height = 0;

		Dimension sizeMap = _map.getSize();
		int h = sizeMap.height;
		int w = sizeMap.width;

		boolean deadColumn = false;
		for (int y = 0; y < h; y++) {
			boolean newRow = true;

			for (int x = 0; x < w; x++) {
				boolean intersects = getCellBounds(x, y).intersects(0, 0, _sizeView.width, _sizeView.height);
				if (intersects) {
					if (!markedFirstX) {
						_visibleCells.x = x;
						markedFirstX = true;
					}
					if (!deadColumn)
						_visibleCells.width++;

					if (!markedFirstY) {
						_visibleCells.y = y;
						markedFirstY = true;
					}
					if (newRow) {
						_visibleCells.height++;
						newRow = false;
					}
				}
				_cellsVisibility[y][x] = intersects;
			}

			if (_visibleCells.height > 0 && !deadColumn)
				deadColumn = true;
		}
	}

	/**
	 * The rectangle is in cell units, and any creature whose footprint overlaps it is passed to
	 * the selection model with the action.
	 */
	public void select(Rectangle cellsEffected, int action) {
		MobSelectionModel selected = _app.accessSelectedCreatures();

		ArrayList<AbstractCreatureInPlay> creaturesEffected = new ArrayList<>();
		for (AbstractCreatureInPlay creature : _map.getCreatures())
			if (cellsEffected.intersects(creature.getFootprint()))
				creaturesEffected.add(creature);

		selected.select(creaturesEffected, action);
		showMenuButton(selected.size(), creaturesEffected);
	}

	/**
	 * The "+" button appears only when the preference is on, exactly one creature is selected, and
	 * the user may act for it; otherwise any floating content is cleared. It floats just right of
	 * the creature's footprint, is clamped to the view's right edge, and is centered vertically on
	 * the footprint.
	 */
	private void showMenuButton(int numSelected, final List<AbstractCreatureInPlay> creaturesEffected) {
		if( ! accessApp().accessPreferences().accessBoolean( "showCreatureMenuButton" ) )
			return;

		if (numSelected != 1) {
			_headsUpDisplay.clearFloat();
			return;
		}
		final AbstractCreatureInPlay creature = creaturesEffected.get(0);

		if (!creature.isActionable(_app.accessUsername())) {
			_headsUpDisplay.clearFloat();
			return;
		}

		class MenuAction extends AbstractAction {
			MenuAction() {
				super("+");
				this.putValue(Action.SHORT_DESCRIPTION, "Show the menu for this Creature");
			}

			/**
			 * At click time, the popup opens only if the creature is still on this map; the button
			 * is removed either way.
			 */
			public void actionPerformed(ActionEvent ae) {
				if (creature.isOnMap(GenericMapView.this.accessMap())) {
					JComponent source = (JComponent) ae.getSource();
					Point at = source.getLocation();
					MapInstrument_Default.launchPopup(GenericMapView.this, creature, at);
				}
				clearFloat();
			}
		}

		JButton button = LAF.Button.common(new MenuAction());
		Dimension size = button.getPreferredSize();
		button.setSize(size);

		Rectangle bounds = getFootprintBounds(creature.getFootprint());
		Point at = bounds.getLocation();
		at.x += bounds.width;

		Dimension viewWidth = getSize();
		if (at.x >= viewWidth.width)
			at.x = getSize().width - size.width;
		at.y += (bounds.height - size.height) / 2;

		_headsUpDisplay.floatContent(button, at);
	}

	/**
	 * Picks the creature in the cell under the pointer and moves it to the front of the map's
	 * creature order.
	 */
	public void select(Point pixelLocation, int action) {
		MobSelectionModel selected = _app.accessSelectedCreatures();
		AbstractCreatureInPlay creature = (AbstractCreatureInPlay) _map.getCreature(getCellCoord(pixelLocation));

		if (creature != null) {
			selected.select(creature, action);
			showMenuButton(selected.size(), Collections.singletonList(creature));
			
			_map.creatureToFront( creature );
			
		}
	}

	/**
	 * Clamps the given location, changing it in place, so the whole footprint fits on the map.
	 * Right and bottom are clamped first and left and top last, so a footprint larger than the map
	 * ends up at 0. For example, a 10-wide map with a 3-wide footprint moves x=9 to 7.
	 */
	public void assignMobLocation(GenericMapObject mob, Point location) {
		Rectangle footprint = mob.getFootprint();
		Dimension mapSize = _map.getSize();
		if (location.x + footprint.width > mapSize.width)
			location.x = mapSize.width - footprint.width;
		if (location.y + footprint.height > mapSize.height)
			location.y = mapSize.height - footprint.height;
		if (location.x < 0)
			location.x = 0;
		if (location.y < 0)
			location.y = 0;
		mob.setLocation(location);
		clearFloat();
	}

	public final DecisionQueueVC accessDecisionQueue() {
		return _app.accessMenu().accessDecisionGump().accessDecisionQueue();
	}

	/**
	 * Checks each cell of the footprint by straight-line distance; a strict less-than keeps the
	 * first cell found on ties, scanning columns then rows. An empty footprint gives null.
	 */
	public Point getCreatureCoordClosestToLocation(AbstractCreatureInPlay creature, Point location) {
		double shortestDistance = Double.MAX_VALUE;
		Point closest = null;
		Rectangle footprint = creature.getFootprint();
		for (int x = 0; x < footprint.width; x++)
			for (int y = 0; y < footprint.height; y++) {
				Point innard = new Point(footprint.x + x, footprint.y + y);
				double distance = innard.distance(location);
				if (distance < shortestDistance) {
					closest = innard;
					shortestDistance = distance;
				}
			}
		return closest;
	}

	public final Point resolveLocation_Cell(MouseEvent me, boolean allowOutOfBounds) {
		if (!allowOutOfBounds)
			return getCellCoord(me.getPoint());
		else
			return getCellCoordIncludingOutOfBounds(me.getPoint());
	}
	
	/**
	 * Refocuses once for each matching marker, so with several matches the last one in the list
	 * decides the final focus.
	 */
	public void demandMapMarker(MapMarker demandedMarker){
		final MapMarker.MarkerKey key = demandedMarker.buildKey();

		for( MapMarker marker : _map.accessMarkers() ){
			if( key.matches( marker ) ){
				_consoleView.refocusMap( new Point( (int)marker.getX(), (int)marker.getY() ) );
			}
		}
	}

	/**
	 * Focuses on the center of the polygon's bounds offset by its position, truncated to whole
	 * cells.
	 */
	public void demandFoWPolygon(com.calsatro.d20.common.geometry.Polygon poly) {
		Rectangle2D bounds = poly.calcBounds();
		Point2D.Double position = poly.getPosition();

		int x = (int) (bounds.getX() + (bounds.getWidth() / 2) + position.x);
		int y = (int) (bounds.getY() + (bounds.getHeight() / 2) + position.y);

		_consoleView.refocusMap(new Point(x, y));
	}

	public static void goTranslucent(Graphics2D g2, float alpha) {
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
	}
	
	/**
	 * Builds a closed path from the first segment's start, then each segment's end, with the
	 * translation added to every point. Segments are taken to join end to start. An empty segment
	 * list makes the first next call throw NoSuchElementException.
	 */
	public static Shape normalize(com.calsatro.d20.common.geometry.Polygon polygon){
		GeneralPath shape = new GeneralPath();
		Point2D.Double at = polygon.getTranslation();
		LinkedList<Segment> segments = polygon.getSegments();
		
		Iterator<Segment> i = segments.iterator();
		
		Segment segment = i.next();
		Point2D.Double point = segment.getSegStart().getPoint();
		shape.moveTo( point.x + at.x, point.y + at.y );
		point = segment.getSegEnd().getPoint();
		shape.lineTo( point.x + at.x, point.y + at.y );
		
		while( i.hasNext() ){
			segment = i.next();
			point = segment.getSegEnd().getPoint();
			shape.lineTo( point.x + at.x, point.y + at.y );
		}
		shape.closePath();
		
		return shape;
	}
	
	/**
	 * The pixel-space area is kept in _mapOverlapShape, filled and outlined in the given color,
	 * and the caller's color is restored afterward.
	 */
	protected final void paintCeilingOverlap(Graphics2D g2, Dimension mapSize, List<com.calsatro.d20.common.geometry.Polygon> polys, Color fill) {
		Color c = g2.getColor();
		g2.setColor(fill);
		
		_mapOverlapShape = ShadowRender.buildNegativeAreaInPixelSpace(mapSize, polys, GenericMapView.this);
		
		if( null != _mapOverlapShape ){
			g2.fill(_mapOverlapShape);
			g2.draw(_mapOverlapShape);
		}
		
		g2.setColor(c);
	}

	/**
	 * Keeps only polygons that report not visible, in their original order.
	 */
	public static List<com.calsatro.d20.common.geometry.Polygon> peekRelevantToFoW(final List<com.calsatro.d20.common.geometry.Polygon> polygons){
		final List<com.calsatro.d20.common.geometry.Polygon> relevant = new LinkedList<com.calsatro.d20.common.geometry.Polygon>();
		for( com.calsatro.d20.common.geometry.Polygon poly : polygons ){
			if( poly.isVisible() ) continue;
			relevant.add( poly );
		}
		return relevant;
	}

	/**
	 * Returns the map rectangle, from (0,0) to its width and height in cells, with every polygon's
	 * area subtracted: the part of the map no polygon covers.
	 */
	public static Area buildNegativeAreaInMapSpace( final Dimension mapSize, final List<com.calsatro.d20.common.geometry.Polygon> polys ){
		final Point2D.Double mapLR = new Point2D.Double( mapSize.getWidth(), mapSize.getHeight() );
		final Point2D.Double mapUL = new Point2D.Double( 0, 0 );
		final Rectangle2D.Double mapRect = new Rectangle2D.Double( mapUL.x, mapUL.y, mapLR.x, mapLR.y );
	
		Area mapOverlapShape = new Area( mapRect );
		for( com.calsatro.d20.common.geometry.Polygon polygon : polys ){
			mapOverlapShape.subtract( new Area( normalize( polygon ) ));
		}
		
		return mapOverlapShape;
	}
	
	/**
	 * Fills each cell whose flag is true, indexed [y][x]; a missing map or flag array draws
	 * nothing.
	 */
	protected void paintEasyFOW(final Graphics2D g2, Color fill) {
		GenericMapModel map = accessMap();
		if( null == map ) return;
		
		boolean[][] easyFOW = map.peekEasyFOW();
		if( null == easyFOW ) return;
		
		g2.setColor(fill);
		
		Dimension size = map.getSize();
		
		for( int y=0; y<size.height; y++ )
			for( int x=0; x<size.width; x++ ){
				if( easyFOW[y][x] )
					g2.fill(getCellBounds(x, y));
			}
	}

	/**
	 * A non-null offset moves the focus by that many cells first. The visibility array is then
	 * reallocated to the map's current size and rebuilt, which has to happen before floor painting
	 * after the map's dimensions change.
	 */
	public void recognizeResize(Point offset) {
		if( null != offset ){
			Point focus = _state.getFocus();
			focus.translate(offset.x, offset.y);
			_state.setFocus(focus);
		}
		
		Dimension sizeMap = _map.getSize();
		_cellsVisibility = new boolean[sizeMap.height][sizeMap.width];
		_sizeCellsVisibility.width = sizeMap.width;
		_sizeCellsVisibility.height = sizeMap.height;
		rebuildCellsVisible();
	}
	
	/**
	 * Computes shadows for the current map through the ShadowCaster, which was built with this
	 * view and the shared ShadowRepair.
	 */
	public final void computeShadows() {
		_shadows.compute(accessMap());
	}
	
	public final ShadowCaster peekShadows(){
		return _shadows;
	}

	public void repaintFloor() {
		repaint();
	}
	
}
