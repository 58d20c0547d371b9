/*
 * Picks each flow node's skin by the name of the NodeDataModel held in the node's value. A name
 * with a registered class gets that CustomFlowNodeSkin subclass, built by reflection. Any other
 * node, or a failed construction, falls back to the base factory's skin. Factories for subflows
 * share this factory's map, so later registrations reach them, while newInstance works on a copy.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model.NodeDataModel;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXFlowNodeSkinBase;
import eu.mihosoft.vrl.workflow.fx.FXSkin;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;
import eu.mihosoft.vrl.workflow.skin.Skin;
import eu.mihosoft.vrl.workflow.skin.SkinFactory;
import eu.mihosoft.vrl.workflow.skin.VNodeSkin;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Parent;

import org.apache.log4j.Logger;

/**
 * Skins a node after the name of the NodeDataModel it holds (and titles the node with that name);
 * nodes of unknown types get the plain VWorkflows skin.
 */
public class FXNodeDataModelSkinFactory extends FXSkinFactory {

	private static final Logger lg = Logger.getLogger(FXNodeDataModelSkinFactory.class);

	/**
	 * Maps a data-model name to its skin class. The same map instance is shared with the child
	 * factories made in createChild.
	 */
	private final Map<String, Class<? extends CustomFlowNodeSkin>> dataModelSkins;

	public FXNodeDataModelSkinFactory(Parent parent) {
		this(parent, null, new HashMap<>());
	}

	private FXNodeDataModelSkinFactory(Parent parent, FXSkinFactory parentFactory, Map<String, Class<? extends CustomFlowNodeSkin>> dataModelSkins) {
		super(parent, parentFactory);
		this.dataModelSkins = dataModelSkins;
	}

	/**
	 * Registering a name again replaces its earlier class.
	 */
	public void addSkinClassForDataModel(String dataModelName, Class<? extends CustomFlowNodeSkin> skinClass) {
		dataModelSkins.put(dataModelName, skinClass);
	}

	@Override
	public VNodeSkin createSkin(VNode node, VFlow flow) {
		// The node's value may be any object or null; only a NodeDataModel leads to a lookup.
		Object value = node.getValueObject().getValue();
		if (value instanceof NodeDataModel) {
			NodeDataModel dataModel = (NodeDataModel) value;
			// The title is set even when no skin is registered for the name.
			node.setTitle(dataModel.getName());
			Class<? extends CustomFlowNodeSkin> skinClass = dataModelSkins.get(dataModel.getName());
			if (skinClass != null) {
				try {
					// getConstructor finds only a public (FXSkinFactory, VNode, VFlow)
					// constructor, such as the one DurationNodeSkin declares. A class without one
					// throws NoSuchMethodException and is handled below.
					FXFlowNodeSkinBase skin = skinClass.getConstructor(FXSkinFactory.class, VNode.class, VFlow.class).newInstance(this, node, flow);
					return skin;
				} catch (ReflectiveOperationException e) {
					// The error is logged and control falls through to the default skin, so the
					// node still shows.
					lg.error("Cannot create skin " + skinClass.getName(), e);
				}
			}
		}
		return super.createSkin(node, flow);
	}

	/**
	 * Subflows are skinned by the same mapping, inside the parent skin's content.
	 */
	@Override
	public SkinFactory createChild(Skin parent) {
		// The child gets the parent skin's content node as its parent, this factory as its parent
		// factory and the same map instance.
		return new FXNodeDataModelSkinFactory(((FXSkin) parent).getContentNode(), this, dataModelSkins);
	}

	@Override
	public FXSkinFactory newInstance(Parent parent, FXSkinFactory parentFactory) {
		// The map is copied, so registrations on the new factory do not change this one.
		return new FXNodeDataModelSkinFactory(parent, parentFactory, new HashMap<>(dataModelSkins));
	}
}
