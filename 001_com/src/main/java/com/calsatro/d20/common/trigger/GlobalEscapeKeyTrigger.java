package com.calsatro.d20.common.trigger;

import com.calsatro.d20.common.CommonKeyboardShortcuts;
import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.sengent.common.control.CanBeCancelled;

import java.awt.event.KeyEvent;

/**
 * Escape cancels whatever the current target is doing (by default the map console's action).
 */
public class GlobalEscapeKeyTrigger extends AbstractKeyTrigger
{
	/**
	 * Only one target at a time: setTarget replaces the previous one, and null makes Escape do
	 * nothing.
	 */
	private CanBeCancelled _target;

	public GlobalEscapeKeyTrigger()
	{
		super(CommonKeyboardShortcuts.normal(KeyEvent.VK_ESCAPE));
	}

	public void setTarget(CanBeCancelled target)
	{
		_target = target;
	}

	@Override
	protected void trigger()
	{
		if (null != _target)
			_target.cancel();
	}
}
