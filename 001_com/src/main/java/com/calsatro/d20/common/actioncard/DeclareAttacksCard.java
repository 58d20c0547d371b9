/*
 * Lets the user pick which of one creature's attacks to declare, and sends the picked attacks to
 * the map for targeting. assignMini groups the creature's resolved attacks into runs of
 * consecutive attacks with equal GroupedAttackKey values and shows one row per group in a paged
 * area. Each PotentialGroupAttack holds selection flags, a defense choice and an ammo choice for
 * its attacks. commit gathers the selected attacks from every group, saves the attack options
 * under the creature's UIN, and installs a targeting instrument on the map. commit and cancel read
 * the state that assignMini sets, so assignMini runs first.
 */
package com.calsatro.d20.common.actioncard;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.view.attack.declare.AttackOptionsMemoryView;
import com.calsatro.d20.common.decision.game.GroupedAttackKey;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.map.GenericMapConsoleView;
import com.calsatro.d20.common.map.instrument.MapInstrument_TargetAttack;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DeclareAttacksCard
		extends ActionCard {
	/**
	 * Number of attack rows shown per page of the paged area.
	 */
	private static final int NUM_ROWS = 6;
	private final AbstractApp _app;
	private final CardRow_Actor _rowMini;
	private final PagedRowsArea _rowsAttacks;
	private final CardRow_AttackOptions _rowOptions;
	private CreatureReference _mini;
	private final JButton _selectTargets;

	/**
	 * Groups in the creature's attack order; assignMini rebuilds this list, and commit reads the
	 * groups in this order.
	 */
	private ArrayList<PotentialGroupAttack> _attackGroups;

	public DeclareAttacksCard(AbstractApp app) {
		this._app = app;
		this._rowMini = new CardRow_Actor(this._app);
		this._rowsAttacks = new PagedRowsArea(NUM_ROWS);
		this._rowOptions = new CardRow_AttackOptions();

		this._selectTargets = this.accessOK();
	}

	@Override
	public String defineTitle() {
		return "Declare Attacks";
	}

	@Override
	protected JComponent buildCenter() {
		JPanel area = LAF.Area.clear();

		area.add(this._rowMini, BorderLayout.NORTH);
		area.add(this._rowOptions, BorderLayout.CENTER);
		area.add(ActionCard.buildTitledArea("attack", "actionLabel", "", this._rowsAttacks), BorderLayout.SOUTH);

		return area;
	}

	/**
	 * Wraps the creature in a reference, shows it as the actor, rebuilds the groups and rows, then
	 * loads the options memory that saveMemory stored under the same UIN.
	 */
	public void assignMini(final AbstractCreatureInPlay mini) {
		this._mini = new CreatureReference(mini, this._app);
		this._rowMini.assignActor(this._mini);
		assignAttacks();

		this._rowOptions.assignModel(this._app, AttackOptionsMemoryView.loadMemory(mini.getUIN()));
	}

	@Override
	protected JComponent[] buildCommands() {
		return new JComponent[]{this.accessOK()};
	}

	/**
	 * Only neighbouring attacks merge: keys A, A, B, A give three groups, [A, A], [B] and [A]. The
	 * running list is the same object the current group holds, so adding to it extends that group.
	 */
	private void assignAttacks() {
		this._attackGroups = new ArrayList<PotentialGroupAttack>();

		List<DeclaredCreatureAttack> allAttacks = this._mini.ctr().resolveAllAttacks(this._app);

		List<DeclaredCreatureAttack> attacksInGroup = null;
		GroupedAttackKey prevKey = null;
		for (DeclaredCreatureAttack attack : allAttacks) {
			attack.sanityCheckDefense(this._app);
			GroupedAttackKey nextKey = new GroupedAttackKey(this._app, attack);
			if (null == prevKey) {
				// Construct first point of comparison
				attacksInGroup = new ArrayList<>();
				attacksInGroup.add(attack);
				this._attackGroups.add(new PotentialGroupAttack(attacksInGroup));
			} else if (prevKey.equals(nextKey)) {
				// Potential members of a group, place in running group list
				attacksInGroup.add(attack);
			} else {
				// Does not compare with prev set, finalize and start new set
				attacksInGroup = new ArrayList<>();
				attacksInGroup.add(attack);
				this._attackGroups.add(new PotentialGroupAttack(attacksInGroup));
			}

			// Replace old and repeat
			prevKey = nextKey;
		}

		ArrayList<CardRow_GroupedAttack> attacks = new ArrayList<CardRow_GroupedAttack>(this._attackGroups.size());
		for (PotentialGroupAttack attack : this._attackGroups) {
			CardRow_GroupedAttack row = new CardRow_GroupedAttack(this._app, this, attack);
			attacks.add(row);
		}
		// Each row gets this card and its own group, so the row's controls act on that group.
		this._rowsAttacks.assignRows(attacks.toArray(new JComponent[attacks.size()]));
	}

	/**
	 * Holds one run of attacks, its selection flags and the ammo pools found by getAmmo;
	 * updateAmmoAttack can swap _attacks for ammo-based attacks, while _baseAttacks keeps the list
	 * given at construction.
	 */
	public static final class PotentialGroupAttack {
		private List<DeclaredCreatureAttack> _attacks;

		private final List<DeclaredCreatureAttack> _baseAttacks;

		/**
		 * Created on the first call to resolveSelectedAttacks or isAnythingSelected, sized to the
		 * attack count at that moment.
		 */
		private boolean[] _selection;

		/**
		 * Pool i here matches entry i + 1 of the list getAmmo returns, because entry 0 is "none";
		 * _ammoItemIdx maps that pool index, as a byte, to the item holding the pool.
		 */
		private List<Pool> _ammoPools = new ArrayList<>();

		private HashMap<Byte, ItemTemplate> _ammoItemIdx = new HashMap<>();


		private PotentialGroupAttack(List<DeclaredCreatureAttack> attacksInGroup) {
			this._attacks = attacksInGroup;
			this._baseAttacks = attacksInGroup; // original list, restored by resetAttacks
			// Every attack starts on ammo index 0, the "none" entry.
			selectAmmo((byte) 0);
		}

		private void initializeSelection() {
			if (null == this._selection)
				this._selection = new boolean[this._attacks.size()];
		}

		/**
		 * Starts with "none", then adds every pool of an item with pools and a positive quantity
		 * whose ammunition type equals the first attack's style name. A consumable pool shows the
		 * item quantity, as in "arrows [ 20 ]". An at-will pool shows only its name, and any other
		 * pool shows its charges, as in "wand [ 3/5 ]".
		 */
		public ArrayList<String> getAmmo() {

			AbstractCreatureInPlay mini = this._attacks.get(0).getAttacker();
			ArrayList<String> ammos = new ArrayList<>();
			ammos.add("none");
			for (ItemTemplate item : mini.getTemplate().getItems().accessItems()) {
				String ammoType = null;
				if (!item.getPools().isEmpty() && Integer.valueOf(item.accessQuantity()) > 0) {
					for (Pool p : item.getPools()) {
						ammoType = p.getAmmunitionType();
						if (ammoType.equals(_attacks.get(0).getAttack().getStyle().declareName())) {
							if (p.isConsumable()) {
								ammos.add(p.getName().toLowerCase() + " [ " + item.accessQuantity() + " ]");
							}
							else {
								if (p.getUsageType().equals(PoolUsageTypes.AT_WILL)) {
									ammos.add(p.getName().toLowerCase());
								}
								else {
									ammos.add(p.getName().toLowerCase() + " [ " + p.getRemainingCharges() + "/" + p.getTotalCharges() + " ]");
								}
							}
							_ammoPools.add(p);
							_ammoItemIdx.put((byte) _ammoPools.indexOf(p), item);
						}
					}
				}
			}

			return ammos;
		}

		public List<DeclaredCreatureAttack> accessAllAttacks() {
			return this._attacks;
		}

		/**
		 * Returns the selected attacks in list order; until a flag is set, every flag is false and
		 * the list is empty.
		 */
		public List<DeclaredCreatureAttack> resolveSelectedAttacks() {
			initializeSelection();

			final int numAttacks = this._selection.length;
			ArrayList<DeclaredCreatureAttack> selected = new ArrayList<>(numAttacks);
			for (int i = 0; i < numAttacks; i++) {
				if (this._selection[i])
					selected.add(this._attacks.get(i));
			}
			return selected;
		}

		public void selectAttackSelected(final DeclaredCreatureAttack attack, final boolean selected) {
			// Finds the flag slot by indexOf, so the first equal attack in the list is the one
			// marked.
			this._selection[this._attacks.indexOf(attack)] = selected;
		}

		public void selectAll(final boolean selected) {
			int i = this._selection.length;
			while (i-- > 0)
				this._selection[i] = selected;
		}

		/**
		 * Sets the defense on every attack in the group; resolveVs reads it back from the first
		 * attack.
		 */
		public void selectVs(final byte defense) {
			for (DeclaredCreatureAttack attack : this._attacks)
				attack.getAttack().setDefense(defense);
		}

		public void selectAmmo(final byte ammo) {
			for (DeclaredCreatureAttack attack : this._attacks)
				attack.getAttack().setAmmo(ammo);
		}

		/**
		 * Restores the list given at construction and drops any ammo-based attacks.
		 */
		public void resetAttacks() {
			this._attacks = this._baseAttacks;
		}

		/**
		 * ammo is a position in the getAmmo list. Zero or below clears the pool and item on each
		 * attack. Otherwise ammo 2 gives adj 1, the second pool found. If a behavior of one of
		 * that pool's features carries attacks, the group's attacks are replaced. If none does,
		 * only the first attack is renamed.
		 */
		public void updateAmmoAttack(final byte ammo){
			resetAttacks();

			if (ammo < 1) {
				for (int i = 0; i < this._attacks.size(); i++) {
					this._attacks.get(i).setAmmoPool(null);
					this._attacks.get(i).setAmmoItem(null);
				}
				return;
			}

			ArrayList<CreatureAttackDamage> toDMG;
			ValueOrExpression toHit;
			List<DeclaredCreatureAttack> attacks;
			CreatureAttack ammoAttack;

			// Index 0 is "none", so ammo pools start at 1; an ammo feature carrying an attack replaces the group's attacks with copies of it
			int adj = ammo - 1;
			for (int i = 0; i < this._attacks.size(); i++) {
				this._attacks.get(i).setAmmoPool(this._ammoPools.get(adj));
				this._attacks.get(i).setAmmoItem(this._ammoItemIdx.get(Byte.valueOf((byte) adj)));
			}

			AbstractCreatureInPlay mini = this._attacks.get(0).getAttacker();
			String n = this._ammoPools.get(adj).getName();
			n = " (" + n + ")";
			// The first behavior with a non-empty attack list wins, because the method returns
			// right after replacing the attacks.
			for (Feature f : this._ammoPools.get(adj).getFeatures()) {
				for (FeatureBehavior b : Rules.getInstance().getAbstractApp().accessFeatureBehaviorLibrary().findBehaviorsForFeature(f)) {
					if (null != b.getAttacks() && !b.getAttacks().isEmpty()) {
						if (b.getAttacks() != null && !b.getAttacks().isEmpty()) {
							// Each source attack gets its own copy of the feature's first attack,
							// renamed and restyled after it.
							attacks = new ArrayList<>();
							for (int i = 0; i < this._attacks.size(); i++){
								ammoAttack = ((CreatureAttack) b.getAttacks().get(0)).makeCopy();
								ammoAttack.setName(this._attacks.get(i).getAttack().getName() + n);
								ammoAttack.setAmmo(this._attacks.get(i).getAttack().getAmmo());
								ammoAttack.setStyle(this._attacks.get(i).getAttack().getStyle());

								toHit = this._attacks.get(i).getAttack().getToHit();
								// Keeps the higher to-hit: with a source at +5 and the feature's
								// attack at +3, the new attack uses the source's +5.
								if (toHit.getValue() > ammoAttack.getToHit().getValue())
									ammoAttack.setToHit(toHit);
								toDMG = this._attacks.get(i).getAttack().getDamages();
								for (CreatureAttackDamage dmg : toDMG)
									dmg.getEquation();
								// Each new attack copies the pool and item from its source, so the
								// ammo choice made above carries over to it.
								attacks.add(new DeclaredCreatureAttack(ammoAttack, i, mini));
								attacks.get(i).setAmmoPool(this._attacks.get(i).getAmmoPool());
								attacks.get(i).setAmmoItem(this._attacks.get(i).getAmmoItem());
							}
							this._attacks = attacks;
							return;
						} else {
							resetAttacks();
						}
					}
				}
			}
			// Reached when no feature supplies an attack; only the first attack is renamed, so
			// "Longbow" becomes "Longbow (Arrows)".
			this._attacks.get(0).getAttack().setName(this._attacks.get(0).getAttack().getName() + n);
		}

		public boolean isAnythingSelected() {
			initializeSelection();

			for (boolean selected : this._selection)
				if (selected)
					return true;

			return false;
		}

		/**
		 * Each resolve method below treats the first attack as the one that shows the whole group.
		 */
		public String resolveName() {
			return this._attacks.get(0).formatName();
		}

		public String resolveDamage(final AbstractApp app) {
			return this._attacks.get(0).formatDamage(app);
		}

		public byte resolveVs() {
			return this._attacks.get(0).getAttack().getDefense();
		}

		public byte resolveAmmo() {
			return this._attacks.get(0).getAttack().getAmmo();
		}
	}

	/**
	 * Builds the memory from the options view, attaches the given attacks, and stores it under the
	 * creature's UIN, so the next assignMini for that creature loads it.
	 */
	private AttackOptionsMemory saveMemory(final DeclaredCreatureAttack[] attacks) {
		AttackOptionsMemory memory = this._rowOptions.accessView().buildMemory();
		memory.setAttacks(attacks);
		AttackOptionsMemoryView.saveMemory(this._mini.ctr().getUIN(), memory);
		return memory;
	}

	@Override
	protected void commit()
			throws UserVisibleException, UserCancelledException {
		GenericMapConsoleView mapConsoleView = this._app.accessMapConsoleView();
		// If a targeting instrument is already active, the user must agree to replace it; saying
		// no throws UserCancelledException and leaves the current instrument in place.
		if (mapConsoleView.accessCurrentInstrument() instanceof MapInstrument_TargetAttack &&
				!D20LF.Dlg.showConfirmation(accessView(), "Do you wish to cancel the current attack in progress?")) {
			throw new UserCancelledException("don't cancel attack");
		}

		ArrayList<DeclaredCreatureAttack> resolvedAttacks = new ArrayList<>();
		for (PotentialGroupAttack group : this._attackGroups) {
			resolvedAttacks.addAll(group.resolveSelectedAttacks());
		}

		// With nothing selected, the user sees an error, and nothing is saved or sent to the map.
		if (resolvedAttacks.isEmpty())
			throw new UserVisibleException("Select at least one attack.");

		DeclaredCreatureAttack[] attacks = resolvedAttacks.toArray(new DeclaredCreatureAttack[resolvedAttacks.size()]);
		AttackOptionsMemory memory = saveMemory(attacks);

		// Each attack gets its own deep copy made through serialization, so changing one attack's
		// options does not touch the others or the saved memory.
		for (int i = 0; i < attacks.length; i++)
			attacks[i].setOptions((AttackOptionsMemory) ObjectLibrary.deepCloneUsingSerialization(memory));

		commitAttacks(this._app, attacks);
	}

	public static void commitAttacks(final AbstractApp app, final DeclaredCreatureAttack[] attacks) {
		// Replaces whatever instrument the map console holds with a targeting instrument for these
		// attacks.
		app.accessMapConsoleView().assignInstrument(new MapInstrument_TargetAttack(app, attacks));
	}

	@Override
	protected void cancel()
			throws UserVisibleException {
		// Cancelling still saves the current option choices, with no attacks attached.
		saveMemory(null);
	}
}
