package menu

import android.content.Context
import kr.co.cyvero.configure.info.MenuInfo

/**
 * Reads the menu (assets/menu.tab, UTF-8, tab-separated: index "%04d", map file, form name, enable 1/0,
 * enable2 1/0; lines starting with '#' are comments).
 */
class MenuLoader(private val context: Context) {
    fun load(byIndex: HashMap<String, MenuInfo>, byFormName: HashMap<String, MenuInfo>) {
        context.assets.open(FILE_NAME).bufferedReader().useLines { lines ->
            for (line in lines) {
                if (line.isBlank() || line.startsWith("#")) continue
                val f = line.split("\t")
                if (f.size < 5) continue
                val info = MenuInfo(f[1].trim(), f[2].trim(), f[3].trim() == "1", f[4].trim() == "1")
                byIndex[f[0].trim()] = info
                byFormName[info.formName] = info
            }
        }
    }

    companion object {
        const val FILE_NAME = "menu.tab"
    }
}
