/*
 * Static factory and helper methods for the Swing widgets of the d20 screens, grouped in holder
 * classes by kind: colours, fonts, borders, buttons, labels, text fields, panels, tables and
 * dialogs. None of the holders can be instantiated. Most builders create a fresh component, give
 * it a font derived from the shared 12-point sans-serif base in F, and return it for further
 * setup. The builders call one another, so a change to F or Brdr shows up across many widgets.
 * Dialog helpers run through SwingSafe.runWait and pass results back through one-element arrays.
 * The only mutable shared state is Dlg's per-key map of last-used folders.
 */
package com.calsatro.d20.common;

import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.lf.LabeledPanel;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.panel.SlidingPanel;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.ImageCache;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The d20 widget factory: labels, fields, borders, colours, fonts, dialogs and paths used by the
 * Judge and Player screens. Grouped by kind in nested classes (L labels, T text fields, ...).
 */
public final class D20LF {

	/**
	 * Lower-case and without the dot. ImageFilenameFilter adds the dot and lower-cases names
	 * before comparing, so entries here must stay lower-case.
	 */
	public static final String[] IMAGE_EXTENSIONS = { "png", "jpg", "jpeg", "gif", "bmp" };

	/** Observer for image painting where no component observes. */
	public static final ImageObserver OBS = (img, infoflags, x, y, width, height) -> (infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;

	private D20LF() {
	}

	// ---------------------------------------------------------------- threads

	public static void swingSafe(Runnable r, boolean wait) {
		// Chooses between SwingSafe's runWait and runSafe. Pass wait=true when the caller needs
		// results that the runnable produces.
		if (wait)
			SwingSafe.runWait(r);
		else
			SwingSafe.runSafe(r);
	}

	public static void throwIfEventThread() {
		SwingSafe.throwIfEventThread();
	}

	public static void throwIfNotEventThread() {
		SwingSafe.throwIfNotEventThread();
	}

	// ---------------------------------------------------------------- small helpers

	public static void AA(Graphics g) {
		// Throws ClassCastException for a plain Graphics; Swing paint calls normally pass a
		// Graphics2D. Both shape and text antialiasing then stay on for the rest of this Graphics'
		// use.
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public static Cursor buildBlankCursor() {
		// Every pixel of a new ARGB image starts fully transparent, so the cursor draws nothing at
		// all.
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		return Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), "blank");
	}

	public static void handCursor(JComponent c) {
		c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/** On a Mac a control-click stands for the right button. */
	public static boolean isMacPseudoRightClick(MouseEvent me) {
		return SwingUtilities.isRightMouseButton(me)
				|| (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac")
						&& SwingUtilities.isLeftMouseButton(me) && (me.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0);
	}

	public static void recordTimeDelta(Class<?> c, String msg, long start) {
		// msg is joined straight after the simple class name, so it needs its own leading space.
		// For example, class Foo with " loaded in " and a start 250 ms ago logs "Foo loaded in 250
		// ms".
		LoggingManager.info(c, c.getSimpleName() + msg + (System.currentTimeMillis() - start) + " ms");
	}

	public static String formatDate(long time) {
		// Creates a new formatter on each call and uses the default time zone. For example, time 0
		// shows "1970-01-01 00:00:00" only where that zone is UTC.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public static String formatRoundsRemaining(boolean unlimited, int rounds) {
		return unlimited ? "unlimited" : Integer.toString(rounds);
	}

	public static String formatRoundsRemainingLonghand(boolean unlimited, int rounds) {
		if (unlimited)
			return "Unlimited duration";
		// Only exactly 1 is singular: 1 gives "1 round remaining", while 0 and 2 take "rounds".
		return rounds + (rounds == 1 ? " round remaining" : " rounds remaining");
	}

	/** @return count consecutive values beginning at start, as the Shorts the table models take */
	public static Short[] fillRange(int count, int start) {
		Short[] values = new Short[count];
		// The cast keeps the low 16 bits, so values past 32767 wrap. fillRange(3, 5) gives 5, 6,
		// 7, but fillRange(2, 32767) gives 32767, -32768. A negative count makes the array
		// creation throw.
		for (int i = 0; i < count; i++)
			values[i] = (short) (start + i);
		return values;
	}

	/** Accepts the image files the program reads (by extension). */
	public static class ImageFilenameFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Lower-casing lets "Map.PNG" match. The dot is required, so a file named just "png"
			// is rejected.
			String lower = name.toLowerCase(Locale.ROOT);
			for (String ext : IMAGE_EXTENSIONS)
				if (lower.endsWith('.' + ext))
					return true;
			return false;
		}
	}

	/** Out of memory, told to the user. */
	public static class OOM extends UserVisibleException {
		private static final long serialVersionUID = 1L;

		public OOM(OutOfMemoryError oome) {
			super("D20PRO ran out of memory. Please close some windows, or start it with more memory, and try again.", oome);
		}
	}

	/** A panel whose preferred width is kept at a given number of characters of its font. */
	@SuppressWarnings("serial")
	public static class FixWidthPanel extends JPanel {
		private final int _columns;

		public FixWidthPanel(int columns) {
			super(new BorderLayout());
			setOpaque(false);
			_columns = columns;
		}

		public FixWidthPanel(JComponent content, int columns) {
			this(columns);
			add(content, BorderLayout.CENTER);
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// The width is the font's 'm' width times the column count; an 8-pixel 'm' and 20
			// columns give 160. The height still comes from the layout of the content.
			int w = getFontMetrics(getFont()).charWidth('m') * _columns;
			// The floor of 1 stops zero or negative columns from giving a zero or negative width.
			return new Dimension(Math.max(w, 1), d.height);
		}
	}

	// ---------------------------------------------------------------- paths

	/** Folders the program reads and writes, relative to the working folder. */
	public static final class Pth {
		private Pth() {
		}

		public static String res() {
			// The trailing separator lets callers append a file name directly. The paths are
			// relative, so they resolve against the process's working folder.
			return "res" + File.separator;
		}

		public static String skin() {
			return "skin" + File.separator;
		}

		public static String licenses() {
			return "licenses" + File.separator;
		}
	}

	// ---------------------------------------------------------------- colours

	public static final class C {
		private C() {
		}

		/**
		 * Fully transparent black, so anything painted with it leaves what lies behind visible.
		 */
		public static final Color CLEAR = new Color(0, 0, 0, 0);

		public static Color withAlpha(Color c, int alpha) {
			// Keeps the RGB and replaces the alpha, including any alpha the given colour already
			// had. Color throws IllegalArgumentException for an alpha outside 0 to 255.
			return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
		}

		public static Color onBlack() {
			return new Color(230, 230, 230);
		}

		/** Black or white, whichever reads better on the given colour. */
		public static Color getContrastingColor(Color c) {
			// Weighted luma on a 0 to 255 scale; alpha is ignored. Yellow (255,255,0) gives about
			// 226, above 140, so black. Pure blue gives about 29, so white.
			double lum = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
			return lum > 140 ? Color.BLACK : Color.WHITE;
		}

		public static final class Init {
			private Init() {
			}

			public static Color activeBG() {
				return new Color(255, 244, 200);
			}
		}

		public static final class Tint {
			private Tint() {
			}

			public static Color overlayBG() {
				return new Color(0, 0, 0, 160);
			}
		}

		public static final class Decision {
			private Decision() {
			}

			public static Color darkTint() {
				return new Color(60, 40, 20);
			}
		}

		public static final class Map {
			private Map() {
			}

			public static final Color outOfBounds = new Color(40, 40, 40);

			public static Color grid() {
				return new Color(0, 0, 0, 96);
			}

			public static Color invisible() {
				return new Color(128, 0, 128, 96);
			}

			public static Color guide() {
				return new Color(0, 128, 255, 96);
			}

			public static Color fow() {
				return new Color(0, 0, 0, 180);
			}
		}
	}

	// ---------------------------------------------------------------- fonts

	public static final class F {
		private F() {
		}

		private static final Font BASE = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

		public static Font common(float size) {
			// Derives from the one shared 12-point plain base and changes only the size; deriving
			// never alters BASE itself.
			return BASE.deriveFont(size);
		}

		public static Font attack() {
			return new Font(Font.SANS_SERIF, Font.BOLD, 12);
		}

		/** Font for the text drawn on a menu icon of the given size. */
		public static Font menu(int iconDim) {
			// A quarter of the icon size, with a floor of 9 points. A 24-pixel icon gets 9 rather
			// than 6, and a 64-pixel icon gets 16.
			return BASE.deriveFont(Font.BOLD, Math.max(9f, iconDim / 4f));
		}

		public static <T extends Component> T goBold(T c) {
			// deriveFont(int) replaces the whole style, so an italic font becomes plain bold.
			// goItalic likewise drops bold.
			c.setFont(c.getFont().deriveFont(Font.BOLD));
			return c;
		}

		public static <T extends Component> T goItalic(T c) {
			c.setFont(c.getFont().deriveFont(Font.ITALIC));
			return c;
		}

		/** Makes the component's font smaller by the given points. */
		public static <T extends Component> T reduce(T c, float by) {
			Font f = c.getFont();
			if (null != f)
				c.setFont(f.deriveFont(Math.max(6f, f.getSize2D() - by)));
			return c;
		}
	}

	// ---------------------------------------------------------------- painting

	public static final class FX {
		private FX() {
		}

		/** Draws the message centred in the bounds over a dark translucent box. */
		public static void paintMessageOverAlpha(Graphics2D g2, String msg, Rectangle bounds, int fontSize) {
			// The font size has a floor of 6. The box is measured around the bounds' centre from
			// the same text and font that paintLabel draws, so the two line up.
			Font f = F.common(Math.max(6, fontSize)).deriveFont(Font.BOLD);
			int cX = bounds.x + bounds.width / 2, cY = bounds.y + bounds.height / 2;
			Rectangle r = JAdvImageFactory.getLabelRect(cX, cY, msg, f);
			AA(g2);
			g2.setColor(C.withAlpha(Color.BLACK, 150));
			// The box is 2 pixels wider than the text rectangle on each side. It is filled before
			// the label so the white text lands on top.
			g2.fillRect(r.x - 2, r.y, r.width + 4, r.height);
			JAdvImageFactory.paintLabel(g2, cX, cY, msg, f, Color.WHITE);
		}
	}

	// ---------------------------------------------------------------- formatting

	public static final class Frmt {
		private Frmt() {
		}

		public static String plusMinus(Number n) {
			// intValue truncates toward zero, so 2.7 shows "+2" and -2.7 shows "-2".
			return formatPlusMinus(n.intValue());
		}

		public static String plusMinus(int n) {
			return formatPlusMinus(n);
		}

		public static String formatPlusMinus(int n) {
			// Zero counts as non-negative: 0 gives "+0", 5 gives "+5", and -3 gives "-3" from its
			// own minus sign.
			return n < 0 ? Integer.toString(n) : "+" + n;
		}
	}

	public static final class Game {
		private Game() {
		}

		public static String formatMod(int mod) {
			return Frmt.formatPlusMinus(mod);
		}
	}

	// ---------------------------------------------------------------- teams

	public static final class Team {
		private Team() {
		}

		public static final class TeamInfo {
			private final String _name;
			private final Color _color;

			TeamInfo(String name, Color color) {
				_name = name;
				_color = color;
			}

			public String getName() {
				return _name;
			}

			public Color getColor() {
				return _color;
			}
		}

		/** Indexed by a creature's team byte; index 1 is the Players' team. */
		public static final TeamInfo[] TEAMS = { new TeamInfo("Enemy", new Color(200, 0, 0)),
				new TeamInfo("Player", new Color(0, 160, 0)), new TeamInfo("Ally", new Color(0, 90, 220)),
				new TeamInfo("Neutral", new Color(220, 200, 0)), new TeamInfo("Unknown", new Color(128, 128, 128)) };

		/**
		 * Equals the index of the Unknown entry in TEAMS; the two must change together.
		 */
		public static final byte UNKNOWN = 4;

		public static final String[] ALIGNMENT = { "Lawful Good", "Neutral Good", "Chaotic Good", "Lawful Neutral",
				"Neutral", "Chaotic Neutral", "Lawful Evil", "Neutral Evil", "Chaotic Evil", "Unaligned" };

		public static Color color(int team) {
			// A team byte that is negative, or 5 and up, falls back to gray instead of throwing.
			if (team < 0 || team >= TEAMS.length)
				return Color.GRAY;
			return TEAMS[team].getColor();
		}

		public static boolean isUnknown(int team) {
			return team == UNKNOWN;
		}
	}

	// ---------------------------------------------------------------- icons

	public static final class Icn {
		private Icn() {
		}

		public static ImageIcon action() {
			// Each icon is looked up in ImageCache by its skin file name.
			return ImageCache.getIcon("icnAction.png");
		}

		public static ImageIcon info() {
			return ImageCache.getIcon("icnInfo.png");
		}

		public static ImageIcon sync() {
			return ImageCache.getIcon("icnSync.png");
		}

		public static ImageIcon d20x24() {
			return ImageCache.getIcon("d20x24.png");
		}
	}

	// ---------------------------------------------------------------- borders

	public static final class Brdr {
		private Brdr() {
		}

		public static Border padded(int pad) {
			return BorderFactory.createEmptyBorder(pad, pad, pad, pad);
		}

		public static Border padded(int top, int left, int bottom, int right) {
			return BorderFactory.createEmptyBorder(top, left, bottom, right);
		}

		public static Border outline() {
			return BorderFactory.createLineBorder(Color.DARK_GRAY);
		}

		public static Border outlineAlpha() {
			return BorderFactory.createLineBorder(C.withAlpha(Color.BLACK, 80));
		}

		public static Border common() {
			// The compound order puts the dark line outside and the 2-pixel padding inside it.
			return BorderFactory.createCompoundBorder(outline(), padded(2));
		}

		public static Border decisionPad() {
			return padded(4, 8, 4, 8);
		}
	}

	// ---------------------------------------------------------------- buttons

	public static final class Bttn {
		private Bttn() {
		}

		public static JCheckBox check(String text) {
			return skinCheckBox(new JCheckBox(text));
		}

		public static JCheckBox check(Action action) {
			return skinCheckBox(new JCheckBox(action));
		}

		public static JRadioButton radio(String text) {
			return skin(new JRadioButton(text));
		}

		public static JRadioButton radio(Action action) {
			return skin(new JRadioButton(action));
		}

		public static JCheckBox skinCheckBox(JCheckBox check) {
			return skin(check);
		}

		/** Takes the decoration off a button so that only its text or icon shows. */
		public static <T extends AbstractButton> T strip(T button) {
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			button.setFocusPainted(false);
			// A zero margin removes the look-and-feel's inner spacing, so the button's size is
			// just its content.
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setOpaque(false);
			return button;
		}

		private static <T extends AbstractButton> T skin(T button) {
			// Shared by check and radio: transparent so the parent's background shows, no focus
			// ring, and the 14-point common font.
			button.setOpaque(false);
			button.setFocusPainted(false);
			button.setFont(F.common(14f));
			return button;
		}
	}

	// ---------------------------------------------------------------- labels

	public static final class L {
		private L() {
		}

		public static JLabel labelCommon(String text) {
			return labelCommon(text, SwingConstants.CENTER, 14);
		}

		public static JLabel labelCommon(String text, int size) {
			return labelCommon(text, SwingConstants.CENTER, size);
		}

		public static JLabel labelCommon(String text, int align, int size) {
			JLabel label = new JLabel(text, align);
			// align takes a SwingConstants value. The foreground is forced to black; label(String,
			// Color) and labelColor override it afterwards.
			label.setFont(F.common(size));
			label.setForeground(Color.BLACK);
			return label;
		}

		public static JLabel labelCommonRight(String text) {
			return labelCommon(text, SwingConstants.RIGHT, 14);
		}

		public static JLabel labelCommon_Left(String text) {
			return labelCommon(text, SwingConstants.LEFT, 14);
		}

		public static JLabel labelDecision(String text) {
			return labelCommon(text, SwingConstants.LEFT, 16);
		}

		public static JLabel label(String text, Color color) {
			return labelColor(labelCommon(text), color);
		}

		public static JLabel label(String text, int align, Font font) {
			JLabel label = new JLabel(text, align);
			label.setFont(font);
			return label;
		}

		public static JLabel labelColor(JLabel label, Color color) {
			label.setForeground(color);
			return label;
		}

		public static JComponent header(String title, Color color) {
			// The bold is derived from the 16-point font that labelCommon sets, so the result is
			// 16-point bold sans-serif.
			JLabel label = F.goBold(labelCommon(title, SwingConstants.LEFT, 16));
			label.setForeground(color);
			label.setBorder(Brdr.padded(2, 4, 2, 4));
			return label;
		}

		/** A header showing its tag, with the named skin image (callers name a style such as "actionLabel") before it. */
		public static JComponent imageHeader(String tag, String image, String tip, Color color) {
			JLabel label = F.goBold(labelCommon(tag, SwingConstants.LEFT, 16));
			// ".png" is appended here, so callers pass the bare image name.
			label.setIcon(ImageCache.getIcon(image + ".png"));
			label.setForeground(color);
			label.setBorder(Brdr.padded(2, 4, 2, 4));
			// A null or empty tip leaves the tooltip unset.
			if (null != tip && !tip.isEmpty())
				label.setToolTipText(tip);
			return label;
		}

		public static JLabel shadedBox(String text, Color fg, Color bg) {
			JLabel label = labelCommon(text, SwingConstants.CENTER, 14);
			label.setOpaque(true);
			label.setForeground(fg);
			label.setBackground(bg);
			label.setBorder(Brdr.padded(0, 4, 0, 4));
			return label;
		}

		public static JLabel shadedBox_Default(String text) {
			return shadedBox(text, LAF.Colors.TABLE_HEADER_TEXT, LAF.Colors.TABLE_HEADER_BG);
		}

		public static JComponent version() {
			return labelColor(labelCommon("v" + D20.VERSION, SwingConstants.RIGHT, 10), C.onBlack());
		}

		public static JLabel creature(Image image, Dimension size) {
			// Passing both dimensions stretches the image to exactly size.width by size.height,
			// whatever its aspect ratio.
			return new JLabel(new ImageIcon(image.getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH)));
		}
	}

	// ---------------------------------------------------------------- menus

	public static final class Mn {
		private Mn() {
		}

		public static JPopupMenu popup() {
			return new JPopupMenu();
		}

		public static JMenu menu(String text) {
			JMenu menu = new JMenu(text);
			menu.setFont(F.common(14f));
			return menu;
		}

		public static JMenuItem menuItem(Action action) {
			JMenuItem item = new JMenuItem(action);
			item.setFont(F.common(14f));
			return item;
		}

		public static JMenuItem menuItem_Disabled(String text) {
			JMenuItem item = new JMenuItem(text);
			item.setFont(F.common(14f));
			item.setEnabled(false);
			return item;
		}
	}

	// ---------------------------------------------------------------- text fields

	public static final class T {
		private T() {
		}

		public static JTextField field(String text, int fontSize) {
			JTextField field = new JTextField(text);
			field.setFont(F.common(fontSize));
			return field;
		}

		public static JTextField field(String text, int fontSize, int columns) {
			JTextField field = field(text, fontSize);
			field.setColumns(columns);
			return field;
		}

		public static JTextField fieldAnyInt(String text, int fontSize) {
			return restrict(field(text, fontSize), true);
		}

		public static JTextField fieldNonNegInt(String text, int fontSize) {
			return restrict(field(text, fontSize), false);
		}

		public static JPasswordField pass(String text, int fontSize) {
			JPasswordField field = new JPasswordField(text);
			field.setFont(F.common(fontSize));
			return field;
		}

		public static JTextArea info(String text, int fontSize) {
			JTextArea area = new JTextArea(text);
			area.setFont(F.common(fontSize));
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			return area;
		}

		/** A whole-number field for a tumbler (see D20TextFieldWithTumbler). */
		public static JTextField tumbler() {
			// Negatives are allowed, so the field may hold "-" or "" while the user types. It is 3
			// columns wide, uses 16 points and is centred.
			JTextField field = fieldAnyInt("0", 16);
			field.setColumns(3);
			field.setHorizontalAlignment(SwingConstants.CENTER);
			return field;
		}

		/**
		 * Installs an IntFilter on the field's document. The cast holds for a JTextField's default
		 * document, which is an AbstractDocument.
		 */
		private static JTextField restrict(JTextField field, boolean allowNegative) {
			((AbstractDocument) field.getDocument()).setDocumentFilter(new IntFilter(allowNegative));
			return field;
		}

		/** Lets only text through that is (on its way to) a whole number. */
		private static class IntFilter extends DocumentFilter {
			private final boolean _allowNegative;

			IntFilter(boolean allowNegative) {
				_allowNegative = allowNegative;
			}

			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				// An insertion is a replace of zero characters, so both kinds of edit pass the
				// same check.
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				// The check runs on the whole text the edit would leave, not on the inserted piece
				// alone.
				String current = fb.getDocument().getText(0, fb.getDocument().getLength());
				// A null replacement counts as a deletion. Typing "5" at offset 1 of "-2" gives
				// "-52", which is allowed. Pasting "1a" gives no match, and the edit is silently
				// dropped with no message.
				String next = current.substring(0, offset) + (null == text ? "" : text) + current.substring(offset + length);
				// Both patterns accept the empty string, and the signed one also accepts a lone
				// "-". Text read from the field may therefore be "" or "-" rather than a number.
				if (next.matches(_allowNegative ? "-?\\d*" : "\\d*"))
					super.replace(fb, offset, length, text, attrs);
			}
		}
	}

	// ---------------------------------------------------------------- panels

	public static final class Pnl {
		private Pnl() {
		}

		public static SlidingPanel adjustable(JComponent content) {
			return new SlidingPanel(content);
		}

		public static SlidingPanel adjustable(JComponent content, SlidingPanel.ButtonFactory buttons) {
			return new SlidingPanel(content, buttons);
		}

		public static LabeledPanel labeled(String label, JComponent content) {
			// Wraps the single pair in one-element parallel arrays.
			return labeled(new String[] { label }, new JComponent[] { content });
		}

		public static LabeledPanel labeled(String[] labels, JComponent[] contents) {
			return labeled(labels, contents, 4);
		}

		/** Labels (null for none) beside their contents; see LabeledPanel. */
		public static LabeledPanel labeled(String[] labels, JComponent[] contents, int gap) {
			JComponent[] wests = new JComponent[labels.length];
			for (int i = 0; i < labels.length; i++)
				wests[i] = null == labels[i] ? null : L.labelCommonRight(labels[i]);
			return labeled(wests, contents, gap);
		}

		public static LabeledPanel labeled(JComponent[] wests, JComponent[] contents) {
			return labeled(wests, contents, 4);
		}

		public static LabeledPanel labeled(JComponent[] wests, JComponent[] contents, int gap) {
			return new LabeledPanel(wests, contents, gap);
		}

		public static JComponent row(JComponent... parts) {
			// Centred flow with 4 pixels between parts and no vertical gap. It is transparent so
			// the parent's background shows.
			JPanel area = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
			area.setOpaque(false);
			for (JComponent part : parts)
				area.add(part);
			return area;
		}

		/** The label on the west; the parts stacked to the east in a row. */
		public static JComponent stackRight(JComponent label, JComponent[] parts, int gap) {
			// The right-aligned flow keeps the parts against the east edge, and the same gap
			// separates them from each other and from the label.
			JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, gap, 0));
			east.setOpaque(false);
			for (JComponent part : parts)
				east.add(part);
			JPanel area = new JPanel(new BorderLayout(gap, 0));
			area.setOpaque(false);
			area.add(label, BorderLayout.WEST);
			area.add(east, BorderLayout.EAST);
			return area;
		}

		public static final class Decision {
			private Decision() {
			}

			/** Keeps a decision's content at its preferred height, padded. */
			public static JComponent expanderSmall(JComponent content) {
				JPanel area = new JPanel(new BorderLayout());
				area.setOpaque(false);
				area.setBorder(Brdr.decisionPad());
				// NORTH keeps the content at its preferred height instead of stretching it to fill
				// the area.
				area.add(content, BorderLayout.NORTH);
				return area;
			}
		}
	}

	// ---------------------------------------------------------------- special widgets

	public static final class Spcl {
		private Spcl() {
		}

		public static JComboBox combo() {
			return skin(new JComboBox());
		}

		public static JComboBox combo(Object[] items) {
			return skin(new JComboBox(items));
		}

		public static JComboBox combo(Vector<?> items) {
			return skin(new JComboBox(items));
		}

		public static JComboBox comboTeam() {
			// Names are in TEAMS order, so the selected index equals the team byte that Team.color
			// and Team.isUnknown take.
			String[] names = new String[Team.TEAMS.length];
			for (int i = 0; i < names.length; i++)
				names[i] = Team.TEAMS[i].getName();
			return combo(names);
		}

		public static JList list(Object[] items) {
			JList list = new JList(items);
			list.setFont(F.common(14f));
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			return list;
		}

		public static JScrollPane sPane(Component content) {
			JScrollPane sPane = new JScrollPane(content, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// Sets a fixed 16-pixel step per arrow click or wheel notch.
			sPane.getVerticalScrollBar().setUnitIncrement(16);
			return sPane;
		}

		public static JScrollPane sPane(Component content, int vsbPolicy, int hsbPolicy) {
			JScrollPane sPane = new JScrollPane(content, vsbPolicy, hsbPolicy);
			sPane.getVerticalScrollBar().setUnitIncrement(16);
			return sPane;
		}

		public static JSplitPane split(boolean vertical, JComponent a, JComponent b) {
			JSplitPane split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT, a, b);
			// Continuous layout relays out the two sides while the divider is being dragged.
			split.setContinuousLayout(true);
			split.setBorder(null);
			return split;
		}

		public static JTabbedPane tabs() {
			JTabbedPane tabs = new JTabbedPane();
			tabs.setFont(F.common(14f));
			return tabs;
		}

		public static BlockerView blocker(JComponent content) {
			return new BlockerView(content);
		}

		public static JComponent areaTitled(String title, JComponent content, Color fg, Color bg) {
			JPanel area = new JPanel(new BorderLayout());
			area.setBackground(bg);
			JLabel label = F.goBold(L.labelCommon(title, SwingConstants.LEFT, 14));
			label.setForeground(fg);
			label.setBorder(Brdr.padded(2));
			area.add(label, BorderLayout.NORTH);
			area.add(content, BorderLayout.CENTER);
			return area;
		}

		private static JComboBox skin(JComboBox combo) {
			combo.setFont(F.common(14f));
			return combo;
		}
	}

	// ---------------------------------------------------------------- tables

	public static final class Tbl {
		private Tbl() {
		}

		public static MultiSortTable common() {
			MultiSortTable table = new MultiSortTable();
			// Applies the shared table look through LAF.Table.mold before returning the table.
			LAF.Table.mold(table);
			return table;
		}

		public static TableCellEditor editorCombo(Object[] items) {
			JComboBox combo = Spcl.combo(items);
			// The editor uses the 14-point skinned combo from Spcl, so edited cells match the
			// other combos.
			return new DefaultCellEditor(combo);
		}
	}

	// ---------------------------------------------------------------- dialogs

	public static final class Dlg {
		private Dlg() {
		}

		private static final String TITLE = D20.PRODUCT_NAME;

		/** Remembered folder per file-chooser key, for this run. */
		private static final Map<String, File> _lastFolders = new HashMap<>();

		public static void showError(Component anchor, String msg) {
			SwingSafe.runWait(() -> JOptionPane.showMessageDialog(anchor, msg, TITLE, JOptionPane.ERROR_MESSAGE));
		}

		public static void showError(Component anchor, String msg, Throwable t) {
			// Only a given throwable is logged; a message on its own is just shown.
			if (null != t)
				LoggingManager.severe(D20LF.class, msg, t);
			// Message and throwable text are joined by a newline, so "Save failed" and "disk full"
			// give two lines. With a null message, only the throwable's text remains.
			String full = null == msg ? "" : msg;
			if (null != t && null != t.getMessage())
				full = full.isEmpty() ? t.getMessage() : full + "\n" + t.getMessage();
			showError(anchor, full);
		}

		public static void showError(Component anchor, Throwable t) {
			// A UserVisibleException's own text is shown without logging. Anything else is logged
			// at severe and shown under a generic line.
			if (t instanceof UserVisibleException)
				showError(anchor, t.getMessage());
			else
				showError(anchor, "An unexpected error occurred.", t);
		}

		/**
		 * Logs the failure under the source class at the given log4j level (e.g. 30000 for WARN)
		 * and tells the user over the app's frame.
		 */
		public static void showError(String msg, int level, Throwable t, Class<?> source, AbstractApp<?> app) {
			// The int goes through log4j's Level.toLevel, which maps an unrecognised value to
			// DEBUG.
			org.apache.log4j.Logger.getLogger(source).log(org.apache.log4j.Level.toLevel(level), msg, t);
			// A null throwable, or one without a message, leaves msg as it is. With a null app,
			// the dialog has no parent frame.
			String full = null == t || null == t.getMessage() ? msg : msg + "\n" + t.getMessage();
			showError(null == app ? null : app.accessFrame(), full);
		}

		public static void showErrorContactSupport(Component anchor, String msg) {
			showError(anchor, msg + "\n\nIf this continues, please contact " + D20.SUPPORT_EMAIL);
		}

		public static void showInfo(Component anchor, String msg) {
			SwingSafe.runWait(() -> JOptionPane.showMessageDialog(anchor, msg, TITLE, JOptionPane.INFORMATION_MESSAGE));
		}

		public static boolean showConfirmation(Component anchor, String msg) {
			// Only Yes gives true; No, Escape or closing the dialog all give false. The answer
			// leaves the lambda through a one-element array because a lambda cannot assign a
			// local.
			boolean[] yes = new boolean[1];
			SwingSafe.runWait(() -> yes[0] = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(anchor, msg, TITLE,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE));
			return yes[0];
		}

		/** @return the text entered, or null when cancelled */
		public static String showPromptForText(Component anchor, String title, String initial, int columns)
				throws UserCancelledException {
			// The field is built on the calling thread and read back inside the runnable that
			// shows the dialog.
			JTextField field = T.field(initial, 16, columns);
			String[] out = new String[1];
			SwingSafe.runWait(() -> {
				if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(anchor, field, title, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE))
					out[0] = field.getText();
			});
			// Cancel, or closing the dialog, leaves out[0] null and throws UserCancelledException.
			// OK on an empty field returns "".
			if (null == out[0])
				throw new UserCancelledException(title + " cancelled");
			return out[0];
		}

		/**
		 * Lets the user pick several files of the filter's kind. The folder last used under the same
		 * key is offered again.
		 */
		public static File[] showFileMultiOpen(AbstractApp<?> app, Component anchor, String key, String extension,
				String approve, FileFilter filter) throws UserCancelledException {
			File start = _lastFolders.get(key);
			// Without a remembered folder, the chooser opens in its own default folder.
			JFileChooser chooser = null == start ? new JFileChooser() : new JFileChooser(start);
			chooser.setMultiSelectionEnabled(true);
			chooser.setFileFilter(filter);
			chooser.setApproveButtonText(approve);
			// Approve "Import" with extension "png" gives the title "Import .png"; approve also
			// labels the button.
			chooser.setDialogTitle(approve + " ." + extension);
			int[] result = new int[1];
			// A null anchor falls back to the app's frame when an app is given, and otherwise
			// stays null.
			SwingSafe.runWait(() -> result[0] = chooser.showDialog(null == anchor && null != app ? app.accessFrame() : anchor, approve));
			if (result[0] != JFileChooser.APPROVE_OPTION)
				throw new UserCancelledException("file choice cancelled");
			// The folder is remembered under the caller's key only on approval. It is held only in
			// this static map, so it is gone when the program ends.
			_lastFolders.put(key, chooser.getCurrentDirectory());
			return chooser.getSelectedFiles();
		}

		/** A yes/no dialog whose content subclasses may extend; see isYesPressed(). */
		@SuppressWarnings("serial")
		public static class ConfirmDialog extends D20OKCancelReadyPanel {

			public ConfirmDialog(String message) {
				setLayout(new BorderLayout());
				// buildContent runs from this constructor before any subclass field initialisers.
				// An override therefore cannot rely on its own subclass's fields.
				add(buildContent(message), BorderLayout.CENTER);
			}

			protected JComponent buildContent(String message) {
				// Non-editable, transparent, word-wrapped text 30 columns wide, so the message
				// reads like a label that wraps.
				JTextArea text = T.info(message, 16);
				text.setEditable(false);
				text.setOpaque(false);
				text.setColumns(30);
				return text;
			}

			public boolean isYesPressed() {
				// Reports the panel's OK state from D20OKCancelReadyPanel under a yes/no name.
				return isOK();
			}

			@Override
			public String getTitle() {
				// Gives every confirm dialog the same product-name title as the other Dlg dialogs.
				return TITLE;
			}
		}
	}
}
