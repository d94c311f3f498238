package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 응답 body가 없는 경우를 위한 Dummy 클래스.
 */
public class BodyForDummy implements Serializable {
}
