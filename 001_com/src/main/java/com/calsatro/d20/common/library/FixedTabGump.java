package com.calsatro.d20.common.library;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * A gump with a fixed set of consoles, one per tab (the libraries and the tools). A console's
 * content is built when its tab is first shown; while the gump is active, the console shown is
 * active too.
 */
public class FixedTabGump extends AbstractTabletopGump
{
	private final String _title;
	private final FixedTabGumpSection[] _sections;
	private final JPanel[] _holders;
	private JTabbedPane _tabs;
	/**
	 * This stays -1 until a section is shown or asked for. Before the content is built, it holds
	 * the section asked for.
	 */
	private int _activeIndex = -1;
	/**
	 * This tracks activate and deactivate so that a console is active only while the gump is.
	 */
	private boolean _isActive = false;

	public FixedTabGump(String title, KeyStroke hotKey, FixedTabGumpSection[] sections)
	{
		super();
		_title = title;
		_sections = sections;
		// There is one holder per section, filled with its console's content the first time its
		// tab is shown.
		_holders = new JPanel[sections.length];
		if (null != hotKey)
			assignHotKey(hotKey);
	}

	/**
	 * Pairs consoles and button names by position; both arrays must be the same length.
	 */
	public static FixedTabGumpSection[] buildSections(Console_Abstract[] consoles, String[] buttonNames)
	{
		if (consoles.length != buttonNames.length)
			throw new IllegalArgumentException("consoles and button names differ in length");
		FixedTabGumpSection[] sections = new FixedTabGumpSection[consoles.length];
		for (int i = 0; i < consoles.length; i++)
			sections[i] = new FixedTabGumpSection(consoles[i], buttonNames[i]);
		return sections;
	}

	@Override
	public String accessTitle()
	{
		return _title;
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

	@Override
	public Icon defineStartMenuIcon()
	{
		// The first section's console lends its icon. A gump with no sections has none.
		return (_sections.length > 0) ? _sections[0].accessConsole().defineStartMenuIcon() : null;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		return null;
	}

	@Override
	public JComponent declarePrimaryFocus()
	{
		// While no section has been shown, there is no focus component.
		return (_activeIndex >= 0) ? _sections[_activeIndex].accessConsole().declareInitialFocus() : null;
	}

	@Override
	protected JComponent buildGumpContent()
	{
		_tabs = D20LF.Spcl.tabs();
		for (int i = 0; i < _sections.length; i++)
		{
			_holders[i] = PanelFactory.newClearPanel(new BorderLayout());
			_holders[i].setName(_sections[i].accessButtonName());
			// Tabs start as empty holders, so a console builds its content only when its tab is
			// shown.
			_tabs.addTab(_sections[i].accessConsole().getName(), _holders[i]);
		}
		// A section asked for before the content existed is the one shown first.
		if (_sections.length > 0)
			showSection(Math.max(0, _activeIndex));
		// The listener is added after the tabs so that the selection changes made while adding
		// them do not call showSection.
		_tabs.addChangeListener(ce -> showSection(_tabs.getSelectedIndex()));
		return _tabs;
	}

	@Override
	public void activate()
	{
		_isActive = true;
		if (_activeIndex >= 0)
			_sections[_activeIndex].accessConsole().activate();
	}

	@Override
	public void deactivate()
	{
		// Only the console that was activated is deactivated, and a second deactivate does
		// nothing.
		if (_isActive && _activeIndex >= 0)
			_sections[_activeIndex].accessConsole().deactivate();
		_isActive = false;
	}

	/**
	 * Shows a section, building its content the first time. While the gump is active, the
	 * console left is deactivated and the one shown activated.
	 */
	private void showSection(int index)
	{
		if (index < 0 || index >= _sections.length)
			return;
		// An empty holder means the console's content has not been added yet.
		if (_holders[index].getComponentCount() == 0)
		{
			_holders[index].add(_sections[index].accessConsole().accessContent(), BorderLayout.CENTER);
			_holders[index].revalidate();
		}
		// Selecting the tab fires the change listener, which calls this method again and makes the
		// switch. This call then finds the index already active and returns.
		if (_tabs.getSelectedIndex() != index)
			_tabs.setSelectedIndex(index);
		if (index == _activeIndex)
			return;

		// The old console is deactivated before _activeIndex moves, so the console being left is
		// the one deactivated.
		if (_isActive && _activeIndex >= 0)
			_sections[_activeIndex].accessConsole().deactivate();
		_activeIndex = index;
		if (_isActive)
			_sections[index].accessConsole().activate();
	}

	private int indexOf(Class<?> clazz)
	{
		for (int i = 0; i < _sections.length; i++)
			if (clazz.isInstance(_sections[i].accessConsole()))
				return i;
		return -1;
	}

	/**
	 * The first console that is a clazz, or null; it is not shown.
	 */
	@SuppressWarnings("unchecked")
	public <C extends Console_Abstract> C accessConsole(Class<C> clazz)
	{
		int index = indexOf(clazz);
		// indexOf matched with clazz.isInstance, so the cast holds.
		return (index < 0) ? null : (C) _sections[index].accessConsole();
	}

	/**
	 * Makes the first console that is a clazz the shown one (from the next time the gump content
	 * is built, if it is not yet) and returns it, or null.
	 */
	public Console_Abstract activateSection(Class<?> clazz)
	{
		int index = indexOf(clazz);
		if (index < 0)
			return null;
		if (null != _tabs)
			showSection(index);
		else
			_activeIndex = index;
		return _sections[index].accessConsole();
	}
}
