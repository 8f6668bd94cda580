// Stand-in for Epic Fight's MainFrameAnimation (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.client.animation.Layer;

/** A full-body, non-repeating clip of the base layer; it hides the composite layers while it plays. */
public class MainFrameAnimation extends StaticAnimation {
    public MainFrameAnimation(float transitionTime, float playSpeed, float totalTime) {
        super(transitionTime, playSpeed, totalTime, false);
        this.priority = Layer.Priority.HIGHEST;
    }
}
