package com.calsatro.d20.common.live;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.lf.SwingSafe;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * One screen of the launcher (LiveFrameWRP). The frame shows the panel's content, then has the
 * panel initialize itself off the event thread.
 */
public abstract class LivePanel_Abstract {
	private LiveFrameWRP _wrp;
	private JComponent _content;
	private JComponent _focus;

	protected abstract JComponent buildContent();

	/**
	 * Called off the event thread once the content is shown.
	 */
	protected abstract void initialize();

	/**
	 * The frame sets this in assignPanel before the content is built.
	 */
	final void attach(LiveFrameWRP wrp) {
		_wrp = wrp;
	}

	public final LiveFrameWRP accessWRP() {
		return _wrp;
	}

	/**
	 * The content is built on the first call, and the same component is returned after.
	 */
	public final JComponent accessContent() {
		if (null == _content)
			_content = buildContent();
		return _content;
	}

	/**
	 * The component that gets the focus when the panel shows (now, if it is showing).
	 */
	protected final void stashFocusComponent(final JComponent component) {
		_focus = component;
		// Focus is requested on the event thread in case the panel is already showing.
		// restoreFocus repeats the request after initialize.
		SwingSafe.runLater(() -> component.requestFocusInWindow());
	}

	final void restoreFocus() {
		// If no component was stashed, the focus stays where it is.
		if (null != _focus)
			_focus.requestFocusInWindow();
	}

	/**
	 * Right-aligned header labels of the given size; a null text gives a null (no header).
	 */
	public static JComponent[] buildContent_Tints(String[] labels, int size) {
		// Null labels leave null entries, so positions are kept: {"A", null} gives {label, null}.
		JComponent[] tints = new JComponent[labels.length];
		for (int i = 0; i < labels.length; i++)
			if (null != labels[i])
				tints[i] = buildContent_TintLabel(labels[i], SwingConstants.RIGHT, size);
		return tints;
	}

	protected static JLabel buildContent_TintLabel(String text, int align, int size) {
		JLabel label = D20LF.L.labelCommon(text, align, size);
		label.setForeground(D20LF.C.onBlack());
		return label;
	}

	protected static JComponent buildContent_Title(String title) {
		JLabel label = buildContent_TintLabel(title, SwingConstants.CENTER, 28);
		label.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		return label;
	}

	protected static JComponent buildContent_Center() {
		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		area.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
		return area;
	}

	protected static JComponent buildContent_South() {
		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		area.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));
		return area;
	}

	/**
	 * Work of the panel run on its own thread, the launcher blocked meanwhile.
	 */
	protected abstract class AbstractPanelTask extends BlockerControl {
		protected AbstractPanelTask(Class<?> owner) {
			// accessWRP must already be set, so a task can be made only once the panel is
			// attached.
			super(owner, "Please wait...", accessWRP().accessBlockable());
		}

		@Override
		protected final void work() {
			logic();
		}

		protected abstract void logic();
	}
}
