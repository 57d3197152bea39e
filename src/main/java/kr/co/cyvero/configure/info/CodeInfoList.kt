package kr.co.cyvero.configure.info

import java.util.ArrayList

/**
 * CodeInfo 목록
 *
 */
class CodeInfoList {
    // 리턴 데이터 목록
    var items: ArrayList<ReturnCodeInfo> = ArrayList()

    // 리턴값(Reply)
    var returnCode: ReturnCodeInfo = ReturnCodeInfo()

    constructor() {
        reset()
    }

    /**
     * Constructor
     */
    constructor(data: ByteArray?, nPos: Int) {
        reset()
        loadData(data, nPos)
    }

    /**
     * 리턴값을 초기화한다.
     *
     */
    fun reset() {
        items.clear()
    }

    /**
     * 리턴 데이터 목록을 비운다.
     */
    fun clear() {
        items.clear()
    }

    /**
     * 주어진 코드가 존재하는지 검사한다.
     */
    fun hasCode(strCode: String): Boolean {
        for (i in items.indices) {
            // This is a substring match against the trimmed code, not an equality test.
            if (items.get(i).getCode().contains(strCode.trim())) return true
        }
        return false
    }

    /**
     * 구성 정보 데이터를 저장한다.
     */
    fun loadData(data: ByteArray?, nPos: Int) {
        // Null or empty data leaves the list unchanged.
        if (data == null) return
        if (data.size == 0) return

        // 항목 하나의 바이트 길이
        val nItemSize = 475

        // Reads fixed 475-byte records starting at nPos. With 950 bytes and nPos 0 the bound is
        // 475, so records start at 0 and 475.
        for (i in nPos..data.size - nItemSize step nItemSize) {
            items.add(ReturnCodeInfo(data, i))
        }
    }

    /**
     * 구성 정보 데이터 개수를 반환한다.
     *
     *
     * @return 리턴값 개수 반환
     */
    fun getCount(): Int {
        return items.size
    }

    /**
     * 주어진 인덱스 위치의 리턴값을 반환한다.
     *
     * @param position 요청항목 인덱스
     * @return 리턴값
     */
    fun getItem(position: Int): ReturnCodeInfo {
        // An empty list yields the shared returnCode. Otherwise position must be in range or get
        // throws.
        return if (!items.isEmpty()) items.get(position) else returnCode
    }
}
