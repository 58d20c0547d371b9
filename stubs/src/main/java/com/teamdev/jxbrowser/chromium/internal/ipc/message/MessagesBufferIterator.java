// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Reads the whole messages at the start of a byte buffer (see DataMessage for the format); the rest is left over. */
public class MessagesBufferIterator implements Iterator<Message> {
	private final byte[] _buffer;
	private int _offset;

	public MessagesBufferIterator(byte[] buffer) {
		_buffer = buffer;
	}

	@Override
	public boolean hasNext() {
		return _buffer.length - _offset >= 4 && ByteBuffer.wrap(_buffer, _offset, 4).getInt() <= _buffer.length - _offset;
	}

	@Override
	public Message next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		int size = ByteBuffer.wrap(_buffer, _offset, 4).getInt();
		byte[] bytes = Arrays.copyOfRange(_buffer, _offset, _offset + size);
		_offset += size;
		MessageType type = MessageType.values()[ByteBuffer.wrap(bytes, 4, 4).getInt()];
		Message message = instantiate(type.getMessageClass());
		message.deserialize(bytes);
		return message;
	}

	/** The bytes after the last whole message. */
	public byte[] getLeftBytes() {
		return Arrays.copyOfRange(_buffer, _offset, _buffer.length);
	}

	/** Builds a message with its first constructor and blank arguments; deserialize() then fills it in. */
	private static Message instantiate(Class<? extends Message> type) {
		try {
			Constructor<?> constructor = type.getConstructors()[0];
			Class<?>[] params = constructor.getParameterTypes();
			Object[] args = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				args[i] = blank(params[i]);
			}
			return (Message) constructor.newInstance(args);
		} catch (ReflectiveOperationException | ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Cannot read a message of " + type, e);
		}
	}

	private static Object blank(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == long.class) {
			return 0L;
		} else if (type == double.class) {
			return 0.0;
		} else if (type == char.class) {
			return '\0';
		} else if (type == int.class) {
			return 0;
		}
		return null;
	}
}
