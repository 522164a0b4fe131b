package functions

/**
 * A one-argument callback.
 */
fun interface Callback {
  fun invoke(value: Any?)
}
