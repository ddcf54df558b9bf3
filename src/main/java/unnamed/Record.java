package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One named record of a SaveStore: its name, and the rest of the stream it was read from.
 */
public final class Record {
    public String name;
    public byte[] data;

    public Record(String name, DataInputStream rest) throws IOException {
        this.name = name;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int read;
        while ((read = rest.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        this.data = out.toByteArray();
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.write(data);
    }
}
