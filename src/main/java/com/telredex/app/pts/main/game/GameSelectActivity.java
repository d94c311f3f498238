/*
 * Hosts a two-page game picker under a profile header. A ViewPager shows one fragment per game,
 * and the game1 and game2 labels act as tabs that jump to a page. The page-scroll listener
 * restyles the tabs and swaps the displayed best score as the pager moves. initLoginState fills
 * the header from the stored login type, account id and profile image path, then shows the stored
 * best score. The first page's start button writes shared equipment values into User_constants
 * before launching the game splash; the second page only shows a toast.
 */
package com.telredex.app.pts.main.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;

import java.text.DecimalFormat;

public class GameSelectActivity extends AppCompatActivity {
    TextView game1;
    TextView game2;
    TextView max_score;
    ViewPager viewpager;
    ImageButton back;

    ImageView profile_img;
    TextView name;
    TextView sub_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_select);
        viewpager=findViewById(R.id.viewpager);
        viewpager.setAdapter(new adapter(getSupportFragmentManager()));

        game1=findViewById(R.id.game1);
        game2=findViewById(R.id.game2);
        max_score=findViewById(R.id.max_score);
        back=findViewById(R.id.back);
        profile_img=findViewById(R.id.profile_img);
        name=findViewById(R.id.name);
        sub_name=findViewById(R.id.sub_name);

        game1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setCurrentItem(0);
            }
        });
        game2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setCurrentItem(1);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
               // ViewPager passes the index of the leftmost visible page, so during a swipe i is
               // the lower of the two pages; the tabs switch to the second game only once page 1
               // fills the screen.
               if(i==0){
                   DecimalFormat formatter = new DecimalFormat("###,###");
                   // The unboxing cast needs the stored best score to be an Integer; the ###,###
                   // pattern groups by thousands, e.g. 1234567 becomes "1,234,567".
                   String maxScore = formatter.format((int) (Pref.load(GameSelectActivity.this,"pref_game_max")));
                   max_score.setText(""+maxScore);
                   game1.setTextColor(Color.parseColor("#ffffff"));
                   game1.setBackgroundResource(R.drawable.tap_on);
                   game2.setTextColor(Color.parseColor("#a2a2a2"));
                   // Resource id 0 removes the background drawable from the inactive tab.
                   game2.setBackgroundResource(0);
               }else if(i==1){
                   // The second game has no stored score, so this page always shows zero.
                   max_score.setText(0+"");
                   game1.setTextColor(Color.parseColor("#a2a2a2"));
                   game1.setBackgroundResource(0);
                   game2.setTextColor(Color.parseColor("#ffffff"));
                   game2.setBackgroundResource(R.drawable.tap_on);
               }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initLoginState();
    }
    private void initLoginState()
    {
        // A null login type means no login is stored; it selects the default avatar here and the
        // fallback sub name below.
        String type = (String) Pref.load(this, "login_type");

        if( type == null) {
            this.profile_img.setImageDrawable(getResources().getDrawable(R.drawable.user_img));
        } else {
            String imagePath = AccountManager.imagePath(this);
            // A null or empty path, or one shorter than five characters, counts as absent and
            // falls back to the default avatar.
            if(imagePath == null || imagePath.length() < 5 || imagePath.equals(""))
                this.profile_img.setImageDrawable(getResources().getDrawable(R.drawable.user_img));
            else
                ImageManager3.getInstance(this).displayprofileImage(imagePath, this.profile_img);
        }

        // A null or empty account id shows the fixed fallback name instead.
        if(AccountManager.getId(getApplicationContext()) != null) {
            if( AccountManager.getId(getApplicationContext()).equals("")) {
                this.name.setText("폰테마샵");
            }else{
                this.name.setText(AccountManager.getId(getApplicationContext()));
            }
        }else{
            this.name.setText("폰테마샵");
        }

        // Only the three known login types set a sub name; any other stored type leaves the
        // layout's default text.
        if(type == null) {
            this.sub_name.setText("폰테마샵");
        } else if(type.equals(AccountManager.TYPE_LOGIN_PTS)) {
            this.sub_name.setText((String) Pref.load(getApplicationContext(),"login_account"));
        } else if(type.equals(AccountManager.TYPE_LOGIN_FACEBOOK)) {
            this.sub_name.setText("페이스북으로 로그인");
        }else if(type.equals(AccountManager.TYPE_LOGIN_GOOGLE)) {
            this.sub_name.setText("구글로 로그인");
        }
        // Sets the best score for the first page, which is the one shown when the screen opens.
        DecimalFormat formatter = new DecimalFormat("###,###");
        String maxScore = formatter.format((int) (Pref.load(this,"pref_game_max")));
        this.max_score.setText(""+maxScore);

    }


    /**
     * Supplies two pages. The plain Fragment that getItem starts with is returned only for an
     * index other than 0 or 1, and getCount keeps the pager from asking for one.
     */
    private class adapter extends FragmentPagerAdapter{
        public adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment=new Fragment();
            switch (i) {
                case 0:
                    fragment = new game1();
                    break;
                case 1:
                    fragment = new game2();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @SuppressLint("ValidFragment")
    public static class game1 extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.game_item, container, false);
           ImageView game_start=rootView.findViewById(R.id.game_start);
           game_start.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // These static values are written before the splash starts; the intent itself
                   // carries no extras.
                   User_constants.user_equip="1";
                   User_constants.weapon1="1";
                   User_constants.weapon2="1";
                   Intent intent=new Intent(getContext(),game_splash.class);
                   startActivity(intent);
               }
           });
            return rootView;
        }
    }
    @SuppressLint("ValidFragment")
    public static class game2 extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.game_item2, container, false);
            ImageView game_start=rootView.findViewById(R.id.game_start);
            game_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getContext(),"준비중입니다.\n기대해주세요",Toast.LENGTH_SHORT).show();
                }
            });
            return rootView;
        }
    }
}
