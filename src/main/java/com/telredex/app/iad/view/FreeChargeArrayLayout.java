/*
 * Inflates a three-card layout and gives each card its own action. The first card opens the
 * IgawAdpopcorn offerwall for the stored account. The second configures EltetecOfferwall with that
 * account and starts its offerwall activity. The third only shows a toast. Both offerwall cards
 * read login_account from Pref at click time, so a login made after the view was built is used,
 * and they do nothing while no account is stored.
 */
package com.telredex.app.iad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.eltetec.offerwall.EltetecOfferwall;

/**
 * 무료 포인트 적립 배열형태
 */
public class FreeChargeArrayLayout extends FrameLayout {

    private ListView mAdListView;

    private CardView freemarket1,freemarket2,freemarket3;

    public FreeChargeArrayLayout(@NonNull Context context) {
        this(context, null);
    }

    public FreeChargeArrayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeChargeArrayLayout(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The tag holds the charge_free text, the same tag EltetecLayout sets. FreeChargeLayout
        // appends "2" to keep its tag distinct.
        setTag(context.getResources().getText(R.string.charge_free));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout to this FrameLayout and returns this,
        // so the lookups below search its children.
        View view = inflater.inflate(R.layout.free_charge_array_list, this);

        // The layout must contain all three ids, or the setOnClickListener calls below throw
        // NullPointerException.
        freemarket1 = view.findViewById(R.id.freemarket1);
        freemarket2 = view.findViewById(R.id.freemarket2);
        freemarket3 = view.findViewById(R.id.freemarket3);



        freemarket1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String user_id = (String) Pref.load(context,"login_account");

                if(user_id == null) {
                    return;
                }

                // The user id is set on every click, just before the offerwall opens, so it
                // follows the currently stored account.
                IgawAdpopcorn.setUserId(context,user_id);
                IgawAdpopcorn.openOfferWall(context);
            }
        });

        freemarket2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String user_id = (String) Pref.load(context,"login_account");

                if(user_id == null) {
                    return;
                }


                // Eltetec is initialised again on every click with the current account.
                EltetecOfferwall eltetec = EltetecOfferwall.getInstance();
                //    1. offerwall 객체 초기화
                eltetec.init(context, "YOUR_ELTETEC_APP_KEY",user_id);
                //    2. 오퍼월타입 설정
                eltetec.setOfferwallType(3);
                eltetec.setShowOfferwallProgress(false);

                // Starts the offerwall activity on the singleton configured just above, not an
                // embedded view as EltetecLayout uses.
                eltetec.startEltetecOfferwallActivity(context);
            }
        });

        freemarket3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card has no offerwall behind it and only shows a long toast.
                Toast.makeText(context,"준비중이에요!",Toast.LENGTH_LONG).show();
            }
        });

    }
}
