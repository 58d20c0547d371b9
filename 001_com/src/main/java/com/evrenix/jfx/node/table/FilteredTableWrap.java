/*
 * A TableView wrapper whose visible rows are a filtered copy of a backing list, with a text filter
 * field below the table. buildNode creates the table, copies the backing items into it, and
 * listens to the backing list so any change schedules updateTable. Typing in the filter refilters
 * at once and selects the first row. Filtering keeps an entry if any string from
 * resolveFilterMatchers contains the filter text, ignoring case, and reselects earlier selections
 * that still pass. A JFXCascade flag turns away nested refilter calls while one is running;
 * subclasses supply the matchers and the action fired by Enter or double-click.
 */
package com.evrenix.jfx.node.table;

import com.evrenix.jfx.node.SimpleNodeWrap;
import com.evrenix.jfx.node.text.TextFilterWrap;
import com.evrenix.jfx.thread.JFXCascade;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadOnly;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import org.apache.log4j.Logger;

public abstract class FilteredTableWrap<S> extends SimpleNodeWrap implements Observable
{
   private static final Logger               lg          = Logger.getLogger(FilteredTableWrap.class);

   /**
    * Null until buildNode runs; peekTable, scroll, peekFilteredItem and the trigger methods all
    * assume it has been built.
    */
   protected TableView<S>                    _table;
   /**
    * Kept by reference from the constructor; the displayed rows are a separate list, so changes to
    * the table never reach it.
    */
   protected final ObservableList<S>         _unfilteredItems;
   /**
    * Created by buildFilter; updateTable() reads its text property, so it requires buildFilter to
    * have run.
    */
   protected TextFilterWrap                  _textFilterWrap;
   /**
    * Not tied to the backing items; listeners only hear of changes when
    * notifyInvalidationListeners is called.
    */
   private final List<InvalidationListener>  _listeners;
   private final JFXCascade                  _jfxCascade;

   public FilteredTableWrap()
   {
      this(FXCollections.observableArrayList());
   }

   public FilteredTableWrap(ObservableList<S> items)
   {
      _unfilteredItems = items;
      _listeners = new LinkedList<>();
      _jfxCascade = new JFXCascade();
   }

   @JFXThreadOnly
   public final boolean isCascading()
   {
      return _jfxCascade.isCascade();
   }

   public final ObservableList<S> peekUnfilteredItems()
   {
      return _unfilteredItems;
   }

   public final TableView<S> peekTable()
   {
      return _table;
   }

   public final TextFilterWrap peekFilter()
   {
      return _textFilterWrap;
   }

   /**
    * The index counts visible rows after filtering, not positions in peekUnfilteredItems.
    */
   public final S peekFilteredItem(int index)
   {
      return _table.getItems().get(index);
   }

   /**
    * Called from buildNode once the table exists and before its items are set; overrides should
    * call super to keep Enter and double-click triggering.
    */
   protected void configureTable(TableView<S> table)
   {
      triggerOnDoubleClick();
      triggerOnEnterKey();
   }

   protected Node buildBottom()
   {
      return buildFilter();
   }

   protected Node buildFilter()
   {
      // In the filter field, Enter triggers the selection and Up/Down move it with wraparound
      // through scroll; each of these is consumed so the field does not handle it as well.
      _textFilterWrap = new TextFilterWrap(event -> {
         final KeyCode code = event.getCode();
         if( code.equals(KeyCode.ENTER) )
         {
            triggerSelected();
            event.consume();
         }
         else if( code.equals(KeyCode.UP) )
         {
            scroll(-1);
            event.consume();
         }
         else if( code.equals(KeyCode.DOWN) )
         {
            scroll(1);
            event.consume();
         }
      });
      // Each text edit refilters and then selects the first visible row, overriding any selection
      // that the refilter restored.
      _textFilterWrap.peekTextProperty().addListener((obs,oldText,newText) -> {
         updateTable(newText);
         _table.getSelectionModel().selectFirst();
      });
      return _textFilterWrap.peekNode();
   }

   public final void updateTable()
   {
      // Deferred through runSafeLater and run with the current filter text; the cascade flag is
      // cleared afterward.
      JFXThread.runSafeLater(() -> {
         updateTable(_textFilterWrap.peekTextProperty().get());
         _jfxCascade.stopCascade();
      });
   }

   protected final void updateTable(String filterTxt)
   {
      JFXThread.runSafe(() -> {
         // A call made while a refilter is under way, such as one caused by a listener reacting to
         // setAll or select below, does nothing.
         if( _jfxCascade.isCascade() )
         {
            lg.trace("Stopped due to cascade");
            return;
         }

         _jfxCascade.startCascade();
         lg.trace("Updating table: " + filterTxt);
         try
         {
            final TableView.TableViewSelectionModel<S> selectionModel = _table.getSelectionModel();
            // Copied before setAll, because the selection model's live list can change when the
            // rows are replaced.
            final List<S> selectedItems = new ArrayList<>(selectionModel.getSelectedItems());
            final ObservableList<S> hits = FXCollections.observableArrayList();

            Function<S,Boolean> filter = defineFilter(filterTxt);
            for( S entry : _unfilteredItems )
            {
               if( filter.apply(entry) )
               {
                  hits.add(entry);
               }
               else
               {
                  // Selected entries that fail the filter are dropped so they are not reselected;
                  // remove takes out only the first equal element.
                  final boolean removed = selectedItems.remove(entry);
                  if( removed )
                  {
                     lg.debug("Dropped selection because it's not in filter");
                  }
               }
            }
            // Replaces the displayed rows in one change; the backing list is untouched.
            _table.getItems().setAll(hits);

            // Reselect entries
            selectionModel.clearSelection();
            for( S selected : selectedItems )
            {
               lg.debug("Reselecting: " + selected);
               // Selection is restored by item rather than by index, since row positions shift
               // after filtering.
               selectionModel.select(selected);
            }
            _jfxCascade.stopCascade();
         }
         catch(RuntimeException re)
         {
            throw re;
         }
         finally
         {
            // Clears the flag even when filtering throws, so a failed refilter does not block
            // later ones.
            _jfxCascade.stopCascade();
         }
      });
   }

   protected Function<S,Boolean> defineFilter(final String filter)
   {
      // \Q and \E quote the filter text so characters such as . or * match literally; filter "ab"
      // gives .*\Qab\E.*, which matches "xAby".
      final String regex = ".*\\Q" + filter + "\\E.*";
      final Pattern pattern = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
      Function<S,Boolean> filterFunction = entry -> {
         for( String matcher : resolveFilterMatchers(entry) )
         {
            // matches() must cover the whole candidate, which the surrounding .* allows; an entry
            // whose matcher list is empty never passes.
            if( pattern.matcher(matcher).matches() )
            {
               return Boolean.TRUE;
            }
         }
         return Boolean.FALSE;
      };
      return filterFunction;
   }

   /**
    * Builds a list of size empty strings, e.g. size 3 gives three "", which a subclass can fill
    * with set(i, ...) in resolveFilterMatchers.
    */
   public static List<String> buildReusableMatches(int size)
   {
      List<String> matches = new ArrayList<>(size);
      for( int i = 0; i < size; i++ )
         matches.add("");
      return matches;
   }

   /**
    * Called for each backing entry on every refilter; the entry is kept if any one of the returned
    * strings contains the filter text.
    */
   protected abstract List<String> resolveFilterMatchers(S candidate);

   /**
    * Acts on the selected item only; with no selection nothing happens.
    */
   public void triggerSelected()
   {
      S selectedItem = _table.getSelectionModel().getSelectedItem();
      if( null != selectedItem )
      {
         trigger(selectedItem);
      }
   }
   protected abstract void trigger(S selectedItem);

   protected final void triggerOnDoubleClick()
   {
      _table.setOnMouseClicked(new EventHandler<MouseEvent>() {
         @Override
         public void handle(MouseEvent me)
         {
            // Requires a click count of exactly two, so the third click of a triple click does not
            // fire again.
            if( me.getClickCount() == 2 )
            {
               triggerSelected();
            }
         }
      });
   }

   protected final void triggerOnEnterKey()
   {
      // Replaces any earlier key handler on the table; this covers Enter while the table, not the
      // filter field, has focus.
      _table.setOnKeyPressed(event -> {
         if( event.getCode().equals(KeyCode.ENTER) )
         {
            triggerSelected();
         }
      });
   }

   @Override
   protected Node buildNode()
   {
      _table = new TableView<>();
      configureTable(_table);
      // A copy of the backing list, so filtering can replace rows without changing the source.
      _table.setItems(FXCollections.observableArrayList(_unfilteredItems));
      _unfilteredItems.addListener(new ListChangeListener<S>() {
         @Override
         public void onChanged(ListChangeListener.Change<? extends S> c)
         {
            lg.trace("Change to _unfilteredItems");
            // Any change, even a single add, causes a full refilter scheduled through
            // updateTable().
            updateTable();
         }
      });
      BorderPane area = new BorderPane(_table);
      // The bottom is built after the table exists because the filter's listeners use _table.
      area.setBottom(buildBottom());
      return area;
   }

   /**
    * Moves the selection by delta and wraps around the ends. With 5 rows and row 4 selected, delta
    * 1 gives 5, which is past the end, so row 0 is selected; from row 0, delta -1 gives -1, so row
    * 4 is selected. With nothing selected, a negative delta picks the last row and any other delta
    * picks the first.
    */
   protected void scroll(int delta)
   {
      TableView.TableViewSelectionModel<S> model = _table.getSelectionModel();
      if( model.isEmpty() )
      {
         if( delta < 0 )
         {
            model.selectLast();
            _table.scrollTo(_table.getItems().size() - 1);
         }
         else
         {
            model.selectFirst();
            _table.scrollTo(0);
         }
      }
      else
      {
         int at = model.getSelectedIndex() + delta;
         if( delta < 0 )
         {
            if( at < 0 )
            {
               at = _table.getItems().size() - 1;
            }
         }
         else
         {
            if( at >= _table.getItems().size() )
            {
               at = 0;
            }
         }
         model.select(at);
         _table.scrollTo(at);
      }
   }

   @Override
   public final void addListener(InvalidationListener listener)
   {
      _listeners.add(listener);
   }

   @Override
   public final void removeListener(InvalidationListener listener)
   {
      _listeners.remove(listener);
   }

   public final void notifyInvalidationListeners()
   {
      // Listeners are called in the order they were added, each receiving this wrapper as the
      // observable.
      for( InvalidationListener listener : _listeners )
      {
         listener.invalidated(this);
      }
   }

}
