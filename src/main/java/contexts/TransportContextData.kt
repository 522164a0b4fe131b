package contexts

import codes.PriorityCodes

/**
 * A transport context as stored: its backend, its extras and its priority.
 */
class TransportContextData(
  val backendName: String,
  val extras: ByteArray?,
  val priority: PriorityCodes
)
