package com.ralvavia.plugin.api.srd;

import com.evrenix.jfx.thread.BlockerRegion;
import com.calsatro.d20.common.D20LF;
import com.sengent.common.control.exception.UserVisibleException;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.web.WebView;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * A tab showing pages in a JavaFX web view, blocked while a page loads. With an adapter, a page is
 * fetched and rewritten before display; with a redirect, its URL is rewritten before loading.
 */
public class SRDBrowserTabWrap extends TabWrap {
	private static final Logger lg = Logger.getLogger(SRDBrowserTabWrap.class);

	private final WebView _webView;
	private final BlockerRegion _blocker;
	private final HTMLAdapter _adapter;
	private final HTMLRedirect _redirect;

	public SRDBrowserTabWrap(String name, HTMLAdapter adapter) {
		this(name, adapter, null);
	}

	public SRDBrowserTabWrap(String name, HTMLRedirect redirect) {
		this(name, null, redirect);
	}

	/**
	 * Each public constructor sets one of adapter and redirect and leaves the other null; with
	 * neither, URLs load as given.
	 */
	private SRDBrowserTabWrap(String name, HTMLAdapter adapter, HTMLRedirect redirect) {
		super(name);
		_adapter = adapter;
		_redirect = redirect;
		_webView = new WebView();
		_blocker = new BlockerRegion(_webView);
		// Raised when the engine starts loading, lowered when it leaves RUNNING by success,
		// failure or cancel.
		_webView.getEngine().getLoadWorker().stateProperty().addListener((obs, old, neo) -> {
			if (neo == Worker.State.RUNNING)
				_blocker.addBlocking();
			else if (old == Worker.State.RUNNING)
				_blocker.removeBlocking();
		});
		pokeContent(_blocker);
	}

	public final WebView peekWebView() {
		return _webView;
	}

	/**
	 * The anchor is the parent of an error dialog.
	 */
	public void loadURL(final String url, final JComponent anchor) {
		// All work starts on the FX thread, so loadURL may be called from any thread.
		Platform.runLater(() -> {
			if (null != _adapter) {
				_blocker.addBlocking();
				// The fetch reads over the network, so it runs off the FX thread; as a daemon it
				// does not keep the app alive.
				Thread fetch = new Thread(() -> {
					try {
						String html = _adapter.adapt(SRDPluginUtil.readURL(url));
						// The blocker and the engine are touched only on the FX thread.
						Platform.runLater(() -> {
							_blocker.removeBlocking();
							_webView.getEngine().loadContent(html);
						});
					} catch (UserVisibleException uve) {
						// The blocker is lowered on a failure too, so the view does not stay
						// blocked.
						Platform.runLater(_blocker::removeBlocking);
						D20LF.Dlg.showError(anchor, uve);
					}
				}, SRDBrowserTabWrap.class.getSimpleName());
				fetch.setDaemon(true);
				fetch.start();
			} else if (null != _redirect) {
				String target = _redirect.redirect(url);
				lg.debug("Redirected " + url + " to " + target);
				_webView.getEngine().load(target);
				// After a redirect the tab's content is replaced by the node the redirect returns.
				pokeContent(_redirect.postRedirect(_webView, _blocker));
			} else {
				_webView.getEngine().load(url);
			}
		});
	}

	public interface HTMLAdapter {

		String adapt(String html);
	}

	/**
	 * Rewrites a URL before loading, and gives the node the tab shows after the redirect.
	 */
	public interface HTMLRedirect {
		String redirect(String url);

		Node postRedirect(WebView wwwView, BlockerRegion blockerRegion);
	}
}
