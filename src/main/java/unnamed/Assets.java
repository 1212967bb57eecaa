/*
 * Resources from the classpath root and the game's record store. A data resource name is the file
 * /name, an image name is /name.png. Bytes read are kept in a cache bounded by setCacheLimit.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Assets {

    private static final String STORE_NAME = "joymaster";

    /**
     * Assets2's save layout: two flags, then 15 slots of a boolean and seven ints.
     */
    private static final int RECORD_SIZE = 2 + 15 * 29;

    private static Hashtable cache = new Hashtable();
    private static int cacheSize;
    private static int cacheLimit;

    public static void setCacheLimit(int kb) {
        cacheLimit = kb * 1024;
    }

    private static byte[] read(String path) throws IOException {
        byte[] data = (byte[]) cache.get(path);
        if (data != null) {
            return data;
        }
        InputStream in = Assets.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        if (cacheSize + data.length <= cacheLimit) {
            cache.put(path, data);
            cacheSize += data.length;
        }
        return data;
    }

    public static InputStream open(String name) throws IOException {
        return new ByteArrayInputStream(read("/" + name));
    }

    public static DataInputStream openStream(String name) throws IOException {
        return new DataInputStream(open(name));
    }

    public static Image loadImage(String name) {
        try {
            byte[] data = read("/" + (name.endsWith(".png") ? name : name + ".png"));
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A UTF-8 text file, one string per line.
     */
    public static String[] readStrings(String name, LoadCallback callback) {
        Vector lines = new Vector();
        try {
            String text = new String(read("/" + name), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end == -1) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                lines.addElement(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
                if (callback != null) {
                    callback.advance();
                }
                start = end + 1;
            }
        } catch (IOException e) {
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * One player for each music resource that the strings file name lists.
     */
    public static SoundController[] loadMidi(String name, LoadCallback callback) {
        String[] files = readStrings(name, null);
        SoundController[] result = new SoundController[files.length];
        for (int i = 0; i < files.length; i++) {
            result[i] = SoundController.create(files[i]);
            if (callback != null) {
                callback.advance();
            }
        }
        return result;
    }

    /**
     * Record n of the game's record store; throws when the store or the record is missing.
     */
    public static DataInputStream openInput(int n) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(n + 1)));
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Writes record n of the game's record store on close, making the store and the record first.
     */
    public static DataOutputStream openOutput(int n) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        byte[] data;
        try {
            while (store.getNumRecords() < n + 1) {
                store.addRecord(new byte[RECORD_SIZE], 0, RECORD_SIZE);
            }
            data = store.getRecord(n + 1);
        } finally {
            store.closeRecordStore();
        }
        return RecordStoreOutputStream.create(n + 1, data, 0, STORE_NAME);
    }
}
