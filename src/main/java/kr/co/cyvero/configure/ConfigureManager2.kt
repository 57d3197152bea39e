/*
 * Holds one configuration session: login user fields, customer resource lookups, menu tables keyed
 * by index and by form name, history, a stock code cache, voice codes and new-key info, and
 * answers numbered requests through dispatch. The constructor builds the user info, resource
 * loader and menu tables at once, and creates the voice codes on a Handler 10 ms later. The code
 * list, history and new-key list exist only after initInfo runs, so their getters return null
 * before that. Device getters read identity values from the telephony, account and Wi-Fi system
 * services.
 */
package kr.co.cyvero.configure

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Log
import util.AppInfo
import kr.co.cyvero.configure.info.ConfigureInfo
import kr.co.cyvero.configure.info.HistoryManager
import kr.co.cyvero.configure.info.MenuInfo
import kr.co.cyvero.configure.info.NewKeyInfoManager
import kr.co.cyvero.configure.info.ResourceLoader
import kr.co.cyvero.configure.info.StockCodeCache
import kr.co.cyvero.configure.info.VoiceCodeInfo
import menu.MenuLoader
import app.settings.AppPreferences

class ConfigureManager2 : ConfigureSource.ConfigureSession {
    private lateinit var context: Context
    private var userInfo: ConfigureInfo? = null
    private var customerInfo: ResourceLoader? = null
    private var codeList: StockCodeCache? = null
    private var historyList: HistoryManager? = null
    private var codeVoiceList: VoiceCodeInfo? = null
    private var newKeyList : NewKeyInfoManager? = null
    private var menuByIndex: HashMap<String, MenuInfo>? = null
    private var menuByFormName: HashMap<String, MenuInfo>? = null
    private var menuLoader: MenuLoader? = null

    constructor(context: Context, devMode: Boolean) {
        this.context = context
        initialize(devMode)
    }

    /**
     * register receives this session before initialize runs, so at that moment every lookup field
     * is still null.
     */
    constructor(context: Context, devMode: Boolean, cinterface: ConfigureSource) {
        this.context = context
        cinterface.register(this)
        initialize(devMode)
    }

    private fun createCodeList(context: Context) {
        codeList = StockCodeCache(context)
    }

    private fun createHistoryList() {
        historyList = HistoryManager(this)
    }

    /**
     * MenuLoader.load fills both maps. dispatch reads menuByIndex with four-digit zero-padded
     * keys, so index 5 is looked up as "0005".
     */
    private fun initMenuMaps(context: Context) {
        menuByIndex = HashMap<String, MenuInfo>()
        menuByFormName = HashMap<String, MenuInfo>()
        menuLoader = MenuLoader(context).also { loader ->
            loader.load(menuByIndex!!, menuByFormName!!)
        }
    }

    private fun createNewKeyList(context: Context) {
        newKeyList = NewKeyInfoManager(context)
    }

    private fun createCodeVoiceList(context: Context) {
        codeVoiceList = VoiceCodeInfo(context)
    }

    /**
     * A null, blank or permission-denied device id all come back as "", never null.
     */
    private val deviceId: String
        @SuppressLint("MissingPermission")
        get() {
            var uuid = ""
            return try {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val do_trim = telephonyManager.deviceId?.trim()
                if (do_trim != null && do_trim.isNotEmpty()) {
                    uuid = do_trim
                }
                uuid
            } catch (se: SecurityException) {
                ""
            }
        }

    /**
     * Returns the name of the first account of type com.google, or "" when the device has none.
     */
    private val email: String
        get() {
            val manager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            val accounts = manager.getAccountsByType("com.google")
            var possibleEmail = ""
            if (accounts.isNotEmpty()) {
                val account = accounts[0]
                possibleEmail = account.name
            }
            return possibleEmail
        }

    /**
     * Strips every colon, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A null address is
     * returned as null.
     */
    private val macAddress: String?
        get() {
            val wifiMan =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInf = wifiMan.connectionInfo
            var macAddr = wifiInf.macAddress
            if (macAddr != null && macAddr.contains(":")) {
                macAddr = macAddr.replace(Regex(":"), "")
            }
            return macAddr
        }

    /**
     * Normalizes the SIM line number to a domestic form. Example: "+821012345678" drops the
     * leading sign to give "821012345678", then "82" is replaced by "0" to give "01012345678".
     * Numbers shorter than 9 characters, and failed reads, give "".
     */
    private val phoneNumber2: String
        @SuppressLint("MissingPermission")
        get() {
            val tManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var transNo = ""
            try {
                transNo = tManager.line1Number
            } catch (e: Exception) {
            }
            // line1Number can return null, so the null check is needed even though transNo starts
            // as "".
            if (transNo != null && transNo.length >= 9) {
                if (transNo[0] == '+' || transNo[0] == '-') {
                    transNo = transNo.substring(1)
                }
                if (transNo.substring(0, 2) == "82") {
                    transNo = "0" + transNo.substring(2)
                }
                return transNo.trim()
            }
            return ""
        }

    /**
     * Handler() binds to the calling thread's Looper, so construction must happen on a thread that
     * has one. getCodeVoice dereferences codeVoiceList with !! and throws if it is called before
     * the delayed post has run.
     */
    private fun initialize(devMode: Boolean) {
        userInfo = ConfigureInfo()
        customerInfo = ResourceLoader(devMode)
        initMenuMaps(context)

        // Handler를 이용하여 VoiceCode를 지연 생성한다.
        Handler().postDelayed({
            createCodeVoiceList(
                context
            )
        }, 10)
    }

    // kind 로 요청 종류를 구분한다. 로그인 정보는 index 129 가 설정, 130 이 조회이다.
    override fun dispatch(kind: Int, index: Int, obj: Any?): Any? {
        // Kinds with no match, and branches that don't return a value, fall through to the final
        // return null. Setters under kinds 81 to 84 also return null.
        when (kind) {
            1 -> return customerInfo!!.getCustomerInfo0()
            2 -> return customerInfo!!.getCustomerInfo1()
            3 -> return customerInfo!!.getCustomerInfo2()
            4 -> return customerInfo!!.getCustomerInfo3()
            5 -> return customerInfo!!.getCustomerInfo4()
            6 -> return customerInfo!!.getCustomerInfo5()
            // Returns the menu's file name, or null when no menu has that index.
            7 -> {
                var s: String? = null
                val pMenuInfo = menuByIndex!![String.format("%04d", index)]
                Log.d("dev", "Configure m_hashMenuByIndex[" + menuByIndex!!.size + "] pMenuInfo[" + pMenuInfo + "]")
                if (pMenuInfo != null)
                    s = pMenuInfo.getFileName()
                Log.d("dev", "Configure obj[$s]")
                return s
            }
            9 -> {
                val n = menuByIndex!![String.format("%04d", index)]
                if (n != null)
                    return n.getFormName()
            }
            16 -> return customerInfo!!.getCustomerInfo6()
            17 -> return customerInfo!!.getCustomerInfo7()
            18 -> return customerInfo!!.getCustomerInfo8()
            19 -> return customerInfo!!.getCustomerInfo9()
            20 -> return customerInfo!!.getCustomerMenuInfo()
            // For kinds 81 to 84, any index other than 129 or 130 does nothing and yields null.
            81 -> if (index == 129) {
                userInfo!!.setUserId(obj as String?)
            } else {
                if (index == 130) {
                    return userInfo!!.getUserId()
                }
            }
            82 -> if (index == 129) {
                userInfo!!.setUuid(obj as String?)
            } else {
                if (index == 130) {
                    return userInfo!!.getUuid()
                }
            }
            // Unlike the other setters, this casts to a non-null String and throws on a null obj.
            // It also saves the name to preferences under LOGIN / LOGIN_NAME.
            83 -> if (index == 129) {
                var tempName = obj as String
                userInfo!!.setTempName(tempName)
                val LOGIN_CODE = "LOGIN"
                val LOGIN_NAME = "LOGIN_NAME"
                AppPreferences.putValue(LOGIN_CODE, LOGIN_NAME, tempName, context)

            } else {
                if (index == 130) {
                    return userInfo!!.tempName_
                }
            }
            84 -> if (index == 129) {
                userInfo!!.setUpdateUrl(obj as String?)
            } else {
                if (index == 130) {
                    return userInfo!!.getUpdateUrl()
                }
            }
            // Kinds 97 and 99 return false both for a missing menu and for a disabled one. Kind 98
            // only tests whether the index exists.
            97 -> {
                var n = menuByIndex!![String.format("%04d", index)]
                return n?.isEnable() == true
            }
            98 -> return menuByIndex!![String.format("%04d", index)] != null
            99 -> {
                var n = menuByIndex!![String.format("%04d", index)]
                return n?.isEnable2() == true
            }
            113 -> return phoneNumber
            114 -> return macAddress
            115 -> return deviceId
            116 -> return email
            117 -> return getAppKey(context)
            118 -> return phoneNumber2
            // historyList is created by initInfo, so this kind throws if it is requested before
            // initInfo.
            145 -> historyList!!.addDefaultHistory(obj as String?)
        }
        return null
    }

    /**
     * A saved preference value of 9 or more characters takes priority and is returned trimmed.
     * Otherwise the SIM line number is normalized with the same steps as phoneNumber2.
     */
    private val phoneNumber: String
        @SuppressLint("MissingPermission")
        private get() {
            val phoneNo =
                AppPreferences.getValue("USER_INFO", "KEY_USER_PHONE", context)
            return if (phoneNo != null && phoneNo.length >= 9) {
                phoneNo.trim()
            } else {
                val tManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                var transNo = ""
                try {
                    transNo = tManager.line1Number
                } catch (e: Exception) {
                }
                if (transNo != null && transNo.length >= 9) {
                    if (transNo[0] == '+' || transNo[0] == '-') {
                        transNo = transNo.substring(1)
                    }
                    if (transNo.substring(0, 2) == "82") {
                        transNo = "0" + transNo.substring(2)
                    }
                    // Trimming every character up to a space matches Java's String.trim, so the
                    // result equals plain trim() in phoneNumber2.
                    return transNo.trim { it <= ' ' }
                }
                ""
            }
        }

    override fun historyInfo(): HistoryManager? {
        return historyList
    }

    override fun codeInfo(): StockCodeCache? {
        return codeList
    }

    /**
     * Call once after construction and before using history, the code list or the new-key list.
     * The history manager receives this session.
     */
    fun initInfo() {
        createCodeList(context)
        createHistoryList()

        // 신KEY정보 리스트를 만든다
        createNewKeyList(context)
    }

    /**
     * Both !! operators throw: the first if the voice list has not been created yet, the second if
     * getVoiceText returns null for strVoice.
     */
    fun getCodeVoice(strVoice: String?): String {
        return codeVoiceList!!.getVoiceText(strVoice)!!
    }

    fun getCodeList(): StockCodeCache? {
        return codeList
    }

    fun getHistoryList(): HistoryManager? {
        return historyList
    }

    fun getNewKeyList(): NewKeyInfoManager? {
        return newKeyList
    }

    /**
     * getAppKey is also used by dispatch kind 117, passing the session's own context.
     */
    companion object {
        fun getAppKey(context: Context): String {
            return AppInfo.getAppKey(context)
        }
    }
}
