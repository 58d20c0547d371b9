package com.calsatro.d20.common.rules;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A rule of what becomes of a creature at 0 or fewer hit points. The Judge picks one in the options;
 * a rule with settings shows them in its content and tells its listener when they change.
 */
public abstract class DeathConditionRule implements Serializable {
	private static final long serialVersionUID = -5218730617281357396L;

	public enum DeathCondition {
		Alive, Disabled, Dying, Dead
	}

	/**
	 * Transient, so neither is serialized. After deserialization the content is rebuilt on demand,
	 * and the listener must be set again.
	 */
	private transient ChangeListener _listener;
	private transient JComponent _content;

	/**
	 * The rule uses the hp passed in, which need not be the creature's current hit points.
	 */
	public abstract DeathCondition resolve(AbstractApp<?> app, int hp, CreatureTemplate ctr);

	public abstract String getName();

	protected abstract JComponent buildContent();

	/**
	 * Built once, then the same component is returned on every call.
	 */
	public final JComponent peekContent() {
		if (null == _content)
			_content = buildContent();
		return _content;
	}

	public final void setListener(ChangeListener listener) {
		_listener = listener;
	}

	protected final void notifyListener() {
		if (null != _listener)
			_listener.stateChanged(new ChangeEvent(this));
	}

	/**
	 * Rules are the same rule when of the same kind, whatever their settings.
	 */
	@Override
	public boolean equals(Object o) {
		// A Fixed rule at -10 equals one at -5; hashCode agrees.
		return null != o && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
