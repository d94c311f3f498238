package com.cocos.vs.game.bean.requestbean;

/**
 * Asks the platform server for its whole game list; it carries no fields.
 */
public class RequestGameInfos {
}
