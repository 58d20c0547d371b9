package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * One piece of a creature template that the merge view shows and the merge can carry over: it
 * reads (peek) and writes (poke) its data on a template and shows it in its own content.
 */
public abstract class MergeableData<D> {

	/**
	 * The choices the merge offers for each piece of data. Merge belongs only to data that
	 * overrides merge.
	 */
	static final MergeOp[] CAN_OVERWRITE = { MergeOp.Keep, MergeOp.Overwrite };
	static final MergeOp[] CAN_MERGE = { MergeOp.Keep, MergeOp.Overwrite, MergeOp.Merge };

	/**
	 * Translucent black, so a shaded row darkens whatever background lies under it.
	 */
	private static final Color ODD = new Color(0, 0, 0, 16);

	private AbstractApp<?> _app;
	private AbstractCreatureInPlay _target;

	/**
	 * Must run before buildAndUpdate, because the content built depends on the app and on whether
	 * there is a target.
	 */
	final void assign(AbstractApp<?> app, AbstractCreatureInPlay target) {
		_app = app;
		_target = target;
	}

	protected final AbstractApp<?> peekApp() {
		return _app;
	}

	/**
	 * True when the data belongs to a creature in play, so clicks may roll for it.
	 */
	protected final boolean hasTarget() {
		return null != _target;
	}

	protected final AbstractCreatureInPlay peekTarget() {
		return _target;
	}

	abstract JComponent buildContent();

	abstract void updateContent(D data);

	abstract D peekData(CreatureTemplate template);

	abstract void pokeData(CreatureTemplate template, D data);

	/**
	 * The heading shown above the content; null for data that labels itself.
	 */
	public String peekTitle() {
		return null;
	}

	MergeOp[] supportedOps() {
		return CAN_OVERWRITE;
	}

	/**
	 * Only called for data whose supportedOps include Merge.
	 */
	D merge(D incoming, D existing) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not merge");
	}

	/**
	 * Display-only data, derived from other data, is never poked.
	 */
	protected boolean isInert() {
		return false;
	}

	/**
	 * Single rows are striped; titled blocks stand on their own.
	 */
	boolean mayBeOdd() {
		return null == peekTitle();
	}

	/**
	 * Whether there is anything to show after the last updateContent.
	 */
	public boolean isRevelant() {
		return true;
	}

	/**
	 * Catalog entries are classes, some package-private, so their no-argument constructor is made
	 * accessible. Any reflective failure becomes a UserVisibleException naming the class.
	 */
	static MergeableData<?> instantiate(Class<?> clazz) throws UserVisibleException {
		try {
			java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return (MergeableData<?>) constructor.newInstance();
		} catch (Exception e) {
			throw new UserVisibleException("Failed to build " + clazz.getSimpleName(), e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	final JComponent buildAndUpdate(CreatureTemplate template) {
		// Content is built first, because updateContent writes into the components that
		// buildContent made.
		JComponent content = buildContent();
		((MergeableData) this).updateContent(peekData(template));
		String title = peekTitle();
		if (null == title)
			return content;

		// Titled data is wrapped with its bold title above the content. Untitled data is returned
		// bare.
		JComponent area = LAF.Area.clear(0, 2);
		JLabel label = LAF.Label.common(title);
		D20LF.F.goBold(label);
		area.add(label, java.awt.BorderLayout.NORTH);
		area.add(content);
		return area;
	}

	static void makeOdd(JComponent content) {
		content.setOpaque(true);
		content.setBackground(ODD);
	}

	/**
	 * The stat block of a creature: every relevant entry of CatalogOfMergeables in catalog order,
	 * a null making a gap and a String a heading.
	 */
	public static JComponent buildForCreature(AbstractApp<?> app, CreatureTemplate template, AbstractCreatureInPlay target)
			throws UserVisibleException {
		JComponent area = Box.createVerticalBox();
		// Stripes alternate among consecutive single rows. A gap, a heading or a titled block
		// restarts them, so the first row after one is never shaded.
		boolean odd = false;
		for (Object entry : CatalogOfMergeables.build()) {
			if (null == entry) {
				area.add(Box.createVerticalStrut(6));
				odd = false;
			} else if (entry instanceof String) {
				JLabel heading = LAF.Label.common((String) entry);
				D20LF.F.goBold(heading);
				area.add(leftAligned(heading));
				odd = false;
			} else {
				MergeableData<?> data = instantiate((Class<?>) entry);
				data.assign(app, target);
				JComponent content = data.buildAndUpdate(template);
				// Relevance is known only after the update. Skipped data leaves the stripe state
				// alone, so hidden rows do not break the alternation.
				if (!data.isRevelant())
					continue;
				if (data.mayBeOdd()) {
					// With five single rows in a run, rows 2 and 4 are shaded.
					if (odd)
						makeOdd(content);
					odd = !odd;
				} else {
					odd = false;
				}
				area.add(leftAligned(content));
			}
		}
		area.setBorder(D20LF.Brdr.padded(2));
		return area;
	}

	private static JComponent leftAligned(JComponent comp) {
		comp.setAlignmentX(Component.LEFT_ALIGNMENT);
		return comp;
	}
}
