package com.calsatro.d20.dm.product;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.threading.SafeThread;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The window where content creators publish products to the Marketplace. Publishing needs the
 * creator signed in to the Live service; one window at a time.
 */
public final class ProductPublisherWRP extends JPanel {
	private static final long serialVersionUID = 1L;

	private static JFrame _frame = null;

	private final DM _dm;
	private final BlockerView _blocker;

	private ProductPublisherWRP(DM dm) {
		super(new BorderLayout());
		_dm = dm;
		_blocker = D20LF.Spcl.blocker(new JPanel(new BorderLayout()));
		add(_blocker, BorderLayout.CENTER);
		setPreferredSize(new Dimension(900, 650));
	}

	public static boolean isCurrentlyShowing() {
		return null != _frame && _frame.isShowing();
	}

	/**
	 * Brings the window to front, or (after signing in) opens it.
	 */
	public static void demand(final DM dm) {
		SwingSafe.runLater(() -> {
			if (isCurrentlyShowing()) {
				_frame.toFront();
				return;
			}
			new SafeThread("ProductPublisherWRP.demand") {
				@Override
				protected void safeRun() {
					dm.peekLive().transact(dm.accessAppBlockerView(), live -> SwingSafe.runLater(() -> open(dm)));
				}
			}.start();
		});
	}

	private static void open(DM dm) {
		if (isCurrentlyShowing())
			return;
		JFrame frame = new JFrame("Product Publisher");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new ProductPublisherWRP(dm));
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent we) {
				_frame = null;
			}
		});
		frame.pack();
		frame.setLocationRelativeTo(dm.accessFrame());
		_frame = frame;
		frame.setVisible(true);
	}

	public DM peekDM() {
		return _dm;
	}

	public BlockerView peekBlocker() {
		return _blocker;
	}
}
