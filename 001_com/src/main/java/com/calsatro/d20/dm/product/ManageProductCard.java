/*
 * Provides the editing screen for one marketplace product: it edits the name, category, price,
 * images, description, teaser and asset lists, then saves the product locally or uploads it. The
 * constructor copies the blueprint's values into fields and widgets. buildCenterContent lays out
 * the form and the asset tabs, then starts InitLogic, which loads each asset view and only
 * afterwards attaches the change listeners and fills in the tab titles. Every save, preview and
 * upload path goes through acquireBlueprint, which builds a new blueprint from the current
 * widgets. The _busy and _dirty flags decide what OK and Cancel do.
 */
package com.calsatro.d20.dm.product;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.FileChooserVC;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.card.AbstractCard;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

final class ManageProductCard extends ProductOKCancelCard {
	private static final Logger lg = Logger.getLogger(ManageProductCard.class);

	/**
	 * Handle of the product being edited; its id and specifier are carried over unchanged into
	 * every blueprint built by acquireBlueprint.
	 */
	private final ProductHandle _productHandle;
	private final AllProductsCard _parent;

	private final JTextField _textName;
	private final JComboBox<String> _comboCategory;
	private final JTextField _textPrice;
	private final FileChooserVC _vcImage, _vcThumb;
	private final ProductBlueprintModel _blueprint;
	private final JTabbedPane _tabs;
	/**
	 * The order of this array is also the order of the tabs, so tab index i always refers to
	 * _vcs[i] in updateTabs and in the initial tab selection.
	 */
	private final ProductAssetVC<?>[] _vcs;
	/**
	 * These three views are also kept as fields so qualifiesForTeasers can check them directly
	 * without searching _vcs.
	 */
	private final FloorRESProductAssetVC _floorRESVC;
	private final CreatureRESProductAssetVC _creatureRESVC;
	private final ItemRESProductAssetVC _itemRESVC;
	private final HotJarProductAssetVC _jarAddonsVC;

	/**
	 * _busy is set while an upload runs and makes OK and Cancel ignore the user; _dirty records
	 * any edit since the card opened and decides whether OK saves and whether Cancel asks for
	 * confirmation.
	 */
	private boolean _busy, _dirty;
	/**
	 * Working copies of the description, extra image paths and teaser; the edit dialogs replace
	 * them, and the blueprint passed in stays untouched until a save.
	 */
	private String _description;
	private List<String> _optionalImagePaths;
	private ProductTeaserModel _teaser;

	ManageProductCard(ProductPublisherWRP wrp, ProductBlueprintModel blueprint, AllProductsCard parent) {
		super(wrp);
		this._parent = parent;
		this._blueprint = blueprint;

		this._productHandle = this._blueprint.getHandle();
		this._textName = D20LF.T.field(this._productHandle.getName(), 14);

		// If the product's category is not among the known ones, it is only logged, and this code
		// selects nothing in the combo.
		Vector<String> knownCategories = parent.peekKnownCategories();
		this._comboCategory = D20LF.Spcl.combo(knownCategories);
		String category = this._productHandle.getCategory();
		if (knownCategories.contains(category))
			this._comboCategory.setSelectedItem(category);
		else
			lg.warn("Unrecognized category: " + category);

		this._textPrice = D20LF.T.fieldNonNegInt(Integer.toString(this._productHandle.getPrice()), 14);

		// Both file choosers share one path key built from the product id, so they presumably
		// remember the same folder for this product.
		String pathKey = definePathKey();
		DM dm = wrp.peekDM();
		this._vcImage = new FileChooserVC(dm, pathKey);
		this._vcImage.pokeFilename(this._blueprint.getImagePath());

		this._vcThumb = new FileChooserVC(dm, pathKey);
		this._vcThumb.pokeFilename(this._blueprint.getThumbPath());

		this._description = this._blueprint.peekDescription();
		// Copied into a new list so that edits made here are not applied to the blueprint's own
		// list.
		this._optionalImagePaths = new ArrayList<>(this._blueprint.getOptionalPaths());
		try {
			// The teaser is deep cloned through serialization so that changes in the teaser dialog
			// cannot reach the original blueprint; if cloning fails, an empty teaser model is used
			// instead.
			this._teaser = (ProductTeaserModel) ObjectLibrary.deepCloneUsingSerialization(this._blueprint.getTeaser());
		} catch (Exception e) {
			lg.error("Failed to clone teaser", e);
			this._teaser = new ProductTeaserModel();
		}

		this._tabs = D20LF.Spcl.tabs();
		this._floorRESVC = new FloorRESProductAssetVC();
		this._creatureRESVC = new CreatureRESProductAssetVC();
		this._itemRESVC = new ItemRESProductAssetVC();
		this._jarAddonsVC = new HotJarProductAssetVC();

		this._vcs = new ProductAssetVC[]{
				new MapLibraryProductAssetVC(),
				new CreatureLibraryProductAssetVC(),
				new HandoutLibraryProductAssetVC(),
				new FeatureBehaviorLibraryProductAssetVC(),
				new PoolLibraryProductAssetVC(),
				new FeatureTriggerLibraryProductAssetVC(),
				new ScriptLibraryProductAsset(),
				new ScriptFilesProductAssetVC(),
				this._floorRESVC,
				this._creatureRESVC,
				this._itemRESVC,
				new RulesProductAssetVC(),
				this._jarAddonsVC};
		this._busy = false;
	}

	/**
	 * For example, product id 42 gives "ManageProductCard42". The Other Images dialog uses the
	 * same key.
	 */
	private String definePathKey() {
		return ManageProductCard.class.getSimpleName() + this._productHandle.getId();
	}

	@Override
	protected JComponent buildCenterContent() {
		JComponent areaCategoryAndPrice = LAF.Area.clear(new BorderLayout(8, 0));
		areaCategoryAndPrice.add(
				LAF.Area.withHelp(this._comboCategory,
						"The Category is the primary way to organize Products on the Marketplace. " +
								"Please use one of the provided Categories unless your Product is not a good fit. " +
								"In this case you may type in your own Category.\n\n" +
								"If you are using a custom Category, please make sure to spell it exactly the same each time it is used."),
				BorderLayout.CENTER);
		areaCategoryAndPrice.add(D20LF.Pnl.labeled("Gold ",
				LAF.Area.withHelp(this._textPrice,
						"The Gold is the cost of the Product in the d20Pro Gold, " +
								"the currency of the Marketpalace.\n\n" +
								"$1 = 10 Gold so please multiply dollar based prices by ten.")),
				BorderLayout.EAST);

		// Both image buttons take the preferred size of the file chooser's button so the rows line
		// up.
		Dimension prefButtonSize = this._vcImage.peekButton().getPreferredSize();
		JButton buttonOtherImages = LAF.Button.common(new EditOtherImagesAction());
		JButton buttonPreviewImages = LAF.Button.common(new EditTeaserImagesAction());
		buttonOtherImages.setPreferredSize(prefButtonSize);
		buttonPreviewImages.setPreferredSize(prefButtonSize);
		JComponent areaImages = LAF.Area.clear(4, 0);
		areaImages.add(LAF.Area.withHelp("Other Images", buttonOtherImages,
				"Optional images that will appear beneath the Description."), BorderLayout.WEST);
		areaImages.add(LAF.Area.withHelp("Teaser Images", buttonPreviewImages,
				"Optional automatically generated teaser images that will appear " +
						"beneath the Description. These are only applicable for " +
						"Products that contain Floor Tiles, Creature Tokens, " +
						"or Item Tokens."), BorderLayout.EAST);

		JComponent areaDescPlus = LAF.Area.clear(8, 0);
		areaDescPlus.add(LAF.Area.withHelp(LAF.Button.common(new EditDescriptionAction()),
						"The Description of your Product is an HTML file that appears on the Product's detail page."),
				BorderLayout.CENTER);
		areaDescPlus.add(areaImages, BorderLayout.EAST);

		String[] texts = {"Name", "Category", "Main Image", "Thumbnail", "Description"};
		JComponent[] centers = {
				LAF.Area.withHelp(this._textName, "The Name of the Product is the primary identifier on the Marketplace."),
				areaCategoryAndPrice,
				LAF.Area.withHelp(this._vcImage.buildView(),
						"The Image is the primary image for your Product that will appear on the Product's detail page."),
				LAF.Area.withHelp(this._vcThumb.buildView(), "The Thumbnail is a smaller image of your Product that " +
						"will be shown while exploring the Marketplace. You may use the same file for Image or " +
						"specify one that is designed for smaller resolution."),
				areaDescPlus};
		JComponent areaC = LAF.Area.clear(0, 4);
		areaC.add(D20LF.Pnl.labeled(texts, centers), BorderLayout.NORTH);

		// A view whose buildView throws is replaced by an error label instead of being skipped.
		// This keeps exactly one tab per entry of _vcs, which the index-based tab code relies on.
		for (ProductAssetVC<?> vc : _vcs) {
			JComponent content;
			try {
				content = vc.buildView();
			} catch (Exception e) {
				String msg = "Failed to access items.";
				lg.error(msg, e);
				content = LAF.Label.common(msg);
			}
			// Titles start empty; updateTabs fills them once InitLogic has loaded the views.
			_tabs.addTab("", content);
		}

		JComponent area = LAF.Area.clear(0, 2);
		area.setBorder(D20LF.Brdr.padded(2, 2, 0, 2));
		area.add(areaC, BorderLayout.NORTH);
		area.add(_tabs, BorderLayout.CENTER);

		// Started only after every tab exists, because its follow-up step selects tabs and sets
		// their titles.
		new InitLogic();

		return area;
	}

	@Override
	protected JComponent buildCenterWrapper(JComponent center) {
		return new Floater(center);
	}

	/**
	 * Runs as a blocking task with an "Initializing..." message and loads each asset view from the
	 * blueprint.
	 */
	private class InitLogic extends AbstractCard<ProductPublisherWRP>.AbstractBlockerControl {

		InitLogic() {
			super("Initializing...");
		}

		@Override
		protected void doLogic() {
			for (ProductAssetVC<?> vc : _vcs) {
				try {
					vc.init(ManageProductCard.this, _blueprint);
				} catch (Exception e) {
					D20LF.Dlg.showError(peekWRP(), "Failed to initialize " + vc.peekType(), e);
				}
			}

			// The tab selection, listener setup and title update are posted to the Swing event
			// thread. Because the listeners are attached only after every init call has run,
			// content loaded during init does not set _dirty.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Opens on the first tab that has content; if every view is empty, the
					// selected tab is not changed.
					for (int i = 0; i < _vcs.length; i++)
						if (!_vcs[i].isEmpty()) {
							_tabs.setSelectedIndex(i);
							break;
						}
					initDirtyListeners();
					_busy = false;
					updateTabs();
				}
			});
		}
	}

	private abstract class EditAbstractAction extends AbstractAction {
		EditAbstractAction() {
			super("Edit");
		}
	}

	private class EditDescriptionAction extends EditAbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			EditProductDescriptionWRP wrp = new EditProductDescriptionWRP(_description);
			wrp.showDialog(peekWRP());
			// Description, other images and teaser all follow one rule: a cancelled dialog leaves
			// the working copy and _dirty unchanged.
			if (!wrp.isCancelled()) {
				_description = wrp.peekDescription();
				_dirty = true;
			}
		}
	}

	private class EditOtherImagesAction extends EditAbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			ProductPublisherWRP wrp = peekWRP();
			EditOtherImagesWRP otherWRP = new EditOtherImagesWRP(wrp.peekDM(), _optionalImagePaths, definePathKey());
			otherWRP.showDialog(wrp);
			if (!otherWRP.isCancelled()) {
				_optionalImagePaths = otherWRP.resolvePaths();
				_dirty = true;
			}
		}
	}

	/**
	 * True if at least one floor tile, creature token or item token view has content; the other
	 * asset types do not qualify for teasers.
	 */
	private boolean qualifiesForTeasers() {
		return !_floorRESVC.isEmpty() ||
				!_creatureRESVC.isEmpty() ||
				!_itemRESVC.isEmpty();
	}

	private class EditTeaserImagesAction extends EditAbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			if (!qualifiesForTeasers()) {
				D20LF.Dlg.showInfo(peekWRP(),
						"Teaser Images are only for Floor Tiles, Creature Tokens, or Item Tokens. " +
								"Please add one of those to the Product and try again.");
				return;
			}

			ConfigureTeaserWRP teaserWRP = new ConfigureTeaserWRP(_teaser);
			teaserWRP.showDialog(peekWRP());
			if (!teaserWRP.isCancelled()) {
				try {
					// If acquire fails, the error is shown and the previous teaser is kept.
					_teaser = teaserWRP.acquire();
					_dirty = true;
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showError(peekWRP(), "Failed to acquire Teaser options", uve);
				}
			}
		}
	}

	/**
	 * Layered pane that keeps the Preview and Upload buttons floating over the bottom corners of
	 * the form on the palette layer.
	 */
	private class Floater extends JLayeredPane {

		private final JComponent _content;
		private final JButton _buttonPreview, _buttonUpload;

		Floater(JComponent content) {
			this._content = content;
			add(content, DEFAULT_LAYER);

			_buttonPreview = LAF.Button.alternate(new PreviewAction());
			add(_buttonPreview, PALETTE_LAYER);
			_buttonUpload = LAF.Button.alternate(new UploadAction());
			add(_buttonUpload, PALETTE_LAYER);
			PanelFactory.matchSize(new JComponent[]{_buttonPreview, _buttonUpload});
		}

		@Override
		public void doLayout() {
			Dimension size = getSize();
			_content.setBounds(0, 0, size.width, size.height);

			int gap = 2;

			Dimension previewSize = _buttonPreview.getPreferredSize();
			_buttonPreview.setBounds(gap, size.height - previewSize.height - gap, previewSize.width, previewSize.height);

			Dimension uploadSize = _buttonUpload.getPreferredSize();
			_buttonUpload.setBounds(size.width - uploadSize.width - gap, size.height - uploadSize.height - gap, uploadSize.width, uploadSize.height);
		}
	}

	private class PreviewAction extends AbstractAction {
		PreviewAction() {
			super("Preview");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			ProductPublisherWRP wrp = peekWRP();
			try {
				// Preview requires a complete blueprint, so missing images, a missing description
				// or no assets produce the same error as an upload would.
				new ProductPreviewWRP(wrp, acquireBlueprint(true)).showDialog(wrp);
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(wrp, uve);
			}
		}
	}

	private class UploadAction extends AbstractAction {

		UploadAction() {
			super("Upload");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// _busy is set before validation; each failure or cancel path below clears it again,
			// while a successful upload moves to the parent card with the flag still set.
			_busy = true;
			try {
				// Built and validated on the event thread before the blocking task starts, so
				// validation errors are shown without the "Preparing..." blocker.
				ProductBlueprintModel blueprint = acquireBlueprint(true);

				class UploadLogic extends AbstractCard<ProductPublisherWRP>.AbstractBlockerControl {

					UploadLogic() {
						super("Preparing...");
					}

					@Override
					protected void doLogic() {
						ProductPublisherWRP wrp = peekWRP();
						ProductPublisherModel model = wrp.peekModel();
						try {
							ProductMetaData product = new UploadProductLogic(wrp, blueprint).upload();

							// After a successful upload the blueprint is stamped with the current
							// time, marked as having no local changes, stored in the model and
							// saved, and only then is the parent told about the returned product.
							blueprint.setLastUploaded(System.currentTimeMillis());
							blueprint.setLocalChanges(false);
							model.pokeBlueprint(blueprint);

							wrp.saveModel();

							_parent.recognizeUpdatedProduct(product);
							pokeCard(_parent);
						} catch (UserCancelledException e) {
							_busy = false;
						} catch (UserVisibleException uve) {
							D20LF.Dlg.showError(peekWRP(), uve);
							_busy = false;
						}
					}
				}
				new UploadLogic();
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(peekWRP(), uve);
				_busy = false;
			}
		}
	}

	String acquireName() throws UserVisibleException {
		return AllProductsCard.acquire("Name", this._textName);
	}

	public static void verifyProductName(String name) throws UserVisibleException {
	}

	/**
	 * Builds a fresh blueprint from the widgets and working copies. With requireCompleteness false
	 * (local save), missing images, an empty description and an empty asset list are all accepted.
	 */
	private ProductBlueprintModel acquireBlueprint(boolean requireCompleteness) throws UserVisibleException {
		String name = acquireName();
		verifyProductName(name);
		// The name must not match another product; the product's own id is passed so it does not
		// clash with itself.
		if (this._parent.hasProductByName(name, this._productHandle.getId())) {
			this._textName.requestFocus();
			throw new AllProductsCard.ExistingProductByNameException();
		}

		String category = AllProductsCard.acquire("Category", this._comboCategory.getSelectedItem().toString().trim(), this._comboCategory);

		String priceRaw = AllProductsCard.acquire("Gold", this._textPrice);
		// The price field is created by fieldNonNegInt, and parseInt turns its text into the price
		// in Gold.
		int price = Integer.parseInt(priceRaw);

		String imagePath = AllProductsCard.acquire("Main Image", this._vcImage, requireCompleteness);
		String thumbPath = AllProductsCard.acquire("Thumbnail", this._vcThumb, requireCompleteness);

		ProductHandle handle = new ProductHandle(this._productHandle.getId(), this._productHandle.getSpecifier(), name, category, price);
		ProductBlueprintModel blueprint = new ProductBlueprintModel(handle);
		blueprint.setImagePath(imagePath);
		blueprint.setThumbPath(thumbPath);

		if (requireCompleteness && this._description.isEmpty())
			throw new UserVisibleException("Please provide the Description");
		blueprint.pokeDescription(this._description);

		blueprint.setOptionalPaths(this._optionalImagePaths);

		blueprint.setTeaser(_teaser);

		// Completeness here means at least one asset view is non-empty.
		if (requireCompleteness) {
			boolean isEmpty = true;
			for (ProductAssetVC<?> vc : _vcs)
				if (!vc.isEmpty()) {
					isEmpty = false;
					break;
				}
			if (isEmpty)
				throw new UserVisibleException(
						"Please add at least one Map, Creature, Handout, Map Tile, Creature Token, Item Token or Rule " +
								"to this Product.");
		}

		// Each view adds its own assets to the new blueprint.
		for (ProductAssetVC<?> vc : this._vcs) {
			vc.writeToBlueprint(blueprint);
		}
		// The previous upload time is kept and the blueprint is marked as locally changed; only a
		// successful upload resets these two values.
		blueprint.setLastUploaded(this._blueprint.getLastUploaded());
		blueprint.setLocalChanges(true);
		return blueprint;
	}

	@Override
	protected void recognizeOK() {
		if (this._busy) {
			lg.warn("Consuming OK because busy");
			return;
		}

		ProductPublisherWRP wrp = peekWRP();
		// With no edits, OK simply returns to the parent card and saves nothing.
		if (!this._dirty) {
			wrp.pokeCard(this._parent);
			return;
		}
		try {
			// The model gets the new blueprint right away; the blocking task then notifies the
			// parent with null, because no server product exists for a local save, and saves the
			// model before moving on to the parent.
			final ProductBlueprintModel blueprint = acquireBlueprint(false);
			ProductPublisherModel model = wrp.peekModel();
			model.pokeBlueprint(blueprint);
			class SaveLocalProductLogic extends AbstractCard<ProductPublisherWRP>.AbstractBlockerControl {

				SaveLocalProductLogic() {
					super("Saving...");
				}

				@Override
				protected void doLogic() {
					_parent.recognizeUpdatedProduct(null);
					wrp.saveModelAndProceed(_parent);
				}
			}
			new SaveLocalProductLogic();
		} catch (UserVisibleException uve) {
			D20LF.Dlg.showError(peekWRP(), uve);
		}
	}

	private void initDirtyListeners() {
		ContentChangedAdapter dirtyAdapter = new ContentChangedAdapter() {
			@Override
			protected void recognizeChange() {
				lg.trace("Dirty");
				_dirty = true;
			}
		};

		// Typing in the name, price or either image path field marks the card dirty, and so does
		// changing the category.
		JTextComponent[] texts = {
				this._textName,
				this._textPrice,
				this._vcImage.peekTextField(),
				this._vcThumb.peekTextField()};
		for (JTextComponent text : texts) {
			text.getDocument().addDocumentListener(dirtyAdapter);
		}
		this._comboCategory.addActionListener(dirtyAdapter);

		ActionListener tabTitleAdapter = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				updateTabs();
			}
		};
		// Any change in an asset view marks the card dirty and recomputes all tab titles, so the
		// counts stay current.
		for (ProductAssetVC<?> vc : this._vcs) {
			vc.addActionListener(dirtyAdapter);
			vc.addActionListener(tabTitleAdapter);
		}
	}

	private void updateTabs() {
		// Each title is the item count plus the view's type, with an "s" added unless the count is
		// exactly 1; for example 0 and 2 give the plural, and 1 gives the singular.
		for (int i = 0; i < _vcs.length; i++) {
			int count = _vcs[i].size();
			StringBuilder title = new StringBuilder();
			title.append(count).append(' ').append(_vcs[i].peekType());
			if (count != 1)
				title.append('s');
			this._tabs.setTitleAt(i, title.toString());
		}
	}

	@Override
	protected void recognizeCancel() {
		// Cancelling is refused while an upload is running, and with unsaved edits the user must
		// confirm before the changes are dropped.
		if (this._busy) {
			lg.warn("Consuming Cancel because busy");
			D20LF.Dlg.showInfo(peekWRP(), "You may not cancel during this operation.");
			return;
		}
		if (this._dirty) {
			String msg = "This Product has unsaved changes that will be discarded if you cancel. Are you sure you want to cancel?";
			if (!D20LF.Dlg.showConfirmation(peekWRP(), msg))
				return;
		}
		pokeCard(this._parent);
	}
}
