// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection to the native browser process. There is no such process here: {@link StandInProcess} answers in
 * its place, in this JVM. Each browser calls start() when it is created and stop() when it is disposed; the process
 * and its main channel live while at least one browser does.
 */
public class IPC {
	private static final Logger lg = Logger.getLogger(IPC.class);

	private final List<IPCChannelListener> _listeners = new CopyOnWriteArrayList<>();
	private final Map<String, Channel> _channels = new ConcurrentHashMap<>();
	private int _users;
	private StandInProcess _process;
	private Channel _mainChannel;

	public synchronized void start() {
		if (_users++ == 0) {
			lg.info("Starting the stand-in browser process (no Chromium here: pages are not rendered), switches "
					+ BrowserPreferences.getChromiumSwitches());
			_process = new StandInProcess(this);
			_mainChannel = new Channel(this, ChannelType.Main, ChannelIDGenerator.generate(), 0);
			for (IPCChannelListener listener : _listeners) {
				listener.onMainChannelAdded(_mainChannel);
			}
		}
	}

	public synchronized void stop() {
		if (_users > 0 && --_users == 0) {
			Channel main = _mainChannel;
			_mainChannel = null;
			main.close();
			for (IPCChannelListener listener : _listeners) {
				listener.onMainChannelRemoved(main);
			}
			_process.shutdown();
			_process = null;
			lg.info("The stand-in browser process has stopped.");
		}
	}

	synchronized StandInProcess process() {
		if (_process == null) {
			throw new IPCException("The browser process is not running.");
		}
		return _process;
	}

	public void addIPCChannelListener(IPCChannelListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeIPCChannelListener(IPCChannelListener listener) {
		_listeners.remove(listener);
	}

	/** Sends a message to the process itself (through its main channel). */
	public void send(Message message) {
		Channel main = getMainChannel();
		if (main == null) {
			throw new IPCException("The browser process is not running.");
		}
		main.send(message);
	}

	public Channel getMainChannel() {
		return _mainChannel;
	}

	public Channel getChannel(int channelId, ChannelType type) {
		return _channels.get(key(channelId, type));
	}

	public boolean hasChannel(int channelId, ChannelType type) {
		return _channels.containsKey(key(channelId, type));
	}

	/** Waits up to 10 seconds for the channel to be opened. */
	public void waitChannel(int channelId, ChannelType type) {
		long end = System.currentTimeMillis() + 10000;
		while (!hasChannel(channelId, type) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The render channel of the browser that owns the given browser channel, or null. */
	public Channel findRenderChannel(Channel browserChannel) {
		for (Channel channel : _channels.values()) {
			if (channel.getType() == ChannelType.Render && channel.getBrowserId() == browserChannel.getBrowserId()) {
				return channel;
			}
		}
		return null;
	}

	Channel openChannel(ChannelType type, int channelId, int browserId) {
		Channel channel = new Channel(this, type, channelId, browserId);
		_channels.put(key(channelId, type), channel);
		for (IPCChannelListener listener : _listeners) {
			listener.onChannelAdded(channel);
		}
		return channel;
	}

	void closeChannel(Channel channel) {
		channel.close();
		_channels.remove(key(channel.getChannelId(), channel.getType()));
		for (IPCChannelListener listener : _listeners) {
			listener.onChannelRemoved(channel);
		}
	}

	private static String key(int channelId, ChannelType type) {
		return type + ":" + channelId;
	}
}
