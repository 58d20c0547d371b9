package com.evrenix.jfx.node;

import javafx.scene.Node;

/**
 * A node wrap of any node.
 */
public abstract class SimpleNodeWrap extends NodeWrap<Node> {
}
