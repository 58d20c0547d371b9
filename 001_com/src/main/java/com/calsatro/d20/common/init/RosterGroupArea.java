/*
 * Shows one roster group as a header button over a scrolling list of members, which refresh()
 * reloads from the control's roster of the current game. The control supplies the header colour,
 * the roster type that names the group, the members, and whether drops are taken; dropped UINs go
 * to its importMinis. Collapsing hides only the list, and updateOrientation moves the header above
 * the list or beside it. Double-clicking a creature passes it to the app, and dragging exports the
 * UINs of the selected creatures; members that are not creatures, such as a marker, are shown as
 * plain text between dashes.
 */
package com.calsatro.d20.common.init;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.AbstractGameModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

/**
 * One group of the roster (the creatures in initiative, the passive ones): a header that collapses
 * the group and the list of its members, newest state on refresh. A double click finds the creature;
 * members drag onto the map and, when the group takes them, between groups.
 */
public class RosterGroupArea extends JComponent {
	private static final long serialVersionUID = -4370066880718744785L;

	/**
	 * Side in pixels to which creature portraits are scaled in the list.
	 */
	private static final int ICON = 32;

	private final AbstractApp _app;
	private final RosterGump.Control _control;
	private final JButton _header;
	private final DefaultListModel<Object> _members = new DefaultListModel<>();
	private final JList<Object> _list;
	private final JScrollPane _scroller;
	/**
	 * Kept apart from the scroller's visibility so isCollapsed can answer without asking Swing; it
	 * is set only through assignCollapsed.
	 */
	private boolean _collapsed;

	public RosterGroupArea(AbstractApp app, RosterGump.Control control, Action toggle) {
		_app = app;
		_control = control;
		setLayout(new BorderLayout());

		_header = LAF.Button.common(toggle);
		_header.setBackground(control.defineBG());

		_list = new JList<>(_members);
		_list.setCellRenderer(new MemberRenderer());
		_list.setDragEnabled(true);
		_list.setDropMode(DropMode.INSERT);
		_list.setTransferHandler(new MemberTransfer());
		_list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// Only a double click acts, and it uses the selection that the first click of the
				// pair made.
				if (me.getClickCount() != 2)
					return;
				Object member = _list.getSelectedValue();
				if (member instanceof AbstractCreatureInPlay)
					_app.recognizeDemand((AbstractCreatureInPlay) member);
			}
		});
		_scroller = new JScrollPane(_list);

		add(_header, BorderLayout.NORTH);
		add(_scroller, BorderLayout.CENTER);
	}

	public String accessRosterType() {
		return _control.defineRosterType();
	}

	public void assignCollapsed(boolean collapsed) {
		_collapsed = collapsed;
		// The header stays visible so the group can be expanded again; revalidate lets the layout
		// reclaim the list's space.
		_scroller.setVisible(!collapsed);
		revalidate();
	}

	public boolean isCollapsed() {
		return _collapsed;
	}

	/**
	 * 0 stacks the groups top to bottom (header above the list), 2 side by side (header left).
	 */
	public void updateOrientation(int orientation) {
		// The header is removed first so that adding it again under the other constraint moves it.
		// Any value other than 0 puts it west.
		remove(_header);
		add(_header, orientation == 0 ? BorderLayout.NORTH : BorderLayout.WEST);
		revalidate();
	}

	public void refresh() {
		// The list is rebuilt from scratch on each call, so members that left the roster disappear
		// and the order follows the control's latest roster.
		_members.clear();
		for (Object member : _control.resolveRoster((AbstractGameModel) _app.accessGame()))
			_members.addElement(member);
		repaint();
	}

	private class MemberRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, focus);
			if (value instanceof AbstractCreatureInPlay) {
				AbstractCreatureInPlay ctr = (AbstractCreatureInPlay) value;
				label.setText(ctr.getName());
				Image img = _app.accessImageProvider().getCreatureImage(ctr.getImageID());
				if (null != img)
					label.setIcon(new ImageIcon(img.getScaledInstance(ICON, ICON, Image.SCALE_SMOOTH)));
			} else {
				// Members that are not creatures show as their text between dashes. The icon is
				// cleared because the renderer label is reused across cells.
				label.setText("-- " + value + " --");
				label.setIcon(null);
			}
			return label;
		}
	}

	private class MemberTransfer extends TransferHandler {
		private static final long serialVersionUID = 1L;

		@Override
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			ArrayList<Long> uins = new ArrayList<>();
			for (Object member : _list.getSelectedValuesList())
				if (member instanceof AbstractCreatureInPlay)
					uins.add(((AbstractCreatureInPlay) member).getUIN());
			// Only creatures travel, by UIN. A selection holding no creature returns null, so
			// nothing is exported.
			return uins.isEmpty() ? null : new RosterMembersTransferable(uins);
		}

		@Override
		public boolean canImport(TransferSupport support) {
			// A group takes drops only when its control allows transfers and the dragged data is
			// roster members.
			return _control.supportXfer() && support.isDataFlavorSupported(RosterMembersTransferable.FLAVOR);
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean importData(TransferSupport support) {
			if (!canImport(support))
				return false;
			try {
				// Any failure while reading the data or importing it reports the drop as not done
				// instead of propagating.
				_control.importMinis((ArrayList<Long>) support.getTransferable().getTransferData(RosterMembersTransferable.FLAVOR));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
