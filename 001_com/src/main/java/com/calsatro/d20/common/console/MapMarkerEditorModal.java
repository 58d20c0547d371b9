/*
 * Builds a Swing panel that creates or edits one map marker and is shown as a modal inside a
 * parent console. The constructor picks create mode (no marker, a point given) or edit mode (a
 * marker, no point), then assembles form widgets seeded from that marker, with OK and Cancel
 * buttons, inside a BlockerWithModalArea that can also host a nested description editor. Widget
 * listeners feed a shared IsDirty flag, and Cancel checks that flag before discarding. On OK,
 * produceMarker copies the widgets into a fresh MapMarker and hands it to the app's
 * modifyMapMarker, with a null key for a new marker or the original marker's key for a
 * replacement.
 */
package com.calsatro.d20.common.console;

import com.ralvavia.common.hyperlink.HyperlinkTableWrap;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureLabel;
import com.calsatro.d20.common.lf.BlockerWithModalArea;
import com.calsatro.d20.common.lf.HasFocusRequest;
import com.calsatro.d20.common.map.MapMarker;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

final class MapMarkerEditorModal extends JPanel implements HasFocusRequest {
    /**
     * Shared by all editor instances and starts as red. It changes only when the color chooser is
     * confirmed, and it seeds the color of newly created markers.
     */
    private static Color _colorMemory = Color.RED;

    private JTextField _textName;
    private JTextField _textType;

    private JLabel _labelDescription;

    private JPanel _colorSwatch;

    private JCheckBox _checkSize;
    private JTextField _textWidth;
    private JTextField _textHeight;

    private JTextField _textRotation;

    private JComboBox _comboItem;
    private JComboBox _comboSize;
    private JComboBox _comboStyle;
    private JComboBox _comboIcons;
    private JComboBox _comboLayer, _comboVisible;

    private final Console_MapMarker_Abstract<?> _parent;

    private final MapMarker _marker;
    /**
     * Set once in the constructor. It picks the title prefix, the Cancel prompt and which
     * modifyMapMarker call OK makes.
     */
    private boolean _isCreate;


    /**
     * Most Recently select {@link #_colorSwatch} color.
     */
    protected static Color accessColorMemory() {
        return _colorMemory;
    }

    /**
     * Selection memory is set to the new marker's key before each modifyMapMarker call. If an edit
     * is rejected with UserVisibleException, the user can save it as a new marker instead. Any
     * other failure, such as the empty-name check or an unparsable number, shows an error and
     * leaves the editor open, because hideModal is then skipped.
     */
    private class OKAction extends AbstractAction {
        @Override
        public void actionPerformed(final ActionEvent ae) {
            try {
                final MapMarker marker = produceMarker();
                if (_isCreate) {
                    _parent.setSelectionMemory(marker.buildKey());
                    accessApp().modifyMapMarker(null, marker);
                } else {
                    try {
                        _parent.setSelectionMemory(marker.buildKey());
                        accessApp().modifyMapMarker(_marker.buildKey(), marker);
                    } catch (UserVisibleException uve) {
                        if (D20LF.Dlg.showConfirmation(MapMarkerEditorModal.this, "This Marker is no longer valid to be updated.  Create it instead?")) {
                            _parent.setSelectionMemory(marker.buildKey());
                            accessApp().modifyMapMarker(null, marker);
                        }
                    }
                }
                // Reached after a successful apply, and also when the user declines the
                // create-instead prompt, so declining closes the editor without saving.
                _parent.hideModal();
            } catch (final Exception e) {
                D20LF.Dlg.showError(MapMarkerEditorModal.this, "Failed to apply", e);
            }
        }
    }

    private class CancelAction extends AbstractAction {
        @Override
        public void actionPerformed(final ActionEvent ae) {
            String msg = _isCreate ? "Discard this Marker?" : "Any changes to this Marker will be lost. Continue?";
            // A form that was never touched closes at once; only a dirty form asks for
            // confirmation.
            if (!_dirty._isDirty || D20LF.Dlg.showConfirmation(MapMarkerEditorModal.this, msg))
                _parent.hideModal();
        }
    }

    /**
     * Exactly one of marker and at must be non-null, enforced with XOR; both null or both set
     * throws IllegalStateException. In create mode the new marker is placed at the given point.
     */
    MapMarkerEditorModal(final Console_MapMarker_Abstract<?> parent, final MapMarker marker, final String fixedType, final Point2D.Float at) {
        if ((null == marker) ^ (null == at)) {
            if (null == marker) {
                _isCreate = true;
                _marker = buildNewMarker(fixedType);
                _marker.setX(at.x);
                _marker.setY(at.y);
            } else {
                _isCreate = false;
                _marker = marker;
            }
            setName("BackgroundLight");
            // Both label views must exist before buildContent runs, because buildContent_S
            // refreshes and lays them out.
            _labelTop = new CreatureLabel.CreatureLabelView(true);
            _labelBottom = new CreatureLabel.CreatureLabelView(true);

            // Must be assigned before buildContent, because buildContent_Center calls accessApp,
            // which goes through _parent.
            _parent = parent;

            setLayout(new BorderLayout());

            add(buildContent(null != fixedType), BorderLayout.CENTER);

            _textName.requestFocus();
        } else {
            throw new IllegalStateException("for marker and at one of them must be non null only");
        }
    }

    /**
     * Pressing Enter in a text field clicks the real OK button, so it takes the same
     * validate-and-apply path.
     */
    private class ClickOKAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            _buttonOK.doClick();
        }

    }

    /**
     * Keeps the two sizing modes exclusive: width and height are enabled only with Custom Size
     * checked, and the preset size combo only without it.
     */
    private class CustomSizeAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            _textWidth.setEnabled(_checkSize.isSelected());
            _textHeight.setEnabled(_checkSize.isSelected());
            _comboSize.setEnabled(!_checkSize.isSelected());
        }

    }

    private AbstractApp<?> accessApp() {
        return _parent.accessApp();
    }

    /**
     * Wraps the whole form and hosts the nested TextBoxen description editor as its own modal.
     */
    private BlockerWithModalArea _area;

    private JButton _buttonOK;

    private final IsDirty _dirty = new IsDirty();
    private HyperlinkTableWrap _hyperlinkTable;

    /**
     * Added both as a document listener and as an action listener, and any reported change sets
     * the flag. Nothing here ever clears it. The description editor, color chooser and hyperlink
     * table set the flag directly.
     */
    private static class IsDirty extends ContentChangedAdapter {

        private boolean _isDirty;

        private IsDirty() {
            _isDirty = false;
        }

        @Override
        protected void recognizeChange() {
            _isDirty = true;
        }

    }

    private JComponent buildContent(final boolean fixType) {
        final JComponent areaConsole;
        areaConsole = LAF.Area.clear(new FlowLayout(FlowLayout.CENTER, 2, 0));
        {
            // Kept in a field so that ClickOKAction can trigger it from the text fields.
            _buttonOK = LAF.Button.ok(new OKAction());
            areaConsole.add(_buttonOK);
            areaConsole.add(LAF.Button.cancel(new CancelAction()));
        }

        final JComponent area = LAF.Area.clear(new BorderLayout(0, 2));
        area.setBorder(D20LF.Brdr.padded(4));
        {
            final String titlePrefix = _isCreate ? "Create" : "Edit";
            area.add(LAF.Area.underlined(D20LF.L.labelCommon_Left(titlePrefix + " Marker")), BorderLayout.NORTH);

            area.add(buildContent_Center(fixType));

            area.add(areaConsole, BorderLayout.SOUTH);
        }

        _area = new BlockerWithModalArea(area, 100, 10);

        return _area;
    }

    private JComponent buildContent_Center(final boolean fixType) {
        // Must line up one-to-one with the contents array built below. "Size" appears twice, once
        // for the Custom Size checkbox and once for the preset size combo.
        final String[] labels = new String[]{"Name", "Type", "Desc", "Color", "Size", "Width", "Height", "Size", "Rotation", "Style", "Icon", "Layer"};

        // Refreshes the marker binder before its image names are read for the icon combo further
        // down.
        accessApp().reloadBinder_MapMarkers();

        final int FF = 16;

        JComponent[] wests = new JComponent[labels.length];
        for (int index = 0; index < labels.length; index++)
            wests[index] = D20LF.L.labelCommonRight(labels[index]);
        // Gives all row labels one common size so the form column lines up.
        PanelFactory.matchSize(wests);

        // Name
        {
            _textName = D20LF.T.field(_marker.getName(), FF);
            {
                _textName.addActionListener(new ClickOKAction());
            }
            _textName.getDocument().addDocumentListener(_dirty);
        }

        // Type
        {
            _textType = D20LF.T.field(_marker.getType(), FF);
            // With a fixed type the field is read-only and Enter is not bound to OK, but
            // produceMarker still reads its text.
            if (fixType) {
                _textType.setEditable(false);
            } else {
                _textType.addActionListener(new ClickOKAction());
            }
            _textType.getDocument().addDocumentListener(_dirty);
        }

        // Description
        {
            _labelDescription = D20LF.L.labelCommon(_marker.getDescription(), SwingConstants.LEFT, 14);
            {
                _labelDescription.setCursor(new Cursor(Cursor.HAND_CURSOR));
                _labelDescription.setBorder(_textName.getBorder());
                // Opening the description editor marks the form dirty straight away, even if that
                // editor is later cancelled.
                class ShowEditDescriptionModalAction extends AbstractAction {
                    @Override
                    public void actionPerformed(final ActionEvent ae) {
                        _area.showModal(new TextBoxen(_labelDescription.getText()));
                        _dirty._isDirty = true;
                    }
                }
                // The adapter ties the action to the label, so the label works as a button that
                // opens the description editor.
                new ButtonMimicAdapter(_labelDescription, new ShowEditDescriptionModalAction());
            }
        }

        // Color
        {
            _colorSwatch = LAF.Area.color(_marker.getColor());
            _colorSwatch.setCursor(new Cursor(Cursor.HAND_CURSOR));
            new ButtonMimicAdapter(_colorSwatch, new ChangeColorAction());
        }

        // Size
        {
            _checkSize = D20LF.Bttn.check("Custom Size");
            _checkSize.setSelected(_marker.getCustomSize());
            _checkSize.addActionListener(new CustomSizeAction());
        }

        // Width
        {
            _textWidth = D20LF.T.field(Double.toString(_marker.getWidth()), FF);
            {
                _textWidth.addActionListener(new ClickOKAction());
            }
            _textWidth.getDocument().addDocumentListener(_dirty);
            _textWidth.setEnabled(_checkSize.isSelected());
        }

        // Height
        {
            _textHeight = D20LF.T.field(Double.toString(_marker.getHeight()), FF);
            {
                _textHeight.addActionListener(new ClickOKAction());
            }
            _textHeight.getDocument().addDocumentListener(_dirty);
            _textHeight.setEnabled(_checkSize.isSelected());
        }

        // Radius
        {
            final MapMarker.Size[] sizes = MapMarker.Size.values();
            _comboSize = D20LF.Spcl.combo(sizes);
            {
                final float radius = _marker.getRadius();
                // Scans the sizes from last to first for a radius exactly equal to the marker's
                // float radius. If none matches, the combo keeps its default selection.
                for (int index = sizes.length; index-- > 0; )
                    if (sizes[index].radius == radius) {
                        _comboSize.setSelectedIndex(index);
                        break;
                    }
            }
            _comboSize.addActionListener(_dirty);
            _comboSize.setEnabled(!_checkSize.isSelected());
        }

        // Rotation
        {
            _textRotation = D20LF.T.field(Double.toString(_marker.getRotation()), FF);
            {
                _textRotation.addActionListener(new ClickOKAction());
            }
            _textRotation.getDocument().addDocumentListener(_dirty);
            _textRotation.setEnabled(true);
        }

        // Style
        {
            final MapMarker.Style[] styles = MapMarker.Style.values();
            final int style = _marker.getStyle();

            _comboStyle = D20LF.Spcl.combo(styles);
            // Matches by style id, while updateWidgets and produceMarker use the combo index, so
            // the code treats index and id as the same value.
            for (int index = styles.length; index-- > 0; )
                if (styles[index].id == style) {
                    _comboStyle.setSelectedIndex(index);
                    break;
                }

            _comboStyle.addActionListener(new UpdateStyleAction());
            _comboStyle.addActionListener(_dirty);
        }

        // Icons
        {
            final Object[] icons = accessApp().accessBinder_MapMarkers().getImageNames().toArray();
            {
                _comboIcons = D20LF.Spcl.combo(icons);
                _comboIcons.setRenderer(accessApp().accessBinder_MapMarkers().buildRenderer(_comboIcons));
                final String icon = _marker.getIcon();
                // A null icon leaves the combo on its default entry.
                if (null != icon)
                    _comboIcons.setSelectedItem(icon);
                _comboIcons.addActionListener(_dirty);
            }
        }

        // Layer
        {
            _comboLayer = D20LF.Spcl.combo(new Object[]{new LayerWrapper(MapMarker.Layer.Above), new LayerWrapper(MapMarker.Layer.Below), new LayerWrapper(MapMarker.Layer.Mask)});
            {
                // Selection works with a fresh wrapper because LayerWrapper.equals compares only
                // the wrapped layer.
                _comboLayer.setSelectedItem(new LayerWrapper(_marker.getLayer()));
                _comboLayer.addActionListener(_dirty);
            }
        }

        // Order must match the labels array above, because the two are paired row by row.
        final JComponent[] contents = new JComponent[]{_textName, _textType, _labelDescription, _colorSwatch, _checkSize, _textWidth, _textHeight, _comboSize,
                _textRotation, _comboStyle, _comboIcons, _comboLayer};

        // Runs once both the style and icon combos exist, so the icon combo starts with the right
        // enabled state.
        updateWidgets();

        final JComponent area = LAF.Area.clear(new BorderLayout(0, 2));
        {
            area.add(D20LF.Pnl.labeled(wests, contents), BorderLayout.CENTER);
            area.add(buildContent_S(), BorderLayout.SOUTH);

            _hyperlinkTable = new HyperlinkTableWrap(accessApp(), _marker.getLinks());
            final JComponent links = _hyperlinkTable.wrapForSwing();
            // Defers the dirty mark to the Swing event thread via invokeLater.
            _hyperlinkTable.addListener(o -> SwingUtilities.invokeLater(() -> _dirty._isDirty = true));

            final JPanel wrap = LAF.Area.clear(0, 2);
            wrap.add(area, BorderLayout.NORTH);
            wrap.add(links, BorderLayout.CENTER);
            return wrap;
        }
    }

    private JComponent buildContent_S() {
        final JComponent area = LAF.Area.clear(new GridLayout(0, 1, 0, 2));
        {

            _labelTop.refresh(_marker.getTopLabel());
            _labelBottom.refresh(_marker.getBottomLabel());

            area.add(_labelTop);
            area.add(_labelBottom);
        }

        // Returns a three-row panel: the visibility combo plus the top and bottom label editors,
        // which were just refreshed from the marker.
        return D20LF.Pnl.labeled(new String[]{"Visibility", "Top Label", "Bottom Label"}, new JComponent[]{buildContent_Visibility(_marker), _labelTop, _labelBottom});
    }

    /**
     * Final, and assigned in the constructor before any builder method reads them.
     */
    private final CreatureLabel.CreatureLabelView _labelTop, _labelBottom;

    private class UpdateStyleAction implements ActionListener {
        @Override
        public void actionPerformed(final ActionEvent ae) {
            updateWidgets();
        }
    }

    private void updateWidgets() {
        // The icon combo is usable only while the selected style index equals the ICON style id.
        final boolean isIcon = _comboStyle.getSelectedIndex() == MapMarker.Style.ICON.id;

        _comboIcons.setEnabled(isIcon);

    }

    /**
     * Nested description editor shown inside _area. Its own OK copies the text back into the
     * description label, and its Cancel closes without copying. A null initial text becomes empty,
     * and the caret starts at the end.
     */
    private class TextBoxen extends JPanel implements HasFocusRequest {
        private final JTextArea _text;

        private TextBoxen(final String initialValue) {
            final String newInitialValue = null != initialValue ? initialValue : "";
            setName("BackgroundLight");

            _text = D20LF.T.info(newInitialValue, 20);
            {
                _text.setCaretPosition(newInitialValue.length());
            }

            final JComponent areaConsole = LAF.Area.clear(new FlowLayout(FlowLayout.CENTER, 2, 0));
            {
                areaConsole.add(LAF.Button.ok(new OKAction()));
                areaConsole.add(LAF.Button.cancel(new CancelAction()));
            }

            setLayout(new BorderLayout());
            setBorder(D20LF.Brdr.padded(2));
            {
                add(D20LF.L.labelCommon_Left("Edit Description"), BorderLayout.NORTH);

                add(LAF.Area.sPane(_text, 20, 31));

                add(areaConsole, BorderLayout.SOUTH);
            }
        }

        private class OKAction extends AbstractAction {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // The label text is what produceMarker later stores as the description.
                _labelDescription.setText(_text.getText());
                _area.hideModal();
            }
        }

        private class CancelAction extends AbstractAction {
            @Override
            public void actionPerformed(final ActionEvent e) {
                _area.hideModal();
            }
        }

        @Override
        public JComponent focusRequester() {
            return _text;
        }
    }

    private JComponent buildContent_Visibility(final MapMarker marker) {

        _comboVisible = D20LF.Spcl.combo(new String[]{"Marker is visible", "Marker is invisible"});
        // Index 0 means visible; produceMarker maps index 0 back to true.
        _comboVisible.setSelectedIndex(marker.isVisible() ? 0 : 1);

        return _comboVisible;
    }

    private class ChangeColorAction extends AbstractAction {

        @Override
        public void actionPerformed(final ActionEvent ae) {
            final JColorChooser chooser = new JColorChooser(_colorSwatch.getBackground());
            final Color[] picked = new Color[1];
            {
                // The dialog is modal, so setVisible blocks until it closes. Only the OK listener
                // writes picked[0], and no cancel listener is given.
                JDialog dialog = JColorChooser.createDialog(MapMarkerEditorModal.this, "Choose Template Color", true, chooser, e -> picked[0] = chooser.getColor(), null);
                {
                    dialog.setVisible(true);
                }
            }
            // Only OK records the chosen color; a cancel leaves it null and changes nothing.
            final Color color = picked[0];
            if (null != color) {
                _dirty._isDirty = true;

                // Also remembered statically, so the next newly created marker defaults to this
                // color.
                _colorMemory = color;
                _colorSwatch.setBackground(_colorMemory);
            }
        }

    }

    /**
     * Used only in create mode. The type is whatever fixedType is, possibly null, the color comes
     * from the remembered color, and the description starts as a placeholder.
     */
    private static MapMarker buildNewMarker(final String fixedType) {
        final MapMarker marker = new MapMarker();
        {
            marker.setType(fixedType);
            marker.setColor(accessColorMemory());
            marker.assignDescription("No description");
        }

        return marker;
    }

    /**
     * Builds a new marker rather than mutating _marker, so the original stays available for
     * buildKey on the edit path. A blank name such as "   " trims to empty, moves focus to the
     * name field and throws. Width and height are parsed even when Custom Size is off, so a
     * non-numeric entry like "abc" fails the whole apply; "12.5" becomes 12.5f.
     */
    private MapMarker produceMarker() throws UserVisibleException {
        MapMarker marker = new MapMarker();
        {
            final String name = _textName.getText().trim();
            if (name.isEmpty()) {
                _textName.requestFocus();
                throw new UserVisibleException("Enter a name and try again.");
            }
            marker.setName(name);
            marker.setType(_textType.getText().trim());

            marker.assignDescription(_labelDescription.getText());
            marker.setColor(_colorSwatch.getBackground());

            marker.setVisible(_comboVisible.getSelectedIndex() == 0);

            marker.setCustomSize(_checkSize.isSelected());
            marker.setWidth(Float.parseFloat(_textWidth.getText().trim()));
            marker.setHeight(Float.parseFloat(_textHeight.getText().trim()));

            // The preset radius is stored whether or not Custom Size is checked.
            marker.setRadius(((MapMarker.Size) _comboSize.getSelectedItem()).radius);

            marker.setRotation((float) Double.parseDouble(_textRotation.getText().trim()));

            // Stores the combo index as the style value.
            marker.setStyle(_comboStyle.getSelectedIndex());
            {
                final String icon = (String) _comboIcons.getSelectedItem();
                if (null != icon)
                    marker.setIcon(icon);
            }

            // The form has no position fields, so the location is copied from the marker being
            // edited or created.
            marker.setX(_marker.getX());
            marker.setY(_marker.getY());

            marker.setLayer(((LayerWrapper) _comboLayer.getSelectedItem())._layer);

            marker.setTopLabel(_labelTop.commit(marker.getTopLabel()));
            marker.setBottomLabel(_labelBottom.commit(marker.getBottomLabel()));

            // Saves the hyperlink table's unfiltered item list, not only the rows currently shown.
            marker.setLinks(_hyperlinkTable.peekUnfilteredItems());
        }

        return marker;
    }

    /**
     * Gives each marker layer a readable combo label. Equality depends only on the layer, which is
     * what lets the layer combo select a matching entry.
     */
    private static class LayerWrapper {
        private final MapMarker.Layer _layer;

        LayerWrapper(final MapMarker.Layer layer) {
            _layer = layer;
        }

        @Override
        public String toString() {
            // Mask gets its own wording; other layers read as "Paint", the layer's string form,
            // then "Creatures".
            if (_layer == MapMarker.Layer.Mask)
                return "Paint Below Fog of War";
            return "Paint " + _layer + " Creatures";
        }

        @Override
        public boolean equals(Object other) {
            return _layer == ((LayerWrapper) other)._layer;
        }
    }


    /**
     * Focus goes to the name field when this editor is shown.
     */
    @Override
    public JComponent focusRequester() {
        return _textName;
    }

}
