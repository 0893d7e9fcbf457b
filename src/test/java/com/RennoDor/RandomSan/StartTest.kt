/*
 * Resolves the package's launch intent and builds whichever activity it names, then checks that
 * this is SplashScreenActivity, that it finishes itself, and that it starts MainActivity.
 * MainActivity is then built from the recorded intent itself, so anything the splash put on it
 * carries over. The check ends with the Coin Flip title and fragment shown.
 */
package com.RennoDor.RandomSan

import android.app.Activity
import android.os.Looper
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's start: launched as Android's launcher does, from the manifest's MAIN/LAUNCHER entry. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensMainActivityOnCoinFlip() {
        val app = RuntimeEnvironment.getApplication()
        // The !! makes the test fail if the manifest declares no launcher entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class is loaded by name from the intent's component, so the cast to Class<Activity>
        // is unchecked.
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        assertTrue(splash is SplashScreenActivity)
        assertTrue(splash.isFinishing)

        // The shadow records the intent the splash started.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Idling the main looper lets the first fragment transaction complete before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Coin Flip", main.findViewById<TextView>(R.id.textView).text.toString())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is Fragment_Coin)
    }
}
