/*
 * Runs a chat screen where the user picks a speaker and a bubble side, types a message and appends
 * it to a list shown in a RecyclerView. The activity owns the item list and hands the same list to
 * the nested adapter, so each send adds a row, calls notifyDataSetChanged and scrolls to the end.
 * Each item's stored int picks its row layout through getItemViewType, and onBindViewHolder fills
 * that row and fades in the last one. A one-shot timer task on the UI thread resets the speaker
 * and posts any text already in the box.
 */
package com.telredex.app.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telredex.app.pts.a.R
import com.telredex.app.pts.user.AccountManager
import com.nhn.couponad.R as CouponR

import kotlin.concurrent.timer
import java.util.Timer

import kotlinx.android.synthetic.main.activity_chat_custom.*

class ChatCustomActivity : AppCompatActivity(){

    // Seeded with four centered rows in onCreate; the adapter holds this same reference, so adding
    // here is enough once the adapter is notified.
    var ChatItemList : ArrayList<ChatItem> = arrayListOf()
    // Side used for the next sent row; starts at right and is cycled by the change_viewtype
    // button.
    var setViewVal = ViewType.RIGHT_CONTENT
    // Current speaker name and avatar source, copied into each new row; only left rows show them.
    var selectUser_name : String = "홍길동"
    var selectUser_image_url : String = ""
    // Kept so onDestroy can cancel the task if it has not run yet.
    private var chatTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_custom)
        // Falls back to an empty string when AccountManager returns null, so the field stays
        // non-null.
        selectUser_image_url = AccountManager.imagePath(this) ?: ""
        ChatItemList.add(ChatItem("", "", "우리 집에는 하나의 룰이 있다.", ViewType.CENTER_CONTENT))
        ChatItemList.add(ChatItem("", "", "욕금지(근데 오빠들은 욕ㅠ)", ViewType.CENTER_CONTENT))
        ChatItemList.add(ChatItem("", "", "근데...방금", ViewType.CENTER_CONTENT))
        ChatItemList.add(ChatItem("", "", "내가 욕을 ..ㅠ", ViewType.CENTER_CONTENT))
        val adapter = ChatAdapter(this, ChatItemList)
        chat_recyclerView.adapter= adapter
        chat_recyclerView.layoutManager= LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        send.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Only an empty box is rejected; text made of spaces still counts as a message and
                // is sent.
                if(!chat_edit_text.text.toString().equals("")){
                    ChatItemList.add(ChatItem(selectUser_name, selectUser_image_url, chat_edit_text.text.toString(), setViewVal))
                    chat_edit_text.setText("")
                    // Rebinds every visible row rather than just the new one, which also replays
                    // the fade on the last row.
                    adapter.notifyDataSetChanged()
                    // Index size-1 is the row just added; with the four seeded rows the first send
                    // scrolls to index 4.
                    chat_recyclerView.scrollToPosition(ChatItemList.size-1)  // 가장 하단으로 내려준다!
                } else{
                    Toast.makeText(this@ChatCustomActivity, "입력해주세요", Toast.LENGTH_LONG).show()
                }
            }

        })

        change_viewtype.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Cycles right to left to center and back to right, and the label names the mode
                // just chosen, e.g. a press while on right sets left and shows 왼쪽.
                when(setViewVal){
                    ViewType.LEFT_CONTENT -> {
                        setViewVal = ViewType.CENTER_CONTENT
                        change_viewtype.setText("가운데")
                    }
                    ViewType.RIGHT_CONTENT -> {
                        setViewVal = ViewType.LEFT_CONTENT
                        change_viewtype.setText("왼쪽")
                    }
                    ViewType.CENTER_CONTENT -> {
                        setViewVal = ViewType.RIGHT_CONTENT
                        change_viewtype.setText("오른쪽")
                    }
                }
            }

        })

        user1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Each speaker button sets name and avatar together, then refreshes the label;
                // this first one reuses the account image as onCreate does.
                selectUser_name = "홍길동"
                selectUser_image_url = AccountManager.imagePath(this@ChatCustomActivity) ?: ""
                set_name()
            }

        })

        user2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                selectUser_name = "김철수"
                selectUser_image_url = "https://www.topstarnews.net/news/photo/202001/718730_431150_811.png"
                set_name()
            }

        })

        user3.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                selectUser_name ="이영희"
                selectUser_image_url = "https://i.pinimg.com/originals/a6/e2/7b/a6e27bde5a9894f68e930fa6f5e63b13.jpg"
                set_name()
            }

        })

        // Starts with no delay and runs once (the task cancels itself), so the speaker starts as
        // 홍길동 and a speaker the user picks later stays.
        chatTimer = timer(period = 1000){ cancel(); runOnUiThread {   // 인자로 넣어줄 명령어를 중괄호 블록 안에 넣는다.
            selectUser_name ="홍길동"
            selectUser_image_url = AccountManager.imagePath(this@ChatCustomActivity) ?: ""
            set_name()
            // Text already in the box is added once; an empty box adds no row.
            if(!chat_edit_text.text.toString().equals("")){
                ChatItemList.add(ChatItem(selectUser_name, selectUser_image_url, chat_edit_text.text.toString(), setViewVal))
                adapter.notifyDataSetChanged()
                chat_recyclerView.scrollToPosition(ChatItemList.size-1)
            }
        } }
    }

    override fun onDestroy() {
        // Cancels before teardown so a task that has not run yet never reaches this activity's
        // views.
        chatTimer?.cancel()
        super.onDestroy()
    }

    fun set_name(){
        // Looks the label up on each call instead of caching it; the text is a fixed prefix
        // followed by the current speaker.
        val bind_name = findViewById<TextView>(R.id.user_name)
        bind_name.setText("설정 배역 : "+selectUser_name)
    }


    // Shows each ChatItem as a left, right or center row according to its stored type.
    class ChatAdapter (val context : Context, val list : ArrayList<ChatItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){  // adapter는 프로그래밍적인 로직까지 추가하는 곳.

        /**
         * Same list object as the activity's, not a copy, so the adapter sees every append.
         */
        var mList = list

        /**
         * Holds the views of a left row: speaker name, bubble text and round avatar.
         */
        inner class LeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Item layout xml에 있는 id를 받아오는 부분
            var chat_name: TextView = itemView.findViewById(R.id.chat_name)
            var you_bubble: TextView = itemView.findViewById(R.id.you_bubble1)
            var chat_thumb: ImageView = itemView.findViewById(R.id.chat_thumb)
        }

        inner class RightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Item layout xml에 있는 id를 받아오는 부분
            var me_bubble: TextView = itemView.findViewById(R.id.me_bubble)
        }

        inner class CenterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Item layout xml에 있는 id를 받아오는 부분
            var content: TextView = itemView.findViewById(CouponR.id.content)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {  // viewType에 맞는 뷰 홀더를 만든다.
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater // 인플레이터를 가져다가.
            when (viewType) {
                // 뷰타입을 레이아웃과 연결시켜줌. (inflate)
                ViewType.LEFT_CONTENT -> {
                    val view: View = inflater.inflate(R.layout.chat_left, parent, false)
                    return LeftViewHolder(view)
                }
                ViewType.RIGHT_CONTENT  -> {
                    val view: View = inflater.inflate(R.layout.chat_right, parent, false)
                    return RightViewHolder(view)
                }
                ViewType.CENTER_CONTENT  -> {
                    val view: View = inflater.inflate(R.layout.chat_center, parent, false)
                    return CenterViewHolder(view)
                }
                else -> {
                    // Any type outside 0 to 2 falls back to the right-side layout, so binding then
                    // fills only the text.
                    val view: View = inflater.inflate(R.layout.chat_right, parent, false)
                    return RightViewHolder(view)  // 오른쪽 채팅 레이아웃으로 지정
                }
            }
        }

        // 뷰타입 구분 함수
        override fun getItemViewType(position: Int): Int {
            // Returns the item's stored int unchanged; RecyclerView passes it to
            // onCreateViewHolder as viewType.
            return mList[position].ViewType
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {  // 모양을 만들고 난 다음 인자로 넘어간다. 실제 데이터를 보여주는 역할을 하는 곳
            when (viewHolder) {
                is LeftViewHolder -> {
                    // Only left rows show name and avatar; Glide loads imgUrl, center-crops it and
                    // clips it to a circle.
                    viewHolder.you_bubble.text = mList[position].text
                    viewHolder.chat_name.text = mList[position].name
                    Glide.with(context)
                        .load(mList[position].imgUrl)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform()).into(viewHolder.chat_thumb)
                }
                is RightViewHolder -> {
                    // Right rows show only the text, so the speaker's name and image are not
                    // displayed.
                    viewHolder.me_bubble.text = mList[position].text
                }
                is CenterViewHolder-> {
                    viewHolder.content.text = mList[position].text
                }
            }

            // 마지막 아이템에 애니메이션 추가해주기!
            setFadeAnimation(viewHolder.itemView, position)  // 아이템 뷰라는 것은 리스트 중 1개의 아이템을 말함. 홀더에 아이템 뷰라고 하는 요소가 있다.
        }

        private fun setFadeAnimation(view: View, position: Int) {
            // True only for the last index: with five items, only position 4 fades from
            // transparent to opaque over 1000 ms.
            if (position >= mList.size-1) {
                val anim = AlphaAnimation(0.0f, 1.0f)
                anim.duration = 1000
                view.startAnimation(anim)
            }
        }
    }

}
