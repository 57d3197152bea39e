/*
 * Connects a form host to a trade-signal chart. It registers itself as the host's listener, sends
 * a trade-signal request when the form asks for one, parses the fixed-width byte reply into a
 * ChartTradeSignalInfo, and feeds the result to the chart. onRecv is the single entry point: type
 * 1 carries a reply, routed by TR key, and type 4 carries a form method call, either "requestTR"
 * or "initialIndicator". A parsed reply becomes a "||"-separated summary that the handler uses to
 * run the form's "setLineInfo" and "refreshChart" scripts. The last parsed record is shared state,
 * so "initialIndicator" has an effect only after a reply has arrived.
 */
package axis.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import axis.common.AxisEvents
import axis.custom.chart.data.ChartTradeSignalInfo
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.form.customs.AxChartTradeSignal
import axis.form.util.ObjectUtils
import java.io.UnsupportedEncodingException

/**
 * Must be constructed on a thread that has a Looper, and the form must hold an object named
 * "ctSignalChart" of type AxChartTradeSignal; otherwise the constructor throws.
 */
class ChartTradeSignal(context: Context, pInterface: AxisFormInterface) : piAxisFormListener
{
    private val TRKEY_TRADE_SINGAL = 1
    // Stays empty until a "requestTR" call stores the part of its argument before "//".
    private var TR_TRADE_SIGNAL = ""

    private val CUSTOM_CHART_NAME = "ctSignalChart"

    // Holds the most recently parsed reply; each reply replaces it with a new object.
    private lateinit var m_chartTradeSingalInfo: ChartTradeSignalInfo
    private val HANDLER_KEY_SET_INFO = 17

    private var m_objSignalChartKt: AxChartTradeSignal
    private val m_formInterface: AxisFormInterface
    private val m_handler: Handler

    init
    {
        m_formInterface = pInterface

        // Bound to the constructing thread's looper, so the form scripts run on that thread
        // wherever the reply was parsed. Other message codes are consumed and ignored because the
        // callback always returns true.
        m_handler = Handler(Looper.myLooper()!!, 
                            object: Handler.Callback{
                                override fun handleMessage(msg: Message): Boolean
                                {
                                    if (msg.what == HANDLER_KEY_SET_INFO)
                                    {
                                        m_formInterface.m_FormInterface.runScript("setLineInfo", msg.obj.toString())
                                        m_formInterface.m_FormInterface.runScript("refreshChart", "")
                                    }

                                    return true
                                }
                            })

        // Makes this object the receiver for stream, run-method and push events, which all arrive
        // through onRecv.
        pInterface.m_Listener = this
        pInterface.setListener("STREAM_LISTENER")
        pInterface.setListener("RUNMETHOD_LISTENER")
        pInterface.setListener("PUSH_LISTENER")


        m_objSignalChartKt = m_formInterface.m_FormInterface.getObject(CUSTOM_CHART_NAME) as AxChartTradeSignal
    }

    private fun dispatchTR(data: ByteArray, nStat: Int, nTrKey: Int)
    {
        // Only TR key 1 is handled; replies with any other key are dropped.
        when(nTrKey)
        {
            TRKEY_TRADE_SINGAL->
            {
                dispatchTradeDataTR(data)
            }
        }
    }

    private fun dispatchTradeDataTR(data: ByteArray)
    {
        // Each field starts where the previous one ends: code covers bytes 0–11, the 1-byte field
        // sits at 12, the 2-byte field at 13–14, and so on up to the last field at 138–146, so a
        // full record is 147 bytes. Any field that runs past a shorter array comes back as "".
        m_chartTradeSingalInfo = ChartTradeSignalInfo()
        m_chartTradeSingalInfo.m_strCode= getSubByteToString(data, 0, 12).trim()
        m_chartTradeSingalInfo.m_strGubn = getSubByteToString(data, 12, 1).trim()
        m_chartTradeSingalInfo.m_strCsts = getSubByteToString(data, 13, 2).trim()
        m_chartTradeSingalInfo.m_strSday = getSubByteToString(data, 15, 8).trim()
        m_chartTradeSingalInfo.m_strStime = getSubByteToString(data, 23, 6).trim()
        m_chartTradeSingalInfo.m_strSprc = getSubByteToString(data, 29, 9).trim()
        m_chartTradeSingalInfo.m_strKprc = getSubByteToString(data, 38, 9).trim()
        m_chartTradeSingalInfo.m_strKrat = getSubByteToString(data, 47, 7).trim()
        m_chartTradeSingalInfo.m_strCprc = getSubByteToString(data, 54, 9).trim()
        m_chartTradeSingalInfo.m_strCrat = getSubByteToString(data, 63, 7).trim()
        m_chartTradeSingalInfo.m_strMppr = getSubByteToString(data, 70, 9).trim()
        m_chartTradeSingalInfo.m_strSupr = getSubByteToString(data, 79, 9).trim()
        m_chartTradeSingalInfo.m_strPrpr = getSubByteToString(data, 88, 9).trim()
        m_chartTradeSingalInfo.m_strPrc7 = getSubByteToString(data, 97, 9).trim()
        m_chartTradeSingalInfo.m_strSdpr = getSubByteToString(data, 106, 9).trim()
        m_chartTradeSingalInfo.m_strHdpr = getSubByteToString(data, 115, 9).trim()
        m_chartTradeSingalInfo.m_strAday = getSubByteToString(data, 124, 8).trim()
        m_chartTradeSingalInfo.m_strAtim = getSubByteToString(data, 132, 6).trim()
        m_chartTradeSingalInfo.m_strAprc = getSubByteToString(data, 138, 9).trim()

        val msg = Message()
        msg.what = HANDLER_KEY_SET_INFO
        val strLineInfo = StringBuilder()
        // The field is 8 bytes wide, so substring(4) keeps characters 5 to 8 of a full-width
        // value.
        if (m_chartTradeSingalInfo.m_strSday.isNotBlank())    // 장시작일자(월일)
            strLineInfo.append(m_chartTradeSingalInfo.m_strSday.substring(4))
        else
            strLineInfo.append("")
        // The summary always has seven slots joined by six "||" separators, with blank fields left
        // empty, so positions stay fixed. For example, a reply with every field blank yields
        // twelve pipe characters.
        strLineInfo.append("||")
        if (m_chartTradeSingalInfo.m_strSprc.isNotBlank())      // 기준가
            strLineInfo.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strSprc))
        else
            strLineInfo.append("")
        strLineInfo.append("||")
        if (m_chartTradeSingalInfo.m_strSdpr.isNotBlank())       // 지지SRL
            strLineInfo.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strSdpr))
        else
            strLineInfo.append("")
        strLineInfo.append("||")
        if (m_chartTradeSingalInfo.m_strHdpr.isNotBlank())       // 저항SRL
            strLineInfo.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strHdpr))
        else
            strLineInfo.append("")
        strLineInfo.append("||")
        if (m_chartTradeSingalInfo.m_strMppr.isNotBlank())       // 평균가
            strLineInfo.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strMppr))
        else
            strLineInfo.append("")
        strLineInfo.append("||")
        if (m_chartTradeSingalInfo.m_strSupr.isNotBlank())       // 저항시초가
            strLineInfo.append(ObjectUtils.makeCommaFormat(m_chartTradeSingalInfo.m_strSupr))
        else
            strLineInfo.append("")
        strLineInfo.append("||")
        // Appended as received, without the comma formatting applied to the price fields.
        if (m_chartTradeSingalInfo.m_strCrat.isNotBlank())       // 평가손익%
            strLineInfo.append(m_chartTradeSingalInfo.m_strCrat)
        else
            strLineInfo.append("")

        msg.obj = strLineInfo.toString()
        // Posted to the handler instead of running the scripts here, so they execute on the
        // handler's looper thread.
        m_handler.sendMessage(msg)
    }

    private fun initializeIndicator(strPeriod: String)
    {
        // `m_chartTradeSingalInfo` is lateinit, so this returns early if no trade-signal response
        // has been parsed yet.
        if (!::m_chartTradeSingalInfo.isInitialized || m_chartTradeSingalInfo.isEmpty())
            return

        // The period is written into the shared record, so it persists until the next reply
        // replaces the record.
        m_chartTradeSingalInfo.m_strPeriod = strPeriod
        m_objSignalChartKt.setIndicatorData(m_chartTradeSingalInfo)
    }

    private fun lu_requestTR(strCode: String)
    {
        // The code is sent as its UTF-8 bytes, with status 0.
        requestTR(TRKEY_TRADE_SINGAL, TR_TRADE_SIGNAL, strCode.toByteArray(), 0)
    }

    private fun requestTR(nTrKey: Int, strTrCode: String, data: ByteArray, nStat: Int)
    {
        val msg = Message()
        msg.what = 134
        val args = AxisEvents.evArgs()
        args.m_countObj = 6
        // Slot 0 is left as a placeholder; slots 1–5 carry the TR key, TR code, body, body length
        // and status, in that order.
        args.m_obj = Array<Any>(6) { Any() }
        args.m_obj[1] = nTrKey
        args.m_obj[2] = strTrCode
        args.m_obj[3] = data
        args.m_obj[4] = data.size
        args.m_obj[5] = nStat
        msg.obj = args

        m_formInterface.m_FormInterface.OnMessage(msg)
    }

    // Throws if called before any reply has been parsed, because the lateinit field is still
    // unset.
    fun getChartSignalData(): ChartTradeSignalInfo
    {
        return m_chartTradeSingalInfo
    }

    fun getSubByteToString(data: ByteArray, start: Int, length: Int): String
    {
        // Returns "" when the requested range runs past the end of the array or the length is
        // below 1.
        if (data.size < start + length || length < 1)
            return ""

        val temp = ByteArray(length)
        for (i in start until start + length)
        {
            temp[i - start] = data.get(i)
        }

        var result: String = ""

        try
        {
            // If decoding throws the caught exception, the result stays "".
            result = String(temp, charset("MS949"))
        }
        catch (e: UnsupportedEncodingException)
        {
            e.printStackTrace()
        }

        return result
    }

    override fun onRecv(nType: Int, msg: Message?)
    {
        when(nType)
        {
            1 ->
            {
                // For a reply, arg1 is read as the status and arg2 as the TR key.
                dispatchTR(msg!!.obj as ByteArray, msg.arg1, msg.arg2)
            }

            4 ->
            {
                val args = msg!!.obj as AxisEvents.evArgs
                if (args.m_obj[0].equals("requestTR"))
                {
                    // The argument must contain "//". For example, "A//B" stores "A" as the TR
                    // code and requests with code "B"; without the separator, temp[1] throws.
                    val temp = args.m_obj[1].toString().split("//")
                    TR_TRADE_SIGNAL = temp[0]
                    lu_requestTR(temp[1])
                }
                else if (args.m_obj[0].equals("initialIndicator"))
                {
                    initializeIndicator(args.m_obj[1].toString())
                }
            }
        }
    }
}
