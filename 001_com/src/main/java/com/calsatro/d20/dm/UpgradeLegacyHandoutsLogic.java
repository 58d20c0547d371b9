/*
 * Converts handouts stored by older versions into self-contained handouts; such handouts have type
 * UNKNOWN and their data is a path or a web address. Each handout reference of the campaign is
 * read. A web address only gets the URL type, while a local file is typed by its extension and its
 * bytes are copied into the template. The changed template is then committed back to its
 * reference. Handouts already typed, handouts with no data, and handouts pointing at a missing
 * file are left as they are; a missing file is also logged as a warning.
 */
package com.calsatro.d20.dm;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.handout.HandoutTemplate;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.storedobject.StoredObjectManager;
import com.sengent.common.logging.LoggingManager;

import java.io.File;

/**
 * Handouts of older versions kept only the path of their file (and no type). The upgrade takes
 * the file's content into the handout, so the handout no longer depends on the file.
 */
final class UpgradeLegacyHandoutsLogic {

	private UpgradeLegacyHandoutsLogic() {
	}

	@SuppressWarnings("deprecation")
	static void process(CampaignBootstrap_DM campaign) throws Exception {
		StoredObjectManager manager = StoredObjectManager.init(campaign.getStored(), D20.VERSION, null);
		for (StoredHandoutReference reference : manager.<StoredHandoutReference> getReferencesForCategory(DM.StoredCategory.HANDOUT)) {
			HandoutTemplate template = reference.accessObject();
			// Only legacy entries qualify: a handout that already has a type is skipped, so one
			// upgraded by an earlier run is not touched again.
			if (null == template || HandoutTemplate.DataType.UNKNOWN != template.getType() || null == template.getData())
				continue;

			String data = template.getData();
			if (data.startsWith("http://") || data.startsWith("https://")) {
				template.setType(HandoutTemplate.DataType.URL);
			} else {
				File file = new File(data);
				if (!file.isFile()) {
					LoggingManager.warn(UpgradeLegacyHandoutsLogic.class, "Handout file missing: " + data);
					continue;
				}
				// The extension is lower-cased before comparing, so "Map.PDF" gets type PDF and
				// "pdf" is stored as its extension.
				String extension = FileLibrary.getExtension(file).toLowerCase();
				template.setType("pdf".equals(extension) ? HandoutTemplate.DataType.PDF
						: isImage(extension) ? HandoutTemplate.DataType.IMG : HandoutTemplate.DataType.OTHER);
				template.setFilenameExtension(extension);
				template.assignRawData(FileLibrary.getBytesFromSmallFile(file));
			}

			LoggingManager.info(UpgradeLegacyHandoutsLogic.class, "Upgraded handout: " + reference.getName());
			reference.assignTemplate(template);
			reference.commit(true);
		}
	}

	private static boolean isImage(String extension) {
		// Compares exactly against the lower-cased extension from process, so only lower-case
		// entries of IMAGE_EXTENSIONS can match.
		for (String image : D20LF.IMAGE_EXTENSIONS)
			if (image.equals(extension))
				return true;
		return false;
	}
}
