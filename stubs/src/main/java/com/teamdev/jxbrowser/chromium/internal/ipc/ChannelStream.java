// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The socket stream of a channel to the native process; closing it tells its listeners. */
public class ChannelStream {
	private final Socket _socket;
	private final Channel _channel;
	private final List<ChannelStreamListener> _listeners = new CopyOnWriteArrayList<>();
	private volatile boolean _closed;

	public ChannelStream(Socket socket, Channel channel) {
		_socket = socket;
		_channel = channel;
	}

	public void addChannelStreamListener(ChannelStreamListener listener) {
		_listeners.add(listener);
	}

	public InputStream getInputStream() {
		try {
			return _socket.getInputStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public OutputStream getOutputStream() {
		try {
			return _socket.getOutputStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean isClosed() {
		return _closed;
	}

	public synchronized void close() {
		if (_closed) {
			return;
		}
		_closed = true;
		try {
			_socket.close();
		} catch (IOException ignored) {
			// Closing anyway.
		}
		for (ChannelStreamListener listener : _listeners) {
			listener.onChannelStreamClosed(_channel);
		}
	}
}
