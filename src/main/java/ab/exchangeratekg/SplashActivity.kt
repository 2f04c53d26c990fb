/*
 * Applies the saved theme choice as the app-wide night mode, shows the splash layout, then after a
 * delay opens MainActivity and closes itself.
 */
package ab.exchangeratekg

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.utils.TinyDB

private val splashDisplayLength = 1000

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var theme = TinyDB(this).getInt("current_theme")
                // A stored 0 is handled like -1, which follows the system setting; any value other
                // than -1, 1 and 2 leaves night mode unchanged.
                if(theme == 0) theme = -1

        when (theme) {
            -1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        setContentView(R.layout.activity_splash)
        // Make an intent to start next activity.
        val i = Intent(this@SplashActivity, MainActivity::class.java)
        //Creating a handler
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(i)
            // finish removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }, splashDisplayLength.toLong()
        )


    }
}
