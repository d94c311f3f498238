// Stand-in for Kakao SDK v1's ApprovalType.
package com.kakao.auth;

public enum ApprovalType {
    INDIVIDUAL,
    PROJECT
}
