/*
 * Builds the "Edit Effect" panel, which edits a spell effect's modifiers, its duration and its
 * saving throw, and shows a one-line summary when collapsed. The provider supplies the app, the
 * effect template and its modifiers: demand() copies them into the controls and commit() writes
 * the controls back. buildSubBody() must run before the other methods, since it creates every
 * control they read. The duration and DC fields each keep an int in step with their text, through
 * a tumbler listener and a document listener. A saved-effect loader can fill the same controls
 * through conformTo(), and provideEffectToSave() packs them into a named model without touching
 * the provider's effect.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.decision.DecisionVCSubBody;
import com.calsatro.d20.common.decision.game.EffectModifiersEditVC;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectModifiersFormatter;
import com.calsatro.d20.common.game.effect.SavedEffectModel;
import com.calsatro.d20.common.game.effect.view.EffectLoaderVC;
import com.calsatro.d20.common.game.effect.view.SavedEffectConsumer;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.lf.CanReplaceBody;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Registers itself as the SavedEffectConsumer of its own EffectLoaderVC, so loading and saving
 * presets go through conformTo() and provideEffectToSave() below.
 */
public class DecisionSubBody_EditEffect extends DecisionVCSubBody implements SavedEffectConsumer {
   private EffectLoaderVC _vcEffectLoader;
   private EffectModifiersEditVC _view;
   private D20TextFieldWithTumbler _textWithTumbler_Duration;
   private JComboBox _comboDuration;
   /**
    * Last valid number in the duration field, written by DurationTumbler and DurationCapture and
    * read by commitSaveAndDuration().
    */
   private int _duration;
   private JCheckBox _checkSave;
   private D20TextFieldWithTumbler _textWithTumbler_DC;
   /**
    * Last valid number in the DC field, kept the same way as _duration, through DCTumbler and
    * DCCapture.
    */
   private int _dc;
   private JComboBox _comboSaveType, _comboIfSaved;
   private final EditEffectProvider _provider;
   /**
    * Chooses the layout of the duration and save rows, and is passed on to the modifiers editor.
    */
   private final boolean _isWide;

   public DecisionSubBody_EditEffect(EditEffectProvider provider, CanReplaceBody replacer, boolean wide) {
      super(provider.provideDecision(), replacer);
      _isWide = wide;
      _provider = provider;
   }

   @Override
   protected JComponent buildSubBody() {
      AbstractApp<?> app = _provider.accessApp();
      _view = new EffectModifiersEditVC(app, new EffectModifiers(), _isWide);

      _vcEffectLoader = new EffectLoaderVC(app, this);

      JComponent areaNorth = PanelFactory.newClearPanel(new BorderLayout(0, 1));
      areaNorth.add(_vcEffectLoader.buildView(), BorderLayout.NORTH);
      areaNorth.add(_view.buildView(), BorderLayout.CENTER);

      JComponent areaSouth = PanelFactory.newClearPanel(new BorderLayout(4, 0));
      // In the narrow layout the duration row sits above the save row; in the wide layout the two
      // sit side by side.
      if (!_isWide) {
         areaSouth.add(buildContent_Duration(), BorderLayout.NORTH);
         areaSouth.add(buildContent_Save(), BorderLayout.SOUTH);
      } else {
         areaSouth.add(buildContent_Duration(), BorderLayout.WEST);
         areaSouth.add(buildContent_Save(), BorderLayout.CENTER);
      }

      JComponent area = PanelFactory.newClearPanel();
      area.add(areaNorth, BorderLayout.CENTER);
      area.add(areaSouth, BorderLayout.SOUTH);
      area.setBorder(D20LF.Brdr.padded(2));

      return area;
   }

   protected JComponent buildContent_Duration() {
      // The default of 10 is set before the field is built, so the initial text and the int agree.
      _duration = 10;
      JTextField textDuration = D20LF.T.field(Integer.toString(_duration), 16, 3);
      textDuration.setHorizontalAlignment(SwingConstants.RIGHT);
      textDuration.getDocument().addDocumentListener(new DurationCapture());
      _textWithTumbler_Duration = new D20TextFieldWithTumbler(textDuration, 1, new DurationTumbler());

      try {
         // The choices come from the Rules field "Rules.Duration.ALL", cast to a String array.
         _comboDuration = D20LF.Spcl.combo((String[]) Rules.getInstance().getFieldValue("Rules.Duration.ALL"));
      } catch (Exception e) {
         e.printStackTrace();
      }
      _comboDuration.setFont(D20LF.F.common(16f));
      _comboDuration.addActionListener(new DurationChangeAction());

      Box area = Box.createHorizontalBox();
      area.add(D20LF.L.labelCommonRight("Duration "));
      area.add(_textWithTumbler_Duration);
      area.add(Box.createHorizontalStrut(8));
      area.add(_comboDuration);

      return PanelFactory.newHuggingPanelW(area);
   }

   /**
    * Greys out the number field while the chosen mode is the Rules' instant or infinite value,
    * since neither mode uses a count.
    */
   private class DurationChangeAction implements ActionListener {
      public void actionPerformed(ActionEvent ae) {
         String selected = (String) _comboDuration.getSelectedItem();
         try {
            _textWithTumbler_Duration.setEnabled(!Rules.getInstance().getFieldValue("Rules.Duration.INSTANT").equals(selected) && !Rules.getInstance().getFieldValue("Rules.Duration.INFINITE").equals(selected));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private class DurationTumbler implements D20TumblerListener {
      public void recognizeTumblerDelta(int delta) {
         // Keeps the duration at 1 or more: with _duration at 1 a step of -1 gives 0, fails the
         // test, and only beeps.
         if (_duration + delta > 0) {
            _duration += delta;
            _textWithTumbler_Duration.setText(Integer.toString(_duration));
            // The text is set first; the tumbler is then told about the step.
            _textWithTumbler_Duration.recognizeTumblerActivity();
         } else {
            // failed
            Toolkit.getDefaultToolkit().beep();
         }
      }
   }

   private class DurationCapture extends ContentChangedAdapter {
      @Override
      protected void recognizeChange() {
         try {
            // Text that does not parse, such as an empty field, leaves the last number in place.
            _duration = Integer.parseInt(_textWithTumbler_Duration.getText());
         } catch (NumberFormatException e) {
            // acceptable
         }
      }
   }

   private JComponent buildContent_Save() {
      _checkSave = D20LF.Bttn.check(" DC");
      _checkSave.setFont(D20LF.F.common(14f));
      _checkSave.addActionListener(new SaveToggleAction());

      // The DC starts at 10 before its field is built, as the duration does.
      _dc = 10;
      JTextField textDC = D20LF.T.field(Integer.toString(_dc), 16, 3);
      textDC.setHorizontalAlignment(SwingConstants.RIGHT);
      textDC.getDocument().addDocumentListener(new DCCapture());
      _textWithTumbler_DC = new D20TextFieldWithTumbler(textDC, 1, new DCTumbler());

      try {
         _comboSaveType = D20LF.Spcl.combo((String[]) Rules.getInstance().getFieldValue("Rules.Save.NAMES"));
      } catch (Exception e) {
         e.printStackTrace();
      }
      _comboSaveType.setFont(D20LF.F.common(16f));
      _comboSaveType.addActionListener(new SaveTypeChangeAction());
      // Both save combos get fixed widths of 55 and 80 so the row does not resize with the chosen
      // text.
      PanelFactory.fixWidth(_comboSaveType, 55);

      try {
         _comboIfSaved = D20LF.Spcl.combo((String[]) Rules.getInstance().getFieldValue("Rules.Save.IF_SAVED"));
      } catch (Exception e) {
         e.printStackTrace();
      }
      _comboIfSaved.setFont(D20LF.F.common(16f));
      PanelFactory.fixWidth(_comboIfSaved, 80);

      Box area = Box.createHorizontalBox();
      area.add(D20LF.L.labelCommonRight("Save "));
      area.add(_checkSave);
      area.add(_textWithTumbler_DC);
      area.add(Box.createHorizontalStrut(8));
      area.add(_comboSaveType);
      area.add(Box.createHorizontalStrut(8));
      area.add(_comboIfSaved);

      return area;
   }

   private class SaveToggleAction implements ActionListener {
      public void actionPerformed(ActionEvent ae) {
         updateSaveEnabled();
      }
   }

   private class SaveTypeChangeAction implements ActionListener {
      public void actionPerformed(ActionEvent ae) {
         try {
            String[] names = (String[]) Rules.getInstance().getFieldValue("Rules.Save.NAMES");
            // Compares the chosen display name with the name stored at the Rules' REF index; on a
            // match the outcome switches to the Rules' HALF value, which the user can still
            // change.
            if (_comboSaveType.getSelectedItem().equals(names[((Byte) Rules.getInstance().getFieldValue("Rules.Save.REF")).byteValue()]))
               _comboIfSaved.setSelectedItem(Rules.getInstance().getFieldValue("Rules.Save.HALF"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private class DCTumbler implements D20TumblerListener {
      public void recognizeTumblerDelta(int delta) {
         if (_dc + delta > 0) {
            _dc += delta;
            _textWithTumbler_DC.setText(Integer.toString(_dc));
            _textWithTumbler_DC.recognizeTumblerActivity();
         } else {
            // failed
            Toolkit.getDefaultToolkit().beep();
         }
      }
   }

   private class DCCapture extends ContentChangedAdapter {
      @Override
      protected void recognizeChange() {
         try {
            _dc = Integer.parseInt(_textWithTumbler_DC.getText());
         } catch (NumberFormatException e) {
            // acceptable
         }
      }
   }

   /**
    * Populate the View with values from the {@link EffectModifiers}.
    */
   public void demand() {
      _view.conformTo(_provider.copyEffectModifiers());

      final SpellEffectTemplate effect = _provider.accessEffect();
      conformToSaveAndDuration(effect);
   }

   /**
    * Turns the DC field and both save combos on or off together with the Save check box.
    */
   private void updateSaveEnabled() {
      boolean enabled = _checkSave.isSelected();
      JComponent[] comps = new JComponent[]{_textWithTumbler_DC, _comboSaveType, _comboIfSaved};
      for (int i = 0; i < comps.length; i++)
         comps[i].setEnabled(enabled);
   }

   /**
    * Sends the controls' values to the provider, then refreshes the summary and notifies
    * listeners.
    */
   public void commit() throws UserVisibleException, UserCancelledException {
      // commit modifiers
      _view.commit();

      // provide modifiers
      _provider.assignEffectModifiers(_view.peekModifiers());

      // commit save and duration
      final SpellEffectTemplate effect = _provider.accessEffect();
      // The modifiers are validated and assigned first, so an exception from _view.commit() stops
      // the whole commit before the effect's save or duration changes.
      commitSaveAndDuration(effect);

      // The collapsed summary is rebuilt from the provider's updated values before listeners hear
      // of the change.
      updateCollapsedView();

      notifyChangeListeners();
   }

   private void commitSaveAndDuration(final SpellEffectTemplate effect) {
      // duration
      String durationMode = (String) _comboDuration.getSelectedItem();
      boolean hasDuration = false;
      try {
         hasDuration = !Rules.getInstance().getFieldValue("Rules.Duration.INSTANT").equals(durationMode);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Only the instant mode stores -1; any other mode, infinite included, stores the field's
      // number, for example 10.
      effect.setDuration(hasDuration ? _duration : -1);
      effect.setDurationMode(durationMode);

      // save
      boolean hasSave = _checkSave.isSelected();
      int dc = -1;
      if (hasSave)
         dc = _dc;
      effect.setSaveDC(dc);
      // The save type index and the outcome are stored even when the box is off; only the DC
      // becomes -1.
      effect.setSaveType((byte) _comboSaveType.getSelectedIndex());
      effect.setSaveResult((String) _comboIfSaved.getSelectedItem());
   }

   private void conformToSaveAndDuration(final SpellEffectTemplate effect) {
      // duration
      int duration = effect.getDuration();
      boolean hasDuration = !effect.isInstant() && !effect.isInfinite();
      // For instant or infinite effects the stored duration is not shown; the field falls back to
      // 10.
      if (!hasDuration)
         duration = 10;
      // Only the field text is set here, not _duration.
      _textWithTumbler_Duration.accessTextField().setText(Integer.toString(duration));
      _comboDuration.setSelectedItem(effect.getDurationMode());

      // save
      boolean hasSave = effect.hasSavingThrow();
      // setSelected on a check box fires no ActionEvent, so SaveToggleAction does not run;
      // updateSaveEnabled() is called at the end instead.
      _checkSave.setSelected(hasSave);
      // Without a save the DC field shows the default 10, not the stored value.
      int saveDC = hasSave ? effect.getSaveDC() : 10;
      _textWithTumbler_DC.accessTextField().setText(Integer.toString(saveDC));
      // The save type is set before the outcome, so if SaveTypeChangeAction picks HALF, the stored
      // outcome on the next line replaces it.
      _comboSaveType.setSelectedIndex(effect.getSaveType());
      _comboIfSaved.setSelectedItem(effect.getSaveResult());

      // Brings the enabled state of the save controls in line with the check box just set.
      updateSaveEnabled();
   }

   @Override
   public void discard() {
      // Dropping the edits only redraws the summary from the provider; the controls keep their
      // text until demand() runs again.
      updateCollapsedView();
   }

   /**
    * Builds the summary from the provider's committed values, not from the controls, so
    * uncommitted edits are not shown.
    */
   protected JComponent accessCollapsedView() {
      // locally formatted display
      EffectModifiers effect = _provider.accessEffectModifiers();
      String mods = new EffectModifiersFormatter(effect).formatEffectModifiers(_provider.accessApp());
      SpellEffectTemplate template = _provider.accessEffect();
      // A summary reads like "modifiers; duration; save", and each of the last two parts is left
      // out when it does not apply.
      if (!template.isInstant())
         mods += "; " + template.formatDuration();
      if (template.hasSavingThrow())
         mods += "; " + template.formatSave();

      // delete button
      JComponent areaDelete = LAF.Button.miniXInWrapper(new DeleteEffectAction());

      // Text
      JComponent label = D20LF.L.labelCommon(mods, SwingConstants.LEFT, 16);
      label.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));

      JComponent area = PanelFactory.newClearPanel();
      area.add(label, BorderLayout.CENTER);
      area.add(areaDelete, BorderLayout.EAST);

      // The full text is also the tooltip, in case the label is cut short.
      area.setToolTipText(mods);

      return area;
   }

   private class DeleteEffectAction extends AbstractAction {
      public void actionPerformed(ActionEvent ae) {
         // After the provider resets the effect, the summary is rebuilt to match.
         _provider.resetEffect();
         updateCollapsedView();
      }
   }

   @Override
   protected String defineTitle() {
      return "Edit Effect";
   }

   @Override
   public SavedEffectModel provideEffectToSave() throws UserVisibleException {
      // Asks for a name in a modal dialog; cancelling it ends the save with a
      // UserVisibleException.
      NameWRP wrp = new NameWRP();
      wrp.showDialog(_view.getView());
      if (wrp.isCancelled())
         throw new UserVisibleException("Save canceled");

      // Commits the editor so peekModifiers() returns the values now on screen.
      _view.commit();

      // A fresh default template receives the modifiers, save and duration, so the provider's own
      // effect is left as it was.
      final SpellEffectTemplate effect = SpellEffectTemplate.buildDefault();

      effect.setEffectModifiers(_view.peekModifiers());
      commitSaveAndDuration(effect);

      // The saved name is the trimmed text of the name field.
      return new SavedEffectModel(wrp.resolveName(), effect);
   }

   private class NameWRP extends D20OKCancelReadyPanel {
      private JTextField _textName;

      private NameWRP() {
         setModal(true);

         buildContent();
      }

      private void buildContent() {
         _textName = D20LF.T.field("", 18, 30);
         setInitialFocusComponent(_textName);

         setLayout(new BorderLayout());
         setBorder(D20LF.Brdr.padded(2));

         add(D20LF.L.labelCommon("Name "), BorderLayout.WEST);
         add(_textName, BorderLayout.CENTER);
      }

      private String resolveName() {
         return _textName.getText().trim();
      }

      @Override
      protected void recognizePressedOK() throws Exception {
         // A name that is empty or only spaces is refused: focus goes back to the field and a
         // UserVisibleException carries the message.
         if (resolveName().length() == 0) {
            _textName.requestFocus();
            throw new UserVisibleException("Please specify a name");
         }
      }

      public String getTitle() {
         return "Save Effect";
      }
   }

   @Override
   public void conformTo(SavedEffectModel model) {
      // Loads a saved effect into the controls only; nothing reaches the provider until commit()
      // runs.
      final SpellEffectTemplate effect = model.getEffect();
      _view.conformTo(effect.getEffectModifiers());
      conformToSaveAndDuration(effect);
   }
}
