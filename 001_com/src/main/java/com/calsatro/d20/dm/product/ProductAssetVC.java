package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.DM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * One tab of a product's card: the assets of one kind (maps, creatures, tiles, rules...) the
 * product holds. The view is built on the event thread, then init reads the blueprint off it;
 * every change of the assets is told to the action listeners.
 */
public abstract class ProductAssetVC<T> {

	private final List<ActionListener> _listeners = new ArrayList<>();
	private ManageProductCard _card;
	private JComponent _view;

	/** The kind of asset, singular, e.g. "Map". */
	protected abstract String peekType();

	protected abstract JComponent buildContent();

	/** Reads the blueprint's assets of this kind; runs off the event thread. */
	protected abstract void initFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws Exception;

	protected abstract void writeToBlueprint(ProductBlueprintModel blueprint);

	abstract int size();

	/**
	 * Must run before getView is used; until then getView returns null.
	 */
	final JComponent buildView() {
		_view = buildContent();
		return _view;
	}

	/**
	 * The card is assigned first, since peekDM reaches the DM through it; peekDM before init fails
	 * on the null card.
	 */
	final void init(ManageProductCard card, ProductBlueprintModel blueprint) throws Exception {
		_card = card;
		initFromBlueprint(peekDM(), blueprint);
	}

	final boolean isEmpty() {
		return 0 == size();
	}

	final void addActionListener(ActionListener listener) {
		_listeners.add(listener);
	}

	/**
	 * The event carries the asset type as its command. The loop runs over a copy, so a listener
	 * adding listeners while notified does not break it.
	 */
	protected final void fireChanged() {
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, peekType());
		for (ActionListener listener : new ArrayList<>(_listeners))
			listener.actionPerformed(ae);
	}

	protected final ManageProductCard peekCard() {
		return _card;
	}

	protected final ProductPublisherWRP peekWRP() {
		return _card.peekWRP();
	}

	protected final DM peekDM() {
		return peekWRP().peekDM();
	}

	protected final JComponent getView() {
		return _view;
	}
}
