/*
 * Checks that ProfileCropActivity uploads the picture it is given and stores the returned address.
 * edit_type 0 sets the account's img_url and the login_img_url preference; edit_type 1 sets
 * back_url and cover_image. The account is the seeded one, selected through login_idx, and the
 * same camera bundle serves both runs.
 */
package com.telredex.app.pts.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fakenet.FakeNet;
import fakenet.handler.AccountsHandler;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    /** The camera's picture, cut in ProfileCropActivity, becomes the account's profile picture; edit_type 1 its cover. */
    @Test
    public void theCutPictureIsUploadedAsProfileOrCover() {
        Context app = RuntimeEnvironment.getApplication();
        FakeNet.install();
        AccountsHandler server = FakeNet.handler(AccountsHandler.class);
        server.reset();
        JsonObject account = server.accounts().get("user@example.com");
        // login_idx names the seeded account, whose JSON object the later checks read.
        Pref.save(app, "login_idx", account.get("idx").getAsInt());

        Bundle camera = new Bundle();
        // The picture goes under data, the key a camera result uses for its thumbnail bitmap.
        camera.putParcelable("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        AppDriver d = new AppDriver();
        d.start(new Intent(app, ProfileCropActivity.class).putExtra("bundle", camera).putExtra("edit_type", 0));
        d.settle();
        d.tap("btn_ok");
        String picture = account.get("img_url").getAsString();
        assertTrue(picture, picture.startsWith("https://app.example:8443/profile/"));
        assertEquals(picture, Pref.load(app, "login_img_url"));
        // After uploading, the crop screen is either finishing or already gone.
        assertTrue(d.top() == null || d.top().isFinishing());

        d.start(new Intent(app, ProfileCropActivity.class).putExtra("bundle", camera).putExtra("edit_type", 1));
        d.settle();
        d.tap("btn_ok");
        String cover = account.get("back_url").getAsString();
        assertTrue(cover, cover.startsWith("https://app.example:8443/cover/"));
        assertEquals(cover, Pref.load(app, "cover_image"));
        // Uploading a cover leaves the profile picture as it was.
        assertEquals(picture, account.get("img_url").getAsString());
    }
}
