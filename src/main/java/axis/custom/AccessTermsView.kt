/*
 * Drives a terms-of-service form. It finds the checkbox and phone-field objects on the form,
 * validates the phone number and three consents when the OK button fires, and then sends key-check
 * or account-recovery requests through the form interface. Replies arrive through onRecv as
 * streams and are routed by request key to parsers that decode fixed-width byte fields and update
 * the session, the stored UUID or the main view. A Handler created in initialize queues view
 * changes and follow-up requests on the constructing thread's looper. When the session flag
 * RECOVERY_ACC is "Y", recovery runs first, and a successful reply chains into the key check.
 */
package axis.custom

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import axis.common.AxisEvents
import axis.common.AxisLayout
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.form.objects.axCheck
import axis.form.objects.axEdit
import axis.form.util.ObjectUtils
import connect.ConnectInterface
import util.AppInfo
import java.io.UnsupportedEncodingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kr.co.cyvero.configure.info.AppConfig
import kr.co.cyvero.main.MainCodes
import kr.co.cyvero.main.MainComponents
import kr.co.cyvero.main.MainInterface
import app.settings.AppPreferences

class AccessTermsView(context: Context, pInterface: AxisFormInterface)
    : piAxisFormListener{

    val OBJNAME_CHECK_USE = "ckUse"
    val OBJNAME_CHECK_PRIVACY = "ckPrivacy"
    val OBJNAME_CHECK_PHONE_NUM = "ckPhoneNum"
    val OBJNAME_EDIT_EDIT_PHONE = "etPhone"
    val OBJNAME_BUTTON_OK = "btOk"

    /**
     * These keys go into slot 1 of the request args and come back as ukey in onRecvSTREAM, where
     * they pick the reply parser.
     */
    val TRKEY_CHECK_KEY = 1
    val TRKEY_RECOVERY_ACCOUNT_KEY = 2

    /**
     * These are the what codes understood by m_pHandler; for HANDLE_MSG_REQUEST_TR, arg1 holds a
     * TRKEY value.
     */
    val HANDLE_MSG_CHANGE_MAIN_VIEW = 1
    val HANDLE_MSG_REQUEST_TR = 2

    /**
     * Shown both for an empty recovery reply and for any result byte other than "0".
     */
    val EMSG_RECOVERY_ACOUNT = "계정 복구에 실패하였습니다.\n잠시 후 다시 시도해주시기 바랍니다."

    val m_pContext:Context
    val m_pFormInterface:AxisFormInterface
    val m_pMainInterface:MainInterface
    val m_pConnectInterface:ConnectInterface

    lateinit var m_pUse:axCheck
    lateinit var m_pPrivacy:axCheck
    lateinit var m_pPhonNum:axCheck
    lateinit var m_pPhone:axEdit

    lateinit var m_pHandler:Handler

    init {
        m_pContext = context
        m_pFormInterface = pInterface
        // The !! makes construction throw NullPointerException if either interface is not yet
        // available from MainComponents.
        m_pMainInterface = MainComponents.mainInterface()!!
        m_pConnectInterface = MainComponents.connectInterface()!!
        // Makes this object the receiver of form callbacks, which arrive in onRecv.
        pInterface.m_Listener = this
        pInterface.setListener("FMEVENT_LISTENER")
        pInterface.setListener("STREAM_LISTENER")
        pInterface.setListener("RUNMETHOD_LISTENER")
        pInterface.setListener("PUSH_LISTENER")
        initialize()
    }

    /**
     * Copies bytes from iStartIndex inclusive to iEndIndex exclusive, so (36, 56) yields 20 bytes.
     * It decodes them as MS949 when isHangul is set and with the platform default charset
     * otherwise. An end below the start throws NegativeArraySizeException, and a range past the
     * array throws ArrayIndexOutOfBoundsException.
     */
    fun GetString(arrayData:ByteArray, iStartIndex:Int, iEndIndex:Int, isHangul:Boolean):String
    {
        val bBuffer = ByteArray(iEndIndex - iStartIndex)
        for( i in 0..bBuffer.size -1 )
            bBuffer[i] = arrayData[iStartIndex + i]

        return if( isHangul ) String(bBuffer, charset("MS949")) else String(bBuffer)
    }

    /**
     * The view index travels as a string and is parsed back with toInt in the handler, so a
     * non-numeric value throws there, not here.
     */
    fun changeMainView( strViewIndex:String ) {
        val message = Message.obtain()
        message.what = HANDLE_MSG_CHANGE_MAIN_VIEW
        message.obj = strViewIndex
        m_pHandler.sendMessage(message)
    }

    fun dispatchCheckKeyTR( data:ByteArray, size:Int ) {
        // key(36) + token(20) + result code(1), optionally followed by a message
        if( data.size < 57 ) {
            // A reply shorter than the 57-byte header is not parsed at all; session request 22 is
            // issued instead.
            m_pConnectInterface.session()!!.request(22, "", 0)
        }
        else {
            try {
                var strKey = GetString(data, 0, 36, true).trim()
                val strToken = GetString(data, 36, 56, true).trim()
                val strErrorCode = GetString(data, 56, 57, true)
                var strMSg = ""

                if( data.size > 57 )
                    strMSg = GetString( data, 57, data.size, true)

                // Key and token go to the session before the result code is examined, so they are
                // sent for every result, failures included.
                m_pConnectInterface.session()!!.send( 81, 129, strKey)
                m_pConnectInterface.session()!!.send( 82, 129, strToken)
                when( strErrorCode ) {
                    "0"->{
                        // Result "0" saves the key as the app UUID and then posts a switch to main
                        // view 2.
                        AppInfo.instance.setUuid(m_pContext, strKey)
                        changeMainView("2")
                    }

                    "1"->{
                        // Results "1" and "3" take identical steps: they save the UUID and send 54
                        // through the sender.
                        AppInfo.instance.setUuid(m_pContext, strKey)
                        m_pConnectInterface.sender()!!.send(54, 0,
                            null
                        )
                    }

                    "3"->{
                        AppInfo.instance.setUuid( m_pContext, strKey )
                        m_pConnectInterface.sender()!!.send( 54, 0,
                            null)
                    }

                    "B"->{
                        // For "B", the trailing bytes are decoded with the default charset rather
                        // than MS949. They are stored only when present, before the terms flag is
                        // set and the connect session moves to state 5.
                        if( data.size > 57 )
                            MainComponents.mainInterface()!!.session()!!.put("WITHDRAWDATE",GetString( data, 57, data.size, false))
                        AppInfo.instance.setUuid(m_pContext, strKey)
                        MainComponents.mainInterface()!!.session()!!.put("ARGEETERMS", "Y")
                        m_pConnectInterface.session()!!.setState(5)
                    }

                    "e"->{
                        // The trailing message text is passed on, or an empty string if the reply
                        // is exactly 57 bytes.
                        m_pConnectInterface.session()!!.request(23, strMSg, 0)
                    }

                    else->{
                        // Any other code, including unknown letters, falls back to request 21.
                        m_pConnectInterface.session()!!.request(21, "", 0)
                    }
                }

            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Only the first byte is read. "0" posts a key check, while an empty reply or any other value
     * shows the recovery failure notice.
     */
    fun dispatchRecoveryAccountTR( data:ByteArray, size:Int ) {

        if( data.isEmpty() ) {
            showDialog(EMSG_RECOVERY_ACOUNT)
        }
        else {
            try {
                if( GetString(data, 0, 1, true) == "0" ) {
                    // Posting instead of calling requestCheckKey directly makes the check run
                    // after this receive callback has returned.
                    val message = Message.obtain()
                    message.what = HANDLE_MSG_REQUEST_TR
                    message.arg1 = TRKEY_CHECK_KEY
                    m_pHandler.sendMessage(message)
                }
                else
                    showDialog(EMSG_RECOVERY_ACOUNT)
            }
            catch( ex:UnsupportedEncodingException) {
                ex.printStackTrace()
            }
        }
    }

    fun initialize() {
        // Each cast throws if the named object is missing from the form or has a different type.
        m_pUse = m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_USE) as axCheck
        m_pPrivacy = m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_PRIVACY) as axCheck
        m_pPhonNum = m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_PHONE_NUM) as axCheck
        m_pPhone = m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_EDIT_PHONE) as axEdit
        // Binds the OK button to event code 101, which onRecvFMEVENT tests.
        m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_BUTTON_OK, 101)

        // Looper.myLooper()!! throws if the calling thread has no looper; all messages are handled
        // on that thread.
        m_pHandler = Handler(Looper.myLooper()!!, Handler.Callback {
            val msg = it!!
            when( msg.what ) {
                HANDLE_MSG_CHANGE_MAIN_VIEW-> {
                    m_pMainInterface.session()!!.changeView( msg.obj.toString().toInt() )
                }

                HANDLE_MSG_REQUEST_TR-> {
                    when( msg.arg1 ) {
                        TRKEY_RECOVERY_ACCOUNT_KEY-> {
                            requestRecoveryAccount( msg.obj.toString())
                        }
                        TRKEY_CHECK_KEY-> {
                            requestCheckKey()
                        }
                    }
                }
            }
            // Returning true marks every message as handled, including unknown what values.
            true
        })
    }

    fun isPhoneNumber( number:String ): Boolean {
        // Matches 10 or 11 digits starting with 010, 011, 016, 017, 018 or 019. For example,
        // "01012345678" splits as "01", "0", "1234", "5678", and "0101234567" uses a three-digit
        // middle.
        val regex = Regex("^01[016789]\\d{3,4}\\d{4}$")
        return number.matches(regex)
    }

    fun onComplete() {
        val strNum = m_pPhone.lu_getdata()
        setHintNumber(strNum)

        // The flag is cleared before posting, so a later OK press goes straight to the key check
        // unless the flag is set again.
        val strRecovery = m_pMainInterface.session()!!.get("RECOVERY_ACC")
        if(  strRecovery.trim().length > 0 && strRecovery == "Y" ){
            m_pMainInterface.session()!!.put("RECOVERY_ACC", "")
            val message = Message.obtain()
            message.what = HANDLE_MSG_REQUEST_TR
            message.arg1 = TRKEY_RECOVERY_ACCOUNT_KEY
            // The account value rides in obj and reaches requestRecoveryAccount through toString.
            message.obj = MainComponents.mainInterface()!!.session()!!.getAccountValue()
            m_pHandler.sendMessage(message)
        }
        else
            requestCheckKey()
    }

    /**
     * Type 1 carries a ByteArray in obj, with arg1 as size and arg2 as request key. Type 3 is a
     * form event, and 2, 4 and 5 reach empty handlers. msg!! throws on null for every type except
     * 5.
     */
    override fun onRecv(msgType: Int, msg: Message?) {
        when( msgType ) {
            1->{
                val args = msg!!.obj as ByteArray
                onRecvSTREAM(args, msg.arg1, msg.arg2)
            }

            2->{
                onRecvPUSH( msg!!)
            }

            4->{
                onRecvRUNMETHOD( msg!!)
            }

            5->{
                onRecvFREE(msg)
            }

            3->{
                onRecvFMEVENT( msg!!)
            }
        }
    }

    fun onRecvFMEVENT( msg:Message ) {
        val args = msg.obj as AxisEvents.evArgs
        // Reacts only when the first event object is the OK button and arg1 is the 101 code bound
        // in initialize.
        if( args.m_obj[0] == OBJNAME_BUTTON_OK && msg.arg1 == 101 ) {
            m_pFormInterface.m_FormInterface.runScript("onRestoreView", "")
            val strPhone:String = m_pPhone.lu_getdata()
            strPhone.trim()
            if( strPhone.isBlank() )
                showDialog("전화번호를 입력해주세요")
            else if( strPhone.length < 9 || !isPhoneNumber(strPhone) || strPhone.length > 11 ) {
                showDialog("유효한 전화번호가 아닙니다.\n(숫자만 입력 가능합니다.)\n다시 입력해 주십시오.")
            }
            else {
                // Consents are checked in order; the first unchecked box shows its notice, and
                // onComplete runs only when all three are checked.
                if( !m_pUse.lu_getchecked() )
                    showDialog("서비스 이용약관에 동의하셔야 합니다")
                else {
                    if( !m_pPrivacy.lu_getchecked() )
                        showDialog("개인정보 취급방침에 동의하셔야 합니다")
                    else {
                        if( !m_pPhonNum.lu_getchecked() )
                            showDialog("서비스 관리를 위한 전화번호 수집에 동의하셔야 합니다")
                        else
                            onComplete()
                    }
                }
            }
        }
    }

    fun onRecvSTREAM( data:ByteArray, size:Int, ukey:Int ) {
        if(ukey == TRKEY_CHECK_KEY)
            dispatchCheckKeyTR(data, size)
        else if(ukey == TRKEY_RECOVERY_ACCOUNT_KEY)
            dispatchRecoveryAccountTR(data, size)
    }
    fun onRecvRUNMETHOD( msg:Message ) {}
    fun onRecvPUSH( msg:Message ) {}
    fun onRecvFREE( msg:Message? ) {}

    fun requestCheckKey() {
        // The body is fixed-width: device id 8, UUID 36 and account 12, 56 characters in all. It
        // is encoded by toByteArray, which uses UTF-8.
        val strUUID =  AppInfo.instance.getUuid(m_pContext).trim()
        val strAccount = m_pConnectInterface.session()!!.getString(65)!!.trim()
        val strSENDMsg = StringBuffer()
        strSENDMsg.append(ObjectUtils.convertStringToNString(AppConfig.deviceId(), 8, true))
                .append(ObjectUtils.convertStringToNString(strUUID, 36, true))
                .append(ObjectUtils.convertStringToNString(strAccount, 12, true))

        this.requestTR(TRKEY_CHECK_KEY, AppConfig.checkTrCode()!!, strSENDMsg.toString().toByteArray(), 0)
    }

    fun requestRecoveryAccount( strUUID:String ) {

        val strUUIDknob = strUUID.trim()

        val strSENDMsg = StringBuffer()
        // Here the device id is padded to width 3, so the body is 39 characters.
        strSENDMsg.append(ObjectUtils.convertStringToNString(AppConfig.deviceId(), 3, true))
            .append(ObjectUtils.convertStringToNString(strUUIDknob, 36, true))

        this.requestTR(TRKEY_RECOVERY_ACCOUNT_KEY, AppConfig.recoveryTrCode()!!, strSENDMsg.toString().toByteArray(), 0)
    }

    /**
     * Packs key, code, bytes, byte length and stat into slots 1 to 5 of a six-slot evArgs, leaving
     * slot 0 null, and hands it to OnMessage with what 134.
     */
    fun requestTR( trKey:Int, trCode:String, data:ByteArray, stat:Int ){
        var msg = Message.obtain()
        msg.what = 134

        var args = AxisEvents.evArgs()
        args.m_countObj = 6
        args.m_obj = arrayOfNulls<Any>(args.m_countObj)
        args.m_obj[1] = trKey
        args.m_obj[2] = trCode
        args.m_obj[3] = data
        args.m_obj[4] = data.size
        args.m_obj[5] = stat
        msg.obj = args
        m_pFormInterface.m_FormInterface.OnMessage(msg)
    }

    fun setHintNumber( strNumber:String ) {
        // Stores the number only if it is at least 9 characters after trimming; shorter input
        // leaves the saved preference unchanged.
        if( strNumber.trim().length >= 9 )
            AppPreferences.putValue("USER_INFO", "KEY_USER_PHONE", strNumber.trim(), m_pContext )
    }

    fun showDialog( strData:String ) {
        // Runs on the main dispatcher, so it can be called from any thread. The text is put in the
        // session under NOTI_CHECK before the 540 by 923 layout-unit window opens.
        GlobalScope.launch (Dispatchers.Main) {
            MainComponents.mainInterface()!!.session()!!.put("NOTI_CHECK", strData)
            val nWidth = AxisLayout.sharedLayout().convertToWidth(540.0f).toInt()
            val nHeight = AxisLayout.sharedLayout().convertToHeight(923.0f).toInt()
            MainComponents.dialogInterface()!!.window().show(MainCodes.NOTICE.prefix()+"000101", Rect(0, 0, nWidth, nHeight), -2)
        }
    }

}
