/*
 * Checks the reply behaviour shared by all four message handler kinds, plus their static helpers.
 * Every reply reports through the one callback, which appends to delivered, so results are read
 * back by their position in that list.
 */
package app.webview.channel

import android.util.Log
import functions.Callback
import messaging.MessageChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pigeon.PigeonError

@RunWith(RobolectricTestRunner::class)
class ChannelRepliesTest {
  private val delivered = mutableListOf<Result<*>>()
  /**
   * Casting here makes any delivery that is not a Result fail the test.
   */
  private val callback = Callback { delivered += it as Result<*> }

  @Test
  fun onMessageTakesEachReplyOnEveryKind() {
    // Fifteen replies in all, one per listed int for each kind, and every one must behave alike.
    val replies: List<MessageChannel.Reply> =
      listOf(2, 3, 4, 0).map { WebViewMessageHandler(callback, it) } +
        listOf(4, 5, 6, 0).map { WebClientMessageHandler(callback, it) } +
        listOf(5, 6, 0).map { WebSettingsMessageHandler(callback, it) } +
        listOf(6, 7, 8, 0).map { WebLifecycleMessageHandler(callback, it) }
    for (reply in replies) {
      delivered.clear()
      // Each reply gets three messages: an empty list must count as success, a list whose first
      // item is a String code becomes a failure with that PigeonError, and null becomes a failure
      // with code channel-error.
      reply.onMessage(emptyList<Any?>())
      reply.onMessage(listOf("code", "message", null))
      reply.onMessage(null)
      assertTrue(delivered[0].isSuccess)
      assertEquals("code", (delivered[1].exceptionOrNull() as PigeonError).code)
      assertEquals("channel-error", (delivered[2].exceptionOrNull() as PigeonError).code)
      // A code that is not a String is expected to throw ClassCastException.
      assertThrows(ClassCastException::class.java) { reply.onMessage(listOf(1, "message", null)) }
    }
  }

  @Test
  fun reportEventDeliversTheFailureToItsTarget() {
    val error = PigeonError("code", "message", "details")
    var delivered: Any? = null
    // The same error object must arrive wrapped as a failed Result, and a null target throws with
    // a message naming the parameter.
    WebLifecycleMessageHandler.reportEvent(error, "target", Callback { delivered = it })
    assertSame(error, (delivered as Result<*>).exceptionOrNull())

    val thrown =
      assertThrows(NullPointerException::class.java) {
        WebLifecycleMessageHandler.reportEvent(error, "target", null)
      }
    assertTrue(thrown.message!!.contains("target"))
  }

  @Test
  fun logErrorAppendsTheCauseAndLogsTheException() {
    val sb = StringBuilder("failed: ")
    val exception = IllegalStateException("inner")
    // The cause's message is appended to the builder, and the text is logged at error level with
    // the separate exception attached.
    WebClientMessageHandler.logError(RuntimeException("boom"), sb, exception)
    assertEquals("failed: boom", sb.toString())
    val entry = ShadowLog.getLogs().single { it.msg == "failed: boom" }
    assertEquals(Log.ERROR, entry.type)
    assertSame(exception, entry.throwable)
  }

  @Test
  fun helpersGiveWhatTheirCommentsSay() {
    assertEquals("anull", WebClientMessageHandler.concat("a", null))
    assertEquals("abc", WebClientMessageHandler.concatThree("a", "b", "c").toString())
    assertEquals("v7", WebLifecycleMessageHandler.appendIntToString(7, "v"))
    assertEquals("a1b2", WebLifecycleMessageHandler.concatMixed("a", 1, 2, "b"))
    assertEquals("w=5px", WebSettingsMessageHandler.concat("w=", 5, "px"))
    assertEquals("xnull", WebViewMessageHandler.concat("x", null))

    val map = WebClientMessageHandler.singletonMap(null, null)
    assertEquals(mapOf(null to null), map)

    val source = hashMapOf<Any?, Any?>("k" to 1)
    val copy = WebSettingsMessageHandler.unmodifiableCopy(source)
    // The copy must not follow later changes to the source, and it must reject mutation.
    source["k"] = 2
    assertEquals(mapOf("k" to 1), copy)
    @Suppress("UNCHECKED_CAST")
    assertThrows(UnsupportedOperationException::class.java) { (copy as MutableMap<Any?, Any?>).clear() }
  }
}
