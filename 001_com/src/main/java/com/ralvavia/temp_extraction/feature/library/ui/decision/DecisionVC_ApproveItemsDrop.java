/*
 * Dialog in which the user chooses how many of each item a creature drops. The items come from the
 * creature's template or from the caller, optionally with explicit counts, and the whole panel is
 * built in the constructor. buildContent_Body then returns that prebuilt panel. Each item gets a
 * row with its name, a spinner limited to 0..available quantity that starts at the maximum, and a
 * "/quantity" label. On commit the spinners are read in item order, items with a count of zero are
 * left out, and the rest go to the app's dropItems with their counts.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class DecisionVC_ApproveItemsDrop extends DecisionVC {
    /**
     * Height in pixels above which the item list is placed in a vertical scroll pane and clamped
     * to this height.
     */
    private static final int HEIGHT = 300;

    private final AbstractApp app;
    /**
     * UIN of the dropping creature; used for the banner and for dropItems.
     */
    private final long UIN;
    /**
     * Counts filled on commit, parallel to resultItems.
     */
    private List<Integer> resultCount;
    /**
     * Optional counts parallel to originalItems; null means each item's own quantity text is used.
     */
    private List<Integer> originCount;


    private List<ItemTemplate> resultItems;
    private List<ItemTemplate> originalItems;

    /**
     * One spinner per original item at the same index as originalItems; commit relies on that
     * alignment.
     */
    private List<D20TextFieldWithTumbler> tumblers = new ArrayList<>();
    private JComponent area;

    public DecisionVC_ApproveItemsDrop(final AbstractApp app, long UIN) {
        super("Drop Items");
        this.app = app;
        this.UIN = UIN;
        // app must be assigned first, because accessApp returns that field.
        originalItems = accessApp().accessCreature(UIN).getTemplate().getItems().accessItems();
        // The panel is built eagerly, so originalItems (and originCount, where given) must be set
        // before this call.
        area = build();
    }

    public DecisionVC_ApproveItemsDrop(final AbstractApp app, long UIN, List<ItemTemplate> items) {
        super(" Drop Items");
        this.app = app;
        this.UIN = UIN;
        originalItems = items;
        area = build();
    }

    public DecisionVC_ApproveItemsDrop(final AbstractApp app, long UIN, List<ItemTemplate> items, List<Integer> count) {
        super("Drop Items");
        this.app = app;
        this.UIN = UIN;
        originalItems = items;
        // count needs at least one entry per item, because build reads count.get(i) for every
        // index.
        this.originCount = count;
        area = build();
    }

    @Override
    public void initialize() {

    }

    @Override
    protected void recognizeTitlePressed() {

    }

    @Override
    protected JComponent buildContent_Body() {
        return area;
    }

    /**
     * forceInt selects an integer-only field. Either kind is four columns wide and right-aligned,
     * and it is read-only when editable is false.
     */
    protected static JTextField buildText(final boolean editable,
                                          final boolean forceInt) {
        final int ff = 16;
        final JTextField text = forceInt ? D20LF.T.fieldAnyInt("", ff) : D20LF.T.field("", ff);

        text.setColumns(4);

        text.setHorizontalAlignment(SwingConstants.RIGHT);

        if (!editable) {
            text.setEditable(false);
        }

        return text;
    }

    private JComponent build() {
        final JPanel areaSkills = LAF.Area.clear();
        areaSkills.setLayout(new BoxLayout(areaSkills, BoxLayout.PAGE_AXIS));

        // one line per item
        for (int i = 0; i < originalItems.size(); i++) {
            ItemTemplate itm = originalItems.get(i);
            int quantity = 0;
            // Explicit counts win. Otherwise the item's quantity text is parsed, and anything that
            // is not a whole number, including null, counts as 1; e.g. "3" gives 3, "abc" gives 1.
            if(originCount != null){
                quantity = originCount.get(i);
            } else {
                try{
                    quantity = Integer.valueOf(itm.accessQuantity());
                }catch (NumberFormatException e){
                    quantity = 1;
                }}

            final JLabel label = D20LF.L.labelDecision(itm.getName());
            label.setPreferredSize(new Dimension(150, 20));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            final JLabel num = D20LF.L.labelDecision("/" + quantity);
            num.setPreferredSize(new Dimension(20, 20));
            num.setHorizontalAlignment(SwingConstants.LEFT);

            // Spinner steps by 1.
            D20TextFieldWithTumbler tumblert = new D20TextFieldWithTumbler(buildText(true,true), 1);
            // Range is 0..quantity with the maximum preset, so committing without changes drops
            // the full quantity of every item.
            tumblert.setMinValue(0);
            tumblert.setText(String.valueOf(quantity));
            tumblert.setMaxValue(quantity);
            tumblert.setPreferredSize(new Dimension(50,24));
            tumblers.add(tumblert);

            JPanel line = LAF.Area.clear();
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            line.setLayout(flowLayout);

            line.add(label);
            line.add(tumblert);
            line.add(num);

            areaSkills.add(line);
        }
        return buildCommon(areaSkills);
    }

    private JComponent buildCommon(JPanel areaSkills) {
        final JComponent areaNorth = PanelFactory
                .newClearPanel(
                        new BorderLayout(0, 2));
        areaNorth.add(new ActorBannerView(app,
                UIN), BorderLayout.NORTH);

        JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 2));

        area.setBorder(D20LF.Brdr.padded(2));
        area.add(areaNorth, BorderLayout.NORTH);
        area.add(areaSkills, BorderLayout.CENTER);

        // Wrapped so the content keeps to the top.
        area = PanelFactory.newHuggingPanelN(area);

        // Only panels taller than HEIGHT are scrolled; e.g. a 420-pixel list shows in a 300-pixel
        // viewport with a permanent vertical bar and no horizontal bar.
        if (area.getPreferredSize().height > HEIGHT) {
            area = LAF.Area.sPane(
                    area,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            PanelFactory.fixHeight(area, HEIGHT);
        }

        return area;
    }

    @Override
    public void commit() throws UserVisibleException, UserCancelledException {

        // Results are rebuilt on each commit, so a repeated commit does not add to earlier lists.
        resultItems = new ArrayList<>();
        resultCount = new ArrayList<>();

        // Index i ties each spinner to originalItems.get(i); e.g. counts 2, 0, 1 yield items 0 and
        // 2 with counts 2 and 1.
        for (int i = 0; i < tumblers.size(); i++) {
            int count = Integer.parseInt(tumblers.get(i).accessTextField().getText());
            if(count > 0) {
                resultCount.add(count);
                resultItems.add(originalItems.get(i));
            }
        }

        // resultItems and resultCount stay parallel when passed to the app.
        app.dropItems(UIN, resultItems, resultCount);

    }

    @Override
    public void cleanup() {

    }

    public AbstractApp accessApp() {
        return app;
    }

    @Override
    public JComponent provideContent() {
        return null;
    }
}
