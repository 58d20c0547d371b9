/*
 * Builds an editor for one creature in play, working on a deep serialized clone so the original is
 * left alone until a caller commits. The build methods create each sheet section, register it in a
 * list and lay it out: a left column with picture and abilities, and a tab area whose General tab
 * holds the core stats. Once all sections exist, establishListeners wires Traits, Items and
 * Classes to the sections that depend on them. The register list is the one path for refresh,
 * verify and commit, which a caller runs in that order: verify first, then commit into a target
 * creature.
 */
package com.calsatro.d20.common.creature.view;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.dice.AbilityRollListener;
import com.calsatro.d20.common.dice.AttackRollListener;
import com.calsatro.d20.common.dice.SavingThrowRollListener;
import com.calsatro.d20.common.dice.SkillRollListener;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.util.ImageProvider;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The roll, casting and equip listener interfaces let this view be handed to sections as a
 * callback: saves, abilities, attacks, skills and spells all receive `this` in their constructors.
 */
public abstract class AbstractCreatureView<A extends AbstractApp<?>> implements AttackRollListener, SkillRollListener,
        SpellBeingCastListener, SavingThrowRollListener, AbilityRollListener, OnEquipFeatureListener {
    private static final long serialVersionUID = 3505298794133662758L;

    protected final A _app;

    /**
     * Kept as given; the class itself never edits it, only returns it from accessOriginalCreature.
     */
    protected final AbstractCreatureInPlay _creatureOriginal;
    /**
     * Every section is built on this clone, so edits stay here until commit copies them into a
     * target creature.
     */
    protected final AbstractCreatureInPlay _creatureWorkingCopy;
    protected final ImageProvider _imageProvider;


    /**
     * Built in buildContent_Pic; refresh and commit both dereference it, so buildContent must have
     * run before either is called.
     */
    protected CreatureStatusView _contentCreatureStatus;
    /**
     * The section fields below stay null until their build method runs; verify and
     * establishListeners dereference them without checks.
     */
    private Content_Name _contentName;
    private Content_ModuleName _contentModuleName;
    protected Content_Size _contentSize;
    private Content_Team _contentTeam;
    private Content_Alignment _contentAlign;

    protected Content_Speed _contentSpeed;
    private Content_XP _contentXP;
    protected Content_CR _contentCR;

    protected Content_SpaceAndReach _contentSpaceAndReach;

    protected Content_HP _contentHP;

    protected Content_HitDice _contentHitDice;

    protected Content_Abilities _contentAbilities;

    protected Content_AC _contentAC;

    protected Content_OverrideBAB _contentOverrideBAB;

    protected Content_Saves _contentSaves;

    protected Content_DeathSaves _contentDeathSaves;

    protected Content_InitOverride _contentInitOverride;

    protected Content_Classes _contentClasses;
    protected Content_DamageReduction _contentDR;
    protected Content_ElementalResistance _contentER;

    protected Content_Attacks _contentAttacks;
    protected Content_Traits _contentTraits;
    protected Content_Feats _contentFeats;
    protected Content_Skills _contentSkills;
    protected Content_Items<A> _contentItems;
    protected Content_Spells _contentSpells;
    protected Content_SpecialAbilities _contentSpecialAbilities;
    protected Content_Description _contentDescription;
    protected Content_Notes _contentNotes;
    protected Content_GMNotes _contentGMNotes;
    protected Content_Pools _contentPools;
    protected Content_FastHealing _contentFastHealing;
    protected Content_Inspiration _contentInspiration;

    /**
     * Registration order is the order in which refresh, verify and commit visit the sections. It
     * has no duplicate check, so a section registered twice is refreshed and committed twice.
     */
    private final ArrayList<AbstractCreatureContent> _registeredContent;
    private JTabbedPane _tabs;

    protected D20OKCancelReadyPanel parent;

    public void init(D20OKCancelReadyPanel parent) {
        this.parent = parent;
    }

    /**
     * Takes a creature and the app; the app provides the class binder and image provider.
     */
    protected AbstractCreatureView(A app, AbstractCreatureInPlay creature) {
        _app = app;
        _creatureOriginal = creature;
        // A serialization clone leaves transient fields at their defaults, so the next line hands
        // the template the class binder before any section reads it.
        _creatureWorkingCopy = (AbstractCreatureInPlay) ObjectLibrary.deepCloneUsingSerialization(creature);
        _creatureWorkingCopy.getTemplate().restoreTransientReferences(app.accessBinder_CreatureClass());
        _imageProvider = app.accessImageProvider();

        _registeredContent = new ArrayList<>();
    }

    protected Iterator<AbstractCreatureContent> accessRegisteredContent() {
        return _registeredContent.iterator();
    }

    protected void registerContent(AbstractCreatureContent content) {
        _registeredContent.add(content);
    }

    /**
     * Order matters here: the left column is built first so its preferred height is known, and
     * buildContent_Tabs also builds the General tab, so every section the listener wiring uses
     * exists before establishListeners runs.
     */
    protected JComponent buildContent() {
        //Prepare Layout - I
        final JPanel areaI = PanelFactory.newClearPanel(new BorderLayout(0, 4));
        areaI.add(buildContent_Pic(), BorderLayout.NORTH);
        areaI.add(buildContent_Abilities(), BorderLayout.SOUTH);

        //Prepare Layout - II
        final JComponent areaII = buildContent_Tabs();
        // Pins the tab area to the left column's height, so switching tabs does not resize the
        // window.
        PanelFactory.fixHeight(areaII, areaI.getPreferredSize().height);

        establishListeners();

        final JComponent area = LAF.Area.Background.two();
        area.setLayout(new BorderLayout(8, 0));
        area.setBorder(D20LF.Brdr.padded(8));
        area.add(areaI, BorderLayout.WEST);
        area.add(areaII, BorderLayout.CENTER);
        return area;
    }

    public abstract void recognizePressedOK() throws Exception;

    protected JComponent buildContent_Pic() {
        this._contentCreatureStatus = new CreatureStatusView(_app, _creatureWorkingCopy, false);
        // 128 by 128 matches the fixed 128 width of the abilities column below it.
        _contentCreatureStatus.setPreferredSize(new Dimension(128, 128));

        final JPanel area = PanelFactory.newClearPanel();
        area.add(_contentCreatureStatus, BorderLayout.CENTER);
        return area;
    }

    private void spaceH(Box box) {
        box.add(Box.createHorizontalStrut(6));
    }

    /**
     * Read once per build method and passed to each section, so a subclass that returns false gets
     * a read-only sheet throughout.
     */
    protected boolean isTemplateEditable() {
        return true;
    }

    /**
     * Holds only the XP section. Each call creates a new XP section and registers it; the field
     * keeps only the latest one, and buildContent_D20 does the same.
     */
    public JComponent buildContent_Personal() {
        final boolean editable = isTemplateEditable();
        _creatureWorkingCopy.getTemplate();

        registerContent(_contentXP = new Content_XP(_creatureWorkingCopy, editable));

        //Line 1
        final Box line1 = Box.createHorizontalBox();

        line1.add(_contentXP);

        spaceH(line1);

        //Main Area
        final Box box = Box.createVerticalBox();
        box.add(line1);
        box.add(Box.createVerticalStrut(4));

        final JComponent area = PanelFactory.newClearPanel();
        area.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        area.add(box, BorderLayout.NORTH);
        PanelFactory.fixWidth(area, 580);

        return area;
    }

    /**
     * Lays out four stacked lines (identity, size to HP, saves, AC) above a lower area with
     * classes on the west and resistances and overrides beside them.
     */
    public JComponent buildContent_D20() {
        final boolean editable = isTemplateEditable();

        registerContent(_contentName = new Content_Name(_creatureWorkingCopy, editable));
        registerContent(_contentModuleName = new Content_ModuleName(_creatureWorkingCopy, editable));
        registerContent(_contentTeam = new Content_Team(_creatureWorkingCopy, editable));
        registerContent(_contentAlign = new Content_Alignment(_creatureWorkingCopy, editable));

        //Line 1
        final Box line1East = Box.createHorizontalBox();

        spaceH(line1East);
        line1East.add(_contentModuleName);

        spaceH(line1East);
        line1East.add(_contentTeam);

        spaceH(line1East);
        line1East.add(_contentAlign);

        JComponent line1 = PanelFactory.newClearPanel();
        line1.add(_contentName, BorderLayout.CENTER);
        line1.add(line1East, BorderLayout.EAST);

        //Line 2
        registerContent(_contentSize = new Content_Size(_creatureWorkingCopy, editable));

        registerContent(_contentSpaceAndReach = new Content_SpaceAndReach(_creatureWorkingCopy, editable));

        registerContent(_contentSpeed = new Content_Speed(_app, _creatureWorkingCopy, editable));

        registerContent(_contentXP = new Content_XP(_creatureWorkingCopy, editable));

        registerContent(_contentCR = new Content_CR(_app, _creatureWorkingCopy, editable));

        registerContent(_contentHP = new Content_HP(_creatureWorkingCopy, editable));

        registerContent(_contentInspiration = new Content_Inspiration(_creatureWorkingCopy, editable));

        Box line2 = Box.createHorizontalBox();

        line2.add(_contentSize);

        spaceH(line2);
        line2.add(_contentSpaceAndReach);

        spaceH(line2);
        line2.add(_contentSpeed);

        spaceH(line2);
        line2.add(_contentXP);

        spaceH(line2);
        line2.add(_contentCR);

        spaceH(line2);
        line2.add(_contentHP);

        // Inspiration is registered, so refreshed and committed, even when this preference hides
        // it from the line.
        if (_app.accessPreferences().accessBoolean("useInspiration")) {
            spaceH(line2);
            line2.add(_contentInspiration);
        }

        //Line 3
        registerContent(_contentSaves = new Content_Saves(_app, _creatureWorkingCopy, this, editable));

        registerContent(_contentDeathSaves = new Content_DeathSaves(_creatureWorkingCopy, editable));

        // Clearing the maximum size makes BoxLayout fall back to the section's own computed
        // maximum.
        _contentSaves.setMaximumSize(null);
        final Box line3 = Box.createHorizontalBox();
        line3.add(_contentSaves);
        // Like inspiration, death saves are registered whether or not this preference shows them
        // here.
        if (_app.accessPreferences().accessBoolean("useDeathSaves")) {
            line3.add(Box.createHorizontalStrut(10));
            line3.add(_contentDeathSaves);
        }

        //Line 4
        registerContent(_contentAC = new Content_AC(_app, _creatureWorkingCopy, editable));

        //Array Line 1+2+3+4
        final Box box = Box.createVerticalBox();
        box.add(line1);
        box.add(Box.createVerticalStrut(4));
        box.add(PanelFactory.newHuggingPanelW(line2));
        box.add(Box.createVerticalStrut(8));
        box.add(PanelFactory.newHuggingPanelW(line3));
        box.add(Box.createVerticalStrut(10));
        box.add(_contentAC);

        //UMBRELLA COMPONENTS BELOW
        registerContent(_contentClasses = new Content_Classes(_app, _app.accessBinder_CreatureClass(),
                _creatureWorkingCopy, editable));

        registerContent(_contentDR = new Content_DamageReduction(_app, _creatureWorkingCopy, editable));
        registerContent(_contentER = new Content_ElementalResistance(_app, _creatureWorkingCopy, editable));
        registerContent(_contentFastHealing = new Content_FastHealing(_creatureWorkingCopy, editable));
        registerContent(_contentInitOverride = new Content_InitOverride(_creatureWorkingCopy, editable));
        registerContent(_contentOverrideBAB = new Content_OverrideBAB(_app, _creatureWorkingCopy, editable));

        JComponent area1 = Box.createHorizontalBox();
        area1.add(_contentER);

        JComponent areaResists = Box.createVerticalBox();

        boolean useAlt = false;
        useAlt = this._app.accessPreferences().accessBoolean("useUIAlt");
        Box alt = Box.createHorizontalBox();
        if (useAlt) {
            alt.add(Box.createHorizontalStrut(6));
            alt.add(_contentDeathSaves);
            alt.add(Box.createHorizontalStrut(6));
            alt.add(_contentInspiration);
        } else
            alt.add(_contentDR);

        areaResists.add(alt);
        areaResists.add(area1);

        JComponent overrides = Box.createHorizontalBox();
        overrides.add(_contentOverrideBAB);
        overrides.add(Box.createHorizontalStrut(4));
        overrides.add(_contentInitOverride);

        areaResists.add(PanelFactory.newHuggingPanelW(overrides));
        areaResists.add(_contentFastHealing);

        // Lines up the label widths of the shown resistance rows; in alternate mode DR is absent,
        // so only the ER label is passed.
        if (useAlt)
            PanelFactory.matchSize(new JComponent[]{_contentER.accessLabel()});
        else
            PanelFactory.matchSize(new JComponent[]{_contentDR.accessLabel(), _contentER.accessLabel()});

        JComponent areaCenter = PanelFactory.newClearPanel();
        areaCenter.add(_contentClasses, BorderLayout.WEST);
        areaCenter.add(PanelFactory.newHuggingPanelN(areaResists), BorderLayout.CENTER);

        //Make the Big Panel w/ Outer Edge Border
        final JComponent area = PanelFactory.newClearPanel();
        area.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        area.add(box, BorderLayout.NORTH);
        area.add(areaCenter, BorderLayout.CENTER);
        PanelFactory.fixWidth(area, 520);

        return area;
    }

    /**
     * Returns no component unless a subclass overrides it.
     */
    public JComponent buildContent_FiveE() {
        return null;
    }

    /**
     * The abilities section is the first one registered, ahead of all tab and General sections.
     */
    protected JComponent buildContent_Abilities() {
        registerContent(_contentAbilities = new Content_Abilities(_app, _creatureWorkingCopy, this, isTemplateEditable()));

        final JPanel area = PanelFactory.newClearPanel();
        area.add(_contentAbilities, BorderLayout.CENTER);
        PanelFactory.fixWidth(area, 128);
        return area;
    }

    /**
     * Default ID passed to the special abilities section is the working copy's own; subclasses may
     * supply another.
     */
    protected long accessUINForUsingSpecialAbilities() {
        return _creatureWorkingCopy.getUIN();
    }

    protected JComponent buildContent_Tabs() {
        final boolean editable = isTemplateEditable();

        // These are registered before the General sections, which register only when
        // buildContent_D20 runs for the first tab below.
        registerContent(_contentAttacks = new Content_Attacks(_app, _creatureWorkingCopy, this, editable));
        registerContent(_contentTraits = new Content_Traits(_app, _creatureWorkingCopy, editable));
        registerContent(_contentFeats = new Content_Feats(_app, _creatureWorkingCopy, editable));
        registerContent(_contentSkills = new Content_Skills(_app, _creatureWorkingCopy, this, editable));
        registerContent(_contentItems = buildContent_Items(editable));
        registerContent(_contentSpells = new Content_Spells(_app, _creatureWorkingCopy, this, editable));
        registerContent(_contentSpecialAbilities = new Content_SpecialAbilities(_app, _creatureWorkingCopy,
                accessUINForUsingSpecialAbilities(), editable));
        registerContent(_contentPools = new Content_Pools(_app, _creatureWorkingCopy, editable));
        registerContent(_contentDescription = new Content_Description(_creatureWorkingCopy, editable));
        registerContent(_contentNotes = new Content_Notes(_app, _creatureWorkingCopy, editable));
        registerContent(_contentGMNotes = new Content_GMNotes(_app, _creatureWorkingCopy, editable));

        _tabs = D20LF.Spcl.tabs();
        _tabs.setTabPlacement(SwingConstants.BOTTOM);

        _tabs.addTab("General", buildContent_D20());
        _tabs.addTab("Attack", _contentAttacks);
        _tabs.addTab("Traits", _contentTraits);
        _tabs.addTab("Skill", _contentSkills);
        _tabs.addTab("Item", _contentItems);
        _tabs.addTab("Spell", _contentSpells);
        // The Ability tab appears only if some ability has a name other than "spontaneous ability"
        // (case ignored). With only "Spontaneous Ability" there is no tab; with that plus "Rage"
        // there is. The section stays registered either way.
        if (_creatureWorkingCopy.getTemplate().getSpecialAbilities().countAbilities() > 0) {
            boolean hasAbility = false;
            for (SpecialAbility ability : _creatureWorkingCopy.getTemplate().getSpecialAbilities().getAbilities()) {
                if (!(ability.getName().equalsIgnoreCase("spontaneous ability"))) {
                    hasAbility = true;
                }
            }
            if (hasAbility)
                _tabs.addTab("Ability", _contentSpecialAbilities);
        }
        _tabs.addTab("Description", _contentDescription);
        _tabs.addTab("Notes", _contentNotes);
        // The GM Notes tab only appears when accessRole() returns "GM". GM notes are registered
        // and committed either way.
        if ("GM".equals(_app.accessRole())) {
            _tabs.addTab("GM Notes", _contentGMNotes);
        }

        return _tabs;
    }

    /**
     * JTabbedPane throws IllegalArgumentException for a component that is not one of its tabs,
     * which is why verify checks indexOfComponent first.
     */
    protected void selectTab(JComponent contentInTab) {
        _tabs.setSelectedComponent(contentInTab);
    }

    protected abstract Content_Items<A> buildContent_Items(final boolean editable);

    public String getTitle() {
        return "View Game Creature";
    }

    /**
     * Assigns the creature to the status view and copies its template into the working copy, then
     * refreshes every section. Suppression is on during the pass, so a section that notifies
     * during refresh does not push updates into others mid-pass; each section is refreshed once.
     */
    public void refresh(GenericCreatureModel creature) {
        _contentCreatureStatus.assignCreature(creature);
        _creatureWorkingCopy.getTemplate().mimic(creature.getTemplate(), _app.accessBinder_CreatureClass());

        for (AbstractCreatureContent acc : _registeredContent)
            acc.setListenerSuppression(true);

        for (AbstractCreatureContent acc : _registeredContent)
            acc.refresh();

        for (AbstractCreatureContent acc : _registeredContent)
            acc.setListenerSuppression(false);
    }

    public void recognizeWindowClosed() {
    }

    public AbstractCreatureInPlay accessCreatureWorkingCopy() {
        return _creatureWorkingCopy;
    }

    public AbstractCreatureInPlay accessOriginalCreature() {
        return _creatureOriginal;
    }

    /**
     * These sections are checked by name first, then every registered section. The first one that
     * fails has its tab selected before the error is rethrown, so the user sees where it failed.
     * A section that is not a tab, such as one inside General, is not selected.
     */
    protected final void verify() throws UserVisibleException {
        // These named checks run before the loop and select no tab when they fail.
        this._contentName.verify();
        this._contentModuleName.verify();
        this._contentHP.verify();
        this._contentAC.verify();
        this._contentSpeed.verify();
        this._contentAbilities.verify();

        Iterator<AbstractCreatureContent> i = accessRegisteredContent();
        while (i.hasNext()) {
            AbstractCreatureContent content = i.next();
            try {
                content.verifyAbleToCommit();
            } catch (Exception uve) {
                if (_tabs.indexOfComponent(content) >= 0)
                    selectTab(content);
                throw uve;
            }
        }
    }

    /**
     * Sets the image and template modifiers on the target first, then lets each section write its
     * part in registration order, and stamps the version last. It runs no verification itself.
     */
    protected final void commit(AbstractCreatureInPlay template) {
        template.getTemplate().setImageID(this._contentCreatureStatus.getImageID());
        template.getTemplate().setCreatureTemplateModifiers(_creatureWorkingCopy.getTemplate().getCreatureTemplateModifiers());

        Iterator<AbstractCreatureContent> i = accessRegisteredContent();
        while (i.hasNext()) {
            AbstractCreatureContent content = i.next();
            content.commit(template);
        }
        template.getTemplate().setVersion(D20.VERSION);
    }

    /**
     * Refreshes every section after an equip action; unlike refresh(GenericCreatureModel), no
     * listener suppression is set here.
     */
    @Override
    public void recognizeEquipAction(FeatureTrigger trigger) {
        for (AbstractCreatureContent content : this._registeredContent)
            content.refresh();
    }

    /**
     * Traits and Items both push to the same ten dependent sections, in slightly different orders,
     * and Classes push to Traits. Each call adds the listeners again with no duplicate check, so
     * it must run only once; buildContent calls it once.
     */
    protected void establishListeners() {
        this._contentTraits.addListeningContent(this._contentAbilities);
        this._contentTraits.addListeningContent(this._contentAttacks);
        this._contentTraits.addListeningContent(this._contentAC);
        this._contentTraits.addListeningContent(this._contentSkills);
        this._contentTraits.addListeningContent(this._contentDR);
        this._contentTraits.addListeningContent(this._contentER);
        this._contentTraits.addListeningContent(this._contentSpeed);
        this._contentTraits.addListeningContent(this._contentFastHealing);
        this._contentTraits.addListeningContent(this._contentHP);
        this._contentTraits.addListeningContent(this._contentSaves);

        this._contentItems.addListeningContent(this._contentAbilities);
        this._contentItems.addListeningContent(this._contentAttacks);
        this._contentItems.addListeningContent(this._contentAC);
        this._contentItems.addListeningContent(this._contentSaves);
        this._contentItems.addListeningContent(this._contentSkills);
        this._contentItems.addListeningContent(this._contentDR);
        this._contentItems.addListeningContent(this._contentER);
        this._contentItems.addListeningContent(this._contentSpeed);
        this._contentItems.addListeningContent(this._contentFastHealing);
        this._contentItems.addListeningContent(this._contentHP);

        // A class change updates the Traits section through update, which refreshes it.
        this._contentClasses.addListeningContent(this._contentTraits);
    }
}
