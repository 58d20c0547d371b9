package com.ralvavia.jfx.node;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;

import com.calsatro.d20.JFXLAF;
import com.evrenix.jfx.node.NodeWrap;

/**
 * A node wrap whose Swing panel uses the d20 style sheets.
 */
public abstract class D20AbstractNodeWrap<T extends Node> extends NodeWrap<T> {

	@Override
	protected void pokeScene(JFXPanel panel) {
		// Passed as a supplier, so the node is fetched only when JFXLAF calls it.
		JFXLAF.pokeScene(panel, () -> asParent(peekNode()));
	}
}
