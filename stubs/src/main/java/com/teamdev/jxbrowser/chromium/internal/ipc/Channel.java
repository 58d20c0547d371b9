// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One channel to the native process: a browser's channel, its renderer's channel or the main one. send() hands a
 * message over and returns; post() waits for the reply, which is the same message with its reply fields filled in.
 */
public class Channel {
	private final IPC _ipc;
	private final ChannelType _type;
	private final int _channelId;
	private final int _browserId;
	private final List<ChannelListener> _listeners = new CopyOnWriteArrayList<>();
	private final Object _pendingLock = new Object();
	private int _pendingPosts;
	private volatile boolean _closed;
	private volatile boolean _writeBlocked;

	Channel(IPC ipc, ChannelType type, int channelId, int browserId) {
		_ipc = ipc;
		_type = type;
		_channelId = channelId;
		_browserId = browserId;
	}

	public ChannelType getType() {
		return _type;
	}

	public int getChannelId() {
		return _channelId;
	}

	public int getBrowserId() {
		return _browserId;
	}

	public boolean isClosed() {
		return _closed;
	}

	public void addChannelListener(ChannelListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeChannelListener(ChannelListener listener) {
		_listeners.remove(listener);
	}

	/** Messages sent or posted after this are dropped (send) or refused (post). */
	public void blockWriteMessages() {
		_writeBlocked = true;
	}

	public void send(Message message) {
		if (_closed || _writeBlocked) {
			return;
		}
		_ipc.process().receive(this, message);
	}

	public <M extends Message> M post(M message) {
		if (_closed || _writeBlocked) {
			throw new IPCException("The channel " + _type + " " + _channelId + " is closed.");
		}
		synchronized (_pendingLock) {
			_pendingPosts++;
		}
		try {
			_ipc.process().answer(this, message);
			return message;
		} finally {
			synchronized (_pendingLock) {
				_pendingPosts--;
				_pendingLock.notifyAll();
			}
		}
	}

	public void waitForPendingPostRequests() {
		synchronized (_pendingLock) {
			while (_pendingPosts > 0) {
				try {
					_pendingLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/** A message from the native process, handed to this channel's listeners. */
	void deliver(Message message) {
		if (_closed) {
			return;
		}
		for (ChannelListener listener : _listeners) {
			listener.onMessageReceived(message);
		}
	}

	void close() {
		_closed = true;
	}

	@Override
	public String toString() {
		return _type + " channel " + _channelId + " of browser " + _browserId;
	}
}
