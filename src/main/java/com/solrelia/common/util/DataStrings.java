/*
 * Decodes UTF-8 text, either from a stream as a one-byte length followed by that many bytes, or
 * from a whole byte array.
 */
package com.solrelia.common.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class DataStrings {
    private static final Charset charset = Charset.forName("UTF-8");
    
    //Read utf8 string from stream
    public static String readString(DataInputStream stream) {
        String result = "";
        try {
            // The length is one unsigned byte, so at most 255 encoded bytes are read. On any read
            // error the error is logged and an empty string is returned.
            int length = stream.readUnsignedByte();
            byte[] data = new byte[length];

            for (int i = 0; i < length; i++) {
                data[i] = (byte) stream.readUnsignedByte();
            }

            result = new String(data, charset);
        } catch (IOException exc) {
            Logger.logError(exc.toString());
        }
        return result;
    }

    public static String decodeBytes(byte[] data) {
        if (data == null || data.length == 0){
            return "";
        }
        return new String(data, charset);
    }
}
