/*
 * Carries the public game state: an actives list mixing creatures and applied feature behaviors, a
 * passives list, the current creature, round, focus, display flags and rule data. Reads filter the
 * mixed actives list by type, while the passives list is taken as holding only creatures. mimic
 * replaces this model's state with another model's, keeping in-progress movement paths on
 * creatures that did not just move, and then fires a population change.
 */
package com.calsatro.d20.common.game;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;
import com.calsatro.d20.common.rules.AdditionalRules;
import com.calsatro.d20.common.transport.D20ParticipantMover;
import com.sengent.common.logging.LoggingManager;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PublicGameModel extends AbstractGameModel implements
		Serializable {
	private static final long serialVersionUID = 209685886847843996L;

	/**
	 * Mixed list: getActiveCreatures keeps the PublicCreatureInPlay entries and getActiveEffects
	 * keeps the AppliedFeatureBehavior ones.
	 */
	private ArrayList _listActiveCreaturesAndEffects;
	private ArrayList _listPassiveCreatures;
	private GenericCreatureModel _currentCreature;
	protected FeatureLibraryCommonData featureLibraryCommonData;

	private Point _focus;
	private short _currentRound;
	private boolean _isInInit;
	private String _time;
	private String[] _customDefense;
	private String _units;
	private String _gameSystem;
	private boolean _countExtra;
	private D20ParticipantMover _participants;
	private boolean _showRotatedPic;
	private boolean _showRotatedArrow;
	private boolean _isRotateInverted;
	private List<Long> _naturalCreatureOrder;
	private AdditionalRules _additionalRules;
	private Set<Long> _creaturesThatJustMoved;

	public PublicGameModel() {
		_listActiveCreaturesAndEffects = new ArrayList();
		_listPassiveCreatures = new ArrayList();
		featureLibraryCommonData = new FeatureLibraryCommonData();
		// Collections.emptyList is immutable, so this default order cannot be added to.
		_naturalCreatureOrder = Collections.emptyList();
	}

	public PublicGameModel(final boolean inInit, final ArrayList actives,
			final ArrayList passives, final GenericCreatureModel current,
			final Point focus, final short currentRound, final String time,
			final String[] customDefense, final String units,
			final boolean countExtra, final D20ParticipantMover participants,
			final boolean showRotatedPic, final boolean showRotatedArrow,
			final boolean isRotateInverted,
			final List<Long> naturalCreatureOrder,
			final AdditionalRules additionalRules,
			final Set<Long> creaturesThatJustMoved,
			final FeatureLibraryCommonData featureLibraryCommonData,
			final String gameSystem) {
		_isInInit = inInit;
		_listActiveCreaturesAndEffects = actives;
		_listPassiveCreatures = passives;
		// Outside initiative the current creature is always null, whatever was passed.
		_currentCreature = (inInit) ? current : null;
		_focus = focus;
		_currentRound = currentRound;
		_time = time;
		_customDefense = customDefense;
		_units = units;
		_countExtra = countExtra;
		_participants = participants;
		_showRotatedPic = showRotatedPic;
		_showRotatedArrow = showRotatedArrow;
		_isRotateInverted = isRotateInverted;
		_naturalCreatureOrder = naturalCreatureOrder;
		_additionalRules = additionalRules;
		_creaturesThatJustMoved = creaturesThatJustMoved;
		this.featureLibraryCommonData = featureLibraryCommonData;
		_gameSystem = gameSystem;
	}
	
	@Override
	public List<AppliedFeatureBehavior> getActiveEffects(){
		List<AppliedFeatureBehavior> effects = new ArrayList<>();
		for (Object o : _listActiveCreaturesAndEffects) {
			if ( o instanceof AppliedFeatureBehavior ) {
				effects.add((AppliedFeatureBehavior)o);
			}
		}
		return effects;
	}

	public Set<Long> getCreaturesThatJustMoved() {
		return _creaturesThatJustMoved;
	}

	public List<Long> getNaturalCreatureOrder() {
		return _naturalCreatureOrder;
	}

	public D20ParticipantMover accessParticipants() {
		return _participants;
	}

	@Override
	public String accessGameSystem() {
		return _gameSystem;
	}

	@Override
	public void setGameSystem(String rules) {
		_gameSystem = rules;
	}

	public String accessUnits() {
		return _units;
	}

	public boolean accessCountExtra() {
		return _countExtra;
	}

	public String[] getCustomDefense() {
		return _customDefense;
	}

	public final String accessTime() {
		return _time;
	}

	@Override
	public boolean isInInit() {
		return _isInInit;
	}

	@Override
	public short accessCurrentRound() {
		return _currentRound;
	}

	@Override
	public ArrayList getActives() {
		return _listActiveCreaturesAndEffects;
	}

	@Override
	public ArrayList getPassives() {
		return _listPassiveCreatures;
	}
	
	@Override
	public FeatureLibraryCommonData accessFeatureLibraryCommonData(){
		return getFeatureLibraryCommonData();
	}

	@Override
	public ArrayList getAllCreatures() {
		ArrayList all = new ArrayList();
		// Active creatures come first, then passives, so the list order is not UIN order.
		all.addAll(getActiveCreatures());
		all.addAll(_listPassiveCreatures);
		return all;
	}

	@Override
	public ArrayList getActiveCreatures() {
		ArrayList actives = new ArrayList();
		for ( Object active : getActives() ) {
			if ( !(active instanceof PublicCreatureInPlay) )
				continue;
			actives.add(active);
		}
		return actives;
	}

	/**
	 * Returns a copy so callers cannot move the stored focus; null stays null.
	 */
	public Point getFocus() {
		if (_focus == null)
			return null;
		else
			return new Point(_focus);
	}

	public void setFocus(Point focus) {
		if (focus == null) {
			_focus = null;
		} else {
			_focus = new Point(focus);
		}
	}

	@Override
	public GenericCreatureModel accessCurrentCreature() {
		return _currentCreature;
	}

	public boolean isShowRotatedPic() {
		return _showRotatedPic;
	}

	public boolean isShowRotatedArrow() {
		return _showRotatedArrow;
	}

	public boolean isRotateInverted() {
		return _isRotateInverted;
	}

	public AdditionalRules getAdditionalRules() {
		return _additionalRules;
	}

	/**
	 * Snapshot of one creature's movement model, map UIN and a copy of its location, taken before
	 * the lists are swapped.
	 */
	private static class MoveMemory {
		private final MapObjectMovementModel _model;
		private final Long _mapUIN;
		private final Point _location;

		private MoveMemory(MapObjectMovementModel model,
				AbstractCreatureInPlay ctr) {
			_model = model;
			_mapUIN = ctr.getMapUIN();
			_location = new Point(ctr.getLocation());
		}
	}

	/**
	 * Only creatures with a non-null movement are stored, keyed by UIN; a repeated UIN overwrites
	 * the earlier entry.
	 */
	private static void remember(Map<Long, MoveMemory> memory, Collection<?> items) {
		for (Object item : items) {
			if (!(item instanceof AbstractCreatureInPlay))
				continue;

			AbstractCreatureInPlay ctr = (AbstractCreatureInPlay) item;
			MapObjectMovementModel movement = ctr.getMovement();
			if (null != movement) {
				memory.put(ctr.getUIN(), new MoveMemory(movement, ctr));
				LoggingManager.debug(PublicGameModel.class, "Remembered movement for: "
						+ ctr + "; " + ctr.getMovement());
			}
		}
	}

	private static void restore(Map<Long, MoveMemory> memory, Collection<?> items,
			Set<Long> ignoredCreatures) {
		for (Object item : items) {
			if (!(item instanceof AbstractCreatureInPlay))
				continue;

			AbstractCreatureInPlay ctr = (AbstractCreatureInPlay) item;

			Long UIN = ctr.getUIN();
			// Creatures the other model lists as just moved keep their new state and get no
			// restored path.
			if (null != ignoredCreatures && ignoredCreatures.contains(UIN)) {
				LoggingManager.debug(PublicGameModel.class, "Ignoring: " + ctr);
				continue;
			}

			MoveMemory ctrMemory = memory.get(UIN);
			// The path is restored only when the new creature is on the same map and stands at the
			// path's start; its location is then set back to the remembered one and the movement
			// model is copied onto it.
			if (null != ctrMemory && //
					ctrMemory._mapUIN.equals(ctr.getMapUIN()) && //
					ctr.getLocation().equals(ctrMemory._model.accessStartOfPath())) {
				ctr.setLocation(ctrMemory._location);
				ctr.setMovement(ctrMemory._model.copyTo(ctr));
				LoggingManager.debug(PublicGameModel.class, "Restored movement for: "
						+ ctr + "; " + ctr.getMovement());
			}
		}
	}

	public void mimic(PublicGameModel other) {

		// The memory must be taken before the list fields are reassigned, because it reads the old
		// creatures.
		Map<Long, MoveMemory> memory = new HashMap<Long, MoveMemory>();
		remember(memory, _listActiveCreaturesAndEffects);
		remember(memory, _listPassiveCreatures);
		// The other model's lists are taken by reference, so both models then share the same list
		// objects and creatures.
		_listActiveCreaturesAndEffects = other._listActiveCreaturesAndEffects;
		_listPassiveCreatures = other._listPassiveCreatures;
		Set<Long> justMoved = other.getCreaturesThatJustMoved();
		restore(memory, _listActiveCreaturesAndEffects, justMoved);
		restore(memory, _listPassiveCreatures, justMoved);

		_currentRound = other._currentRound;
		_currentCreature = other._currentCreature;
		// Copies the Point reference directly, unlike setFocus, which stores a copy.
		_focus = other._focus;
		_isInInit = other._isInInit;
		_time = other._time;

		_customDefense = other._customDefense;

		_showRotatedPic = other._showRotatedPic;
		_showRotatedArrow = other._showRotatedArrow;
		_isRotateInverted = other._isRotateInverted;
		_naturalCreatureOrder = other._naturalCreatureOrder;
		_additionalRules = other._additionalRules;
		featureLibraryCommonData = other.getFeatureLibraryCommonData();

		// Units, count-extra, participants, game system and the just-moved set are not copied by
		// mimic. The notice is skipped while population alerts are suppressed.
		notifyPopulationChanged();
	}
	
	public FeatureLibraryCommonData getFeatureLibraryCommonData() {
		return featureLibraryCommonData;
	}

	public void setFeatureLibraryCommonData(
			FeatureLibraryCommonData featureLibraryCommonData) {
		this.featureLibraryCommonData = featureLibraryCommonData;
	}
}
