package com.solrelia.common.odr.storage.zip.archive.resource.asset.pack;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;

// Opens an entry of a downloaded ("on demand") zip, e.g. a voice pack, as an AssetFileDescriptor:
// the zip file with the offset and length of the entry's data. The entry must be STORED (not compressed),
// as MediaPlayer reads the bytes as they are.
public class ODRAssetPackManager {
    private final String zipPath;

    public ODRAssetPackManager(String zipPath) {
        this.zipPath = zipPath;
    }

    public AssetFileDescriptor openAsset(String entryName) throws IOException {
        File file = new File(zipPath);
        long offset;
        long length;
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            // end of central directory record: the last 22 bytes plus a comment of at most 64K
            long start = Math.max(0, raf.length() - 22 - 65535);
            // The whole tail is read at once. For a small file, start is 0 and the tail is the
            // whole file.
            byte[] tail = new byte[(int) (raf.length() - start)];
            raf.seek(start);
            raf.readFully(tail);
            int eocd = -1;
            // Scans backwards from the last offset where a 22-byte record fits.
            for (int i = tail.length - 22; i >= 0; i--) {
                if (readInt(tail, i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("Not a zip file: " + zipPath);
            }
            // Entry count at EOCD offset 10, directory size at 12 and directory offset at 16, all
            // little-endian.
            int count = readShort(tail, eocd + 10);
            // Masking with 0xffffffffL reads the 32-bit fields as unsigned.
            long dirSize = readInt(tail, eocd + 12) & 0xffffffffL;
            long dirOffset = readInt(tail, eocd + 16) & 0xffffffffL;

            byte[] dir = new byte[(int) dirSize];
            raf.seek(dirOffset);
            raf.readFully(dir);
            int pos = 0;
            long headerOffset = -1;
            int method = 0;
            length = 0;
            // Stops after count records, or at the first record lacking the central header
            // signature.
            for (int i = 0; i < count && readInt(dir, pos) == 0x02014b50; i++) {
                int nameLength = readShort(dir, pos + 28);
                // Names are decoded as UTF-8 and compared exactly, case included.
                String name = new String(dir, pos + 46, nameLength, StandardCharsets.UTF_8);
                if (name.equals(entryName)) {
                    // Method at offset 10, compressed size at 20, local header offset at 42. For a
                    // STORED entry, the compressed size is the data length.
                    method = readShort(dir, pos + 10);
                    length = readInt(dir, pos + 20) & 0xffffffffL;
                    headerOffset = readInt(dir, pos + 42) & 0xffffffffL;
                    break;
                }
                // Next record: 46 fixed bytes plus the name, extra field and comment lengths.
                pos += 46 + nameLength + readShort(dir, pos + 30) + readShort(dir, pos + 32);
            }
            if (headerOffset < 0) {
                throw new FileNotFoundException(entryName + " is not in " + zipPath);
            }
            if (method != ZipEntry.STORED) {
                throw new IOException(entryName + " is compressed in " + zipPath);
            }

            // the local header has its own name and extra field lengths
            byte[] header = new byte[30];
            raf.seek(headerOffset);
            raf.readFully(header);
            // For example, a header at 1000 with a 12-byte name and a 4-byte extra field puts the
            // data at 1046.
            offset = headerOffset + 30 + readShort(header, 26) + readShort(header, 28);
        }
        finally {
            // Closed before the descriptor is made, which opens the file again on its own.
            raf.close();
        }

        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // The caller owns the returned descriptor and its open file.
        return new AssetFileDescriptor(pfd, offset, length);
    }

    private static int readShort(byte[] b, int i) {
        // Little-endian, as zip stores all its fields.
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    private static int readInt(byte[] b, int i) {
        // Can come out negative. Callers mask with 0xffffffffL where a field is unsigned.
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }
}
