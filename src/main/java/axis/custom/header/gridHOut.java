/*
 * Reads the fields of a paged reply header at fixed byte offsets: stat at 2, page at 7 to 22 and
 * save at 23 to 102.
 */
package axis.custom.header;

import java.util.Arrays;

/**
 * The grid header of a paged TR reply, 103 bytes: key 1, dir 1, stat 1 (0x40 = the last page, nothing more to
 * ask), rows 4 (records in this reply), page 16 and save 80 (the continuation to send back in gridHIn).
 */
public class gridHOut {
    private final byte[] header;

    public gridHOut(byte[] header) {
        // The copy is always exactly 103 bytes, so a shorter input is zero filled and the reads
        // below stay in bounds.
        this.header = Arrays.copyOf(header, 103);
    }

    public int getStat() {
        // The mask makes the byte read as 0 to 255, not as a negative number.
        return header[2] & 0xff;
    }

    public byte[] getPage() {
        return Arrays.copyOfRange(header, 7, 23);
    }

    public byte[] getSave() {
        return Arrays.copyOfRange(header, 23, 103);
    }
}
