package com.sengent.jadvanced.tree;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * Sets a tree up for single selection and hooks the selection listener the subclass builds.
 */
public abstract class JAdvTreeAdapter {

	protected JAdvTreeAdapter(JTree tree) {
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		// Called from the constructor, before subclass fields are set, so it must not rely on
		// them. Null means no listener.
		TreeSelectionListener listener = buildTreeSelectionListener();
		if (null != listener)
			tree.addTreeSelectionListener(listener);
	}

	protected abstract TreeSelectionListener buildTreeSelectionListener();
}
