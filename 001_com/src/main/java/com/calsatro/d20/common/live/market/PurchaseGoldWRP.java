/*
 * Shows a single-selection list of the gold offers passed in and, on OK, buys the chosen offer
 * through the Live coupling. The purchase runs on a separate thread inside a Live transaction.
 * onPurchased runs only after purchaseGold returns without throwing. Any failure, including one
 * thrown by onPurchased, is shown as an error dialog over this panel.
 */
package com.calsatro.d20.common.live.market;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.dlc.LiveCoupling;
import com.calsatro.d20server.communications.messages.PurchaseGold;
import com.calsatro.lf.win.MGOKCancelReadyPanel;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.threading.SafeThread;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Offers the amounts of gold the Live service sells; OK buys the chosen one, then onPurchased runs.
 */
public class PurchaseGoldWRP extends MGOKCancelReadyPanel {
	private static final long serialVersionUID = 1L;

	private final LiveCoupling _live;
	private final Runnable _onPurchased;
	private final JList<PurchaseGold> _list;

	public PurchaseGoldWRP(LiveCoupling live, List<PurchaseGold> purchases, Runnable onPurchased) {
		_live = live;
		_onPurchased = onPurchased;
		// The offers are copied into a new array, so later changes to the purchases list do not
		// reach the list on screen.
		_list = new JList<>(purchases.toArray(new PurchaseGold[0]));
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With no offers the empty list is still added below the label, so the panel keeps the
		// same layout.
		if (purchases.isEmpty())
			add(new JLabel("No gold is offered at the moment."), BorderLayout.NORTH);
		add(new JScrollPane(_list), BorderLayout.CENTER);
		setBorder(D20LF.Brdr.padded(8));
	}

	@Override
	public String getTitle() {
		return "Purchase Gold";
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		// getSelectedValue gives null when nothing is selected, which is the case the next check
		// rejects before any thread starts.
		final PurchaseGold offer = _list.getSelectedValue();
		if (null == offer)
			throw new UserVisibleException("Choose the amount of gold to buy.");
		// The call to the service runs on its own thread, so the thread that handled OK does not
		// wait for it.
		new SafeThread("PurchaseGold") {
			@Override
			protected void safeRun() {
				_live.transact(null, live -> {
					try {
						live.peekGold().purchaseGold(offer);
						// This runs only if purchaseGold returned normally, and on whatever thread
						// transact calls back on.
						_onPurchased.run();
					} catch (Exception e) {
						D20LF.Dlg.showError(PurchaseGoldWRP.this, "Failed to purchase gold", e);
					}
				});
			}
		}.start();
	}
}
