/*
 * Edits a creature's description text together with its top and bottom labels. The text part comes
 * from Content_AbstractText through accessText and assignText, which read and write the template's
 * description. This class adds two label views below the text and chains refresh and commit so the
 * base text is handled first, then each label.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureLabel;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;

public class Content_Description extends Content_AbstractText {

	private static final long serialVersionUID = -6804396915547019743L;

	private final CreatureLabel.CreatureLabelView _labelTop = new CreatureLabel.CreatureLabelView();
	
	private final CreatureLabel.CreatureLabelView _labelBottom = new CreatureLabel.CreatureLabelView();
	
	public Content_Description(AbstractCreatureInPlay aacp, boolean editing) {
		super(aacp, editing);
		
		JComponent areaLabels = LAF.Area.clear(new GridLayout(1, 2, 4, 0));
		areaLabels.add(D20LF.Pnl.labeled("Top Label", this._labelTop));
		areaLabels.add(D20LF.Pnl.labeled("Bottom Label", this._labelBottom));
	
		// Uses the private overload, so only the two label views are loaded here.
		this.refresh(aacp.getTemplate());
		
		add(areaLabels, BorderLayout.SOUTH);
	}
	
	@Override
	protected String accessText() {
		return this.accessCreature().getTemplate().getDescription();
	}

	@Override
	protected void assignText(CreatureTemplate template, String text) {
		template.setDescription(text);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		this.refresh(this.accessCreature().getTemplate());
	}
	
	private void refresh(CreatureTemplate ct) {
		this._labelTop.refresh(ct.getTopLabel());
		this._labelBottom.refresh(ct.getBottomLabel());

	}
	@Override
	public void commit(AbstractCreatureInPlay acip) {
		super.commit(acip);
		// The views are given the target template's own label objects to commit into.
		this._labelTop.commit(acip.getTemplate().getTopLabel());
		this._labelBottom.commit(acip.getTemplate().getBottomLabel());
	}
}
