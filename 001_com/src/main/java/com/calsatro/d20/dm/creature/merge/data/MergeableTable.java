/*
 * Base for merge panels that show their data as a sortable table. buildContent must run before any
 * other call: it creates the table and model, lets the subclass adjust the table, and installs a
 * mouse listener. That listener records the row under each press and calls the no-argument
 * double-click hook on a left double-click. updateContent rebuilds the row list and swaps the
 * table into the panel, using a scroll pane once the rows would need 120 pixels or more.
 * isRevelant reports whether the model holds any rows.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.LAF;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.jadvanced.panel.PanelFactory;
import com.sengent.jadvanced.window.WinUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

abstract class MergeableTable<D, T> extends MergeableData<D> {
	
	private MultiSortTable _table;
	private AbstractTableModelBackedByList<T> _tableModel;

	private JComponent _area;
	private int _selected;
	
	protected abstract AbstractTableModelBackedByList<T> buildTableModel();
	protected AbstractTableModelBackedByList<T> peekTableModel(){
		return _tableModel;
	}
	
	protected void recognizeTableDoubleClick(MultiSortTable table){
	}
	
	protected abstract void recognizeTableDoubleClick();
	
	@Override final JComponent buildContent() {
		_table = LAF.Table.common();
		
		_tableModel = buildTableModel();
		_table.setModel(_tableModel);

		initializeTable(_table);
		
		_table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				// The row is stored on every press, before the button and click-count checks, so
				// getSelected always reflects the latest press.
				_selected = _table.actualRowAtPoint(me.getPoint());
				// recognize by double clicking the table also
					if (me.getButton() == MouseEvent.BUTTON1) {
						if (me.getClickCount() == 2) {
							recognizeTableDoubleClick();
						}
					}
			}
		});
		_area = LAF.Area.clear(0, 2);
		return _area;
	}
	
	public int getSelected() {
		return _selected;
	}
	

	
	protected abstract ArrayList<T> buildListForTable(D data);
	
	protected void initializeTable(MultiSortTable table){}
	
	@Override
	final void updateContent(D data) {
		ArrayList<T> feats = buildListForTable(data);
		_tableModel.assignList(feats);
		
		JComponent content;
		// The row limit uses integer division. Example: a row height of 23 gives 120/23 = 5, so up
		// to 4 rows show inline and 5 or more get a scroll pane; a height of 16 gives 7.
		if(feats.size() < 120 / _table.getRowHeight()) {
			// don't need a scrollpane
			content = LAF.Area.clear();
			content.add(_table.getTableHeader(), BorderLayout.NORTH);
			content.add(_table);
			
			PanelFactory.fixWidth(content, 10);
		}else {
			// need a scrollpane
			content = LAF.Area.sPaneVertical(_table);
			content.setPreferredSize(new Dimension(10, 120));
		}
		
		// The old content is removed first, so repeated updates replace the table rather than
		// stacking copies of it.
		_area.removeAll();
		_area.add(content);
		
		JComponent southContent = buildSouthContent(data);
		
		if(null!=southContent)
			_area.add(southContent, BorderLayout.SOUTH);
		
		// The panel is revalidated and repainted because its children were swapped after it may
		// already be on screen.
		WinUtil.forceValidate(_area);
		_area.repaint();
	}
	
	protected JComponent buildSouthContent(D data) {
		return null;
	}
	
	protected static abstract class MergeableTableModel<T> extends AbstractTableModelBackedByList<T> {
		
		@Override
		protected boolean retainPreviouslySortedOrder() {
			return false;
		}
	}
	
	@Override
	public boolean isRevelant() {
		// Reads the row count from the model, so it depends on buildContent having created the
		// model.
		return _tableModel.getRowCount() > 0;
	}

}
