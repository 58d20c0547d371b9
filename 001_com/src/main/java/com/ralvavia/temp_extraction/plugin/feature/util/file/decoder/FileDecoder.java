package com.ralvavia.temp_extraction.plugin.feature.util.file.decoder;

import com.calsatro.d20.dm.DM;

import java.io.File;
import java.util.List;

/**
 * Per-kind contract: locate the resource file from the DM, convert its lines to objects and back,
 * and strip selected entries from loaded lines.
 */
public interface FileDecoder<T> {

    File getFile(DM dm);

    List<T> decode(List<String> fileContent);

    List<String> encode(List<T> objects);

    List<String> acrchive(List<String> original, List<T> selected);
}
