package components

/**
 * Makes the instance that a component container asks for.
 */
interface InstanceFactory {
  fun create(container: Container): Any?
}
