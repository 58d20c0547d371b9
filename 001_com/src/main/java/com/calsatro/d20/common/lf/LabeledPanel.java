/*
 * Stacks rows vertically, each pairing a west component with a centre component. Every non-null
 * west component is fixed to the widest preferred width among them, so the centre components line
 * up. Each row is kept by index for later show, hide and enable calls.
 */
package com.calsatro.d20.common.lf;

import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;

public class LabeledPanel extends JComponent
{
	private final JComponent[] _rows;
	
	public LabeledPanel( JComponent[] wests, JComponent[] centers, int hGap )
	{
		// _rows is sized by centers, but the loops run over wests, so centers needs at least as
		// many entries as wests.
		_rows = new JComponent[ centers.length ];
		
		// For example, west preferred widths of 40, 55 and 30 fix all three at 55.
		int preferredWidth = 0;
		for( int i=0; i < wests.length; i++ )
		{
			if( wests[i] == null ) continue;
			
			int prefWidth = wests[i].getPreferredSize().width;
			if( prefWidth > preferredWidth )
				preferredWidth = prefWidth;
		}
		
		for( int i=0; i < wests.length; i++ )
		{
			if( wests[i] == null ) continue;
			
			PanelFactory.fixWidth(wests[i], preferredWidth);
		}
		
		JComponent area = Box.createVerticalBox();
		
		for( int i=0; i < wests.length; i++ )
		{
			if( i != 0 )
				area.add(Box.createVerticalStrut(2));
			
			// A null or Box.Filler west, such as one from strut(), adds the centre component alone
			// across the full width, and that component itself becomes the row.
			if(wests[i] != null && !(wests[i] instanceof Box.Filler)){
				JComponent
					areaWest = PanelFactory.newClearPanel();
				// Adds hGap of right padding on top of the row layout's own hGap gap.
				areaWest.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, hGap));
				
				if( wests[i] != null )
					areaWest.add(wests[i], BorderLayout.CENTER);
				else
					PanelFactory.fixWidth(areaWest, preferredWidth);
				
				JComponent row = PanelFactory.newClearPanel(new BorderLayout(hGap, 0));
				row.add(areaWest, BorderLayout.WEST);
				row.add(centers[i], BorderLayout.CENTER);
				
				area.add(row);
				
				_rows[i] = row;
			}else{
				area.add(centers[i]);
				_rows[i] = centers[i];
			}			
		}
		
		setLayout(new BorderLayout());
		add(area, BorderLayout.CENTER);
	}
	
	public JComponent[] getRows()
	{
		return _rows;
	}
	
	public void setVisible( boolean visible, int... indexes )
	{
		for( int i : indexes )
			_rows[i].setVisible(visible);
	}
	
	/**
	 * The range is inclusive, and a to of -1 or past the end means the last row. For example, with
	 * 5 rows, from 2 to -1 covers rows 2 to 4.
	 */
	public void setVisible( boolean visible, int from, int to )
	{
		if( to == -1 || to >= _rows.length )
			to = _rows.length - 1;
		
		for( int i=from; i <= to; i++ )
			_rows[i].setVisible(visible);
	}
	
	public void setEnabled( boolean enabled, int from, int to )
	{
		if( to == -1 || to >= _rows.length )
			to = _rows.length - 1;
		
		for( int i=from; i <= to; i++ )
			_rows[i].setEnabled(enabled);
	}
	
	public static JComponent strut( int height )
	{
		return (JComponent) Box.createVerticalStrut(height);
	}
}
