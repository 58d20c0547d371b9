package com.calsatro.d20.common.map.scaling;

import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.lf.image.BufferedImageWrapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * An image laid on the map that stretches over a rectangle of cells (its footprint), whatever the
 * zoom. The image travels with it; its ID is the image's entry in the Judge's library. Images the
 * Judge hides are not sent to the Players.
 */
public class AutoScalingImage implements Serializable, Cloneable
{
	private static final long serialVersionUID = -6520134549431322877L;

	private short _ID;
	private Rectangle _footprint;
	private boolean _visible;
	private BufferedImageWrapper _biw;

	public AutoScalingImage(short ID, BufferedImageWrapper biw, Rectangle footprint)
	{
		_ID = ID;
		_biw = biw;
		// Copied so that later changes to the caller's rectangle do not move the image.
		_footprint = new Rectangle(footprint);
		_visible = true;
	}

	public short getID()
	{
		return _ID;
	}

	public void setID(short ID)
	{
		_ID = ID;
	}

	/**
	 * @return the live footprint, in cells.
	 */
	public Rectangle getFootprint()
	{
		return _footprint;
	}

	public void setFootprint(Rectangle footprint)
	{
		_footprint = new Rectangle(footprint);
	}

	public boolean determineIfItemIsVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		_visible = visible;
	}

	public BufferedImageWrapper peekBIW()
	{
		return _biw;
	}

	public void pokeBIW(BufferedImageWrapper biw)
	{
		_biw = biw;
	}

	/**
	 * Draws the image over the given view bounds; the view may first adjust the graphics (e.g.
	 * translucency for hidden images). Without an image the bounds are outlined.
	 */
	public void paint(Graphics2D g2, GenericMapView<?> view, Rectangle at)
	{
		// Works on a copy of the graphics, so whatever processASI sets, such as translucency,
		// stays off the caller's graphics. The copy is disposed even if drawing throws.
		Graphics2D g = (Graphics2D) g2.create();
		try
		{
			view.processASI(g, this);

			Image img = null == _biw ? null : _biw.getImage();
			if(null != img)
				g.drawImage(img, at.x, at.y, at.width, at.height, view);
			else
			{
				g.setColor(Color.GRAY);
				// drawRect covers one pixel more than its size, so minus one keeps the outline
				// inside the bounds.
				g.drawRect(at.x, at.y, at.width - 1, at.height - 1);
			}
		}
		finally
		{
			g.dispose();
		}
	}

	@Override
	public Object clone()
	{
		try
		{
			// The shallow copy shares the image wrapper. Only the footprint is copied, so moving
			// the clone leaves this image in place.
			AutoScalingImage copy = (AutoScalingImage) super.clone();
			copy._footprint = new Rectangle(_footprint);
			return copy;
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		return "ASI " + _ID + " " + _footprint;
	}
}
