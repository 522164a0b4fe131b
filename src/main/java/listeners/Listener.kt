package listeners

/**
 * Marks a class that listens for channel events.
 */
interface Listener
