/*
 * Builds the summary panel in requestContent and fills it in refresh, from the app and creature
 * held by the base tab. The fields stay null until requestContent has run, and refresh checks for
 * this.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

/**
 * What anyone may see of a creature: its picture, name and its console summary.
 */
public class CreatureTab_Summary extends CreatureTab_Abstract
{
	private static final int IMAGE_DIM = 96;

	private JComponent _area;
	private JLabel _labelImage;
	private JLabel _labelName;
	private JEditorPane _text;

	@Override
	public String declareName()
	{
		return "Summary";
	}

	@Override
	public JComponent requestContent()
	{
		_labelImage = new JLabel();
		_labelName = LAF.Label.common("");
		_text = new JEditorPane("text/html", "");
		_text.setEditable(false);
		_text.setOpaque(false);

		JComponent areaNorth = LAF.Area.clear();
		areaNorth.add(_labelImage, BorderLayout.WEST);
		areaNorth.add(_labelName, BorderLayout.CENTER);

		_area = LAF.Area.clear();
		_area.setBorder(D20LF.Brdr.padded(4));
		_area.add(areaNorth, BorderLayout.NORTH);
		_area.add(LAF.Area.sPane(_text, 20, 31), BorderLayout.CENTER);
		return _area;
	}

	@Override
	public void refresh()
	{
		// A refresh that comes before requestContent does nothing, because the labels and text
		// pane do not exist yet.
		if (null == _area)
			return;
		Image image = accessApp().accessImageProvider().getCreatureImage(accessCreature().getImageID());
		// The image is scaled to a 96 by 96 square whatever its aspect ratio. When the provider
		// returns no image, the icon is cleared.
		_labelImage.setIcon((null != image) ? new ImageIcon(image.getScaledInstance(IMAGE_DIM, IMAGE_DIM, Image.SCALE_SMOOTH)) : null);
		_labelName.setText(accessCreature().getName());
		_text.setText(accessCreature().declareConsole(accessApp()));
		// This moves the caret back to the start, so the view opens at the beginning of the new
		// text and not where setText left it.
		_text.setCaretPosition(0);
	}
}
