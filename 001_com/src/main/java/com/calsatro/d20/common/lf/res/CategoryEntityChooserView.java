/*
 * Presents a chooser panel that files the entities of one category into a folder tree and shows
 * the selected folder's images as a grid of scalable tiles. The constructor turns each entity's
 * slash-separated filename key into tree nodes through introduceEntities, then buildContent lays
 * out the import bar, tree, tile area and info bar. Tree selection flows through TreeSelector into
 * assignItems, which rebuilds the tiles and a fresh selection manager. The last tree path for each
 * category is kept in a static map shared by all instances and guarded by
 * D20LF.throwIfNotEventThread, so a new chooser restores it in assignModel. The chosen id lives in
 * _selectedImageID and is pushed to registered EntitySelectionListeners.
 */
package com.calsatro.d20.common.lf.res;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.BarGradientPanel;
import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.win.MGWinUtil;
import com.calsatro.res.server.RESEntity;
import com.calsatro.common.threading.SafeRunnable;
import com.sengent.jadvanced.layout.AbsoluteLayout;
import com.sengent.jadvanced.layout.VerticalFlowLayout;
import com.sengent.jadvanced.panel.PanelFactory;
import com.sengent.jadvanced.tree.JAdvTreeAdapter;
import com.sengent.jadvanced.window.WinUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class CategoryEntityChooserView extends D20OKCancelReadyPanel
{
	private static final Logger lg=Logger.getLogger(CategoryEntityChooserView.class);
	/**
	 * Value getSelectedID reports until an image is chosen; Clear Icon uses 0 instead, so callers
	 * can tell "nothing chosen" from "cleared".
	 */
	public static final short NO_SELECTION=-1;
	
	private final DM _dm;
	private final ImageProvider _imageProvider;
	private final String _category;
	private final File _file;
	private SelectedImageView _itemSelected;
	private JComponent _areaItems;
	/**
	 * Written by assignImage, selectById and ClearImageAction; read back through getSelectedID.
	 */
	private short _selectedImageID=NO_SELECTION;
	private EntitySelectionManager _selectionMgr;
	private JTree _tree;
	private TreePath _lastPath=null;
	private JComponent _titleBar;
	private JLabel _title;
	private final ImageIcon _folderImg=LAF.Icons.FOLDER_LARGE;
	/**
	 * Static, so every chooser of the same category shares the remembered path; keyed by category
	 * name and holding TreePaths from earlier tree models, which buildCleanPath remaps onto the
	 * current model.
	 */
	private static final Map<String,TreePath> _selectionMemory=new HashMap<String,TreePath>();

	private static final int GAP = 2;

	public CategoryEntityChooserView(DM app, String category,Collection entities)
	{
		// With no file, recognizeWindowOpened opens no import dialog.
		this(app,category,entities,null);
	}
	
	public CategoryEntityChooserView(DM app, String category,Collection entities,File file)
	{
		_dm=app;
		_imageProvider = app.accessImageProvider();
		_file = file;
		
		initTitleBar();

		_category=category;
		CategoryTreeNode root=introduceEntities(entities);

		JComponent areaImport=new BarGradientPanel(true);
		JPanel area=LAF.Area.clear(new FlowLayout(FlowLayout.CENTER,declareGapBetweenOKAndCancel(),0));
		area.add(LAF.Button.common(new ImportImageAction()));
		area.add(LAF.Button.common(new ClearImageAction()));
		areaImport.add(PanelFactory.newFloatingPanelH(area));

		// buildContent_Items places _titleBar in the item display, so a title bar must exist
		// before buildContent runs.
		initTitleBar();
		
		// root is handed straight to buildContent_Tree, which installs it as the first model and
		// restores any remembered selection.
		buildContent(root,areaImport);
		
		setResizable(true);
	}

	@Override
	protected void recognizeWindowOpened(WindowEvent we)
	{
		// A file given to the constructor opens the import dialog as soon as the window appears,
		// preloaded with that file.
		if(null != _file)
			importImage(_file);
	}

	private void initTitleBar() {
		_titleBar  = PanelFactory.fixHeight(new BarGradientPanel(),75);
		_titleBar.setLayout(new BorderLayout());
		
		_title = D20LF.L.labelCommon("",4,22);
		_title.setForeground(Color.WHITE);
		_title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		// Also restores the stock folder icon in the east slot beside the title text.
		PanelFactory.fixHeight(_titleBar, 29);
		_titleBar.add(_title);
		
		_titleBar.add(new JLabel(_folderImg),BorderLayout.EAST);
	}
	
	private void updateTitleBar(String title) {
		_title.setText(title);
		// validate lets the label take the width of the new text before repainting.
		validate();
		repaint();
	}
	
	/**
	 * Inside a window the choice is final and OK closes the dialog; embedded, the tree is
	 * reloaded so a newly imported image shows up.
	 */
	private void selectById(short id) {
		// The embedded branch reloads the listing and then reasserts the id through assignImage,
		// so the imported image is the one listeners hear about.
		_selectedImageID = id;
		
		if(isInWindow())
			doClick_OK();
		else
		{
			refresh();
			assignImage(id, null);
		}
		
	}
	
	private void importImage(File file) {
		// Reads the result right after showDialog returns; a cancelled import leaves the current
		// selection untouched.
		ImportImageWRP wrp = new ImportImageWRP(_dm, this, _category,file);
		wrp.showDialog(this);
		
		if(!wrp.isCancelled()) {
			short chosenID = wrp.accessChosenID();
			selectById(chosenID);
		}
		
	}
	
	private class ImportImageAction extends AbstractAction
	{
		private ImportImageAction() {super("Import Image");}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// null means the dialog starts without a preselected file.
			importImage(null);
		}
	}
	
	private class ClearImageAction extends AbstractAction
	{
		private ClearImageAction() {super("Clear Icon");}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// Only the stored id changes; no listener is notified and the tiles keep their
			// selection.
			_selectedImageID=0;
		}
	}
	
	public void assignEntities(final Collection entities)
	{
		SafeRunnable logic=new SafeRunnable("assignEntities")
		{
			@Override
			protected void safeRun()
			{				
				// The tree is built inside the Swing task, so introduceEntities runs on the event
				// thread here, unlike in refresh.
				CategoryTreeNode root=introduceEntities(entities);
				
				assignModel(new DefaultTreeModel(root));
			}
		};
		
		D20LF.swingSafe(logic,true);
	}

	/**
	 * Maps a remembered path, whose nodes may belong to an older model, onto the equal nodes of
	 * the tree's current model. For a saved path root/a/b, the root must equal the new root, then
	 * "a" is looked up among its children and "b" among a's children; any step without a match
	 * yields null so the caller falls back to selecting the root.
	 */
	private static TreePath buildCleanPath(TreePath path, JTree tree)
	{
		if(null == path)
			return null;
		
		final Object[] pathogen = path.getPath();
		
		
		CategoryTreeNode node = (CategoryTreeNode)tree.getModel().getRoot();
		if(!node.equals(pathogen[0]))
		{
			lg.error("Failed to regonize root element: " + pathogen[0]);
			return null;
		}
		
		// Elements are replaced in place so the returned path holds nodes of the live model, which
		// setSelectionPath and expandPath need.
		pathogen[0] = node;
		
		for(int i = 1; i < pathogen.length; i++) {
			CategoryTreeNode match = findChild(node, pathogen[i], i);
			if(null == match)
				return null;
			else
			{
				node  = match;
				pathogen[i] = match;
			}	
		}
		
		return new TreePath(pathogen);
	}

	/**
	 * Matches by CategoryTreeNode.equals, scanning from the last child down, so among equal
	 * siblings the later one wins. index only labels the log message.
	 */
	private static CategoryTreeNode findChild(CategoryTreeNode parent, Object reference, int index)
	{
		int numChildren = parent.getChildCount();
		for(int i = numChildren; i-- > 0;)
		{
			CategoryTreeNode child = (CategoryTreeNode)parent.getChildAt(i);
			if(child.equals(reference))
				return child;
		}
		
		lg.error("Failed to regonize path element " + index + ": " + reference);
		return null;
	}

	private void assignModel(DefaultTreeModel model)
	{
		// Shares the static selection memory, so it must run on the event thread.
		D20LF.throwIfNotEventThread();
		
		// Read before setModel: replacing the model can clear the selection, which TreeSelector
		// would record as null and so erase the remembered path.
		TreePath path = memRead(_category);
		_tree.setModel(model);
		
		path = buildCleanPath(path, _tree);		
		if(null != path) {
			_tree.setSelectionPath(path);
			
			// For a node below the root, its parent folder is opened and scrolled into view so the
			// selected entry is visible; a root-only path just expands the root.
			if(path.getPathCount()>1)
			{
				TreePath parentPath = path.getParentPath();
				_tree.expandPath(parentPath);
				_tree.makeVisible(parentPath);
				_tree.scrollPathToVisible(parentPath);
			}
			else
				_tree.expandRow(0);
		}
		else
		{
			// No usable memory: select and open the root instead.
			_tree.setSelectionRow(0);
			_tree.expandRow(0);
		}
		
		// Runs with the tree's actual selection, so the item area matches what the tree shows.
		assignItemsHelper(_tree.getSelectionPath());
	}

	protected void buildContent(CategoryTreeNode root,JComponent areaConsole)
	{
		// Built before the tree because buildContent_Tree calls assignModel, and assignItems
		// returns early without _areaItems and needs _comboImageSize from buildContent_Info for
		// the tile size.
		JComponent areaItems=buildContent_Items();
		
		JComponent leftPanel=PanelFactory.newClearPanel(new BorderLayout());
		JComponent tree=buildContent_Tree(root);
		leftPanel.add(tree,BorderLayout.CENTER);
		
		if(null != areaConsole)
		{
			areaConsole.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
			leftPanel.add(areaConsole, BorderLayout.NORTH);
		}
		
		// A 24-pixel minimum width lets the split divider squeeze the tile area almost shut.
		areaItems.setMinimumSize(new Dimension(24, areaItems.getMinimumSize().height));
		JSplitPane split=D20LF.Spcl.split(false,leftPanel,areaItems);
		// The divider starts at the left panel's preferred width, which the tree's fixed 170-pixel
		// width mostly sets.
		split.setDividerLocation(leftPanel.getPreferredSize().width);
		
		setLayout(new BorderLayout());
		add(split,BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(700,500));
	}

	public void refresh()
	{
		try
		{
			// The listing and tree are built on the calling thread; only installing the model is
			// moved to the Swing thread. Any failure, including a failed listing, is logged as a
			// warning and the old tree stays.
			Collection entities = _dm.accessRES().getListing(_category);
			
			CategoryTreeNode root=introduceEntities(entities);
		
			D20LF.swingSafe(new SafeRunnable("CategoryEntityChooserView.refresh()")
					{
						@Override
						public void safeRun()
						{
							assignModel(new DefaultTreeModel(root));
						}
					}	
					,true);
		}
		catch(Exception e)
		{
			lg.warn("Failed to refresh",e);
		}
			
	}

	private JComponent buildContent_Tree(CategoryTreeNode root)
	{
		_tree=LAF.Tree.iconOverrider();
		// Only TreeSelector is supplied here; the adapter attaches it to _tree.
		new JAdvTreeAdapter(_tree)
		{
			@Override
			protected TreeSelectionListener buildTreeSelectionListener()
			{
				return new TreeSelector();
			}
		};
		JScrollPane sPane=LAF.Tree.sPane(_tree);
		PanelFactory.fixWidth(sPane, 170);
		// Installing the model here fills the tile area with the restored or root selection during
		// construction.
		assignModel(new DefaultTreeModel(root));
		return sPane;
	}
	
	private static void memWrite(String category, TreePath path)
	{
		D20LF.throwIfNotEventThread();
		_selectionMemory.put(category, path);
	}
	
	private static TreePath memRead(String category)
	{
		D20LF.throwIfNotEventThread();
		TreePath path= _selectionMemory.get(category);
		return path;
	}

	private class TreeSelector implements TreeSelectionListener
	{
		@Override
		public void valueChanged(TreeSelectionEvent tse)
		{
			// May be null when the selection is cleared; null is stored too, so the next
			// assignModel falls back to the root.
			TreePath path=tse.getNewLeadSelectionPath();
			
			memWrite(_category, path);
			
			assignItemsHelper(path);
			
			if(null != path) {
				DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)path.getLastPathComponent();
				
				String str = curNode.toString();
				
				// The title shows "parent/node", for example "Monsters/Undead", or just the node
				// name for the root.
				if(!curNode.isRoot())
					str = curNode.getParent().toString() + "/" + str;
				
				updateTitleBar(str);
			}
			else
				updateTitleBar("");
		}
	}
	
	private void assignItemsHelper(TreePath path)
	{
		// Kept so the latest path shown in the tile area is on record.
		_lastPath = path;
		
		if(path == null)
			assignItems(null);
		else
		assignItems(((CategoryTreeNode)path.getLastPathComponent()).accessItems());
	}

	/**
	 * Draws the current image scaled to best fit its own bounds; paints nothing while no image is
	 * set.
	 */
	private class SelectedImageView extends JComponent
	{
		private Image _img;
		
		private void setImage(Image img)
		{
			_img=img;
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			if(_img!=null)
			{
				Graphics2D g2=(Graphics2D)g;
				D20ImageEffects.drawBestFit(g2,_img,new Rectangle(getSize()),this);
			}
		}
	}
	
	protected JComponent buildContent_Image()
	{
		_itemSelected=new SelectedImageView();
		
		JComponent area=LAF.Area.Background.two();
		area.setLayout(new BorderLayout(GAP, 0));
		area.setBorder(D20LF.Brdr.padded(GAP*2));
		area.add(_itemSelected,BorderLayout.CENTER);
		return area;
	}

	protected JComponent buildContent_ButtonChannel(Action action)
	{
		JPanel area=PanelFactory.newClearPanel(new VerticalFlowLayout());
		area.add(LAF.Button.common(action));
		return area;
	}
	
	/**
	 * Moves the tile selection one step and wraps around the ends, by clicking the target tile so
	 * it goes through the normal selection path. With five tiles, Prev from index 0 gives -1 and
	 * wraps to 4; Next from 4 gives 5 and wraps to 0. With zero or one tile it does nothing.
	 */
	private abstract class ScrollTileAction extends AbstractAction
	{
		@Override
		public final void actionPerformed(ActionEvent ae)
		{
			final int count=_areaItems.getComponentCount();
			if(count>1)
			{
				int index=findCurrent();
				index=modifyIndex(index);
				if(index<0)
					index=_areaItems.getComponentCount()-1;
				else if(index>=_areaItems.getComponentCount())
					index=0;
				CategoryEntityItem item=(CategoryEntityItem)_areaItems.getComponent(index);
				item.doClick();
			}
		}

		protected abstract int modifyIndex(int index);

		/**
		 * Throws if the selection manager's current tile is not among the displayed components.
		 */
		protected int findCurrent()
		{
			final CategoryEntityItem selected=_selectionMgr.getSelected();
			final Component[] contents=_areaItems.getComponents();
			for(int i=0;i<contents.length;i++)
				if(selected==contents[i])
					return i;
			throw new IllegalStateException("Failed to find current");
		}
	}
	
	private class PrevTileAction extends ScrollTileAction
	{
		private PrevTileAction() {super();putValue(NAME,"<");}

		@Override
		protected int modifyIndex(int index)
		{
			return index-1;
		}
	}
	
	private class NextTileAction extends ScrollTileAction
	{
		private NextTileAction() {super();putValue(NAME,">");}

		@Override
		protected int modifyIndex(int index)
		{
			return index+1;
		}
	}

	/**
	 * image is ignored; only the id is stored and broadcast.
	 */
	void assignImage(short id,Image image)
	{
		_selectedImageID=id;
		notifyEntitySelectionListeners(id);
	}

	/**
	 * Lays tiles out in rows of square cells sized by the Scale combo, GAP pixels apart, wrapping
	 * to a new row when the next cell would pass the width. It sizes itself to its parent's width,
	 * so it must sit inside a parent such as a scroll viewport.
	 */
	private class ItemBrowser extends JComponent
	{
		ItemBrowser()
		{
			setLayout(new AbsoluteLayout());
		}
		
		@Override
		public Dimension getPreferredSize()
		{
			// Width comes from the parent so rows wrap to the visible area and only vertical
			// scrolling is needed.
			final int w=getParent().getWidth();
			final int imageSize=peekImageSize();
			int x=GAP;
			int y=GAP+imageSize;
			
			// Mirrors doLayout's wrapping so the height covers every row. For width 300 and size
			// 64, tiles sit at x=2, 68, 134 and 200; after the fourth, x=266 and 266+64>300 wraps,
			// so four tiles give a height of 2+64+66=132.
			for(Component comp : getComponents()){
				x+=imageSize+GAP;
				if(x+imageSize>w)
				{
					x=GAP;
					y+=imageSize+GAP;
				}
			}
			
			return new Dimension(w,y);
		}

		@Override
		public void doLayout()
		{
			final Dimension size=getPreferredSize();
			final int imageSize=peekImageSize();
			int x=GAP;
			int y=GAP;
			for(Component comp : getComponents())
			{
				// Cells use the combo size directly, not the tiles' own preferred sizes.
				comp.setBounds(x, y, imageSize, imageSize);
				x+=imageSize+GAP;
				if(x+imageSize>size.width)
				{
					x=GAP;
					y+=imageSize+GAP;
				}
			}
		}
	}
	
	protected JComponent buildContent_Items()
	{
		JComponent display=PanelFactory.newColorPanel(Color.WHITE);
		
		_areaItems=new ItemBrowser();
		// Handles the scrolling for _areaItems; the title bar and info bar are outside it and stay
		// fixed.
		JScrollPane sPane=LAF.Area.sPane(_areaItems,20,31);
		sPane.setBorder(D20LF.Brdr.common());
		sPane.getHorizontalScrollBar().setUnitIncrement(25);
		
		display.add(_titleBar, BorderLayout.NORTH);
		
		display.add(sPane,BorderLayout.CENTER);
		
		display.add(buildContent_Info(), BorderLayout.SOUTH);

		return display;
	}
	
	private int peekImageSize()
	{
		return ((Integer)_comboImageSize.getSelectedItem()).intValue();
	}
	
	private JComboBox<Integer> _comboImageSize;
	
	private JComponent buildContent_Info() 
	{
		// Eight sizes; index sizes.length/2 = 4 makes 128 pixels the starting scale.
		final int[] sizes=new int[]{16,32,64,96,128,256,512,1024};
		
		Vector<Integer> boxed=new Vector<Integer>(sizes.length);
		for(int size : sizes)
			boxed.add(Integer.valueOf(size));
		
		_comboImageSize=D20LF.Spcl.combo(boxed);
		_comboImageSize.setSelectedIndex(sizes.length/2);
		// A new scale only relays out the existing tiles; they are not rebuilt.
		_comboImageSize.addActionListener((event) -> {
			_areaItems.doLayout();
			WinUtil.forceValidate(_areaItems);
			_areaItems.repaint();
		});
		
		JComponent area=LAF.Area.color(Color.WHITE, new BorderLayout(GAP,0));
		
		_labelInfo=LAF.Label.left("");
		_labelInfoEast=LAF.Label.left("");
		
		area.add(D20LF.Pnl.labeled("Scale ",_comboImageSize),BorderLayout.WEST);
		area.add(_labelInfo, BorderLayout.CENTER);
		area.add(_labelInfoEast,BorderLayout.EAST);
		return area;
	}

	private JLabel _labelInfo;
	private JLabel _labelInfoEast;
	
	/**
	 * Shows the selected entity's decoded file name on the left and " WxH" of its image on the
	 * right; a failure in the lookup logs and shows a fallback text, and no selection shows a
	 * prompt.
	 */
	private void updateInfo() {
		
		CategoryEntityItem selected=_selectionMgr.getSelected();
		StringBuffer info=new StringBuffer();
		StringBuffer infoEast = new StringBuffer();
		if(null!=selected)
		{
			final short id=selected.accessID();
			try{
					File file=_dm.accessRES().getEntityFile(_category,id);
					String filename=FileLibrary.decodeIllegalCharacters(file.getName());
					info.append(filename);
					
					//get the image size.
					Dimension imageDimension = selected.peekImageDimension();
					infoEast.append(' ').append(imageDimension.width).append('x').append(imageDimension.height);

			} catch(Exception e) {
				lg.error("Failed to fetchEntityData",e);
				info.append("Entity data not available - please see the log");
			}
				
		} else
			info.append("Please select an image");
		
		String infoText = info.toString();
		_labelInfo.setText(infoText);
		_labelInfo.setToolTipText(infoText);	
		_labelInfoEast.setText(infoEast.toString());
	}
	
	void assignItems(TreeSet items)
	{
		// Skipped while the tile area is not built yet.
		if(_areaItems==null)
			return;
		
		_areaItems.removeAll();
		
		if(items != null) {
		
		ChangeListener listenerChange = new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				updateInfo();
			}
		};
		
		// A fresh selection manager for every reload, so ScrollTileAction and updateInfo only ever
		// see tiles of the current folder.
		_selectionMgr = new EntitySelectionManager();
		_selectionMgr.pokeChangeListener(listenerChange);

		// Runs before any tile is selected, so the prompt shows for a folder with no ids.
		updateInfo();
		
		boolean isFirst = true;
		
		ActionListener listenerAction=new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// A tile's action confirms the choice only when the panel sits in a window;
				// embedded, the click only changes the selection.
				if(isInWindow())
					doClick_OK();
			}
		};
		
		final int imageSize=peekImageSize();
		
		Iterator i=items.iterator();
		while(i.hasNext())
		{
			final short id=((Short)i.next()).shortValue();
			Image img=_imageProvider.getImage(_category,id);
			CategoryEntityItem item=new CategoryEntityItem(this,id,img, _selectionMgr);
			item.setPreferredSize(new Dimension(imageSize, imageSize));
			item.pokeActionListener(listenerAction);
			
			// The first id in the set's iteration order is selected automatically, and assignImage
			// announces it, so each reload reports a selection even without a click.
			if(isFirst)
			{
				_selectionMgr.setSelected(item);
				assignImage(id,img);
				isFirst = false;
			}
			_areaItems.add(item);
		}
		}
		// Runs even when items is null, so a cleared selection also empties the visible tiles.
		MGWinUtil.forceValidate(_areaItems);
		_areaItems.repaint();
	}
	
	/**
	 * Places components left to right at their preferred sizes and starts a new row when the next
	 * component of the same width would pass the parent's width; the row height is the last
	 * component's height.
	 */
	class MasterSlaveLayout implements LayoutManager
	{

		@Override
		public void addLayoutComponent(String name, Component comp)
		{
		}

		@Override
		public void removeLayoutComponent(Component comp)
		{
		}

		@Override
		public Dimension preferredLayoutSize(Container parent)
		{
			return parent.getPreferredSize();
		}

		@Override
		public Dimension minimumLayoutSize(Container parent)
		{
			return parent.getMinimumSize();
		}

		@Override
		public void layoutContainer(Container parent)
		{
			Component[] components=parent.getComponents();
			
			Dimension size=parent.getSize();
			int y=0,x=0;
			for(Component c : components)
			{
				Dimension csize=c.getPreferredSize();
				c.setBounds(x, y, csize.width, csize.height);
				x+=csize.width;
				if(x+csize.width>size.width)
				{
					x=0;
					y+=csize.height;
				}
			}
		}
		
	}
	
	private CategoryTreeNode introduceEntities(Collection entities)
	{
		// Throws IllegalArgumentException for null; an empty collection yields a lone root named
		// by ImageProvider.Categories.defineRootName.
		if(entities == null)
			throw new IllegalArgumentException("Aborted attempt to add null entities");
		CategoryTreeNode root = new CategoryTreeNode(ImageProvider.Categories.defineRootName(_category));
		Iterator i = entities.iterator();
		while(i.hasNext()) {
			RESEntity rese = (RESEntity)i.next();
			addToNode(root,rese);			
		}
		sortTree(root);
		return root;
	}

	/**
	 * Sorts the tree and it's children alphebetically.
	 */
	private void sortTree(CategoryTreeNode parent)
	{
		//store the children outside the tree.
		ArrayList children = new ArrayList();
		int childCount = parent.getChildCount();
		for(int i = childCount - 1;i>=0;i--) {
			CategoryTreeNode child = (CategoryTreeNode)parent.getChildAt(i);
			parent.remove(i);
			sortTree(child);
			children.add(child);
		}
		
		//now sort the children.
		Collections.sort(children);
		
		//and put the children back in the tree.
		Iterator i = children.iterator();
		while(i.hasNext()) {
			parent.add((CategoryTreeNode)i.next());
		}
	}

	/**
	 * Every token but the last of the filename key names a folder; the last one is the file and
	 * makes no node. For "beasts/wolves/grey.png", "beasts" and "wolves" are found or created
	 * under parent, and the entity id goes on "wolves". A key without '/' puts the id on parent
	 * itself. StringTokenizer skips empty tokens, so "a//b" behaves like "a/b".
	 */
	private void addToNode(CategoryTreeNode parent,RESEntity entity)
	{
		final char foo='/';
		CategoryTreeNode target=parent;

		final StringTokenizer sToke=new StringTokenizer(entity.getFilenameKey(),String.valueOf(foo));
		while(sToke.hasMoreTokens())
		{
			boolean prexisting = false;
			
			final String token=sToke.nextToken();
			if(sToke.hasMoreTokens())
			{
				for(Enumeration e=parent.children();e.hasMoreElements();)
				{
					CategoryTreeNode child=(CategoryTreeNode)e.nextElement();
					// Folders are matched by their user object, so an existing folder is reused
					// and two entities in the same directory land on one node.
					if(token.equals(child.getUserObject()))
					{
						parent=child;
						prexisting = true;
						break;
					}
				}
				if(!prexisting)
				{
					CategoryTreeNode child=new CategoryTreeNode(token);
					parent.add(child);
					lg.debug("Adding node "+child.getName()+" to "+parent.getName());
					parent=child;
				}
			}
			else
				target=parent;
		}
		
		target.placeItem(entity.getID());
	}
	
	public short getSelectedID()
	{
		// NO_SELECTION until something is chosen, 0 after Clear Icon, otherwise the last id set by
		// assignImage or selectById.
		return _selectedImageID;
	}

	@Override
	public String getTitle()
	{
		return "Image Chooser";
	}
	
	private ArrayList _listeners;
	/**
	 * The list is created on the first registration; listeners are called in the order they were
	 * added.
	 */
	public void addEntitySelectionListener(EntitySelectionListener listener){
	    if(_listeners == null){
		_listeners = new ArrayList();
	    }
	    _listeners.add(listener);
	}
	
	public void notifyEntitySelectionListeners(short id){
	    // Called by assignImage, including for the automatic first-tile selection on every reload.
	    if(_listeners != null){
		Iterator i = _listeners.iterator();
		while (i.hasNext()) {
		    EntitySelectionListener listener = (EntitySelectionListener) i.next();
		    listener.entitySelected(id);
		}
	    }
	}

}
