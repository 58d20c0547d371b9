/*
 * Pairs a text field with a D20Tumbler placed on its east side. Steps from the tumbler, or from
 * the mouse wheel through the tumbler's click methods, go to a D20TumblerListener. If none is
 * given, SelfServiceTumbler adds each step to the field's integer text, but only while the result
 * stays within minValue and maxValue.
 */
package com.calsatro.d20.common.lf;

import com.calsatro.d20.common.D20LF;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class D20TextFieldWithTumbler extends JComponent
{
	private final JTextField
	_textField;
	
	private final D20Tumbler
	_tumbler;
	
	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	/**
	 * Together with maxValue, these bounds start as the full int range and are enforced only by
	 * SelfServiceTumbler; text set through setText is not checked.
	 */
	private int minValue = Integer.MIN_VALUE;

	private int maxValue = Integer.MAX_VALUE;
	
	public D20TextFieldWithTumbler( JTextField textField, int magnitude )
	{
		this(textField,magnitude,null);
	}
	
	/**
	 * Uses a default right-aligned integer field with a step magnitude of 1; the initial text is
	 * applied after the field exists.
	 */
	public D20TextFieldWithTumbler( String initialValue, D20TumblerListener listener)
	{
		this(buildTextField(),1,listener);
		_textField.setText(initialValue);
	}

	public static JTextField buildTextField() {
		JTextField text = D20LF.T.fieldAnyInt("",18);
		text.setHorizontalAlignment(JTextField.RIGHT);
		return text;
	}

	public D20TextFieldWithTumbler( JTextField textField, int magnitude, D20TumblerListener listener )
	{
		_textField = textField;
		_textField.setHorizontalAlignment(JTextField.RIGHT);
		
		// With no listener supplied, the field's own text is stepped.
		if(null==listener) listener = new SelfServiceTumbler();
		_tumbler = new D20Tumbler(magnitude,listener);
		
		setLayout(new BorderLayout());
		add(PanelFactory.newFloatingPanelV(textField), BorderLayout.CENTER);
		add(PanelFactory.newFloatingPanelV(_tumbler), BorderLayout.EAST);

		addMouseWheelListener( new WheelTumbler() );
	}
	
	private class SelfServiceTumbler implements D20TumblerListener
	{
		public void recognizeTumblerDelta(int delta)
		{
			try
			{
				int current = Integer.parseInt(_textField.getText());
				current += delta;
				// A step that would leave the range is dropped, not clamped. For example, with a
				// value of 9, a maximum of 10 and a delta of 5, the result 14 is rejected and the
				// field stays at 9. Text that is not an integer is left as it is.
				if(current <= maxValue && current >= minValue)
					_textField.setText(Integer.toString(current));
			}
			catch(NumberFormatException e)
			{
				//Nothing
			}
		}
	}
	
	public void setFont( Font f )
	{
		super.setFont(f);
		
		// The null check keeps the call harmless if it arrives before the constructor assigns
		// _textField.
		if( _textField != null )
			_textField.setFont(f);
	}
	
	public void setEnabled( boolean enabled )
	{
		super.setEnabled(enabled);
		
		if( _textField != null )
		{
			_textField.setEnabled(enabled);
			// Disabling also makes the field uneditable and disables the tumbler, so the value
			// cannot change by any route.
			_textField.setEditable(enabled);
			_tumbler.setEnabled(enabled);
		}
	}

	public String getText() {
		return _textField.getText();
	}

	public void setText(String text) {
		this._textField.setText(text);
	}

	public JTextField accessTextField() {
		return _textField;
	}

	public void requestFocus()
	{
		_textField.requestFocus();
	}
	
	/**
	 * Focuses the field and selects its text, so typing replaces the whole value.
	 */
	public void recognizeTumblerActivity()
	{
		_textField.requestFocus();
		_textField.selectAll();
	}

	/**
	 * Returns the fallback for any text that is not an integer, such as "" or "-".
	 */
	public int resolveValue(int fallback) {
		try
		{
			return Integer.parseInt(getText());
		}
		catch( NumberFormatException nfe )
		{
			return fallback;
		}
	}
	
	private class WheelTumbler implements MouseWheelListener
	{
		public void mouseWheelMoved( MouseWheelEvent mwe )
		{
			int distance = mwe.getWheelRotation();
			// An event that rotates more than one notch is ignored. A negative rotation (wheel up)
			// steps up, and a positive one steps down.
			if( Math.abs(distance) > 1)
				return;
			
			if( distance < 0 )
				_tumbler.doClickUp();
			else if( distance > 0 )
				_tumbler.doClickDown();
		}
	}
}
