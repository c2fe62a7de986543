/*
 * Stand-in for the launcher's GL animation set: steps its animations together.
 */
package com.go.gl.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
	private final List<Animation> animations = new ArrayList<Animation>();

	public AnimationSet(boolean shareInterpolator) {
	}

	public void addAnimation(Animation animation) {
		animations.add(animation);
	}

	@Override
	public void reset() {
		super.reset();
		for (Animation animation : animations) {
			animation.reset();
		}
	}

	@Override
	public boolean getTransformation(long now, Transformation3D t) {
		boolean more = false;
		for (Animation animation : animations) {
			more |= animation.getTransformation(now, t);
		}
		return more;
	}
}
