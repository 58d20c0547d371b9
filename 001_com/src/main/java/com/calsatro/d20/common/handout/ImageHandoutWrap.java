/*
 * Turns image bytes into a JavaFX node. The bytes are decoded once into an Image, which is shown
 * either scaled to fit or at full size in a pannable scroll pane. A translucent toggle button
 * floating at the top left switches between the two.
 */
package com.calsatro.d20.common.handout;

import com.ralvavia.jfx.node.D20SimpleNodeWrap;
import com.evrenix.jfx.layout.JFXLayout;
import com.evrenix.jfx.node.ImageBestFitRegion;
import com.calsatro.d20.JFXLAF;

import java.io.ByteArrayInputStream;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

final class ImageHandoutWrap extends D20SimpleNodeWrap {
    private final byte[] _data;

    ImageHandoutWrap(final byte[] data) {
        _data = data;
    }

    @Override
    protected Node buildNode() {
        final Image image = new Image(new ByteArrayInputStream(_data));

        final ToggleButton buttonToggle = JFXLAF.TgglBttn.Sty.lock();
        buttonToggle.setTooltip(new Tooltip("Toggle between best fit and full size"));

        /**
         * Start in best fit by default
         */
        buttonToggle.setSelected(true);

        final BorderPane area = new BorderPane();

        // Overrides StackPane layout so the image area fills the whole pane. The button keeps its
        // preferred size at offset (2, 2) instead of being centered.
        final class Floatz extends StackPane {
            Floatz() {
                getChildren().addAll(area, buttonToggle);
                pokeMode(buttonToggle.isSelected());
            }

            @Override
            protected void layoutChildren() {
                final double w = getWidth();
                final double h = getHeight();

                JFXLayout.layoutInArea(area, w, h);

                double bW = buttonToggle.prefWidth(0);
                double bH = buttonToggle.prefHeight(0);

                JFXLayout.layoutInArea(buttonToggle, 2, 2, bW, bH);
            }

            /**
             * Selected means best fit; unselected wraps an ImageView in a pannable scroll pane.
             * Each call builds a fresh node from the same decoded Image.
             */
            void pokeMode(final boolean locked) {
                area.setCenter(locked ? new ImageBestFitRegion(image) : buildLocked());
            }

            private Node buildLocked() {
                final ImageView imageView = new ImageView(image);
                final ScrollPane sPane = new ScrollPane(imageView);
                sPane.setPannable(true);
                return sPane;
            }
        }

        final Floatz floatz = new Floatz();

        // Set after floatz is built because the handler calls it.
        buttonToggle.setOnAction(event -> floatz.pokeMode(buttonToggle.isSelected()));

        // The button is mostly transparent, at 0.3 opacity, and becomes fully opaque only while
        // the mouse is over it.
        buttonToggle.setOnMouseEntered((event) -> buttonToggle.setOpacity(1.0));

        buttonToggle.setOnMouseExited((event) -> buttonToggle.setOpacity(0.3));

        buttonToggle.setOpacity(0.3);

        return floatz;
    }
}
