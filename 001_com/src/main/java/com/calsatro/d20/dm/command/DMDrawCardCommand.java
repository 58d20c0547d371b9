/*
 * Handles the DM "draw" command. Each call makes a new DeckOfCards, builds the standard deck if it
 * reports no cards, shuffles it and deals one card. That card is written to the game log under the
 * DM's username, and then a sound plays for the GM and PCs.
 */
package com.calsatro.d20.dm.command;

import com.calsatro.d20.common.cards.Card;
import com.calsatro.d20.common.cards.DeckOfCards;
import com.calsatro.d20.common.command.CommandTemplate;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.DM;

public class DMDrawCardCommand implements CommandTemplate {
    private final DM _dm;

    public DMDrawCardCommand(DM dm) {
        _dm = dm;
    }

    @Override
    public String getName() {
        return "draw";
    }

    @Override
    public void execute(String argument) {
        DeckOfCards deck = new DeckOfCards();
        if(null == deck.getDeck()) {
            deck.buildStandardDeck();
        }
        deck.ShuffleDeck();
        Card drawCard = deck.DealCard();
        _dm.addToGameLog(GameLogTokenFactory.Dialog.buildCard(GameLogTokenFactory.buildJudge(_dm.accessUsername()), drawCard));
        _dm.playSoundOnGMandPCs((byte) 10);
    }
}
