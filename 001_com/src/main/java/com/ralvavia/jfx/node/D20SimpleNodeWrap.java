package com.ralvavia.jfx.node;

import javafx.scene.Node;

/**
 * A d20-styled node wrap of any node.
 */
public abstract class D20SimpleNodeWrap extends D20AbstractNodeWrap<Node> {
}
