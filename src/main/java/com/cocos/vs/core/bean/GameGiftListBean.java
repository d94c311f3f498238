/*
 * A platform reply with one game's gift list: the inherited result and desc say whether it
 * succeeded, and each GameGiftBean holds a gift's id, name, content, category, remaining count and
 * status.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The gifts of one game.
 */
public class GameGiftListBean extends ReturnCommonBean {

    private List<GameGiftBean> gameGiftList;

    public List<GameGiftBean> getGameGiftList() {
        return gameGiftList;
    }

    /** One gift: "unique" codes run out (remainAmount), "common" ones do not; status 1 = taken. */
    public static class GameGiftBean {
        private int giftId;
        private String giftName;
        private String giftContent;
        private String category;
        private int remainAmount;
        private int status;

        public int getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public String getCategory() {
            return category;
        }

        public int getRemainAmount() {
            return remainAmount;
        }

        /**
         * The remaining count and the status are the only writable fields, so a list already held
         * can show a gift being used up or taken without a new reply.
         */
        public void setRemainAmount(int remainAmount) {
            this.remainAmount = remainAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
