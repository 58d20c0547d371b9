package com.calsatro.d20.common.lf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import com.calsatro.d20.common.map.GenericMapView;

/**
 * Drawing helpers for the map and image views.
 */
public final class D20ImageEffects {

	public static final Color OFF_WHITE = new Color(245, 242, 232);

	private D20ImageEffects() {
	}

	/** Draws the image as large as fits in the bounds, aspect kept, centred. */
	public static void drawBestFit(Graphics2D g2, Image img, Rectangle bounds, ImageObserver observer) {
		if (null == img)
			return;
		int w = img.getWidth(observer), h = img.getHeight(observer);
		// An image still loading reports -1 for its size, and nothing is drawn until it is known.
		if (w <= 0 || h <= 0)
			return;
		// The smaller ratio wins so both sides fit: bounds 200x100 and image 400x100 give min(0.5,
		// 1.0) = 0.5, so the image is drawn 200x50 at a y offset of 25.
		double scale = Math.min(bounds.width / (double) w, bounds.height / (double) h);
		int sw = (int) (w * scale), sh = (int) (h * scale);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(img, bounds.x + (bounds.width - sw) / 2, bounds.y + (bounds.height - sh) / 2, sw, sh, observer);
	}

	/**
	 * Draws the image into the destination box turned by facing degrees about its centre, tinted
	 * with the colour (its opaque pixels take the colour, keeping their alpha).
	 */
	public static void drawRotatedAndColorized(Graphics2D g2, Image img, int dx1, int dy1, int dx2, int dy2, int facing, Color color,
			ImageObserver observer) {
		int w = dx2 - dx1, h = dy2 - dy1;
		if (null == img || w <= 0 || h <= 0)
			return;
		BufferedImage tinted = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gt = tinted.createGraphics();
		gt.drawImage(img, 0, 0, w, h, observer);
		gt.dispose();
		// The colour's own alpha is dropped so each pixel keeps its alpha from the image.
		int rgb = color.getRGB() & 0x00FFFFFF;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int argb = tinted.getRGB(x, y);
				// Every pixel takes the colour, transparent ones too, so only the alpha channel
				// keeps the image's shape.
				tinted.setRGB(x, y, (argb & 0xFF000000) | rgb);
			}
		// The transform is saved and restored so the rotation does not carry over to later drawing
		// on g2.
		AffineTransform old = g2.getTransform();
		// The rotation is about the box centre. With y pointing down, positive degrees turn
		// clockwise on screen.
		g2.rotate(Math.toRadians(facing), dx1 + w / 2.0, dy1 + h / 2.0);
		g2.drawImage(tinted, dx1, dy1, observer);
		g2.setTransform(old);
	}

	/** Marks a map cell (or, onVertex, the vertex at that point) with a target. */
	public static void drawTarget(Graphics2D g2, GenericMapView mapView, Point at, boolean onVertex) {
		Rectangle cell = mapView.getCellBounds(at);
		Rectangle r;
		if (onVertex) {
			Point v = mapView.getVertex(at.x, at.y);
			// The vertex box has the cell's size and is centred on the vertex.
			r = new Rectangle(v.x - cell.width / 2, v.y - cell.height / 2, cell.width, cell.height);
		} else
			r = cell;
		// Stroke and colour are saved so the caller's drawing state comes back after the target is
		// drawn.
		Stroke oldStroke = g2.getStroke();
		Color oldColor = g2.getColor();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(Color.RED);
		int cx = r.x + r.width / 2, cy = r.y + r.height / 2;
		g2.drawOval(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
		g2.drawLine(cx, r.y, cx, r.y + r.height);
		g2.drawLine(r.x, cy, r.x + r.width, cy);
		g2.setStroke(oldStroke);
		g2.setColor(oldColor);
	}

	public static void drawTarget(Graphics2D g2, GenericMapView mapView, Point at) {
		drawTarget(g2, mapView, at, false);
	}

	/** A line between the centres of both boxes, starting and ending at their edges. */
	public static void drawClippedLine(Graphics2D g2, Rectangle from, Rectangle to) {
		double x1 = from.getCenterX(), y1 = from.getCenterY(), x2 = to.getCenterX(), y2 = to.getCenterY();
		double[] a = edge(from, x1, y1, x2, y2);
		// The target box's edge point comes from the ray pointing back towards the source centre.
		double[] b = edge(to, x2, y2, x1, y1);
		g2.draw(new Line2D.Double(a[0], a[1], b[0], b[1]));
	}

	public static void drawUnClippedLine(Graphics2D g2, Point from, Point to) {
		g2.drawLine(from.x, from.y, to.x, to.y);
	}

	/** Where the ray from the box's centre towards (tx, ty) leaves the box. */
	private static double[] edge(Rectangle box, double cx, double cy, double tx, double ty) {
		double dx = tx - cx, dy = ty - cy;
		// An empty box, or a target at the centre itself, has no edge to reach, so the centre is
		// returned.
		if (box.width == 0 && box.height == 0 || dx == 0 && dy == 0)
			return new double[] { cx, cy };
		// MAX_VALUE keeps an axis with no movement from limiting the scale.
		double sx = dx == 0 ? Double.MAX_VALUE : (box.width / 2.0) / Math.abs(dx);
		double sy = dy == 0 ? Double.MAX_VALUE : (box.height / 2.0) / Math.abs(dy);
		// The cap of 1 keeps the point from passing the target. Example: box 20x10 with dx 30 and
		// dy 0 gives s = 10/30, so the point is cx + 10.
		double s = Math.min(1.0, Math.min(sx, sy));
		return new double[] { cx + dx * s, cy + dy * s };
	}
}
