/*
 * Loads rule-library files through one decoder per resource kind, and archives selected entries
 * out of them. The decoders map, keyed by each decoder's KEY ("Trait" or "Item"), is filled in the
 * constructor and drives both public methods. loadResources decodes each existing file into a list
 * per key. archive removes the selected entries from a file, then saves the file's earlier content
 * under a timestamped name in an archive folder beside it. Failures are logged rather than thrown,
 * so callers may get partial results.
 */
package com.ralvavia.temp_extraction.plugin.feature.util.file;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.util.file.decoder.FeatsDecoder;
import com.ralvavia.temp_extraction.plugin.feature.util.file.decoder.FileDecoder;
import com.ralvavia.temp_extraction.plugin.feature.util.file.decoder.ItemsDecoder;
import com.evrenix.common.FileCommon;
import com.calsatro.d20.dm.DM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RulesLibraryResourceLoader {
    /**
     * Starts with the separator so it can be appended directly to a parent path string.
     */
    public static final String ARCHIVE = File.separator + "archive";
    public static final String DELIMITER = "|";
    private final static Logger lg = Logger.getLogger(RulesLibraryResourceLoader.class);

    private DM dm;
    private final Map<String, FileDecoder> decoders = new HashMap<String, FileDecoder>();

    public RulesLibraryResourceLoader(DM app) {
        this.dm = app;
        // If building the feats decoder throws, the error is swallowed and only the item decoder
        // is registered, so "Trait" entries are then neither loaded nor archived.
        try {
            decoders.put(FeatsDecoder.KEY, new FeatsDecoder());
        } catch (Exception e) {

        }
        decoders.put(ItemsDecoder.KEY, new ItemsDecoder());
    }

    /**
     * Entries with an empty selection are skipped. Any exception, such as a key with no registered
     * decoder or a file that could not be read, is logged, and the loop moves on to the next
     * entry.
     */
    public void archive(Map<String, List<FeatureTrigger>> selected) {
        for (Map.Entry<String, List<FeatureTrigger>> entry : selected.entrySet()) {
            try {
                if (!entry.getValue().isEmpty()) {
                    File original = decoders.get(entry.getKey()).getFile(dm);
                    List<String> contentOriginal = load(original);
                    // A copy is passed because acrchive removes lines from the list it receives
                    // and returns that same list; contentOriginal must stay whole for the archive
                    // copy below.
                    List<String> archive = decoders.get(entry.getKey()).acrchive(new ArrayList<String>(contentOriginal), entry.getValue());
                    // When every line was removed, the file is deleted instead of being left
                    // empty.
                    if (archive.isEmpty()) {
                        original.delete();
                    } else {
                        write(original, archive, false);
                    }
                    // The copy is written after the original is rewritten, and it holds the
                    // pre-removal lines.
                    File archiveFile = makeArchiveFile(original, decoders.get(entry.getKey()).getFile(dm).getParentFile().getAbsolutePath());
                    write(archiveFile, contentOriginal, false);
                }
            } catch (Exception e) {
                lg.error(e.getMessage());
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be read as UTF-8; callers absorb the
     * resulting exception in their own catch blocks.
     */
    private List<String> load(File file) {
        if (file.exists()) {
            try {
                return load(file, FileCommon.BuffereReaderProvider_UTF_8());
            } catch (Exception e) {
                lg.warn("Failed reading (UTF-8) " + file.getName(), e);
            }
        } else {
            lg.warn("Feat file not found: " + file.getAbsolutePath());
        }
        return null;
    }

    /**
     * With append false, the file is overwritten. Each line is written followed by the platform
     * line separator, and IO errors are only logged.
     */
    private void write(File file, List<String> content, boolean appedn) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter writer = new FileWriter(file, appedn);
            for (String str : content) {
                writer.write(str + System.lineSeparator());
            }
            writer.close();
        } catch (IOException e) {
            lg.error(e.getMessage());
        }
    }

    /**
     * Keeps only the first two dot-separated parts of the name. For example, "feats.txt" becomes
     * "feats HH-mm-ss MM.dd.yyyy.txt", while a name without a dot throws an index exception. Also
     * creates the archive folder as a side effect.
     */
    private File makeArchiveFile(File file, String archiveParent) throws IOException {
        String[] name = file.getName().split("\\.");
        String newName = name[0] + " " + getDate() + "." + name[1];
        File newFile = new File(makeArchiveFolder(archiveParent).getAbsoluteFile() + File.separator + newName);
        return newFile;
    }

    /**
     * Lines are trimmed. Malformed UTF-8 input is logged, and the lines read up to that point are
     * returned.
     */
    private List<String> load(File file, FileCommon.BufferedReaderProvider bufferedReaderProvider) throws IOException {
        BufferedReader reader = null;
        List<String> lines = new ArrayList<String>();
        try {
            reader = bufferedReaderProvider.provide(file);
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        } catch (MalformedInputException e) {
            lg.error("Failed to load resource from manually specified");
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (Exception e) {
                lg.warn("Failed to close reader", e);
            }
        }
        return lines;
    }

    private static String getDate() {
        // Hyphens and dots keep the stamp usable in a file name, but the resolution is one second,
        // so two archives of the same file in one second share a name and the later one overwrites
        // the earlier.
        DateFormat dateFormat = new SimpleDateFormat("HH-mm-ss MM.dd.yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private File makeArchiveFolder(String parent) {
        // mkdir creates only the last folder level, which is enough here because the parent is the
        // original file's own folder.
        File archive = new File(parent + ARCHIVE);
        if (!archive.exists()) {
            archive.mkdir();
        }
        return archive;
    }

    /**
     * Keys whose file is missing or decodes to nothing are left out of the result. The try wraps
     * the whole loop, so one failure stops every decoder not yet visited, and HashMap order
     * decides which decoders those are.
     */
    public Map<String, List<FeatureTrigger>> loadResources() {
        Map<String, List<FeatureTrigger>> result = new HashMap<String, List<FeatureTrigger>>();
        try {
            for (Map.Entry<String, FileDecoder> entry : decoders.entrySet()) {
                File file = entry.getValue().getFile(dm);
                if (file.exists()) {
                    List<FeatureTrigger> res = decoders.get(entry.getKey()).decode(load(file));
                    if (!res.isEmpty()) {
                        result.put(entry.getKey(), res);
                    }
                }
            }
        } catch (Exception e) {
            lg.error(e.getMessage());
        }
        return result;
    }
}
