/*
 * Shows a permanent "Reference" gump whose content is built by the app's reference plugin, fed
 * with the app's reference services. The plugin is read once at construction, so a plugin the app
 * changes to later is not picked up by this gump.
 */
package com.calsatro.d20.common.srd;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class SRDGump extends AbstractTabletopGump {
	
	private final AbstractApp<?> _app;

	private final SRDPlugin _plugin;


	public SRDGump(AbstractApp<?> app) {
		_app = app;
		this._plugin = app.peekSRD();
	}

	@Override
	public String accessTitle() {
		return "Reference";
	}

	@Override
	public Dimension defineMinimumSize() {
		return new Dimension(100, 100);
	}

	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.DECISIONS_ICON;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu() {
		return null;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

	@Override
	public JComponent declarePrimaryFocus() {
		return null;
	}

	@Override
	protected JComponent buildGumpContent() {
		return this._plugin.buildContent(this._app.peekSRDServices());
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
		// The size starts at 40% of the tabletop and is raised to a height of at least 410. The
		// gump is centred horizontally and sits on the bottom edge. On a 1000x800 tabletop, a
		// 400x320 size becomes 400x410, placed at x=300, y=390.
		Dimension size = tabletop.getSize();
		Dimension gumpSize = super.getGumpPrefSizeWithMinBound(size, 0.4d, 0.4d);
		gumpSize.height = Math.max(gumpSize.height, 410);
		return new TabletopGumpModel (
				new Rectangle
				(	
						size.width / 2 - gumpSize.width / 2, 
						size.height - gumpSize.height,
						gumpSize.width,
						gumpSize.height
						)
		);
	}

	

	
}
