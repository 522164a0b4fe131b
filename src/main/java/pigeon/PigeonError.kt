package pigeon

/**
 * An error reported over a channel: its code, its message and optional details.
 */
class PigeonError(
  val code: String,
  override val message: String,
  val details: String?
) : Throwable(message)
