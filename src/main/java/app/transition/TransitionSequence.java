package app.transition;

import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionSet;

public class TransitionSequence extends TransitionSet {

    public TransitionSequence(){
        buildTransitions();
    }

    private void buildTransitions() {
        // Ordering 1 and the order of the add calls fix the sequence of the three child
        // transitions.
        setOrdering(1);
        addTransition(new Fade(2)).addTransition(new ChangeBounds()).addTransition(new Fade(1));
    }

}
