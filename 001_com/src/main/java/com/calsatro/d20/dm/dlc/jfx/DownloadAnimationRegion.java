package com.calsatro.d20.dm.dlc.jfx;

import javafx.animation.FadeTransition;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * A short notice over the Marketplace that a download started (it goes on in the Marketplace gump),
 * fading out and removing itself.
 */
final class DownloadAnimationRegion extends StackPane {
	DownloadAnimationRegion(MarketplaceNode parent) {
		Label label = new Label("Download started - see the Marketplace gump for progress");
		label.setStyle(MarketplaceNode.styleFloater() + "-fx-padding: 10; -fx-font-size: 16;");
		setAlignment(Pos.CENTER);
		// Mouse-transparent so that clicks go through to the page underneath while the notice
		// fades.
		setMouseTransparent(true);
		getChildren().add(label);

		FadeTransition fade = new FadeTransition(Duration.millis(2500), this);
		fade.setFromValue(1.0);
		fade.setToValue(0.0);
		// Once the fade has finished, after 2.5 seconds, the notice takes itself off the parent.
		fade.setOnFinished(ae -> parent.getChildren().remove(this));
		fade.play();
	}
}
