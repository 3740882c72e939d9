package app.transition;

/**
 * Tells which window a view belongs to.
 */
interface WindowIdProvider {
}
