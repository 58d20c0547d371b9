package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.laf.card.AbstractCard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * A card of the product publisher with OK and Cancel beneath its content. The content is built
 * the first time the card is shown.
 */
abstract class ProductOKCancelCard extends AbstractCard<ProductPublisherWRP> {
	private static final long serialVersionUID = 1L;

	private boolean _built = false;

	ProductOKCancelCard(ProductPublisherWRP wrp) {
		super(wrp);
	}

	protected abstract JComponent buildCenterContent();

	/** Wraps the center content; as is by default. */
	protected JComponent buildCenterWrapper(JComponent center) {
		return center;
	}

	protected abstract void recognizeOK();

	protected abstract void recognizeCancel();

	/**
	 * Builds only once, so repeated showing doesn't add the content twice. The flag is set first,
	 * so a build that throws is not retried.
	 */
	final void ensureBuilt() {
		if (_built)
			return;
		_built = true;

		// Buttons centered, 8 px apart horizontally, 4 px vertically.
		JComponent console = LAF.Area.clear(new FlowLayout(FlowLayout.CENTER, 8, 4));
		console.add(LAF.Button.ok(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				recognizeOK();
			}
		}));
		console.add(LAF.Button.cancel(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				recognizeCancel();
			}
		}));

		JComponent area = LAF.Area.clear(0, 0);
		area.setBorder(D20LF.Brdr.padded(4));
		// The center content is built, then passed to the wrapper hook.
		area.add(buildCenterWrapper(buildCenterContent()), BorderLayout.CENTER);
		area.add(console, BorderLayout.SOUTH);
		assignCardContent(area);
	}

	/** Shows another card of the publisher in place of this one. */
	protected final void pokeCard(AbstractCard<ProductPublisherWRP> card) {
		peekWRP().pokeCard(card);
	}
}
