package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Carries one entry of CatalogOfMergeables from a source template onto the result template
 * without asking the user: the op is used where the data supports it, otherwise the incoming data
 * overwrites.
 */
public final class AutomergeDataContainer {

	private static final Logger lg = Logger.getLogger(AutomergeDataContainer.class);

	private final MergeableData<Object> _data;
	private final CreatureTemplate _source, _target, _result;
	private final MergeOp _op;
	private boolean _odd;

	@SuppressWarnings("unchecked")
	public AutomergeDataContainer(DM dm, Class<?> clazz, CreatureTemplate source, CreatureTemplate target,
			CreatureTemplate result, MergeOp op) throws UserVisibleException {
		// The unchecked cast lets data of any type flow through peekData, merge and pokeData as
		// Object.
		_data = (MergeableData<Object>) MergeableData.instantiate(clazz);
		_data.assign(dm, null);
		_source = source;
		_target = target;
		_result = result;
		_op = op;
	}

	public boolean mayBeOdd() {
		return _data.mayBeOdd();
	}

	public void makeOdd() {
		_odd = true;
	}

	public boolean isOdd() {
		return _odd;
	}

	/**
	 * @param overwriteWithNothing whether incoming data that is missing (null) clears the target's
	 */
	public void apply(boolean overwriteWithNothing) throws UserVisibleException {
		// For inert data or Keep, the result keeps whatever it already holds, which is the
		// target's value.
		if (_data.isInert() || MergeOp.Keep == _op)
			return;

		try {
			Object incoming = _data.peekData(_source);
			if (null == incoming && !overwriteWithNothing)
				return;

			Object value = incoming;
			// Combines only if the op is Merge, the data supports it, and both sides have data;
			// otherwise the incoming value overwrites.
			if (MergeOp.Merge == _op && null != incoming
					&& Arrays.asList(_data.supportedOps()).contains(MergeOp.Merge)) {
				Object existing = _data.peekData(_target);
				if (null != existing)
					value = _data.merge(incoming, existing);
			}
			lg.debug("Applying " + _op + " of " + _data.getClass().getSimpleName());
			_data.pokeData(_result, value);
		} catch (RuntimeException e) {
			// Runtime failures are wrapped, with the data class named, so callers handle one
			// exception type.
			throw new UserVisibleException("Failed to merge " + _data.getClass().getSimpleName(), e);
		}
	}
}
