package com.calsatro.d20.common.serialization;

import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;

/**
 * An object written to and read from a StateByteBuffer by hand. Each implementation has its own
 * id; getStateSize must equal the bytes encode writes.
 */
public interface StateSerializable
{
	/**
	 * Must write exactly getStateSize() bytes. decode reads the same fields in the same order.
	 */
	void encode(StateByteBuffer buffer);

	void decode(StateByteBuffer buffer);

	int getStateSize();

	/**
	 * StateSerializer builds the instance to decode into from this id.
	 */
	int getSerializableId();

	/**
	 * A new, empty instance of the same class, to decode into.
	 */
	StateSerializable getInstance();
}
