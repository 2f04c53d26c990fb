package kz.ab.exchangerateuniversal

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's activities: they log under TAG. */
open class BaseActivity : AppCompatActivity() {
    /**
     * Read from the runtime class, so each subclass logs under its own name.
     */
    protected val TAG: String = javaClass.simpleName
}
