package messaging

/**
 * A channel that carries messages to the app; Reply takes what comes back on it.
 */
interface MessageChannel {
  interface Reply {
    fun onMessage(obj: Any?)
  }
}
