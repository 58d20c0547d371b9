/*
 * Holds the Marketplace web page in a JFXPanel, wrapped in a BlockerView that is exposed to the
 * page's logic. The MarketplaceNode is built inside JFXThread.runSafe, so _node is null until that
 * work has run. Calls that need the node do nothing until then. buildFrame returns a packed frame
 * that the caller shows, and closing that frame stops the node.
 */
package com.calsatro.d20.dm.dlc.jfx;

import com.calsatro.d20.dm.dlc.DownloadedContentGump;
import com.calsatro.d20.dm.dlc.MarketplaceProductsReport;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.userdb.communications.messages.CalsatroUserPaizoDetails;
import com.evrenix.jfx.thread.JFXThread;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The Marketplace window: the Marketplace's web page (MarketplaceNode) in a Swing frame, over the
 * Judge's Marketplace gump (its aspect).
 */
public final class MarketplaceWebWRP extends JPanel {
	private static final long serialVersionUID = 1L;

	private final DownloadedContentGump _aspect;
	private final CalsatroUserPaizoDetails _paizoDetails;
	private final BlockerView _blocker;
	/**
	 * Set only inside the runSafe block, which is why every use of it checks for null.
	 */
	private MarketplaceNode _node;

	public MarketplaceWebWRP(DownloadedContentGump aspect, MarketplaceProductsReport report, int goldBalance, Optional<Integer> initialProduct,
			CalsatroUserPaizoDetails paizoDetails) {
		super(new BorderLayout());
		_aspect = aspect;
		_paizoDetails = paizoDetails;

		JFXPanel fxPanel = new JFXPanel();
		fxPanel.setPreferredSize(new Dimension(1100, 800));
		// The blocker wraps the FX panel, and the panel's 1100 by 800 size becomes the frame's
		// size when it is packed.
		_blocker = new BlockerView(fxPanel);
		add(_blocker, BorderLayout.CENTER);

		JFXThread.runSafe(() -> {
			_node = new MarketplaceNode(this, report, goldBalance, initialProduct, paizoDetails);
			fxPanel.setScene(new Scene(_node));
		});
	}

	public JFrame buildFrame() {
		JFrame frame = new JFrame("Marketplace");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(this);
		// With DISPOSE_ON_CLOSE, closing the window fires windowClosed, and the node is stopped
		// there if it was ever built.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent we) {
				if (null != _node)
					_node.stop();
			}
		});
		frame.pack();
		return frame;
	}

	/**
	 * Ignored if the node has not been built yet.
	 */
	public void showProductInMarketplace(Integer productID) {
		if (null != _node)
			_node.showProductInMarketplace(productID, _paizoDetails);
	}

	public DownloadedContentGump peekAspect() {
		return _aspect;
	}

	public BlockerView peekBlocker() {
		return _blocker;
	}
}
