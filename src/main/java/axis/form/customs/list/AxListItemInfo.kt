package axis.form.customs.list

/** The data of one cell of an AxList. */
class AxListItemInfo(@JvmField var m_sData: String = "")
