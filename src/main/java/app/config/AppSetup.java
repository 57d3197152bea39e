package app.config;

import kotlin.Metadata;

import kr.co.cyvero.configure.info.PreferenceKeys;
import kr.co.cyvero.configure.info.ResourceLoader;
import kr.co.cyvero.main.LinkedAppInfo;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u0006\u0010\u0003\u001a\u00020\u0002\u00a8\u0006\u0006", d2 = {"Lo5/b;", "", "Lkotlin/k2;", "a", "<init>", "()V", "app_release"}, k = 1, mv = {1, 4, 2})
public final class AppSetup {
    @NotNull
    public static final AppSetup INSTANCE;
    private static final String TALK_DEBUG_PACKAGE = "com.example.messenger.debug";
    private static final String TALK_PACKAGE = "com.example.messenger";
    @NotNull
    public static final String UUID_KEY = "PIGTUUID";
    @NotNull
    public static final String WOM_VERSION_KEY = "PIWOMVER";
    @NotNull
    public static final String LOGON_KEY = "GTLOGON";
    @NotNull
    public static final String MPOP_KEY = "PIGTMPOP";
    @NotNull
    public static final String RDER_KEY = "PIGTRDER";
    @NotNull
    public static final String INFO_KEY = "PIGTINFO";
    @NotNull
    public static final String WORSTR_KEY = "PIWORSTR";
    @NotNull
    public static final String XOGTSH_KEY = "PIXOGTSH";
    @NotNull
    public static final String GTA_KEY = "gta";
    @NotNull
    public static final String DISPLAY_NAME = "홍길동 고고차트";
    @NotNull
    public static final String GC_KEY = "GC";
    @NotNull
    public static final String GO_APP_PACKAGE = "com.example.partner";
    @NotNull
    public static final String EMPTY_VALUE = "";
    @NotNull
    public static final String DEFAULT_STOCK_CODES = "001,201,005930,000660,005380";

    private AppSetup() {}

    public final void configure() {
        PreferenceKeys.INSTANCE.setVersionKey(WOM_VERSION_KEY);
        PreferenceKeys.INSTANCE.setUuidKey(UUID_KEY);
        PreferenceKeys.INSTANCE.setLogonKey(LOGON_KEY);
        PreferenceKeys.INSTANCE.setMpopKey(MPOP_KEY);
        PreferenceKeys.INSTANCE.setRderKey(RDER_KEY);
        PreferenceKeys.INSTANCE.setInfoKey(INFO_KEY);
        PreferenceKeys.INSTANCE.setWorstrKey(WORSTR_KEY);
        PreferenceKeys.INSTANCE.setGtaKey(GTA_KEY);
        LinkedAppInfo gta = LinkedAppInfo.INSTANCE;
        gta.setGoAppPackage(GO_APP_PACKAGE);
        gta.setGoDebugPackage("");
        gta.setTalkPackage(TALK_PACKAGE);
        gta.setTalkDebugPackage(TALK_DEBUG_PACKAGE);
        gta.setAppCode(GC_KEY);
        ResourceLoader.Companion.setDefaultStockCodes(DEFAULT_STOCK_CODES);
    }

    static {
        AppSetup instance = new AppSetup();
        INSTANCE = instance;
    }
}
