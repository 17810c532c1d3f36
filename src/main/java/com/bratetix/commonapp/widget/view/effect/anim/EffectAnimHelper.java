package com.bratetix.commonapp.widget.view.effect.anim;

/**
 * Helper for room effect animations held by the live room screen (FullPullActivity keeps a field of this type but
 * calls none of its members).
 */
public class EffectAnimHelper {
}
