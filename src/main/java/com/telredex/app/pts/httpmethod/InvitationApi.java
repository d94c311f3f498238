/*
 * Retrofit declaration of one form-encoded POST sending an invite code together with the user
 * token.
 */
package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InvitationApi {
    @FormUrlEncoded
    @POST("/membership/invitation")
    Call<JsonObject> MemberShipInvite(@Field("inviteCode") String inviteCode, @Field("userToken") String userToken);
}
