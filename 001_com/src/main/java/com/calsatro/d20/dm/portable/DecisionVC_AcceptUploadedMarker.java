/*
 * Shows a decision asking whether to accept an image a player uploaded, with the image name, the
 * player and a 64x64 preview built from the raw bytes. buildContent_Body creates the name field
 * that commit later reads, so the body must be built before commit is called. commit passes that
 * field's text and the unchanged bytes to the binder.
 */
package com.calsatro.d20.dm.portable;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.ManuallySpecifiedImageBinder;
import com.calsatro.d20.common.decision.DecisionVC;
import com.sengent.common.exception.XMLException;
import com.sengent.jadvanced.layout.VerticalFlowLayout;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DecisionVC_AcceptUploadedMarker extends DecisionVC {

	private final String player;
	private byte[] image;
	private String name;
	private ManuallySpecifiedImageBinder binder;

	public DecisionVC_AcceptUploadedMarker(ManuallySpecifiedImageBinder binder, byte[] raw, String name, String player) throws IOException, XMLException {
		super("Accept new image");

		this.image = raw;
		this.name = name;
		this.binder = binder;
		this.player = player;
	}

	protected JComponent buildContent_Body() {
		ImageIcon imageIcon = new ImageIcon(this.image);

		// The field starts with the uploaded name, and commit takes whatever text it holds at that
		// point.
		this._textName = D20LF.T.field(this.name, 18);

		JPanel area = PanelFactory.newClearPanel(new VerticalFlowLayout());
		area.add(D20LF.L.labelDecision("Accept image '" + this.name + "' from player: " + this.player + "?"));

		area.add(D20LF.L.creature(imageIcon.getImage(), new Dimension(64, 64)), BorderLayout.CENTER);
		area.setBorder(D20LF.Brdr.decisionPad());

		JPanel superPanel = PanelFactory.newFloatingPanelV(area);

		return D20LF.Pnl.Decision.expanderSmall(superPanel);
	}

	private JTextField _textName;

	public void commit() {
		try {
			// An IOException from the binder is swallowed, so a failed store leaves no trace in
			// this decision.
			this.binder.handleUploadedImage(this._textName.getText(), this.image);
		} catch (IOException e1) {
			// ignore
		}
	}

	/**
	 * Rejecting needs no work because nothing is handed to the binder before commit.
	 */
	public void discard() {
		// ignore
	}

	public void cleanup() {

	}
}
