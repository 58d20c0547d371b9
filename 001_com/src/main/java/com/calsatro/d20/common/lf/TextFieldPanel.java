/*
 * Lays out a horizontal row of integer fields with tumblers, one per label and keyed by label in a
 * map, with optional label text before each field. Every field shares one document listener, so
 * any edit fires the panel's change listeners. getNum reads a field's value back by its label. The
 * value -127 is converted on input and returned on failed reads, depending on _allowNull.
 */
package com.calsatro.d20.common.lf;

import com.calsatro.d20.common.D20LF;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.panel.ChangeEventPanel;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TextFieldPanel extends ChangeEventPanel
{
	private static final long serialVersionUID = -2744433687424532563L;

	private Map<String, D20TextFieldWithTumbler> _fields;
	
	private String[] _labels;
	private String[] _values;
	
	private boolean _showLabels;
	private boolean _allowNull;
	
	public TextFieldPanel()
	{
		this(new String[] { "" }, new String[] { "" }, false, true);
	}
	
	public TextFieldPanel(String[] labels, String[] values, boolean showLabels, boolean allowNull)
	{
		if (labels.length == values.length)
		{
			this._labels = labels;
		}
		
		this._values = values;
		this._showLabels = showLabels;
		this._allowNull = allowNull;
		
		this._fields = new HashMap<String, D20TextFieldWithTumbler>();
		
		buildContent();
	}

	protected void buildContent()
	{
		int ff = 16;
		TextFieldCapture capture = new TextFieldCapture();
		
		for (int i = 0; i < _labels.length; i++)
		{
			if (_fields.containsKey(_labels[i]));
			{
				_fields.remove(_labels[i]);
			}
			
			// Only the first field asks for initial focus.
			boolean focus = true;
			boolean allowNeg = true;
			
			if (i > 0)
			{
				focus = false;
			}
			
			// Each value must parse as an integer. A value of -127 is rewritten as "-" when null
			// is allowed and as "0" otherwise, and the rewrite goes into the array the caller
			// passed in.
			int ival = Integer.parseInt(_values[i]);
			
			if (ival == -127)
			{
				if (_allowNull)
				{
					_values[i] = "-";
				}
				else
				{
					_values[i] = "0";
				}
				
			}
			JTextField jText = buildContent_Text(_values[i], ff, capture, allowNeg, focus);
			

			
			D20TextFieldWithTumbler t = new D20TextFieldWithTumbler(jText, 1, null);
			t.setToolTipText(_labels[i]);
			
			if (_fields.containsKey(_labels[i]))
			{
				_fields.remove(_labels[i]);
			}
			
			_fields.put(_labels[i], t);
		}

		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Fields are added in label order, each preceded by its label text when _showLabels is
		// set.
		for (int i = 0; i < _fields.size(); i++)
		{
			if (_showLabels)
			{
				JLabel l = D20LF.L.labelCommon(" " + _labels[i] + " ", ff);
				
				add(l);
			}
			
			add(_fields.get(_labels[i]));
		}
	}

	private class TextFieldCapture extends ContentChangedAdapter
	{
		protected void recognizeChange()
		{
			notifyChangeListeners();
		}
	}

	protected JTextField buildContent_Text(String text, int ff, TextFieldCapture capture, boolean allowNeg, boolean focus)
	{
		// Both the focus request and the listener are applied before the field is wrapped with its
		// tumbler.
		final JTextField _textField = allowNeg ? D20LF.T.fieldAnyInt(text, ff) : D20LF.T.fieldNonNegInt(text, ff);
		_textField.setColumns(2);
		_textField.setHorizontalAlignment(JTextField.RIGHT);
		
		if (focus)
		{
			// Deferred with invokeLater because the field is not yet showing when it is built.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					_textField.requestFocus();
				}
			});
		}
		
		_textField.getDocument().addDocumentListener(capture);
		
		return _textField;
	}

	public void setFont(Font f)
	{
		super.setFont(f);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
	}

	public void requestFocus()
	{
		super.requestFocus();
	}

	/**
	 * A failed parse, whether from text such as "-" or from an unknown label, returns -127 when
	 * null is allowed and 0 otherwise. For example, a field showing "-" reads back as -127,
	 * matching the rewrite done when the fields were built.
	 */
	public int getNum(String label)
	{
		int retv = 0;
		
		try
		{
			retv = Integer.parseInt(_fields.get(label).getText());
		}
		catch (Exception e)
		{
			if (_allowNull)
			{
				return -127;
			}
		}
		
		return retv;
	}
}
