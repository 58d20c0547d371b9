/*
 * An edit mode for a fog-of-war map instrument that lets the user place, drag and manage lights.
 * draw paints each visible light's lit area and every light's control handle. A mouse press picks
 * up the light under the cursor, drags move it and recompute shadows, and the release refreshes.
 * buildConsole builds a JavaFX table console listing the map's lights, with buttons to add
 * presets, duplicate and delete. refresh is the shared sync point: console edits change the map on
 * the Swing thread or through the editor, then call refresh to reload the table and recompute the
 * map's shadows.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.ralvavia.jfx.node.table.D20FilteredTableWrap;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.MathUtilities;
import com.calsatro.d20.common.geometry.ShadowCaster;
import com.calsatro.d20.common.mac.MacHandler;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MobFilter;
import com.calsatro.d20.common.map.animation.MapAnimation_Focus;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.d20.dm.map.FogOfWarUtil;
import com.calsatro.lf.HTMLBuilder;
import com.calsatro.lf.SwingSafe;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Holds the light being dragged between a press and its release, plus a cache of control shapes
 * for each light.
 */
public final class LightMode extends ModeBase {
	private static final Logger lg = Logger.getLogger(LightMode.class);

	
	/**
	 * Set by leftPress to the light at the press point, moved by mouseDrag and cleared by
	 * leftRelease. While it is null, a drag moves no light.
	 */
	private Light _activeLight = null;

	private final boolean _renderCSOs = false;
	private final boolean _renderLightOverlaps = false;
	
	/**
	 * An alpha of 70 out of 255 keeps the lit area translucent, so the map shows through the fill.
	 */
	private final Color _tranWhite = new Color( 255, 255, 255, 70 );
	private final Color _tranOrange = new Color( 255, 128, 0, 40 );
	private final Color _tranRed = new Color( 255, 0, 0, 40 );

	private Console _console;
	private JFXPanel _jfx;
	
	/**
	 * Keyed by object identity, so two lights that compare equal still get separate entries.
	 * Filled lazily by peekShape and emptied in exit.
	 */
	private final Map<Light, Shape> _controlShape = new IdentityHashMap<>();
	
	LightMode( MapInstrument_FogOfWar instrument ) {
		super(instrument);
	}

	@Override
	public void draw(Graphics2D g2) {
		DMMapView mapView = accessMapView();
		
		LinkedList<Light> lights = ((DMMapModel)mapView.accessMap()).getLights();
		
		// The shadows come from the map view's last computeShadows call; draw reads them and does
		// not recompute them.
		ShadowCaster shadows = mapView.peekShadows();

		// When shadow debugging is on, outlines the caster's three fields in red, green and blue.
		if(FogOfWarUtil.DEBUG_SHADOWS) {
			g2.setColor( Color.RED );
			g2.draw( shadows._l1 );
			g2.setColor( Color.GREEN );
			g2.draw( shadows._l2 );
			g2.setColor( Color.BLUE );
			g2.draw( shadows._l3 );
		}
		
		
		shadows.accessLightOverlaps();
		
		// Only visible lights get their lit area filled, but every light gets its control drawn,
		// whether hidden or not.
		for( Light light : lights ) {
			if(light.isVisible()) {
				g2.setColor( _tranWhite );
				g2.fill( shadows.peekVisibleArea( light ) );

				if(FogOfWarUtil.DEBUG_SHADOWS) {
					Rectangle2D.Double lightBounds = light.peekBoundsTransformed();
					// Converts the copied light bounds from world to view coordinates in place
					// before they are outlined.
					shadows.mapBoundsFromWorldToView( lightBounds );
					
					g2.setColor( Color.CYAN );
					g2.draw( lightBounds );
				}
			
			}
			
			Light.drawControl( g2, mapView, light, peekShape(light) );
		}

		// The base mode draws last, so its output lands on top of the light fills and controls.
		super.draw(g2);
	}
	

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		
		// A null result means no light is under the press point; the instrument is repainted
		// either way.
		_activeLight = findLight(me.getX(), me.getY());
		if( null != _activeLight ) {
			lg.debug("on light: "+_activeLight);
		}
		
		repaintInstrument();
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		
		if(null!=_activeLight){
			// Only need to recompute if one of the lights was moving
			refresh();
		}
		// Cleared after the refresh, so the next drag moves nothing until another press finds a
		// light.
		_activeLight = null;
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		// The base call runs before _delta is read for the translation.
		super.mouseDrag(me);
		
		if(_activeLight!=null){
			_activeLight.translateBy(_delta.x, _delta.y);
		}
		
		// Shadows are recomputed and the view repainted on every drag event, even when no light is
		// being moved.
		accessMapView().computeShadows();
		repaintMapView();
		
	}
	
	@Override
	public String getName() {
		return "Light";
	}

	@Override
	protected void finishShowDropbarMessage( HTMLBuilder html ) {
		html.append( "Todo" );
	}

	@Override
	public boolean action(KeyStroke key) {
		if(super.action(key)) return true;
		
		// The toggle hot key switches the instrument to its easy mode, after the base mode has had
		// its chance to handle the key.
		if(key.equals(HotKeys.ksTOGGLE_MODE)) {
			setMode(_instrument.getEasyMode());
			return true;
		}
			
		return false;
	}
	
	@Override
	public JComponent buildConsole() {
		// The panel is created on the calling thread, while the console and scene are built inside
		// JFXThread.runSafe; refresh checks for a null _console because of this split.
		_jfx = new JFXPanel();
		JFXThread.runSafe(()->
		{
			_console = new Console();
			refresh();
			
			Scene scene = new Scene(_console);
			JFXCommon.loadCSS(scene, JFXLAF.peekCSS());
			_jfx.setScene(scene);
		});
		return _jfx;
	}
	
	/**
	 * Swaps its center between the light table and a light editor node; revert puts the table
	 * back.
	 */
	private class Console extends BorderPane {
		private final LightTable _table = new LightTable();
		private final BorderPane _root = new BorderPane(_table.peekNode());
		
		private Console() {
			setCenter(_root);
		}

		void revert() {
			setCenter(_root);
		}

		/**
		 * Wraps the live selection list. An empty selection gives Optional.empty, so delete and
		 * duplicate then do nothing.
		 */
		private Optional<List<Light>> peekSelected() {
			ObservableList<Light> selected = _table.peekTable().getSelectionModel().getSelectedItems();
			if(selected.size()>0)
				return Optional.of(selected);
			else
				return Optional.empty();
		}

		private class LightTable extends D20FilteredTableWrap<Light> {
			private Button _buttonDelete;
			private Button _buttonDuplicate;

			@Override
			protected void configureTable(TableView<Light> table) {
				
				TableColumn<Light, Light> colViz = JFXLAF.Tbl.iconButtonColumn();
				// Each visibility toggle flips the light's visible flag and calls refresh, so the
				// map and the table update together.
				colViz.setCellFactory(column->new TableCell<Light, Light>(){
					@Override
					protected void updateItem(Light light, boolean empty) {
						if(!empty) {
							ToggleButton button = JFXLAF.TgglBttn.Sty.visible();
							button.setTooltip(new Tooltip("Press to toggle the visibility of this Light"));
							button.setSelected(light.isVisible());
							button.setOnAction(event->
							{
								light.setVisible(!light.isVisible());
								refresh();
							});
							setGraphic(button);
						}else
							setGraphic(null);
					}
				});
				
				
				TableColumn<Light, String> colName = new TableColumn<>("Name");
				colName.setCellValueFactory(param->new ReadOnlyStringWrapper(param.getValue().getName()));

				TableColumn<Light, Light> colOwner = new TableColumn<>("Owner");
				colOwner.setCellValueFactory(param->new ReadOnlyObjectWrapper<>(param.getValue()));
				colOwner.setCellFactory(column->new TableCell<Light, Light>(){
					@Override
					protected void updateItem(Light light, boolean empty) {
						if(!empty){
							// On a Mac the cell shows a single space instead of searching the
							// maps, and this column is not added to the table there.
							if(MacHandler.isMac()){
								setText(" ");
							}
							else {
								// The owner is looked up across all open maps and limbo creatures
								// each time the cell updates.
								Optional<GenericMapObject>optOwner = applyFilterGlobally(MobFilter.ownedLight(light),_instrument._dm);
								setText(optOwner.isPresent()?optOwner.get().getName():"");
							}
						}else
							setText("");
					}
				});

				TableColumn<Light, Light> colTether = new TableColumn<>("Tether");
				colTether.setCellValueFactory(param->new ReadOnlyObjectWrapper<>(param.getValue()));
				colTether.setCellFactory(column->new TableCell<Light, Light>(){
					@Override
					protected void updateItem(Light light, boolean empty) {
						if(!empty){
							if(MacHandler.isMac()){
								setText(" ");
							}else{
								Optional<GenericMapObject>optTether = applyFilterGlobally(MobFilter.tetheredLight(light),_instrument._dm);
								setText(optTether.isPresent()?optTether.get().getName():"");
							}
						}else
							setText("");
					}
				});

// <SPACER>
				TableColumn<Light, Light> colSpacer = new TableColumn<>("");
				colSpacer.setCellValueFactory(param->new ReadOnlyObjectWrapper<>(param.getValue()));
				colSpacer.setCellFactory(column->new TableCell<Light, Light>(){
					@Override
					protected void updateItem(Light light, boolean empty) {
						if(!empty){
							setText(" ");
						}
					}
				});
				TableColumn<Light, Light> colSpacer2 = new TableColumn<>("");
				colSpacer2.setCellValueFactory(param->new ReadOnlyObjectWrapper<>(param.getValue()));
				colSpacer2.setCellFactory(column->new TableCell<Light, Light>(){
					@Override
					protected void updateItem(Light light, boolean empty) {
						if(!empty){
							setText(" ");
						}
					}
				});
//</SPACER>				
				
				TableColumn<Light, Light> colEnabled = JFXLAF.Tbl.iconButtonColumn();
				// Toggles the light's enabled flag and refreshes, using the same button style as
				// the visibility column.
				colEnabled.setCellFactory(column->new TableCell<Light, Light>(){
					@Override
					protected void updateItem(Light light, boolean empty) {
						if(!empty) {
							ToggleButton button = JFXLAF.TgglBttn.Sty.visible();
							button.setTooltip(new Tooltip("Press to toggle the Owner/Public flag for this Light"));
							button.setSelected(light.isEnabled());
							button.setOnAction(event->
							{
								light.setEnabled(!light.isEnabled());
								refresh();
							});
							setGraphic(button);
						}else
							setGraphic(null);
					}
				});



				TableColumn<Light, Light> colFocus = JFXLAF.Tbl.iconButtonColumn();
				colFocus.setCellFactory((TableColumn<Light, Light> column)->new TableCell<Light, Light>(){
					@Override
					protected void updateItem(Light light, boolean empty) {
						if(!empty) {
							Button button = JFXLAF.Bttn.Sty.focus();
							button.setTooltip(new Tooltip("Press to focus the Map centered above this Light"));
							// The map is changed on the Swing thread. The focus point truncates
							// the position, so (10.7, 3.2) becomes (10, 3), while the focus
							// animation uses the exact position with a value of 1500.
							button.setOnAction((evt)-> {
								SwingSafe.runSafe(()->
								{
 									Point2D.Double pos = light.getPosition();
 									GenericMapView<DMMapModel> mapView = _instrument.accessMapView();
									Point focus = new Point((int) pos.getX(), (int) pos.getY());
									mapView.accessConsoleView().refocusMap(focus);
									mapView.scheduleAnimation(new MapAnimation_Focus(pos,Color.YELLOW),1500);
								});
							});
							setGraphic(button);
						}else
							setGraphic(null);
					}
				});

				
				@SuppressWarnings("rawtypes")
				ObservableList<TableColumn<Light, ?>> columns = table.getColumns();
				// Mac tables get four columns; other platforms also show the tether and owner
				// columns, for six in all.
				if(MacHandler.isMac()) {
					columns.addAll(colViz,colName,colEnabled,colFocus);
				}else {
					columns.addAll(colViz,colName,colTether,colOwner,colEnabled,colFocus);
				}
				
				
				table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
				
				triggerOnDoubleClick();
				triggerOnEnterKey();
				
				TableView.TableViewSelectionModel<Light> selectionModel = table.getSelectionModel();
				selectionModel.setSelectionMode(SelectionMode.MULTIPLE);
				// Enables Delete and Duplicate only while the selection is non-empty, and ignores
				// changes while the table is cascading. It relies on buildBottom having created
				// both buttons first.
				selectionModel.getSelectedItems().addListener((ListChangeListener<Light>) c ->
				{
					if(isCascading()) return;

					ObservableList<Light> selected = table.getSelectionModel().getSelectedItems();
					_buttonDelete.setDisable(selected.isEmpty());
					_buttonDuplicate.setDisable(selected.isEmpty());
				});
				
				// The Delete key takes the same path as the Delete button.
				table.setOnKeyPressed((event)->
				{
					KeyCode code = event.getCode();
					if(code==KeyCode.DELETE) {
						doDelete();
					}
				});
				
			}
			
			
			private void doDuplicate() {
				peekSelected().ifPresent((lights)->duplicate(lights));
			}

			private void doDelete() {
				peekSelected().ifPresent((lights)->delete(lights));
			}
			
			/**
			 * The filter text matches against the light's name only.
			 */
			@Override
			protected List<String> resolveFilterMatchers(Light item) {
				return Collections.singletonList(item.getName());
			}

			@Override
			protected void trigger(Light item) {
				DMMapView mapView = accessMapView();
				if( !mapView.hasMap() ) {
					lg.warn( "No map open" );
					return;
				}
				setCenter(new LightEditorWrap(mapView.accessMap(),_jfx,_instrument._dm.accessImageProvider(),Optional.of(item),(result)->
				{
					result.ifPresent((light)->
					{
						refresh();
						mapView.computeShadows();
						mapView.repaintFloor();
					});
					revert();
				},_instrument._dm).buildNode());
			}

			@Override
			protected Node buildBottom() {
				_buttonDelete = JFXLAF.Bttn.normal();
				_buttonDelete.setText("Delete");
				_buttonDelete.setTooltip(new Tooltip("Delete the selected Light(s)"));
				_buttonDelete.setOnAction((event)-> doDelete());
				_buttonDelete.setDisable(true);
				
				
				// keys and actions are parallel arrays: combo entry i uses actions[i]. Entry 0
				// ("New") opens the editor instead of applying a preset.
				ObservableList<String> keys = FXCollections.observableArrayList(
						"New","1","2","3","4","5","6","7","8","9","10","11","12","24","48");
				String [] actions = {
				         	  "",
	         	  			  " |1",
	         	  			  " |2",
	         	  			  " |3",
	         					" |4",
	         				    " |5",
	         					" |6",
	         				    " |7",
	         					" |8",
	         				    " |9",
	         					" |10",
	         				    " |11",
	         					" |12",
	         				    " |24",
	         					" |48"};

				ObservableList<String> options = FXCollections.observableArrayList();

				final ComboBox comboPreset = JFXLAF.Combo.normal();
				for(String s : keys) {
					if (s == "New") {
						options.add(s);
					} else {
						// Numeric keys are shown through formatUnits, so the combo displays
						// formatted strings, not the raw numbers.
						options.add(_instrument._dm.formatUnits(Integer.valueOf(s)));
					}
				}
				comboPreset.setItems(options);
				comboPreset.setValue("New");
				comboPreset.getSelectionModel().clearAndSelect(0);
				// Sized to the number of actions plus one, so every preset shows without
				// scrolling.
				comboPreset.setVisibleRowCount(actions.length + 1);
				comboPreset.setTooltip(new Tooltip("A collection of light presets"));

				Button buttonNew = JFXLAF.Bttn.normal();
				buttonNew.setText("Add");
				buttonNew.setOnAction((event)->
				{
					DMMapView mapView = accessMapView();
					if( !mapView.hasMap() ) return;
					
					// For a new light, once the editor confirms, the light is placed at the map's
					// current view focus on the Swing thread and added to the map's live light
					// list.
					if(comboPreset.getValue() == "New") {
						setCenter(new LightEditorWrap(mapView.accessMap(), _jfx,_instrument._dm.accessImageProvider(),Optional.empty(),(result)->
						{
							result.ifPresent((light)->
							{
								DMMapModel liveMap = mapView.accessMap();
								if(null!=liveMap){
									SwingUtilities.invokeLater(()->
									{
										Point focus = liveMap.getViewState().getFocus();
										light.setPosition(new Point2D.Double(focus.x, focus.y));
										liveMap.getLights().add(light);
										refresh();
									});
								}
								else{
									refresh();
								}
							});
							revert();
						},_instrument._dm).buildNode());
					} else { // Preset radius
						// The index is the position of the displayed string in the items. For
						// example, the third entry gives index 2 and the action " |2".
						int index = comboPreset.getItems().indexOf(comboPreset.getValue());
						DMMapModel map = mapView.accessMap();
						if(null!=map){
							SwingUtilities.invokeLater(()->{
								Point focus = map.getViewState().getFocus();
								Light light = new Light();
								light.setPosition(new Point2D.Double(focus.x, focus.y));
								// If DefineLight throws, a warning is logged and the light is
								// still added to the map.
								try {
									light.DefineLight(actions[index]);
									light.setName(_instrument._dm.formatUnits((int)light.getRadius()));
								} catch (Exception e) {
									lg.warn("Could not add preset : "+actions[index]);
								}
								map.getLights().add(light);
								refresh();
							});
						}else
							refresh();
					}
				});
				
				_buttonDuplicate = JFXLAF.Bttn.normal();
				_buttonDuplicate.setText("Duplicate");
				_buttonDuplicate.setOnAction((event)->doDuplicate());
				_buttonDuplicate.setDisable(true);
				
				HBox areaButtons = new HBox(comboPreset, buttonNew,_buttonDuplicate);
				areaButtons.setSpacing(3);
				
				// The preset, Add and Duplicate controls sit on the left, with Delete alone on the
				// right.
				BorderPane buttons = new BorderPane(areaButtons);
				buttons.setRight(_buttonDelete);
				buttons.setPadding(new Insets(0,0,4,0));
				
				// The base bottom node sits under the button row.
				BorderPane area = new BorderPane(super.buildBottom());
				area.setTop(buttons);
				area.setPadding(new Insets(4,4,4,4));
				
				return area;
			}
		}
	}

	@Override
	public void refresh() {
		// The map is read on the calling thread before the table update is posted, so the JavaFX
		// task sees that same map or null.
		DMMapModel map = accessMapView().accessMap();
		
		JFXThread.runSafe(()->
		{
			if(null!=_console){
				// setAll replaces the table's unfiltered items with the map's current lights, and
				// clearing empties the table when no map is open.
				if(null!=map)
					_console._table.peekUnfilteredItems().setAll(map.getLights());
				else
					_console._table.peekUnfilteredItems().clear();
			}
		});
	
		// Cell visibility, shadows and the floor repaint run on the calling thread, without
		// waiting for the table update.
		GenericMapView<DMMapModel> mapView = _instrument.accessMapView();
		mapView.rebuildCellsVisible();
		mapView.computeShadows();
		mapView.repaintFloor();
	}

	@Override
	public boolean peekShowPolygonTable() {
		return false;
	}
	
	/**
	 * Each light gets its own circle shape of radius 12.5, built on first use and reused on later
	 * draws until exit clears the cache.
	 */
	private Shape peekShape( Light light ) {
		Shape shape = _controlShape.get(light);
		if(null==shape) {
			Area area = new Area( MathUtilities.createCircle( 12.5, 36 ) );
			shape = new GeneralPath(area);
			_controlShape.put(light, shape);
		}
		return shape;
	}
	
	private void delete( List<Light> lights ) {
		// The map is read and changed on the Swing thread, with each selected light removed in
		// list order before a single refresh.
		List<Light> toDelete = new LinkedList<>(lights);
		SwingUtilities.invokeLater(()->{
			DMMapView mapView = accessMapView();
			DMMapModel map = mapView.accessMap();
			if(null!=map) {
				for(Light light : toDelete)
					map.deleteLight(light);
				refresh();
			}
		});
	}

	private void duplicate( List<Light> lights ) {
		// Same pattern as delete: copies the selection, then duplicates each light in order on the
		// Swing thread and refreshes once.
		List<Light> toDuplicate = new LinkedList<>(lights);
		SwingUtilities.invokeLater(()->{
			DMMapView mapView = accessMapView();
			DMMapModel map = mapView.accessMap();
			if(null!=map) {
				for(Light light : toDuplicate)
					map.duplicateLight(light);
				refresh();
			}
		});
	}
	
	@Override
	public void exit() {
		// The control shapes are dropped before the base exit, so they are rebuilt the next time
		// this mode draws.
		_controlShape.clear();
		super.exit();
	}
	
	/**
	 * The JavaFX task writes the search result here, and applyFilterGlobally reads it after
	 * runSafeWait returns.
	 */
	private static Optional<GenericMapObject> out = Optional.empty();
	

	/**
	 * Runs the search on the JavaFX thread and waits for it to finish. A map counts only when
	 * exactly one of its mobs matches, and a later map overrides an earlier one. A matching
	 * creature in limbo then overrides any map result, and the last such creature wins. The result
	 * is empty if nothing matches.
	 */
	public static Optional<GenericMapObject> applyFilterGlobally( MobFilter filter, DM dm ) {
		JFXThread.runSafeWait(()->
		{
			Optional<GenericMapObject> retv = Optional.empty();
			for(DMMapModel map : dm.accessMaps().accessOpenMaps()) {
				Collection<GenericMapObject> mobs = map.peekMobs( filter );
				if(mobs.size() == 1)
					retv = Optional.of(mobs.iterator().next());
			}
			
			for(AbstractCreatureInPlay creature : dm.accessGameNative().getAllCreatures()) {
				if( creature.inLimbo() && filter.apply( creature ) ) {
					retv = Optional.of(creature);
				}
			}
			out = retv;
		});
		
		return out;
	}
	
}
