/*
 * Shows a combo box for choosing one of the given reference plugins or none, and reports the
 * choice as the plugin's class name. buildContent_Initial builds the combo with an inert "<NONE>"
 * entry at index 0, followed by one entry per plugin. User selections notify change listeners.
 * update sets the selection from code and raises _updating while it does, so that no notification
 * fires. setShowLabel only matters if it is called before the content is built.
 */
package com.calsatro.d20.common.srd;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20TintPanel;
import com.calsatro.d20.common.lf.mvc.D20AbstractMVC;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class SRDChooser extends D20AbstractMVC {


	private final List<SRDPlugin> _srds;
	private JComboBox _comboSRD;
	private boolean _updating;
	private boolean _showLabel;
	
	public SRDChooser(List<SRDPlugin> srds){
		_srds = srds;
		_updating = false;
		_showLabel = true;
	}

	
	
	/**
	 * Wraps one plugin for the combo; a null plugin makes the inert "<NONE>" entry.
	 */
	private static class SRDChoice {
		private final SRDPlugin _srd;
		
		SRDChoice(SRDPlugin srd) {
			_srd = srd;
		}


		@Override
		public String toString() {
			return isInert()? "<NONE>": _srd.peekName();
		}

		public boolean isInert() {
			return null == _srd;
		}
	}


	public void setShowLabel(boolean show) {
		_showLabel = show;
		
	}
	
	protected JComponent buildContent_Initial() {
		D20TintPanel area = new D20TintPanel(191);

		if(!_srds.isEmpty()) {
			Vector<SRDChoice> choices = new Vector<SRDChoice>();
			// The inert entry must stay at index 0, because update selects index 0 for "none" and
			// starts matching plugins at index 1.
			choices.add(new SRDChoice( null ) );
			for(SRDPlugin srd : _srds) {
				choices.add(new SRDChoice(srd));
			}
			
			this._comboSRD = D20LF.Spcl.combo(choices);
			this._comboSRD.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent ae) {
					// This skips the notification while update is changing the selection, so only
					// user choices reach listeners.
					if(!_updating)
						notifyChangeListeners();
				}
			});
			
			if(_showLabel)
				area.add(LAF.Label.dialog("Reference "), BorderLayout.WEST);
			area.add(_comboSRD, BorderLayout.CENTER);

		}else {
			area.add(LAF.Label.dialog("No Reference Plugins found."), BorderLayout.CENTER);
		}
		
		return area;
	}


	/**
	 * 
	 * @return Name of class for active SRD plugin or NULL. 
	 */
	public String peekSelectedSRD() {
		// The combo is null until content is built, and stays null if there were no plugins.
		if( null == _comboSRD )
			return null;
		
		SRDChoice srdChoice = (SRDChoice)this._comboSRD.getSelectedItem();
		
		String srd = srdChoice.isInert()? null : srdChoice._srd.getClass().getName();
		
		return srd;
	}


	/**
	 * A null Optional disables the combo, and an empty one selects "<NONE>". A present name is
	 * matched against each plugin's class name. If nothing matches, for example "x.Y", valid stays
	 * false, the old selection is kept and the combo is disabled.
	 */
	public void update(Optional<String> optSrd) {
		if(null == optSrd) {
			if(null != _comboSRD)
				_comboSRD.setEnabled(false);
			return;
		}
		
		String srd = optSrd.isPresent()?optSrd.get(): null;
		
		// With no plugins the combo was never created, so nothing is touched.
		if(!this._srds.isEmpty()) {
			boolean valid = false;
			
			try {
				_updating = true;
				if(null != srd) {
					int i = 1, num = _comboSRD.getItemCount();
					for(;i < num;i++) {
						SRDChoice choice = (SRDChoice) _comboSRD.getItemAt(i); 
						if( srd.equals( choice._srd.getClass().getName() ) ) {
							_comboSRD.setSelectedIndex(i);
							valid = true;
							break;
						}
					}
				}else {
					_comboSRD.setSelectedIndex(0);
					valid = true;
				}
			}finally {
				// The flag is cleared in finally so that a failing selection cannot leave later
				// user events silenced.
				_updating = false;
			}
			
			_comboSRD.setEnabled(valid);	
		}
	}


	public void pokeEnabled(boolean enabled) {
		if(null != _comboSRD)
			_comboSRD.setEnabled(enabled);
	}

	
}
