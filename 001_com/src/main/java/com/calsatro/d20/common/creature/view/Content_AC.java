/*
 * A Swing panel that shows a creature's armor class as a row of bonus fields and keeps a running
 * total. The constructor reads the template's stored AC bytes and its template modifiers. Each
 * field shows the stored value plus its modifier, and commit subtracts the modifier back out
 * before saving. Type indices, labels, layout order, the total formula and override rules are all
 * looked up by name through Rules, with local fallbacks when a lookup fails. Edits to a bonus
 * field re-run checkOverride and updateTotal. Edits to the max dex field go through Notifier,
 * which commits to the creature before listeners are told.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Content_AC extends AbstractCreatureContent {

	private static final long serialVersionUID = 4012240245563357669L;

	private final AbstractApp _app;

	private final JTextField _textDeflect, _textUnnamed, _textDodge,
			_textEnhancement,

			_textBase, _textNatural, _textArmor, _textShield, _textDex, _textSize, _textMaxDex,

			_textTotal;
	private byte[] _memoryACMods;
	/**
	 * Maps each label name to the field shown for it, so the Rules label and override lists can
	 * name fields by string. "Magic" is a second key for the deflect field.
	 */
	private HashMap<String, JTextField> ACBits = new HashMap<String, JTextField>();
	private static final int FF = 14;
	/**
	 * Indices into the AC and modifier byte arrays, resolved from Rules in the constructor; DEX is
	 * instead an ability index passed to getAbilityScore.
	 */
	private byte NATURAL;
	private byte ARMOR;
	private byte SHIELD;
	private byte DEFLECT;
	private byte DODGE;
	private byte ENHANCE;
	private byte UNNAMED;
	private byte DEX;
	private boolean useAdditionalTypes = false;
	/**
	 * Per-type modifiers from the template; a field's shown value is the stored AC byte plus the
	 * matching entry here.
	 */
	private byte[] acFeature;
	/**
	 * Normalised so that any value of zero or below becomes -1, which the code treats as no
	 * feature bonus.
	 */
	private short _maxDexFeatureBonus;

	public Content_AC(AbstractApp app, AbstractCreatureInPlay template, boolean editable) {
		super(template, editable);

		_app = app;

		// Example: stored armor 4 with an armor modifier of 2 shows 6; commit later stores 6 - 2 =
		// 4 again.
		byte ac[] = template.getTemplate().getAC();
		acFeature = template.getTemplate().getCreatureTemplateModifiers().getACMods();
		_maxDexFeatureBonus = template.getTemplate().getMaxDexFeatureBonus();
		if (_maxDexFeatureBonus <= 0)
			_maxDexFeatureBonus = -1;

		// Only temporary; the constructor replaces it with a BorderLayout once the content row is
		// built.
		setLayout(new GridLayout(6, 1));

		try {
			NATURAL = (Byte) Rules.getInstance().getFieldValue(
					"Rules.AC." + "NATURAL");
			ARMOR = (Byte) Rules.getInstance().getFieldValue(
					"Rules.AC." + "ARMOR");
			SHIELD = (Byte) Rules.getInstance().getFieldValue(
					"Rules.AC." + "SHIELD");
			DEFLECT = (Byte) Rules.getInstance().getFieldValue(
					"Rules.AC." + "DEFLECT");
			UNNAMED = (Byte) Rules.getInstance().getFieldValue(
					"Rules.AC." + "UNNAMED");
			DODGE = (Byte) Rules.getInstance().getFieldValue(
					"Rules.AC." + "DODGE");
			DEX = (Byte) Rules.getInstance().getFieldValue(
					"Rules.Ability." + "DEX");
		} catch (Exception e) {
			// Fallback slot order when Rules has no AC constants; commit builds its byte array in
			// this same order.
			NATURAL = 0;
			ARMOR = 1;
			SHIELD = 2;
			DEFLECT = 3;
			UNNAMED = 4;
			DODGE = 5;
			DEX = (byte) template.getTemplate().getAbilityScore((byte) 1);
		}
		_textNatural = textAC(Integer.toString(ac[NATURAL] + acFeature[NATURAL]));
		_textNatural.setToolTipText("Natural");

		_textArmor = textAC(Integer.toString(ac[ARMOR] + acFeature[ARMOR]));
		_textArmor.setToolTipText("Armor");

		_textShield = textAC(Integer.toString(ac[SHIELD] + acFeature[SHIELD]));
		_textShield.setToolTipText("Shield");

		_textDeflect = textAC(Integer.toString(ac[DEFLECT] + acFeature[DEFLECT]));
		_textDeflect.setToolTipText("Deflect");

		_textUnnamed = textAC(Integer.toString(ac[UNNAMED] + acFeature[UNNAMED]));
		_textUnnamed.setToolTipText("Unnamed");

		_textDodge = textAC(Integer.toString(ac[DODGE] + acFeature[DODGE]));
		_textDodge.setToolTipText("Dodge");

		_textBase = textAC("10");
		_textBase.setToolTipText("Base");
		_textBase.setEditable(false);

		// ENHANCE only resolves under some rule sets; its presence decides whether the enhancement
		// field and a seventh AC slot exist.
		try {
			ENHANCE = (Byte) Rules.getInstance().getFieldValue(
					"Rules.AC." + "ENHANCE");
			useAdditionalTypes = true;
		} catch (Exception e) {
			useAdditionalTypes = false;
		}

		if (useAdditionalTypes) {
			_textEnhancement = textAC(Integer.toString(ac[ENHANCE] + acFeature[ENHANCE]));
			_textEnhancement.setToolTipText("Enhancement");
		} else {
			_textEnhancement = null;
		}

		// The shown cap is the template's max dex plus any positive feature bonus, e.g. 3 + 1
		// shows 4; a result below zero shows blank, meaning no cap.
		int maxDex = template.getTemplate().getMaxDexBonus();
		if (_maxDexFeatureBonus > 0)
			maxDex += _maxDexFeatureBonus;
		if (maxDex > -1) {
			_textMaxDex = textAC(Integer.toString(maxDex));
		} else {
			_textMaxDex = textAC("");
		}

		_textMaxDex.setToolTipText("Set to max dex or leave blank to no max");
		// Max dex edits go through Notifier rather than the textAC listener, so each change
		// commits to the creature and tells listeners.
		_textMaxDex.getDocument().addDocumentListener(new Notifier());
		_textMaxDex.setEditable(true);

		// Placeholders keep the final dex and size fields assigned even if a Rules call throws
		// part way through.
		JTextField textDex = new JTextField();
		JTextField textSize = new JTextField();
		try {
			byte dex = template.getTemplate().getAbilityScore(DEX);
			// -127 marks an ability score that does not apply
			textDex = textACReadOnly(dex == -127 ? "" : Integer
					.toString((Integer) Rules.getInstance().invokeMethod(
							"Rules.Ability.getMod", dex)));

			textDex.setToolTipText("Dex");

			textSize = textACReadOnly(Integer
					.toString((Byte) Rules.getInstance().invokeMethod(
							"Rules.Size.getMod",
							template.getTemplate().getSize())));
			textSize.setToolTipText("Size");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		_textDex = textDex;
		_textSize = textSize;

		// Starts as "?" and gets three columns, since totals can run to more digits than single
		// bonuses.
		_textTotal = textACReadOnly("?", 3);
		_textTotal.setToolTipText("Total");

		if (!editable) {
			_textNatural.setEditable(false);
			_textArmor.setEditable(false);
			_textShield.setEditable(false);
			_textDeflect.setEditable(false);
			_textUnnamed.setEditable(false);
			_textDodge.setEditable(false);
			_textMaxDex.setEditable(false);

		}

		// Needs every field built first, because it reads all of them.
		updateTotal();

		ACBits.put("Base", _textBase);
		ACBits.put("Armor", _textArmor);
		ACBits.put("Shield", _textShield);
		ACBits.put("Dex", _textDex);
		ACBits.put("Size", _textSize);
		ACBits.put("Natural", _textNatural);
		ACBits.put("Deflect", _textDeflect);
		ACBits.put("Dodge", _textDodge);
		ACBits.put("Unnamed", _textUnnamed);
		ACBits.put("Magic", _textDeflect);
		ACBits.put("Max Dex", _textMaxDex);

		if (useAdditionalTypes)
			ACBits.put("Enhancement", _textEnhancement);

		// Default display order, replaced whole by Rules.AC.LABELS when that field exists.
		String[] labels = new String[] { "Base", "Armor", "Shield", "Dex",
				"Size", "Natural", "Deflect", "Dodge", "Unnamed", "Max Dex" };
		try {
			labels = (String[]) Rules.getInstance().getFieldValue(
					"Rules.AC.LABELS");
		} catch (Exception e) {
		}
		// Parallel to labels: connector words, "Base" and labels with no mapped field stay null,
		// so they get no field of their own here.
		JComponent comps[] = new JComponent[labels.length];

		for (int i = 0; i < labels.length; i++) {
			if (!labels[i].equals("Base") && !labels[i].equals("plus")
					&& !labels[i].equals("or") && !labels[i].equals("minus")
					&& !labels[i].equals("and")) {
				if (ACBits.get(labels[i]) != null) {
					comps[i] = ACBits.get(labels[i]);
					comps[i].setToolTipText(labels[i]);
				}
			} else {
				comps[i] = null;
			}
		}

		JPanel content = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEADING, 1, 0));
		content.add(D20PanelFactory.labeledAbove(_textTotal, "Total"));
		content.add(D20PanelFactory.labeledAbove(
				D20LF.L.labelCommon(" = ", FF), " "));
		// Each connector word adds its symbol and advances i, so the field after it is added in
		// the same pass; other labels after the first get a "+" first. Example: Base, Armor, or,
		// Shield shows Base + Armor → Shield.
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals("Base")) {
				content.add(D20PanelFactory.labeledAbove(ACBits.get("Base"),
						labels[i]));
			} else {
				if (i != 0) {
					if (labels[i].equals("plus")) {
						content.add(D20PanelFactory.labeledAbove(
								D20LF.L.labelCommon("+", FF),
								" "));
						i++;
					} else if (labels[i].equals("or")) {
						content.add(D20PanelFactory.labeledAbove(
								D20LF.L.labelCommon("→", FF), " "));
						i++;
					} else if (labels[i].equals("and")) {
						content.add(D20PanelFactory.labeledAbove(
								D20LF.L.labelCommon("&", FF),
								" "));
						i++;
					} else {
						content.add(D20PanelFactory.labeledAbove(
								D20LF.L.labelCommon("+", FF),
								" "));
					}
				}
				if (comps[i] != null) {
					content.add(D20PanelFactory.labeledAbove(comps[i], labels[i]));
				}
			}
		}
		// The custom defense button only appears when the app supplies custom defense labels.
		if (null != app.accessCustomDefense()) {
			content.add(Box.createHorizontalStrut(8));
			content.add(D20PanelFactory.labeledAbove(buildContent_CustomDefense(), " "));
		}

		// Reloads the values from the creature itself, so the numbers set above are overwritten.
		update();

		setLayout(new BorderLayout());
		add(D20PanelFactory.labeledLeftColorBox(content, "AC", null, null, LAF.Colors.TABLE_HEADER_TEXT, LAF.Colors.TABLE_HEADER_BG),
				BorderLayout.CENTER);
	}

	private class Notifier extends ContentChangedAdapter {
		@Override
		protected void recognizeChange() {
			notifyCreatureContentChangedListener();
		}
	}

	/**
	 * Blank or unparsable text gives -1, meaning no cap; negatives clamp to 0. Example: "-2" gives
	 * 0 and "abc" gives -1.
	 */
	public short getMaxDexBonus() {
		String txt = _textMaxDex.getText().trim();
		if (txt.length() == 0)
			return -1;
		try {
			Short retv = Short.parseShort(txt);
			if (retv < 0)
				retv = 0;
			return retv;
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	private JComponent buildContent_CustomDefense() {
		return LAF.Button.common(new ViewCustomDefenseAction());
	}

	private class ViewCustomDefenseAction extends AbstractAction {
		private ViewCustomDefenseAction() {
			super("C");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			new EditCustomDefenseGump().showWindow(_app, (JComponent) ae.getSource());
		}

	}

	/**
	 * Reads the creature currently held by this panel, not the template passed to the constructor.
	 */
	private int accessCustomDefense(int index) {
		return accessCreature().getTemplate().getCustomDefense()[index];
	}

	private String parseCustomDefense(int index) {
		return Integer.toString(accessCustomDefense(index));
	}

	/**
	 * A popup editing three custom defense values; commit writes the parsed numbers into the array
	 * returned by getCustomDefense.
	 */
	private class EditCustomDefenseGump extends D20PopupGump {
		private transient JTextField _text1, _text2, _text3;

		@Override
		protected JComponent buildContent() {
			_text1 = D20LF.T.fieldAnyInt(parseCustomDefense(0), 18);
			_text2 = D20LF.T.fieldAnyInt(parseCustomDefense(1), 18);
			_text3 = D20LF.T.fieldAnyInt(parseCustomDefense(2), 18);
			JTextField[] fields = new JTextField[] { _text1, _text2, _text3 };
			if (!Content_AC.this.isEditable())
				for (JTextField text : fields)
					text.setEditable(false);
			// Pressing Enter in any of the three fields acts as OK.
			for (JTextField text : fields)
				text.addActionListener(event -> doClick_OK());

			String[] texts = _app.accessCustomDefense();
			JComponent area = D20LF.Pnl.labeled(texts,
					fields);
			area.setBorder(D20LF.Brdr.padded(6));
			return area;
		}

		@Override
		protected JComponent declareInitialFocus() {
			return _text1;
		}

		@Override
		protected void commit() throws UserVisibleException {
			short[] customDefense = accessCreature().getTemplate().getCustomDefense();

			customDefense[0] = commit(_text1);
			customDefense[1] = commit(_text2);
			customDefense[2] = commit(_text3);
		}

		/**
		 * Text that does not parse as a short is saved as 0.
		 */
		private short commit(JTextField text) {
			try {
				return Short.parseShort(text.getText());
			} catch (NumberFormatException nfe) {
				return 0;
			}
		}

	}

	/**
	 * Every document change re-runs checkOverride and then updateTotal, so enabled states are
	 * settled before the total is rebuilt.
	 */
	private JTextField textAC(String initialText) {
		JTextField text = D20LF.T.fieldAnyInt(initialText, 16);
		text.getDocument().addDocumentListener(new ContentChangedAdapter() {

            protected void recognizeChange() {
                checkOverride();
                updateTotal();
            }
        });


		text.setHorizontalAlignment(JTextField.CENTER);
		text.setColumns(2);
		return text;
	}

	private JTextField textACReadOnly(String initialText) {
		JTextField text = D20LF.T.field(initialText, 16);
		text.setHorizontalAlignment(JTextField.CENTER);
		text.setEditable(false);
		text.setColumns(2);
		return text;
	}

	private JTextField textACReadOnly(String initialText, int cols) {
		JTextField text = D20LF.T.field(initialText, 16);
		text.setHorizontalAlignment(JTextField.CENTER);
		text.setEditable(false);
		text.setColumns(cols);
		return text;
	}

	// Update the total
	public void updateTotal() {
		// Without an enhancement field, "0" stands in for it so the fallback sum needs no special
		// case.
		String adds = "0";
		if (useAdditionalTypes)
			adds = _textEnhancement.getText().trim();
		_textTotal.setText(totalArmorClass(_textNatural.getText().trim(),
				_textArmor.getText().trim(), _textShield.getText().trim(),
				_textDeflect.getText().trim(), _textDodge.getText().trim(),
				adds, _textUnnamed.getText().trim(),
				_textSize.getText().trim(), _textDex.getText().trim(), getMaxDexBonus()));
	}

	/**
	 * Return the total armorclass
	 *
	 * @param natural
	 * @param armor
	 * @param shield
	 * @param deflect
	 * @param dodge
	 * @param adds
	 * @param unnamed
	 * @param size
	 * @param dex
	 * @param maxDexBonus
	 * @return String of total
	 */
	public static String totalArmorClass(String natural, String armor, String shield, String deflect,
			String dodge, String adds, String unnamed, String size, String dex, int maxDexBonus) {
		// Tries the Rules formula first. Otherwise it starts from BASE_AC when REQUIRE_BASE_AC is
		// true, or from 10, adds every bonus, and adds dex capped at maxDexBonus when that is 0 or
		// more. Example: armor 4, shield 2, size 1, dex 5, cap 3, others 0 gives 10+4+2+1+3 = 20.
		String totalArmorClass = "";
		try {
			totalArmorClass = (String) Rules.getInstance().invokeMethod(
					"Rules.AC.totalArmorClass", (String) natural,
					(String) armor, (String) shield, (String) deflect,
					(String) dodge, (String) adds, (String) unnamed,
					(String) size, (String) dex, (int) maxDexBonus);
		} catch (Exception e) {
			try {
				int total;
				try {
					boolean requireBase = (Boolean) Rules.getInstance()
							.getFieldValue("Rules.AC.REQUIRE_BASE_AC");
					if (requireBase) {
						int baseAC = (Integer) Rules.getInstance()
								.getFieldValue("Rules.AC.BASE_AC");
						total = baseAC;
					} else {
						total = 10; // Base 10
					}
				} catch (Exception et) {
					total = 10; // Base 10
				}
				// Any blank or non-numeric bonus throws here and turns the whole total into "?".
				total += Integer.parseInt(armor);
				total += Integer.parseInt(deflect);
				total += Integer.parseInt(dodge);
				total += Integer.parseInt(adds);
				total += Integer.parseInt(unnamed);
				total += Integer.parseInt(natural);
				total += Integer.parseInt(shield);
				total += Integer.parseInt(size);
				// Blank dex, as shown for a score marked -127, counts as 0.
				int de = 0;
				if (!dex.isEmpty()) {
					de = Integer.parseInt(dex);
					if (maxDexBonus > -1) {
						if (de > maxDexBonus) {
							de = maxDexBonus;
						}
					}
				}
				total += de;
				totalArmorClass = Integer.toString(total);
			} catch (NumberFormatException nfe) {
				totalArmorClass = "?";
			}
		}

		return totalArmorClass;
	}

	@Override
	public void verify() throws VerificationException {
		// Only blank text fails; non-numeric or out-of-byte-range text passes here and fails later
		// in commit.
		verify_Text(_textArmor, "Armor");
		verify_Text(_textDeflect, "Deflect");
		verify_Text(_textDodge, "Dodge");
		verify_Text(_textUnnamed, "Unnamed");
		verify_Text(_textNatural, "Natural");
		verify_Text(_textShield, "Shield");
		if (useAdditionalTypes)
			verify_Text(_textEnhancement, "Enhancement");
	}

	/**
	 * Blank and unparsable text both read as -1 here, so blank text is checked separately and
	 * passes, while unparsable text fails.
	 */
	public void verifyMaxDex() throws VerificationException {
		int MaxDexBonus = getMaxDexBonus();
		if (MaxDexBonus < 0 && _textMaxDex.getText().trim().length() != 0)
			throw new VerificationException(
					"Creature must have at least a 0 Max Dex Bonus for Armor.  Leave blank to remove");
	}

	private void verify_Text(final JTextField text, final String name)
			throws VerificationException {
		if (text.getText().trim().length() == 0) {
			// Focus moves to the empty field before the exception, so the user lands on the field
			// to fix.
			text.requestFocus();
			throw new VerificationException(
					"AC"
							+ ": "
							+ name
							+ " "
							+ "is not specified");
		}
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {
		try {
			byte[] ac;

			// Fields are read in a fixed order (natural, armor, shield, deflect, unnamed, dodge,
			// then enhancement), and the modifier array is indexed the same way below.
			if (useAdditionalTypes) {
				ac = new byte[] { Byte.parseByte(_textNatural.getText().trim()),
						Byte.parseByte(_textArmor.getText().trim()),
						Byte.parseByte(_textShield.getText().trim()),
						Byte.parseByte(_textDeflect.getText().trim()),
						Byte.parseByte(_textUnnamed.getText().trim()),
						Byte.parseByte(_textDodge.getText().trim()),
						Byte.parseByte(_textEnhancement.getText().trim()) };
			} else {
				ac = new byte[] { Byte.parseByte(_textNatural.getText().trim()),
						Byte.parseByte(_textArmor.getText().trim()),
						Byte.parseByte(_textShield.getText().trim()),
						Byte.parseByte(_textDeflect.getText().trim()),
						Byte.parseByte(_textUnnamed.getText().trim()),
						Byte.parseByte(_textDodge.getText().trim()) };
			}
			byte[] acFeature = template.getTemplate()
					.getCreatureTemplateModifiers().getACMods();
			// Removes the template modifiers so only the creature's own bonus is stored, e.g. a
			// shown 6 with modifier 2 stores 4.
			for (int i = 0; i < ac.length; i++) {
				ac[i] -= acFeature[i];
			}

			template.getTemplate().setAC(ac);

			_maxDexFeatureBonus = template.getTemplate().getMaxDexFeatureBonus();
			if (_maxDexFeatureBonus > 0) {
				// When the shown cap equals the feature bonus, the creature's own cap is stored as
				// -1; otherwise the difference is stored, e.g. shown 4 with feature 1 stores 3.
				if ((getMaxDexBonus() - _maxDexFeatureBonus) == 0) {
					template.getTemplate().setMaxDexBonus((short) -1);
				} else {
					template.getTemplate().setMaxDexBonus(
							(short) (getMaxDexBonus() - _maxDexFeatureBonus));
				}
			} else {
				template.getTemplate().setMaxDexBonus(getMaxDexBonus());
			}
			template.getTemplate().setMaxDexFeatureBonus(_maxDexFeatureBonus);

		} catch (NumberFormatException nfe) {
			// Byte.parseByte throws for blank, non-numeric or out-of-range text, which verify is
			// meant to rule out first.
			throw new IllegalStateException("Content_AC was never verified");
		}

		// Copies the custom defense values edited in the popup onto the template being committed.
		short[] customDefense = template.getTemplate().getCustomDefense();
		short[] defenseScores = accessCreature().getTemplate()
				.getCustomDefense();
		for (int i = 0; i < customDefense.length; i++)
			customDefense[i] = defenseScores[i];
	}

	@Override
	protected void notifyCreatureContentChangedListener() {
		// Commits first so listeners see the current field values; every max dex edit reaches here
		// through Notifier.
		commit(accessCreature());

		super.notifyCreatureContentChangedListener();
	}

	public static String formatDex(byte dex) {
		try {
			// Unlike the constructor, which shows a blank, a -127 score shows "0" here; a failed
			// Rules call returns null.
			return dex == -127 ? "0" : Integer
					.toString((Integer) Rules.getInstance().invokeMethod(
							"Rules.Ability.getMod", dex));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void update() {
		// refresh loads the AC fields first; dex and size are then filled in, and checkOverride
		// runs before updateTotal so the total sees the settled fields.
		refresh();
		byte dex = 0;
		try {
			dex = accessCreature().getTemplate().getAbilityScore(
					(Byte) Rules.getInstance().getFieldValue(
							"Rules.Ability.DEX"));
		} catch (Exception e) {
			// On a failed lookup the ability score read as 0 is passed to the Rules modifier, not
			// shown as a zero modifier directly.
			dex = 0;
		}
		_textDex.setText(formatDex(dex));
		try {
			_textSize.setText(Integer.toString((Byte) Rules.getInstance()
					.invokeMethod(
							"Rules.Size.getMod",
							accessCreature().getTemplate().getSize())));
		} catch (Exception e) {
			_textSize.setText("0");
		}
		checkOverride();
		updateTotal();
	}

	/**
	 * Rules.AC.OVERRIDE lists field names in order. While a field reads "0", it and the next one
	 * are enabled. At the first other value, every later field is disabled and the walk stops.
	 * Example: Armor, Natural, Shield with Armor "0" and Natural "3" disables only Shield. A
	 * missing list or unknown name throws, is swallowed, and leaves the fields as they were.
	 */
	public void checkOverride() {
		try {
			String[] override = (String[]) Rules.getInstance().getFieldValue(
					"Rules.AC.OVERRIDE");
			for (int o = 0; o < override.length - 1; o += 1) {
				if (ACBits.get(override[o]).getText().equalsIgnoreCase("0")) {
					ACBits.get(override[o]).setEnabled(true);
					ACBits.get(override[o + 1]).setEnabled(true);
				} else {
					for (int d = o + 1; d < override.length; d += 1) {
						ACBits.get(override[d]).setEnabled(false);
					}
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void refresh() {
        // Reloads every AC field from the creature's template, adding the current modifiers the
        // same way the constructor does.
        CreatureTemplate template = accessCreature().getTemplate();
        byte ac[] = template.getAC();
		acFeature = template.getCreatureTemplateModifiers().getACMods();
		_textNatural.setText(Integer.toString(ac[NATURAL] + acFeature[NATURAL]));
		_textArmor.setText(Integer.toString(ac[ARMOR] + acFeature[ARMOR]));
		_textShield.setText(Integer.toString(ac[SHIELD] + acFeature[SHIELD]));
		_textDeflect.setText(Integer.toString(ac[DEFLECT] + acFeature[DEFLECT]));
		_textUnnamed.setText(Integer.toString(ac[UNNAMED] + acFeature[UNNAMED]));
		_textDodge.setText(Integer.toString(ac[DODGE] + acFeature[DODGE]));
		if (useAdditionalTypes) {
			_textEnhancement.setText(Integer.toString(ac[ENHANCE] + acFeature[ENHANCE]));
		}
		// Takes the feature bonus from the modifiers' getMaxDex, not from getMaxDexFeatureBonus as
		// the constructor does.
		_maxDexFeatureBonus = template.getCreatureTemplateModifiers().getMaxDex();
		if(_maxDexFeatureBonus < 0){
			_maxDexFeatureBonus = -1;
		}
		// Chooses the shown cap. With no stored cap, a positive feature bonus alone is shown, e.g.
		// 2; with both at least 0 they add, e.g. 3 + 2 = 5; a stored cap with no feature shows as
		// stored. No stored cap with a feature of 0 gives 0, and anything else shows blank.
		short maxDex = template.getMaxDexBonus();
		if(maxDex < 0 && _maxDexFeatureBonus > 0){
			maxDex = _maxDexFeatureBonus;
		}else if(maxDex > -1 && _maxDexFeatureBonus > -1){
			maxDex = (short) (template.getMaxDexBonus() + _maxDexFeatureBonus);
		}else if(maxDex > -1 && _maxDexFeatureBonus <= 0){
			maxDex = template.getMaxDexBonus();
		}else if(maxDex <= -1 && _maxDexFeatureBonus == 0){
			maxDex = 0;
		}else{
			maxDex = -1;
		}
		if(maxDex > -1){
			_textMaxDex.setText(Integer.toString(maxDex));
		}else{
			_textMaxDex.setText("");
		}
	}

}
