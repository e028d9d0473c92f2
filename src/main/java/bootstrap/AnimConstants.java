/*
 * Defines a one-value enum; END_ANIM is the only stage.
 */
package bootstrap;

/**
 * Stages of the phone-boost scan animation.
 */
public class AnimConstants {
    public enum Stage {
        END_ANIM
    }
}
