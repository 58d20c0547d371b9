/*
 * Shows named TabbedStackContent entries as an accordion. The current entry is expanded with its
 * header, commands and content, and every other entry is a collapsed header placed above or below
 * it in insertion order. Clicking a collapsed header or calling assignCurrentName switches the
 * current entry, rebuilds the same _area and notifies change listeners. All entries should be
 * added before buildContent, and the first entry added starts out as current.
 */
package com.calsatro.d20.common.lf;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.ChangeEventPanel;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TabbedStackView
extends ChangeEventPanel
{
	/**
	 * Insertion order sets the header order; re-adding an existing name replaces its content but
	 * keeps its original position.
	 */
	private final Map
	_stack = new LinkedHashMap();
	
	private String
	_nameOfCurrent = null;
	
	private final JComponent _area = PanelFactory.newClearPanel();
	
	public TabbedStackView()
	{
		//nothing
	}
	
	public void addToStack( TabbedStackContent content )
	{
		// Content without a name is silently skipped.
		if( null == content.getName() ) return;
		
		String name = content.getName();
		
		if( _stack.isEmpty() )
			_nameOfCurrent = name;
		
		_stack.put(name, content);
	}
	
	public String accessCurrentName()
	{
		return _nameOfCurrent;
	}
	
	public void assignCurrentName(String name)
	{
		if( _stack.containsKey(name) )
		{
			_nameOfCurrent = name;
			this.rebuildStack();
		}
		else
			LoggingManager.warn(TabbedStackView.class, "Ignoring unrecognized name: "+name);
	}
	
	/**
	 * Expects at least one entry; an empty stack throws from buildContent_Stack.
	 */
	public void buildContent()
	{
		setLayout(new BorderLayout());
		
		add(buildContent_Stack(), BorderLayout.CENTER);
		
		setBackground(Color.BLACK);
		
		setBorder(D20LF.Brdr.padded(1));
	}
	
	private JComponent buildContent_Stack()
	{
		if( _stack.isEmpty() )
			throw new UnsupportedOperationException("List is empty!");
		
		if( ! _stack.containsKey(_nameOfCurrent) )
			throw new IllegalStateException("current not found in stack");
		
		JComponent
		areaN=null,
		areaC=null,
		areaS=null;
		
		// Entries before the current one go north and entries after it go south. For example, with
		// A, B, C and D where C is current, A and B go north and D goes south. The 1-pixel struts
		// follow each north header and precede each south header, so the gaps sit beside headers.
		for( Iterator i=_stack.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			String name = (String) entry.getKey();
			
			if( _nameOfCurrent.equals(name) )
				areaC = new CurrentContent( (TabbedStackContent) entry.getValue() );
			else if( areaC == null )
			{
				if( areaN == null) 
					areaN = Box.createVerticalBox();
				areaN.add( new CollapsedContent(name) );
				areaN.add(Box.createVerticalStrut(1));
			}
			else
			{
				if( areaS == null )
					areaS = Box.createVerticalBox();
				areaS.add(Box.createVerticalStrut(1));
				areaS.add( new CollapsedContent(name) );
			}
			
		}
		
		if(areaN != null)
			_area.add(areaN, BorderLayout.NORTH);

		_area.add(areaC, BorderLayout.CENTER);
		
		if(areaS!=null)
			_area.add(areaS, BorderLayout.SOUTH);
		
		return _area;
	}
	
	private class StackContent extends JPanel
	{
		private StackContent()
		{
			this.setName("BackgroundOne");
			setLayout( new BorderLayout() );
		}
		
		/**
		 * Builds a left-aligned name label, with a leading space, above a 1-pixel grey rule.
		 */
		protected JComponent buildContent_Name( String name )
		{
			JPanel line = LAF.Area.color(new Color(150,150,150));
			PanelFactory.fixHeight(line, 1);
			
			JComponent area = PanelFactory.newClearPanel();
			area.add(
					D20LF.L.label(
							" "+name,
							JLabel.LEFT,
							D20LF.F.common( 12f ) ), BorderLayout.CENTER );
			area.add(line, BorderLayout.SOUTH);
			
			area.setBorder(BorderFactory.createEmptyBorder(0, 1, 2, 1));
			return area;
		}
	}
	
	private class CollapsedContent
	extends StackContent implements ActionListener
	{
		private final String _name;
		
		private CollapsedContent( String name )
		{
			_name = name;
			
			add(buildContent_Name( name ), BorderLayout.CENTER);
			
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			
			// This panel is passed to the ButtonMimicAdapter as both the component and the
			// listener, which is how a header click reaches actionPerformed.
			new ButtonMimicAdapter( this, this );
		}
		
		/**
		 * No lookup check is needed here, since _name was taken from the stack's own keys.
		 */
		public void actionPerformed( ActionEvent ae )
		{
			_nameOfCurrent = _name;
			
			rebuildStack();
		}
	}
	
	private class CurrentContent extends StackContent
	{
		private CurrentContent( TabbedStackContent content )
		{
			JComponent
			areaN;
			
			// A null commands array gives a plain header; otherwise the commands sit east of the
			// name, separated by 2-pixel struts.
			JComponent[]
			commands = content.buildCommands();
			if(null != commands )
			{
				areaN = PanelFactory.newClearPanel();
				areaN.add(buildContent_Name( content.getName() ), BorderLayout.CENTER);
				
				JComponent
				areaCommands = Box.createHorizontalBox();
				areaCommands.setBorder(D20LF.Brdr.padded(2));
				
				for( int i=0; i < commands.length; i++ )
				{
					if(0!=i)
						areaCommands.add(Box.createHorizontalStrut(2));
					areaCommands.add(commands[i]);
				}
				
				areaN.add(areaCommands, BorderLayout.EAST);
			}
			else
				areaN = buildContent_Name( content.getName() );
			
			add(areaN, BorderLayout.NORTH);
			
			add(content.accessContent(), BorderLayout.CENTER);
		}
	}

	/**
	 * Rebuilds into the same _area after removeAll; validate and repaint are needed because
	 * components change after the view is shown. Listeners are notified only once the new layout
	 * is in place.
	 */
	private void rebuildStack()
	{
		_area.removeAll();
		
		this.buildContent_Stack();
		
		_area.validate();
		_area.repaint();
		
		notifyChangeListeners();
	}
}
