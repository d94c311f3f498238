// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Named frames (images) shown one after the other, each for the same delay. */
public class CCAnimation {
    private final String name;
    private final float delay;
    private final List<CCTexture2D> frames = new ArrayList<>();

    private CCAnimation(String name, float delay) {
        this.name = name;
        this.delay = delay;
    }

    public static CCAnimation animation(String name, float delay) {
        return new CCAnimation(name, delay);
    }

    public void addFrame(String file) {
        frames.add(CCTexture2D.named(file));
    }

    public String getName() {
        return name;
    }

    public float getDelay() {
        return delay;
    }

    public List<CCTexture2D> getFrames() {
        return Collections.unmodifiableList(frames);
    }
}
