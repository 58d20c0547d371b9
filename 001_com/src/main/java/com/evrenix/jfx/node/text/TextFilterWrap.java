package com.evrenix.jfx.node.text;

import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

import com.evrenix.jfx.node.SimpleNodeWrap;

/**
 * A filter text field; keys pressed in it go to the given handler.
 */
public class TextFilterWrap extends SimpleNodeWrap {

	private final TextField _text = new TextField();

	public TextFilterWrap(EventHandler<KeyEvent> keyHandler) {
		_text.setPromptText("Filter");
		_text.setOnKeyPressed(keyHandler);
	}

	public StringProperty peekTextProperty() {
		return _text.textProperty();
	}

	/** Clears the filter text. */
	public void reset() {
		// Setting empty text fires the text property's listeners.
		_text.setText("");
	}

	@Override
	protected Node buildNode() {
		// The field is made with the wrap, so every build returns this same node.
		return _text;
	}
}
