/*
 * Wraps a java.nio ByteBuffer with paired write and read methods. Values carry no tags apart from
 * the list item ids, so the reads must come in the same order as the writes. Each static size
 * method counts exactly the bytes its matching write puts, so callers can add them up to get the
 * capacity for allocate. Writing past the capacity or reading past the end throws the ByteBuffer's
 * overflow or underflow exception. When lists are read, StateSerializer turns each stored id back
 * into an instance to decode into.
 */
package com.calsatro.d20.common.serialization.buffer;

import com.calsatro.d20.common.serialization.StateSerializable;
import com.calsatro.d20.common.serialization.StateSerializer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A ByteBuffer with the program's encodings: strings, byte arrays and lists are written as an int
 * length (-1 for null) followed by their content; list items carry their serializable id.
 */
public final class StateByteBuffer
{
	/**
	 * A real length is never negative, so -1 marks null. An empty string or array is written as
	 * length 0 and reads back as empty, not null.
	 */
	private static final int NULL_LENGTH = -1;

	private final ByteBuffer _buffer;

	private StateByteBuffer(ByteBuffer buffer)
	{
		_buffer = buffer;
	}

	public static StateByteBuffer allocate(int size)
	{
		return new StateByteBuffer(ByteBuffer.allocate(size));
	}

	public static StateByteBuffer wrap(byte[] data)
	{
		return new StateByteBuffer(ByteBuffer.wrap(data));
	}

	public ByteBuffer getByteBuffer()
	{
		return _buffer;
	}

	public static int getBooleanSize()
	{
		// A boolean is one byte, 0 or 1. readBoolean treats any non-zero byte as true.
		return 1;
	}

	public static int getShortSize()
	{
		return Short.BYTES;
	}

	public static int getIntSize()
	{
		return Integer.BYTES;
	}

	public static int getStringSize(String s)
	{
		// Counts UTF-8 bytes, not chars. For example, "é" takes 2 bytes, so it needs 4 + 2 = 6.
		return Integer.BYTES + (null == s ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
	}

	public static int getByteArraySize(byte[] data)
	{
		return Integer.BYTES + (null == data ? 0 : data.length);
	}

	public static int getSerializableListSize(List<? extends StateSerializable> list)
	{
		// The size is an int for the count, then an int id plus the item's own size for each item.
		// A null list takes the same 4 bytes as an empty one.
		int size = Integer.BYTES;
		if (null != list)
			for (StateSerializable item : list)
				size += Integer.BYTES + item.getStateSize();
		return size;
	}

	public void writeBoolean(boolean value)
	{
		_buffer.put((byte) (value ? 1 : 0));
	}

	public boolean readBoolean()
	{
		return _buffer.get() != 0;
	}

	public void writeShort(short value)
	{
		_buffer.putShort(value);
	}

	public short readShort()
	{
		return _buffer.getShort();
	}

	public void writeInt(int value)
	{
		_buffer.putInt(value);
	}

	public int readInt()
	{
		return _buffer.getInt();
	}

	public void writeString(String s)
	{
		writeByteArray(null == s ? null : s.getBytes(StandardCharsets.UTF_8));
	}

	public String readString()
	{
		byte[] data = readByteArray();
		return null == data ? null : new String(data, StandardCharsets.UTF_8);
	}

	public void writeByteArray(byte[] data)
	{
		if (null == data)
		{
			_buffer.putInt(NULL_LENGTH);
			return;
		}
		_buffer.putInt(data.length);
		_buffer.put(data);
	}

	public byte[] readByteArray()
	{
		int length = _buffer.getInt();
		if (length == NULL_LENGTH)
			return null;
		// Any other negative length makes this allocation throw.
		byte[] data = new byte[length];
		_buffer.get(data);
		return data;
	}

	public void writeSerializableList(List<? extends StateSerializable> list)
	{
		if (null == list)
		{
			_buffer.putInt(NULL_LENGTH);
			return;
		}
		_buffer.putInt(list.size());
		for (StateSerializable item : list)
		{
			_buffer.putInt(item.getSerializableId());
			item.encode(this);
		}
	}

	public <T extends StateSerializable> List<T> readSerializableList()
	{
		int count = _buffer.getInt();
		if (count == NULL_LENGTH)
			return null;
		List<T> list = new ArrayList<>(count);
		for (int i = 0; i < count; i++)
		{
			// The id written before each item decides its class, so the writing and reading sides
			// need the same ids registered.
			T item = StateSerializer.getInstance().createSerializable(_buffer.getInt());
			item.decode(this);
			list.add(item);
		}
		return list;
	}
}
