package com.evrenix.jfx.window;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.log4j.Logger;

import com.evrenix.jfx.thread.JFXThread;

/**
 * JavaFX message dialogs over the window holding a node. Callable from any thread; the caller
 * waits until the dialog is closed.
 */
public final class JFXDialog {

	private static final Logger lg = Logger.getLogger(JFXDialog.class);

	private JFXDialog() {
	}

	/** @return the window showing the node, or null */
	public static Window findWindow(Node node) {
		return null == node || null == node.getScene() ? null : node.getScene().getWindow();
	}

	public static void info(Node anchor, String message) {
		show(anchor, Alert.AlertType.INFORMATION, message);
	}

	public static void warn(Node anchor, String message) {
		show(anchor, Alert.AlertType.WARNING, message);
	}

	public static void error(Node anchor, String message, Throwable t) {
		// Logged before showing, since show waits for the user.
		lg.error(message, t);
		show(anchor, Alert.AlertType.ERROR, message);
	}

	/** @return true when the user chose OK */
	public static boolean confirm(Node anchor, String message) {
		return show(anchor, Alert.AlertType.CONFIRMATION, message).filter(b -> b == ButtonType.OK).isPresent();
	}

	private static Optional<ButtonType> show(Node anchor, Alert.AlertType type, String message) {
		@SuppressWarnings("unchecked")
		Optional<ButtonType>[] result = new Optional[] { Optional.empty() };
		Runnable r = () -> {
			Alert alert = new Alert(type, message);
			alert.setHeaderText(null);
			Window owner = findWindow(anchor);
			// Without a window for the anchor, the dialog has no owner.
			if (null != owner)
				alert.initOwner(owner);
			result[0] = alert.showAndWait();
		};
		// showAndWait needs the JavaFX thread; from any other thread the caller blocks until the
		// dialog closes.
		if (Platform.isFxApplicationThread())
			r.run();
		else
			JFXThread.runSafeWait(r);
		return result[0];
	}
}
