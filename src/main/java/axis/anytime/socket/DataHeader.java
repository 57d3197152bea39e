/*
 * Writes one frame with DataOutputStream, whose ints are big-endian, and parses one back: a fixed
 * 18-byte header, then the data. write takes the client type and key from the caller and the rest
 * from the fields. read keeps only the control byte, the error flag and the data, and reads past
 * the client type and key.
 */
package axis.anytime.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One AnyTime frame. On the wire: int length of the data, byte control, byte error flag (1 = error),
 * int client type, the 8-byte ASCII TR key, then the data.
 */
public class DataHeader {
    public static final int KEY_SIZE = 8;

    public byte byteCtrl;
    public byte[] byteData = new byte[0];
    public boolean bError;

    public void write(DataOutputStream out, int clientType, String trKey) throws IOException {
        byte[] key = new byte[KEY_SIZE];
        byte[] name = trKey.getBytes(StandardCharsets.US_ASCII);
        // A shorter key is padded with zero bytes and a longer one is cut: "ABCDEFGHIJ" goes out
        // as "ABCDEFGH".
        System.arraycopy(name, 0, key, 0, Math.min(name.length, KEY_SIZE));
        out.writeInt(byteData.length);
        out.writeByte(byteCtrl);
        out.writeByte(bError ? 1 : 0);
        out.writeInt(clientType);
        out.write(key);
        out.write(byteData);
        out.flush();
    }

    /** Reads one frame; EOFException when the peer closed the connection. */
    public static DataHeader read(DataInputStream in) throws IOException {
        int length = in.readInt();
        DataHeader header = new DataHeader();
        header.byteCtrl = in.readByte();
        // Only the byte 1 counts as an error, so a 2 reads as false.
        header.bError = in.readByte() == 1;
        in.readInt();
        in.readFully(new byte[KEY_SIZE]);
        header.byteData = new byte[length];
        in.readFully(header.byteData);
        return header;
    }
}
