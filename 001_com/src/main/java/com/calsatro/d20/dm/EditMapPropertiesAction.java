/*
 * A Swing action that opens a small popup for the name and module of the map currently in the
 * Judge's view, and does nothing when no map is open. The popup's fields are filled from the map
 * when its content is built. On commit, the popup writes both values back, refreshes the map view
 * and broadcasts the game and map, in that order.
 */
package com.calsatro.d20.dm;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.dm.map.DMMapModel;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Edits the name and module of the map on the Judge's screen; they take effect in the library
 * when the map is saved.
 */
final class EditMapPropertiesAction extends AbstractAction {

	private final DM _dm;

	EditMapPropertiesAction(DM dm) {
		_dm = dm;
		putValue(SHORT_DESCRIPTION, "Edit this Map's name and module");
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		DMMapModel map = (DMMapModel) _dm.accessMapView().accessMap();
		if (null != map)
			new PropertiesGump(map).showWindow(_dm, (Component) ae.getSource());
	}

	private final class PropertiesGump extends D20PopupGump {
		private final DMMapModel _map;
		private JTextField _textName, _textModule;

		private PropertiesGump(DMMapModel map) {
			super("Map Properties");
			_map = map;
		}

		@Override
		protected JComponent buildContent() {
			_textName = D20LF.T.field(_map.getName(), 14, 20);
			// A null module shows as an empty field, so committing leaves an empty string, not
			// null, as the module.
			_textModule = D20LF.T.field(null != _map.getModuleName() ? _map.getModuleName() : "", 14, 20);
			return D20LF.Pnl.labeled(new String[] { "Name", "Module" }, new JComponent[] { _textName, _textModule });
		}

		@Override
		protected JComponent declareInitialFocus() {
			return _textName;
		}

		@Override
		protected void commit() throws UserVisibleException {
			String name = _textName.getText().trim();
			// The blank name is rejected before anything changes, so the map keeps its old values;
			// an empty module is accepted.
			if (name.isEmpty())
				throw new UserVisibleException("The Map needs a name");

			_map.setName(name);
			_map.setModuleName(_textModule.getText().trim());
			_dm.accessMapView().refresh();
			_dm.broadcastGameAndMap();
		}
	}
}
