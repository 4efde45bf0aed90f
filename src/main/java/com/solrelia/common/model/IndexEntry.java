package com.solrelia.common.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

// The results stored in a search index under one key: records of {s32 id; u8 matchLocation; u8 matchLength}
public class IndexEntry {
    private byte[] data;
    private int type;

    public IndexEntry(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    // new entries on each call: the search changes their scores and ranges
    public ArrayList<SearchEntry> getEntries() {
        // Each record is 6 bytes: a 4-byte big-endian id, then a location byte and a length byte.
        // For example, 12 bytes give 2 entries.
        ArrayList<SearchEntry> entries = new ArrayList<>(data.length / 6);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // A trailing partial record ends the loop with EOFException, and that record is
            // dropped.
            while (dis.available() > 0) {
                SearchEntry entry = new SearchEntry();
                entry.setId(dis.readInt());
                // Every entry takes this index's type.
                entry.setType(type);
                int location = dis.readUnsignedByte();
                int length = dis.readUnsignedByte();
                ArrayList<MatchRange> ranges = new ArrayList<>(1);
                ranges.add(new MatchRange(location, length));
                entry.setMatchRanges(ranges);
                entries.add(entry);
            }
        }
        catch (IOException ignore) {
        }
        return entries;
    }
}
