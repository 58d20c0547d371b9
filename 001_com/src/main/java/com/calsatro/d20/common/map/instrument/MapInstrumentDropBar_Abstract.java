package com.calsatro.d20.common.map.instrument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The bar an instrument shows at the top of the map: an optional control at the left and a body.
 * With standard styling it sits on a dark translucent rounded panel.
 */
public abstract class MapInstrumentDropBar_Abstract extends JPanel {
	private static final long serialVersionUID = -4183203587196716014L;

	/**
	 * Black at alpha 170 of 255, so the map shows faintly through.
	 */
	private static final Color BACKGROUND = new Color(0, 0, 0, 170);
	private static final int ARC = 12;

	private final MapInstrument_Default _instrument;
	private boolean _styled;

	protected MapInstrumentDropBar_Abstract(MapInstrument_Default instrument, boolean useStandardStyling) {
		super(new BorderLayout());
		// Not opaque, so the corners outside the rounded fill are not painted over.
		setOpaque(false);
		_instrument = instrument;

		// Called from this constructor, so overridden buildContent_ methods run before subclass
		// fields are set.
		if (!delayContentBuild())
			buildContent(useStandardStyling);
	}

	public final MapInstrument_Default accessInstrument() {
		return _instrument;
	}

	/**
	 * A subclass that needs its own fields set before the content is built returns true and calls
	 * buildContent itself.
	 */
	protected boolean delayContentBuild() {
		return false;
	}

	protected final void buildContent(boolean useStandardStyling) {
		_styled = useStandardStyling;
		// Clears old content, so calling again rebuilds instead of adding.
		removeAll();

		JComponent left = buildContent_TitleBarLeft();
		if (null != left)
			add(left, BorderLayout.WEST);
		add(buildContent_Body(), BorderLayout.CENTER);

		if (useStandardStyling)
			setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
	}

	protected JComponent buildContent_TitleBarLeft() {
		return null;
	}

	protected abstract JComponent buildContent_Body();

	@Override
	protected void paintComponent(Graphics g) {
		if (_styled) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(BACKGROUND);
			g2.fillRoundRect(0, 0, getWidth(), getHeight(), ARC, ARC);
			g2.dispose();
		}
		// Called after the fill; since the panel is not opaque, super paints no background over
		// it.
		super.paintComponent(g);
	}
}
