package com.calsatro.d20.dm.product;

import com.calsatro.d20.D20;
import com.calsatro.d20server.communications.messages.CreatorCompany;
import com.calsatro.d20server.communications.messages.ProductMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The creator's products as the publisher keeps them between sessions: one blueprint per
 * product, saved by ProductPublisherWRP. The creator's company comes from the Live service each
 * time the publisher opens and is not saved.
 */
public final class ProductPublisherModel {

	private List<ProductBlueprintModel> _blueprints = new ArrayList<>();

	/**
	 * Not saved with the model; null until assignCompany is called.
	 */
	private transient CreatorCompany _company;

	public CreatorCompany getCompany() {
		return _company;
	}

	void assignCompany(CreatorCompany company) {
		_company = company;
	}

	List<ProductBlueprintModel> peekBlueprints() {
		// Guards against a null list, e.g. in a loaded model that had none.
		if (null == _blueprints)
			_blueprints = new ArrayList<>();
		return _blueprints;
	}

	/**
	 * Puts the blueprint in place of the one of the same product (by ID), or adds it.
	 */
	synchronized void pokeBlueprint(ProductBlueprintModel blueprint) {
		List<ProductBlueprintModel> blueprints = peekBlueprints();
		// Matched by ID, local negative IDs included; the first match is replaced.
		int id = blueprint.getHandle().getId();
		for (int i = 0; i < blueprints.size(); i++)
			if (blueprints.get(i).getHandle().getId() == id) {
				blueprints.set(i, blueprint);
				return;
			}
		blueprints.add(blueprint);
	}

	synchronized void removeBlueprint(ProductBlueprintModel blueprint) {
		peekBlueprints().remove(blueprint);
	}

	/**
	 * A product not yet on the Marketplace gets a local negative ID until the Live service gives it
	 * its own.
	 */
	synchronized int nextLocalID() {
		// One below the lowest ID: with IDs 5, -1 and -3 it returns -4; with none or only positive
		// IDs, -1.
		int id = -1;
		for (ProductBlueprintModel blueprint : peekBlueprints())
			id = Math.min(id, blueprint.getHandle().getId() - 1);
		return id;
	}

	/**
	 * The product as the Live service describes it, published by the creator's company.
	 */
	ProductMetaData buildProduct(ProductHandle handle) {
		// Needs the company assigned; before that this throws NullPointerException. The client's
		// D20.VERSION goes with the product.
		return new ProductMetaData(_company.getID(), handle.getName(), _company.getName(), handle.getCategory(), handle.getPrice(), handle.getSpecifier(), D20.VERSION);
	}
}
