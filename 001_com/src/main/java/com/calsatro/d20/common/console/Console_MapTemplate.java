/*
 * Builds and runs the map template console: controls for creating burst, cone, line, box, square
 * burst and square blast templates, a color and opacity picker, and a scrolling list of the
 * templates already on the map. Each create button builds a MapTemplate from the current combo
 * selections plus the shared color and alpha, and hands it to the template instrument inside a
 * shape-specific mode, so the template is placed through that instrument. The size combos hold
 * values 1 to the rules maximum and are rebuilt by refreshUnits when the console is built or
 * activated. The template list is rebuilt by updateTemplates on build, activation, deletion and
 * outside calls to updateIfActiveConsole.
 */
package com.calsatro.d20.common.console;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.lf.D20TintPanel;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.template.MapInstrument_Template;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.template.MapTemplateCommands;
import com.calsatro.d20.common.map.template.TemplateMode_Box;
import com.calsatro.d20.common.map.template.TemplateMode_Burst;
import com.calsatro.d20.common.map.template.TemplateMode_Cone;
import com.calsatro.d20.common.map.template.TemplateMode_Line;
import com.calsatro.d20.dm.console.Console_Abstract_Game;
import com.calsatro.lf.mainmenu.MainMenu;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Console_MapTemplate extends Console_Abstract_Game {
	private final AbstractApp _app;

	/**
	 * Size pickers; all but the two square combos are filled by refreshUnits with ValueWithUnit
	 * items.
	 */
	private JComboBox _comboBurst, _comboSquareBurst, _comboSquareBlast, _comboBoxWidth, _comboBoxHeight, _comboLine,
			_comboLineWidth, _comboCone;

	/**
	 * Opacity choices in percent; ChangeAlphaAction scales the picked one to the 0 to 255 alpha
	 * range.
	 */
	private final Integer[] OPACITIES = new Integer[] { new Integer(25), new Integer(50), new Integer(75),
			new Integer(100) };
	/**
	 * Color and alpha applied to every new template and shown in the color swatch.
	 */
	private Color _color;
	private int _alpha;

	private D20TintPanel _panelColor;
	private JComponent _areaConsole, _areaTemplates;
	private final MapInstrument_Template _instrument;
	private final MapTemplateCommands _commands;
	/**
	 * Largest size offered in the unit combos, from the rules or 40 by default.
	 */
	private int _max;
	private int _step;

	public Console_MapTemplate(AbstractApp app, MapTemplateCommands commands) {
		this._app = app;
		this._alpha = 100;
		this._color = Color.RED;
		this._commands = commands;
		this._instrument = new MapInstrument_Template(app, commands);
		// Any failure reading either rule value, such as a missing field or a non-Integer value,
		// resets both to the defaults, even if the step was already read.
		try {
			this._step = (Integer) Rules.getInstance().getFieldValue("Rules.Template.TEMPLATE_STEP");
			this._max = (Integer) Rules.getInstance().getFieldValue("Rules.Template.TEMPLATE_MAX_UNITS");
		} catch (Exception e) {
			// Fall back to defaults when the rules do not provide template settings.
			this._step = 1;
			this._max = 40;
		}
	}

	/**
	 * Always returns true; when the app has a menu it rebuilds this console's template list from
	 * the current map.
	 */
	public static boolean updateIfActiveConsole(AbstractApp app) {
		MainMenu menu = app.accessMenu();
		if (null != menu) {
			Console_MapTemplate console = (Console_MapTemplate) menu.accessTools("Game Tools")
					.accessConsole(Console_MapTemplate.class);
			console.updateTemplates(app.accessMapView().accessMap());
		}
		return true;
	}

	public MapTemplateCommands accessCommands() {
		return this._commands;
	}

	@Override
	protected JComponent buildContent_Initial() {
		// This list must be assigned before the updateTemplates call below, because
		// updateTemplates returns at once while it is null.
		this._areaTemplates = Box.createVerticalBox();
		this._areaTemplates.setBorder(D20LF.Brdr.padded(2));
		JScrollPane sPane = LAF.Area.sPane(PanelFactory.newHuggingPanelN(this._areaTemplates), 20, 31);
		sPane.setBorder(BorderFactory.createLoweredBevelBorder());

		JPanel area = PanelFactory.newClearPanel(new BorderLayout(0, 4));
		area.add(buildContent_North(), BorderLayout.NORTH);
		area.add(sPane, BorderLayout.CENTER);
		area.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		updateTemplates(this._app.accessMapView().accessMap());

		return area;
	}

	/**
	 * Builds the six create rows and the color row into _areaConsole and returns it.
	 */
	private JComponent buildContent_North() {
		this._comboBurst = D20LF.Spcl.combo();
		this._areaConsole = Box.createVerticalBox();
		this._areaConsole.add(D20LF.Pnl.stackRight(label("Burst"),
				new JComponent[] { this._comboBurst, LAF.Button.ok(new CreateBurstAction()) }, 2));
		this._areaConsole.add(Box.createVerticalStrut(4));

		this._comboLine = D20LF.Spcl.combo();
		this._comboLineWidth = D20LF.Spcl.combo();
		this._areaConsole.add(D20LF.Pnl.stackRight(label("Line"),
				new JComponent[] { this._comboLine, this._comboLineWidth, LAF.Button.ok(new CreateLineAction()) }, 2));
		this._areaConsole.add(Box.createVerticalStrut(4));

		this._comboCone = D20LF.Spcl.combo();
		this._areaConsole.add(D20LF.Pnl.stackRight(label("Cone"),
				new JComponent[] { this._comboCone, LAF.Button.ok(new CreateConeAction()) }, 2));
		this._areaConsole.add(Box.createVerticalStrut(4));

		this._comboBoxWidth = D20LF.Spcl.combo();
		this._comboBoxHeight = D20LF.Spcl.combo();
		this._areaConsole.add(D20LF.Pnl.stackRight(label("Box"), new JComponent[] { this._comboBoxWidth,
				this._comboBoxHeight, LAF.Button.ok(new CreateBoxAction()) }, 2));
		this._areaConsole.add(Box.createVerticalStrut(4));

		// Square burst choices carry ids 1 to 15; CreateSquareBurstAction converts the id to
		// squares.
		SquareBurstValue[] squareBurstItems = new SquareBurstValue[15];
		for (int i = 0; i < squareBurstItems.length; i++) {
			squareBurstItems[i] = new SquareBurstValue((i + 1), this._app);
		}
		this._comboSquareBurst = D20LF.Spcl.combo(squareBurstItems);
		this._areaConsole
				.add(D20LF.Pnl.stackRight(label("Square Burst"),
						new JComponent[] { this._comboSquareBurst,
								LAF.Button.ok(new CreateSquareBurstAction()) },
						2));
		this._areaConsole.add(Box.createVerticalStrut(4));

		// Square blast choices carry ids 3 to 17; the id is used directly as the square count, so
		// id 3 gives a 3 by 3 box.
		SquareBlastValue[] squareBlastItems = new SquareBlastValue[15];
		for (int i = 0; i < squareBlastItems.length; i++)
			squareBlastItems[i] = new SquareBlastValue(i + 3, this._app);
		this._comboSquareBlast = D20LF.Spcl.combo(squareBlastItems);
		this._areaConsole
				.add(D20LF.Pnl.stackRight(label("Square Blast"),
						new JComponent[] { this._comboSquareBlast,
								LAF.Button.ok(new CreateSquareBlastAction()) },
						2));

		PanelFactory.fixWidth(this._comboBurst, 50);
		PanelFactory.matchSize(new JComponent[] { this._comboBurst, this._comboCone, this._comboBoxWidth,
				this._comboBoxHeight, this._comboLine, this._comboLineWidth });
		PanelFactory.fixWidth(this._comboSquareBurst, 150);
		PanelFactory.matchSize(new JComponent[] { this._comboSquareBurst, this._comboSquareBlast });

		// Must run after _areaConsole is assigned, since refreshUnits validates it, and before the
		// selections below, which need the filled models.
		refreshUnits();

		// With the default maximum of 40, index 3 picks value 4, index 2 picks value 3 and index 0
		// picks value 1.
		this._comboBurst.setSelectedIndex(3);
		this._comboLine.setSelectedIndex(3);
		this._comboLineWidth.setSelectedIndex(0);
		this._comboCone.setSelectedIndex(3);
		this._comboBoxWidth.setSelectedIndex(2);
		this._comboBoxHeight.setSelectedIndex(2);

		this._areaConsole.add(Box.createVerticalStrut(8));
		this._areaConsole.add(buildContent_ColorChooser());

		this._areaConsole.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
		PanelFactory.fixWidth(this._areaConsole, 164);

		return this._areaConsole;
	}

	/**
	 * Returns the color row: a clickable swatch that opens the color dialog, and an opacity combo.
	 */
	protected JComponent buildContent_ColorChooser() {
		this._panelColor = new D20TintPanel();
		if (this._app.showTooltips())
			this._panelColor.setToolTipText("Click here to change the color of the new template");
		updateColor();
		// Cursor type 12 is the standard hand cursor, marking the swatch as clickable.
		this._panelColor.setCursor(new Cursor(12));
		// The adapter ties the swatch to ChangeColorAction, which opens the color chooser.
		new ButtonMimicAdapter(this._panelColor, new ChangeColorAction());

		JComboBox comboAlphas = D20LF.Spcl.combo(OPACITIES);
		comboAlphas.addActionListener(new ChangeAlphaAction());

		JPanel area = PanelFactory.newClearPanel(new BorderLayout(4, 0));
		area.add(label("Color "), BorderLayout.WEST);
		area.add(this._panelColor, BorderLayout.CENTER);
		area.add(comboAlphas, BorderLayout.EAST);

		return area;
	}

	private JLabel label(String text) {
		return D20LF.L.labelCommon(text, 2, 14);
	}

	@SuppressWarnings("serial")
	private class CreateBurstAction extends AbstractAction {
		private static final String _name = "Burst";

		private CreateBurstAction() {
			super(_name);
		}

		public void actionPerformed(ActionEvent ae) {
			MapTemplate template = new MapTemplate();
			template.setColor(D20LF.C.withAlpha(Console_MapTemplate.this._color, Console_MapTemplate.this._alpha));
			ValueWithUnit radius = accessValue(Console_MapTemplate.this._comboBurst);
			// A burst stores its radius in squares as the x part of the vector, with mode 0.
			template.setVector(new Point(radius.getValueInSquares(), 0));
			template.setMode(0);
			// The name is the combo's rendered value followed by "Burst", and is what the template
			// list shows.
			template.setName(String.valueOf(radius.getRenderedValue()) + " " + _name);
			Console_MapTemplate.this._instrument
					.assignMode(new TemplateMode_Burst(Console_MapTemplate.this._instrument, template));
		}
	}

	@SuppressWarnings("serial")
	private class CreateSquareBurstAction extends AbstractAction {
		private static final String _name = "Square Burst";

		private CreateSquareBurstAction() {
			super(_name);
		}

		public void actionPerformed(ActionEvent ae) {
			MapTemplate template = new MapTemplate();
			template.setColor(D20LF.C.withAlpha(Console_MapTemplate.this._color, Console_MapTemplate.this._alpha));
			SquareBurstValue value = (SquareBurstValue) Console_MapTemplate.this._comboSquareBurst.getSelectedItem();
			int squares = value.idToSquares();
			// Both vector parts are the same, giving a square box in mode 2, named with the id,
			// such as "Square Burst 3".
			template.setVector(new Point(squares, squares));
			template.setMode(2);
			template.setName(_name + " " + value._id);
			Console_MapTemplate.this._instrument
					.assignMode(new TemplateMode_Box(Console_MapTemplate.this._instrument, template));
		}
	}

	@SuppressWarnings("serial")
	private class CreateSquareBlastAction extends AbstractAction {
		private static final String _name = "Square Blast";

		private CreateSquareBlastAction() {
			super(_name);
		}

		public void actionPerformed(ActionEvent ae) {
			MapTemplate template = new MapTemplate();
			template.setColor(D20LF.C.withAlpha(Console_MapTemplate.this._color, Console_MapTemplate.this._alpha));
			SquareBlastValue value = (SquareBlastValue) Console_MapTemplate.this._comboSquareBlast.getSelectedItem();
			int squares = value._id;
			template.setVector(new Point(squares, squares));
			template.setMode(2);
			template.setName(_name + " " + value._id);
			Console_MapTemplate.this._instrument
					.assignMode(new TemplateMode_Box(Console_MapTemplate.this._instrument, template));
		}
	}

	/**
	 * Casts the combo selection; returns null if the combo has nothing selected.
	 */
	private ValueWithUnit accessValue(JComboBox combo) {
		return (ValueWithUnit) combo.getSelectedItem();
	}

	@SuppressWarnings("serial")
	private class CreateBoxAction extends AbstractAction {
		private static final String _name = "Box";

		private CreateBoxAction() {
			super(_name);
		}

		public void actionPerformed(ActionEvent ae) {
			MapTemplate template = new MapTemplate();
			template.setColor(D20LF.C.withAlpha(Console_MapTemplate.this._color, Console_MapTemplate.this._alpha));
			ValueWithUnit w = accessValue(Console_MapTemplate.this._comboBoxWidth);
			ValueWithUnit h = accessValue(Console_MapTemplate.this._comboBoxHeight);
			// The vector holds width and height in squares; the name is the two rendered values
			// joined by "x" plus "Box".
			template.setVector(new Point(w.getValueInSquares(), h.getValueInSquares()));
			template.setMode(2);
			template.setName(String.valueOf(w.getRenderedValue()) + "x" + h.getRenderedValue() + " " + _name);
			Console_MapTemplate.this._instrument
					.assignMode(new TemplateMode_Box(Console_MapTemplate.this._instrument, template));
		}
	}

	@SuppressWarnings("serial")
	private class CreateLineAction extends AbstractAction {
		private static final String _name = "Line";

		private CreateLineAction() {
			super(_name);
		}

		public void actionPerformed(ActionEvent ae) {
			MapTemplate template = new MapTemplate();
			template.setColor(D20LF.C.withAlpha(Console_MapTemplate.this._color, Console_MapTemplate.this._alpha));
			ValueWithUnit length = accessValue(Console_MapTemplate.this._comboLine);
			ValueWithUnit width = accessValue(Console_MapTemplate.this._comboLineWidth);
			// The length goes on the x axis and the thickness is set separately; mode 3 pairs with
			// TemplateMode_Line.
			template.setVector(new Point(length.getValueInSquares(), 0));
			template.setWidth(width.getValueInSquares());
			template.setMode(3);
			template.setName(String.valueOf(length.getRenderedValue()) + " " + _name);
			Console_MapTemplate.this._instrument
					.assignMode(new TemplateMode_Line(Console_MapTemplate.this._instrument, template));
		}
	}

	@SuppressWarnings("serial")
	private class CreateConeAction extends AbstractAction {
		private static final String _name = "Cone";

		private CreateConeAction() {
			super(_name);
		}

		public void actionPerformed(ActionEvent ae) {
			MapTemplate template = new MapTemplate();
			template.setColor(D20LF.C.withAlpha(Console_MapTemplate.this._color, Console_MapTemplate.this._alpha));
			ValueWithUnit radius = accessValue(Console_MapTemplate.this._comboCone);
			// A cone uses the same vector layout as a burst but mode 1 and a cone mode object.
			template.setVector(new Point(radius.getValueInSquares(), 0));
			template.setMode(1);
			template.setName(String.valueOf(radius.getRenderedValue()) + " " + _name);
			Console_MapTemplate.this._instrument
					.assignMode(new TemplateMode_Cone(Console_MapTemplate.this._instrument, template));
		}
	}

	/**
	 * Refreshes the swatch after either the color or the alpha changes.
	 */
	private void updateColor() {
		this._panelColor.assignColor(this._color, this._alpha);
	}

	@SuppressWarnings("serial")
	private class ChangeAlphaAction extends AbstractAction {
		public void actionPerformed(ActionEvent ae) {
			JComboBox comboAlphas = (JComboBox) ae.getSource();
			int percentage = ((Integer) comboAlphas.getSelectedItem()).intValue();
			// Maps a percentage to an alpha byte and truncates: 50 gives 127.5, stored as 127; 25
			// gives 63; 100 gives 255.
			Console_MapTemplate.this._alpha = (int) (255 * percentage / 100.0F);
			updateColor();
		}
	}

	@SuppressWarnings("serial")
	private class ChangeColorAction extends AbstractAction {
		public void actionPerformed(ActionEvent ae) {
			JColorChooser chooser = new JColorChooser(Console_MapTemplate.this._color);
			// A one-element array lets the anonymous OK listener set a flag this method can read,
			// since captured locals cannot be reassigned.
			final boolean[] accepted = new boolean[1];
			// The dialog is modal, so setVisible below blocks until it closes; only the OK
			// listener sets the flag, and cancel has no listener, so cancelling keeps the old
			// color.
			JDialog dialog = JColorChooser.createDialog(Console_MapTemplate.this.getView(), "Choose Template Color",
					true, chooser, new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							accepted[0] = true;
						}
					}, null);
			dialog.setVisible(true);
			if (accepted[0]) {
				Console_MapTemplate.this._color = chooser.getColor();
				updateColor();
			}
		}
	}

	public String getName() {
		return "Map Template";
	}

	/**
	 * Rebuilds the template list from scratch: one row per map template with a 2 pixel gap between
	 * rows and none after the last. A null map leaves the list empty; before the list exists
	 * nothing is done.
	 */
	public void updateTemplates(GenericMapModel map) {
		if (null == this._areaTemplates)
			return;
		this._areaTemplates.removeAll();
		if (map != null) {
			Iterator i = map.getTemplates().iterator();
			while (i.hasNext()) {
				MapTemplate template = (MapTemplate) i.next();
				this._areaTemplates.add(new TemplateView(template));
				if (i.hasNext())
					this._areaTemplates.add(Box.createVerticalStrut(2));
			}
		}
		// Layout and repaint run only once the console view is valid, so calls made earlier still
		// fill the list without touching the view.
		if (isViewValid()) {
			JComponent view = getView();
			view.validate();
			view.repaint();
		}
	}

	/**
	 * One list row: a 16 pixel color swatch, the template name, and a delete button only when the
	 * commands report the template as actionable.
	 */
	private class TemplateView extends JComponent {
		private final MapTemplate _template;

		private TemplateView(MapTemplate template) {
			this._template = template;

			setLayout(new BorderLayout(4, 0));

			D20TintPanel tint = new D20TintPanel(template.getColor());
			PanelFactory.fixWidth(tint, 16);
			add(tint, BorderLayout.WEST);

			add(Console_MapTemplate.this.label(this._template.getName()), BorderLayout.CENTER);

			if (Console_MapTemplate.this._commands.isActionable(this._template))
				add(LAF.Button.cancel(new DeleteAction()), BorderLayout.EAST);
		}

		@SuppressWarnings("serial")
		private class DeleteAction extends AbstractAction {
			public void actionPerformed(ActionEvent ae) {
				Console_MapTemplate.this.accessCommands().deleteTemplate(TemplateView.this._template);
				updateTemplates(Console_MapTemplate.this._app.accessMapView().accessMap());
			}
		}
	}

	/**
	 * Has nothing to release.
	 */
	@Override
	public void reap() {
	}

	/**
	 * Rebuilds the list, installs this console's instrument on the map console view, and rebuilds
	 * the unit combos so their labels follow the app's current unit formatting.
	 */
	@Override
	public void activate() {
		updateTemplates(this._app.accessMapView().accessMap());
		this._app.accessMapConsoleView().assignInstrument(this._instrument);
		refreshUnits();
	}

	/**
	 * Gives every unit combo a fresh list of values 1 to _max and relays out the console.
	 */
	private void refreshUnits() {
		refreshCombo(this._comboBurst, convertToUnits(this._max));
		refreshCombo(this._comboLine, convertToUnits(this._max));
		refreshCombo(this._comboLineWidth, convertToUnits(this._max));
		refreshCombo(this._comboCone, convertToUnits(this._max));
		refreshCombo(this._comboBoxWidth, convertToUnits(this._max));
		refreshCombo(this._comboBoxHeight, convertToUnits(this._max));

		this._areaConsole.validate();
		this._areaConsole.repaint();
	}

	/**
	 * Swaps in a new model and tries to keep the old selection. JComboBox keeps it only if an
	 * equal item is in the new list; otherwise the new DefaultComboBoxModel keeps its own default,
	 * the first item of a non-empty list.
	 */
	private void refreshCombo(JComboBox combo, ValueWithUnit[] items) {
		Object prior = combo.getSelectedItem();
		combo.setModel(new DefaultComboBoxModel<ValueWithUnit>(items));
		if (null != prior) {
			combo.setSelectedItem(prior);
		}
		combo.invalidate();
	}

	/**
	 * Builds values 1 to max with labels from the app's unit formatter; max 40 gives 40 items, 1
	 * to 40, and max 0 gives an empty array.
	 */
	private ValueWithUnit[] convertToUnits(int max) {
		ValueWithUnit[] items = new ValueWithUnit[max];
		for (int i = 0; i < max; i++) {
			int value = i + 1;
			items[i] = new ValueWithUnit(value, this._app.formatUnits(value));
		}
		return items;
	}

	/**
	 * Same as the method above, but wraps the given values in order instead of a 1 to max range.
	 */
	private ValueWithUnit[] convertToUnits(int[] values) {
		ValueWithUnit[] items = new ValueWithUnit[values.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ValueWithUnit(values[i], this._app.formatUnits(values[i]));
		}
		return items;
	}

	/**
	 * Removes this console's instrument from the map console view when the console is left.
	 */
	@Override
	public void deactivate() {
		this._app.accessMapConsoleView().dismissCurrentInstrument(this._instrument);
	}
}
