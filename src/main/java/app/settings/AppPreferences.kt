/*
 * Stores app settings as strings addressed by group name and key through PrefStore, and seeds them
 * with defaults. resetDefaults overwrites most keys unconditionally, while initDefaultsIfEmpty
 * writes a default only where the stored value is blank, so existing user choices are kept. Both
 * go through putValue and getValue, and the blank check is shared in saveIfEmpty.
 */
package app.settings

import android.content.Context
import util.PrefStore

object AppPreferences {
    /**
     * The group name and key together identify one stored string. Argument order here differs from
     * PrefStore, which takes the context first.
     */
    fun putValue(strGroupName : String, strKey: String, strValue : String, context: Context) {
        PrefStore.putString(context, strGroupName, strKey, strValue)
    }

    /**
     * saveIfEmpty calls isBlank on this result, so it relies on a non-null String coming back for
     * keys that were never written.
     */
    fun getValue(strGroupName: String, strKey: String, context: Context): String{
        return PrefStore.getString(context, strGroupName, strKey)
    }


/**
 * pref 기본값으로 초기화
 */
    fun resetDefaults(context: Context) {
        // 로그인 관련(기본값)
        putValue("LOGIN", "LOGIN_NAME", "", context)
        // Clearing the login values to empty strings means getValue returns blank for them
        // afterwards.
        putValue("LOGIN", "LOGIN_ID", "", context)
        putValue("LOGIN", "LOGIN_ID_NO", "", context)
        // HOME_VIEW holds five Y/N flags joined by commas in a single string, not separate keys.
        putValue("HOME", "HOME_VIEW", "Y,N,Y,Y,Y", context)
        putValue("HOME", "HOME_INTEREST_GROUPCODE", "00", context)
        putValue("HOME", "HOME_INTEREST_POS", "99", context)
        putValue("HOME", "HOME_INTEREST_NAME", "관심종목1", context)
        // 홈 - 지수 KEY
        putValue("HOME", "KEY_HOME_JISU1", "1", context)
        putValue("HOME", "KEY_HOME_JISU2", "201", context)
        putValue("HOME", "KEY_HOME_JISU3", "101", context)
        putValue("HOME", "KEY_HOME_JISU4", "1009", context)
        putValue("HOME", "KEY_HOME_JISU5", "701", context)
        putValue("HOME", "KEY_HOME_JISU6", "USDKRW", context)
        // 홈 - 해외 지수 KEY
        putValue("HOME", "KEY_HOME_GLOBAL_JISU1", "NAS@IXIC", context)
        putValue("HOME", "KEY_HOME_GLOBAL_JISU2", "NAS@IXF", context)
        putValue("HOME", "KEY_HOME_GLOBAL_JISU3", "CME@SP", context)
        putValue("HOME", "KEY_HOME_GLOBAL_JISU4", "CME@ND", context)
        putValue("HOME", "KEY_HOME_GLOBAL_JISU5", "USI@SOXX", context)
        putValue("HOME", "KEY_HOME_GLOBAL_JISU6", "USI@SOXX", context)
        // 홈 - 마켓 지수 KEY
        putValue("HOME", "KEY_HOME_MARKET_JISU1", "NAS@IXIC", context)
        putValue("HOME", "KEY_HOME_MARKET_JISU2", "NAS@IXF", context)
        putValue("HOME", "KEY_HOME_MARKET_JISU3", "CME@SP", context)
        putValue("HOME", "KEY_HOME_MARKET_JISU4", "CME@ND", context)
        putValue("HOME", "KEY_HOME_MARKET_JISU5", "USI@SOXX", context)
        putValue("HOME", "KEY_HOME_MARKET_JISU6", "USI@SOXX", context)
        putValue("HOME", "KEY_HOME_MARKET_JISU7", "USI@SOXX", context)
        putValue("HOME", "KEY_HOME_MARKET_JISU8", "USI@SOXX", context)
        // 알람 설정(기본값)
        putValue("ALRAM", "ALRAM_RECV", "Y", context) // 알람 수신 여부 (Y/N)
        putValue("ALRAM", "ALRAM_SET", "1", context)
        // Unlike the lines around it, the per-slot ALRAM_SET_1 to 4 values go through saveIfEmpty,
        // so a reset keeps any value already stored and only fills blank slots with "1", while the
        // summary ALRAM_SET is always overwritten.
        saveIfEmpty("ALRAM", "ALRAM_SET_1", "1", context)
        saveIfEmpty("ALRAM", "ALRAM_SET_2", "1", context)
        saveIfEmpty("ALRAM", "ALRAM_SET_3", "1", context)
        saveIfEmpty("ALRAM", "ALRAM_SET_4", "1", context)

        putValue("ALRAM", "ALRAM_MUSIC", "0", context)
        // The ALRAM_MUSIC_1 to 4 slots follow the same rule: only blank ones become "0", whereas
        // ALRAM_MUSIC itself is reset every time.
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_1", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_2", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_3", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_4", "0", context)
        putValue("ALRAM", "ALRAM_COUNT", "0", context) // 알람 카운트된 개수
        // 주문관련(기본값)
        putValue("ORDER", "ORDER_STOCK", "100", context)
        // Order defaults are numbers held as strings, like every other value in this store.
        putValue("ORDER", "ORDER_LOGIN_TIME", "360", context)
        // 설정(기본값)
        putValue("SETTING", "SETTING_ALWAYS_ON", "Y", context)
    }

/**
 * 빈 값인 pref 만 기본값 채움
 */
    fun initDefaultsIfEmpty(context: Context) {
        // 로그인 관련(기본값)
        saveIfEmpty("LOGIN", "LOGIN_NAME", "", context)
        saveIfEmpty("LOGIN", "LOGIN_ID", "", context)
        saveIfEmpty("LOGIN", "LOGIN_ID_NO", "", context)
        // Because saveIfEmpty tests isBlank, a value holding only whitespace counts as empty and
        // is replaced. For the LOGIN keys the default is itself empty, so those calls only turn a
        // whitespace value into "".
        saveIfEmpty("HOME", "HOME_VIEW", "Y,N,Y,Y,Y", context)

        saveIfEmpty("HOME", "HOME_INTEREST_GROUPCODE", "00", context)
        saveIfEmpty("HOME", "HOME_INTEREST_POS", "99", context)
        saveIfEmpty("HOME", "HOME_INTEREST_NAME", "관심종목1", context)
        // 홈 - 지수 KEY
        saveIfEmpty("HOME", "KEY_HOME_JISU1", "1", context)
        saveIfEmpty("HOME", "KEY_HOME_JISU2", "201", context)
        // The first-fill defaults for JISU3 to JISU5 differ from the ones resetDefaults writes,
        // and no JISU6 default is written here, so a fresh install and a reset end with different
        // home index keys.
        saveIfEmpty("HOME", "KEY_HOME_JISU3", "NII@NI225", context)
        saveIfEmpty("HOME", "KEY_HOME_JISU4", "SHS@000001", context)
        saveIfEmpty("HOME", "KEY_HOME_JISU5", "HSI@HSCI", context)
        // 홈 - 해외 지수 KEY
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU1", "DJI@DJI", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU2", "NAS@IXIC", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU3", "SPI@SPX", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU4", "USI@SOXX", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU5", "CME@ES", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU6", "CME@NQ", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU7", "NII@NI225", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU8", "SHS@000001", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU9", "XTR@DAX30", context)
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU10", "DJI@DJI", context)
        // 알람 설정(기본값)
        saveIfEmpty("ALRAM", "ALRAM_RECV", "Y", context) // 알람 수신 여부 (Y/N)
        saveIfEmpty("ALRAM", "ALRAM_SET", "1", context)
        saveIfEmpty("ALRAM", "ALRAM_SET_1", "1", context)
        saveIfEmpty("ALRAM", "ALRAM_SET_2", "1", context)
        saveIfEmpty("ALRAM", "ALRAM_SET_3", "1", context)
        saveIfEmpty("ALRAM", "ALRAM_SET_4", "1", context)

        saveIfEmpty("ALRAM", "ALRAM_MUSIC", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_1", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_2", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_3", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_4", "0", context)
        saveIfEmpty("ALRAM", "ALRAM_COUNT", "0", context) // 알람 카운트된 개수
        // 주문관련(기본값)
        saveIfEmpty("ORDER", "ORDER_STOCK", "100", context)
        saveIfEmpty("ORDER", "ORDER_LOGIN_TIME", "360", context)
        // 설정(기본값)
        saveIfEmpty("SETTING", "SETTING_ALWAYS_ON", "Y", context)
        // 웹 줌
        saveIfEmpty("WEB_VIEW", "WEB_VIEW_ZOOM", "3", context)

    }

    /**
     * Example: if HOME_VIEW currently reads "N,N,Y,Y,Y", nothing is written; if it reads "" or "
     * ", the default "Y,N,Y,Y,Y" is stored.
     */
    private fun saveIfEmpty(
        strGroupName: String,
        strKey: String,
        strValue: String,
        context: Context
    ) {
        if (getValue(strGroupName, strKey, context).isBlank()) {
            putValue(strGroupName, strKey, strValue, context)
        }
    }
}
