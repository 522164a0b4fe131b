/*
 * Checks the handlers' platform-facing roles under Robolectric: reading SDK levels and the device
 * type from a Context, deciding whether a view is on the focus path, making empty collections, and
 * turning enum names into ordinals.
 */
package app.webview.channel

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TreeSet

@RunWith(RobolectricTestRunner::class)
class PlatformTest {
  @Test
  fun extractGivesTheSdkLevelsAndTheDeviceType() {
    val context: Context = RuntimeEnvironment.getApplication()
    // Robolectric lets the test set these fields on the application info, so the text that extract
    // returns can be compared with known values.
    context.applicationInfo.targetSdkVersion = 34
    context.applicationInfo.minSdkVersion = 21
    assertEquals("34", WebClientMessageHandler(0).extract(context))
    assertEquals("21", WebSettingsMessageHandler(0).extract(context))

    val deviceType = WebLifecycleMessageHandler(0)
    // With no device-type feature set the result is empty. Once both watch and television are set,
    // tv takes precedence.
    assertEquals("", deviceType.extract(context))
    val packageManager = shadowOf(context.packageManager)
    packageManager.setSystemFeature("android.hardware.type.watch", true)
    assertEquals("watch", deviceType.extract(context))
    packageManager.setSystemFeature("android.hardware.type.television", true)
    assertEquals("tv", deviceType.extract(context))
  }

  @Test
  fun visitTellsAFocusedViewFromAnUnfocusedOne() {
    // The view tree is attached to a set-up activity so that requestFocus can succeed.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val root = FrameLayout(activity)
    val group = FrameLayout(activity)
    val focused = View(activity).apply { isFocusable = true; isFocusableInTouchMode = true }
    val unfocused = View(activity)
    group.addView(focused)
    root.addView(group)
    root.addView(unfocused)
    activity.setContentView(root)
    assertTrue(focused.requestFocus())

    val visitor = WebSettingsMessageHandler(0)
    // The visitor answers true for the focused view and for the group that holds it, and false for
    // a sibling outside that path.
    assertTrue(visitor.visit(focused))
    assertTrue(visitor.visit(group))
    assertFalse(visitor.visit(unfocused))
  }

  @Test
  fun constructGivesTheEmptyCollectionOfEachKind() {
    assertEquals(LinkedHashMap::class.java, WebViewMessageHandler(7).construct()!!.javaClass)
    assertEquals(ArrayList::class.java, WebViewMessageHandler(0).construct()!!.javaClass)
    assertEquals(TreeSet::class.java, WebLifecycleMessageHandler(0).construct()!!.javaClass)
  }

  @Test
  fun parseGivesTheOrdinalOrThrowsForAnUnknownName() {
    assertEquals(2, WebViewMessageHandler.parseBrightness("Brightness.dark"))
    // A null haptic type maps to 1, while a null sound type throws. Names must match the full
    // prefixed form, including case.
    assertEquals(1, WebClientMessageHandler.parseHapticFeedbackType(null))
    assertEquals(4, WebClientMessageHandler.parseHapticFeedbackType("HapticFeedbackType.heavyImpact"))
    assertEquals(3, WebSettingsMessageHandler.parseSoundType("SystemSoundType.alert"))

    val thrown = assertThrows(NoSuchFieldException::class.java) { WebSettingsMessageHandler.parseSoundType(null) }
    assertEquals("No such SoundType: null", thrown.message)
    assertThrows(NoSuchFieldException::class.java) { WebViewMessageHandler.parseBrightness("brightness.dark") }
    assertThrows(NoSuchFieldException::class.java) { WebClientMessageHandler.parseHapticFeedbackType("HapticFeedbackType.vibrate") }
  }
}
