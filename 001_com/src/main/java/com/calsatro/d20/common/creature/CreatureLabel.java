/*
 * Stores how a creature's on-map label is chosen (off, its name, or custom text with public,
 * owner-only or judge-only visibility) and paints labels above and below a creature's bounds.
 * CreatureLabelView edits a label with a mode combo and a text field, copying values in with
 * refresh and out with commit. CreatureLabelWRP wraps the view in an OK/Cancel panel that builds a
 * fresh label on OK. Painting caches one font sized from the cell size.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class CreatureLabel implements Serializable {
	private static final long serialVersionUID = -8067832459280383097L;

	public enum Mode {
		/**
		 * Declaration order matters: restrict(3) takes the first three, Off, Name and Custom,
		 * which are all public; Owner and Judge are not public and carry text.
		 */
		Off, Name, Custom(true,true), Owner(false,true), Judge(false,true);
		
		public final boolean makePublic, hasText;
		/**
		 * The default is public without text, used by Off and Name.
		 */
		Mode() {
			this(true,false);
		}
		Mode(boolean isPublic, boolean hasText) {
			this.makePublic = isPublic;
			this.hasText = hasText;
		}
	}
	
	private Mode _mode;
	private String _custom;
	
	public CreatureLabel() {
		this(Mode.Off,"");
	}
	
	public CreatureLabel(Mode mode, String custom) {
		this._mode = mode;
		this._custom = custom;
	}
	
	public CreatureLabel(CreatureLabel original) {
		this(original._mode,original._custom);
	}
	
	public Mode getMode() { return _mode; }
	public void setMode(Mode mode) { _mode = mode; }
	
	public String getCustom() { return _custom; }
	public void setCustom(String custom) { _custom = custom; }
	
	/**
	 * Copies the first cutoff modes in declaration order; a cutoff above the number of modes makes
	 * arraycopy throw.
	 */
	private static Mode[] restrict(int cutoff) {
		Mode[] restricted = new Mode[cutoff];
		System.arraycopy(Mode.values(), 0, restricted, 0, cutoff);
		return restricted;
	}
	
	public static class CreatureLabelView extends JComponent {
		private final JComboBox _comboMode;
		private final JTextField _textCustom;
		
		public CreatureLabelView() {
			this(false);
		}
		
		public CreatureLabelView(boolean restricted) {
			Mode[] values = restricted? restrict(3) : Mode.values();
			_comboMode = D20LF.Spcl.combo((Object[]) values);
			HTMLTooltip ttip = new HTMLTooltip();
			ttip.bold(Mode.Off.toString()).append(" - No label will be shown").br();
			ttip.bold(Mode.Name.toString()).append(" - The name of this Creature will be shown to everyone").br();
			ttip.bold(Mode.Custom.toString()).append(" - The custom text will be shown to everyone").br();
			// The tooltip describes only the modes the combo offers.
			if(!restricted) {
				ttip.bold(Mode.Owner.toString()).append(" - The custom text will only be shown the Creature's owner").br();
				ttip.bold(Mode.Judge.toString()).append(" - The custom will only be shown to the Judge");
			}
			
			_comboMode.setToolTipText(ttip.conclude());
			_textCustom = LAF.Text.field(10);
			
			setLayout(new BorderLayout(2,0));
			
			add(_comboMode,BorderLayout.WEST);
			add(_textCustom,BorderLayout.CENTER);
			
			// Run before the listener is added so the text field's enabled state matches the
			// initially selected mode.
			updateEnabled();
			
			_comboMode.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent ae ) {
					if(updateEnabled())
						_textCustom.requestFocus();
				}
			});
		}
		
		/**
		 * Enables the text field only for modes with text and reports that, so the listener can
		 * move focus to it.
		 */
		private boolean updateEnabled() {
			Mode mode = (Mode)_comboMode.getSelectedItem();
			_textCustom.setEnabled(mode.hasText);

			return mode.hasText;
		}
		
		public void refresh(CreatureLabel label) {
			_comboMode.setSelectedItem(label.getMode());
			_textCustom.setText(label.getCustom());
		}
		
		/**
		 * Writes into and returns the given label rather than a new one.
		 */
		public CreatureLabel commit(CreatureLabel label) {
			label.setMode((Mode)_comboMode.getSelectedItem());
			label.setCustom(_textCustom.getText());
			
			return label;
		}
	}

	public static class CreatureLabelWRP extends D20OKCancelReadyPanel {
		private final String _type;
		private CreatureLabel _result;
		private final CreatureLabelView _view;
		
		public CreatureLabelWRP(String type, CreatureLabel label) {
			this._type = type;
			_result = null;
			
			_view = new CreatureLabelView();
			_view.refresh(label);
			
			setLayout(new BorderLayout());
			setBorder(D20LF.Brdr.padded(4));
			
			add(_view,BorderLayout.CENTER);

			// Focus starts in the text field when the current mode uses text, otherwise on the
			// combo.
			setInitialFocusComponent(label.getMode().hasText ? _view._textCustom : _view._comboMode);
		}

		@Override
        protected void recognizePressedOK() throws Exception {
			// A new label is filled so the one passed to the constructor is never changed;
			// getResult stays null until OK is pressed.
			_result = new CreatureLabel();
			_view.commit(_result);
        }
		
		public CreatureLabel getResult() {
			if(isCancelled()) throw new UnsupportedOperationException("Call isCanceled instead");
			return _result;
		}
		
		@Override
        public String getTitle() { return "Edit "+_type+" Label"; }
	}

	private static Map<Integer,Font> _fonts = new HashMap<Integer,Font>();
	private static Font peekFont(int pixelsPerCell) {
		// One sixth of the cell size capped at 22, e.g. 96 pixels gives 16 and 180 gives 22.
		int fSize = Math.min(pixelsPerCell/6,22);
		Integer key = Integer.valueOf(fSize);
		Font f = _fonts.get(key);
		if(null==f) {
			// The cache holds one size at a time: on a miss it is cleared, so a new size replaces
			// the old one.
			_fonts.clear();
			
			f = D20LF.F.common(fSize);
			_fonts.put(key, f);
		}
		return f;
	}
	
	public static void paintLabels(Graphics2D g2, Rectangle mobBounds, int pixelsPerCell, Color borderColor, CreatureLabel topLabel, CreatureLabel bottomLabel, String name) {
		Font f = null;
		
		// The bottom label is painted first, two pixels below the bounds, then the top label two
		// pixels above; the font is fetched only once.
		Mode mode = bottomLabel.getMode();
		
		if(mode!=Mode.Off) {
			String label = mode==Mode.Name? name : bottomLabel.getCustom();
			
			// A null label text returns at once, which also skips the top label.
			if(null==label) return;
			
			int bx = mobBounds.x+mobBounds.width/2;
			int by = mobBounds.y+mobBounds.height+2;

			f = peekFont(pixelsPerCell);
			paintLabel(g2,label,bx,by,f,borderColor,false);
		}
		
		mode = topLabel.getMode();
		
		if(mode!=Mode.Off) {
			String label = mode==Mode.Name? name : topLabel.getCustom();

			if(null==label) return;

			int bx = mobBounds.x+mobBounds.width/2;
			int by = mobBounds.y-2;
			
			if(null==f)
				f = peekFont(pixelsPerCell);
			
			paintLabel(g2,label,bx,by,f,borderColor,true);
		}
	}
	
	private static void paintLabel(Graphics2D g2, String label, int bx, int by, Font f, Color borderColor, boolean top) {
		Rectangle rect = JAdvImageFactory.getLabelRect(bx, by, label, f);
		// Shifts both the background box and the text baseline by a third of the label's height,
		// down for the top label and up for the bottom one.
		int dY = top ? rect.height/3 : -rect.height/3;
		rect.y += dY;
		by += dY;

		Color bg = D20LF.C.getContrastingColor(borderColor);
		// The background uses a colour contrasting with the border at alpha 150 of 255, filled
		// before the text is drawn over it.
		g2.setColor(D20LF.C.withAlpha(bg,150));
		g2.fill(rect);
		
		JAdvImageFactory.paintLabel(g2, bx, by, label, f, borderColor);
	}

}
