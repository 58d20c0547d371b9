// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Plays the native browser process inside this JVM. It keeps each browser's navigation history, zoom, mute state
 * and preferences, and reports loading as Chromium does (start, commit, title, document, finish), but it fetches,
 * renders and runs nothing: every page is an empty document (or the data given to loadData), and a script's value
 * is undefined; nothing is fetched, so nothing is cached. Messages sent to it are handled in order on its own
 * thread; a posted one is answered after the messages sent before it.
 */
final class StandInProcess {
	private static final String EMPTY_DOCUMENT = "<html><head></head><body></body></html>";

	private final IPC _ipc;
	private volatile Thread _processThread;
	private final ExecutorService _thread = Executors.newSingleThreadExecutor(r -> {
		_processThread = new Thread(r, "Browser process stand-in");
		_processThread.setDaemon(true);
		return _processThread;
	});
	private final Map<Integer, Page> _pages = new ConcurrentHashMap<>();
	private final Set<String> _dictionary = new HashSet<>();

	/** A browser's state: its channels and navigation history. */
	private static final class Page {
		Channel _browserChannel;
		Channel _renderChannel;
		final List<String[]> _history = new ArrayList<>();
		final List<Long> _times = new ArrayList<>();
		int _index = -1;
		double _defaultZoom;
		double _zoom;
		boolean _muted;
		BrowserPreferences _preferences = new BrowserPreferences();
		String _html = EMPTY_DOCUMENT;

		long frameId() {
			return _browserChannel.getBrowserId();
		}

		String url() {
			return _index < 0 ? "" : _history.get(_index)[0];
		}

		String title() {
			return _index < 0 ? "" : _history.get(_index)[1];
		}
	}

	StandInProcess(IPC ipc) {
		_ipc = ipc;
	}

	void shutdown() {
		_thread.shutdown();
	}

	void receive(Channel channel, Message message) {
		try {
			_thread.execute(() -> handle(channel, message));
		} catch (RejectedExecutionException e) {
			// The process has stopped: the message is lost, as it would be.
		}
	}

	private void handle(Channel channel, Message message) {
		if (message instanceof CreateBrowserMessage) {
			CreateBrowserMessage m = (CreateBrowserMessage) message;
			Page page = new Page();
			page._defaultZoom = m.getDefaultZoomLevel();
			page._zoom = page._defaultZoom;
			_pages.put(m.getChannelId(), page);
			page._browserChannel = _ipc.openChannel(ChannelType.Browser, m.getChannelId(), m.getChannelId());
			return;
		}
		Page page = _pages.get(channel.getBrowserId());
		if (page == null) {
			return;
		}
		if (message instanceof LoadURLMessage) {
			navigate(page, ((LoadURLMessage) message).getURL(), EMPTY_DOCUMENT);
		} else if (message instanceof LoadDataMessage) {
			LoadDataMessage m = (LoadDataMessage) message;
			navigate(page, m.getBaseURL(), m.getData());
		} else if (message instanceof GoBackMessage) {
			goTo(page, page._index - 1);
		} else if (message instanceof GoForwardMessage) {
			goTo(page, page._index + 1);
		} else if (message instanceof GoToIndexMessage) {
			goTo(page, ((GoToIndexMessage) message).getIndex());
		} else if (message instanceof GoToOffsetMessage) {
			goTo(page, page._index + ((GoToOffsetMessage) message).getOffset());
		} else if (message instanceof ReloadMessage || message instanceof ReloadIgnoringCacheMessage) {
			goTo(page, page._index);
		} else if (message instanceof SetZoomLevelMessage) {
			page._zoom = ((SetZoomLevelMessage) message).getZoomLevel();
		} else if (message instanceof SetZoomMessage) {
			int zoom = ((SetZoomMessage) message).getZoom();
			page._zoom = zoom == PageZoom.PAGE_ZOOM_RESET.getValue() ? page._defaultZoom : page._zoom + zoom;
		} else if (message instanceof SetAudioMutedMessage) {
			page._muted = ((SetAudioMutedMessage) message).isMuted();
		} else if (message instanceof UpdateWebPreferencesMessage) {
			page._preferences = ((UpdateWebPreferencesMessage) message).getPreferences();
		} else if (message instanceof FindTextMessage) {
			// An empty page has no matches.
			page._browserChannel.deliver(new OnSearchCompleteMessage(MessageUIDGenerator.generate(),
					((FindTextMessage) message).getRequestId(), 0, 0));
		} else if (message instanceof DisposeBrowserMessage) {
			_pages.remove(channel.getBrowserId());
			if (page._renderChannel != null) {
				_ipc.closeChannel(page._renderChannel);
			}
			_ipc.closeChannel(page._browserChannel);
		}
	}

	private void navigate(Page page, String url, String html) {
		while (page._history.size() > page._index + 1) {
			page._history.remove(page._history.size() - 1);
			page._times.remove(page._times.size() - 1);
		}
		// A page without a <title> is titled by its URL.
		page._history.add(new String[] { url, url });
		page._times.add(System.currentTimeMillis());
		page._index++;
		load(page, html);
	}

	private void goTo(Page page, int index) {
		if (index >= 0 && index < page._history.size()) {
			page._index = index;
			// Going back, going forward, reloading or jumping to another entry always shows the
			// empty document, even for an entry made by loadData, unlike Chromium, which shows
			// that entry's content again.
			load(page, EMPTY_DOCUMENT);
		}
	}

	private void load(Page page, String html) {
		Channel ch = page._browserChannel;
		if (page._renderChannel == null) {
			// As in Chromium, the render view (and its channel) comes with the first navigation.
			page._renderChannel = _ipc.openChannel(ChannelType.Render, ChannelIDGenerator.generate(), ch.getBrowserId());
			ch.deliver(new OnRenderViewCreatedMessage(MessageUIDGenerator.generate()));
		}
		long frameId = page.frameId();
		String url = page.url();
		page._html = html;
		ch.deliver(new OnDidStartProvisionalLoadForFrameMessage(MessageUIDGenerator.generate(), frameId, -1, true, url, false));
		ch.deliver(new OnDidCommitProvisionalLoadForFrameMessage(MessageUIDGenerator.generate(), frameId, true, url));
		ch.deliver(new OnTitleChangeMessage(MessageUIDGenerator.generate(), page.title()));
		ch.deliver(new OnDocumentLoadedInFrameMessage(MessageUIDGenerator.generate(), frameId, true));
		ch.deliver(new OnDocumentAvailableInMainFrameMessage(MessageUIDGenerator.generate()));
		ch.deliver(new OnDidFinishLoadMessage(MessageUIDGenerator.generate(), frameId, true, url));
	}

	/** Answers after the messages sent before it, as the process would; at once on the process's own thread. */
	void answer(Channel channel, Message message) {
		if (Thread.currentThread() == _processThread) {
			answerNow(channel, message);
			return;
		}
		try {
			_thread.submit(() -> answerNow(channel, message)).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IPCException("Interrupted while waiting for " + message);
		} catch (ExecutionException | RejectedExecutionException e) {
			throw new IPCException("The browser process did not answer " + message);
		}
	}

	private void answerNow(Channel channel, Message message) {
		Page page = _pages.get(channel.getBrowserId());
		if (message instanceof PingMessage) {
			((PingMessage) message).setAlive(page != null && !channel.isClosed());
		}
		if (page == null) {
			return;
		}
		// In this chain, loading is always reported as finished, selected text and frame ids are
		// always empty, and editing commands are never enabled or run. In Chromium, these follow
		// the live page.
		if (message instanceof GetURLMessage) {
			((GetURLMessage) message).setUrl(page.url());
		} else if (message instanceof GetTitleMessage) {
			((GetTitleMessage) message).setTitle(page.title());
		} else if (message instanceof IsLoadingMessage) {
			((IsLoadingMessage) message).setLoading(false);
		} else if (message instanceof CanGoBackMessage) {
			((CanGoBackMessage) message).setCanGoBack(page._index > 0);
		} else if (message instanceof CanGoForwardMessage) {
			((CanGoForwardMessage) message).setCanGoForward(page._index < page._history.size() - 1);
		} else if (message instanceof CanGoToOffsetMessage) {
			int target = page._index + ((CanGoToOffsetMessage) message).getOffset();
			((CanGoToOffsetMessage) message).setCanGoToOffset(target >= 0 && target < page._history.size());
		} else if (message instanceof GetEntryCountMessage) {
			((GetEntryCountMessage) message).setEntryCount(page._history.size());
		} else if (message instanceof GetCurrentEntryIndexMessage) {
			((GetCurrentEntryIndexMessage) message).setIndex(page._index);
		} else if (message instanceof GetEntryMessage) {
			answerEntry(page, (GetEntryMessage) message);
		} else if (message instanceof RemoveEntryAtIndexMessage) {
			int index = ((RemoveEntryAtIndexMessage) message).getIndex();
			boolean removable = index >= 0 && index < page._history.size() && index != page._index;
			if (removable) {
				page._history.remove(index);
				page._times.remove(index);
				page._index -= index < page._index ? 1 : 0;
			}
			((RemoveEntryAtIndexMessage) message).setSuccess(removable);
		} else if (message instanceof GetZoomLevelMessage) {
			((GetZoomLevelMessage) message).setZoomLevel(page._zoom);
		} else if (message instanceof IsAudioMutedMessage) {
			((IsAudioMutedMessage) message).setAudioMuted(page._muted);
		} else if (message instanceof GetWebPreferencesMessage) {
			((GetWebPreferencesMessage) message).setPreferences(page._preferences);
		} else if (message instanceof GetRemoteDebuggingURLMessage) {
			// No remote debugging port is open.
			((GetRemoteDebuggingURLMessage) message).setRemoteDebuggingURL("");
		} else if (message instanceof AddWordToDictionaryMessage) {
			synchronized (_dictionary) {
				((AddWordToDictionaryMessage) message).setSuccess(_dictionary.add(((AddWordToDictionaryMessage) message).getWord()));
			}
		} else if (message instanceof SaveWebPageMessage) {
			SaveWebPageMessage m = (SaveWebPageMessage) message;
			try {
				Files.createDirectories(new File(m.getFolderPath()).toPath());
				// Only the HTML stored by the last load is written, and the folder is only
				// created, with nothing put in it. Chromium saves the page from its loaded
				// document.
				Files.write(new File(m.getHtmlFilePath()).toPath(), page._html.getBytes(StandardCharsets.UTF_8));
				m.setResult(true);
			} catch (IOException e) {
				m.setResult(false);
			}
		} else if (message instanceof ExecuteJavaScriptMessage) {
			// No script engine: the value is undefined.
			((ExecuteJavaScriptMessage) message).setReturnValue("");
		} else if (message instanceof GetHTMLMessage) {
			((GetHTMLMessage) message).setHtml(page._html);
		} else if (message instanceof GetDocumentMessage) {
			// No DOM is built, so there is no document to hand out.
			((GetDocumentMessage) message).setDocumentPtr(0L);
		} else if (message instanceof IsFrameExistsMessage) {
			((IsFrameExistsMessage) message).setResult(((IsFrameExistsMessage) message).getFrameId() == page.frameId());
		} else if (message instanceof GetFramesIdsMessage) {
			((GetFramesIdsMessage) message).setIds("");
		} else if (message instanceof GetSelectedTextMessage) {
			((GetSelectedTextMessage) message).setSelectedText("");
		} else if (message instanceof IsCommandEnabledMessage) {
			((IsCommandEnabledMessage) message).setResult(false);
		} else if (message instanceof ExecuteCommandMessage) {
			((ExecuteCommandMessage) message).setResult(false);
		}
	}

	private void answerEntry(Page page, GetEntryMessage message) {
		int index = message.getFlag() == GetEntryMessage.Flag.CURRENT ? page._index
				: message.getFlag() == GetEntryMessage.Flag.AT_INDEX ? message.getOffsetOrIndex()
				: page._index + message.getOffsetOrIndex();
		boolean exists = index >= 0 && index < page._history.size();
		message.setSuccess(exists);
		if (exists) {
			String[] entry = page._history.get(index);
			message.setUrl(entry[0]);
			message.setTitle(entry[1]);
			message.setTimestamp(page._times.get(index));
			message.setPageType(0);
			// Every entry reports status 0, unlike Chromium, which records the server's status
			// code, such as 200, for a page fetched over HTTP.
			message.setHttpStatusCode(0);
			message.setOriginalRequestURL(entry[0]);
		}
	}
}
