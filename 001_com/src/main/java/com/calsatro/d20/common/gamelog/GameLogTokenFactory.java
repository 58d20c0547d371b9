/*
 * Builds the tokens and entries that make up game log lines: plain or colored text, creature
 * references, item and creature icons, and dice and d20 results. Each is wrapped in a GameLogEntry
 * tagged with a category string such as "System", "Game Events", "Dice Rolls" or "Skills and
 * Abilities". Most builders combine buildText, buildMultiple_Text and buildCtr, so the usual shape
 * is a creature token followed by word-split text. Nested static classes group the builders by
 * subject. Rule values (movement verbs, the passive skill base, ability and size modifiers, the
 * advantage preferences) are read from the Rules singleton at call time. The death-save path also
 * writes the creature's death save counters back and may heal it, so a d20 entry built here can
 * change game state.
 */
package com.calsatro.d20.common.gamelog;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.cards.Card;
import com.calsatro.d20.common.cards.DeckOfCards;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.SpecialAbilityInProgress;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.dice.TouchAttack;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.dm.Time;
import com.calsatro.d20.dm.console.creature.EffectImpactHPDeltaDue;
import com.calsatro.transport.server.ConnectionToClient;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Factory for building GameLogEntryToken Objects
 */
@SuppressWarnings({"unchecked", "serial"})
public class GameLogTokenFactory {
    // Private so the class is used only through its static builders.
    private GameLogTokenFactory() {
    }


    // Text at full scale 1.0; buildTextSmall builds the same kind of token at 0.75.
    public static GameLogEntryToken_Text buildText(String text) {
        return new GameLogEntryToken_Text(text, 1.0f);
    }

    // A null color leaves the token's default color in place, so callers may pass null to mean no
    // color.
    public static GameLogEntryToken_Text buildText(String text, GameLogColors textColor) {
        GameLogEntryToken_Text token = buildText(text);
        if (null != textColor) {
            token.setTextColor(textColor);
        }

        return token;
    }

    // The separator already carries its trailing space, so the next token needs no leading one.
    public static GameLogEntryToken_Text buildComma() {
        return buildText(", ");
    }

    public static GameLogEntryToken_Text buildTextSmall(String text) {
        return new GameLogEntryToken_Text(text, 0.75f);
    }

    // Prefixes the username as "GM [name]". buildDice treats a roller whose string form starts
    // with "gm" or "dm" as the judge when deciding whether to show the dice expression.
    public static GameLogEntryToken_Abstract buildJudge(String username) {
        return buildText("GM [" + username + "]");
    }

    // The client ID is cast to LogonID, so a key carrying any other ID type throws
    // ClassCastException here.
    public static GameLogEntryToken_Abstract buildPlayer(ConnectionToClient.ClientKey clientKey) {
        String playerName = ((LogonID) clientKey.getClientID()).getUsername();
        return buildText("Player [" + playerName + "]");
    }


    // A single SYSTEM-colored token in the "System" category, the same shape buildInfoMessage
    // returns.
    public static GameLogEntry buildSystemMessage(String message) {
        GameLogEntryToken[] tokens = {buildText(message, GameLogColors.SYSTEM)};
        return new GameLogEntry(tokens, "System");
    }

    public static GameLogEntry buildTellPlayerMessage(String message, String origin, String recipient) {
        boolean isJudge = origin.toLowerCase().equals("dm") || origin.toLowerCase().equals("gm");
        GameLogColors color = (isJudge ? GameLogColors.JUDGE : GameLogColors.TELL);
        // The "[origin] tells [recipient]: " header and the message are separate tokens with no
        // color set, filed under "Tells".
        GameLogEntryToken[] tokens = {buildText("[" + origin + "] tells [" + recipient + "]: "), buildText(message)};
        return new GameLogEntry(tokens, "Tells");
    }

    public static GameLogEntry buildChatErrorMessage(String message) {
        GameLogEntryToken[] tokens = {buildText(message, GameLogColors.TELL_ERROR)};
        GameLogEntry entry = new GameLogEntry(tokens, "Tells");
        return entry;
    }

    public static GameLogEntry buildChatToAllMessage(String message, String from) {
        // Both the speaker header and the message are colored OOC and filed under the "OOC"
        // category.
        GameLogEntryToken[] tokens = {buildText("[" + from + "] says: ", GameLogColors.OOC),
                buildText(message, GameLogColors.OOC)};
        GameLogEntry entry = new GameLogEntry(tokens, "OOC");
        return entry;
    }


    // Errors get no styling of their own: they go through buildInfoMessage and look like any
    // system info line.
    public static GameLogEntry buildErrorMessage(String err) {
        return buildInfoMessage(err);
    }

    // Any exception from the creature token constructor is logged as severe and replaced by a
    // placeholder with id 0 and the name "Unknown", so a log line is still produced and the
    // failure does not reach the caller.
    public static GameLogEntryToken_Creature buildCtr(AbstractCreatureInPlay creature) {
        try {
            return new GameLogEntryToken_Creature(creature);
        } catch (Exception e) {
            LoggingManager.severe(GameLogTokenFactory.class, "Unexpected error building creature token", e);
            return new GameLogEntryToken_Creature((short) 0, "Unknown");
        }
    }

    // One-line creature event: the creature token followed by the text as a single unsplit token,
    // filed under "Game Events".
    public static GameLogEntry buildCtr(AbstractCreatureInPlay creature, String text) {
        GameLogEntryToken[] tokens = {buildCtr(creature), buildText(text)};
        return new GameLogEntry(tokens, "Game Events");
    }

    // The two icon builders differ only in the "CTR" or "ITEM" kind tag passed with the image ID.
    public static GameLogEntryToken_ImageIcon buildCtrIcon(short imageID) {
        return new GameLogEntryToken_ImageIcon("CTR", imageID);
    }

    public static GameLogEntryToken_ImageIcon buildItem(short imageID) {
        return new GameLogEntryToken_ImageIcon("ITEM", imageID);
    }


    // Splits text into one token per space-separated word so the display can wrap between words.
    // Every word except the last keeps one trailing space. The first word gets a leading space if
    // the text began with one, and the last word gets a trailing space if the text ended with one.
    // Runs of spaces collapse to a single space. Example: " has joined the Game." gives " has ",
    // "joined ", "the ", "Game.". Empty or all-space input gives an empty list.
    public static ArrayList<GameLogEntryToken> buildMultiple_Text(String text) {
        ArrayList<GameLogEntryToken> entries = new ArrayList<GameLogEntryToken>();

        boolean startWithSpace = text.startsWith(" ");
        boolean endsWithSpace = text.endsWith(" ");

        // StringTokenizer never returns the empty strings between repeated spaces; the trim below
        // only strips other whitespace at the ends of a word.
        StringTokenizer sToke = new StringTokenizer(text, " ");
        while (sToke.hasMoreTokens()) {
            String token = sToke.nextToken().trim();
            if (token.length() > 0) {
                // The leading space is restored once, on the first word that survives.
                if (startWithSpace) {
                    token = " " + token;
                    startWithSpace = false;
                }
                if (sToke.hasMoreTokens())
                    token += " ";
                // The last word gets no separator from the line above, so this step adds the
                // input's trailing space back to it.
                if (endsWithSpace && !sToke.hasMoreTokens())
                    token += " ";

                entries.add(buildText(token));
            }
        }


        return entries;
    }

    // Builds a dice roll line: the roller token, a verb phrase, either the total or the advantage
    // pair, the individual dice when the roll has them, and a closing period, filed under "Dice
    // Rolls".
    public static GameLogEntry buildDice(GameLogEntryToken_Abstract roller, Dice.RollResult roll, boolean isPublic) {
        List<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
        tokens.add(roller);

        if (!roll.isAD()) {
            // Judge detection compares the roller's string form, lower-cased, against a leading
            // "dm" or "gm".
            boolean isJudge = roller.toString().toLowerCase().startsWith("dm") || roller.toString().toLowerCase().startsWith("gm");
            String rolled = roll.getDice().toString();

            // Check for a GM or public roll before displaying
            if (!isJudge && !isPublic) {
                // For a private roll by anyone but the judge, only getNum's value followed by "d?"
                // replaces the full dice expression.
                rolled = roll.getDice().getNum() + "d?";
            }

            // With individual rolls the phrase drops the article "a" that a single-result roll
            // gets.
            if (roll.hasIndividualRolls()) {
                tokens.add(buildText(" rolls " + rolled + " for "));
            } else {
                tokens.add(buildText(" rolls a " + rolled + " for "));
            }
            // The total token is never flagged high; its visibility follows isPublic.
            tokens.add(new GameLogEntryToken_Dice(roll.total(), isPublic, false));
        } else {
            tokens.add(buildText(" rolls Advantage/Disadvantage for "));

            // Each RollAD call yields a pair. The first die is flagged high when it is at least
            // the second, otherwise the second is flagged, so a tie flags the first. Example: 14
            // and 9 flag the 14; 9 and 9 flag the first 9.
            Integer[] rolls = roll.RollAD();
            boolean high = rolls[0] >= rolls[1];

            tokens.add(buildText("with Advantage "));
            tokens.add(new GameLogEntryToken_Dice(rolls[0], isPublic, high));
            tokens.add(buildText(" and "));
            tokens.add(new GameLogEntryToken_Dice(rolls[1], isPublic, !high));
        }
        // Individual dice are appended after the total or the first pair in both modes.
        if (roll.hasIndividualRolls()) {
            if (roll.isAD()) {
                // In advantage mode each individual roll only sets the loop count. Its value is
                // discarded, and a fresh RollAD pair is shown for it, preceded by a comma.
                for (Iterator i = roll.getIndividualRolls().iterator(); i.hasNext(); ) {
                    i.next();
                    tokens.add(buildText(", "));
                    Integer[] rolls = roll.RollAD();
                    boolean high = rolls[0] >= rolls[1];

                    tokens.add(new GameLogEntryToken_Dice(rolls[0], isPublic, high));
                    tokens.add(buildText(" and "));
                    tokens.add(new GameLogEntryToken_Dice(rolls[1], isPublic, !high));
                }
            } else {
                // Plain individual rolls follow an arrow, are separated by three spaces, and are
                // each flagged high.
                tokens.add(buildText("  =>  "));
                for (Iterator i = roll.getIndividualRolls().iterator(); i.hasNext(); ) {
                    tokens.add(new GameLogEntryToken_Dice(((Integer) i.next()).intValue(), isPublic, true));
                    if (i.hasNext()) tokens.add(buildText("   "));
                }
            }
        }
        tokens.add(buildText("."));
        return new GameLogEntry(tokens, "Dice Rolls");
    }

    // Picks a movement verb from the rules table, keyed by the template's speed type, and falls
    // back to " moves ". It then appends the distance formatted by the app, followed by a period.
    public static GameLogEntry buildMovement(AbstractApp app, AbstractCreatureInPlay creature, int distance) {
        // default creature move action
        Map<String, String> ACTIONS = new HashMap<>();

        try {
            // A failing rules lookup is swallowed and leaves the empty map, so every speed type
            // gets the default verb.
            ACTIONS = (HashMap) Rules.getInstance().getFieldValue("Rules.MovementType.ACTIONS");
        } catch (Exception e) {
        }
        String action = " moves ";

        if (ACTIONS.containsKey(creature.getTemplate().getSpeedType())) {
            // A mapped verb is padded with one space on each side so it sits between the creature
            // token and the distance.
            action = " " + ACTIONS.get(creature.getTemplate().getSpeedType()) + " ";
        }
        GameLogEntryToken[] tokens = {buildCtr(creature), buildText(action), buildText(app.formatUnits(distance) + ".")};
        GameLogEntry entry = new GameLogEntry(tokens, "Game Events");

        return entry;
    }

    public static GameLogEntry buildMovementCancel(AbstractCreatureInPlay creature) {
        GameLogEntryToken[] tokens = {buildCtr(creature), buildText(" cancels its move.")};
        GameLogEntry entry = new GameLogEntry(tokens, "Game Events");

        return entry;
    }


    public static GameLogEntry buildLogon(ConnectionToClient.ClientKey clientKey) {
        ArrayList<GameLogEntryToken> tokens;
        tokens = new ArrayList<>();
        tokens.add(buildPlayer(clientKey));
        tokens.addAll(buildMultiple_Text(" has joined the Game."));

        // Applied after the player token is added, so the whole line, including the name, is
        // colored INFO.
        GameLogColors.INFO.applyColor(tokens);
        GameLogEntry entry = new GameLogEntry(tokens, "System");

        return entry;
    }


    public static GameLogEntry buildLogoff(ConnectionToClient.ClientKey clientKey) {
        ArrayList<GameLogEntryToken> tokens;
        tokens = new ArrayList<>();
        tokens.add(buildPlayer(clientKey));
        tokens.addAll(buildMultiple_Text(" has left the Game."));

        GameLogColors.INFO.applyColor(tokens);
        return new GameLogEntry(tokens, "System");
    }


    public static GameLogEntry buildNewRound(int round) {
        // The round banner is split into word tokens and colored INFO. Example: round 3 gives "[==
        // ", "Round ", "3 ", "begins. ", "==]".
        ArrayList<GameLogEntryToken> tokens = buildMultiple_Text("[== Round " + round + " begins. ==]");

        GameLogColors.INFO.applyColor(tokens);
        return new GameLogEntry(tokens, "Game Events");
    }


    public static GameLogEntry buildNextUpInInitiative(AbstractCreatureInPlay creature) {
        GameLogEntry entry = buildCtr(creature, " is next up in initiative.");
        entry.setType("Game Events");
        return entry;
    }


    // Appends ", targeting " and then the targets as creature tokens with English list
    // punctuation. One target gives "A"; two give "A and B"; three or more give "A, B, and C". The
    // last separator is "and " without a leading space because the comma before it already ends in
    // one. Both callers check isEmpty before calling.
    private static void addTargets(List<AbstractCreatureInPlay> targets, ArrayList<GameLogEntryToken> entries) {
        int numTargets = targets.size();
        entries.add(buildText(", targeting "));
        for (Iterator<AbstractCreatureInPlay> i = targets.iterator(); i.hasNext(); ) {
            AbstractCreatureInPlay target = i.next();
            if (!i.hasNext() && numTargets > 1) {
                entries.add(buildText(numTargets > 2 ? "and " : " and "));
            }
            entries.add(buildCtr(target));
            if (i.hasNext() && numTargets > 2) {
                entries.add(buildText(", "));
            }
        }
    }


    // Writes "<actor> <verb> <name> on <targets>.", where each target token shows its HP change
    // looked up by target UIN in mapHPDeltaDue. The actor is resolved from the app by UIN; when
    // none is found the line starts with plain "GM".
    public static GameLogEntry buildAppliedEffect(AbstractApp app, SpecialAbilityInProgress inProgress, Map mapHPDeltaDue) {
        AbstractCreatureInPlay actor = app.accessCreature(inProgress.getActorUIN());
        boolean hasTargets = inProgress.hasTargets();
        AbstractCreatureInPlay[] targets = hasTargets ? inProgress.accessTargets(app) : null;

        ArrayList<GameLogEntryToken> entries = new ArrayList<GameLogEntryToken>();
        if (null != actor) {
            entries.add(buildCtr(actor));
        } else {
            entries.add(buildText("GM"));
        }

        StringBuffer buf = new StringBuffer();
        String actionWord = inProgress.getActionWord();
        // The verb "apply", compared without regard to case, is shown as "casts".
        if (actionWord.equalsIgnoreCase("apply")) {
            actionWord = "casts";
        }
        buf.append(' ').append(actionWord).append(" ").append(inProgress.getDisplayName());
        if (hasTargets) {
            buf.append(" on ");
            entries.addAll(buildMultiple_Text(buf.toString()));
            for (int i = 0; i < targets.length; i++) {
                if (i != 0) {
                    entries.add(buildText(", "));
                }
                AbstractCreatureInPlay target = targets[i];
                // Null entries returned by accessTargets produce no creature token.
                if (null != target) {
                    GameLogEntryToken_Creature ctrToken = buildCtr(target);
                    // The HP delta comes from EffectImpactHPDeltaDue.resolveHPDeltaDue, using the
                    // target's UIN boxed as a Long as the key.
                    ctrToken.showHPDelta(EffectImpactHPDeltaDue.resolveHPDeltaDue(mapHPDeltaDue, new Long(target.getUIN())));
                    entries.add(ctrToken);
                }
            }
        } else {
            entries.addAll(buildMultiple_Text(buf.toString()));
        }
        entries.add(buildText("."));
        GameLogEntry entry = new GameLogEntry(entries, "Game Events");

        return entry;
    }

    // Same sentence shape as buildAppliedEffect, with three differences: the actor is the
    // behavior's caster, the action word is used as is, and the targets come from the caller's
    // list.
    public static GameLogEntry buildAppliedFeatureEffect(AbstractApp app, FeatureBehaviorInProgress inProgress, List<AbstractCreatureInPlay> targets) {
        AbstractCreatureInPlay actor = inProgress.getCaster();

        ArrayList<GameLogEntryToken> entries = new ArrayList<GameLogEntryToken>();
        if (null != actor) {
            entries.add(buildCtr(actor));
        } else {
            entries.add(buildText("GM"));
        }

        StringBuffer buf = new StringBuffer();
        buf.append(' ').append(inProgress.getActionWord()).append(" ").append(inProgress.getDisplayName());
        if (!targets.isEmpty()) {
            buf.append(" on ");
            entries.addAll(buildMultiple_Text(buf.toString()));
            for (int i = 0; i < targets.size(); i++) {
                if (i != 0) {
                    entries.add(buildText(", "));
                }
                AbstractCreatureInPlay target = targets.get(i);
                // A target is listed only if its impact data names at least one impacted effect.
                // The impact data map must hold an entry, keyed by UIN, for every non-null target.
                if (null != target && ((CreaturesFeatureImpactData) inProgress.getImpactDataMap().get(Long.valueOf(target.getUIN()))).getEffectsImpacted().size() != 0) {
                    GameLogEntryToken_Creature ctrToken = buildCtr(target);
                    // The HP delta shown is the impact data's getHpDelta for that target.
                    ctrToken.showHPDelta(((CreaturesFeatureImpactData) inProgress.getImpactDataMap().get(target.getUIN())).getHpDelta());
                    entries.add(ctrToken);
                }
            }
        } else {
            entries.addAll(buildMultiple_Text(buf.toString()));
        }
        entries.add(buildText("."));
        GameLogEntry entry = new GameLogEntry(entries, "Game Events");

        return entry;
    }


    public static class Dialog {

        /**
         * Puts the verb and the quoted text after a leading space, then splits the result into
         * word tokens. Example: verb says and text Hi there give ' says "Hi there"', which splits
         * into ' says ', '"Hi ' and 'there"'.
         */
        private static ArrayList buildSpeech(String verb, String text) {
            StringBuffer buf = new StringBuffer(" ");
            buf.append(verb);
            buf.append(" \"");
            buf.append(text);
            buf.append("\"");
            return buildMultiple_Text(buf.toString());
        }


        public static GameLogEntry buildCard(GameLogEntryToken_Abstract creature, Card card) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            // The card text is face, " of ", suit, spoken with the verb "draws" and filed under
            // "Dice Rolls", beside the dice entries.
            String retv = card.getFace() + " of " + card.getSuit();
            tokens.add(creature);
            tokens.addAll(buildSpeech("draws", retv));
            GameLogEntry entry = new GameLogEntry(tokens, "Dice Rolls");

            return entry;
        }

        public static GameLogEntry buildDeck(GameLogEntryToken_Abstract creature, DeckOfCards deck) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            // When DealCard returns null, the deck is shuffled and dealt once more before the card
            // is described.
            Card card = deck.DealCard();
            if (null == card) {
                deck.ShuffleDeck();
                card = deck.DealCard();
            }
            String retv = card.getFace() + " of " + card.getSuit();
            tokens.add(creature);
            tokens.addAll(buildSpeech("draws", retv));
            GameLogEntry entry = new GameLogEntry(tokens, "Dice Rolls");

            return entry;
        }


        public static GameLogEntry buildSay(AbstractCreatureInPlay creature, String text) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            tokens.add(GameLogTokenFactory.buildCtr(creature));
            tokens.addAll(buildSpeech("says", text));

            GameLogEntry entry = new GameLogEntry(tokens, "Creature Chat");

            return entry;
        }

        public static GameLogEntry buildWhisper(AbstractCreatureInPlay creature, String text) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            tokens.add(GameLogTokenFactory.buildCtr(creature));
            tokens.addAll(buildSpeech("whispers", text));

            GameLogEntry entry = new GameLogEntry(tokens, "Creature Chat");

            return entry;
        }


        public static GameLogEntry buildYell(AbstractCreatureInPlay creature, String text) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            tokens.add(GameLogTokenFactory.buildCtr(creature));
            // Only the spoken text is uppercased; the verb "yells" stays lower case.
            tokens.addAll(buildSpeech("yells", text.toUpperCase()));

            GameLogEntry entry = new GameLogEntry(tokens, "Creature Chat");

            return entry;
        }


        public static GameLogEntry buildDo(AbstractCreatureInPlay creature, String text) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            tokens.add(GameLogTokenFactory.buildCtr(creature));
            // No quotes: the action text follows the creature token after one space.
            tokens.addAll(GameLogTokenFactory.buildMultiple_Text(" " + text));

            GameLogEntry entry = new GameLogEntry(tokens, "Creature Chat");

            return entry;
        }


        public static GameLogEntry buildEmote(AbstractCreatureInPlay creature, String text) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            tokens.add(GameLogTokenFactory.buildCtr(creature));
            // The emote is wrapped in asterisks, so "waves" becomes " *waves*".
            tokens.addAll(GameLogTokenFactory.buildMultiple_Text(" *" + text + "*"));

            GameLogEntry entry = new GameLogEntry(tokens, "Creature Chat");

            return entry;
        }
    }


    public static class Move {
        public static GameLogEntry buildNotAllowed(AbstractCreatureInPlay creature) {
            GameLogEntryToken[] tokens = {GameLogTokenFactory.buildCtr(creature), GameLogTokenFactory.buildText(" move is not allowed.")};
            GameLogEntry entry = new GameLogEntry(tokens, "Game Events");

            return entry;
        }


        public static GameLogEntry buildCancelled(AbstractCreatureInPlay creature) {
            GameLogEntryToken[] tokens = {GameLogTokenFactory.buildCtr(creature), GameLogTokenFactory.buildText(" move was cancelled.")};
            GameLogEntry entry = new GameLogEntry(tokens, "Game Events");

            return entry;
        }


        public static GameLogEntry buildElevationChange(AbstractCreatureInPlay creature) {
            StringBuffer msg = new StringBuffer(" changes elevation to ");
            // Elevation is multiplied by 5 and cast to int, which drops any fraction: 2.5 gives
            // 12, shown as 12'.
            msg.append((int) (creature.getElevation() * 5));
            msg.append("'.");

            GameLogEntryToken[] tokens = {GameLogTokenFactory.buildCtr(creature), GameLogTokenFactory.buildText(new String(msg))};
            GameLogEntry entry = new GameLogEntry(tokens, "Game Events");

            return entry;
        }
    }

    public static class Target {

        private static GameLogEntry buildForGame(GameLogEntryToken_Abstract actor, String text) {
            return new GameLogEntry(new GameLogEntryToken_Abstract[]{actor, GameLogTokenFactory.buildText(text)}, "Game Events");
        }

        public static GameLogEntry buildClear(GameLogEntryToken_Abstract actor) {
            // The actor token is passed in rather than built here, so any token, whether creature,
            // judge or player, can start the line.
            GameLogEntry entry = new GameLogEntry(new GameLogEntryToken_Abstract[]{actor, GameLogTokenFactory.buildText(" clears target from map.")}, "Game Events");

            return entry;
        }

        public static GameLogEntry buildClearAll(GameLogEntryToken_Abstract actor) {
            GameLogEntry entry = new GameLogEntry(new GameLogEntryToken_Abstract[]{actor, GameLogTokenFactory.buildText(" clears all targets from map.")}, "Game Events");

            return entry;
        }
    }


    public static class Item {
        public static GameLogEntry buildTakeItem(AbstractCreatureInPlay actor, PublicItemInPlay item) {
            return new GameLogEntry(new GameLogEntryToken_Abstract[]{GameLogTokenFactory.buildCtr(actor), GameLogTokenFactory.buildText(" takes " + item.getName() + ".")}, "Game Events");
        }


        public static GameLogEntry buildDropItem(AbstractCreatureInPlay actor, PublicItemInPlay item) {
            return new GameLogEntry(new GameLogEntryToken_Abstract[]{GameLogTokenFactory.buildCtr(actor), GameLogTokenFactory.buildText(" drops " + item.getName() + ".")}, "Game Events");
        }
    }


    // Rolls a fresh d20 and adds the skill's current bonus for the actor. The result tokens are
    // filed under "Skills and Abilities".
    public static GameLogEntry buildSkill(AbstractCreatureInPlay actor, GenericSkill skill, boolean isPublic) {
        int skillModifier = skill.getCurrentBonus(actor);
        GameLogEntry entry = new GameLogEntry(GameLogTokenFactory.DiceRolls.d20(Dice.d20(), skillModifier, skill.getName() + " skill check", actor, isPublic), "Skills and Abilities");
        return entry;
    }


    public static GameLogEntry buildPassiveSkill(AbstractCreatureInPlay actor, GenericSkill skill, boolean isPublic) {
        int skillModifier = skill.getCurrentBonus(actor);

        // The passive base comes from the rules field "Rules.Skill.PASSIVE"; any failure,
        // including a value that is not an Integer, leaves it at 10.
        int passive = 10;
        try {
            passive = ((Integer) Rules.getInstance().getFieldValue("Rules.Skill.PASSIVE")).intValue();
        } catch (Exception e) {
            passive = 10;
        }
        // Uses the text-first d20 overload, so the passive base is shown as the die and the total
        // is base plus bonus: a base of 10 with a bonus of 3 gives 13. The context's own leading
        // and trailing spaces meet those around it and collapse during word splitting.
        GameLogEntry entry = new GameLogEntry(GameLogTokenFactory.DiceRolls.d20(" passive " + skill.getName() + " skill check ", passive, skillModifier, actor, isPublic), "Skills and Abilities");
        return entry;
    }


    public static GameLogEntry buildSave(AbstractCreatureInPlay actor, SavingThrow save, boolean isPublic) {
        String context = save.getName() + " save";
        // The save modifier comes straight from the SavingThrow. The context ends in " save", so a
        // save named Death produces "Death save", which triggers death save handling in d20.
        GameLogEntry entry = new GameLogEntry(DiceRolls.d20(Dice.d20(), save.getModifier(), context, actor, isPublic), "Skills and Abilities");
        return entry;
    }


    public static GameLogEntry buildAbilityRoll(AbstractCreatureInPlay actor, AbilityRoll roll, boolean isPublic) {
        int modifier = 0;
        // The ability score is read by the roll's id; a score of -127 skips the rules call and
        // leaves the modifier at 0.
        byte id = roll.getId();
        byte ability = actor.getTemplate().getAbilityScore(id);
        if (ability != -127) {
            try {
                // The modifier is still 0 here, so the score alone is passed to the rules' getMod.
                // A failure prints the stack trace and keeps 0.
                modifier = ((Integer) Rules.getInstance().invokeMethod("Rules.Ability.getMod", new Object[]{ability + modifier})).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String fullName = "";
        try {
            // The display name comes from the rules. On failure it stays empty, so the context is
            // just " check".
            fullName = (String) Rules.getInstance().invokeMethod("Rules.Ability.getFullName", new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameLogEntry entry = new GameLogEntry(DiceRolls.d20(Dice.d20(), modifier, fullName + " check", actor, isPublic), "Skills and Abilities");
        return entry;
    }


    public static GameLogEntry buildTouchAttack(AbstractApp app, AbstractCreatureInPlay actor, TouchAttack touchAttack, boolean isPublic) {
        CreatureTemplate template = actor.getTemplate();
        // The total is the base attack bonus resolved by the template's classes, plus the
        // template's modifier for the touch attack's ability, plus the rules size modifier below.
        int modifier = template.getClasses().resolveBAB(app, template);
        modifier += template.accessAbilityScoreMod(touchAttack.getAbility());

        try {
            // The size rule must return a Byte. Any failure prints a stack trace and leaves the
            // size part out of the sum.
            modifier += ((Byte) Rules.getInstance().invokeMethod("Rules.Size.getMod", new Object[]{new Byte(template.getSize())})).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameLogEntry entry = new GameLogEntry(DiceRolls.d20(Dice.d20(), modifier, touchAttack.getName() + " touch", actor, isPublic), "Attacks");
        return entry;
    }


    public static GameLogEntry buildGrapple(AbstractApp app, AbstractCreatureInPlay actor, boolean isPublic) {
        CreatureTemplate template = actor.getTemplate();
        // The base comes from the template; effects are added below only when the actor has any.
        int modifier = template.resolveGrappleModifier(app);

        if (actor.hasEffects()) {
            ArrayList effects = actor.getEffects();
            Iterator i = effects.iterator();
            // the final attack modifiers already combine all effects, so they are added once
            if (i.hasNext()) {
                GenericEffectModel effect = (GenericEffectModel) i.next();
                effect.getEffectModifiers();
                modifier += EffectModifiers.getFinalAttackModifiers(actor).getGrappleModifier().getModifier();
            }
        }

        return new GameLogEntry(DiceRolls.d20(Dice.d20(), modifier, "grapple", actor, isPublic), "Attacks");
    }


    public static GameLogEntry buildNewSession() {
        // The current wall-clock time, formatted by D20LF, stamps the banner. The whole banner is
        // one SYSTEM-colored token in "System".
        String date = D20LF.formatDate(System.currentTimeMillis());
        GameLogEntryToken token = buildText("[==== New session: " + date + " ====]", GameLogColors.SYSTEM);

        return new GameLogEntry(token, "System");
    }

    public static GameLogEntry buildLoggedCleared() {
        String date = D20LF.formatDate(System.currentTimeMillis());
        GameLogEntryToken token = buildText("[==== Log cleared: " + date + " ====]", GameLogColors.SYSTEM);

        return new GameLogEntry(token, "System");
    }


    public static class DiceRolls {
        /**
         * A bare die result with no actor, so the actor UIN becomes -1.
         */
        public static GameLogEntryToken d20(int roll, boolean isPublic) {
            return d20(roll, null, isPublic);
        }

        /**
         * Returns one D20 token wrapped in a composite token rather than an entry, so it can be
         * embedded in other lines.
         */
        public static GameLogEntryToken d20(int roll, AbstractCreatureInPlay actor, boolean isPublic) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            long actorUIN = (actor != null) ? actor.getUIN() : -1;
            tokens.add(new GameLogEntryToken_D20(Integer.toString(roll), actorUIN, isPublic));

            return new GameLogEntryToken_Composite(tokens);
        }

        /**
         * Builds "<actor> rolls <die> for a <context> and gets <total>.", with an optional
         * advantage pair. For death saves it also appends a second line with the death save
         * results. The total token is a creature roll result tied to the actor.
         */
        public static ArrayList<GameLogEntryToken> d20(int roll, int modifier, String context, AbstractCreatureInPlay actor, boolean isPublic) {
            // A death save is recognized only by "Death save" appearing in the context. Once the
            // template already holds 3 or more failures or successes, it is treated as a plain
            // roll.
            boolean isDeathSave = context.contains("Death save");
            if (isDeathSave && (actor.getTemplate().getDeathSavesFailure() >= 3 || actor.getTemplate().getDeathSavesSuccess() >= 3)) {
                isDeathSave = false;
            }
            ArrayList<GameLogEntryToken> dsResult = new ArrayList<GameLogEntryToken>();
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            long actorUIN = (actor != null) ? actor.getUIN() : -1;

            // dsResult starts with a newline token, so death save output begins on its own line
            // when it is appended at the end.
            dsResult.add(GameLogTokenFactory.buildText("\n"));
            tokens.add(GameLogTokenFactory.buildCtr(actor));
            tokens.add(GameLogTokenFactory.buildText(" rolls "));

            // Advantage depends on app preferences read through Rules: "useAD" adds a second die,
            // and "hasAdvantage" is checked before "hasDisadvantage".
            if (Rules.getInstance().getAbstractApp().accessPreferences().accessBoolean("useAD")) {
                // A second d20 is rolled here. a holds the higher and d the lower of it and roll,
                // and equal dice put the same value in both. Example: roll 7 and a second die of
                // 15 give a=15 and d=7.
                int ad = Dice.d20();
                int a = ad;
                int d = roll;
                if (roll > ad) {
                    a = roll;
                    d = ad;
                }
                if (Rules.getInstance().getAbstractApp().accessPreferences().accessBoolean("hasAdvantage")) {
                    tokens.add(GameLogTokenFactory.buildText("with Advantage "));
                    tokens.add(new GameLogEntryToken_D20(Integer.toString(a), actorUIN, isPublic, true));
                    tokens.add(GameLogTokenFactory.buildText(" "));
                    tokens.add(new GameLogEntryToken_D20(Integer.toString(d), actorUIN, isPublic, false));
                    tokens.addAll(GameLogTokenFactory.buildMultiple_Text(" for a " + context + " and gets"));
                    tokens.add(GameLogTokenFactory.buildText(" "));
                    // With advantage the total is the higher die plus the modifier, e.g. 15 + 2 =
                    // 17, and the high die token is shown first.
                    tokens.add(new GameLogEntryToken_CreatureRollResult(actor, Integer.toString(a + modifier), isPublic, false));
                    tokens.add(GameLogTokenFactory.buildText("."));
                    if (isDeathSave) {
                        // The death save receives the original roll argument for its natural 1 and
                        // 20 checks, and the displayed total for its threshold of 10.
                        dsResult.addAll(handleDeathSave(actor, roll, (a + modifier), isPublic));
                    }
                } else if (Rules.getInstance().getAbstractApp().accessPreferences().accessBoolean("hasDisadvantage")) {
                    tokens.add(GameLogTokenFactory.buildText("with Disadvantage "));
                    tokens.add(new GameLogEntryToken_D20(Integer.toString(d), actorUIN, isPublic, false));
                    tokens.add(GameLogTokenFactory.buildText(" "));
                    tokens.add(new GameLogEntryToken_D20(Integer.toString(a), actorUIN, isPublic, true));
                    tokens.addAll(GameLogTokenFactory.buildMultiple_Text(" for a " + context + " and gets"));
                    tokens.add(GameLogTokenFactory.buildText(" "));
                    // With disadvantage the lower die is shown first and the total is the lower
                    // die plus the modifier.
                    tokens.add(new GameLogEntryToken_CreatureRollResult(actor, Integer.toString(d + modifier), isPublic, true));
                    tokens.add(GameLogTokenFactory.buildText("."));
                    if (isDeathSave) {
                        dsResult.addAll(handleDeathSave(actor, roll, (d + modifier), isPublic));
                    }
                } else {
                    // With useAD on but neither flag set, the line matches a normal single roll.
                    tokens.add(new GameLogEntryToken_D20(Integer.toString(roll), actorUIN, isPublic));
                    tokens.addAll(GameLogTokenFactory.buildMultiple_Text(" for a " + context + " and gets"));
                    tokens.add(GameLogTokenFactory.buildText(" "));
                    tokens.add(new GameLogEntryToken_CreatureRollResult(actor, Integer.toString(roll + modifier), isPublic));
                    tokens.add(GameLogTokenFactory.buildText("."));
                    if (isDeathSave) {
                        dsResult.addAll(handleDeathSave(actor, roll, (roll + modifier), isPublic));
                    }
                }
            } else {
                tokens.add(new GameLogEntryToken_D20(Integer.toString(roll), actorUIN, isPublic));
                tokens.addAll(GameLogTokenFactory.buildMultiple_Text(" for a " + context + " and gets"));
                tokens.add(GameLogTokenFactory.buildText(" "));
                tokens.add(new GameLogEntryToken_CreatureRollResult(actor, Integer.toString(roll + modifier), isPublic));
                tokens.add(GameLogTokenFactory.buildText("."));
                if (isDeathSave) {
                    dsResult.addAll(handleDeathSave(actor, roll, (roll + modifier), isPublic));
                }
            }
            // Death save output goes last, after the closing period of the roll line.
            if (isDeathSave) {
                tokens.addAll(dsResult);
            }
            return tokens;
        }

        /**
         * Variant that takes a fixed result instead of a roll, as buildPassiveSkill uses it. It
         * has no advantage or death save handling, and the total is result plus mod.
         */
        public static ArrayList<GameLogEntryToken> d20(String context, int result, int mod, AbstractCreatureInPlay actor, boolean isPublic) {
            ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
            long actorUIN = (actor != null) ? actor.getUIN() : -1;

            tokens.add(GameLogTokenFactory.buildCtr(actor));
            tokens.add(GameLogTokenFactory.buildText(" rolls "));
            tokens.add(new GameLogEntryToken_D20(Integer.toString(result), actorUIN, isPublic));

            tokens.addAll(GameLogTokenFactory.buildMultiple_Text(" for a " + context + " and gets"));
            tokens.add(GameLogTokenFactory.buildText(" "));
            tokens.add(new GameLogEntryToken_CreatureRollResult(actor, Integer.toString(result + mod), isPublic));
            tokens.add(GameLogTokenFactory.buildText("."));
            return tokens;
        }

        /**
         * Applies one death save to the template's counters and returns the tokens that describe
         * it, starting with the creature token. A natural 1 adds two failures. A natural 20 resets
         * both counters and heals the creature to 1 HP. A total of 10 or more adds one success,
         * and anything else adds one failure. Reaching 3 failures ends with "has died.", and
         * reaching 3 successes ends with "is now STABLE."; both return before the running totals
         * are shown.
         */
        public static ArrayList<GameLogEntryToken> handleDeathSave(AbstractCreatureInPlay actor, int roll, int result, boolean isPublic) {
            CreatureTemplate creature = actor.getTemplate();
            ArrayList<GameLogEntryToken> dsResult = new ArrayList<GameLogEntryToken>();
            dsResult.add(GameLogTokenFactory.buildCtr(actor));
            byte success = creature.getDeathSavesSuccess(), failure = creature.getDeathSavesFailure();
            if (roll == 1) {
                // Example: with 1 failure already recorded, a natural 1 brings the count to 3, so
                // the creature is reported dead.
                failure += 2;
                dsResult.add(GameLogTokenFactory.buildText(" suffered an additional failure", GameLogColors.INDIVIDUAL_DIE));
                if (failure >= 3) {
                    dsResult.add(GameLogTokenFactory.buildText(" and has died.", GameLogColors.INDIVIDUAL_DIE));
                    creature.setDeathSavesFailure(failure);
                    return dsResult;
                }
                dsResult.add(GameLogTokenFactory.buildText(", for a total accumulation of  "));
            } else if (roll == 20) {
                // Both counters reset on a natural 20 whatever the total was.
                success = 0;
                failure = 0;
                if (creature.getHP() <= 0) {
                    // Brings HP up to exactly 1 from zero or below. The amount is 1 - HP, which
                    // is 1 at HP 0 and 5 at HP -4.
                    creature.heal(1 - creature.getHP(), false);
                }
                dsResult.add(GameLogTokenFactory.buildText(" stablized and regained consciousness!", GameLogColors.HEALING));
                creature.setDeathSavesFailure(failure);
                creature.setDeathSavesSuccess(success);
                return dsResult;
            } else if (result >= 10) {
                // result includes the modifier, so a roll of 8 with +2 gives 10 and counts as a
                // success.
                success += 1;
                dsResult.add(GameLogTokenFactory.buildText(" successed on their Death Save", GameLogColors.HEALING));
                if (success >= 3) {
                    dsResult.add(GameLogTokenFactory.buildText(" and is now STABLE.", GameLogColors.HEALING));
                    creature.setDeathSavesSuccess(success);
                    return dsResult;
                }
                dsResult.add(GameLogTokenFactory.buildText(", for a total accumulation of  "));
            } else {
                failure += 1;
                dsResult.add(GameLogTokenFactory.buildText(" failed on their Death Save", GameLogColors.INDIVIDUAL_DIE));
                if (failure >= 3) {
                    dsResult.add(GameLogTokenFactory.buildText(" and has died.", GameLogColors.INDIVIDUAL_DIE));
                    creature.setDeathSavesFailure(failure);
                    return dsResult;
                }
                dsResult.add(GameLogTokenFactory.buildText(", for a total accumulation of  "));
            }
            // Counters are written back before display, and the totals shown are read back from
            // the template. Example: 0 failures and a natural 1 show 2 failures and the current
            // successes.
            creature.setDeathSavesFailure(failure);
            creature.setDeathSavesSuccess(success);
            dsResult.add(new GameLogEntryToken_CreatureRollResult(actor, Integer.toString(actor.getTemplate().getDeathSavesFailure()), isPublic, true));
            dsResult.add(GameLogTokenFactory.buildText("  failures and  "));
            dsResult.add(new GameLogEntryToken_CreatureRollResult(actor, Integer.toString(actor.getTemplate().getDeathSavesSuccess()), isPublic, false));
            dsResult.add(GameLogTokenFactory.buildText("  successes."));
            return dsResult;
        }
    }


    public static class Effect {
        /**
         * Names the spell effect and appends the targeting phrase when there are targets. The raw
         * list's elements are iterated as AbstractCreatureInPlay by addTargets.
         */
        public static GameLogEntry create(SpellEffectTemplate effect, List targets) {
            ArrayList<GameLogEntryToken> entries = new ArrayList<GameLogEntryToken>();
            StringBuffer buf = new StringBuffer("The effect ");
            buf.append(effect.getName()).append(" is created");
            entries.addAll(GameLogTokenFactory.buildMultiple_Text(buf.toString()));
            if (!targets.isEmpty()) {
                addTargets(targets, entries);
            }
            entries.add(GameLogTokenFactory.buildText("."));
            GameLogEntry entry = new GameLogEntry(entries, "Game Events");

            return entry;
        }


        public static GameLogEntry elapsed(GenericEffectModel effect) {
            ArrayList<GameLogEntryToken> entries = new ArrayList<GameLogEntryToken>();
            StringBuffer buf = new StringBuffer("The effect ");
            buf.append(effect.getName()).append(" is gone.");
            // Expiry is a single unsplit text token, whereas the creation line is split into
            // words.
            entries.add(GameLogTokenFactory.buildText(buf.toString()));
            GameLogEntry entry = new GameLogEntry(entries, "Game Events");

            return entry;
        }
    }

    public static class FeatureEffect {
        /**
         * Same as Effect.create, except the name comes from the behavior in progress and the
         * targets from the applied behavior.
         */
        public static GameLogEntry create(AbstractApp app, AppliedFeatureBehavior effect) {
            ArrayList<GameLogEntryToken> entries = new ArrayList<GameLogEntryToken>();
            StringBuffer buf = new StringBuffer("The feature effect ");
            buf.append(effect.getFeatureBehaviorInProgress().getName()).append(" is created");
            entries.addAll(GameLogTokenFactory.buildMultiple_Text(buf.toString()));
            if (!effect.getTargets().isEmpty()) {
                addTargets(effect.getTargets(), entries);
            }
            entries.add(GameLogTokenFactory.buildText("."));
            GameLogEntry entry = new GameLogEntry(entries, "Game Events");

            return entry;
        }


        public static GameLogEntry elapsed(AppliedFeatureBehavior effect) {
            ArrayList<GameLogEntryToken> entries = new ArrayList<GameLogEntryToken>();
            StringBuffer buf = new StringBuffer("The feature effect ");
            buf.append(effect.getFeatureBehaviorInProgress().getName()).append(" is gone.");
            entries.add(GameLogTokenFactory.buildText(buf.toString()));
            GameLogEntry entry = new GameLogEntry(entries, "Game Events");

            return entry;
        }
    }


    public static class Creature {

        public static GameLogEntry rests(AbstractCreatureInPlay actor) {
            GameLogEntry entry = new GameLogEntry(new GameLogEntryToken_Abstract[]{GameLogTokenFactory.buildCtr(actor), GameLogTokenFactory.buildText(" rests.")}, "Game Events");

            return entry;
        }
    }


    // A negative delta reads "rolled back"; zero or a positive delta reads "advances". The signed
    // delta itself is passed to Time.formatRawTime, and the sentence is then split into word
    // tokens.
    public static GameLogEntry gameTimeUpdate(long deltaTimeInSeconds) {
        StringBuilder msg = new StringBuilder("Game time ");
        if (deltaTimeInSeconds < 0) {
            msg.append("rolled back ");
        } else {
            msg.append("advances ");
        }
        msg.append(Time.formatRawTime(deltaTimeInSeconds));
        msg.append(".");

        ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
        tokens.addAll(buildMultiple_Text(msg.toString()));
        GameLogEntry entry = new GameLogEntry(tokens, "Game Events");

        return entry;
    }

    // The shared shape for info and error lines: one SYSTEM-colored token in the "System"
    // category.
    public static GameLogEntry buildInfoMessage(String string) {
        GameLogEntryToken[] tokens = {buildText(string, GameLogColors.SYSTEM)};
        return new GameLogEntry(tokens, "System");
    }

}
