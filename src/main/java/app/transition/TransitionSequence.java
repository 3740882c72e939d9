package app.transition;

import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionSet;

public class TransitionSequence extends TransitionSet {

    public TransitionSequence(){
        buildTransitions();
    }

    private void buildTransitions() {
        // Sequential ordering and the order of the add calls fix the sequence of the three child
        // transitions.
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new Fade(Fade.OUT)).addTransition(new ChangeBounds()).addTransition(new Fade(Fade.IN));
    }

}
