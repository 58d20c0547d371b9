/*
 * Keeps an ordered stack of auto-scaling images, where later entries are drawn on top. selectASI
 * searches the list in reverse, so the last entry wins. Repeated clicks at one point step down
 * through the overlapping images. After the bottom one, they wrap back to the top.
 * _currentPositionCycle holds the bundle index of the last pick. addASI and selectCycleReset set
 * it to the size so the next click starts at the top. The reorder methods find entries by identity
 * and move them within the list. rewire remaps image IDs, and reclaim carries loaded image
 * wrappers over from another bundle.
 */
package com.calsatro.d20.common.map.scaling;

import com.calsatro.lf.image.BufferedImageWrapper;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.CategoryImportEntities;
import com.sengent.common.logging.LoggingManager;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoScalingImageBundle implements Serializable {
    private static final long serialVersionUID = 8745578842157784957L;
    private ArrayList<AutoScalingImage> _bundle;
    /**
     * Bundle index of the last image returned by selectASI. The next search only accepts images
     * below it.
     */
    private int _currentPositionCycle;

    public AutoScalingImageBundle() {
        this._currentPositionCycle = -1;
        this._bundle = new ArrayList<>();
    }

    public void addASI(AutoScalingImage asi) {
        this._bundle.add(asi);
        selectCycleReset();
    }

    public AutoScalingImage selectASI(Point at) {
        AutoScalingImage selectedASI = null;
        if (!isAnyASIUnderMouse(at)) {
            return null;
        }
        // -1 is only set by the constructor and is treated like a reset, starting at the top.
        if (this._currentPositionCycle == -1) {
            this._currentPositionCycle = this._bundle.size();
        }
        ArrayList<AutoScalingImage> reversed = new ArrayList<>(this._bundle);
        Collections.reverse(reversed);
        // position is the bundle index of the current element of the reversed list, counting down
        // from the top.
        int position = reversed.size() - 1;
        Iterator iter = reversed.iterator();
        while (true) {
            if (!iter.hasNext()) {
                break;
            }
            AutoScalingImage asi = (AutoScalingImage) iter.next();
            // Example with [A,B,C] all under the point and the cycle at 3: C at index 2 is picked
            // and the cycle becomes 2. The next click skips C and picks B, then A. After that,
            // every index is at or above the cycle and position falls to -1.
            if (!asi.getFootprint().contains(at) || position >= this._currentPositionCycle) {
                position--;
            } else {
                selectedASI = asi;
                this._currentPositionCycle = position;
                break;
            }
        }
        // A break leaves position at the picked index. Only a full pass with nothing below the
        // last pick reaches -1.
        if (position >= 0) {
            return selectedASI;
        }
        // Wraps around. The earlier isAnyASIUnderMouse check means some image covers the point, so
        // topMostASI is found.
        AutoScalingImage topMostASI = getTopMostUnderMouse(at, reversed);
        // Recovers the bundle index of topMostASI. The count starts at the top index and goes down
        // by one for each entry that precedes it in the reversed order.
        this._currentPositionCycle = this._bundle.size() - 1;
        Iterator cycleIter = reversed.iterator();
        while (true) {
            if (!cycleIter.hasNext()) {
                break;
            }
            AutoScalingImage candidate = (AutoScalingImage) cycleIter.next();
            if (candidate.equals(topMostASI)) {
                break;
            }
            this._currentPositionCycle--;
        }
        return topMostASI;
    }

    private AutoScalingImage getTopMostUnderMouse(Point at, ArrayList<AutoScalingImage> reversed) {
        AutoScalingImage topASI = null;
        Iterator iter = reversed.iterator();
        while (true) {
            if (!iter.hasNext()) {
                break;
            }
            AutoScalingImage asi = (AutoScalingImage) iter.next();
            if (asi.getFootprint().contains(at)) {
                topASI = asi;
                break;
            }
        }
        return topASI;
    }

    /**
     * Checks every image in bundle order and stops at the first whose footprint contains the
     * point.
     */
    public boolean isAnyASIUnderMouse(Point at) {
        Iterator iter = this._bundle.iterator();
        while (iter.hasNext()) {
            AutoScalingImage asi = (AutoScalingImage) iter.next();
            if (asi.getFootprint().contains(at)) {
                return true;
            }
        }
        return false;
    }

    public void selectCycleReset() {
        this._currentPositionCycle = this._bundle.size();
    }

    /**
     * A read-only view of the current list. sink and toBack install a new list, so a view taken
     * earlier does not reflect their changes.
     */
    public List<AutoScalingImage> accessBundle() {
        return Collections.unmodifiableList(this._bundle);
    }

    /**
     * Swaps the image with the one just below it. The loop starts at 1, so the bottom image or one
     * that is not found returns false. Example: [A,B,C,D] sinking C copies A, then C, then B and D
     * from the shortened list, giving [A,C,B,D].
     */
    public boolean sink(AutoScalingImage asiToSink) {
        int size = this._bundle.size();
        for (int i = 1; i < size; i++) {
            if (asiToSink == this._bundle.get(i)) {
                ArrayList<AutoScalingImage> bundle = new ArrayList<>(size);
                int before = 0;
                while (before < i - 1) {
                    bundle.add(this._bundle.get(before));
                    before++;
                }
                bundle.add(this._bundle.remove(i));
                int after = i - 1;
                while (after < size - 1) {
                    bundle.add(this._bundle.get(after));
                    after++;
                }
                this._bundle = bundle;
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the image to index 0 and shifts the rest up by one. Nothing changes if it is already
     * at the bottom or not present.
     */
    public void toBack(AutoScalingImage asiToSendBack) {
        int size = this._bundle.size();
        int i = 0;
        while (i < size) {
            if (asiToSendBack != this._bundle.get(i) || i != 0) {
                if (asiToSendBack == this._bundle.get(i)) {
                    ArrayList<AutoScalingImage> bundle = new ArrayList<>(size);
                    AutoScalingImage toBackASI = this._bundle.remove(i);
                    bundle.add(toBackASI);
                    for (int index = 0; index < size - 1; index++) {
                        bundle.add(this._bundle.get(index));
                    }
                    this._bundle = bundle;
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Swaps the image with the one above it and returns true. The top image or one that is not
     * found returns false. Example: [A,B,C,D] raising B removes it and reinserts it at index 2,
     * giving [A,C,B,D]. The second-from-top case appends instead, because after the removal index
     * i+1 equals the list size.
     */
    public boolean raise(AutoScalingImage asiToRaise) {
        int size = this._bundle.size();
        int i = 0;
        while (i < size) {
            if (asiToRaise != this._bundle.get(i) || i != size - 1) {
                if (asiToRaise == this._bundle.get(i) && i == size - 2) {
                    AutoScalingImage toRaise = this._bundle.remove(i);
                    this._bundle.add(toRaise);
                    return true;
                } else if (asiToRaise == this._bundle.get(i)) {
                    AutoScalingImage toRaise = this._bundle.remove(i);
                    this._bundle.add(i + 1, toRaise);
                    return true;
                } else {
                    i++;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Moves the image to the end, which is the top. Nothing changes if it is already on top or
     * absent.
     */
    public void toFront(AutoScalingImage asiToSendFront) {
        int size = this._bundle.size();
        int i = 0;
        while (i < size) {
            if (asiToSendFront != this._bundle.get(i) || i != size - 1) {
                if (asiToSendFront != this._bundle.get(i)) {
                    i++;
                } else {
                    AutoScalingImage toFrontASI = this._bundle.remove(i);
                    this._bundle.add(toFrontASI);
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Matches by identity and removes only the first occurrence. Throws IllegalArgumentException
     * when no element is the same object.
     */
    public void deleteASI(AutoScalingImage asiToDelete) {
        Iterator<AutoScalingImage> i = this._bundle.iterator();
        while (i.hasNext()) {
            if (i.next() == asiToDelete) {
                i.remove();
                return;
            }
        }
        throw new IllegalArgumentException("Aborted attempt to delete non existent ASI");
    }

    /**
     * Returns a set, so images that share an ID contribute one entry.
     */
    public Set<Short> accessImageIDs() {
        Set<Short> ids = new HashSet<>();
        Iterator<AutoScalingImage> i = this._bundle.iterator();
        while (i.hasNext()) {
            AutoScalingImage asi = i.next();
            ids.add(new Short(asi.getID()));
        }
        return ids;
    }

    public boolean equals(Object o) {
        return false;
    }

    @Deprecated
    public void setBundle(ArrayList<AutoScalingImage> bundle) {
        this._bundle = bundle;
    }

    @Deprecated
    public ArrayList<AutoScalingImage> getBundle() {
        return this._bundle;
    }

    /**
     * An ID the mapping does not know is logged, left unchanged, and the loop continues with the
     * next image.
     */
    public void rewire(CategoryImportEntities wiring) {
        Iterator i = this._bundle.iterator();
        while (i.hasNext()) {
            AutoScalingImage asi = (AutoScalingImage) i.next();
            try {
                asi.setID(wiring.getNewIDFromOldID(asi.getID()));
            } catch (UnknownEntityException uee) {
                LoggingManager.severe(AutoScalingImageBundle.class, uee.getMessage());
            }
        }
    }

    /**
     * Map key that treats two images as the same when both their ID and their footprint match. The
     * ID alone is used as the hash.
     */
    private static class ASIKey {
        private final AutoScalingImage _tile;

        ASIKey(AutoScalingImage abstractTile) {
            this._tile = abstractTile;
        }

        public int hashCode() {
            return this._tile.getID();
        }

        public boolean equals(Object o) {
            AutoScalingImage oTile = ((ASIKey) o)._tile;
            if (this._tile.getID() != oTile.getID()) {
                return false;
            }
            return this._tile.getFootprint().equals(oTile.getFootprint());
        }
    }

    /**
     * Builds a table of the other bundle's image wrappers keyed by ID and footprint. Where keys
     * collide, the later image wins. Each own image with a matching key then receives that
     * wrapper. A missing key or a null wrapper leaves the own image as it is.
     */
    public void reclaim(AutoScalingImageBundle bundle) {
        Map<ASIKey, BufferedImageWrapper> prior = new HashMap<>();
        Iterator i = bundle.accessBundle().iterator();
        while (i.hasNext()) {
            AutoScalingImage tile = (AutoScalingImage) i.next();
            prior.put(new ASIKey(tile), tile.peekBIW());
        }
        Iterator j = accessBundle().iterator();
        while (j.hasNext()) {
            AutoScalingImage ownTile = (AutoScalingImage) j.next();
            BufferedImageWrapper biw = prior.get(new ASIKey(ownTile));
            if (null != biw) {
                ownTile.pokeBIW(biw);
            }
        }
    }
}
