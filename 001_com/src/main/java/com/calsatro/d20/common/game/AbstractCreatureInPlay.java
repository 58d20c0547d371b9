/*
 * Represents a creature placed on the map by wrapping a CreatureTemplate, which holds its rule
 * data, and adding ownership, immobilization, applied feature behaviors and a cached drawing
 * canvas. paint draws the creature's image into that canvas and can rotate it by facing. It then
 * clips the result to a rounded border on the caller's graphics and layers damage, status icons,
 * elevation, a facing arrow and labels on top. declareTooltip and declareConsole build HTML text
 * from the template through a chain of write helpers; the tooltip shows full detail only when the
 * creature is actionable for the current user. Size and ability rules are looked up at run time
 * from the Rules singleton by string name, and each lookup keeps its preset value when the call
 * throws.
 */
package com.calsatro.d20.common.game;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureLabel;
import com.calsatro.d20.common.creature.CreatureStatusBinder;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Classes;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.DiceRollResult;
import com.calsatro.d20.common.game.effect.EffectModifierAC;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.d20.common.lf.CreaturePanel;
import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.lf.DamagePanel;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.options.D20PreferenceModel_Units;
import com.calsatro.d20.common.rules.ArmorClassModifiers;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Adds creature behavior to the generic map object; nearly all rule data is read from and written
 * to _template rather than kept here.
 */
public abstract class AbstractCreatureInPlay extends GenericMapObject implements GenericCreatureModel {
    /**
     * Owner marker that isOwnedByOrPublic accepts for every user name.
     */
    public static final String PUBLICLY_OWNED = "Publicly Owned";
    /**
     * Doubled to 32 px: the upper bound on status icon size in paintStatus and the fixed icon
     * width and height in the writeStatus table.
     */
    private static final int MAX_ICON_SIZE = 16;
    /**
     * Used twice: as the cap on entries per cascading attack in resolveAllAttacks (the base attack
     * plus at most three more) and as the icon slot count that paint passes to paintStatus.
     */
    private static final int ATTACK_CAP = 4;

    protected CreatureTemplate _template;
    /**
     * Set to -1 by constructorHelper so the first paint always allocates a canvas; paint reuses
     * _bImg only while the bounds keep this exact width and height.
     */
    private int _previousWidth;
    private int _previousHeight;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy starts with null,
     * which paint treats as a cache miss.
     */
    private transient BufferedImage _bImg;
    /**
     * Null means no owner, and declareTooltip then shows "GM"; PUBLICLY_OWNED is a separate marker
     * value.
     */
    private String _owner;
    private boolean _isImmobilized;
    /**
     * Holds at most one behavior per feature behavior id when filled through
     * addAppliedFeatureEffect; the getter hands out this live list.
     */
    private List<AppliedFeatureBehavior> appliedFeatureBehaviorList = new ArrayList<>();

    /**
     * Leaves _template null and both previous sizes at zero; only the behavior list gets its
     * inline initial value.
     */
    @Deprecated
    public AbstractCreatureInPlay() {
    }

    /**
     * Rejects a null template up front, because almost every method reads _template.
     */
    public AbstractCreatureInPlay(CreatureTemplate template) {
        if (template == null) {
            throw new IllegalArgumentException("null template denied");
        }

        constructorHelper(template);
    }

    /**
     * Returns the input unchanged when facing is 0 or either side of the bounds is 2 px or less.
     * Otherwise it rotates around the centre of the bounds with bilinear filtering into a new
     * image. The centre uses integer halves, so 51x51 bounds pivot at 25,25. When
     * GenericMapView.invertRotation is set, the angle gets 180 added, so facing 90 turns by 270
     * degrees.
     */
    public static BufferedImage rotateImage(BufferedImage bImg, Rectangle mobBounds, int facing) {
        if (facing == 0 || mobBounds.width <= 2 || mobBounds.height <= 2)
            return bImg;

        //use image rotation operator
        AffineTransform transformer = new AffineTransform();
        double theta = Math.toRadians(GenericMapView.invertRotation ? facing + 180 : facing);
        transformer.rotate(theta, mobBounds.width / 2, mobBounds.height / 2);
        AffineTransformOp op = new AffineTransformOp(transformer, AffineTransformOp.TYPE_BILINEAR);
        return op.filter(bImg, null);
    }

    private static final int ICON_DIM = 16;

    private static final int ICON_PAD = 2;

    /**
     * Places a square one fifth of the bounds width (at least 1 px) on the edge or corner the
     * facing points to. For 60 px bounds the square is 12, and facing 90 puts it at x+48, y+24.
     * Facing 315, or any value not listed, keeps the top-left corner.
     */
    private static void paintFacingArrow(Graphics2D g2, Rectangle mobBounds, int facing, Color borderColor, ImageObserver observer) {
        final int square = Math.max(1, mobBounds.width / 5);

        int faceX = mobBounds.x;
        int faceY = mobBounds.y;

        if (facing == 0) {
            faceX += (mobBounds.width - square) / 2;
        } else if (facing == 45) {
            faceX += mobBounds.width - square;
        } else if (facing == 90) {
            faceX += mobBounds.width - square;
            faceY += (mobBounds.height - square) / 2;
        } else if (facing == 135) {
            faceX += mobBounds.width - square;
            faceY += mobBounds.height - square;
        } else if (facing == 180) {
            faceX += (mobBounds.width - square) / 2;
            faceY += mobBounds.height - square;
        } else if (facing == 225) {
            faceY += mobBounds.height - square;
        } else if (facing == 270) {
            faceY += (mobBounds.height - square) / 2;
        }

        // Draws the facing icon rotated by the facing angle and tinted with the team border color.
        D20ImageEffects.drawRotatedAndColorized(g2, LAF.Icons.CREATURE_FACING, faceX, faceY, faceX + square, faceY + square, facing, borderColor, observer);
    }

    /**
     * Formats a signed modifier with its name, such as +2 Dex for 2 and -1 size for -1; a zero
     * modifier adds nothing, which keeps the AC detail list short.
     */
    private static void addIfNonZero(int mod, ArrayList mods, String name) {
        if (mod != 0) {
            StringBuffer txt = new StringBuffer();
            if (mod > 0) txt.append('+');
            txt.append(mod);
            txt.append(' ');
            txt.append(name);
            mods.add(new String(txt));
        }
    }

    /**
     * Writes a label line only when the label's mode carries text, showing the custom text
     * followed by the mode in parentheses.
     */
    private static void writeLabel(HTMLTooltip ttip, CreatureLabel cLabel, String name) {
        CreatureLabel.Mode mode = cLabel.getMode();

        if (mode.hasText) {
            ttip
                    .br()
                    .append(name)
                    .append(" Label: ")
                    .append(cLabel.getCustom())
                    .append(" (").append(mode.toString()).append(')');
        }
    }

    /**
     * Builds a parallel array in which index i holds the UIN of ctrs[i].
     */
    public static long[] toArrayByUIN(AbstractCreatureInPlay[] ctrs) {
        long[] uins = new long[ctrs.length];
        for (int i = 0; i < ctrs.length; i++) {
            uins[i] = ctrs[i].getUIN();
        }
        return uins;
    }

    /**
     * Inserts each UIN at the head, so the result is reversed: creatures a, b, c give c, b, a. A
     * null list yields an empty list.
     */
    public static LinkedList<Long> byUIN(List<AbstractCreatureInPlay> ctrs) {
        LinkedList<Long> yinz = new LinkedList<>();
        if (null != ctrs) {
            for (AbstractCreatureInPlay ctr : ctrs) {
                yinz.add(0, ctr.getUIN());
            }
        }
        return yinz;
    }

    /**
     * The duplicate check on feature behavior id runs before any change, so a rejected effect is
     * neither stashed nor listed. Equipped behaviors are also added to the template's stash for
     * equipped effects, in addition to this list.
     */
    public void addAppliedFeatureEffect(AppliedFeatureBehavior effect) {
        if (appliedFeatureBehaviorList.stream().anyMatch(behavior -> behavior.getFeatureBehaviorId().equals(effect.getFeatureBehaviorId()))) {
            throw new IllegalArgumentException(toString() + " already is under this effect");
        }
        if (effect.getFeatureBehaviorInProgress().isEquipped()) {
            _template.getStashForEquippedEffects().add(effect);
        }
        appliedFeatureBehaviorList.add(effect);
    }

    @Override
    public List<AppliedFeatureBehavior> getAppliedFeatureBehaviorList() {
        return appliedFeatureBehaviorList;
    }

    /**
     * Replaces the list reference as given, without the duplicate check that
     * addAppliedFeatureEffect applies.
     */
    public void setAppliedFeatureBehaviorList(List<AppliedFeatureBehavior> appliedFeatureBehaviorList) {
        this.appliedFeatureBehaviorList = appliedFeatureBehaviorList;
    }

    @Override
    public AbstractCreatureInPlay clone() {
        // Produces a deep copy through ObjectLibrary's serialization-based clone; callers that
        // need app-bound references should use cloneAndSanityCheck instead.
        return (AbstractCreatureInPlay) ObjectLibrary.deepCloneUsingSerialization(this);
    }

    /**
     * Deep-copies this creature, then passes the app's creature class binder to the copy's
     * template so it can restore references that the copy lacks.
     */
    public AbstractCreatureInPlay cloneAndSanityCheck(AbstractApp app) {
        AbstractCreatureInPlay inPlay = clone();
        inPlay.getTemplate().restoreTransientReferences(app.accessBinder_CreatureClass());
        return inPlay;
    }

    /**
     * Resets all per-instance state for a fresh creature; the -1 sizes guarantee that paint builds
     * a new canvas on its first call.
     */
    private void constructorHelper(CreatureTemplate template) {
        this._template = template;
        this._previousWidth = -1;
        this._previousHeight = -1;
        this._owner = null;
        this._isImmobilized = false;
        this.appliedFeatureBehaviorList = new ArrayList<>();
    }

    /**
     * Resolves the square space for the size through the Rules lookup and stores it as the face
     * dimension. If the lookup throws, the face becomes 0x0 but the size is still stored.
     */
    public final void assignSize(byte size) {
        int space = 0;
        try {
            space = (Integer) Rules.getInstance().invokeMethod("Rules.Size.resolveSpace", size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _template.setFace(new Dimension(space, space));
        _template.setSize(size);
    }

    public final byte accessSize() {
        return _template.getSize();
    }

    public final String getOwner() {
        return this._owner;
    }

    public final void setOwner(String owner) {
        this._owner = owner;
    }

    /**
     * Also true for PUBLICLY_OWNED, since any non-null owner counts.
     */
    public final boolean hasOwner() {
        return (null != this._owner);
    }

    /**
     * True for the public marker or an exact, case-sensitive match of the owner; a null owner
     * returns false for any name, including null.
     */
    public final boolean isOwnedByOrPublic(String pcUsername) {
        String owner = this.getOwner();
        if (PUBLICLY_OWNED.equals(owner)) {
            return true;
        }
        boolean isOwned = owner != null && owner.equals(pcUsername);
        return isOwned;
    }

    public boolean isImmobilized() {
        return _isImmobilized;
    }

    public void setImmobilized(boolean immobilized) {
        _isImmobilized = immobilized;
    }

    public DiceRollResult rollSave(byte saveID) {
        // Builds a Dice(1, 20, mod) from the template's save modifier for saveID and wraps it in a
        // roll result.
        int mod = _template.getSave(saveID);

        Dice dice = new Dice(1, 20, mod);
        return new DiceRollResult(dice);
    }

    @Override
    public final Image peekPrimaryImage(ImageProvider imgProvider) {
        return imgProvider.getCreatureImage(_template.getImageID());
    }

    @Override
    public void paint(AbstractApp<?> app, Graphics2D g2, ImageProvider imgProvider, ImageObserver observer, Rectangle mobBounds, int pixelsPerCell, boolean visible, boolean showRotatedPic, boolean showRotatedArrow, boolean showDamage, CreatureStatusBinder binder, boolean showBorder, D20PreferenceModel_Units units) {
        // Works on a copy of the caller's graphics, so clip, stroke, hint and composite changes
        // stay local; the copy is disposed at the end.
        g2 = (Graphics2D) g2.create();

        // Reuses the cached canvas, cleared by washImage, only while the bounds size is unchanged;
        // otherwise it allocates a new ARGB image and records the new size.
        if (_bImg != null && mobBounds.width == _previousWidth && mobBounds.height == _previousHeight) {
            JAdvImageFactory.washImage(_bImg);
        } else {
            _bImg = JAdvImageFactory.newImageARGB(mobBounds.width, mobBounds.height);
            _previousWidth = mobBounds.width;
            _previousHeight = mobBounds.height;
        }


        final Graphics2D g2Img = (Graphics2D) _bImg.getGraphics();

        final Color borderColor = D20LF.Team.color(this._template.getTeam());

        // The canvas has its own origin, so the rounded clip is first built for a rectangle at
        // 0,0; it is rebuilt at map coordinates before the canvas is drawn onto g2.
        final Rectangle adjustedMobBounds = new Rectangle(0, 0, mobBounds.width, mobBounds.height);
        Shape border = clip_RoundedRectangle(adjustedMobBounds, pixelsPerCell);

        g2Img.setClip(border);

        // Inset is one twelfth of a cell, at least 1 px. With 60 px bounds and a 60 px cell it is
        // 5, so the picture fills a 50x50 area at 5,5.
        final int tabX = Math.max(1, pixelsPerCell / 12);
        final Rectangle imageBounds = new Rectangle(tabX, tabX, mobBounds.width - tabX * 2, mobBounds.height - tabX * 2);

        //Get Image to Paint
        Image imgMob = this.peekPrimaryImage(imgProvider);

        if (null == imgMob) {
            LoggingManager.warn(AbstractCreatureInPlay.class, "Image unexpectedly null for: " + _template.getName() + "; ID: " + _template.getImageID());
        } else {
            // Scales the whole source image into the inset rectangle, whatever its own aspect
            // ratio.
            g2Img.drawImage(imgMob, imageBounds.x, imageBounds.y, imageBounds.x + imageBounds.width, imageBounds.y + imageBounds.height, 0, 0, imgMob.getWidth(observer), imgMob.getHeight(observer), observer);
        }

        // Kept so that g2 can later be given this composite to end the translucency applied to
        // hidden creatures.
        final Composite comp = g2Img.getComposite();

        // Translucency is set on the map graphics, not the canvas, so every later draw on g2 until
        // the composite is reset appears at 0.55 alpha.
        if (!visible)
            GenericMapView.goTranslucent(g2, 0.55f);

        // The canvas graphics is released before rotation reads _bImg.
        g2Img.dispose();

        final int facing = _template.getFacing();
        BufferedImage paintImg = _bImg;
        if (showRotatedPic)
            paintImg = AbstractCreatureInPlay.rotateImage(_bImg, mobBounds, facing);

        // Clips to the rounded border at map coordinates, intersected with the caller's clip, so
        // the image stays inside both.
        border = clip_RoundedRectangle(mobBounds, pixelsPerCell);
        final Shape origClip = g2.getClip();
        Area clip = new Area(border);
        clip.intersect(new Area(origClip));
        g2.setClip(clip);
        g2.drawImage(paintImg, mobBounds.x, mobBounds.y, observer);

        // Moves the inset rectangle into map coordinates so the damage and status overlays line up
        // with the drawn picture.
        imageBounds.x += mobBounds.x;
        imageBounds.y += mobBounds.y;

        if (showDamage)
            DamagePanel.paintDamage(g2, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height, this, app);

        DamagePanel.paintStatus(g2, this, imageBounds, app);

        // Restores the caller's clip, so the border stroke, elevation box, icons, arrow and labels
        // may extend past the rounded shape.
        g2.setClip(origClip);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(borderColor);
        // Stroke width grows with the cell size and depends on the creature's size category.
        float borderWidth = resolveCreatureStrokeSize(pixelsPerCell, accessSize());
        g2.setStroke(new BasicStroke(borderWidth));

        if (showBorder) {
            g2.draw(border);
        }

        float elevation = this.getElevation();
        if (elevation != 0) {
            this.paintElevation(g2, elevation, mobBounds, pixelsPerCell, units);
        }

        // Lays out status icons as if ATTACK_CAP slots shared one cell width.
        paintStatus(g2, binder, mobBounds, pixelsPerCell, ATTACK_CAP, observer);

        if (showRotatedArrow) {
            paintFacingArrow(g2, mobBounds, facing, borderColor, observer);
        }

        CreaturePanel.paintUnderEffect(g2, this, mobBounds, observer);

        // Sets the composite captured from the canvas onto g2, so that labels drawn after this
        // point are not translucent.
        if (!visible) g2.setComposite(comp);

        // Labels are drawn only when cells are larger than 14 px.
        if (pixelsPerCell > 14)
            CreatureLabel.paintLabels(g2, mobBounds, pixelsPerCell, borderColor, _template.getTopLabel(), _template.getBottomLabel(), _template.getName());

        g2.dispose();
    }

    /**
     * Builds one table per band in R, G, B, A order. Each color entry is (tint + input * weight) /
     * 2, using weights 0.3, 0.59 and 0.11, while alpha passes through unchanged. For R1 200 and
     * input 100, red becomes (200 + 30) / 2 = 115.
     */
    protected LookupOp createColorizeOp(int R1, int G1, int B1) {
        short[] Alpha = new short[256];
        short[] Red = new short[256];
        short[] Green = new short[256];
        short[] Blue = new short[256];

        for (short i = 0; i < 256; i++) {
            Alpha[i] = i;
            Red[i] = (short) ((R1 + i * 0.3) / 2);
            Green[i] = (short) ((G1 + i * 0.59) / 2);
            Blue[i] = (short) ((B1 + i * 0.11) / 2);
        }

        short[][] data = new short[][]{Red, Green, Blue, Alpha};

        LookupTable lookupTable = new ShortLookupTable(0, data);
        return new LookupOp(lookupTable, null);
    }

    /**
     * Draws the elevation in a half-cell box at the bottom-right corner, centred on that box,
     * using a font half a cell tall over a dark translucent backing. The elevation is truncated to
     * int before unit formatting, so 12.7 shows as 12.
     */
    private void paintElevation(Graphics2D g2, float elevation, Rectangle mobBounds, int pixelsPerCell, D20PreferenceModel_Units units) {
        int w = pixelsPerCell / 2;
        int x = mobBounds.x + mobBounds.width - w;
        int y = mobBounds.y + mobBounds.height - w;
        int cX = x + (w / 2);
        int cY = y + (w / 2);

        Font f = D20LF.F.attack().deriveFont(pixelsPerCell / 2.0f);

        String msg = units.formatUnits((int) elevation);

        // Background label for the elevation text
        g2.setColor(new Color(0, 0, 0, 200));
        Rectangle textRect = JAdvImageFactory.getLabelRect(cX, cY, msg, f);
        g2.fillRect(textRect.x, textRect.y, textRect.width, textRect.height);

        JAdvImageFactory.paintLabel(g2, cX, cY, msg, f, new Color(150, 150, 255, 200));
    }

    /**
     * Divides the cell size by a per-size divisor from the Rules PIXELS_PER_CELL array, never
     * returning less than 1. Sizes 0 to 3 use their own entry and any other size uses entry 4.
     * With a 60 px cell and a divisor of 20, the width is 3.
     */
    private float resolveCreatureStrokeSize(int pixelsPerCell, byte size) {
        int[] val = new int[0];
        try {
            val = (int[]) Rules.getInstance().getFieldValue("Rules.Size.PIXELS_PER_CELL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (size) {
            case 0:
                return Math.max(1, pixelsPerCell / val[0]);
            case 1:
                return Math.max(1, pixelsPerCell / val[1]);
            case 2:
                return Math.max(1, pixelsPerCell / val[2]);
            case 3:
                return Math.max(1, pixelsPerCell / val[3]);
            default:
                return Math.max(1, pixelsPerCell / val[4]);
        }
    }

    /**
     * Writes the current HP against the maximum HP, for example HP 7 / 12, as a definition entry.
     */
    private void writeHP(HTMLTooltip ttip) {
        ttip
                .dd()
                .append("HP ")
                .append(_template.getHP())
                .append(" / ")
                .append(_template.getHPMax());
    }

    /**
     * Combines the template with the final effect modifiers to get normal, touch and flat AC. When
     * the app defines custom defense names, a line of those values comes first. The code indexes
     * the template scores and effect modifiers by the same position as the names, so all three
     * must be at least as long as the names array. An asterisk marks each value that effects
     * changed from its raw value.
     */
    private void writeAC(AbstractApp app, HTMLTooltip ttip) {
        CreatureTemplate template = getTemplate();
        EffectModifierAC finalACModifiers = EffectModifiers.getFinalACModifiers(this);

        ArmorClassModifiers ACMods = new ArmorClassModifiers(template, finalACModifiers);

        int AC = ACMods.resolveNormal_Modified();
        int touch = ACMods.resolveTouch_Modified();
        int flat = ACMods.resolveFlat_Modified();

        if (null != app.accessCustomDefense()) {
            String[] customNames = app.accessCustomDefense();
            short[] scores = template.getCustomDefense();
            EffectScoreModifier[] customModifiers = finalACModifiers.getCustomModifier();
            for (int i = 0; i < customNames.length; i++) {
                int value = scores[i] + customModifiers[i].getModifier();
                String name = customNames[i];
                // A custom defense entry is shown when effects change it or when its name is
                // non-empty.
                if ((value != scores[i]) || !(name.isEmpty())) {
                    ttip.append(name + " ").bold(value);
                    if (value != scores[i])
                        ttip.append('*');
                    if (i < customNames.length - 1)
                        ttip.append(", ");
                }
            }
            ttip.append("<br>");
        }

        ttip
                .append("AC ").bold(AC);

        if (AC != ACMods.resolveNormal_Raw())
            ttip.append('*');

        // Touch and flat AC are shown only when the matching preferences are on.
        if (app.accessPreferences().accessBoolean("useTouchAC")) {
            ttip.append(", touch ").bold(touch);

            if (touch != ACMods.resolveTouch_Raw())
                ttip.append('*');
        }

        if (app.accessPreferences().accessBoolean("useFlatAC")) {
            ttip.append(", flat ").bold(flat);

            if (flat != ACMods.resolveFlat_Raw())
                ttip.append('*');
        }

        ttip.br();

        writeACDetail(ttip, ACMods);
    }

    /**
     * Lists each non-zero AC component as a signed, named modifier in italics, or writes "no
     * modifiers" when all are zero.
     */
    private void writeACDetail(HTMLTooltip ttip, ArmorClassModifiers ACMods) {
        final ArrayList mods = new ArrayList();

        // Its return value is discarded; the call is made before the component getters are read.
        ACMods.resolveNormal_Modified();
        addIfNonZero(ACMods.accessSize(), mods, "size");
        addIfNonZero(ACMods.accessDex(), mods, "Dex");
        addIfNonZero(ACMods.accessDeflection(), mods, "deflection");
        addIfNonZero(ACMods.accessArmor(), mods, "armor");
        addIfNonZero(ACMods.accessShield(), mods, "shield");
        addIfNonZero(ACMods.accessNatural(), mods, "natural");
        addIfNonZero(ACMods.accessEnhancement(), mods, "enhancement");
        addIfNonZero(ACMods.accessLuck(), mods, "luck");
        addIfNonZero(ACMods.accessNoname(), mods, "unnamed");

        if (!mods.isEmpty()) {
            ttip.italic(com.sengent.common.ObjectLibrary.formatList(mods, ", "));
        } else {
            ttip.append("no modifiers");
        }
    }

    /**
     * The ability count comes from the Rules FULL_NAMES array, so if that lookup throws, no
     * ability rows are written. Each row shows the score (an asterisk when it differs from the
     * base, or "-" for the marker value), the full name, and the signed modifier from the Rules
     * lookup. A modifier of 0 prints as +0 and -1 prints as -1.
     */
    private void writeAbilities(HTMLTooltip ttip) {
        _template = this.getTemplate();

        ttip
                .dt()
                .bold("<b>Abilities</b>");


        String[] FULL_NAMES = new String[0];
        try {
            FULL_NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.FULL_NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int numAbilities = FULL_NAMES.length;
        for (byte i = 0; i < numAbilities; i++) {
            ttip.dd();

            int ability = _template.getAbilityScore(i);
            int abilityBase = _template.getAbilityScoreBase(i);
            // -127 marks an ability the creature does not have
            if (ability != -127) {
                ttip.bold(ability);

                if (ability != abilityBase)
                    ttip.append('*');
            } else {
                ttip.bold("-");
            }

            ttip.append(' ');

            try {
                ttip.append((String) Rules.getInstance().invokeMethod("Rules.Ability.getFullName", i));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ttip.append(" (");
            int mod = 0;
            try {
                // The -127 marker score is passed to the modifier lookup like any other score.
                mod = (Integer) Rules.getInstance().invokeMethod("Rules.Ability.getMod", ability);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mod >= 0) ttip.append('+');
            ttip.append(mod);
            ttip.append(')');
        }
    }

    /**
     * Writes the size name, the legacy movement speed in the app's units and the BAB resolved
     * through the creature's classes.
     */
    private void writeQualities(AbstractApp app, HTMLTooltip ttip) {
        ttip
                .dt()
                .bold("Qualities");

        try {
            ttip
                    .dd()
                    .append((String) Rules.getInstance().invokeMethod("Rules.Size.getName", _template.getSize()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ttip
                .dd()
                .append("Movement ")
                .append(app.formatUnits(_template.accessSpeeds().accessLegacySpeed()));

        ttip
                .dd()
                .append("BAB ")
                .append(_template.getClasses().resolveBAB(app, _template));
    }

    /**
     * Adds the annotation section only when the quick notes are non-null and non-empty.
     */
    private void writeQuickNotes(HTMLTooltip ttip) {
        String quicknotes = _template.getQuickNotes();
        if (null != quicknotes && quicknotes.length() > 0) {
            ttip
                    .dt()
                    .bold("Annotation");

            ttip
                    .dd()
                    .append(quicknotes);
        }
    }

    /**
     * Writes the GM note section; declareConsole calls this only when the app's role is GM.
     */
    private void writeGMQuickNotes(HTMLTooltip ttip) {
        String gmnotes = _template.getGMQuickNotes();
        if (gmnotes != null) {
            if (!gmnotes.isEmpty() || (gmnotes != "")) {
                ttip
                        .dt()
                        .bold("(GM) ");

                ttip
                        .dd()
                        .append(gmnotes);
            }
        }
    }

    /**
     * Appends effect names separated by commas after a line break, adding nothing when the list is
     * null or empty; each element is cast to GenericEffectModel.
     */
    private void writeEffects(HTMLTooltip ttip) {
        List effects = this.getEffects();

        if (null != effects && !effects.isEmpty()) {
            ttip.br();
            Iterator i = effects.iterator();
            while (i.hasNext()) {
                GenericEffectModel effect = (GenericEffectModel) i.next();
                ttip.append(effect.getName());

                if (i.hasNext())
                    ttip.append(", ");
            }
        }
    }

    /**
     * Builds one definition list in a fixed order: hit points, armor class, abilities, qualities,
     * annotation, then GM notes.
     */
    @Override
    public String declareConsole(AbstractApp app) {
        HTMLTooltip ttip = new HTMLTooltip();

        ttip.onDL();

        ttip
                .dt()
                .bold("Hit Points");

        writeHP(ttip);

        ttip
                .dt()
                .bold("Armor Class")
                .dd();


        writeAC(app, ttip);

        writeAbilities(ttip);

        writeQualities(app, ttip);

        writeQuickNotes(ttip);

        if (app.accessRole() == "GM") {
            writeGMQuickNotes(ttip);
        }
        ttip.offDL();

        return ttip.conclude();
    }

    /**
     * The header always shows the name, the owner (or GM when unowned) and the UIN. Full detail
     * follows only when isActionable is true for the app's username; otherwise only the status
     * table is added.
     */
    @Override
    public String declareTooltip(AbstractApp app) {
        HTMLTooltip ttip = new HTMLTooltip();

        ttip
                .bold(_template.getName())
                .append("   ");

        String owner = getOwner();

        ttip
                .italic(null == owner ? "GM" : owner)
                .append(" ID #").
                append(getUIN())
                .br();

        if (isActionable(app.accessUsername())) {
            writeHP(ttip);

            ttip.br();

            writeAC(app, ttip);

            String quickNotes = _template.getQuickNotes();
            if (null != quickNotes && quickNotes.length() > 0) {
                ttip.br();
                ttip.append(quickNotes);
            }

            // GM notes are read only when the app's role is GM.
            String gmNotes = "";
            if ((Rules.getInstance().getAbstractApp().accessRole() == "GM")) {
                gmNotes = _template.getGMQuickNotes();
            }

            if (gmNotes != null) {
                if (!gmNotes.isEmpty() || (gmNotes != "")) {
                    ttip.br();
                    ttip.append("(GM) " + gmNotes);
                }
            }

            writeLabel(ttip, _template.getTopLabel(), "Top");
            writeLabel(ttip, _template.getBottomLabel(), "Bottom");

            writeStatus(ttip, _template.accessStatusList(), app.accessBinder_Status());

            writeEffects(ttip);
        } else {
            writeStatus(ttip, _template.accessStatusList(), app.accessBinder_Status());
        }
        return ttip.conclude();
    }


    /**
     * Lists every attack once at index 0. For each cascading attack, BAB is resolved again, and
     * extra entries are added while BAB stays above 5, with 5 subtracted each time, up to index 3.
     * BAB 16 yields indices 0 to 3, BAB 11 yields 0 to 2, and BAB 5 yields only index 0.
     */
    public ArrayList<DeclaredCreatureAttack> resolveAllAttacks(AbstractApp app) {
        ArrayList<CreatureAttack> attacks = _template.getAttacks();


        ArrayList<DeclaredCreatureAttack> allAttacks = new ArrayList<>(attacks.size());
        CreatureTemplate_Classes classes = _template.getClasses();

        for (CreatureAttack attack : attacks) {
            allAttacks.add(new DeclaredCreatureAttack(attack, 0, this));

            if (attack.isAttackCascading()) {
                int BAB = classes.resolveBAB(app, _template);

                int index = 0;
                while (BAB > 5 && ++index < ATTACK_CAP) {
                    allAttacks.add(new DeclaredCreatureAttack(attack, index, this));
                    BAB -= 5;
                }
            }
        }

        return allAttacks;
    }

    public List<String> getStatusList() {
        return this._template.accessStatusList();
    }

    public boolean hasStatus(String name) {
        return this._template.hasStatus(name);
    }

    /**
     * Logs the request, then adds the status only when absent, so the list keeps no duplicates.
     */
    public void addStatus(String name) {
        LoggingManager.info(AbstractCreatureInPlay.class, getName() + " add status " + name + ".");

        if (!(this._template.hasStatus(name)))
            this._template.addStatus(name);
    }

    /**
     * Clears the status from the template modifiers even when the creature did not have it.
     */
    public void removeStatus(String name) {
        LoggingManager.info(AbstractCreatureInPlay.class, getName() + " remove status " + name + ".");

        if ((this._template.hasStatus(name)))
            this._template.removeCreatureStatus(name);

        this._template.getCreatureTemplateModifiers().removeStatus(name);
    }

    /**
     * Icon size is min(32, (pageW - 2 * (numPerPage + 1)) / numPerPage). For pageW 60 and 4 slots
     * that is 12, with a 14 px step. The row sits 2 px above the bottom and is centred when it
     * fits the width. Once the next icon would not fit, the current one is the last drawn, and it
     * becomes the "more" icon if statuses remain. Five statuses in 60 px bounds give three icons
     * and then the "more" icon.
     */
    public void paintStatus(Graphics2D g2, CreatureStatusBinder binder, Rectangle bounds, int pageW, int numPerPage, ImageObserver observer) {
        final int availX = pageW - ICON_PAD * (numPerPage + 1);
        int dim = Math.min(MAX_ICON_SIZE * 2, availX / numPerPage);
        int atX;
        int atY = bounds.y + bounds.height - dim - ICON_PAD;
        final int deltaX = dim + ICON_PAD;

        List<String> statusList = this._template.accessStatusList();
        final int num = statusList.size();
        int offset = 0;
        int totalW = (num * (dim + ICON_PAD)) + ICON_PAD;
        if (bounds.width > totalW) {
            offset = (bounds.width - totalW) / 2;
        }

        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        atX = bounds.x + ICON_PAD + offset;
        Iterator<String> i = statusList.iterator();
        while (i.hasNext()) {
            String statusName = i.next();
            boolean lastIconToFit = (atX + dim + ICON_PAD + dim) >= (bounds.x + bounds.width);

            Image img = (lastIconToFit && i.hasNext()) ? CreatureStatusBinder.getMoreStatusIcon().getImage() : binder.accessIcon(statusName).getImage();

            g2.drawImage(img, atX, atY, atX + dim, atY + dim, 0, 0, img.getWidth(observer), img.getHeight(observer), observer);

            atX += deltaX;
            if (lastIconToFit) break;
        }
    }

    /**
     * Writes nothing for an empty list. Otherwise it builds a table with one row per status, each
     * holding a 32x32 icon loaded from the binder's file path and the status name. A status with
     * no file gets an empty path after "file:".
     */
    private void writeStatus(HTMLTooltip ttip, List<String> statusList, CreatureStatusBinder binder) {
        int numStatus = statusList.size();
        if (!(numStatus > 0))
            return;

        ttip.br();
        ttip.append("<table>");
        for (String name : statusList) {
            ttip.append("<tr><td>");

            File file = binder.accessFile(name);
            ttip.append("<img src=\"file:");

            if (null != file)
                ttip.append(file.getAbsolutePath());

            ttip.append("\"");
            ttip.append(" width=\"").append(MAX_ICON_SIZE * 2).append("\"");
            ttip.append(" height=\"").append(MAX_ICON_SIZE * 2).append("\"");
            ttip.append("/></td>");

            ttip.append("  <td style=\"vertical-align: middle\">");
            ttip.append(name);
            ttip.append("</tr></td>");
        }
        ttip.append("</table>");
    }

    @Override
    public String getName() {
        return this._template.getName();
    }

    @Override
    public short getImageID() {
        return this._template.getImageID();
    }
}
