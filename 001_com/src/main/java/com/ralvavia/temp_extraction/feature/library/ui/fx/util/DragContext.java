package com.ralvavia.temp_extraction.feature.library.ui.fx.util;

//Anchor coordinates of the mouse and of the translation of the dragged node
class DragContext {
    /**
     * Values are stored when a drag starts, so later offsets are measured from them.
     */
    double mouseAnchorX;
    double mouseAnchorY;

    double translateAnchorX;
    double translateAnchorY;
}
