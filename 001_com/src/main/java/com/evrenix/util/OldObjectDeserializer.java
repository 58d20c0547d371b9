package com.evrenix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads an object written by an older version of its classes: a stream class whose
 * serialVersionUID differs from the local class is read with the local description.
 */
public final class OldObjectDeserializer
{
	private OldObjectDeserializer()
	{
	}

	public static Object readObjectIgnoreSerial(File file) throws IOException, ClassNotFoundException
	{
		try (ObjectInputStream in = new IgnoreSerialInputStream(new FileInputStream(file)))
		{
			return in.readObject();
		}
	}

	private static final class IgnoreSerialInputStream extends ObjectInputStream
	{
		IgnoreSerialInputStream(InputStream in) throws IOException
		{
			super(in);
		}

		@Override
		protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException
		{
			ObjectStreamClass streamDesc = super.readClassDescriptor();
			Class<?> local;
			try
			{
				// Loaded without initialising, so reading a descriptor runs no static initialiser
				// of the class.
				local = Class.forName(streamDesc.getName(), false, OldObjectDeserializer.class.getClassLoader());
			}
			catch (ClassNotFoundException e)
			{
				// A class unknown here keeps the stream's description and is left to normal class
				// resolution.
				return streamDesc;
			}
			ObjectStreamClass localDesc = ObjectStreamClass.lookup(local);
			// lookup gives null for a class that is not serializable; then, as when the UIDs
			// agree, the stream's description stands.
			if (null != localDesc && localDesc.getSerialVersionUID() != streamDesc.getSerialVersionUID())
				return localDesc;
			return streamDesc;
		}
	}
}
