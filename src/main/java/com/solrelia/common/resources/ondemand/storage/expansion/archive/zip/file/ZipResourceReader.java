package com.solrelia.common.resources.ondemand.storage.expansion.archive.zip.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Reads the entries of a downloaded resource archive (the on-demand word pictures)
public class ZipResourceReader {
    private final String zipPath;

    public ZipResourceReader(String zipPath) {
        this.zipPath = zipPath;
    }

    // the entry's bytes, or null when the archive has no such entry
    public InputStream openStream(String entryName) throws IOException {
        // The entry is copied into memory, so the archive can close before the stream is returned.
        // A missing or unreadable archive throws IOException.
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new ByteArrayInputStream(out.toByteArray());
            }
        }
    }
}
