package kz.ab.exchangerateuniversal

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity

/** The base of the app's activities: the saved locale applies to them, and they log under TAG. */
open class BaseActivity : LocaleAwareCompatActivity() {
    protected val TAG: String = javaClass.simpleName
}
