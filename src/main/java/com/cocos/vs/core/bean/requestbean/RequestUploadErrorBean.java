package com.cocos.vs.core.bean.requestbean;

import java.util.HashMap;

/**
 * A crash record as the crash file holds it: its JSON fields are sent on unchanged.
 */
public class RequestUploadErrorBean extends HashMap<String, Object> {
}
