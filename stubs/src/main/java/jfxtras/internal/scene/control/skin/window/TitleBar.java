// Replaces the TitleBar bundled in vworkflows-fx 0.2.4.3 (its copy of jfxtras' window skin). That one
// measures the title with com.sun.javafx.tk.FontLoader.computeStringWidth, which JavaFX 21 no longer
// has, so no DefaultWindowSkin, the skin of every node window of a flow, could be made. It stands
// before vworkflows-fx on the classpath and holds what DefaultWindowSkin calls; the title is a Text,
// which measures itself.
package jfxtras.internal.scene.control.skin.window;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;

import jfxtras.scene.control.window.Window;

/**
 * The bar at the top of a Window: its left icons, its title and its right icons. The title is laid
 * out by the box; the two icon groups sit at its ends, and the bar is never narrower than the
 * title with room for the wider group on either side.
 */
class TitleBar extends HBox {
	private static final double ICON_GAP = 2;
	private static final double TITLE_MARGIN = 40;

	private final Text _label = new Text();
	private final IconPane _leftIcons = new IconPane();
	private final IconPane _rightIcons = new IconPane();

	public TitleBar(Window window) {
		setManaged(false);
		getStylesheets().setAll(window.getStylesheets());
		getStyleClass().setAll("window-titlebar");
		setSpacing(8);
		getChildren().addAll(_leftIcons, _label, _rightIcons);
	}

	public void setTitle(String title) {
		_label.setText(title);
		relayout();
	}

	public final Text getLabel() {
		return _label;
	}

	public void addLeftIcon(Node icon) {
		_leftIcons.getChildren().add(icon);
		relayout();
	}

	public void addRightIcon(Node icon) {
		_rightIcons.getChildren().add(icon);
		relayout();
	}

	public void removeLeftIcon(Node icon) {
		_leftIcons.getChildren().remove(icon);
		relayout();
	}

	public void removeRightIcon(Node icon) {
		_rightIcons.getChildren().remove(icon);
		relayout();
	}

	private void relayout() {
		requestLayout();
		requestParentLayout();
	}

	@Override
	public double computeMinWidth(double height) {
		Insets insets = getInsets();
		double iconHeight = prefHeight(-1) - insets.getTop() - insets.getBottom();
		double icons = Math.max(_leftIcons.widthFor(iconHeight), _rightIcons.widthFor(iconHeight)) * 2;
		double title = _label.getLayoutBounds().getWidth() + icons + insets.getLeft() + insets.getRight();
		return Math.max(super.computeMinWidth(height), title) + TITLE_MARGIN;
	}

	@Override
	protected double computePrefWidth(double height) {
		return computeMinWidth(height);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		Insets insets = getInsets();
		double iconHeight = getHeight() - insets.getTop() - insets.getBottom();
		_leftIcons.resizeRelocate(insets.getLeft(), insets.getTop(), _leftIcons.widthFor(iconHeight), iconHeight);
		double right = _rightIcons.widthFor(iconHeight);
		_rightIcons.resizeRelocate(getWidth() - insets.getRight() - right, insets.getTop(), right, iconHeight);
	}

	/**
	 * A row of square icons as high as the bar; outside the box's own layout.
	 */
	private static class IconPane extends Pane {
		IconPane() {
			setManaged(false);
		}

		double widthFor(double iconHeight) {
			int count = getChildren().size();
			return count == 0 ? 0 : count * iconHeight + (count - 1) * ICON_GAP;
		}

		@Override
		protected void layoutChildren() {
			double size = getHeight();
			double x = 0;
			for (Node icon : getManagedChildren()) {
				icon.resizeRelocate(x, 0, size, size);
				x += size + ICON_GAP;
			}
		}
	}
}
