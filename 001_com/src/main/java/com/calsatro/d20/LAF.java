/*
 * Builds the program's Swing widgets in one style through static factory methods grouped by kind
 * in nested classes. Area makes panels and scroll and split panes; Label, Check and Text make text
 * widgets; Table and Tree set up data views; Button and ToggleButton make buttons, many of them
 * borderless skin icons. Colours and sizes are shared constants. The image constants of Icons and
 * StartMenu load when their nested class is first used, while the icon methods ask the ImageCache
 * on each call. Widgets built before initLookAndFeel runs keep the look they were created with.
 */
package com.calsatro.d20;

import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.table.ButtonizedTableValue;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.ImageCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The look and feel: panels, buttons, labels, colours and skin icons shared by all screens.
 * Skin images are loaded by name through the ImageCache (skin folder, then the bundled skin).
 */
public final class LAF {

	private LAF() {
	}

	/**
	 * A failure to set the look and feel is only logged and the current one stays; the tooltip
	 * font is set either way.
	 */
	public static void initLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			LoggingManager.warn(LAF.class, "Failed to set the look and feel", e);
		}
		UIManager.put("ToolTip.font", new Font(Font.SANS_SERIF, Font.PLAIN, 13));
	}

	/** @return the hot key as shown in a tooltip, e.g. "(Ctrl+G)" */
	public static String getAccText(KeyStroke key) {
		// A null key gives an empty string, so callers can append the result without checking.
		if (null == key)
			return "";
		String mods = java.awt.event.InputEvent.getModifiersExText(key.getModifiers());
		String text = java.awt.event.KeyEvent.getKeyText(key.getKeyCode());
		// Ctrl with G gives "(Ctrl+G)"; a key with no modifier such as F1 gives "(F1)". Key and
		// modifier names come from AWT and follow the locale.
		return "(" + (mods.isEmpty() ? text : mods + "+" + text) + ")";
	}

	/** @return the longest common start of both texts */
	public static String longestSubstring(String a, String b) {
		// Returns the longest common prefix: "fireball" and "firebolt" give "fireb". Either text
		// null gives "".
		if (null == a || null == b)
			return "";
		int n = Math.min(a.length(), b.length());
		int i = 0;
		while (i < n && a.charAt(i) == b.charAt(i))
			i++;
		return a.substring(0, i);
	}

	/** @return the URL of a bundled skin resource */
	public static URL peekURL(String name) {
		return ImageCache.peekURL(name);
	}

	// ---------------------------------------------------------------- colours and sizes

	public static final class Colors {
		private Colors() {
		}

		/**
		 * Same RGB as the panel from Area.Background.one().
		 */
		public static final Color CREATURE_GUMP_BG = new Color(236, 230, 214);
		public static final Color TABLE_HEADER_BG = new Color(90, 70, 50);
		public static final Color TABLE_HEADER_TEXT = Color.WHITE;

		/**
		 * Alpha runs from 0 (clear) to 255 (opaque); values outside that range make the Color
		 * constructor throw. withAlpha(c, 128) gives c at about half opacity.
		 */
		public static Color withAlpha(Color c, int alpha) {
			return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
		}

		/** The opposite colour, for drawing over the given one. */
		public static Color contrast(Color c) {
			// Each channel is subtracted from 255 and alpha is kept: (236, 230, 214) becomes (19,
			// 25, 41).
			return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue(), c.getAlpha());
		}
	}

	public static final class Sizes {
		private Sizes() {
		}

		public static final Dimension CREATURE_EDIT_SAVES = new Dimension(400, 120);
	}

	// ---------------------------------------------------------------- icons

	public static final class Icons {
		private Icons() {
		}

		/**
		 * These eight images are fetched together when Icons is first touched, including by a call
		 * to one of its methods.
		 */
		public static final Image CREATURE_FACING = ImageCache.getImage("creatureFacing.png");
		public static final Image UNAVAIL_CONTENT = ImageCache.getImage("unavailableContent.png");
		public static final ImageIcon FOLDER_LARGE = ImageCache.getIcon("folderLarge.png");
		public static final ImageIcon HIT_DICE = ImageCache.getIcon("hitDice.png");
		public static final ImageIcon MISS_DICE = ImageCache.getIcon("missDice.png");
		public static final ImageIcon MORE = ImageCache.getIcon("more.png");
		public static final ImageIcon NETWORK_BUSY = ImageCache.getIcon("networkBusy.png");
		public static final ImageIcon PLACEHOLDER = ImageCache.getIcon("placeholder.png");

		/**
		 * Unlike the constants above, these methods ask the ImageCache on every call.
		 */
		public static ImageIcon EDIT() {
			return ImageCache.getIcon("edit.png");
		}

		public static ImageIcon loadList() {
			return ImageCache.getIcon("loadList.png");
		}

		public static Image product() {
			return ImageCache.getImage("product.png");
		}

		/**
		 * Sizes 16, 32 and 64 in ascending order, in a new mutable list on each call, in the form
		 * Window.setIconImages takes.
		 */
		public static List<Image> frame() {
			List<Image> images = new ArrayList<>();
			images.add(ImageCache.getImage("frame16.png"));
			images.add(ImageCache.getImage("frame32.png"));
			images.add(ImageCache.getImage("frame64.png"));
			return images;
		}
	}

	public static final class StartMenu {
		private StartMenu() {
		}

		/**
		 * Fetched when StartMenu is first used, independently of Icons.
		 */
		public static final ImageIcon DECISIONS_ICON = ImageCache.getIcon("smDecisions.png");
		public static final ImageIcon DOWNLOADS_ICON = ImageCache.getIcon("smDownloads.png");
		public static final ImageIcon EFFECTS_ICON = ImageCache.getIcon("smEffects.png");
		public static final ImageIcon GAMELOG_ICON = ImageCache.getIcon("smGameLog.png");
		public static final ImageIcon HANDOUT_ICON = ImageCache.getIcon("smHandout.png");
		public static final ImageIcon HELP_ICON = ImageCache.getIcon("smHelp.png");
		public static final ImageIcon LIBRARY_ICON = ImageCache.getIcon("smLibrary.png");
		public static final ImageIcon ROSTER_ICON = ImageCache.getIcon("smRoster.png");
	}

	public static final class GumpFrame {
		private GumpFrame() {
		}

		/** @return the frame widget image of the given key (e.g. "close", "resize") */
		public static ImageIcon loadIcon(String key) {
			// The key is wrapped into a file name: "close" looks up gumpFrame_close.png.
			return ImageCache.getIcon("gumpFrame_" + key + ".png");
		}
	}

	public static final class Menu {
		private Menu() {
		}

		public static final Color START_MN_BORDER = new Color(200, 170, 90);

		/** The start menu's rule between its button and its items; shown while the menu is open. */
		public static JComponent startMenu() {
			// The rule starts hidden, so whoever opens the menu has to make it visible. The
			// 1-pixel preferred size keeps it a thin line along whichever axis the layout does not
			// stretch.
			JPanel rule = new JPanel();
			rule.setBackground(START_MN_BORDER);
			rule.setPreferredSize(new Dimension(1, 1));
			rule.setVisible(false);
			return rule;
		}
	}

	// ---------------------------------------------------------------- panels

	public static final class Area {
		private Area() {
		}

		/**
		 * A transparent panel, so the background of its parent shows through; BorderLayout unless
		 * a layout is given.
		 */
		public static JPanel clear() {
			return clear(new BorderLayout());
		}

		public static JPanel clear(int hgap, int vgap) {
			return clear(new BorderLayout(hgap, vgap));
		}

		public static JPanel clear(LayoutManager layout) {
			JPanel area = new JPanel(layout);
			area.setOpaque(false);
			return area;
		}

		/**
		 * setOpaque(true) makes sure the background colour is actually painted.
		 */
		public static JPanel color(Color bg) {
			return color(bg, new BorderLayout());
		}

		public static JPanel color(Color bg, LayoutManager layout) {
			JPanel area = new JPanel(layout);
			area.setBackground(bg);
			area.setOpaque(true);
			return area;
		}

		public static JScrollPane sPane(Component content) {
			return sPane(content, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}

		/**
		 * A unit increment of 16 pixels sets how far the vertical bar's arrows and the mouse wheel
		 * scroll; the scroll pane's border is removed.
		 */
		public static JScrollPane sPane(Component content, int vsbPolicy, int hsbPolicy) {
			JScrollPane sPane = new JScrollPane(content, vsbPolicy, hsbPolicy);
			sPane.getVerticalScrollBar().setUnitIncrement(16);
			sPane.setBorder(null);
			return sPane;
		}

		/**
		 * With no horizontal bar, content wider than the view is cut off unless it tracks the
		 * viewport width.
		 */
		public static JScrollPane sPaneVertical(Component content) {
			return sPane(content, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}

		/**
		 * With vertical set, a goes on top and b below; a resize weight of 0.5 shares extra space
		 * evenly, and continuous layout redraws both sides while the divider is dragged.
		 */
		public static JSplitPane split(boolean vertical, JComponent a, JComponent b) {
			JSplitPane split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT, a, b);
			split.setContinuousLayout(true);
			split.setBorder(null);
			split.setResizeWeight(0.5);
			return split;
		}

		public static JComponent underlined(JComponent content) {
			JPanel area = clear();
			// A matte border only on the bottom draws a 1-pixel dark grey line under the content.
			area.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY));
			area.add(content, BorderLayout.CENTER);
			return area;
		}

		/** A small wrapper that keeps its content at preferred size. */
		public static JComponent miniWrapper(JComponent content) {
			// FlowLayout with zero gaps gives the content its preferred size and centres it, so it
			// does not stretch to fill a BorderLayout slot.
			JPanel area = clear(new FlowLayout(FlowLayout.CENTER, 0, 0));
			area.add(content);
			return area;
		}

		/**
		 * The help text must not be null, since Button.help calls replace on it. The "?" button
		 * sits east of the content with a 2-pixel gap.
		 */
		public static JComponent withHelp(JComponent content, String help) {
			JPanel area = clear(2, 0);
			area.add(content, BorderLayout.CENTER);
			area.add(Button.help(help), BorderLayout.EAST);
			return area;
		}

		/**
		 * Same as above with a left-aligned title label on top.
		 */
		public static JComponent withHelp(String title, JComponent content, String help) {
			JPanel area = clear(2, 0);
			area.add(Label.dialog(title), BorderLayout.NORTH);
			area.add(content, BorderLayout.CENTER);
			area.add(Button.help(help), BorderLayout.EAST);
			return area;
		}

		public static final class Background {
			private Background() {
			}

			/**
			 * Each call returns a new panel.
			 */
			public static JPanel one() {
				return color(new Color(236, 230, 214));
			}

			public static JPanel two() {
				return color(new Color(222, 214, 194));
			}
		}

		/** Content kept at its preferred size, centred along one axis. */
		public static final class Floating {
			private Floating() {
			}

			/**
			 * Builds the same panel as Area.miniWrapper but returns it as a JPanel.
			 */
			public static JPanel horizontal(JComponent content) {
				JPanel area = clear(new FlowLayout(FlowLayout.CENTER, 0, 0));
				area.add(content);
				return area;
			}

			public static JPanel vertical() {
				JPanel area = clear();
				// BoxLayout is bound to the panel it lays out, so it can only be made once the
				// panel exists.
				area.setLayout(new BoxLayout(area, BoxLayout.Y_AXIS));
				return area;
			}

			public static JPanel vertical(JComponent content) {
				JPanel area = vertical();
				// Glue above and below takes up the spare height, which keeps the content in the
				// middle.
				area.add(Box.createVerticalGlue());
				// Changes the caller's component: its alignmentX stays centred after this.
				content.setAlignmentX(Component.CENTER_ALIGNMENT);
				area.add(content);
				area.add(Box.createVerticalGlue());
				return area;
			}
		}

		public static final class Hugging {
			private Hugging() {
			}

			public static JPanel right(JComponent content) {
				JPanel area = clear();
				// In the EAST slot the content keeps its preferred width and sits against the
				// right edge.
				area.add(content, BorderLayout.EAST);
				return area;
			}
		}
	}

	// ---------------------------------------------------------------- labels, checks, text

	public static final class Label {
		private Label() {
		}

		/**
		 * Centred 14-point sans-serif.
		 */
		public static JLabel common(String text) {
			return common(text, SwingConstants.CENTER, 14);
		}

		public static JLabel common(String text, int size) {
			return common(text, SwingConstants.CENTER, size);
		}

		public static JLabel common(String text, int align, int size) {
			JLabel label = new JLabel(text, align);
			label.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
			return label;
		}

		/**
		 * dialog and left build the same left-aligned 14-point label.
		 */
		public static JLabel dialog(String text) {
			return common(text, SwingConstants.LEFT, 14);
		}

		public static JLabel left(String text) {
			return common(text, SwingConstants.LEFT, 14);
		}
	}

	public static final class Check {
		private Check() {
		}

		/**
		 * Transparent so the panel behind shows, with no focus outline drawn.
		 */
		public static JCheckBox common(String text) {
			JCheckBox check = new JCheckBox(text);
			check.setOpaque(false);
			check.setFocusPainted(false);
			return check;
		}

		/**
		 * Text, enabled state and selection follow the action, as JCheckBox(Action) takes them
		 * from it.
		 */
		public static JCheckBox common(Action action) {
			JCheckBox check = new JCheckBox(action);
			check.setOpaque(false);
			check.setFocusPainted(false);
			return check;
		}

		/**
		 * The plain check box with a 14-point font.
		 */
		public static JCheckBox dialog(String text) {
			JCheckBox check = common(text);
			check.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
			return check;
		}
	}

	public static final class Text {
		private Text() {
		}

		public static JTextField field() {
			return new JTextField();
		}

		public static JTextField field(int columns) {
			return new JTextField(columns);
		}

		/**
		 * Wraps long lines at word boundaries instead of scrolling sideways.
		 */
		public static JTextArea area() {
			JTextArea area = new JTextArea();
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			return area;
		}

		/** A read-only HTML strip (drop bar) showing the given html. */
		public static JEditorPane htmlDropBar(String html) {
			// A null html gives an empty pane rather than failing. The pane is read-only and
			// transparent.
			JEditorPane pane = new JEditorPane("text/html", null == html ? "" : html);
			pane.setEditable(false);
			pane.setOpaque(false);
			return pane;
		}
	}

	// ---------------------------------------------------------------- tables and trees

	public static final class Table {
		private Table() {
		}

		public static MultiSortTable common() {
			MultiSortTable table = new MultiSortTable();
			mold(table);
			return table;
		}

		/**
		 * Rows are 22 pixels high and the header uses the shared header colours. Columns cannot be
		 * dragged to a new order. Filling the viewport height lets the table's background cover
		 * the empty space below the last row.
		 */
		public static void mold(JTable table) {
			table.setRowHeight(22);
			table.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
			table.getTableHeader().setBackground(Colors.TABLE_HEADER_BG);
			table.getTableHeader().setForeground(Colors.TABLE_HEADER_TEXT);
			table.getTableHeader().setReorderingAllowed(false);
			table.setFillsViewportHeight(true);
		}
	}

	public static final class Tree {
		private Tree() {
		}

		/** A tree whose nodes may carry their own icon (an Icon user object shows as that icon). */
		public static JTree iconOverrider() {
			JTree tree = new JTree();
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf,
						int row, boolean hasFocus) {
					// The default renderer runs first and sets text and icon; the icon is replaced
					// only when the node is a DefaultMutableTreeNode whose user object is an Icon,
					// and other nodes keep the default.
					Component c = super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
					if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof Icon)
						setIcon((Icon) ((DefaultMutableTreeNode) value).getUserObject());
					return c;
				}
			});
			return tree;
		}

		public static JScrollPane sPane(JTree tree) {
			return Area.sPane(tree);
		}
	}

	// ---------------------------------------------------------------- buttons

	public static final class Button {
		private Button() {
		}

		/**
		 * 14-point font; commonSmall uses 11 points.
		 */
		public static JButton common(Action action) {
			return skin(new JButton(action), 14);
		}

		public static JButton commonSmall(Action action) {
			return skin(new JButton(action), 11);
		}

		/**
		 * ok, okAll and cancel each return common(action) unchanged, so all three look alike.
		 */
		public static JButton ok(Action action) {
			return common(action);
		}

		public static JButton okAll(Action action) {
			return common(action);
		}

		public static JButton cancel(Action action) {
			return common(action);
		}

		/**
		 * alternate and expand both use the 11-point button.
		 */
		public static JButton alternate(Action action) {
			return commonSmall(action);
		}

		public static JButton expand(Action action) {
			return commonSmall(action);
		}

		public static JButton pulldown(Action action) {
			JButton button = icon(ImageCache.getIcon("pulldown.png"), action);
			return button;
		}

		public static JButton edit(Action action) {
			return icon(Icons.EDIT(), action);
		}

		public static JButton editActive(Action action) {
			return icon(ImageCache.getIcon("editActive.png"), action);
		}

		public static JButton editOpen(Action action) {
			return icon(ImageCache.getIcon("editOpen.png"), action);
		}

		public static JButton miniL(Action action) {
			return icon(ImageCache.getIcon("miniL.png"), action);
		}

		public static JButton miniR(Action action) {
			return icon(ImageCache.getIcon("miniR.png"), action);
		}

		public static JButton miniX(Action action) {
			return icon(ImageCache.getIcon("miniX.png"), action);
		}

		public static JComponent miniXInWrapper(Action action) {
			return Area.miniWrapper(miniX(action));
		}

		/** A padlock toggle (for a table cell) showing the locked state. */
		public static ButtonizedTableValue lock(boolean locked, Action action) {
			// The text is cleared so only the padlock shows even when the action has a name.
			// setSelected fires no action event, so setting the initial state does not run the
			// action.
			JToggleButton button = strip(new JToggleButton(action));
			button.setText(null);
			button.setIcon(ImageCache.getIcon("unlocked.png"));
			button.setSelectedIcon(ImageCache.getIcon("locked.png"));
			button.setSelected(locked);
			return new ButtonizedTableValue(button);
		}

		public static JButton icon(Icon icon, Action action) {
			JButton button = strip(new JButton(action));
			button.setIcon(icon);
			// The action's text is cleared only when there is an icon, so a null icon leaves a
			// text button.
			if (null != icon)
				button.setText(null);
			return button;
		}

		/** A skin button: the image name + ".png", with name + "_over.png" on rollover. */
		public static JButton png(String name, Action action) {
			// The rollover image replaces the normal one while the pointer is over the button.
			JButton button = strip(new JButton(action));
			button.setText(null);
			button.setIcon(ImageCache.getIcon(name + ".png"));
			button.setRolloverIcon(ImageCache.getIcon(name + "_over.png"));
			return button;
		}

		/** Puts a cancel button on the blocker that stops the work. */
		public static void introduceCancel(BlockerView blocker, Stoppable stopper) {
			// The task only ends when it next polls the Stoppable. Disabling the button after the
			// first press keeps stop from being sent again.
			blocker.setCancelButton(common(new AbstractAction("Cancel") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent ae) {
					stopper.stop();
					blocker.setEnabled_CancelButton(false);
				}
			}));
		}

		static JButton help(String help) {
			JButton button = strip(new JButton("?"));
			// The help text becomes an HTML paragraph 300 pixels wide, with each newline turned
			// into a line break.
			button.setToolTipText("<html><p width=300>" + help.replace("\n", "<br>") + "</p></html>");
			return button;
		}

		/**
		 * Generic so the caller gets its own button type back. Removes border, fill, focus outline
		 * and margin so only the icon or text is drawn.
		 */
		static <T extends AbstractButton> T strip(T button) {
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			button.setFocusPainted(false);
			button.setMargin(new Insets(0, 0, 0, 0));
			return button;
		}

		/**
		 * Sets the font size for text buttons and turns off the focus outline.
		 */
		private static JButton skin(JButton button, int size) {
			button.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
			button.setFocusPainted(false);
			return button;
		}
	}

	public static final class ToggleButton {
		private ToggleButton() {
		}

		public static JToggleButton common(Action action) {
			JToggleButton button = new JToggleButton(action);
			button.setFocusPainted(false);
			return button;
		}

		/**
		 * The "_on" image shows while the toggle is selected.
		 */
		public static JToggleButton png(String name, Action action) {
			JToggleButton button = Button.strip(new JToggleButton(action));
			button.setText(null);
			button.setIcon(ImageCache.getIcon(name + ".png"));
			button.setSelectedIcon(ImageCache.getIcon(name + "_on.png"));
			return button;
		}

		/** A gump's tab: selecting it fires the tab action; a middle click fires the close action. */
		public static JToggleButton gumpTab(Action tabAction, Action closeAction) {
			JToggleButton button = common(tabAction);
			button.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent me) {
					if (SwingUtilities.isMiddleMouseButton(me))
						closeAction.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "close"));
				}
			});
			return button;
		}
	}
}
