/*
 * Thank-you screen that loops a Lottie animation and lists the entries of the name array in a
 * five-column grid through an inner adapter; tapping a name shows a long toast thanking that name.
 */
package com.telredex.app.pts.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telredex.app.pts.a.R;

public class Thanksyou extends AppCompatActivity {

    GridView gridView;
    LottieAnimationView animationView;

    /**
     * getCount uses this array's length, so its 30 entries fill six rows of five.
     */
    private String[] name = { "참여자1" ,"참여자2", "참여자3", "참여자4", "참여자5", "참여자6"
            , "참여자7", "참여자8", "참여자9", "참여자10", "참여자11", "참여자12", "참여자13", "참여자14", "참여자15", "참여자16"
            , "참여자17", "참여자18", "참여자19", "참여자20", "참여자21", "참여자22", "참여자23", "참여자24", "참여자25", "참여자26"
            , "참여자27", "참여자28", "참여자29" , "참여자30"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanksyou);

        gridView = (GridView) findViewById(R.id.grid_view);
        animationView = findViewById(R.id.animation_view);
        // Image assets that the animation references are read from the images/ assets folder; the
        // animation itself is thanksto.json, played in a loop.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("thanksto.json");
        animationView.loop(true);
        animationView.playAnimation();

        int nNumColumns = 5;
        gridView.setNumColumns(nNumColumns);
        gridView.setAdapter(new Sqaure_Adapter());
        gridView.deferNotifyDataSetChanged();
    }
    public class Sqaure_Adapter extends BaseAdapter {
        private LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        private ViewHolder viewHolder;

        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, because getView reads the names straight
            // from the array by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view stores its holder as its tag, and a recycled view hands that holder
            // back, so findViewById runs only once per view.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_thank, null);
                convertView.setTag(viewHolder);

                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            }
            else
                viewHolder = (ViewHolder)convertView.getTag();

            viewHolder.name.setText(name[position]);
            // The listener is set again on every bind and replaces the one from the view's
            // previous position, so a recycled view thanks the name it now shows.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(Thanksyou.this, name[position] + "님 감사합니다!", Toast.LENGTH_LONG).show();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView name;
        }
    }
}
