// Stand-in for Kakao SDK v1's IApplicationConfig.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
