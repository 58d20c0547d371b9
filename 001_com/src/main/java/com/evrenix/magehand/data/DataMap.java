/*
 * A serializable store from DataKey to Serializable values. An observable wrapper over the same
 * HashMap is created lazily, so listeners from observeData see changes made through this class.
 * Reads, writes and removals hold the raw map's monitor and go through the wrapper. peekData
 * returns the key's default value when the key is absent and also stores it, so a read can add an
 * entry. Markers are DataMarker values that toggleMarker adds or removes by presence. getData and
 * setData copy contents out and in for reflection-based persistence.
 */
package com.evrenix.magehand.data;

import com.evrenix.common.ReflectionOnly;
import com.sun.javafx.collections.ObservableMapWrapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javafx.beans.property.ReadOnlyMapWrapper;

import org.apache.log4j.Logger;

public class DataMap
implements DataAccess, Serializable
{
	private static final long serialVersionUID = 1896534937480740668L;
	private static final Logger lg = Logger.getLogger(DataMap.class);

	private final Map<DataKey<? extends Serializable>, Serializable> _data = new HashMap<>();
	/**
	 * Transient, so it is null after deserialization and peekObs recreates it over the restored
	 * map on first use.
	 */
	private transient ObservableMapWrapper<DataKey<? extends Serializable>, Serializable> _obsData = null;

	/**
	 * Creates the wrapper at most once and reuses it afterwards; writes through it update _data
	 * and notify listeners.
	 */
	private ObservableMapWrapper<DataKey<? extends Serializable>, Serializable> peekObs()
	{
		if(null==_obsData)
			_obsData = new ObservableMapWrapper<>(_data);
		return _obsData;
	}

	@Override
	final public boolean isPresent(DataKey<?> key)
	{
		synchronized(_data)
		{
			return peekObs().containsKey(key);
		}
	}

	/**
	 * The consumer runs after the lock is released, so it may call back into this map. The nested
	 * isPresent and peekData calls re-enter the same monitor, which Java allows.
	 */
	public <T extends Serializable> void ifPresent(DataKey<T> key, Consumer<? super T> consumer)
	{
		T data = null;

		boolean present = false;
		synchronized(_data)
		{
			if(isPresent(key))
			{
				present = true;
				data = peekData(key);
			}
		}
		if(present)
			consumer.accept(data);
	}

	@Override
	final public <D extends Serializable> D peekData(DataKey<D> key)
	{
		synchronized(_data)
		{
			Object value = peekObs().get(key);
			if(null!=value)
			{
				if(lg.isTraceEnabled()) lg.trace("Key: " + key + " with Value: " + value);
				try
				{
					D castValue = (D)value;
					return castValue;
				}
				catch(ClassCastException cce)
				{
					lg.error("Key: " + key + " has invalid Value object: " + value.getClass().getName());
					return key.peekDefaultValue();
				}
			}
			else
			{
				// An absent key gets its default stored, so isPresent is true for it afterwards.
				lg.info("Key: " + key + " does not have value, establishing default.");
				D defaultValue = key.peekDefaultValue();
				peekObs().put(key, defaultValue);

				return defaultValue;
			}
		}
	}
	
	@Override
	public <D extends Serializable> Optional<D> optionData(DataKey<D> key)
	{
		// Unlike a plain peekData, an absent key returns empty and inserts no default.
		return isPresent(key) ? Optional.of(peekData(key)) : Optional.empty();
	}

	@Override
	final public <D extends Serializable> void pokeData(DataKey<D> key, D value)
	{
		// Refusing null keeps a stored value distinguishable from absence, which peekData treats
		// as "store the default".
		if(null==value)
			throw new NullPointerException("A null value is not allowed.");
		synchronized(_data)
		{
			Object previous = peekObs().put(key, value);
			if(lg.isTraceEnabled())lg.trace("Key: " + key.peekId() + " stored Value: " + value);
			if(null != previous)
				if(lg.isTraceEnabled())lg.trace("Displayed previous value: " + previous);
		}
	}

	@Override
	final public <D extends Serializable> void removeData(DataKey<D> key)
	{
		synchronized(_data)
		{
			Serializable removed = peekObs().remove(key);
			if(null!=removed)
				lg.trace("Removed Value for Key: " + key);
			else
				lg.warn("Did not remove nonexistent Value for Key: " + key);
		}
	}
	
	@Override
	final public void markData(MarkerKey key)
	{
		pokeData(key, new DataMarker());
	}
	
	@Override
	public void toggleMarker(MarkerKey key)
	{
		// Any value under the key counts as present and is removed, whether or not it is a
		// DataMarker.
		if(isPresent(key))
			removeData(key);
		else
			markData(key);
	}

	@ReflectionOnly
	final public Map<DataKey<? extends Serializable>, Serializable> getData()
	{
		// Returns a copy, so changes to the result do not reach the store.
		return new HashMap<>(_data);
	}

	@ReflectionOnly
	final public void setData(Map<DataKey<? extends Serializable>, Serializable> store)
	{
		// Goes through the wrapper so observers see the clear and each new entry.
		peekObs().clear();
		peekObs().putAll(store);
	}

	final public ReadOnlyMapWrapper<DataKey<? extends Serializable>, Serializable> observeData()
	{
		// Each call returns a new read-only wrapper around the same observable map.
		return new ReadOnlyMapWrapper<>(peekObs());
	}

	@Override
	public Set<DataKey<?>> filter(DataKeyFilter filter)
	{
		// A new set that is empty when no key matches.
		Set<DataKey<?>> keys = new HashSet<>();

		// Iterates the raw map under the lock, so concurrent writes cannot change it mid-loop.
		synchronized(_data)
		{
			for(DataKey<?> key : _data.keySet())
				if(filter.accept(key))
					keys.add(key);
		}

		return keys;
	}

}
