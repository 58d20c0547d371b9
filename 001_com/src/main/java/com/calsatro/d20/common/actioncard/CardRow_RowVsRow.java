/*
 * Shows two actors facing each other: the first actor's picture and name on the left, the action
 * in the middle, and the second actor's name and picture mirrored on the right. Both squares reuse
 * the picture holder from the single-actor row. assignActors fills all parts at once, so both
 * actors must be non-null since their names are read directly.
 */
package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.ActorReference;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The row of a card naming who acts on whom: the first actor, what is done, the second actor.
 */
public class CardRow_RowVsRow extends JComponent
{
	private final AbstractApp _app;
	private final CardRow_Actor.ActorButtonHolder _imageA, _imageB;
	private final JLabel _labelA, _labelAction, _labelB;

	public CardRow_RowVsRow(AbstractApp app)
	{
		_app = app;
		_imageA = new CardRow_Actor.ActorButtonHolder(app);
		_imageB = new CardRow_Actor.ActorButtonHolder(app);
		_labelA = LAF.Label.common("");
		_labelB = LAF.Label.common("");
		_labelAction = LAF.Label.common("");
		_labelAction.setHorizontalAlignment(SwingConstants.CENTER);

		JComponent areaA = LAF.Area.clear();
		areaA.add(_imageA, BorderLayout.WEST);
		areaA.add(_labelA, BorderLayout.CENTER);

		JComponent areaB = LAF.Area.clear();
		areaB.add(_labelB, BorderLayout.CENTER);
		areaB.add(_imageB, BorderLayout.EAST);
		// Right-aligned so the second name sits against its picture at the east edge, mirroring
		// the first side.
		_labelB.setHorizontalAlignment(SwingConstants.RIGHT);

		setLayout(new BorderLayout(4, 0));
		setBorder(D20LF.Brdr.padded(2));
		add(areaA, BorderLayout.WEST);
		add(_labelAction, BorderLayout.CENTER);
		add(areaB, BorderLayout.EAST);
	}

	public void assignActors(ActorReference actorA, ActorReference actorB, String action)
	{
		_imageA.assignActor(actorA);
		_imageB.assignActor(actorB);
		_labelA.setText(actorA.defineName());
		_labelB.setText(actorB.defineName());
		// The action gets " vs" appended, e.g. "Trip" shows as "Trip vs".
		_labelAction.setText(action + " vs");
		// Tooltips go on the two name labels only; the picture squares get none.
		if (_app.showTooltips())
		{
			_labelA.setToolTipText(actorA.defineTooltip(_app));
			_labelB.setToolTipText(actorB.defineTooltip(_app));
		}
		revalidate();
		repaint();
	}
}
