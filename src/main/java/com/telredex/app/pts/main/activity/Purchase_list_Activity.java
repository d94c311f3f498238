/*
 * Hosts UsageList_Fragment in purchase_list_container under a back button that closes the screen.
 */
package com.telredex.app.pts.main.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.fragment_new.UsageList_Fragment;

/**
 * 구매한 테마 목록: 젤리로 산 테마(지갑의 사용 내역)를 보여준다.
 */
public class Purchase_list_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_list);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on first creation: after a restore the fragment manager brings the fragment back by
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.purchase_list_container, new UsageList_Fragment()).commit();
        }
    }
}
