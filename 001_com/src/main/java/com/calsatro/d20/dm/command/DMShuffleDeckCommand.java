/*
 * Handles the DM "shuffle" command the same way as draw: a new DeckOfCards is filled with the
 * standard deck when empty and then shuffled. The whole deck, not a dealt card, is logged under
 * the DM's username, and then a sound plays for the GM and PCs.
 */
package com.calsatro.d20.dm.command;

import com.calsatro.d20.common.cards.DeckOfCards;
import com.calsatro.d20.common.command.CommandTemplate;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.DM;

public class DMShuffleDeckCommand implements CommandTemplate {
    private final DM _dm;

    public DMShuffleDeckCommand(DM dm) {
        _dm = dm;
    }

    @Override
    public String getName() {
        return "shuffle";
    }

    @Override
    public void execute(String argument) {
        DeckOfCards deck = new DeckOfCards();
        if(null == deck.getDeck()) {
            deck.buildStandardDeck();
        }
        deck.ShuffleDeck();
        _dm.addToGameLog(GameLogTokenFactory.Dialog.buildDeck(GameLogTokenFactory.buildJudge(_dm.accessUsername()), deck));
        _dm.playSoundOnGMandPCs((byte) 10);
    }
}
