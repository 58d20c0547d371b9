package com.calsatro.d20.common.lf.res;

import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder of a resource category: its name, its sub-folders (children) and the IDs of the
 * entities placed in it. Nodes are equal by name (so paths of an older tree match a new one) and
 * sort by name.
 */
@SuppressWarnings("serial")
public class CategoryTreeNode extends DefaultMutableTreeNode implements Comparable<CategoryTreeNode> {

	/**
	 * A TreeSet keeps the IDs sorted and drops duplicates.
	 */
	private final TreeSet<Short> _items = new TreeSet<>();

	public CategoryTreeNode(String name) {
		super(name);
	}

	public String getName() {
		return (String) getUserObject();
	}

	public void placeItem(short id) {
		_items.add(id);
	}

	/**
	 * This returns the node's own set, so changes made through it change the node.
	 */
	public TreeSet<Short> accessItems() {
		return _items;
	}

	/**
	 * Sorting ignores case, but equals and hashCode use the exact name.
	 */
	@Override
	public int compareTo(CategoryTreeNode other) {
		return getName().compareToIgnoreCase(other.getName());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CategoryTreeNode && getName().equals(((CategoryTreeNode) o).getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}
}
