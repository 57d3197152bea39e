// Stand-in: the server side of the notice board TR (NoticeListView), paging over notices.tab.
package server;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Request: "0" + grid header in (key 1, dir 1, rows 4, page 16, save 80 bytes; axis.custom.header.gridHIn).
 * Key "0" starts at the first notice, key "2" continues at the row index the header's page holds. A page holds
 * the header's rows (5 when 0). Reply: grid header out (key 1, dir 1, stat 1, rows 4, page 16, save 80 = 103
 * bytes; stat 0x40 on the last page, page = the next row index, save = the last record's date+time), a 4-byte
 * count, then per notice flag 1 + date 8 + time 6 + title 150 + body 120 bytes (MS949, space padded).
 * notices.tab: flag (Y important), date, time, title, body.
 */
final class Notices implements StandIn.Handler {
    static final String TR = "PIBONOTI";

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        String key = ex.text(1, 1);
        String dir = ex.text(2, 1);
        int rows = parse(ex.text(3, 4), 0);
        if (rows <= 0) rows = 5;
        int start = key.equals("2") ? parse(ex.text(7, 16), 0) : 0;
        List<String[]> notices = StandIn.table("notices.tab");
        start = Math.max(0, Math.min(start, notices.size()));
        int end = Math.min(notices.size(), start + rows);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(StandIn.field(key, 1));
        out.write(StandIn.field(dir, 1));
        out.write(end >= notices.size() ? 0x40 : 0x00);
        out.write(StandIn.field(String.format("%04d", end - start), 4));
        out.write(StandIn.field(String.valueOf(end), 16));
        out.write(StandIn.field(end > start ? notices.get(end - 1)[1] + notices.get(end - 1)[2] : "", 80));
        out.write(StandIn.field(String.format("%04d", end - start), 4));
        for (String[] n : notices.subList(start, end)) {
            out.write(StandIn.field(n[0], 1));
            out.write(StandIn.field(n[1], 8));
            out.write(StandIn.field(n[2], 6));
            out.write(StandIn.field(n[3], 150));
            out.write(StandIn.field(n[4], 120));
        }
        ex.reply(out.toByteArray());
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
