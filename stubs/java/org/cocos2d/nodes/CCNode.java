// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
// The base of everything in a scene: position (of its anchor point, in its parent's space, y up),
// size, scale, rotation, opacity, z-ordered children, running actions and scheduled selectors.
// The director ticks and draws the running scene's tree.
package org.cocos2d.nodes;

import android.graphics.Canvas;
import android.graphics.Matrix;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CCNode {
    protected final CGPoint position = CGPoint.ccp(0, 0);
    protected final CGPoint anchorPoint = CGPoint.ccp(0, 0);
    protected final CGSize contentSize = CGSize.make(0, 0);
    /** False for layers and scenes: their anchor point does not move them. */
    protected boolean relativeAnchorPoint = true;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float rotation;
    protected int opacity = 255;
    protected boolean visible = true;

    private int tag = -1;
    private int zOrder;
    private CCNode parent;
    private final List<CCNode> children = new ArrayList<>();
    private final List<CCAction> actions = new ArrayList<>();
    /** Selector name to {interval, time since last call}. */
    private final Map<String, float[]> timers = new LinkedHashMap<>();

    public void addChild(CCNode child) {
        addChild(child, 0);
    }

    public void addChild(CCNode child, int z) {
        if (child.parent != null) {
            throw new IllegalStateException("child already added");
        }
        child.zOrder = z;
        child.parent = this;
        int index = children.size();
        while (index > 0 && children.get(index - 1).zOrder > z) {
            index--;
        }
        children.add(index, child);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (children.remove(child)) {
            child.parent = null;
            if (cleanup) {
                child.cleanup();
            }
        }
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent != null) {
            parent.removeChild(this, cleanup);
        }
    }

    /** Stops this node's and its children's actions and scheduled selectors. */
    public void cleanup() {
        for (CCAction action : new ArrayList<>(actions)) {
            action.stop();
        }
        actions.clear();
        timers.clear();
        for (CCNode child : new ArrayList<>(children)) {
            child.cleanup();
        }
    }

    public List<CCNode> getChildren() {
        return new ArrayList<>(children);
    }

    public CCNode getParent() {
        return parent;
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public void setPosition(CGPoint point) {
        setPosition(point.x, point.y);
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint.x = x;
        anchorPoint.y = y;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    public void setContentSize(float width, float height) {
        contentSize.width = width;
        contentSize.height = height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public float getRotation() {
        return rotation;
    }

    /** Degrees, clockwise. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = Math.max(0, Math.min(255, opacity));
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /** Starts the action on this node; running an action again restarts it. */
    public CCAction runAction(CCAction action) {
        actions.remove(action);
        actions.add(action);
        action.startWithTarget(this);
        return action;
    }

    public void stopAction(CCAction action) {
        if (actions.remove(action)) {
            action.stop();
        }
    }

    /** Calls the public one-argument method of this name on every tick. */
    public void schedule(String selector) {
        schedule(selector, 0f);
    }

    /** Calls the public one-argument method of this name every interval seconds, with the time passed. */
    public void schedule(String selector, float interval) {
        timers.put(selector, new float[] {interval, 0f});
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    /** One frame of the engine: steps this node's actions and selectors, then its children's. */
    public void tick(float dt) {
        for (CCAction action : new ArrayList<>(actions)) {
            if (!actions.contains(action)) {
                continue;
            }
            action.step(dt);
            if (action.isDone() && actions.remove(action)) {
                action.stop();
            }
        }
        for (Map.Entry<String, float[]> entry : new ArrayList<>(timers.entrySet())) {
            float[] timer = entry.getValue();
            if (timers.get(entry.getKey()) != timer) {
                continue;
            }
            timer[1] += dt;
            if (timer[1] >= timer[0]) {
                float elapsed = timer[1];
                timer[1] = 0f;
                invokeSelector(this, entry.getKey(), elapsed);
            }
        }
        for (CCNode child : new ArrayList<>(children)) {
            if (child.parent == this) {
                child.tick(dt);
            }
        }
    }

    /** Draws this node and its children into a y-up canvas in its parent's space. */
    public void visit(Canvas canvas) {
        if (!visible) {
            return;
        }
        canvas.save();
        canvas.concat(localTransform());
        draw(canvas);
        for (CCNode child : new ArrayList<>(children)) {
            child.visit(canvas);
        }
        canvas.restore();
    }

    /** Draws this node itself in its own space, (0,0)-(content size). */
    protected void draw(Canvas canvas) {
    }

    /** True when the point (in the scene's space) falls inside this node's content box. */
    public boolean containsPoint(CGPoint scenePoint) {
        Matrix toScene = localTransform();
        for (CCNode node = parent; node != null; node = node.parent) {
            toScene.postConcat(node.localTransform());
        }
        Matrix toNode = new Matrix();
        if (!toScene.invert(toNode)) {
            return false;
        }
        float[] point = {scenePoint.x, scenePoint.y};
        toNode.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= contentSize.width && point[1] <= contentSize.height;
    }

    private Matrix localTransform() {
        Matrix matrix = new Matrix();
        matrix.preTranslate(position.x, position.y);
        matrix.preRotate(-rotation);
        matrix.preScale(scaleX, scaleY);
        if (relativeAnchorPoint) {
            matrix.preTranslate(-anchorPoint.x * contentSize.width, -anchorPoint.y * contentSize.height);
        }
        return matrix;
    }

    /** Calls target's public method of this name that takes one argument (a sender or a time). */
    public static void invokeSelector(Object target, String selector, Object argument) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(selector) && method.getParameterTypes().length == 1) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, argument);
                        return;
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no selector " + selector + " on " + target.getClass().getName());
    }
}
