// Stand-in: the real-time price feed (a stream TR) from the day's prices in prices.tab.
package server;

import java.util.Random;

/**
 * Request: the stock code (text). The reply is a stream: one frame per tick until the client closes, each
 * "code\t23=current\t29=open\t30=high\t31=low\t723=current" (the real-time keys: 23 current, 29 open, 30 high,
 * 31 low, 723 single-price current). From the code's row of prices.tab (code, open, high, low, current, upper
 * limit, lower limit, previous close) the current price walks a tick (the price band's step) up or down per
 * frame, seeded by the code, kept within the limits; high and low follow it. Frames every stub.tick.ms (200 ms).
 * An unknown code gets a reply with stat -1.
 */
final class PriceFeed implements StandIn.Handler {
    static final String TR = "RTSPRICE";

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        String code = ex.text(0, ex.data.length).trim();
        String[] row = null;
        for (String[] r : StandIn.table("prices.tab")) {
            if (r[0].equals(code)) row = r;
        }
        if (row == null) {
            ex.reply(-1, StandIn.ms949("unknown code " + code));
            return;
        }
        long open = Long.parseLong(row[1]), high = Long.parseLong(row[2]), low = Long.parseLong(row[3]);
        long cur = Long.parseLong(row[4]), upper = Long.parseLong(row[5]), lower = Long.parseLong(row[6]);
        long sleep = Long.getLong("stub.tick.ms", 200);
        Random random = new Random(code.hashCode());
        while (true) {
            long next = cur + (random.nextBoolean() ? 1 : -1) * step(cur) * (1 + random.nextInt(3));
            cur = Math.max(lower, Math.min(upper, next));
            high = Math.max(high, cur);
            low = Math.min(low, cur);
            String frame = code + "\t23=" + cur + "\t29=" + open + "\t30=" + high + "\t31=" + low + "\t723=" + cur;
            if (!ex.reply(StandIn.ms949(frame))) return;
            Thread.sleep(sleep);
        }
    }

    /** The price step of the band the price is in. */
    static long step(long price) {
        if (price < 1000) return 1;
        if (price < 5000) return 5;
        if (price < 10000) return 10;
        if (price < 50000) return 50;
        if (price < 100000) return 100;
        if (price < 500000) return 500;
        return 1000;
    }
}
