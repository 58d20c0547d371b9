/*
 * Turns a MapTemplate into a NodeDataModel for a map-template node. The constructor reads a size
 * step and a size limit from the shared Rules once. buildNodeModel then fills the model with the
 * current mode name, all mode names, a list of choosable sizes for each mode, the colour, the
 * visible and duration flags, and finally the current size read back from the template. With a
 * null template the model carries only its node type.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.util;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model.NodeDataModel;
import com.evrenix.jfx.JFXColor;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.console.SquareBlastValue;
import com.calsatro.d20.common.console.SquareBurstValue;
import com.calsatro.d20.common.console.ValueWithUnit;
import com.calsatro.d20.common.map.template.MapTemplate;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.paint.Color;

public class MapTemplateNodeFactory {
    /**
     * The string checks in buildNodeModel compare against these same six labels.
     */
    public static final String[] NAMES = {"Burst", "Cone", "Box", "Line", "Square Blast", "Square Burst"};
    private AbstractApp abstractApp;
    private MapTemplate template;
    /**
     * Set to true only when the constructor receives a non-null template.
     */
    private boolean isActive;
    private int step;
    private int max;

    public MapTemplateNodeFactory(AbstractApp abstractApp, MapTemplate template) {

        this.abstractApp = abstractApp;
        this.template = template;
        if (template != null)
            this.isActive = true;
        // Any failure while reading or casting either rule value falls back to both defaults, step
        // 1 and max 40. This happens even when the step read already succeeded.
        try {
            this.step = (Integer) Rules.getInstance().getFieldValue("Rules.Template.TEMPLATE_STEP");
            this.max = (Integer) Rules.getInstance().getFieldValue("Rules.Template.TEMPLATE_MAX_UNITS");
        } catch (Exception e) {
            this.step = 1;
            this.max = 40;
        }
    }

    public NodeDataModel buildNodeModel() {
        NodeDataModel dataModel = new NodeDataModel(NodeDataKeys.MAP_TEMPLATE_NODE);
        if (this.template != null) {
            // getMode() indexes Modes.NAMES directly, so a mode outside that array's range throws
            // ArrayIndexOutOfBoundsException.
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_MODE_PROPERTY, MapTemplate.Modes.NAMES[this.template.getMode()]);

            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_AVAILABLE_MODES_PROPERTY, MapTemplate.Modes.NAMES);

            Map<String, Object[]> sizeMap = new HashMap<>();

            // A mode name that matches none of the branches gets no entry in sizeMap.
            for (String mode : MapTemplate.Modes.NAMES) {
                if (mode.equals("Burst")) {
                    // The four plain shapes ignore step and offer sizes 1 to max. With the
                    // fallback max that is 1 to 40.
                    sizeMap.put(mode, convertToUnits(this.max));
                } else if (mode.equals("Line")) {
                    sizeMap.put(mode, convertToUnits(this.max));
                } else if (mode.equals("Cone")) {
                    sizeMap.put(mode, convertToUnits(this.max));
                } else if (mode.equals("Box")) {
                    sizeMap.put(mode, convertToUnits(this.max));
                } else if (mode.equals("Square Burst")) {
                    SquareBurstValue[] items = new SquareBurstValue[this.max];
                    // Square sizes start at step and grow by step. With step 5 and max 3 the
                    // values are 5, 10 and 15.
                    int value = this.step;
                    for (int i = 0; i < this.max; i++) {
                        items[i] = new SquareBurstValue(value, abstractApp);
                        value += this.step;
                    }
                    sizeMap.put(mode, items);
                } else if (mode.equals("Square Blast")) {
                    SquareBlastValue[] items = new SquareBlastValue[this.max];
                    int value = this.step;
                    for (int i = 0; i < this.max; i++) {
                        items[i] = new SquareBlastValue(value, abstractApp);
                        value += this.step;
                    }
                    sizeMap.put(mode, items);
                }
            }
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_AVAILABLE_SIZE_MAP_PROPERTY, sizeMap);

            if (template.getColor() != null)
                dataModel.addPair(NodeDataKeys.COLOR_PROPERTY, JFXColor.convertFromAWT(this.template.getColor()));
            else
                dataModel.addPair(NodeDataKeys.COLOR_PROPERTY, new Color(0.9, 0.1, 0.1, 0.5));

            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_VISIBLE_PROPERTY, template.isVisible());

            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_USE_DURATION_PROPERTY, template.isUseDuration());

            restoreSizes(dataModel);
        }
        return dataModel;
    }

    private void restoreSizes(NodeDataModel dataModel) {

        // modes: 5 = square burst, 4 = square blast, 2 = box
        if (this.template.getMode() == 5) {
            // Stored x is halved with integer division before wrapping, so an x of 7 gives 3.
            // Square blast below uses x unchanged.
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_SIZE_PROPERTY, new SquareBurstValue(this.template.getVector().x / 2, abstractApp));
        } else if (this.template.getMode() == 4) {
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_SIZE_PROPERTY, new SquareBlastValue(this.template.getVector().x, abstractApp));
        } else if (this.template.getMode() == 2) {
            // Box takes both sides from the vector. The fallback branch takes its second size from
            // the template width instead.
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_SIZE_PROPERTY, restoreFromSquares(template.getVector().x));
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_SIZE_ADDITIONAL_PROPERTY, restoreFromSquares(template.getVector().y));
        } else {
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_SIZE_PROPERTY, restoreFromSquares(template.getVector().x));
            dataModel.addPair(NodeDataKeys.MAP_TEMPLATE_SIZE_ADDITIONAL_PROPERTY, restoreFromSquares(template.getWidth()));
        }

    }

    private ValueWithUnit[] convertToUnits(int max) {
        ValueWithUnit[] items = new ValueWithUnit[max];
        for (int i = 0; i < max; i++) {
            // Values start at 1, so index 0 holds 1 and the last slot holds max. A max of 0 yields
            // an empty array, and a negative max throws NegativeArraySizeException.
            int value = i + 1;
            items[i] = new ValueWithUnit(value, abstractApp.formatUnits(value));
        }
        return items;
    }

    private ValueWithUnit restoreFromSquares(int sq) {
        // Pairs the raw number with the app's formatted label, without scaling by step.
        return new ValueWithUnit(sq, this.abstractApp.formatUnits(sq));
    }

    private ValueWithUnit[] convertToUnits(int[] values) {
        ValueWithUnit[] items = new ValueWithUnit[values.length];
        for (int i = 0; i < items.length; i++) {
            // Labels each value in place, so order and length match the input.
            items[i] = new ValueWithUnit(values[i], this.abstractApp.formatUnits(values[i]));
        }
        return items;
    }
}
