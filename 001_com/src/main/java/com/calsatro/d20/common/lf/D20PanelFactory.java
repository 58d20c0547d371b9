package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.calsatro.d20.common.D20LF;

/**
 * Labelled panels of the d20 screens.
 */
public final class D20PanelFactory {

	private D20PanelFactory() {
	}

	public static JPanel labeledAbove(JComponent content, String label) {
		JPanel area = clear();
		// The label above uses size 12, the one beneath size 10.
		area.add(D20LF.L.labelCommon(label, SwingConstants.CENTER, 12), BorderLayout.NORTH);
		area.add(content, BorderLayout.CENTER);
		return area;
	}

	public static JPanel labeledBeneath(JComponent content, String label) {
		JPanel area = clear();
		area.add(content, BorderLayout.CENTER);
		area.add(D20LF.L.labelCommon(label, SwingConstants.CENTER, 10), BorderLayout.SOUTH);
		return area;
	}

	/**
	 * The content with a coloured caption box on its left; the tooltip and icon of the caption are
	 * optional (null).
	 */
	public static JPanel labeledLeftColorBox(JComponent content, String label, String tooltip, Icon icon, Color fg, Color bg) {
		JLabel caption = D20LF.F.goBold(D20LF.L.shadedBox(label, fg, bg));
		// A null icon or tooltip shows none.
		caption.setIcon(icon);
		caption.setToolTipText(tooltip);
		JPanel area = clear();
		// The outline takes the caption's background colour, so the box and the frame match.
		area.setBorder(BorderFactory.createLineBorder(bg));
		area.add(caption, BorderLayout.WEST);
		area.add(content, BorderLayout.CENTER);
		return area;
	}

	/** As labeledLeftColorBox, on a white background. */
	public static JPanel labeledLeftColorBox_WhiteBackground(JComponent content, String label, String tooltip, Icon icon, Color fg,
			Color bg) {
		JPanel area = labeledLeftColorBox(content, label, tooltip, icon, fg, bg);
		// The shared panel is clear, so it must be made opaque or the white would never paint.
		area.setOpaque(true);
		area.setBackground(Color.WHITE);
		return area;
	}

	/** The part with a line beneath it (for the top of a panel). */
	public static JComponent buildContent_NorthWithLine(JComponent north) {
		JPanel area = clear();
		// Only the bottom edge is one pixel wide, giving a single line under the part.
		area.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY));
		area.add(north, BorderLayout.CENTER);
		return area;
	}

	/** The part with a line above it (for the bottom of a panel). */
	public static JComponent buildContent_SouthWithLine(JComponent south) {
		JPanel area = clear();
		area.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.DARK_GRAY));
		area.add(south, BorderLayout.CENTER);
		return area;
	}

	/**
	 * Every panel here is transparent so the parent's background shows through.
	 */
	private static JPanel clear() {
		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		return area;
	}
}
