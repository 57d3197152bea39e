// Stand-in: the server side of the purchase report TR PIBOGPAY (app.billing.PurchaseSender).
package server;

/**
 * Request: count(4) + per purchase state(1) order number(9) product id(16) order id(37) time(12) token(1024).
 * The server takes each purchase in state "1" (purchased) with a token; states "2" (cancelled) and "3" (pending)
 * are not taken. Reply: result(1) "0" + message(80, how many were taken), then count(4) and one record per sent
 * purchase, in the order sent (the app matches them by position): its state(1) order number(9) product id(16).
 * A request whose length does not match its count gets result "1", a message and count 0000.
 */
final class PurchaseReport implements StandIn.Handler {
    static final String TR = "PIBOGPAY";
    static final int BLOCK = 1 + 9 + 16 + 37 + 12 + 1024;

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        int count = Integer.parseInt(ex.text(0, 4).trim());
        StringBuilder records = new StringBuilder();
        int taken = 0;
        boolean whole = ex.data.length == 4 + count * BLOCK;
        for (int i = 0; whole && i < count; i++) {
            int at = 4 + i * BLOCK;
            if (ex.text(at, 1).equals("1") && !ex.text(at + 75, 1024).isBlank()) taken++;
            records.append(ex.text(at, 26));
        }
        String message = whole ? "구매 " + count + "건 중 " + taken + "건 확인" : "구매 내역 길이가 맞지 않습니다";
        String head = new String(StandIn.field(whole ? "0" : "1", 1), StandIn.MS949)
                + new String(StandIn.field(message, 80), StandIn.MS949);
        ex.reply(StandIn.ms949(head + String.format("%04d", whole ? count : 0) + records));
    }
}
