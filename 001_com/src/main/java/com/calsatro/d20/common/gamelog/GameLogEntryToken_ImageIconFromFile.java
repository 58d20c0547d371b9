/*
 * Shows an image loaded from a file as an icon in a StyledDocument, optionally with a text label
 * painted over it in white with a black shadow. The style name is the filename plus the overlay
 * text. Each buildStyle variant rebuilds on every call: an existing style of that name is removed
 * and the method recurses, so the file is reloaded and relabelled. render appends the overlay text
 * and a space under that style, and clearStyles removes it by the same name.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.options.dice.CoreDiceResultsPane;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class GameLogEntryToken_ImageIconFromFile extends GameLogEntryToken_Abstract {

	private static final long serialVersionUID = -4151203198742437623L;
	private final String _filename;
	/**
	 * Never assigned, so declareSize returns null.
	 */
	private       Dimension _size;
	/**
	 * Label painted over the image and also inserted as the visible text; null means the plain
	 * file image is used.
	 */
	private final String _overlay;
	
	public GameLogEntryToken_ImageIconFromFile(String filename, String overlay, float scale) {
		_filename = filename;
		_overlay = overlay;
	}
	
	/**
	 * Appends the overlay so each image and label pair gets its own style, e.g. dice.png with 12
	 * gives dice.png12; a null or empty overlay leaves just the filename.
	 */
	private String declareStyleName() {
		if(null == _overlay || _overlay.length()==0)
			return _filename;
		
		StringBuffer buf = new StringBuffer(_filename);
		buf.append(_overlay);
		return buf.toString();
	}
	
	/**
	 * With an overlay, the loaded image is copied to a new buffer and the label drawn three times:
	 * black at one pixel right and one pixel left-and-up of the white pass, which lands midway
	 * between them as a shadowed label.
	 */
	private ImageIcon declareImage(GameLogPane pane) {
		ImageIcon icon = new ImageIcon(_filename);
		if(null == _overlay)
			return icon;
		
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		
		BufferedImage bImg = JAdvImageFactory.newImageARGB(w,h);
		Graphics2D g2 = (Graphics2D)bImg.getGraphics();
		g2.drawImage(icon.getImage(),0,0,pane.getTextPane()); 
		
		// For a 32 by 32 image, cX is 16 and cY is 15, the middle raised one pixel.
		int cX = w/2;
		int cY = h/2-1;
		
		Font f = D20LF.F.common(18f);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		JAdvImageFactory.paintLabel(g2,cX+1,cY,_overlay,f,Color.BLACK);
		JAdvImageFactory.paintLabel(g2,cX-1,cY-2,_overlay,f,Color.BLACK);
		JAdvImageFactory.paintLabel(g2,cX,cY-1,_overlay,f,Color.WHITE);
		
		return new ImageIcon(bImg);
	}

	@Override
	public final Dimension declareSize() {
		return _size;
	}

	public String toLogfileString() {
		return _overlay;
	}

	/**
	 * Appends the overlay text followed by a space, styled with the icon style.
	 */
	public final void render(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();
		
		Style iconStyle = buildStyle(view);

		try {
			doc.insertString(doc.getLength(), _overlay+" ", iconStyle);
		} catch(BadLocationException ble) {
			Logger.getLogger(GameLogEntryToken_ImageIconFromFile.class).warn("Failed to insert",ble);
		}
	}

	/**
	 * If the name already exists it is removed and the method calls itself once, which then takes
	 * the creation branch, so the image is reloaded and repainted on every call.
	 */
	@Override
	public Style buildStyle(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();
		
		String styleName = declareStyleName();
		Style iconStyle = doc.getStyle(styleName);
		if(iconStyle == null) {
			iconStyle = doc.addStyle(styleName,doc.getStyle("standard"));
			StyleConstants.setAlignment(iconStyle, StyleConstants.ALIGN_CENTER);
			// Any exception while loading or labelling the image leaves the style added without an
			// icon; the stack trace is logged only when debug logging is on.
			try {
				StyleConstants.setIcon(iconStyle, declareImage(view));
			} catch(Exception e) {
				String msg = "Failed to declare image: "+_filename;
				Logger lg = Logger.getLogger(GameLogEntryToken_ImageIconFromFile.class);
				if( lg.isDebugEnabled() )
					lg.warn(msg,e);
				else
					lg.warn(msg);
			}
		} else {
			doc.removeStyle(styleName);
			iconStyle = buildStyle(view);
		}
		return iconStyle;
	}

	@Override
	public void clearStyles(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();

		String styleName = declareStyleName();
		Style iconStyle = doc.getStyle(styleName);
		if (iconStyle != null) {
			doc.removeStyle(styleName);
		}
	}

	/**
	 * Same as the GameLogPane form, but the black passes sit at the middle point and two pixels
	 * up-left of it, with white one pixel up-left between them.
	 */
	private ImageIcon declareImage(EnhancedGameLogPane view) {
		ImageIcon icon = new ImageIcon(_filename);
		if(null == _overlay)
			return icon;

		int w = icon.getIconWidth();
		int h = icon.getIconHeight();

		BufferedImage bImg = JAdvImageFactory.newImageARGB(w,h);
		Graphics2D g2 = (Graphics2D)bImg.getGraphics();
		g2.drawImage(icon.getImage(),0,0,view.getGameLogTextPane());

		int cX = w/2;
		int cY = h/2-1;

		Font f = D20LF.F.common(18f);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		JAdvImageFactory.paintLabel(g2, cX, cY, _overlay, f, Color.BLACK);
		JAdvImageFactory.paintLabel(g2, cX - 2, cY - 2, _overlay, f, Color.BLACK);
		JAdvImageFactory.paintLabel(g2, cX - 1, cY - 1, _overlay, f, Color.WHITE);

		return new ImageIcon(bImg);
	}

	private ImageIcon declareImage(CoreDiceResultsPane view) {
		ImageIcon icon = new ImageIcon(_filename);
		if(null == _overlay)
			return icon;

		int w = icon.getIconWidth();
		int h = icon.getIconHeight();

		BufferedImage bImg = JAdvImageFactory.newImageARGB(w,h);
		Graphics2D g2 = (Graphics2D)bImg.getGraphics();
		g2.drawImage(icon.getImage(),0,0,view.getGameLogTextPane());

		int cX = w/2;
		int cY = h/2-1;

		Font f = D20LF.F.common(18f);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		JAdvImageFactory.paintLabel(g2, cX, cY, _overlay, f, Color.BLACK);
		JAdvImageFactory.paintLabel(g2, cX - 2, cY - 2, _overlay, f, Color.BLACK);
		JAdvImageFactory.paintLabel(g2, cX - 1, cY - 1, _overlay, f, Color.WHITE);

		return new ImageIcon(bImg);
	}

	/**
	 * Same insertion as the EnhancedGameLogPane form, into the dice results pane's document.
	 */
	@Override
	public void render(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		Style iconStyle = buildStyle(view);

		try {
			doc.insertString(doc.getLength(), _overlay+" ", iconStyle);
		} catch(BadLocationException ble) {
			Logger.getLogger(GameLogEntryToken_ImageIconFromFile.class).warn("Failed to insert",ble);
		}
	}

	/**
	 * Same rebuild-every-call logic as the EnhancedGameLogPane variant, labelling through the dice
	 * pane's form of declareImage.
	 */
	@Override
	public Style buildStyle(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		String styleName = declareStyleName();
		Style iconStyle = doc.getStyle(styleName);
		if(iconStyle == null) {
			iconStyle = doc.addStyle(styleName,doc.getStyle("standard"));
			StyleConstants.setAlignment(iconStyle, StyleConstants.ALIGN_CENTER);
			try {
				StyleConstants.setIcon(iconStyle, declareImage(view));
			} catch(Exception e) {
				String msg = "Failed to declare image: "+_filename;
				Logger lg = Logger.getLogger(GameLogEntryToken_ImageIconFromFile.class);
				if( lg.isDebugEnabled() )
					lg.warn(msg,e);
				else
					lg.warn(msg);
			}
		} else {
			doc.removeStyle(styleName);
			iconStyle = buildStyle(view);
		}
		return iconStyle;
	}

	@Override
	public void clearStyles(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		String styleName = declareStyleName();
		Style iconStyle = doc.getStyle(styleName);
		if (iconStyle != null) {
			doc.removeStyle(styleName);
		}
	}
}
