package app.transition;

/**
 * A stand-in view drawn in place of another during a transition.
 */
interface GhostView {
}
