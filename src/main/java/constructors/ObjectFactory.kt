package constructors

/**
 * Makes a new, empty object.
 */
interface ObjectFactory {
  fun construct(): Any?
}
