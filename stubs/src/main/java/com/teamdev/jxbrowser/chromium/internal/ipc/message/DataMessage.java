// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A message whose content is its @MessageField fields. On the wire: the total size, the type's ordinal and the UID
 * (ints), then each field in declaration order (superclass fields first): numbers, chars and booleans as such, strings as
 * UTF, byte arrays and rectangles with their lengths, enums by ordinal, null strings as "".
 */
public abstract class DataMessage implements Message {
	private MessageType _type;
	private int _uid;

	protected DataMessage(MessageType type, int uid) {
		_type = type;
		_uid = uid;
	}

	/** A message whose type is named after its class: GetElementByIdMessage is of type GetElementById. */
	protected DataMessage(int uid) {
		_uid = uid;
		_type = MessageType.valueOf(getClass().getSimpleName().replaceFirst("Message$", ""));
	}

	@Override
	public int getUID() {
		return _uid;
	}

	@Override
	public MessageType getType() {
		return _type;
	}

	@Override
	public int getSize() {
		return bytes().length;
	}

	@Override
	public void serialize(byte[] buffer) {
		byte[] bytes = bytes();
		System.arraycopy(bytes, 0, buffer, 0, bytes.length);
	}

	@Override
	public void deserialize(byte[] buffer) {
		try (DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(buffer))) {
			in.readInt();
			_type = MessageType.values()[in.readInt()];
			_uid = in.readInt();
			for (Field field : fields(getClass())) {
				field.set(this, read(in, field.getType()));
			}
		} catch (IOException | IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot read " + getClass().getSimpleName(), e);
		}
	}

	private byte[] bytes() {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.writeInt(_type.ordinal());
			out.writeInt(_uid);
			for (Field field : fields(getClass())) {
				write(out, field.getType(), field.get(this));
			}
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			new DataOutputStream(all).writeInt(body.size() + 4);
			body.writeTo(all);
			return all.toByteArray();
		} catch (IOException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot write " + getClass().getSimpleName(), e);
		}
	}

	static List<Field> fields(Class<?> type) {
		List<Field> result = type.getSuperclass() == null ? new ArrayList<>() : fields(type.getSuperclass());
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(MessageField.class) && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				result.add(field);
			}
		}
		return result;
	}

	private static void write(DataOutputStream out, Class<?> type, Object value) throws IOException {
		if (type == int.class) {
			out.writeInt((Integer) value);
		} else if (type == long.class) {
			out.writeLong((Long) value);
		} else if (type == boolean.class) {
			out.writeBoolean((Boolean) value);
		} else if (type == double.class) {
			out.writeDouble((Double) value);
		} else if (type == char.class) {
			out.writeChar((Character) value);
		} else if (type == String.class) {
			out.writeUTF(value == null ? "" : (String) value);
		} else if (type == byte[].class) {
			byte[] bytes = value == null ? new byte[0] : (byte[]) value;
			out.writeInt(bytes.length);
			out.write(bytes);
		} else if (type == Rectangle.class) {
			Rectangle r = value == null ? new Rectangle() : (Rectangle) value;
			out.writeInt(r.x);
			out.writeInt(r.y);
			out.writeInt(r.width);
			out.writeInt(r.height);
		} else if (type.isEnum()) {
			out.writeInt(value == null ? -1 : ((Enum<?>) value).ordinal());
		} else {
			throw new IllegalStateException("A " + type.getName() + " field cannot go on the wire.");
		}
	}

	private static Object read(DataInputStream in, Class<?> type) throws IOException {
		if (type == int.class) {
			return in.readInt();
		} else if (type == long.class) {
			return in.readLong();
		} else if (type == boolean.class) {
			return in.readBoolean();
		} else if (type == double.class) {
			return in.readDouble();
		} else if (type == char.class) {
			return in.readChar();
		} else if (type == String.class) {
			return in.readUTF();
		} else if (type == byte[].class) {
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return bytes;
		} else if (type == Rectangle.class) {
			return new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		} else if (type.isEnum()) {
			int ordinal = in.readInt();
			return ordinal < 0 ? null : type.getEnumConstants()[ordinal];
		}
		throw new IllegalStateException("A " + type.getName() + " field cannot come off the wire.");
	}

	@Override
	public String toString() {
		return _type + "#" + _uid;
	}
}
