// Stand-in for cocos2d-android (org.cocos2d, an old Java port shipped only as a jar in its source
// repository, no registry serves it): a plain engine that lets the game's own code run.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.util.List;

/**
 * Holds menu items: a touch that starts on an item is the menu's (the layers do not get it); the
 * item is activated if the touch also ends on it.
 */
public class CCMenu extends CCLayer {
    private CCMenuItem selectedItem;

    private CCMenu(CCMenuItem... items) {
        setIsTouchEnabled(true);
        CGSize size = CCDirector.sharedDirector().winSize();
        setPosition(size.width / 2, size.height / 2);
        for (CCMenuItem item : items) {
            addChild(item);
        }
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        selectedItem = itemAt(event);
        if (selectedItem == null) {
            return false;
        }
        selectedItem.selected();
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        CCMenuItem item = itemAt(event);
        if (item != selectedItem) {
            if (selectedItem != null) {
                selectedItem.unselected();
            }
            selectedItem = item;
            if (item != null) {
                item.selected();
            }
        }
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        CCMenuItem item = selectedItem;
        selectedItem = null;
        if (item != null) {
            item.unselected();
            if (itemAt(event) == item) {
                item.activate();
            }
        }
        return true;
    }

    private CCMenuItem itemAt(MotionEvent event) {
        CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        List<CCNode> children = getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            CCNode child = children.get(i);
            if (child instanceof CCMenuItem && child.getVisible() && child.containsPoint(point)) {
                return (CCMenuItem) child;
            }
        }
        return null;
    }
}
