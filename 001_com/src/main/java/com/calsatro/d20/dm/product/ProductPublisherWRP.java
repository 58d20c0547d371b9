package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeFolderManager;
import com.calsatro.d20.dm.dlc.GMLive;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20.laf.card.AbstractCard;
import com.calsatro.d20server.communications.messages.CreatorCompany;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.threading.SafeThread;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The window where content creators publish products to the Marketplace. Publishing needs the
 * creator signed in to the Live service; one window at a time.
 */
public final class ProductPublisherWRP extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger lg = Logger.getLogger(ProductPublisherWRP.class);

	/** Where the creator's product blueprints are kept between sessions. */
	private static final File MODEL_FILE = new File(JudgeFolderManager.JUDGE_ROOT, "ProductPublisher.xml");

	/** Images uploaded for a product are scaled down to fit in a square of this side. */
	private static final int MAX_IMAGE_DIM = 1024;

	/**
	 * The one open window, or null. It is set in open and cleared in windowClosed, both on the
	 * event thread.
	 */
	private static JFrame _frame = null;

	private final DM _dm;
	private final BlockerView _blocker;
	private final JPanel _cardHolder;
	private final ProductPublisherModel _model;

	private ProductPublisherWRP(DM dm, CreatorCompany company) {
		super(new BorderLayout());
		_dm = dm;
		_cardHolder = new JPanel(new BorderLayout());
		_blocker = D20LF.Spcl.blocker(_cardHolder);
		add(_blocker, BorderLayout.CENTER);
		setPreferredSize(new Dimension(900, 650));

		// A missing or unreadable blueprint file gives an empty model; the company is then set on
		// it.
		_model = loadModel();
		_model.assignCompany(company);
		pokeCard(new AllProductsCard(this));
	}

	/**
	 * When the rename fails, the unreadable file stays where it is and the next saveModel writes
	 * over it.
	 */
	private static ProductPublisherModel loadModel() {
		if (MODEL_FILE.isFile())
			try {
				return (ProductPublisherModel) XML.fromXML(MODEL_FILE);
			} catch (Exception e) {
				lg.error("Failed to read " + MODEL_FILE.getAbsolutePath(), e);
				// Keep the unreadable file aside so that a later save does not replace it.
				File kept = new File(MODEL_FILE.getPath() + "." + System.currentTimeMillis() + ".bak");
				// The millisecond stamp keeps an earlier .bak from being replaced by a later one.
				if (MODEL_FILE.renameTo(kept))
					lg.warn("Kept unreadable blueprints as " + kept.getAbsolutePath());
				else
					lg.error("Could not set aside " + MODEL_FILE.getAbsolutePath());
			}
		return new ProductPublisherModel();
	}

	public static boolean isCurrentlyShowing() {
		return null != _frame && _frame.isShowing();
	}

	/**
	 * Brings the window to front, or (after signing in) opens it.
	 */
	public static void demand(final DM dm) {
		// The showing check and toFront run on the event thread, where _frame is written.
		SwingSafe.runLater(() -> {
			if (isCurrentlyShowing()) {
				_frame.toFront();
				return;
			}
			// The Live transaction runs on a thread of its own so the event thread is not held
			// while the creator account is reached.
			new SafeThread("ProductPublisherWRP.demand") {
				@Override
				protected void safeRun() {
					// Only a creator's account has a company to publish under.
					dm.peekLive().transact(dm.accessAppBlockerView(), live -> {
						try {
							CreatorCompany company = live.peekCreator().getCreatorCompany();
							// The window is built back on the event thread.
							SwingSafe.runLater(() -> open(dm, company));
						} catch (Exception e) {
							D20LF.Dlg.showError(dm.accessFrame(), "Failed to access your creator account.", e);
						}
					});
				}
			}.start();
		});
	}

	private static void open(DM dm, CreatorCompany company) {
		// Checked again, because two demands may both pass the first check before either window
		// opens.
		if (isCurrentlyShowing())
			return;
		JFrame frame = new JFrame("Product Publisher");
		// Disposing fires windowClosed, which clears _frame so the next demand opens a fresh
		// window.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new ProductPublisherWRP(dm, company));
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent we) {
				_frame = null;
			}
		});
		frame.pack();
		frame.setLocationRelativeTo(dm.accessFrame());
		_frame = frame;
		frame.setVisible(true);
	}

	public DM peekDM() {
		return _dm;
	}

	public BlockerView peekBlocker() {
		return _blocker;
	}

	public ProductPublisherModel peekModel() {
		return _model;
	}

	/**
	 * Shows the card in the window in place of the one shown.
	 */
	public void pokeCard(AbstractCard<ProductPublisherWRP> card) {
		SwingSafe.runLater(() -> {
			// A ProductOKCancelCard is built before it is added, so it shows with its content.
			if (card instanceof ProductOKCancelCard)
				((ProductOKCancelCard) card).ensureBuilt();
			_cardHolder.removeAll();
			_cardHolder.add(card, BorderLayout.CENTER);
			_cardHolder.revalidate();
			_cardHolder.repaint();
		});
	}

	/**
	 * Synchronized so that two threads never write the blueprint file at once.
	 */
	public synchronized void saveModel() throws UserVisibleException {
		try {
			XML.toXML(_model, MODEL_FILE);
		} catch (Exception e) {
			throw new UserVisibleException("Failed to save your Products", e);
		}
	}

	/**
	 * Saves, then shows the card; a failed save is shown and the current card stays.
	 */
	public void saveModelAndProceed(AbstractCard<ProductPublisherWRP> card) {
		// pokeCard runs only after the save succeeds; on failure the error is shown and the
		// current card stays.
		try {
			saveModel();
			pokeCard(card);
		} catch (UserVisibleException uve) {
			D20LF.Dlg.showError(this, uve);
		}
	}

	/**
	 * A connection to the Live service of its own, signed in as the creator (asking for the
	 * password when needed); the caller disconnects it. Not on the event thread.
	 */
	public GMLive connect() throws UserCancelledException {
		return GMLive.trivialConnect(_dm, this, _blocker);
	}

	/**
	 * A temp copy of the image, scaled down to fit MAX_IMAGE_DIM when larger, in the same format
	 * (extension) as the original.
	 */
	public static File createConstrainedTemp(File file, ProductPublisherWRP wrp) throws UserVisibleException {
		try {
			wrp.peekBlocker().updateMessage("Preparing " + file.getName() + "...");
			BufferedImage image = ImageIO.read(file);
			if (null == image)
				throw new UserVisibleException("Not a supported image: " + file.getAbsolutePath());

			// "jpeg" becomes "jpg", and any extension other than jpg, gif or bmp is written as
			// png. For example, "map.TIFF" gives a .png temp file.
			String ext = FileLibrary.getExtension(file).toLowerCase();
			if ("jpeg".equals(ext))
				ext = "jpg";
			if (!ext.equals("jpg") && !ext.equals("gif") && !ext.equals("bmp"))
				ext = "png";

			int w = image.getWidth();
			int h = image.getHeight();
			// Images only shrink, never grow. A 4000x2000 image gives scale 0.256 and 1024x512; an
			// 800x600 image keeps scale 1.0.
			double scale = Math.min(1.0, (double) MAX_IMAGE_DIM / Math.max(w, h));
			// At least 1 pixel per side: a 5000x1 image would otherwise round its height to 0.
			int sw = Math.max(1, (int) Math.round(w * scale));
			int sh = Math.max(1, (int) Math.round(h * scale));
			// png and gif keep alpha; jpg and bmp get RGB because their writers take no alpha
			// channel.
			BufferedImage out = new BufferedImage(sw, sh, ext.equals("png") || ext.equals("gif") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = out.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(image, 0, 0, sw, sh, null);
			g2.dispose();

			File temp = File.createTempFile("product", '.' + ext);
			// The temp file is removed when the JVM exits.
			temp.deleteOnExit();
			// ImageIO.write returns false when it has no writer for the format.
			if (!ImageIO.write(out, ext, temp))
				throw new UserVisibleException("Failed to write image: " + file.getName());
			return temp;
		} catch (UserVisibleException uve) {
			throw uve;
		} catch (Exception e) {
			throw new UserVisibleException("Failed to prepare image: " + file.getAbsolutePath(), e);
		}
	}
}
