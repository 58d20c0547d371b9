package com.calsatro.d20.common.decision;

import com.calsatro.d20.common.D20LF;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

/**
 * How one decision shows in the queue: its title bar, its body and its commit console.
 */
public class DecisionVCView extends JComponent
{
	private final DecisionVC _decision;

	DecisionVCView(DecisionVC decision, JComponent titleBar, JComponent console)
	{
		_decision = decision;

		// A two-pixel gap separates the title, the body and the console.
		setLayout(new BorderLayout(0, 2));
		setBorder(D20LF.Brdr.padded(2));
		add(titleBar, BorderLayout.NORTH);
		add(decision.buildContent_BodyWrapper(), BorderLayout.CENTER);
		add(console, BorderLayout.SOUTH);

		Color custom = decision.getDecisionCustomColor();
		// A decision's own colour, when it has one, replaces the default box colour.
		setBackground((null != custom) ? custom : DecisionLAF.C.BOX);
		setOpaque(true);
	}

	public DecisionVC accessDecision()
	{
		return _decision;
	}
}
