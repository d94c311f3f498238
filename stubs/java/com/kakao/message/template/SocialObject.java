// Stand-in for Kakao SDK v1's SocialObject: the counts shown under a feed template.
package com.kakao.message.template;

/**
 * The counts are boxed, so a count that was never set reads as null rather than zero.
 */
public class SocialObject {
    private final Integer likeCount;
    private final Integer sharedCount;

    private SocialObject(Builder builder) {
        likeCount = builder.likeCount;
        sharedCount = builder.sharedCount;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getSharedCount() {
        return sharedCount;
    }

    public static class Builder {
        private Integer likeCount;
        private Integer sharedCount;

        public Builder setLikeCount(int likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public Builder setSharedCount(int sharedCount) {
            this.sharedCount = sharedCount;
            return this;
        }

        public SocialObject build() {
            return new SocialObject(this);
        }
    }
}
