/*
 * Holds game-wide rule settings with defaults: the ThreeFive power attack option, a fixed death
 * condition and the game system name "Default".
 */
package com.calsatro.d20.common.rules;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.Rules;

import java.io.Serializable;

/**
 * <p/>
 * Holds game-wide rule options: the game system, the power attack rule and the death condition.
 */
public final class AdditionalRules implements Serializable {

    private static final long serialVersionUID = -8159892776200326835L;
    private Rules.PowerAttack _powerAttack = Rules.PowerAttack.ThreeFive;
    private DeathConditionRule _deathCondition = new DeathCondition_Fixed();
    private String _gameSystem = "Default";

    public void setGameSystem(String gameSystem) {
        this._gameSystem = gameSystem;
    }

    public void setPowerAttack(Rules.PowerAttack powerAttack) {
        this._powerAttack = powerAttack;
    }

    public String getGameSystem() {
        return _gameSystem;
    }

    public Rules.PowerAttack getPowerAttack() {
        return _powerAttack;
    }

    public DeathConditionRule getDeathCondition() {
        // Returns the stored instance itself, so a caller that changes it changes these settings.
        return _deathCondition;
    }

    public void pokeDeathCondition(DeathConditionRule deathCondition) {
        // Stores whatever the serialization clone returns, cast back to DeathConditionRule.
        this._deathCondition = (DeathConditionRule) ObjectLibrary.deepCloneUsingSerialization(deathCondition);
    }


}
