package com.calsatro.d20.common.live;

import com.calsatro.d20.common.D20LF;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A passing panel that runs a task between two panels; if the task fails, the user is told and
 * sent to the task's fallback panel.
 */
final class LivePanel_Transition extends LivePanel_Abstract {
	/**
	 * defineFallback is asked for only after performTask has failed.
	 */
	interface Task {
		LivePanel_Abstract defineFallback(LiveFrameWRP wrp);

		void performTask(LiveFrameWRP wrp) throws UserVisibleException;
	}

	private final Task _task;

	LivePanel_Transition(Task task) {
		_task = task;
	}

	@Override
	protected JComponent buildContent() {
		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		return area;
	}

	@Override
	protected void initialize() {
		LiveFrameWRP wrp = accessWRP();
		try {
			// Nothing here assigns a panel on success, so the task must do it. Only
			// UserVisibleException is caught; any other exception leaves initialize.
			_task.performTask(wrp);
		} catch (UserVisibleException uve) {
			D20LF.Dlg.showError(wrp, uve);
			wrp.assignPanel(_task.defineFallback(wrp));
		}
	}
}
