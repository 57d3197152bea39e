/*
 * Stores four nullable configuration strings behind plain setters. The getters never return null:
 * a null value comes back as an empty string, and three of them also blank-check and trim.
 */
package kr.co.cyvero.configure.info

class ConfigureInfo {
    private var userId: String? = ""
    private var uuid: String? = ""
    private var tempName: String? = ""
    private var updateUrl: String? = ""

    val tempName_: String?
        get() {
            val name: String?
            name = if (tempName != null && tempName!!.isNotBlank()) {
                tempName!!.trim { it <= ' ' }
            } else {
                ""
            }
            return name
        }

    fun getUpdateUrl(): String? {
        val url: String?
        url = if (updateUrl != null && updateUrl!!.isNotBlank()) {
            updateUrl!!.trim { it <= ' ' }
        } else {
            ""
        }
        return url
    }

    fun getUserId(): String? {
        val id: String?
        id = if (userId != null && userId!!.isNotEmpty()) {
            userId
        } else {
            ""
        }
        return id
    }

    fun getUuid(): String? {
        val uuid_: String?
        uuid_ = if (uuid != null && uuid!!.isNotBlank()) {
            uuid!!.trim { it <= ' ' }
        } else {
            ""
        }
        return uuid_
    }

    fun setTempName(tempName: String?) {
        this.tempName = tempName
    }

    fun setUpdateUrl(updateUrl: String?) {
        this.updateUrl = updateUrl
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun setUuid(uuid: String?) {
        this.uuid = uuid
    }
}
