package app.transition;

public class TransitionSequence extends TransitionBase {

    public TransitionSequence(){
        buildTransitions();
    }

    private void buildTransitions() {
        // Ordering 1 and the order of the add calls fix the sequence of the three child
        // transitions.
        setOrdering(1);
        addTransition(new ModeTransition(2)).addTransition(new IntermediateTransition()).addTransition(new ModeTransition(1));
    }

}
