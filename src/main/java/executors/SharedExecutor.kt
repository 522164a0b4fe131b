package executors

import java.util.concurrent.Executor

/**
 * The one shared executor; it runs each command on the calling thread.
 */
enum class SharedExecutor : Executor {
  INSTANCE;

  override fun execute(command: Runnable) {
    command.run()
  }
}
