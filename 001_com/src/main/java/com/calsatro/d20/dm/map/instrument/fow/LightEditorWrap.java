/*
 * Builds a JavaFX form that creates a new Light or edits an existing one, and reports the outcome
 * through a callback. Pressing OK, or Enter in the name or radius field, validates the input,
 * writes every field into the Light, applies owner and tether changes to the chosen map objects,
 * and then passes Optional.of(light). Cancel passes Optional.empty(). The form sits in the center
 * of a root pane; pokeContent can put another node there and revertContent brings the form back.
 * Two inner selectors pick a map object as owner or tether, each starting from the object that
 * already holds the light.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.ralvavia.jfx.node.D20SimpleNodeWrap;
import com.ralvavia.jfx.node.JFXColorChooserWrap;
import com.evrenix.jfx.node.RevertableContent;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.jfx.MobTargetWrap;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.MobFilter;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.controlsfx.control.RangeSlider;

final class LightEditorWrap extends D20SimpleNodeWrap implements RevertableContent {
	private static final Logger lg = Logger.getLogger(LightEditorWrap.class);

	private final JComponent _anchor;

	private final Light _light;
	private final Consumer<Optional<Light>> _callback;

	/**
	 * Chooses the header text: "Edit Light" when a Light was passed in, "Create Light" otherwise.
	 */
	private final boolean _existingLight;

	private TextField _textName, _textRadius;
	private JFXColorChooserWrap _colorFill, _colorRing, _colorInnerRing;

	private final ImageProvider _imgProvider;

	private final DMMapModel _map;

	private BorderPane _root;

	private BorderPane _defaultArea;

	private LightOwnerWrap _lightOwnerWrap;

	private LightTetherWrap _lightTetherWrap;

	private final DM _dm;
	private CheckBox _checkVisible;
	private CheckBox _checkEnabled;
	private CheckBox _checkGradient;

	private RangeSlider _gSlider;
	private Color[] _gColors;

	private JFXColorChooserWrap _colorGP1, _colorGP2, _colorGP3, _colorGP4;

	/**
	 * Both defaults are the same translucent pale yellow. The four gradient choosers also fall
	 * back to DEFAULT_FILL.
	 */
	private static final Color DEFAULT_FILL = D20LF.C.withAlpha(new Color(255, 255, 204), 52),
			DEFAULT_RING = D20LF.C.withAlpha(new Color(255, 255, 204), 52);

	LightEditorWrap(final DMMapModel map, final JComponent anchor, final ImageProvider imgProvider, final Optional<Light> light, final Consumer<Optional<Light>> callback, final DM dm) {
		_map = map;
		_anchor = anchor;

		_imgProvider = imgProvider;

		_dm = dm;

		_existingLight = light.isPresent();
		// A new light starts from buildLight, so its radius field shows 6.0.
		_light = _existingLight ? light.get() : buildLight();

		_callback = callback;
	}

	/**
	 * Creates every input control that commit reads, so it must run (through buildNode) before
	 * commit can be triggered. The label column is kept between 60 and 70 pixels wide and
	 * right-aligned; the input column takes all remaining width.
	 */
	private Node buildEditor() {
		GridPane pane = new GridPane();
		float[] ca = null;
		pane.setHgap(4);
		pane.setVgap(4);
		pane.setPadding(new Insets(2, 2, 2, 2));

		ColumnConstraints column1 = new ColumnConstraints(60, 70, 70);
		column1.setHalignment(HPos.RIGHT);

		ColumnConstraints column2 = new ColumnConstraints();
		column2.setHgrow(Priority.ALWAYS);

		pane.getColumnConstraints().addAll(column1, column2);

		_textName = new TextField(_light.getName());
		// The same handler is set on both text fields, so Enter in either one commits exactly like
		// OK.
		EventHandler<ActionEvent> okComputer = event -> commit();
		_textName.setOnAction(okComputer);

		int row = 0;

		final Label labelName = new Label("Name");
		pane.add(labelName, 0, row);
		pane.add(_textName, 1, row);

		row++;
		_textRadius = new TextField(Double.toString(_light.getRadius()));
		_textRadius.setMaxWidth(40);
		_textRadius.setMinWidth(40);
		_textRadius.setOnAction(okComputer);

		final Label labelRadius = new Label("Radius is measured in grid units; ex. a Radius of 1.0 is 5' or a 10' diameter");
		labelRadius.setWrapText(true);

		final HBox radiusRow = new HBox(_textRadius, labelRadius);
		radiusRow.setSpacing(8);
		radiusRow.setAlignment(Pos.CENTER_LEFT);

		pane.add(new Label("Radius"), 0, row);
		pane.add(radiusRow, 1, row);


		row++;
		// The box labelled "Enabled" is bound to the light's visible flag, and the box labelled
		// "Public" is bound to its enabled flag. commit writes them back the same way.
		_checkVisible = new CheckBox("Enabled");
		_checkVisible.setSelected(_light.isVisible());

		_checkEnabled = new CheckBox("Public");
		_checkEnabled.setTooltip(new Tooltip("If selected all Players will see this Light"));
		_checkEnabled.setSelected(_light.isEnabled());

		_checkGradient = new CheckBox("Use Gradient");
		_checkGradient.setSelected(_light.isUseGradient());

		final HBox stateRow = new HBox(_checkVisible, _checkEnabled);
		stateRow.setSpacing(8);
		stateRow.setAlignment(Pos.CENTER_LEFT);

		pane.add(new Label("Visibility"), 0, row);
		pane.add(stateRow, 1, row);

		// Color
		row++;
		_colorFill = new JFXColorChooserWrap("Fill", _light.getFill(), DEFAULT_FILL, _anchor);
		pane.add(new Label("Fill color"), 0, row);
		pane.add(_colorFill.peekNode(), 1, row);

		row++;
		_colorRing = new JFXColorChooserWrap("Ring", _light.getRing(), DEFAULT_RING, _anchor);
		pane.add(new Label("Ring color"), 0, row);
		pane.add(_colorRing.peekNode(), 1, row);

		row++;
		_colorInnerRing = new JFXColorChooserWrap("Inner Ring", _light.getInnerRing(), DEFAULT_RING, _anchor);
		pane.add(new Label("Inner Ring color"), 0, row);
		pane.add(_colorInnerRing.peekNode(), 1, row);

		// Gradient Radii
		row++;
		final HBox gradientRow = new HBox(_checkGradient);
		gradientRow.setSpacing(8);
		gradientRow.setAlignment(Pos.CENTER_LEFT);

		pane.add(new Label("Gradient"), 0, row);
		pane.add(gradientRow, 1, row);

		row++;
		_gSlider = new RangeSlider(1, 100, _light.getGP1(), _light.getGP2());
		// Keeps the two thumbs apart when GP1 equals GP2. For example, 50 and 50 become 50 and
		// 50.5.
		if (_gSlider.getLowValue() == _gSlider.getHighValue()) {
			_gSlider.setHighValue(_gSlider.getHighValue() + 0.5d);
		}
		_gSlider.setShowTickMarks(true);
		_gSlider.setShowTickLabels(false);
		_gSlider.setSnapToTicks(true);
		// One block step covers about one grid unit of the 1–100 range. For a radius of 6, a step
		// is 100/6 ≈ 16.7.
		_gSlider.setBlockIncrement(100d / _light.getRadius());

		pane.add(new Label("Range"), 0, row);
		pane.add(_gSlider, 1, row);


		_gColors = _light.getGradientColors();
		// With no stored gradient colours, the first two stops are fully transparent black and the
		// last two are black with alpha 80.
		if (null == _gColors) {
			Color c1 = new Color(0, 0, 0, 0);
			Color c2 = new Color(0, 0, 0, 0);
			Color c3 = new Color(0, 0, 0, 80);
			Color c4 = new Color(0, 0, 0, 80);
			_gColors = new Color[]{c1, c2, c3, c4};
		}

		// Radial Gradients
		row++;
		// Array indices 0 to 3 map to the rows labelled Center, Inner, Outer and Edge.
		_colorGP1 = new JFXColorChooserWrap("GP1", _gColors[0], DEFAULT_FILL, _anchor);

		_colorGP2 = new JFXColorChooserWrap("GP2", _gColors[1], DEFAULT_FILL, _anchor);


		_colorGP3 = new JFXColorChooserWrap("GP3", _gColors[2], DEFAULT_FILL, _anchor);

		_colorGP4 = new JFXColorChooserWrap("GP4", _gColors[3], DEFAULT_FILL, _anchor);

		// Radial Colors
		row++;
		pane.add(new Label("Center"), 0, row);
		pane.add(_colorGP1.peekNode(), 1, row);
		row++;

		pane.add(new Label("Inner"), 0, row);
		pane.add(_colorGP2.peekNode(), 1, row);
		row++;

		pane.add(new Label("Outer"), 0, row);
		pane.add(_colorGP3.peekNode(), 1, row);
		row++;

		pane.add(new Label("Edge"), 0, row);
		pane.add(_colorGP4.peekNode(), 1, row);
		row++;

		// Controls
		_lightOwnerWrap = new LightOwnerWrap();
		pane.add(new Label("Owned by"), 0, row);
		pane.add(_lightOwnerWrap.peekNode(), 1, row);

		row++;
		_lightTetherWrap = new LightTetherWrap();
		pane.add(new Label("Tethered to"), 0, row);
		pane.add(_lightTetherWrap.peekNode(), 1, row);

		return pane;
	}

	private static Light buildLight() {
		Light light = new Light();
		light.setRadius(6.0D);
		return light;
	}

	@Override
	protected Node buildNode() {
		Label labelHeader = JFXLAF.Lbl.Sty.sectionHeader(((_existingLight ? "Edit" : "Create") + " Light"));
		final Node editor = buildEditor();

		Button buttonOK = JFXLAF.Bttn.normal();
		buttonOK.setText("OK");
		buttonOK.setOnAction(e -> commit());

		Button buttonCancel = JFXLAF.Bttn.normal();
		buttonCancel.setText("Cancel");
		// Cancel skips commit, so the Light's fields, owner and tether stay as they were.
		buttonCancel.setOnAction(e -> _callback.accept(Optional.empty()));

		BorderPane.setAlignment(labelHeader, Pos.CENTER);

		_defaultArea = new BorderPane(editor);
		_defaultArea.setTop(labelHeader);
		_defaultArea.setBottom(JFXLAF.Pn.buttonStrip(buttonOK, buttonCancel));

		// revertContent places _defaultArea into _root, so _root must be assigned first.
		_root = new BorderPane();
		revertContent();
		return _root;
	}

	/**
	 * Validation checks the name, then the radius. The first failure focuses the offending field
	 * and throws; the catch only logs it, so the callback is not called and the form stays open.
	 */
	private void commit() {
		try {
			lg.info("Created a new light");

			String name = _textName.getText().trim();
			if (name.isEmpty()) {
				_textName.requestFocus();
				throw new UserVisibleException("Name must be set");
			}

			String rawRadius = _textRadius.getText().trim();
			if (rawRadius.isEmpty()) {
				_textRadius.requestFocus();
				throw new UserVisibleException("Radius must be set");
			}
			double radius;
			try {
				// Any text that Double.parseDouble accepts, such as "2.5", passes. A rejected
				// value becomes a user-visible error.
				radius = Double.parseDouble(rawRadius);
			} catch (NumberFormatException nfe) {
				_textRadius.requestFocus();
				throw new UserVisibleException("Radius must be a valid number");
			}

			// The Light is changed only after both checks pass, so a failed validation leaves it
			// untouched.
			_light.setName(name);
			_light.setRadius(radius);
			_light.setVisible(_checkVisible.isSelected());
			_light.setEnabled(_checkEnabled.isSelected());
			_light.setUseGradient(_checkGradient.isSelected());
			_light.setFill(_colorFill.peekColor());
			_light.setRing(_colorRing.peekColor());
			_light.setInnerRing(_colorInnerRing.peekColor());

			Color[] gc = new Color[]{_colorGP1.peekColor(), _colorGP2.peekColor(), _colorGP3.peekColor(), _colorGP4.peekColor()};

			// The slider values are cast to float and stored as the two gradient radii, together
			// with the four stop colours.
			_light.setGradient((float) _gSlider.getLowValue(), (float) _gSlider.getHighValue(), gc);
			// Owner and tether changes go to the map objects before the callback receives the
			// light.
			_lightOwnerWrap.commit();
			_lightTetherWrap.commit();

			_callback.accept(Optional.of(_light));
		} catch (UserVisibleException uve) {
			lg.error(uve);
		}
	}

	@Override
	public void pokeContent(Node node) {
		// Replaces the form with the given node until revertContent is called.
		_root.setCenter(node);
	}

	@Override
	public void revertContent() {
		_root.setCenter(_defaultArea);
	}

	/**
	 * Shared base for the owner and tether selectors. The constructor finds the current holder
	 * through LightMode.applyFilterGlobally with the subclass's filter. It keeps that holder as
	 * _originalTarget, so commit can tell what changed, and selects it. _initializing stays true
	 * during this, so overridden pokeMob calls can skip side effects.
	 */
	private abstract class LightWrap extends MobTargetWrap {
		protected Optional<GenericMapObject> _originalTarget = Optional.empty();

		private boolean _initializing = true;

		public LightWrap() {
			super(LightEditorWrap.this);

			peekInitialTarget().ifPresent(mob -> {
				_originalTarget = Optional.of(mob);
				pokeMob(mob);
			});

			_initializing = false;
		}

		protected final boolean isInitializing() {
			return _initializing;
		}


		protected abstract MobFilter peekInitialFilter();

		@Override
		protected final List<GenericMapObject> peekPotentialTargets() {
			// Every map object is a candidate, copied into a new list.
			return new ArrayList<>(_map.peekMobs(MobFilter.NONE));
		}

		private Optional<GenericMapObject> peekInitialTarget() {
			return LightMode.applyFilterGlobally(peekInitialFilter(), _dm);
		}

		abstract void commit();

		@Override
		protected final JComponent peekAnchor() {
			return _anchor;
		}

		@Override
		protected final ImageProvider peekImgProvider() {
			return _imgProvider;
		}
	}

	public class LightOwnerWrap extends LightWrap {
		public LightOwnerWrap() {
			super();
		}

		@Override
		protected MobFilter peekInitialFilter() {
			return MobFilter.ownedLight(_light);
		}

		/**
		 * Compares the selection with the original holder by identity. A different object moves
		 * the light from the old holder's lights to the new one's. Selecting the same object
		 * changes nothing. A selection with no original adds the light. Clearing the selection
		 * removes the light from the original holder, if there was one.
		 */
		@Override
		void commit() {
			final Optional<GenericMapObject> optMob = peekMob();
			if (optMob.isPresent()) {
				final GenericMapObject target = optMob.get();
				if (_originalTarget.isPresent()) {
					final GenericMapObject originalTarget = _originalTarget.get();
					if (originalTarget != target) {
						originalTarget.getLights().remove(_light);
						target.getLights().add(_light);
						lg.debug("Changing owner to: " + target + " from: " + originalTarget);
					} else {
						lg.debug("Preserving existing owner: " + originalTarget);
					}
				} else {
					lg.debug("Introducing owner: " + target);

					target.getLights().add(_light);
				}
			} else {
				_originalTarget.ifPresent(mob -> {
					lg.debug("Removing owner: " + mob);

					mob.getLights().remove(_light);
				});
			}
		}

		@Override
		protected String peekEmptyText() {
			return "No Owner";
		}
	}

	public class LightTetherWrap extends LightWrap {
		public LightTetherWrap() {
			super();
		}

		@Override
		protected MobFilter peekInitialFilter() {
			return MobFilter.tetheredLight(_light);
		}

		@Override
		public void pokeMob(GenericMapObject mob) {
			super.pokeMob(mob);

			if (!isInitializing()) {
				if (!_lightOwnerWrap.hasMob()) {
					_lightOwnerWrap.pokeMob(mob);
				}
			}
		}

		@Override
		void commit() {
			final Optional<GenericMapObject> optMob = peekMob();
			if (optMob.isPresent()) {
				final GenericMapObject target = optMob.get();
				if (_originalTarget.isPresent()) {
					final GenericMapObject originalTarget = _originalTarget.get();
					if (originalTarget != target) {
						originalTarget.removeTetherTo(_light);
						target.getTethers().add(_light);
						lg.debug("Changing tether target to: " + target + " from: " + originalTarget);
					} else {
						lg.debug("Preserving tether existing target: " + originalTarget);
					}
				} else {
					lg.debug("Introducing tether to: " + target);
					target.getTethers().add(_light);
				}
				target.notifyMobMoved();
			} else {
				_originalTarget.ifPresent(mob -> {
					lg.debug("Removing tether to: " + mob);
					mob.removeTetherTo(_light);
				});
			}
		}

		@Override
		protected String peekEmptyText() {
			return "No Tether";
		}
	}
}
