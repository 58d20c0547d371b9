package com.calsatro.lf.gump;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A floating window ("gump") on the tabletop, housed by a TabletopGumpFrame. Gumps sort by
 * their frame title (as listed in the main menu).
 */
public interface TabletopGump extends Comparable<TabletopGump> {

	String accessTitle();

	/** The content, built once on first access. */
	JComponent accessGumpContent();

	/** The component to focus when the gump comes forward, or null. */
	JComponent declarePrimaryFocus();

	/**
	 * Also the floor of the default opening size.
	 */
	Dimension defineMinimumSize();

	Dimension defineMaximumSize();

	/** Background tint of the frame. */
	Color accessTint();

	/** A permanent gump is only hidden when its frame closes, never discarded. */
	boolean isPermanent();

	/** Items of the frame's context menu (null for a separator), or null for no menu. */
	ArrayList<JMenuItem> buildContextMenu();

	Icon defineStartMenuIcon();

	KeyStroke accessHotKey();

	/**
	 * For a frame of its own, called when the frame first goes onto the tabletop.
	 */
	void activate();

	void deactivate();

	/** The frame housing this gump, or null when it has none yet. */
	TabletopGumpFrame accessFrame();

	/** The frame housing this gump, built on the tabletop when it has none. */
	TabletopGumpFrame accessFrame(TabletopAndGumpView tabletop);

	/**
	 * Must match the frame's own gumps. A frame that does not contain the gump is treated as no
	 * frame and gets replaced.
	 */
	void assignFrame(TabletopGumpFrame frame);
}
