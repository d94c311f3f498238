// Stand-in for Kakao SDK v1's FeedTemplate: a content, its social counts and its buttons.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * build() copies the buttons into an unmodifiable list, so a later addButton on the same builder
 * leaves a built template unchanged.
 */
public class FeedTemplate {
    private final ContentObject content;
    private final SocialObject social;
    private final List<ButtonObject> buttons;

    private FeedTemplate(Builder builder) {
        content = builder.content;
        social = builder.social;
        buttons = Collections.unmodifiableList(new ArrayList<>(builder.buttons));
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public ContentObject getContent() {
        return content;
    }

    public SocialObject getSocial() {
        return social;
    }

    public List<ButtonObject> getButtons() {
        return buttons;
    }

    public static class Builder {
        private final ContentObject content;
        private SocialObject social;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder setSocial(SocialObject social) {
            this.social = social;
            return this;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
