/*
 * Lays out row components a fixed number at a time in a single-column grid. assignRows replaces
 * the whole list and returns to the first page; showPage clamps the requested page, refills the
 * grid and updates the paging controls, and the two buttons only call it with the page before or
 * after the current one.
 */
package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.LAF;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows rows a page at a time, a fixed number per page, with buttons to page back and forth
 * when there is more than one page.
 */
public class PagedRowsArea extends JComponent
{
	private final int _numRows;
	private final JComponent _areaRows;
	private final JComponent _areaPaging;
	private final JButton _buttonPrev, _buttonNext;
	private final JLabel _labelPage;
	/**
	 * Empty until rows are assigned, so the constructor's first showPage fills the grid with blank
	 * panels and hides the paging controls.
	 */
	private JComponent[] _rows = new JComponent[0];
	private int _page;

	public PagedRowsArea(int numRows)
	{
		_numRows = numRows;
		_areaRows = PanelFactory.newClearPanel(new GridLayout(numRows, 1, 0, 1));

		_buttonPrev = LAF.Button.common(new AbstractAction("<")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				showPage(_page - 1);
			}
		});
		_buttonNext = LAF.Button.common(new AbstractAction(">")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				showPage(_page + 1);
			}
		});
		_labelPage = LAF.Label.common("");
		_areaPaging = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
		_areaPaging.add(_buttonPrev);
		_areaPaging.add(_labelPage);
		_areaPaging.add(_buttonNext);

		setLayout(new BorderLayout(0, 2));
		add(_areaRows, BorderLayout.CENTER);
		add(_areaPaging, BorderLayout.SOUTH);
		showPage(0);
	}

	public void assignRows(JComponent[] rows)
	{
		_rows = rows;
		showPage(0);
	}

	public void assignRows(List<JComponent> rows)
	{
		assignRows(rows.toArray(new JComponent[rows.size()]));
	}

	private int countPages()
	{
		// Rounds up with at least one page: 7 rows at 3 per page give (7 + 2) / 3 = 3 pages, and 0
		// rows still give 1.
		return Math.max(1, (_rows.length + _numRows - 1) / _numRows);
	}

	private void showPage(int page)
	{
		// Out-of-range requests land on the first or last page; with 3 pages, showPage(5) shows
		// page index 2.
		_page = Math.max(0, Math.min(page, countPages() - 1));
		_areaRows.removeAll();
		int first = _page * _numRows;
		// A short last page is padded with empty panels so the grid keeps the same number of
		// cells: 7 rows at 3 per page leave page index 2 with row 6 and two fillers.
		for (int i = first; i < first + _numRows; i++)
			_areaRows.add((i < _rows.length) ? _rows[i] : PanelFactory.newClearPanel());

		// The controls show only when there is a second page, and each button is enabled only when
		// a page lies in its direction.
		_areaPaging.setVisible(countPages() > 1);
		_labelPage.setText((_page + 1) + " / " + countPages());
		_buttonPrev.setEnabled(_page > 0);
		_buttonNext.setEnabled(_page < countPages() - 1);

		_areaRows.revalidate();
		_areaRows.repaint();
	}
}
