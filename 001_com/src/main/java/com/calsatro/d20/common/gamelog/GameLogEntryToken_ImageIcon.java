/*
 * Renders a creature image, chosen by a short image ID, as an icon inside a Swing StyledDocument,
 * optionally with a hit-point change painted over it. Each buildStyle variant names a document
 * style from the image ID and, when one is set, the HP delta. It reuses that style if the document
 * already holds it; otherwise it scales the provider's image to ICON_SIZE, paints the delta, and
 * registers the icon in a new style derived from "standard". render(EnhancedGameLogPane) inserts
 * one space carrying that style, and clearStyles removes the same name. Static helpers paint save,
 * attack and HP markers as outlined text onto any Graphics2D.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.options.dice.CoreDiceResultsPane;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.dm.console.creature.EffectImpactHPDeltaDue;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class GameLogEntryToken_ImageIcon extends GameLogEntryToken_Abstract {
   
	private static final long serialVersionUID = 2238799778977623744L;

	/**
	 * Result codes for paintSaveResult: SAVE_NONE paints nothing, SAVE_MADE a green star, and any
	 * other value, including SAVE_FAIL, a red star.
	 */
	public static final byte     SAVE_NONE = 0;
	public static final byte     SAVE_MADE = 1;
	public static final byte     SAVE_FAIL = 2;

	private final String     _category;
	private final short      _imageID;
	/**
	 * Integer.MIN_VALUE means no delta was assigned; while it holds, nothing is painted over the
	 * icon and the style name has no overlay suffix.
	 */
	private       int        _hpDelta    = Integer.MIN_VALUE;
	/**
	 * Holds one of the SAVE_ codes; the constructor starts it at SAVE_NONE.
	 */
	private       byte       _saveResult;

	GameLogEntryToken_ImageIcon(String category,short imageID) {
		_category    = category;
		_imageID     = imageID;
		_hpDelta     = Integer.MIN_VALUE;
		_saveResult  = SAVE_NONE;
	}
	
	/**
	 * The delta becomes part of the style name, so it has to be set before buildStyle and left
	 * alone until clearStyles, or clearStyles looks up a different name; passing Integer.MIN_VALUE
	 * turns the overlay off again.
	 */
	public void assignHPDelta(int delta) {
		_hpDelta = delta;
	}
	
	public void assignSaveResult(byte result) {
		_saveResult = result;
	}
	
	/**
	 * pad is zero, so the size is always 32 by 32.
	 */
	public Dimension declareSize() {
		int pad   = 0;
		return new Dimension(32 + pad,32);
	}

	/**
	 * Unlike the other buildStyle variants, a failure while fetching or drawing the creature image
	 * is logged and swallowed here, so the style is still added, with an icon that lacks the
	 * creature picture.
	 */
	public Style buildStyle(GameLogPane textPane) {
		StyledDocument doc = textPane.getDocument();
		String styleName = "Icon"+getImageID();
		// Each image and delta pair gets its own style: image 7 with delta -5 gives
		// Icon7_overlayed-5, image 7 with no delta gives Icon7, so differently overlaid icons of
		// one creature never share a cached style.
		if( Integer.MIN_VALUE != _hpDelta )
			styleName += "_overlayed"+_hpDelta;
		Style iconStyle = doc.getStyle(styleName);
		Style standardStyle = doc.getStyle("standard");

		ImageIcon iconScaled = null;
		// Only a missing style triggers image work; an existing one is reused as is, so a changed
		// creature image shows only after the style is removed.
		if(iconStyle == null) {
			ImageProvider iProvider = textPane.getImageProvider();
			BufferedImage bScaled = JAdvImageFactory.newImageARGB(ICON_SIZE.width,ICON_SIZE.height);
			Graphics2D g2Scaled = (Graphics2D)bScaled.getGraphics();
			g2Scaled.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			try {
				Image image = iProvider.getCreatureImage(getImageID());
				g2Scaled.drawImage(image,0,0,ICON_SIZE.width,
									   ICON_SIZE.height,null);
			} catch(Exception e) {
				LoggingManager.severe(GameLogEntryToken_ImageIcon.class,"Failed to getCreatureImage",e);
			}
			iconScaled = new ImageIcon(bScaled);
			
			// The delta is painted onto a fresh copy of the scaled icon, starting at the top-left
			// corner raised one pixel, in the 16-point non-italic form.
			if( Integer.MIN_VALUE != _hpDelta ) {
				BufferedImage bImg = JAdvImageFactory.newImageARGB(iconScaled.getIconWidth(),iconScaled.getIconHeight());
				Graphics2D g2 = (Graphics2D)bImg.getGraphics();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				g2.drawImage(iconScaled.getImage(),0,0,textPane.getTextPane());
				
				GameLogEntryToken_ImageIcon.paintDelta(g2,0,-1,_hpDelta,false);
				iconScaled = new ImageIcon(bImg);
			}
			
			// The new style inherits from standard and carries the icon, which Swing draws in
			// place of the text the style is applied to.
			iconStyle = doc.addStyle(styleName,standardStyle);
	        StyleConstants.setAlignment(iconStyle, StyleConstants.ALIGN_CENTER);
	        StyleConstants.setIcon(iconStyle, iconScaled);
		}
		
		return iconStyle;
	}

	public String toLogfileString() {
		return "";
	}

	public String toString() {
		return _category+" #"+_imageID;
	}

	/**
	 * The three marker helpers differ only in left origin (10, 0 and 20) over a shared top origin
	 * of 17, so the markers sit side by side instead of on top of each other.
	 */
	public static void paintPrimarySaveResult(Graphics2D g2,int result) {
		paintSaveResult(g2,10,17,result);
	}

	public static void paintSecondarySaveResult(Graphics2D g2,int result) {
		paintSaveResult(g2,0,17,result);
	}
	
	public static void paintAttackResult(Graphics2D g2,int result) {
		paintSaveResult(g2,20,17,result);
	}
	
	/**
	 * The baseline is originY plus the font's maximum ascent minus one, so the tallest glyph's top
	 * lands near originY.
	 */
	public static void paintSaveResult(Graphics2D g2,int originX,
												     int originY,int result) {
		if(SAVE_NONE == result) {
			return;
		}

		Color color;
		String msg;
		if(SAVE_MADE == result) {
			color = Color.GREEN;
			msg   = "*";
		} else {
			color = Color.RED;
			msg   = "*";
		}
	        
		Font f = D20LF.F.common(22f);
		int atX = originX+1;
		int atY = originY+g2.getFontMetrics(f).getMaxAscent()-1;
		g2.setFont(f);
		paintText(g2,atX,atY,color,msg);
	}

	/**
	 * Takes the amount from resolveDelta and draws it italic when hasOverride is true, at origin
	 * 0,0.
	 */
	public static void paintDelta(Graphics2D   g2,EffectImpactHPDeltaDue due) {
		paintDelta(g2,0,0,due.resolveDelta(),due.hasOverride());
	}
	
	/**
	 * A bare amount is always drawn in the overridden form, 15-point italic.
	 */
	public static void paintDelta(Graphics2D   g2,int deltaDue) {
		paintDelta(g2,0,0,deltaDue,true);
	}
	
	/**
	 * Only the magnitude is printed; the sign is carried by the colour
	 * GameLogColors.resolveHPDelta picks for the signed value, so -8 and 8 both show 8, each in
	 * its own colour. An override drops the font from 16 to 15 points and makes it italic.
	 */
	public static void paintDelta(Graphics2D g2,int   originX,
												int   originY,
												int   delta,
												boolean  hasOverride) {
		Font f = D20LF.F.common(hasOverride?15f:16f);

		StringBuffer msg = new StringBuffer();
		if(delta >= 0) {
			msg.append(delta);
		} else {
			msg.append(-delta);
		}

		if(hasOverride) {
			f = f.deriveFont(Font.ITALIC);
		}

		Color color = GameLogColors.resolveHPDelta(delta).getColor();

		int atX = originX+1;
		int atY = originY+g2.getFontMetrics(f).getMaxAscent()-1;
		g2.setFont(f);
		paintText(g2,atX,atY,color,msg.toString());
	}

	// Draws the text with a one pixel black outline beneath the colored text.
	private static void paintText(Graphics2D g2,int atX,int atY,Color color,
												String txt) {
		g2.setColor(Color.BLACK);
		g2.drawString(txt,atX+1,atY);
		g2.drawString(txt,atX-1,atY);
		g2.drawString(txt,atX,atY+1);
		g2.drawString(txt,atX,atY-1);
		g2.drawString(txt,atX+1,atY+1);
		g2.drawString(txt,atX-1,atY-1);
		g2.drawString(txt,atX-1,atY+1);
		g2.drawString(txt,atX+1,atY-1);
		g2.setColor(color);
		g2.drawString(txt,atX,atY);
	}

	public short getImageID() {
		return _imageID;
	}

	/**
	 * Appends one space carrying the icon style at the document's end, so the icon follows earlier
	 * tokens; an insertion failure is logged and the token is skipped.
	 */
	public void render(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();

		Style iconStyle = buildStyle(view);

		try {
			doc.insertString(doc.getLength(), " ", iconStyle);
		} catch(BadLocationException ble) {
			LoggingManager.warn(GameLogEntryToken_ImageIcon.class,"Couldn't insert Image Icon into StyledDocument.");
		}
	}

	/**
	 * Same steps as the GameLogPane variant, but the image fetch is unguarded, so an exception
	 * from the image provider reaches the caller before any style is added.
	 */
	@Override
	public Style buildStyle(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();

		String styleName = "Icon" + getImageID();
		if (Integer.MIN_VALUE != _hpDelta)
			styleName += "_overlayed" + _hpDelta;
		Style iconStyle = doc.getStyle(styleName);
		Style standardStyle = doc.getStyle("standard");

		ImageIcon iconScaled = null;
		if (iconStyle == null) {
			ImageProvider iProvider = view.getImageProvider();
			Image image = iProvider.getCreatureImage(getImageID());
			BufferedImage bScaled = JAdvImageFactory.newImageARGB(ICON_SIZE.width, ICON_SIZE.height);
			Graphics2D g2Scaled = (Graphics2D) bScaled.getGraphics();
			g2Scaled.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2Scaled.drawImage(image, 0, 0, ICON_SIZE.width, ICON_SIZE.height, null);

			iconScaled = new ImageIcon(bScaled);

			if (Integer.MIN_VALUE != _hpDelta) {
				BufferedImage bImg = JAdvImageFactory.newImageARGB(iconScaled.getIconWidth(), iconScaled.getIconHeight());
				Graphics2D g2 = (Graphics2D) bImg.getGraphics();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.drawImage(iconScaled.getImage(), 0, 0, view.getGameLogTextPane());

				GameLogEntryToken_ImageIcon.paintDelta(g2, 0, -1, _hpDelta, false);
				iconScaled = new ImageIcon(bImg);
			}

			iconStyle = doc.addStyle(styleName, standardStyle);
			StyleConstants.setAlignment(iconStyle, StyleConstants.ALIGN_CENTER);
			StyleConstants.setIcon(iconStyle, iconScaled);
		}

		return iconStyle;
	}

	@Override
	public void clearStyles(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();

		String styleName = "Icon" + getImageID();
		if( Integer.MIN_VALUE != _hpDelta )
			styleName += "_overlayed" + _hpDelta;
		Style iconStyle = doc.getStyle(styleName);

		if (iconStyle != null)
			doc.removeStyle(styleName);
	}

	@Override
	public void render(CoreDiceResultsPane view) {
	}

	/**
	 * Same caching and overlay steps as the EnhancedGameLogPane variant, using the dice results
	 * pane's own document and image provider.
	 */
	@Override
	public Style buildStyle(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		String styleName = "Icon" + getImageID();
		if (Integer.MIN_VALUE != _hpDelta)
			styleName += "_overlayed" + _hpDelta;
		Style iconStyle = doc.getStyle(styleName);
		Style standardStyle = doc.getStyle("standard");

		ImageIcon iconScaled = null;
		if (iconStyle == null) {
			ImageProvider iProvider = view.getImageProvider();
			Image image = iProvider.getCreatureImage(getImageID());
			BufferedImage bScaled = JAdvImageFactory.newImageARGB(ICON_SIZE.width, ICON_SIZE.height);
			Graphics2D g2Scaled = (Graphics2D) bScaled.getGraphics();
			g2Scaled.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2Scaled.drawImage(image, 0, 0, ICON_SIZE.width, ICON_SIZE.height, null);

			iconScaled = new ImageIcon(bScaled);

			if (Integer.MIN_VALUE != _hpDelta) {
				BufferedImage bImg = JAdvImageFactory.newImageARGB(iconScaled.getIconWidth(), iconScaled.getIconHeight());
				Graphics2D g2 = (Graphics2D) bImg.getGraphics();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.drawImage(iconScaled.getImage(), 0, 0, view.getGameLogTextPane());

				GameLogEntryToken_ImageIcon.paintDelta(g2, 0, -1, _hpDelta, false);
				iconScaled = new ImageIcon(bImg);
			}

			iconStyle = doc.addStyle(styleName, standardStyle);
			StyleConstants.setAlignment(iconStyle, StyleConstants.ALIGN_CENTER);
			StyleConstants.setIcon(iconStyle, iconScaled);
		}

		return iconStyle;
	}

	@Override
	public void clearStyles(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		String styleName = "Icon" + getImageID();
		if (Integer.MIN_VALUE != _hpDelta)
			styleName += "_overlayed" + _hpDelta;
		Style iconStyle = doc.getStyle(styleName);

		if (iconStyle != null)
			doc.removeStyle(styleName);	}
}
