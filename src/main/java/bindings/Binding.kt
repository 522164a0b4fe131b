package bindings

/**
 * A value bound to a class key, as singletonMap stores it.
 */
interface Binding
