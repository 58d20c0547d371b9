/*
 * Builds the DM's trigger settings panel: a "Trigger Settings" label above an indented one-column
 * grid of checkboxes, one per trigger preference key. Each checkbox is made by wrapInCheck() on a
 * ToggleTrigger, a BasicPreferenceToggleAction built with the DM and that key.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.common.lf.mvc.D20AbstractMVC;
import com.calsatro.d20.common.options.BasicPreferenceToggleAction;
import com.calsatro.d20.dm.DM;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TriggerOptionsMVC extends D20AbstractMVC {
	private DM dm;

	public TriggerOptionsMVC( DM dm ) {
		this.dm = dm;
	}

	protected JComponent buildContent_Initial() {
		// GridLayout(0, 1) means one column with as many rows as components added, here six.
		JComponent opt = PanelFactory.newClearPanel( new GridLayout( 0, 1 ) );

		opt.add(new ToggleTrigger(D20PreferencesModel_DM.KEY_ON_TARGET).wrapInCheck());
		opt.add(new ToggleTrigger(D20PreferencesModel_DM.KEY_ON_CASTER).wrapInCheck());
		opt.add(new ToggleTrigger(D20PreferencesModel_DM.KEY_ON_CANCEL).wrapInCheck());
		opt.add(new ToggleTrigger(D20PreferencesModel_DM.KEY_ON_STAY).wrapInCheck());
		opt.add(new ToggleTrigger(D20PreferencesModel_DM.KEY_ON_ENTER).wrapInCheck());
		opt.add(new ToggleTrigger(D20PreferencesModel_DM.KEY_ON_EXIT).wrapInCheck());

		// The 16-pixel left inset indents the checkboxes under the heading.
		opt.setBorder( BorderFactory.createEmptyBorder( 0, 16, 0, 0 ) );

		JComponent area = PanelFactory.newClearPanel();
		area.add( new JLabel( "Trigger Settings" ), BorderLayout.NORTH );
		area.add( opt, BorderLayout.CENTER );

		return area;
	}

	private class ToggleTrigger extends BasicPreferenceToggleAction {
		private ToggleTrigger( String key ) {
			// The same key string fills both string arguments of the parent constructor, and the
			// tooltip embeds it too, e.g. "Enable decisions for On Enter feature events."
			super( dm, key, key );
			putValue( SHORT_DESCRIPTION, "Enable decisions for " + key + " feature events." );
		}
	}
}
