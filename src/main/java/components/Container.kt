package components

/**
 * The component container that the caller hands to an InstanceFactory.
 */
interface Container
