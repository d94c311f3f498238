/*
 * Order request for a purchase inside a game. It names the user by id and token, the game's own
 * order id and notify url, the goods' name and description, a source type, the amount, an
 * extension and the game's signature.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * Opens an order for a purchase inside a game.
 */
public class RequestTrade {
    private String authToken;
    private int userId;
    private String cpOrderId;
    private String cpNotifyUrl;
    private String goodsName;
    private String goodsDesc;
    private String sourceType;
    /**
     * gameId is a String here, while the other requests use an int, so a caller has to convert it
     * first.
     */
    private String gameId;
    /**
     * The amount is a string as well, and no number format is checked here.
     */
    private String orderAmount;
    private String extension;
    /**
     * The signature is passed on as given; nothing in this class computes or checks it.
     */
    private String cpSign;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }
}
