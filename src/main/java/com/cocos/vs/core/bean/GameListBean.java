/*
 * Response object that extends ReturnCommonBean with a list of games, each one described by the
 * nested GameInfo. It only stores and hands back data and does no validation, ordering or
 * filtering. Its getters return the stored references themselves, so changes made to a returned
 * list show up in the bean.
 */
package com.cocos.vs.core.bean;

public class GameListBean extends ReturnCommonBean {

    /**
     * Starts as null, so a caller that reads it before it is set gets null rather than an empty
     * list.
     */
    public java.util.List<GameInfo> gameList;

    public java.util.List<GameInfo> getGameList() {
        return gameList;
    }

    public void setGameList(java.util.List<GameInfo> gameList) {
        this.gameList = gameList;
    }

    /**
     * Plain per-game record with public fields and matching accessors. It is a static nested
     * class, so instances exist without an enclosing GameListBean, and unlike GameIdBean it does
     * not implement Serializable.
     */
    public static class GameInfo {

        public String gameLinkUrl;

        public int gameId;
        public String gameName;
        public String gameDesc;
        public String gameImageUrl;
        public String iconStyle1;
        public String iconStyle2;
        public String gameVer;
        public String gameValidate;
        /**
         * gameMode and gameType are bare ints, and no named values for them are defined here, so
         * their meaning lies with whoever reads them.
         */
        public int gameMode;
        public int gameType;
        public String iconItem1;

        /**
         * onlineCount is a String here, while GameIdBean keeps an int field of the same name, so
         * moving a value between the two needs an explicit conversion.
         */
        public String onlineCount;
        public String gameImageSpread;

        public String getGameDesc() {
            return gameDesc;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGameImageSpread() {
            return gameImageSpread;
        }

        public String getGameImageUrl() {
            return gameImageUrl;
        }

        public String getGameLinkUrl() {
            return gameLinkUrl;
        }

        public int getGameMode() {
            return gameMode;
        }

        public String getGameName() {
            return gameName;
        }

        public int getGameType() {
            return gameType;
        }

        public String getGameValidate() {
            return gameValidate;
        }

        public String getGameVer() {
            return gameVer;
        }

        public String getIconItem1() {
            return iconItem1;
        }

        public String getIconStyle1() {
            return iconStyle1;
        }

        public String getIconStyle2() {
            return iconStyle2;
        }

        public String getOnlineCount() {
            return onlineCount;
        }

        public void setGameDesc(String gameDesc) {
            this.gameDesc = gameDesc;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setGameImageSpread(String gameImageSpread) {
            this.gameImageSpread = gameImageSpread;
        }

        public void setGameImageUrl(String gameImageUrl) {
            this.gameImageUrl = gameImageUrl;
        }

        public void setGameLinkUrl(String gameLinkUrl) {
            this.gameLinkUrl = gameLinkUrl;
        }

        public void setGameMode(int gameMode) {
            this.gameMode = gameMode;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public void setGameValidate(String gameValidate) {
            this.gameValidate = gameValidate;
        }

        public void setGameVer(String gameVer) {
            this.gameVer = gameVer;
        }

        public void setIconItem1(String iconItem1) {
            this.iconItem1 = iconItem1;
        }

        public void setIconStyle1(String iconStyle1) {
            this.iconStyle1 = iconStyle1;
        }

        public void setIconStyle2(String iconStyle2) {
            this.iconStyle2 = iconStyle2;
        }

        public void setOnlineCount(String onlineCount) {
            this.onlineCount = onlineCount;
        }

        /**
         * Prints every field, but not in declaration order: onlineCount, gameImageSpread and the
         * icon fields come earlier than they are declared. iconItem1 is printed without the quotes
         * given to the other string fields. Null fields appear as the text null.
         */
        @Override
        public String toString() {
            return "GameInfo{"
                    + "gameLinkUrl='"
                    + gameLinkUrl
                    + '\''
                    + ", gameId="
                    + gameId
                    + ", gameName='"
                    + gameName
                    + '\''
                    + ", gameDesc='"
                    + gameDesc
                    + '\''
                    + ", onlineCount='"
                    + onlineCount
                    + '\''
                    + ", gameImageUrl='"
                    + gameImageUrl
                    + '\''
                    + ", gameImageSpread='"
                    + gameImageSpread
                    + '\''
                    + ", iconStyle1='"
                    + iconStyle1
                    + '\''
                    + ", iconStyle2='"
                    + iconStyle2
                    + '\''
                    + ", gameVer='"
                    + gameVer
                    + '\''
                    + ", gameValidate='"
                    + gameValidate
                    + '\''
                    + ", gameMode="
                    + gameMode
                    + ", gameType="
                    + gameType
                    + ", iconItem1="
                    + iconItem1
                    + '}';
        }
    }

}
