/*
 * Checks what each handler's create returns for a container: executors that run the commands given
 * to them, and registrar objects that keep the container they were made from.
 */
package app.webview.channel

import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import components.Container
import executors.SharedExecutor
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ComponentFactoryTest {
  @Test
  fun createMakesWhatTheContainerAsksFor() {
    val container = object : Container {}
    val first = WebViewMessageHandler(0).create(container) as Executor
    // Two web view handlers built with 0 give the very same executor, while the client handler
    // built with 3 gives another one.
    assertSame(first, WebViewMessageHandler(0).create(container))
    val second = WebClientMessageHandler(3).create(container) as Executor
    assertNotSame(first, second)
    val shared = WebSettingsMessageHandler(3).create(container) as Executor
    assertSame(SharedExecutor.INSTANCE, shared)
    for (executor in listOf(first, second, shared)) {
      val ran = CountDownLatch(1)
      // The latch shows that the command ran within five seconds, whether on the calling thread or
      // on another one.
      executor.execute { ran.countDown() }
      assertTrue(ran.await(5, TimeUnit.SECONDS))
    }

    val installations = WebClientMessageHandler(0).create(container) as FirebaseInstallationsRegistrar.Installations
    assertSame(container, installations.container)
    for (factory in listOf(WebSettingsMessageHandler(0), WebLifecycleMessageHandler(0))) {
      assertSame(container, (factory.create(container) as TransportRegistrar.TransportFactory).container)
    }
  }
}
