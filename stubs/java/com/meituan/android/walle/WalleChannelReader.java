// Stand-in for Walle's channel reader (com.meituan.android.walle, not served by any registry): reads the
// {"channel": ...} entry (id 0x71777777) that Walle writes into the installed APK's signing block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    /** The channel the APK was packed with, or null when it carries none. */
    public static String getChannel(Context context) {
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null || !new File(apk).isFile()) return null;
            String json = readBlock(new File(apk), CHANNEL_BLOCK_ID);
            if (json == null) return null;
            // A present but empty channel gives null in this stub, while the real reader hands
            // back the stored value as it is.
            String channel = new JSONObject(json).optString("channel", "");
            return channel.isEmpty() ? null : channel;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(File apk, int id) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long length = f.length();
            int tailSize = (int) Math.min(length, 0xFFFF + 22);
            byte[] tail = new byte[tailSize];
            f.seek(length - tailSize);
            f.readFully(tail);
            ByteBuffer t = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int p = tailSize - 22; p >= 0; p--) {
                if (t.getInt(p) == 0x06054b50) {
                    eocd = p;
                    break;
                }
            }
            if (eocd < 0) return null;
            long cdOffset = t.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (cdOffset < 32) return null;
            byte[] footer = new byte[24];
            f.seek(cdOffset - 24);
            f.readFully(footer);
            ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) return null;
            long blockSize = fb.getLong(0);
            // Unlike the real reader, the block's leading size field is not compared with the
            // footer's copy before the pairs are walked.
            long pos = cdOffset - blockSize; // first ID-value pair, right after the leading size field
            long end = cdOffset - 24;
            byte[] head = new byte[12];
            while (pos + 12 <= end) {
                f.seek(pos);
                f.readFully(head);
                ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                long pairLength = hb.getLong(0);
                if (pairLength < 4 || pos + 8 + pairLength > end) return null;
                if (hb.getInt(8) == id) {
                    byte[] value = new byte[(int) (pairLength - 4)];
                    f.readFully(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pos += 8 + pairLength;
            }
            return null;
        }
    }
}
