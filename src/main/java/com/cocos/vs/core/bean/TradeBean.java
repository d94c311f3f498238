/*
 * Payment-order response that extends ReturnCommonBean with three order-related strings, and one
 * of them, payLoad, is kept as raw text. The nested PayLoad type pairs a PayInfo (game id, goods
 * name and description, amount, order id, notify URL, extra info) with a sign string. Nothing in
 * this file converts the payLoad text into a PayLoad object.
 */
package com.cocos.vs.core.bean;

public class TradeBean extends ReturnCommonBean {

    public String cpOrderId;
    /**
     * Stored as a plain String even though a PayLoad type sits beside it, and the getter returns
     * it unchanged.
     */
    public String payLoad;
    public String upperOrderId;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getUpperOrderId() {
        return upperOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public void setUpperOrderId(String upperOrderId) {
        this.upperOrderId = upperOrderId;
    }

    public static class PayInfo {

        public String cpNotifyUrl;
        public String extInfo;
        public int gameId;
        public String goodsDesc;
        public String goodsName;
        /**
         * An int with no unit stated here, so it holds whole numbers only and cannot carry a
         * fractional amount.
         */
        public int orderAmount;
        public String orderId;

        public String getCpNotifyUrl() {
            return cpNotifyUrl;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setCpNotifyUrl(String cpNotifyUrl) {
            this.cpNotifyUrl = cpNotifyUrl;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Both nested types are static, so they can be built and filled without a TradeBean instance.
     * sign is kept next to payInfo but is never computed or checked here.
     */
    public static class PayLoad {

        public PayInfo payInfo;
        public String sign;

        public PayInfo getPayInfo() {
            return payInfo;
        }

        public String getSign() {
            return sign;
        }

        public void setPayInfo(PayInfo payInfo) {
            this.payInfo = payInfo;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
