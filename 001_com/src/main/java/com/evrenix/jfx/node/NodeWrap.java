package com.evrenix.jfx.node;

import java.util.Optional;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

import javax.swing.JComponent;

import com.evrenix.jfx.thread.JFXThread;

/**
 * Holds a JavaFX node built once, on first use, on the JavaFX thread; it can also be shown in
 * Swing (wrapForSwing).
 */
public abstract class NodeWrap<T extends Node> {

	private T _node;
	private JFXPanel _swingWrap;

	protected abstract T buildNode();

	/** The node, built on first call (waits for the JavaFX thread when called elsewhere). */
	public final T peekNode() {
		if (null == _node)
			JFXThread.runSafeWait(() -> {
				// Checked again on the JavaFX thread so only one build runs there.
				if (null == _node)
					_node = buildNode();
			});
		return _node;
	}

	/** A Swing panel showing the node (built once). */
	public final JComponent wrapForSwing() {
		if (null == _swingWrap) {
			_swingWrap = new JFXPanel();
			pokeScene(_swingWrap);
		}
		return _swingWrap;
	}

	/** The Swing panel, once wrapForSwing has built it. */
	public final Optional<JComponent> peekSwingWrap() {
		return Optional.ofNullable(_swingWrap);
	}

	/** Puts the node's scene into the panel (on the JavaFX thread). */
	protected void pokeScene(JFXPanel panel) {
		// peekNode runs on the JavaFX thread here, so it builds without waiting.
		JFXThread.runSafe(() -> panel.setScene(new Scene(asParent(peekNode()))));
	}

	protected static Parent asParent(Node node) {
		// A Scene needs a Parent as root, so any other node is wrapped in a StackPane.
		return node instanceof Parent ? (Parent) node : new StackPane(node);
	}
}
