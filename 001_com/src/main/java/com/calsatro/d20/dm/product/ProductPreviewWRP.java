/*
 * Builds a resizable dialog that previews a product. A header shows the handle's name, "category -
 * price Gold" and the blueprint's image scaled to fit 256 pixels. Below it is a read-only page
 * loaded from the description file that a DescriptionPackage generates. The package's files last
 * as long as the dialog: any failure while building it disposes the package before rethrowing, and
 * closing the window disposes it.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.win.MGOKReadyPanel;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

/**
 * Shows a product as its Marketplace page will: name, category and price, main image and the
 * description page with its images.
 */
final class ProductPreviewWRP extends MGOKReadyPanel {
	private static final long serialVersionUID = 1L;
	private static final int IMAGE_DIM = 256;

	private final DescriptionPackage _package;

	ProductPreviewWRP(ProductPublisherWRP wrp, ProductBlueprintModel blueprint) throws UserVisibleException {
		setBorder(D20LF.Brdr.padded(4));
		ProductHandle handle = blueprint.getHandle();

		_package = new DescriptionPackage(wrp);
		JEditorPane page;
		try {
			_package.create(blueprint, true, wrp.peekBlocker(), new Stoppable());
			page = new JEditorPane(_package.peekDescFile().toURI().toURL());
		} catch (UserCancelledException uce) {
			_package.dispose();
			throw new UserVisibleException("Preview canceled", uce);
		} catch (UserVisibleException uve) {
			_package.dispose();
			throw uve;
		} catch (Exception e) {
			_package.dispose();
			throw new UserVisibleException("Failed to show the Description", e);
		}
		page.setEditable(false);

		ImageIcon icon = new ImageIcon(blueprint.getImagePath());
		// An image that fails to load reports a negative width and height, so both are clamped to
		// 1 to keep the scale finite and positive.
		int w = Math.max(1, icon.getIconWidth());
		int h = Math.max(1, icon.getIconHeight());
		// The image is only ever shrunk: a 512x256 image gets scale 0.5 and shows as 256x128,
		// while a 100x80 image keeps scale 1.0.
		double scale = Math.min(1.0, (double) IMAGE_DIM / Math.max(w, h));
		// Each scaled side is kept at least 1, so a 2000x4 image at scale 0.128 shows as 256x1
		// rather than 256x0.
		JLabel image = new JLabel(new ImageIcon(icon.getImage().getScaledInstance((int) Math.max(1, w * scale), (int) Math.max(1, h * scale), Image.SCALE_SMOOTH)));

		JComponent header = LAF.Area.clear(0, 2);
		header.add(LAF.Label.dialog(handle.getName()), BorderLayout.NORTH);
		header.add(LAF.Label.dialog(handle.getCategory() + " - " + handle.getPrice() + " Gold"), BorderLayout.CENTER);
		header.add(image, BorderLayout.SOUTH);

		JComponent pageArea = LAF.Area.sPane(page);
		pageArea.setPreferredSize(new Dimension(700, 450));
		add(header, BorderLayout.NORTH);
		add(pageArea, BorderLayout.CENTER);
		setResizable(true);
	}

	@Override
	public String getTitle() {
		return "Product Preview";
	}

	@Override
	protected void recognizeWindowClosed(WindowEvent we) {
		// Releases the package the constructor kept once the dialog is closed.
		_package.dispose();
	}
}
