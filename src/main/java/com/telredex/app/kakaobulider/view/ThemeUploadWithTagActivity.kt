/*
 * Builds a tag picker with two groups: fixed default tags the user can toggle, at most three
 * selected at once, and typed tags from edit_tag, at most five. Each default tag stores its wanted
 * state as a Boolean in the view's tag. A click flips that flag, then changeTagView copies every
 * flag into isSelected. Typed tags are kept in userArray and shown in tag_insert_view, and tapping
 * one removes it from both.
 */
package com.telredex.app.kakaobulider.view

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.telredex.app.pts.a.R
import kotlinx.android.synthetic.main.activity_theme_upload_with_tag.*

class ThemeUploadWithTagActivity : AppCompatActivity() {

    lateinit var imm : InputMethodManager;

    lateinit var vi : LayoutInflater

    private val tagArray = ArrayList<String>()
    // Text of each typed tag currently shown in tag_insert_view; its size is what the five-tag
    // limit counts.
    val userArray = ArrayList<String>()
    private val defaultTvArray = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_upload_with_tag)

        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        vi = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        DefaultTagUISetting()

        // The keyboard shows a Done action for the tag field.
        edit_tag.imeOptions = EditorInfo.IME_ACTION_DONE
        edit_tag.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The Done action or an Enter key event is handled here; any other action
                // falls through to the final return true.
                if(actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER){
                    //태그 선택 사이즈를 체크해
                    if(checkTagSelectSize_user()){
                        //같은 태그를 가지고 있는지 체크해
                        var str = edit_tag.text.toString().replace(" ", "")
                        // Spaces are stripped before this check, so typing "a b" while "ab" is
                        // already in userArray empties str and nothing is added.
                        for(i in 0 until userArray.size){
                            if(userArray[i].equals(str)){
                                str = ""
                                break;
                            }
                        }

                        // Empty or duplicate input skips adding a view but still clears the field
                        // and hides the keyboard below.
                        if(str.length > 0){
                            val childView = vi.inflate(R.layout.tag_item_layout, null)

                            val tagTextView = childView.findViewById<TextView>(R.id.tag_name)
                            tagTextView.isSelected = true
                            tagTextView.text = str

                            //부모뷰에서 자식을 지워줘
                            if(tagTextView.parent != null) {
                                (tagTextView.parent as ViewGroup).removeView(tagTextView)
                            }

                            //태그이름 클릭시 삭제시킬 수 있게 해 주자
                            tagTextView.setOnClickListener {
                                // Removes by text, which is unique in userArray because duplicates
                                // are never added.
                                userArray.remove(tagTextView.text as String)
                                tag_insert_view.removeView(tagTextView)
                            }

                            userArray.add(str)

                            tag_insert_view.addView(tagTextView)
                        }

                        edit_tag.text.clear()

                        imm.hideSoftInputFromWindow(edit_tag.windowToken, 0); //키보드숨기는

                        return true
                    }else{ //태그를 입력시 더이상 입력할 수 없는 상태에서는 화면을 초기화 해
                        // With five typed tags already present, the input is discarded and nothing
                        // is added.
                        edit_tag.text.clear()

                        imm.hideSoftInputFromWindow(edit_tag.windowToken, 0); //키보드숨기는

                    }

                }

                return true
            }

        })
    }

    private fun DefaultTagUISetting(){
        //기본태그 목록
        tagArray.add("일러스트")
        tagArray.add("캐릭터")
        tagArray.add("심플")
        tagArray.add("연예인")
        tagArray.add("감성")
        tagArray.add("디저트")
        tagArray.add("예술")
        tagArray.add("커플")
        tagArray.add("단색")
        tagArray.add("영화")
        tagArray.add("고양이")
        tagArray.add("강아지")

        for(i in 0 until tagArray.size){
            val childView = vi.inflate(R.layout.tag_item_layout, null)

            val tagTextView = childView.findViewById<TextView>(R.id.tag_name)
            tagTextView.setText(tagArray.get(i))
            // The view's tag holds the wanted selection state, starting false; isSelected only
            // follows it once changeTagView runs.
            tagTextView.tag = false

            tagTextView.setOnClickListener {
                // Deselecting is always allowed. Selecting first asks checkTagSelectSize_default,
                // so with three selected, a fourth tap shows a toast and leaves its flag false.
                if(tagTextView.isSelected){
                    tagTextView.tag = !(tagTextView.tag as Boolean)
                }else{
                    if(checkTagSelectSize_default()){
                        tagTextView.tag = !(tagTextView.tag as Boolean)
                    }
                }

                changeTagView()
            }

            defaultTvArray.add(tagTextView)

            tag_view.addView(childView)
        }

    }

    // Counts default tags whose isSelected is true and refuses once the count reaches three,
    // showing a toast.
    private fun checkTagSelectSize_default() : Boolean{
        var cnt = 0

        for(i in defaultTvArray.indices){
            if(defaultTvArray.get(i).isSelected)
                cnt += 1
        }

        if(cnt >= 3){ //만약 3이상이면
            Toast.makeText(this, "최대 3개까지 선택 가능합니다.", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    // Allows another typed tag only while userArray holds fewer than five entries; unlike the
    // default check, it shows no toast.
    fun checkTagSelectSize_user() : Boolean{
        if(userArray.size >= 5){ //만약 5이상이면
            return false
        }

        return true
    }

    // Copies each default tag's Boolean flag into isSelected, so a refused click leaves the view
    // unchanged.
    private fun changeTagView(){
        for(i in 0 until defaultTvArray.size){
            defaultTvArray.get(i).isSelected = defaultTvArray.get(i).tag as Boolean
        }
    }

}
