// Stand-in: the server side of the device/account key check and account recovery TRs (AccessTermsView).
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Key check, request dev(8) + uuid(36) + account(12); reply key(36) + token(20) + code(1) [+ message].
 * The code follows from the account's row in accounts.tab (account, key, state, date, message):
 * active and the request's uuid is the row's key: "0"; active, no uuid sent: "1" (the row's key is handed out);
 * active, another uuid: "3" (a new key for this device); withdrawn: "B" + date; locked: "e" + message;
 * an account not in the file: "2". A request shorter than 56 bytes gets an empty reply.
 * Recovery, request dev(3) + uuid(36); reply "0" when an active row holds that key, else "1".
 */
final class KeyCheck implements StandIn.Handler {
    static final String TR = "PIBOCKEY";
    static final String RECOVERY_TR = "PIBORCVR";

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        if (ex.tr.equals(RECOVERY_TR)) {
            String uuid = ex.text(3, 36).trim();
            String code = "1";
            for (String[] row : StandIn.table("accounts.tab")) {
                if (!uuid.isEmpty() && row[1].equals(uuid) && row[2].equals("active")) code = "0";
            }
            ex.reply(StandIn.ms949(code));
            return;
        }
        if (ex.data.length < 56) {
            ex.reply(new byte[0]);
            return;
        }
        String uuid = ex.text(8, 36).trim();
        String account = ex.text(44, 12).trim();
        String[] found = null;
        for (String[] row : StandIn.table("accounts.tab")) {
            if (row[0].equals(account)) found = row;
        }
        String key = uuid;
        String code;
        String message = "";
        if (found == null) {
            code = "2";
        } else if (found[2].equals("withdrawn")) {
            code = "B";
            message = found[3];
        } else if (found[2].equals("locked")) {
            code = "e";
            message = found[4];
        } else if (uuid.equals(found[1])) {
            code = "0";
        } else if (uuid.isEmpty()) {
            code = "1";
            key = found[1];
        } else {
            code = "3";
            key = UUID.nameUUIDFromBytes((account + "/" + uuid).getBytes(StandardCharsets.UTF_8)).toString();
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((account + key).getBytes(StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 10; i++) token.append(String.format("%02x", digest[i]));
        ex.reply(StandIn.ms949(new String(StandIn.field(key, 36), StandIn.MS949) + token + code + message));
    }
}
