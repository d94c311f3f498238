/*
 * A fragment that only inflates the chat layout and returns it; inflation passes the container
 * with attachToRoot false, because the fragment manager adds the returned view to it.
 */
package com.telredex.app.pts.talktalktalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChattingActivity extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {
    private View mParentView;
    RelativeLayout main_layout;
    ImageButton back,go_top;
    String img_url,nickname;
    TextView  send,total_num;
    EditText edit_chat;
    ListView listview;
    private ArrayList<ChatData> arrayList = new ArrayList<ChatData>();
    /**
     * Formats times as 24-hour hour and minute, e.g. 14:05.
     */
    SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm");
    String f_word = "ㅅㅂ,ㅆㅂ";
    String chat_msg = "";
    int num = 0;
    boolean lastitemVisibleFlag = false;
    long GAP = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.activity_chatting, container, false);
        return mParentView;
    }

    @Override
    public void onClick(View v) {

    }
}
