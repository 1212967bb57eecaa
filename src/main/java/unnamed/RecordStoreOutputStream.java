/*
 * DataOutputStream that gathers the written bytes in memory. On close, it copies them into a
 * caller-supplied record image at the given offset and writes that whole array over an existing
 * record in a named RMS record store. Callers obtain it through create, write with the usual
 * DataOutputStream methods, and must call close for anything to be saved. Once the store is
 * opened, it is closed again whatever happens.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class RecordStoreOutputStream extends DataOutputStream {
    private ByteArrayOutputStream buffer;
    private int recordId;
    private byte[] recordData;
    private int dataOffset;
    private String recordStoreName;

    public static DataOutputStream create(int recordId, byte[] data, int offset, String recordStoreName) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        return new RecordStoreOutputStream(buffer, recordId, data, offset, recordStoreName);
    }

    public final void close() throws IOException {
        RecordStore recordStore = null;
        try {
            try {
                this.buffer.flush();
                byte[] flushed = this.buffer.toByteArray();

                // The caller's array is changed in place. It must have room for offset plus the
                // bytes written, or arraycopy throws.
                System.arraycopy(flushed, 0, this.recordData, this.dataOffset, flushed.length);
                // Passing false means a missing store raises a RecordStoreException, which
                // surfaces as an IOException.
                recordStore = RecordStore.openRecordStore(this.recordStoreName, false);
                // The full array replaces the record, not only the bytes just written.
                recordStore.setRecord(this.recordId, this.recordData, 0, this.recordData.length);
            } catch (RecordStoreFullException e) {
                // This catch must stay ahead of the general RecordStoreException catch, because
                // the full-store exception is a subclass of it. A full store gets this fixed
                // message, while other errors keep their own message.
                throw new IOException("\u5132\u5b58\u7a7a\u9593\u5df2\u6eff");
            } catch (RecordStoreException e) {
                throw new IOException(e.getMessage());
            }
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ignored) {}
            }
        }
    }

    private RecordStoreOutputStream(ByteArrayOutputStream buffer, int recordId, byte[] recordData, int dataOffset, String recordStoreName) {
        super(buffer);
        this.buffer = buffer;
        this.recordId = recordId;
        this.recordData = recordData;
        this.dataOffset = dataOffset;
        this.recordStoreName = recordStoreName;
    }
}
