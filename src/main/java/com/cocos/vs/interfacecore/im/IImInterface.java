package com.cocos.vs.interfacecore.im;

/**
 * An instant-messaging service; FactoryManage only loads it.
 */
public interface IImInterface {
}
