/*
 * Runs a hold-to-eat classroom game on cocos2d-android. The activity creates a GL view and
 * attaches the shared director, then shows a tutorial layer that fades to the main layer after two
 * seconds. While the player holds a touch, three kid sprites loop eating frames and schedules add
 * score and fill the fever gauge. While the touch is released, the time gauge drains. A
 * self-rescheduling teacher timer randomly turns around; holding during a turn makes the teacher
 * knock out one kid, and the third catch ends the game. Setup reads static User_constants values,
 * and the end of a run writes the score and an ending code back to static fields.
 */
package com.telredex.app.pts.main.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Hosts the director's GL view, forwards pause, resume and destroy to the director, and handles
 * the back and volume keys; the nested layers hold all gameplay.
 */
public class Eat_game extends Activity {
	
    CCScene scene;
    private CCGLSurfaceView mGLSurfaceView;
    
    /**
     * Set by loading.load just before the fade transition, so it holds the most recently built
     * main scene.
     */
    static CCScene game_scene;    
    
    TextView test;
    /**
     * Builds a scene around a fresh loading layer, the same result as loading.scene(); onCreate
     * uses the latter.
     */
    public static CCScene scene()
	{
    	CCScene scene = CCScene.node_2();
    	scene.addChild(new loading());
    	return scene;
	} 
    
    /**
     * Tutorial screen with a pulsing prompt; it switches itself to the main game two seconds after
     * construction.
     */
    static public class loading extends CCLayer{
    	/**
    	 * Read from the shared director when the layer is built, so the director must already be
    	 * attached to a view, as onCreate does before building any scene.
    	 */
    	private CGSize winSize = CCDirector.sharedDirector().winSize();
    	CCSprite back = CCSprite.sprite("tutorial2.jpg");
    	public static CCScene scene()
    	{
    		CCScene scene = CCScene.node_2();
        	scene.addChild(new loading());
        	return scene;
    	} 
    	public loading(){
        	CCSprite button = CCSprite.sprite("tutorial2_1.png");
        	button.setPosition(1367-250, 180);
        	addChild(button,1);
        	// One pulse scales up to 1.3 over 0.5 s and back to 1.0 over 0.3 s, so the loop
        	// repeats every 0.8 s for as long as the sprite lives.
        	CCAction btn_effect = CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.5f, 1.3f), CCScaleTo.action(0.3f, 1.0f)));
        	button.runAction(btn_effect);
        	
        	CCSprite tuto_2 = CCSprite.sprite("tutorial2_2.png");
        	tuto_2.setPosition(954-250,120);
        	addChild(tuto_2,1); 
        	
        	CCSprite t_2 = CCSprite.sprite("tutorial1_3.png");
        	// Stacked exactly on tuto_2 by copying its position, at the same z of 1.
        	t_2.setPosition(tuto_2.getPosition());
        	addChild(t_2,1);
        	 
        	// A bottom-centre anchor keeps the 0.8-scaled picture resting on the bottom edge,
        	// horizontally centred.
        	back.setAnchorPoint(0.5f, 0);
        	back.setPosition(winSize.width/2, 0);
        	back.setScale(0.8f);
        	addChild(back);
        	// After a 2 s delay the callback reaches load by its name string, so load must stay
        	// public, keep that exact name and take one Object.
        	back.runAction(CCSequence.actions(CCDelayTime.action_3(2.0f),CCCallFuncN.action_2(this, "load")));
    	}
    	
    	/**
    	 * Constructing main_game here runs all of its setup, including the User_constants reads,
    	 * at the moment of the switch; the new scene then fades in over 1 s.
    	 */
    	public void load(Object sender){
    		game_scene = main_game.scene();
    		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1f, Eat_game.game_scene));
    		
    	}
    }
    
    /**
     * Main gameplay layer. Touch handlers and several schedules share the flag fields below, and
     * action callbacks named by string chain the teacher's catch sequence and the ending stamps.
     */
    static public class main_game extends CCLayer{

		private CGSize winSize = CCDirector.sharedDirector().winSize();

		CCSprite back,scribbling;
		CCSprite girl,boy1,boy2,chair;
		CCSprite teacher,effect_hit,teacher_item,count,book1,book2,book3;			//teacher item = effect 위로 올라온거에 닿으면 나타나야함 (스캘링회전)
		CCMenu button;
		CCMenuItem item1,item2,stop;			//투명모자,시간멈추는 디깁카,정지
		
		/**
		 * Rebuilt on every hit, because an interval action is tied to the one sprite run it was
		 * created for.
		 */
		CCIntervalAction actionBy;
		CCJumpBy actionUp;
		SharedPreferences pref;

		/**
		 * Index read from preferences that picks which scribbling picture to draw on the board.
		 */
		int teacher_val;
		float minuse_val;
		
		
		/**
		 * Created empty with a per-frame delay; the constructor adds the frames, so a loop's
		 * length is the frame count times this delay.
		 */
		CCAnimation ready_girl = CCAnimation.animation("ready_girl", 0.1f);		//책을 읽고있는 상태 ===== 초코파이 준비완료상태   
		CCAnimation eat_girl = CCAnimation.animation("eat_girl", 0.13f);		//터치를 때면 서서히 멈추는걸로 고려해볼것
		CCAnimation stay_girl = CCAnimation.animation("stay_girl", 0.2f);		//초코파이가 앞에 없는상태
		CCAnimation hit_girl = CCAnimation.animation("hit_girl",0.6f);
		CCAnimation hit_girl_1 = CCAnimation.animation("hit_girl_1",0.6f);
		CCAnimation fever_girl = CCAnimation.animation("fever_girl", 0.06f);	//fever타임때 보여줄 아이들의 행동
		
		
		CCAnimation ready_boy1 = CCAnimation.animation("ready_boy1", 0.1f);		//책을 읽고있는 상태 ===== 초코파이 준비완료상태   
		CCAnimation eat_boy1 = CCAnimation.animation("eat_boy1", 0.08f);		//터치를 때면 서서히 멈추는걸로 고려해볼것
		CCAnimation stay_boy1 = CCAnimation.animation("stay_boy1", 0.1f);		//초코파이가 앞에 없는상태
		CCAnimation hit_boy1 = CCAnimation.animation("hit_boy1",0.6f);
		CCAnimation hit_boy1_1 = CCAnimation.animation("hit_boy1_1",0.6f);
		CCAnimation fever_boy1 = CCAnimation.animation("fever_boy1", 0.05f);	//fever타임때 보여줄 아이들의 행동
		
		
		CCAnimation ready_boy2 = CCAnimation.animation("ready_boy2", 0.1f);		//책을 읽고있는 상태 ===== 초코파이 준비완료상태   
		CCAnimation eat_boy2 = CCAnimation.animation("eat_boy2", 0.11f);		//터치를 때면 서서히 멈추는걸로 고려해볼것
		CCAnimation stay_boy2 = CCAnimation.animation("stay_boy2", 0.15f);		//초코파이가 앞에 없는상태
		CCAnimation hit_boy2 = CCAnimation.animation("hit_boy2",0.6f);
		CCAnimation hit_boy2_1 = CCAnimation.animation("hit_boy2_2",0.6f);
		CCAnimation fever_boy2 = CCAnimation.animation("fever_boy1", 0.04f);	//fever타임때 보여줄 아이들의 행동
		
		
		CCAnimation stay_teacher = CCAnimation.animation("stay_teacher", 0.2f); //선생님 기본 , 움직임 2프레임
		CCAnimation stay_teacher_angry = CCAnimation.animation("stay_teacher_angry", 0.2f);	//선생님 화나는 상태
		CCAnimation trun_teacher = CCAnimation.animation("trun_teacher", 0.4f);	//선생님 뒤돌아볼때
		CCAnimation trun_teacher_angry = CCAnimation.animation("trun_teacher_angry", 0.4f);	//선생님 뒤돌아볼때
		
		CCAnimation hit_teacher = CCAnimation.animation("hit_teacher", 0.1f); //선생님 들고있는 물건을 날릴때 모션 3장정도
		CCAnimation fever_teacher = CCAnimation.animation("fever_teacher", 0.1f);	//피버상태일때 선생님 각성상태 모션
		
		CCAnimation talk1_teacher = CCAnimation.animation("talk1_teacher", 0.5f);	//선생님이 얘들 아프게하는 말함 (2프레임)  				
		CCAnimation talk2_teacher = CCAnimation.animation("talk2_teacher", 0.1f);	//선생님이 들고 있는 무기내용 	
		
		CCAnimation fever_fire1 = CCAnimation.animation("fever_fire1", 0.05f);	//피버상태일때 선생님뒤로 나오는 화염
		CCAnimation fever_fire2 = CCAnimation.animation("fever_fire1", 0.1f);	//피버상태일때 선생님뒤로 나오는 화염
		CCAnimation ani_hit = CCAnimation.animation("ani_hit", 0.05f);	//선생님 손에서 물건 나갈때 이펙트
		
		
		CCAction action_ready_girl,action_eat_girl,action_fever_girl;
		CCAction action_ready_boy1,action_eat_boy1,action_fever_boy1;
		CCAction action_ready_boy2,action_eat_boy2,action_fever_boy2;
		/**
		 * Static and reassigned when the teacher turns angry, so every later stop or run of the
		 * idle loop targets the angry version.
		 */
		static CCAction action_teacher_stay;
		CCAction action_teacher_fever,action_teacher_talk;
		CCAction action_hit,action_feverback;
		CCAction action_fire1,action_fire2;
		
		CCSprite effect_out1,effect_out2,effect_out3,effect_out4;
		CCSprite effect_ready,effect_go;
		CCSprite effect_fire1,effect_fire2;	//선생님 뒤로 타오를 이펙트
		CCSprite effect_feverback,effect_fever,effect_angry,oh_my_god,oops;	//피버타임 배경, 피버타임 글씨 
		CCAnimation ani_feverback;
		CCSprite desk;
		CCSprite fever_name,time_name,score_name;
		CCSprite bar_fever,bar_time;
		CCSprite gagebar_fever,gagebar_time;
		CCSprite time_over_waring;
		CCLabelAtlas score_num;
		
		/**
		 * fever_scale is the filled fraction of the fever gauge, starting empty; time_scale is the
		 * time gauge's horizontal scale, starting full at 1.
		 */
		float fever_scale = 0f;
		float time_scale = 1f;
		/**
		 * is_touching spans touch begin to touch end, is_teacher_turn is true only between
		 * turn_start and turn_over, is_Invincibility blocks catches and buttons 1 to 3, and
		 * is_fevertime suspends catch checks.
		 */
		Boolean is_touching = false;
		Boolean is_teacher_turn = false;
		Boolean is_Invincibility = false;
		Boolean is_fevertime = false;
		/**
		 * Kids still in play. Loss order is boy1, then boy2, then the girl, and the current value
		 * picks which kid is targeted and which kid item1 revives.
		 */
		int alive_num = 3;
		int score = 0;
		/**
		 * socore_val is the score_schedule interval in seconds, and socore_fever_val sets the
		 * per-tick bonus in score_schedule.
		 */
		float socore_val,socore_basic_val,socore_fever_val;
		
		/**
		 * Each teacher set has 18 frame names. The constructor and teacher_turn use indexes 0 to
		 * 17, so any replacement array needs all 18 entries in this order.
		 */
		String teacher1[] = {"teacher1_1_1.png","teacher1_1_2.png","teacher1_2.png","teacher1_3_1.png",
				"teacher1_3_2.png","teacher1_4_1.png","teacher1_4_2.png","teacher1_4_3.png","teacher1_5_1.png",
				"teacher1_5_2.png","teacher1_6_1.png","teacher1_6_2.png","teacher1_7.png","teacher1_8_1.png",
				"teacher1_8_2.png","teacher1_9_1.png","teacher1_9_2.png","teacher1_9_3.png"};			//teacher1 선생님			
		String teacher2[] = {"teacher2_1_1.png","teacher2_1_2.png","teacher2_2.png","teacher2_3_1.png",
				"teacher2_3_2.png","teacher2_4_1.png","teacher2_4_2.png","teacher2_4_3.png","teacher2_5_1.png",
				"teacher2_5_2.png","teacher2_6_1.png","teacher2_6_2.png","teacher2_7.png","teacher2_8_1.png",
				"teacher2_8_2.png","teacher2_9_1.png","teacher2_9_2.png","teacher2_9_3.png"};			//teacher2 선생님
		String teacher3[] = {"teacher3_1_1.png","teacher3_1_2.png","teacher3_2.png","teacher3_3_1.png",
				"teacher3_3_2.png","teacher3_4_1.png","teacher3_4_2.png","teacher3_4_3.png","teacher3_5_1.png",
				"teacher3_5_2.png","teacher3_6_1.png","teacher3_6_2.png","teacher3_7.png","teacher3_8_1.png",
				"teacher3_8_2.png","teacher3_9_1.png","teacher3_9_2.png","teacher3_9_3.png"};			//teacher3 선생님
		String teacher4[] = {"teacher4_1_1.png","teacher4_1_2.png","teacher4_2.png","teacher4_3_1.png",
				"teacher4_3_2.png","teacher4_4_1.png","teacher4_4_2.png","teacher4_4_3.png","teacher4_5_1.png",
				"teacher4_5_2.png","teacher4_6_1.png","teacher4_6_2.png","teacher4_7.png","teacher4_8_1.png",
				"teacher4_8_2.png","teacher4_9_1.png","teacher4_9_2.png","teacher4_9_3.png"};			//teacher4 선생님
		String teacher5[] = {"teacher5_1_1.png","teacher5_1_2.png","teacher5_2.png","teacher5_3_1.png",
				"teacher5_3_2.png","teacher5_4_1.png","teacher5_4_2.png","teacher5_4_3.png","teacher5_5_1.png",
				"teacher5_5_2.png","teacher5_6_1.png","teacher5_6_2.png","teacher5_7.png","teacher5_8_1.png",
				"teacher5_8_2.png","teacher5_9_1.png","teacher5_9_2.png","teacher5_9_3.png"};			//teacher5 선생님
		
		/**
		 * Replaced by one of the five 18-entry arrays when user_equip is "1" to "5".
		 */
		String teacher_name[] = new String[15];
		
		/**
		 * "N" or "Y" flags that record whether each item was used in this run; they are mirrored
		 * into User_constants.
		 */
		String is_use_item1 = "N";
		String is_use_item2 = "N";
		/**
		 * Amount the time gauge drops on each time() tick; the constructor lowers it by weapon1.
		 */
		float time_minus = 0.001f;
		
		CCAnimation ani_effect_angry = CCAnimation.animation("ani_effect_angry", 0.1f);
		/**
		 * Once the score reaches this value, teacher_turn switches the teacher to the angry frames
		 * for the rest of the run.
		 */
		int angry_score = 100000;		//화나는 점수
		
		
		/**
		 * Amount the fever gauge drains on each remove_fever_schedule tick; the constructor lowers
		 * it by weapon2.
		 */
		float minus_fever = 0.01f;

		/**
		 * Counts go2 callbacks: 0 means the "ready" pop just finished, and 1 means "go" finished
		 * and play starts.
		 */
		int go_cnt = 0;
		
		public static CCScene scene()
		{
			CCScene scene = CCScene.node_2();
			scene.addChild(new main_game());
			return scene;
		} 

		/**
		 * Seconds the talking loop runs between play_teacher_voice and stop_teacher_voice in the
		 * catch sequence.
		 */
		float talk_time = 1.5f;
		/**
		 * Set when a catch starts and cleared in out_kid; while it is set, ccTouchesBegan ignores
		 * new touches.
		 */
		Boolean is_teacher_saying = false;
		
		/**
		 * The order matters here: teacher_name must be chosen before the teacher sprite and
		 * animations index it, and go() runs last, once every sprite it relies on exists.
		 */
		public main_game(){
			
			// Writes this run's "N" flags into the shared fields, so a "Y" left from an earlier
			// run does not carry over.
			User_constants.is_use_item1 = is_use_item1;
			User_constants.is_use_item2 = is_use_item2;
			
			// Example: equip "1" gives a score tick every 0.05 s with a bonus of (int)(2.0*22)=44,
			// while equip "5" ticks every 0.02 s with a bonus of (int)(6.0*22)=132. Any other
			// value leaves all three fields at 0.
			if(User_constants.user_equip.equals("1")){
				socore_val = 0.05f;
				socore_basic_val = 0.05f;
				socore_fever_val = 2.0f;
			}else if(User_constants.user_equip.equals("2")){
				socore_val = 0.04f;
				socore_basic_val = 0.02f;
				socore_fever_val = 3.0f;
			}else if(User_constants.user_equip.equals("3")){
				socore_val = 0.04f;
				socore_basic_val = 0.02f;
				socore_fever_val = 4.0f;
			}else if(User_constants.user_equip.equals("4")){
				socore_val = 0.03f;
				socore_basic_val = 0.01f;
				socore_fever_val = 5.0f;
			}else if(User_constants.user_equip.equals("5")){
				socore_val = 0.02f;
				socore_basic_val = 0.007f;
				socore_fever_val = 6.0f;
			}
			
			// Example: weapon1 "10" gives 0.001 - 10*0.00003 = 0.0007, so a full gauge takes about
			// 1429 ticks to empty instead of 1000. parseFloat throws NumberFormatException if the
			// text is not a number.
			time_minus = time_minus - ((Float.parseFloat(User_constants.weapon1))*0.00003f);
			
			// Example: weapon2 "5" gives 0.01 - 0.0015 = 0.0085, so a full fever drain takes about
			// 118 ticks of 0.05 s (about 5.9 s) instead of 100 (5 s).
			minus_fever = minus_fever - ((Float.parseFloat(User_constants.weapon2))*0.0003f);
			
			if(User_constants.user_equip.equals("1")){
				teacher_name = teacher1;
			}else if(User_constants.user_equip.equals("2")){
				teacher_name = teacher2;
			}else if(User_constants.user_equip.equals("3")){
				teacher_name = teacher3;
			}else if(User_constants.user_equip.equals("4")){
				teacher_name = teacher4;
			}else if(User_constants.user_equip.equals("5")){
				teacher_name = teacher5;
			}			
							
			back = CCSprite.sprite("back.png");
			back.setAnchorPoint(0, 0);
			back.setPosition(0,0);
			addChild(back, 0);
			
			// Reads the preferences file and key both named "teacher_val", defaulting to 0. Values
			// 0 to 3 map to scribbling1 to scribbling4; any other value adds no scribbling and
			// leaves the field null.
			pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("teacher_val", Activity.MODE_PRIVATE);
			teacher_val = pref.getInt("teacher_val", 0);
			
			if(teacher_val == 0){
				scribbling = CCSprite.sprite("scribbling1.png");
				scribbling.setPosition(100,340);
				addChild(scribbling, 1);
			}else if(teacher_val==1){
				scribbling = CCSprite.sprite("scribbling2.png");
				scribbling.setPosition(100,340);
				addChild(scribbling, 1);
			}else if(teacher_val==2){
				scribbling = CCSprite.sprite("scribbling3.png");
				scribbling.setPosition(100,340);
				addChild(scribbling, 1);
			}else if(teacher_val==3){
				scribbling = CCSprite.sprite("scribbling4.png");
				scribbling.setPosition(100,340);
				addChild(scribbling, 1);
			}
			
			// Hidden until fever starts; its two-frame, 0.1 s loop is built here and only runs
			// during fever.
			effect_feverback = CCSprite.sprite("effect_feverback1_back.png");
			effect_feverback.setPosition(winSize.width/2, winSize.height/2);
			addChild(effect_feverback,5);
			effect_feverback.setVisible(false);
			ani_feverback = CCAnimation.animation("ani_feverback", 0.1f);
			ani_feverback.addFrame("effect_feverback1_back.png");
			ani_feverback.addFrame("effect_feverback2_back.png");
			action_feverback =  CCRepeatForever.action(CCAnimate.action(ani_feverback));
			
			effect_fever = CCSprite.sprite("effect_fevertime.png");
			effect_fever.setPosition(winSize.width/2, winSize.height/2);
			effect_fever.setVisible(false);
			addChild(effect_fever,5);
			
			fever_name = CCSprite.sprite("name_fever.png");
			// HUD column: the fever label sits 130 px below the top-left, with its bar 30 px to
			// the right; the time row goes 30 px below, and the score label sits near the bottom.
			fever_name.setPosition(20+fever_name.getContentSize().width/2, winSize.height - fever_name.getContentSize().height/2 - 130);
			addChild(fever_name);
			
			bar_fever = CCSprite.sprite("gagebar.png");
			bar_fever.setPosition(fever_name.getPosition().x+fever_name.getContentSize().width/2+bar_fever.getContentSize().width/2+30, fever_name.getPosition().y);
			addChild(bar_fever);
			
			gagebar_fever = CCSprite.sprite("gagebar_fever.png");
			// The fill is anchored at its left middle, 2 px inside the bar's left edge, so it
			// grows to the right. Its texture rect width is the texture width times fever_scale,
			// which crops it and starts it empty at 0.
			gagebar_fever.setPosition(bar_fever.getPosition().x-bar_fever.getContentSize().width/2+2,bar_fever.getPosition().y);
			gagebar_fever.setAnchorPoint(0, 0.5f);
			gagebar_fever.setTextureRect(CGRect.make(0,0,gagebar_fever.getTexture().getWidth()*fever_scale,gagebar_fever.getTexture().getHeight()));
			addChild(gagebar_fever);
			
			time_name = CCSprite.sprite("name_time.png");
			time_name.setPosition(fever_name.getPosition().x, fever_name.getPosition().y-fever_name.getContentSize().height/2-time_name.getContentSize().height/2-30);
			addChild(time_name);
			
			bar_time = CCSprite.sprite("gagebar.png");
			bar_time.setPosition(time_name.getPosition().x+time_name.getContentSize().width/2+bar_time.getContentSize().width/2+30, time_name.getPosition().y);
			addChild(bar_time);
			
			gagebar_time = CCSprite.sprite("gagebar_time.png");
			gagebar_time.setPosition(bar_time.getPosition().x-bar_time.getContentSize().width/2+2,bar_time.getPosition().y);
			gagebar_time.setAnchorPoint(0, 0.5f);
			// The time fill uses scaleX instead of cropping, so time_scale 1 is full and 0.5 shows
			// half the width.
			gagebar_time.setScaleX(time_scale);
			addChild(gagebar_time);
			
			score_name = CCSprite.sprite("name_score.png");
			score_name.setPosition(time_name.getPosition().x, score_name.getContentSize().height);
			addChild(score_name);
			
			// Atlas label cut into 64×99 glyphs from bignumber.png, with the first glyph mapped to
			// '0', so only digit strings render correctly.
			score_num = CCLabelAtlas.label("0000","bignumber.png",64,99,'0');
			score_num.setAnchorPoint(0, 0);
			score_num.setPosition(score_name.getPosition().x+score_name.getContentSize().width, score_name.getPosition().y/2);
			addChild(score_num,5);
			score_num.setString(Integer.toString(score));
			
			desk = CCSprite.sprite("desk.png");
			desk.setPosition(winSize.width-desk.getContentSize().width/2-10,desk.getContentSize().height/2 +80);
			addChild(desk,2);
			
			effect_fire1 = CCSprite.sprite("effect_fevertime1.png");
			// Two fire sprites flank the desk; fire2 is at z 0 so it draws behind. The frame lists
			// below are the same five images offset by one, so the two flames flicker out of step.
			effect_fire1.setPosition(desk.getPosition().x,desk.getPosition().y-desk.getContentSize().height/2+30);
			addChild(effect_fire1,2);
			effect_fire1.setVisible(false);
			fever_fire1.addFrame("effect_fevertime1.png");
			fever_fire1.addFrame("effect_fevertime2.png");
			fever_fire1.addFrame("effect_fevertime3.png");
			fever_fire1.addFrame("effect_fevertime4.png");
			fever_fire1.addFrame("effect_fevertime5.png");
			action_fire1 =  CCRepeatForever.action(CCAnimate.action(fever_fire1));
			
			effect_fire2 = CCSprite.sprite("effect_fevertime2.png");
			effect_fire2.setPosition(desk.getPosition().x+40,desk.getPosition().y+desk.getContentSize().height/2-30);
			addChild(effect_fire2,0);
			effect_fire2.setVisible(false);
			fever_fire2.addFrame("effect_fevertime2.png");
			fever_fire2.addFrame("effect_fevertime3.png");
			fever_fire2.addFrame("effect_fevertime4.png");
			fever_fire2.addFrame("effect_fevertime5.png");
			fever_fire2.addFrame("effect_fevertime1.png");
			action_fire2 =  CCRepeatForever.action(CCAnimate.action(fever_fire2));
			
			chair = CCSprite.sprite("chair.png");
			chair.setPosition(desk.getPosition());			
			addChild(chair,0);
			
			girl = CCSprite.sprite("girl1_1_1.png");					//아이들 모션 뿌려주기
			// Kids are lined up leftward from the right screen edge (girl, boy2, boy1), each one
			// touching its neighbour's edge and sharing the girl's height.
			girl.setPosition(winSize.width-girl.getContentSize().width/2-10,chair.getPosition().y+chair.getContentSize().height-50);
			addChild(girl);
			boy2 = CCSprite.sprite("men2_1_1.png");
			boy2.setPosition(girl.getPosition().x-girl.getContentSize().width/2-boy2.getContentSize().width/2,girl.getPosition().y);
			addChild(boy2);
			boy1 = CCSprite.sprite("men1_1_1.png");
			boy1.setPosition(boy2.getPosition().x-boy2.getContentSize().width/2-boy1.getContentSize().width/2,girl.getPosition().y);
			addChild(boy1);

			ready_girl.addFrame("girl1_1_1.png");		//초코파이 준비 
			ready_girl.addFrame("girl1_1_2.png");
			
			// The eat loop is 18 frames: girl 18×0.13 = 2.34 s per cycle, boy1 18×0.08 = 1.44 s,
			// boy2 18×0.11 = 1.98 s.
			eat_girl.addFrame("girl1_2_1.png");			//초코파이 먹을때
			eat_girl.addFrame("girl1_2_2.png");
			eat_girl.addFrame("girl1_2_1.png");			
			eat_girl.addFrame("girl1_2_2.png");			
			eat_girl.addFrame("girl1_2_1.png");
			eat_girl.addFrame("girl1_2_2.png");	
			eat_girl.addFrame("girl1_3_1.png");
			eat_girl.addFrame("girl1_3_2.png");
			eat_girl.addFrame("girl1_3_1.png");			
			eat_girl.addFrame("girl1_3_2.png");			
			eat_girl.addFrame("girl1_3_1.png");
			eat_girl.addFrame("girl1_3_2.png");	
			eat_girl.addFrame("girl1_4_1.png");
			eat_girl.addFrame("girl1_4_2.png");
			eat_girl.addFrame("girl1_4_1.png");			
			eat_girl.addFrame("girl1_4_2.png");			
			eat_girl.addFrame("girl1_4_1.png");
			eat_girl.addFrame("girl1_4_2.png");	
		
			stay_girl.addFrame("girl1_6_1.png");		//초코파이가 사라졌을 때
			stay_girl.addFrame("girl1_6_2.png");
			
			fever_girl.addFrame("girl1_5_1.png");		//fever상태일때 행위.
			fever_girl.addFrame("girl1_5_2.png");
					
			// Built once and reused by the touch handlers and fever code, which stop and rerun
			// these same action objects.
			action_ready_girl = CCRepeatForever.action(CCAnimate.action(ready_girl));
			action_eat_girl = CCRepeatForever.action(CCAnimate.action(eat_girl));
			action_fever_girl = CCRepeatForever.action(CCAnimate.action(fever_girl));
			
			hit_girl.addFrame("girl1_7_1.png");
			hit_girl.addFrame("girl1_7_1.png");
			hit_girl_1.addFrame("girl1_7_2.png");
			hit_girl_1.addFrame("girl1_7_2.png");
			hit_girl_1.addFrame("girl1_7_2.png");
			
			// Idle loops start immediately, so the kids animate during the ready/go intro, before
			// touch is enabled.
			girl.runAction(action_ready_girl);
			
			ready_boy1.addFrame("men1_1_1.png");		//초코파이 준비 
			ready_boy1.addFrame("men1_1_2.png");
			
			eat_boy1.addFrame("men1_2_1.png");			//초코파이 먹을때
			eat_boy1.addFrame("men1_2_2.png");
			eat_boy1.addFrame("men1_2_1.png");			
			eat_boy1.addFrame("men1_2_2.png");			
			eat_boy1.addFrame("men1_2_1.png");
			eat_boy1.addFrame("men1_2_2.png");	
			eat_boy1.addFrame("men1_3_1.png");
			eat_boy1.addFrame("men1_3_2.png");
			eat_boy1.addFrame("men1_3_1.png");			
			eat_boy1.addFrame("men1_3_2.png");			
			eat_boy1.addFrame("men1_3_1.png");
			eat_boy1.addFrame("men1_3_2.png");	
			eat_boy1.addFrame("men1_4_1.png");
			eat_boy1.addFrame("men1_4_2.png");
			eat_boy1.addFrame("men1_4_1.png");			
			eat_boy1.addFrame("men1_4_2.png");			
			eat_boy1.addFrame("men1_4_1.png");
			eat_boy1.addFrame("men1_4_2.png");	
			
			stay_boy1.addFrame("men1_6_1.png");			//초코파이가 사라졌을 때
			stay_boy1.addFrame("men1_6_2.png");
			
			fever_boy1.addFrame("men1_5_1.png");		//fever상태일때 행위.
			fever_boy1.addFrame("men1_5_2.png");
			
			action_ready_boy1 = CCRepeatForever.action(CCAnimate.action(ready_boy1));
			action_eat_boy1 = CCRepeatForever.action(CCAnimate.action(eat_boy1));
			action_fever_boy1 = CCRepeatForever.action(CCAnimate.action(fever_boy1));
			
			hit_boy1.addFrame("men1_7_1.png");
			hit_boy1.addFrame("men1_7_1.png");
			hit_boy1_1.addFrame("men1_7_2.png");
			hit_boy1_1.addFrame("men1_7_2.png");
			hit_boy1_1.addFrame("men1_7_2.png");
			
			boy1.runAction(action_ready_boy1);
			
			ready_boy2.addFrame("men2_1_1.png");		//초코파이 준비 
			ready_boy2.addFrame("men2_1_2.png");
			
			eat_boy2.addFrame("men2_2_1.png");			//초코파이 먹을때
			eat_boy2.addFrame("men2_2_2.png");
			eat_boy2.addFrame("men2_2_1.png");			
			eat_boy2.addFrame("men2_2_2.png");			
			eat_boy2.addFrame("men2_2_1.png");
			eat_boy2.addFrame("men2_2_2.png");	
			eat_boy2.addFrame("men2_3_1.png");
			eat_boy2.addFrame("men2_3_2.png");
			eat_boy2.addFrame("men2_3_1.png");			
			eat_boy2.addFrame("men2_3_2.png");			
			eat_boy2.addFrame("men2_3_1.png");
			eat_boy2.addFrame("men2_3_2.png");	
			eat_boy2.addFrame("men2_4_1.png");
			eat_boy2.addFrame("men2_4_2.png");
			eat_boy2.addFrame("men2_4_1.png");			
			eat_boy2.addFrame("men2_4_2.png");			
			eat_boy2.addFrame("men2_4_1.png");
			eat_boy2.addFrame("men2_4_2.png");	
			
			stay_boy2.addFrame("men2_6_1.png");			//초코파이가 사라졌을 때
			stay_boy2.addFrame("men2_6_2.png");
			
			fever_boy2.addFrame("men2_5_1.png");		//fever상태일때 행위.
			fever_boy2.addFrame("men2_5_2.png");
					
			action_ready_boy2 = CCRepeatForever.action(CCAnimate.action(ready_boy2));
			action_eat_boy2 = CCRepeatForever.action(CCAnimate.action(eat_boy2));
			action_fever_boy2 = CCRepeatForever.action(CCAnimate.action(fever_boy2));
			
			hit_boy2.addFrame("men2_7_1.png");
			hit_boy2.addFrame("men2_7_1.png");
			hit_boy2.addFrame("men2_7_1.png");
			hit_boy2.addFrame("men2_7_1.png");
			hit_boy2_1.addFrame("men2_7_2.png");
			hit_boy2_1.addFrame("men2_7_2.png");
			hit_boy2_1.addFrame("men2_7_2.png");
			
			boy2.runAction(action_ready_boy2);
			
			// teacher_name index roles from the uses below: 0–1 idle, 2 look, 3–4 turn, 5–7 throw,
			// 8–9 fever, 10–11 angry idle, 12 angry look, 13–14 angry turn, 15 scold, 16–17
			// talking loop.
			teacher = CCSprite.sprite(teacher_name[0]);
			teacher.setPosition(340,100+teacher.getContentSize().height/2);
			addChild(teacher);
			
			effect_angry = CCSprite.sprite("effect_angry1.png");
			effect_angry.setPosition(teacher.getPosition().x, teacher.getPosition().y+teacher.getContentSize().height/2+effect_angry.getContentSize().height/2-20);
			addChild(effect_angry);
			ani_effect_angry.addFrame("effect_angry1.png");
			ani_effect_angry.addFrame("effect_angry2.png");
			// The angry mark loops forever but stays hidden; turn_start and turn_over toggle its
			// visibility only while the teacher is angry.
			effect_angry.runAction(CCRepeatForever.action(CCAnimate.action(ani_effect_angry)));
			effect_angry.setVisible(false);
		
			stay_teacher.addFrame(teacher_name[0]);
			stay_teacher.addFrame(teacher_name[1]);
			
			stay_teacher_angry.addFrame(teacher_name[10]);
			stay_teacher_angry.addFrame(teacher_name[11]);
			
			action_teacher_stay = CCRepeatForever.action(CCAnimate.action(stay_teacher));
			
			trun_teacher.addFrame(teacher_name[3]);
			trun_teacher.addFrame(teacher_name[4]);
			
			trun_teacher_angry.addFrame(teacher_name[13]);
			trun_teacher_angry.addFrame(teacher_name[14]);
			
			hit_teacher.addFrame(teacher_name[5]);
			hit_teacher.addFrame(teacher_name[6]);
			hit_teacher.addFrame(teacher_name[7]);
			
			talk1_teacher.addFrame(teacher_name[15]);
			talk1_teacher.addFrame(teacher_name[15]);
			
			talk2_teacher.addFrame(teacher_name[16]);
			talk2_teacher.addFrame(teacher_name[17]);
			action_teacher_talk = CCRepeatForever.action(CCAnimate.action(talk2_teacher));
			
			fever_teacher.addFrame(teacher_name[8]);
			fever_teacher.addFrame(teacher_name[9]);
			action_teacher_fever = CCRepeatForever.action(CCAnimate.action(fever_teacher));
			
			// Parked off-screen at (-100,-100) until hit() moves it to the teacher's hand; out_kid
			// parks it again.
			teacher_item = CCSprite.sprite("effect_hit.png");
			teacher_item.setPosition(-100,-100);
			addChild(teacher_item);
			
			oh_my_god = CCSprite.sprite("effect_ohmygod.png");
			oh_my_god.setPosition(-100, -100);
			addChild(oh_my_god, 1);
			// A zero-length fade-out makes the bubble fully transparent, so the catch sequence can
			// show it later with a fade-in at its new position.
			oh_my_god.runAction(CCFadeOut.action_3(0f));
			
			oops = CCSprite.sprite("effect_oops.png");
			oops.setPosition(-100, -100);
			addChild(oops, 1);
			oops.runAction(CCFadeOut.action_3(0f));	
			
			effect_hit = CCSprite.sprite("effect_hit1.png");
			effect_hit.setPosition(-100,-100);
			addChild(effect_hit,1);
			effect_hit.runAction(CCFadeOut.action_3(0f));
			ani_hit.addFrame("effect_hit1.png");
			ani_hit.addFrame("effect_hit2.png");
			ani_hit.addFrame("effect_hit1.png");
			ani_hit.addFrame("effect_hit2.png");
			
			// Shared hit flash: an instant fade-in, four frames of 0.05 s (0.2 s total), then an
			// instant fade-out; out_kid reruns this same object on each hit.
			action_hit = CCSequence.actions(CCFadeIn.action_3(0f), CCAnimate.action(ani_hit),CCFadeOut.action_3(0f));
			

			time_over_waring = CCSprite.sprite("effect_timeover_back.png");
			time_over_waring.setAnchorPoint(0, 0);
			time_over_waring.setPosition(0, 0);
			addChild(time_over_waring);
			time_over_waring.setVisible(false);
			
			// Starts the ready/go intro. No gameplay schedules exist yet; go2 starts them once the
			// intro ends.
			go();
			
			// The warning check runs twice a second; scribbling_ck runs every second and has an
			// empty body.
			this.schedule("waring_sche",0.5f);
			this.schedule("scribbling_ck",1.0f);
		}
		public void scribbling_ck(float delta){
		}
		
		/**
		 * Example: a time_scale of 0.15 shows the red overlay and blinks it once over 0.5 s,
		 * matching this schedule's period; once the scale rises above 0.2 the overlay is hidden
		 * again.
		 */
		public void waring_sche(float delta){
			System.out.println("time_scale==="+time_scale);
			if(time_scale>0.2f){
				time_over_waring.setVisible(false);
			}else{
				time_over_waring.setVisible(true);
				time_over_waring.runAction(CCBlink.action(0.5f, 1));
			}
		}
		
		
		/**
		 * Pops the "ready" sprite from scale 0 to 1 over 1 s, then calls go2 by name.
		 */
		private void go(){
			effect_ready = CCSprite.sprite("effect_ready.png");
			effect_ready.setPosition(winSize.width/2, winSize.height/2);
			addChild(effect_ready,2);
			
			effect_ready.runAction(CCSequence.actions(CCScaleTo.action(0f, 0f),CCScaleTo.action(1f, 1f),CCCallFuncN.action_2(this, "go2")));
		}
		
		/**
		 * Runs twice through action callbacks: the first call swaps "ready" for a "go" pop that
		 * calls back here, and the second removes "go" and starts play.
		 */
		public void go2(Object sender){
			
			
			if(go_cnt ==0){
				effect_ready.removeFromParentAndCleanup(true);
				effect_go = CCSprite.sprite("effect_go.png");
				effect_go.setPosition(winSize.width/2, winSize.height/2);
				addChild(effect_go,2);
				
				effect_go.runAction(CCSequence.actions(CCScaleTo.action(0f, 0f),CCScaleTo.action(1f, 1f),CCCallFuncN.action_2(this, "go2")));
				go_cnt++;
			}else{
				effect_go.removeFromParentAndCleanup(true);
				
				// Touch is enabled only now, so holding during the intro scores nothing.
				setIsTouchEnabled(true);
				
				teacher_move();
				// The first teacher turn check comes after 3 s. Catch checks run every 0.02 s and
				// time drain every 0.015 s; teacher_turn later reschedules itself with random
				// intervals.
				schedule("teacher_turn",3.0f);			
				schedule("main_schedule",0.02f);
				schedule("time",0.015f);
				
				item1 = CCMenuItemImage.item("btn_item1.png", "btn_item1_on.png", this, "button_funtion");
				item1.setTag(1);
				item1.setPosition(winSize.width-item1.getContentSize().width*2-30,+ item1.getContentSize().height-item1.getContentSize().height/2+10);
				// Item counts are stored as numeric strings, and a count of zero or less hides the
				// button. parseInt throws NumberFormatException on non-numeric text.
				if(Integer.parseInt(User_constants.item1)<=0){
					item1.setVisible(false);
				}
				
				item2 = CCMenuItemImage.item("btn_item2.png", "btn_item2_on.png", this, "button_funtion");
				item2.setTag(2);
				item2.setPosition(winSize.width-item1.getContentSize().width, item1.getPosition().y);
				if(Integer.parseInt(User_constants.item2)<=0){
					item2.setVisible(false);
				}
				
				stop = CCMenuItemImage.item("btn_stop.png","btn_stop_on.png", this, "button_funtion");
				stop.setTag(3);
				stop.setPosition(winSize.width-stop.getContentSize().width,winSize.height-stop.getContentSize().height-70);
				
				button = CCMenu.menu(item1,item2,stop);
				button.setPosition(0, 0);
				addChild(button,5);
			}			
		}
		
		/**
		 * One handler for every menu item, dispatched on tag: 1 revive, 2 shield, 3 pause, and
		 * tags 4 (out) and 5 (retry) from the pause box.
		 */
		public void button_funtion(Object sender){
			
			CCMenuItem b = (CCMenuItem) sender;
			int btn_tag = b.getTag();
			
			switch(btn_tag){
			case 1: 
					// Ignored while invincible, so no item works during a shield or while the
					// teacher's catch sequence is running.
					if(!is_Invincibility){
						is_use_item1 = "Y";
						User_constants.is_use_item1 = is_use_item1;
						// Brings back the kid lost most recently: with 2 left, boy1 is gone and
						// fades back in; with 1 left, boy2 does. With all 3 alive, only the used
						// flag is set and the button stays visible.
						if(alive_num==2){
							boy1.runAction(CCFadeIn.action_3(0.01f));
							alive_num=3;
							item1.setVisible(false);
						}else if(alive_num==1){
							boy2.runAction(CCFadeIn.action_3(0.01f));
							alive_num=2;
							item1.setVisible(false);
						}
						
					}
					
					//공격으로 죽은 아이들은 다시 살아남
					break;
			case 2: 
					if(!is_Invincibility){
						is_use_item2 = "Y";
						User_constants.is_use_item2 = is_use_item2;
						// Sets a shield until remove_book fires 7 s later. The countdown shows
						// three frames of 2 s each (6 s) and then removes itself through
						// remove_count.
						is_Invincibility = true;
						item2.setVisible(false);
						
						count = CCSprite.sprite("count3.png");
						count.setPosition(boy2.getPosition().x, chair.getPosition().y+chair.getContentSize().height/2+10);
						addChild(count,5);
						CCAnimation ani_count = CCAnimation.animation("ani_count", 2f);
						ani_count.addFrame("count3.png");
						ani_count.addFrame("count2.png");
						ani_count.addFrame("count1.png");
						count.runAction(CCSequence.actions(CCAnimate.action(ani_count),CCCallFuncN.action_2(this, "remove_count")));
						
						// Covers go only over kids still in play. book3 is always the girl's cover
						// and carries the 7 s timer that clears all of them.
						if(alive_num==3){
							book1 = CCSprite.sprite("effect_cover.png");
							book1.setPosition(boy1.getPosition().x, chair.getPosition().y+chair.getContentSize().height/2+10);
							addChild(book1,2);
							
							book2 = CCSprite.sprite("effect_cover.png");
							book2.setPosition(boy2.getPosition().x, chair.getPosition().y+chair.getContentSize().height/2+10);
							addChild(book2,2);
							
							book3 = CCSprite.sprite("effect_cover.png");
							book3.setPosition(girl.getPosition().x, chair.getPosition().y+chair.getContentSize().height/2+10);
							addChild(book3,2);							
							
							book3.runAction(CCSequence.actions(CCDelayTime.action_3(7.0f),CCCallFuncN.action_2(this, "remove_book")));
							
							
						}else if(alive_num==2){
							book2 = CCSprite.sprite("effect_cover.png");
							book2.setPosition(boy2.getPosition().x, chair.getPosition().y+chair.getContentSize().height/2+10);
							addChild(book2,2);
														
							book3 = CCSprite.sprite("effect_cover.png");
							book3.setPosition(girl.getPosition().x, chair.getPosition().y+chair.getContentSize().height/2+10);
							addChild(book3,2);	
							
							book3.runAction(CCSequence.actions(CCDelayTime.action_3(7.0f),CCCallFuncN.action_2(this, "remove_book")));
							
						}else{
							book3 = CCSprite.sprite("effect_cover.png");
							book3.setPosition(girl.getPosition().x, chair.getPosition().y+chair.getContentSize().height/2+10);
							addChild(book3,2);	
							
							book3.runAction(CCSequence.actions(CCDelayTime.action_3(7.0f),CCCallFuncN.action_2(this, "remove_book")));
							
						}					

					}
					
					break;
			case 3: 
					if(!is_Invincibility){
						// Pausing stops touch, catch checks and time drain and hides the HUD
						// buttons; teacher_turn is not unscheduled here.
						setIsTouchEnabled(false);
						
						unschedule("main_schedule");
						unschedule("time");
						
						item1.setVisible(false);
						item2.setVisible(false);
						stop.setVisible(false);
						
						CCSprite effect_black_back = CCSprite.sprite("effect_black_back.png");
						effect_black_back.setPosition(winSize.width/2, winSize.height/2);
				    	addChild(effect_black_back,5);
				    	
				    	CCSprite box = CCSprite.sprite("box.png");
				    	box.setPosition(winSize.width/2, winSize.height/2);
				    	addChild(box,5);
				    	
				    	// Both pause-box items route back into this method, with tags 5 and 4.
				    	CCMenuItem re_start = CCMenuItemImage.item("btn_retry.png", "btn_retry_on.png", this,"button_funtion");
						re_start.setTag(5);
						re_start.setPosition(winSize.width/2, winSize.height/2+50);
						
						CCMenuItem go_out = CCMenuItemImage.item("btn_out.png", "btn_out_on.png", this,"button_funtion");
						go_out.setTag(4);
						go_out.setPosition(winSize.width/2, winSize.height/2-50);
						
						CCMenu bt = CCMenu.menu(re_start,go_out);
						bt.setPosition(0, 0);
						addChild(bt,5);
						
					}
					break;	
			case 4: 
					// Opens the game select screen with no transition animation, then
					// Eat_game.remove() ends this process.
					Intent i = new Intent(CCDirector.sharedDirector().getActivity(),GameSelectActivity.class);
					CCDirector.sharedDirector().getActivity().startActivity(i);
					CCDirector.sharedDirector().getActivity().overridePendingTransition(0, 0);
					Eat_game.remove();
					break;	
			case 5: 
					// Builds a new main_game instance, so every instance field restarts from its
					// initial value and the constructor reassigns the static teacher idle loop.
					CCScene scene = main_game.this.scene();
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1f,scene));
					
					//게임처음부터 ㄱㄱ		
					break;	
			default:
					break;
			}
		}	
		
		/**
		 * Ends the shield. book1 and book2 stay null until a shield first creates them, which is
		 * why only they are null-checked.
		 */
		public void remove_book (Object sender){
			
			is_Invincibility = false;
			
			book3.removeFromParentAndCleanup(true);
			// 사용 당시 살아있던 아이에게만 책이 생성됨
			if(book2!=null)
				book2.removeFromParentAndCleanup(true);
			if(book1!=null)
				book1.removeFromParentAndCleanup(true);
			
		}
		
		public void remove_count(Object sender){
			count.removeFromParentAndCleanup(true);
		}
		
		/**
		 * Both equip branches are empty, so this only starts the two-frame talking loop, which
		 * stop_teacher_voice ends after talk_time.
		 */
		public void play_teacher_voice(Object sender){
			
			
			if(User_constants.user_equip.equals("1") || User_constants.user_equip.equals("2") || User_constants.user_equip.equals("3") || User_constants.user_equip.equals("4")){
				
			}else if(User_constants.user_equip.equals("5")){
				
			}
				
			teacher.runAction(action_teacher_talk);

		}

		public void stop_teacher_voice(Object sender){
			teacher.stopAction(action_teacher_talk);
		}		
		
		/**
		 * Drains only while the touch is released. The >= 0 test allows one step below zero: for
		 * example, 0.0005 becomes -0.0005, and the next tick clamps it to 0 and calls
		 * game_over_time.
		 */
		public void time(float rat){
			if(!is_touching){
				if(time_scale >= 0f){
					time_scale = time_scale - time_minus;					
					gagebar_time.setScaleX(time_scale);
				}else{
					time_scale = 0;
					gagebar_time.setScaleX(time_scale);
					game_over_time();
				}
			}
		}
		
		/**
		 * Runs first at the end of the final scold and then calls itself after each stamp (0.3 s
		 * shrink plus 0.3 s wait). Counts 0 to 3 add four stamps at x offsets -200, 0, +200 and
		 * +340 from the centre; the fifth call removes them and calls game_over, about 2.4 s in
		 * all.
		 */
		public void func_game_over(Object sender){
			if(endding_cnt==0){
				effect_out1 = CCSprite.sprite("effect_out1.png");
				effect_out1.setPosition(winSize.width/2-200, winSize.height/2);
				effect_out1.setScale(4);
				addChild(effect_out1,5);
				effect_out1.runAction(CCSequence.actions(CCScaleTo.action(0.3f, 1.0f),CCDelayTime.action_3(0.3f),CCCallFuncN.action_2(this, "func_game_over")));
				
				endding_cnt++;
			}else if(endding_cnt==1){
				effect_out2 = CCSprite.sprite("effect_out2.png");
				effect_out2.setPosition(winSize.width/2, winSize.height/2);
				effect_out2.setScale(4);
				addChild(effect_out2,5);
				effect_out2.runAction(CCSequence.actions(CCScaleTo.action(0.3f, 1.0f),CCDelayTime.action_3(0.3f),CCCallFuncN.action_2(this, "func_game_over")));
				
				endding_cnt++;
			}else if(endding_cnt==2){
				effect_out3 = CCSprite.sprite("effect_out3.png");
				effect_out3.setPosition(winSize.width/2+200, winSize.height/2);
				effect_out3.setScale(4);
				addChild(effect_out3,5);
				effect_out3.runAction(CCSequence.actions(CCScaleTo.action(0.3f, 1.0f),CCDelayTime.action_3(0.3f),CCCallFuncN.action_2(this, "func_game_over")));
				
				endding_cnt++;
			}else if(endding_cnt==3){
				effect_out4 = CCSprite.sprite("effect_out4.png");
				effect_out4.setPosition(winSize.width/2+340, winSize.height/2);
				effect_out4.setScale(4);
				addChild(effect_out4,5);
				effect_out4.runAction(CCSequence.actions(CCScaleTo.action(0.3f, 1.0f),CCDelayTime.action_3(0.3f),CCCallFuncN.action_2(this, "func_game_over")));
				
				endding_cnt++;
			}else{
				effect_out1.removeFromParentAndCleanup(true);
				effect_out2.removeFromParentAndCleanup(true);
				effect_out3.removeFromParentAndCleanup(true);
				effect_out4.removeFromParentAndCleanup(true);
				game_over();
			}		
		}
		
		/**
		 * Catch check; during fever it does nothing. A catch needs a turned teacher, a held touch
		 * and no shield, and it stops this schedule and the time drain until out_kid resumes them.
		 */
		public void main_schedule(float rat){
			if(!is_fevertime){
				if(is_teacher_turn && is_touching && !is_Invincibility){					
					unschedule("main_schedule");
					unschedule("time");
					is_Invincibility = true;
					is_teacher_turn = false;
					is_teacher_saying = true;
					
					if(is_fevertime){
						girl.stopAction(action_fever_girl);
						boy1.stopAction(action_fever_boy1);
						boy2.stopAction(action_fever_boy2);
					}else{
						girl.stopAction(action_eat_girl);
						boy1.stopAction(action_eat_boy1);
						boy2.stopAction(action_eat_boy2);
					}
					
					// New stay loops are stored back in the action_ready fields, so the next touch
					// begin or end stops these exact actions.
					action_ready_girl = CCRepeatForever.action(CCAnimate.action(stay_girl));
					girl.runAction(action_ready_girl);
					
					action_ready_boy1 = CCRepeatForever.action(CCAnimate.action(stay_boy1));
					boy1.runAction(action_ready_boy1);
					
					action_ready_boy2 = CCRepeatForever.action(CCAnimate.action(stay_boy2));
					boy2.runAction(action_ready_boy2);
					
					// Scoring and fever fill stop even though the touch may still be held, because
					// only ccTouchesBegan schedules them again.
					unschedule("fever_schedule");
					unschedule("score_schedule");
					
					System.out.println("아 걸림");
					Random rand = new Random();
					// say_rand is 1 or 2 and picks the "oh my god" or "oops" bubble, placed above
					// the kid about to be hit.
					int  say_rand = rand.nextInt(2)+1;
					
					if(alive_num==3){						
						// Catch sequence: scold, two frames of 0.5 s (1 s); voice start; 1.5 s of
						// talk; voice stop; throw, three frames of 0.1 s; then hit(). The item
						// leaves about 2.8 s after the catch.
						teacher.runAction(CCSequence.actions(CCAnimate.action(talk1_teacher),CCCallFuncN.action_2(this, "play_teacher_voice"),CCDelayTime.action_3(talk_time),CCCallFuncN.action_2(this, "stop_teacher_voice"),CCAnimate.action(hit_teacher),CCCallFuncN.action_2(this, "hit")));
						if(say_rand==1){
							oh_my_god.setPosition(boy1.getPosition().x, boy1.getPosition().y+boy1.getContentSize().height/2+oh_my_god.getContentSize().height/2);
						}else{
							// The vertical offset uses oh_my_god's height for both bubbles.
							oops.setPosition(boy1.getPosition().x, boy1.getPosition().y+boy1.getContentSize().height/2+oh_my_god.getContentSize().height/2);
						}
					}else if (alive_num==2){
						teacher.runAction(CCSequence.actions(CCAnimate.action(talk1_teacher),CCCallFuncN.action_2(this, "play_teacher_voice"),CCDelayTime.action_3(talk_time),CCCallFuncN.action_2(this, "stop_teacher_voice"),CCAnimate.action(hit_teacher),CCCallFuncN.action_2(this, "hit")));
						if(say_rand==1){
							oh_my_god.setPosition(boy2.getPosition().x, boy2.getPosition().y+boy2.getContentSize().height/2+oh_my_god.getContentSize().height/2);
						}else{
							oops.setPosition(boy2.getPosition().x, boy2.getPosition().y+boy2.getContentSize().height/2+oh_my_god.getContentSize().height/2);
						}
					}else{
						
						// Last kid caught: the game ends instead of a throw. Touch, the teacher
						// timer, the catch check and the time drain stop, and the HUD buttons are
						// removed before the scold leads into func_game_over.
						setIsTouchEnabled(false);
						unschedule("teacher_turn");
						unschedule("main_schedule");
						unschedule("time");
						
						if(item1!=null)
							item1.removeFromParentAndCleanup(true);
						
						
						if(item2!=null)
							item2.removeFromParentAndCleanup(true);
						
						if(stop!=null)
							stop.removeFromParentAndCleanup(true);
						
						
						teacher.runAction(CCSequence.actions(CCAnimate.action(talk1_teacher),CCCallFuncN.action_2(this, "func_game_over")));
						if(say_rand==1){
							oh_my_god.setPosition(girl.getPosition().x, girl.getPosition().y+girl.getContentSize().height/2+oh_my_god.getContentSize().height/2);
						}else{
							oops.setPosition(girl.getPosition().x, girl.getPosition().y+girl.getContentSize().height/2+oh_my_god.getContentSize().height/2);
						}
					}
					
					if(say_rand==1){
						oh_my_god.runAction(CCSequence.actions(CCFadeIn.action_3(0.5f),CCFadeOut.action_3(0.5f)));
					}else{
						oops.runAction(CCSequence.actions(CCFadeIn.action_3(0.5f),CCFadeOut.action_3(0.5f)));
					}
				}
			}
		}
		
		/**
		 * Time-out ending: records ending code 2, stops play, and grows the "time over" sprite
		 * from scale 0 over 1 s before move_ending.
		 */
		private void game_over_time(){
			
			game_data.ending=2;
			
			setIsTouchEnabled(false);
			unschedule("teacher_turn");
			unschedule("main_schedule");
			unschedule("time");
			
			if(item1!=null)
				item1.removeFromParentAndCleanup(true);
			
			
			if(item2!=null)
				item2.removeFromParentAndCleanup(true);
			
			if(stop!=null)
				stop.removeFromParentAndCleanup(true);
			
			
			CCSprite time_over = CCSprite.sprite("effect_timeover.png");
			time_over.setPosition(winSize.width/2, winSize.height/2);
			time_over.setScale(0f);
			addChild(time_over,100);
			time_over.runAction(CCSequence.actions(CCScaleTo.action(1f, 1f),CCCallFuncN.action_2(this, "move_ending")));
		}
		
		private void game_over(){
			
			// Catch ending records code 1. The sprite starts at scale 1, so the scale-to-1 step
			// acts as a 1 s hold before the 0.3 s delay and move_ending.
			game_data.ending=1;
			
			CCSprite game_over = CCSprite.sprite("effect_gameover.png");
			game_over.setPosition(winSize.width/2, winSize.height/2);
			addChild(game_over,100);
			game_over.runAction(CCSequence.actions(CCScaleTo.action(1f, 1f),CCDelayTime.action_3(0.3f),CCCallFuncN.action_2(this, "move_ending")));
			
		}
		
		/**
		 * Hands the final score to the next scene as a string in User_constants.game_score, then
		 * fades to the game_over scene over 1 s.
		 */
		public void move_ending(Object sender){
			User_constants.game_score = Integer.toString(score);
			pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("teacher_val", Activity.MODE_PRIVATE);
			pref.getInt("teacher_val", 0);
			
			CCScene scene = game_over.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1f,scene));
			
			
		}
		
		
		/**
		 * The item starts 50 px right of the teacher and jumps to the target kid in 0.3 s with a
		 * 100 px arc, spinning 1800° (five turns) at the same time. Only 3 or 2 kids reach here;
		 * with one left, the sequence goes to func_game_over instead.
		 */
		public void hit(Object sender){					//카메라가 돌아서 물건날아가서 애들이 데미지 입는 그 시점만 처리해주면될듯 날아가는 애니는 그날아가는 물체가있으니까
			actionBy = CCRotateBy.action(0.3f, 1800f);
			teacher_item.setPosition(teacher.getPosition().x+50,teacher.getPosition().y);
			if(alive_num==3){
				actionUp = CCJumpTo.action_3(0.3f, boy1.getPosition(), 100, 1);
				
				boy1.runAction(CCAnimate.action(hit_boy1));
				teacher_item.runAction(CCSequence.actions(CCSpawn.actions(actionUp,actionBy),CCCallFuncN.action_2(this, "out_kid")));
			}else if(alive_num==2){
				actionUp = CCJumpTo.action_3(0.3f, boy2.getPosition(), 100, 1);
				
				boy2.runAction(CCAnimate.action(hit_boy2));
				teacher_item.runAction(CCSequence.actions(CCSpawn.actions(actionUp,actionBy),CCCallFuncN.action_2(this, "out_kid")));
			}			
		}
		
		/**
		 * Finishes a catch: the targeted kid fades out, the hit flash plays at its position, and
		 * touch, the catch check and the time drain resume. main_schedule is rescheduled with no
		 * interval, so from here on it runs every frame instead of every 0.02 s.
		 */
		public void out_kid(Object sender){
			
			if(alive_num==3){
				boy1.runAction(CCSpawn.actions(CCAnimate.action(hit_boy1_1),CCFadeOut.action_3(0.01f)));
				effect_hit.setPosition(boy1.getPosition());
			}else if(alive_num==2){
				boy2.runAction(CCSpawn.actions(CCAnimate.action(hit_boy2_1),CCFadeOut.action_3(0.01f)));
				effect_hit.setPosition(boy2.getPosition());
			}else{
				girl.runAction(CCSpawn.actions(CCAnimate.action(hit_girl),CCFadeOut.action_3(0.01f)));
				effect_hit.setPosition(girl.getPosition());
			}
			is_Invincibility = false;
			
			is_teacher_saying = false;
			
			schedule("main_schedule");
			schedule("time",0.015f);
			setIsTouchEnabled(true);
			teacher_item.setPosition(-100,-100);
			effect_hit.runAction(action_hit);
			// Decremented only after the target was chosen, so going from 3 to 2 means boy1 is out
			// and the next catch targets boy2.
			alive_num--;
			
			
		}
		
		/**
		 * endding_cnt counts ending stamps; is_angry is latched once the score reaches angry_score
		 * and is never cleared in this class.
		 */
		int endding_cnt = 0;
		Boolean is_angry = false;
		
		/**
		 * Starts the teacher's idle loop when play begins; the fever and angry code later stop and
		 * restart it.
		 */
		public void teacher_move(){						//카메라 움직이는 구성이 이 움직일때만 만들면될듯
			teacher.runAction(action_teacher_stay);
		}
		
		public void teacher_turn(float rat){
			
			if(score >= angry_score && !is_angry){
				is_angry = true;
				
				teacher.stopAction(action_teacher_stay);
				action_teacher_stay = CCRepeatForever.action(CCAnimate.action(stay_teacher_angry));
				teacher.runAction(action_teacher_stay);
			}
			
			// During fever this skips its body without unscheduling, so it keeps firing at its
			// last interval, and the first tick after fever ends starts a turn.
			if(!is_fevertime){
				unschedule("teacher_turn");
				
				Random rand = new Random();
				// Per-frame delay in [0.5, 1.5); with two frames, the turned hold lasts 1.0 to 3.0
				// s.
				float rand_flaot = (rand.nextFloat())+0.5f;
				System.out.println("rand_flaot"+rand_flaot);
				
				// Look-back animation: the same frame twice at 0.3 s, 0.6 s total; the angry
				// variant uses frame 12 instead of 2.
				CCAnimation fuck_teacher = CCAnimation.animation("fack_teacher", 0.3f);
				CCAnimation trun_teacher_temp = CCAnimation.animation("trun_teacher", rand_flaot);
				
				if(is_angry){
					fuck_teacher.addFrame(teacher_name[12]);
					fuck_teacher.addFrame(teacher_name[12]);
					
					trun_teacher_temp.addFrame(teacher_name[14]);
					trun_teacher_temp.addFrame(teacher_name[14]);
				}else{
					fuck_teacher.addFrame(teacher_name[2]);
					fuck_teacher.addFrame(teacher_name[2]);
					
					trun_teacher_temp.addFrame(teacher_name[4]);
					trun_teacher_temp.addFrame(teacher_name[4]);
				}
				
				// fak_rand is 1 one time in three, giving a fake: only the look plays, then
				// turn_over, and is_teacher_turn is never set. Otherwise turn_start opens the
				// catch window through a 0.8 s turn and the random hold until turn_over.
				int fak_rand = rand.nextInt(3)+1;
				
				if(fak_rand==1){
					teacher.runAction(CCSequence.actions(CCAnimate.action(fuck_teacher),CCCallFuncN.action_2(this, "turn_over")));
				}else{
					if(is_angry){
						teacher.runAction(CCSequence.actions(CCAnimate.action(fuck_teacher),CCCallFuncN.action_2(this, "turn_start"),CCAnimate.action(trun_teacher_angry),CCAnimate.action(trun_teacher_temp),CCCallFuncN.action_2(this, "turn_over")));
					}else{
						teacher.runAction(CCSequence.actions(CCAnimate.action(fuck_teacher),CCCallFuncN.action_2(this, "turn_start"),CCAnimate.action(trun_teacher),CCAnimate.action(trun_teacher_temp),CCCallFuncN.action_2(this, "turn_over")));
					}
				}		
							
			}
			
		}
		
		/**
		 * Opens the catch window that main_schedule checks; the angry mark shows only during real
		 * turns.
		 */
		public void turn_start(Object sender){
			is_teacher_turn = true;
			if(is_angry)
				effect_angry.setVisible(true);
		}
		
		/**
		 * Closes the catch window and sets the next turn check. The random whole-second delay is
		 * passed to schedule, which replaces the teacher_turn that teacher_turn unscheduled.
		 */
		public void turn_over(Object sender){
			
			is_teacher_turn = false;
			if(is_angry)
				effect_angry.setVisible(false);
			
			// Delay in seconds: 1–5 normally, 1–3 when angry. Above 500000 points it is 1–2, and
			// above 1000000 nextInt(1) is 0, so it is always 1.
			Random rand = new Random();
			int teacher_turn_rand;
			if(is_angry){
				teacher_turn_rand = rand.nextInt(3)+1;
			}else{
				teacher_turn_rand = rand.nextInt(5)+1;
			}

			
			if(score > 500000){
				teacher_turn_rand = rand.nextInt(2)+1;
			}
			
			if(score > 1000000){
				teacher_turn_rand = rand.nextInt(1)+1;
			}
			System.out.println("선생님 타이머=="+teacher_turn_rand);
			schedule("teacher_turn",teacher_turn_rand);		
		}

		/**
		 * Example: equip "1" with 3 kids adds 3 + 311 + 44 = 358 per tick, or 458 during fever.
		 * Losing kids removes only 1 point per tick each.
		 */
		public void score_schedule(float rat){
			if(is_fevertime){
				score = score+alive_num+311+(int)(socore_fever_val*22.0f)+100;
			}else{
				score = score+alive_num+311+(int)(socore_fever_val*22.0f);
			}
			
			score_num.setString(Integer.toString(score));
		}
		
		/**
		 * Adds 10 points per call and refreshes the label.
		 */
		public void basic_score(float rat){
			score=score+10;
			score_num.setString(Integer.toString(score));
		}
		
		/**
		 * Runs every 0.05 s while a touch is held. It refills the time gauge by 0.001 and the
		 * fever gauge by 0.002 per tick, so an empty fever gauge fills in about 500 ticks (25 s of
		 * holding). The <= 1 test runs before adding, so the scale ends slightly above 1 and fever
		 * starts on the following tick.
		 */
		public void fever_schedule(float rat){
			if(!is_fevertime){
				if(time_scale<=1){
					time_scale = time_scale+0.001f;
					gagebar_time.setScaleX(time_scale);	
				}
			}
			if(!is_fevertime){
				if(fever_scale<=1){
					fever_scale = fever_scale+0.002f;
					gagebar_fever.setTextureRect(CGRect.make(0,0,gagebar_fever.getTexture().getWidth()*fever_scale,gagebar_fever.getTexture().getHeight()));
				}else{
					is_fevertime = true;	
				}
			}else{
				// Guards the one-time start of the fever effects; remove_fever_schedule sets it
				// back to true when fever ends.
				if(fever_one_time){
					fever_one_time = false;
					effect_feverback.setVisible(true);
					effect_fever.setVisible(true);
					effect_fire1.setVisible(true);
					effect_fire2.setVisible(true);
					
					effect_feverback.runAction(action_feverback);
					effect_fever.runAction(CCSequence.actions(CCSpawn.actions(CCScaleBy.action_3(1f, 1f),CCFadeIn.action_3(0.2f)),CCDelayTime.action_3(0.5f),CCFadeOut.action_3(0.3f)));
					effect_fire1.runAction(action_fire1);
					effect_fire2.runAction(action_fire2);
					
					teacher.stopAction(action_teacher_stay);
					teacher.runAction(action_teacher_fever);

					// The drain runs every 0.05 s whether or not the touch is held, until the
					// fever gauge reaches zero.
					schedule("remove_fever_schedule",0.05f);
					
					// The kids' loops are swapped only if a touch is held; otherwise
					// ccTouchesBegan starts the fever loops on the next touch.
					if(is_touching){
						girl.stopAction(action_eat_girl);
						boy1.stopAction(action_eat_boy1);
						boy2.stopAction(action_eat_boy2);
						
						girl.runAction(action_fever_girl);
						boy1.runAction(action_fever_boy1);
						boy2.runAction(action_fever_boy2);		
					}
				}
			}
		}
		
		Boolean fever_one_time = true;
		
		/**
		 * Example: a full gauge minus 0.01 per tick reaches zero after 100 ticks of 0.05 s, so
		 * fever lasts about 5 s. At zero it undoes everything fever_schedule started and returns
		 * the teacher and any holding kids to normal loops.
		 */
		public void remove_fever_schedule(float rat){
			if(fever_scale<=0){
				fever_scale = 0;
				gagebar_fever.setTextureRect(CGRect.make(0,0,gagebar_fever.getTexture().getWidth()*fever_scale,gagebar_fever.getTexture().getHeight()));
				is_fevertime = false;
				
				fever_one_time = true;
				unschedule("remove_fever_schedule");
				
				effect_feverback.stopAction(action_feverback);
				effect_fire1.stopAction(action_fire1);
				effect_fire2.stopAction(action_fire2);
				
				effect_feverback.setVisible(false);
				effect_fever.setVisible(false);
				effect_fire1.setVisible(false);
				effect_fire2.setVisible(false);
				
				teacher.stopAction(action_teacher_fever);
				teacher.runAction(action_teacher_stay);
				
				if(is_touching){
					girl.stopAction(action_fever_girl);
					boy1.stopAction(action_fever_boy1);
					boy2.stopAction(action_fever_boy2);						
					
					girl.runAction(action_eat_girl);
					boy1.runAction(action_eat_boy1);
					boy2.runAction(action_eat_boy2);
				}
			}else{
				fever_scale = fever_scale-minus_fever;
				gagebar_fever.setTextureRect(CGRect.make(0,0,gagebar_fever.getTexture().getWidth()*fever_scale,gagebar_fever.getTexture().getHeight()));
			}
			
		}

		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			// Ignored while the teacher is scolding. The is_touching guard keeps extra touch-begin
			// events from restarting the loops or re-adding the schedules while a touch is already
			// held.
			if(!is_teacher_saying){
				if(!is_touching){
					is_touching = true;
					girl.stopAction(action_ready_girl);
					boy1.stopAction(action_ready_boy1);
					boy2.stopAction(action_ready_boy2);
					
					if(is_fevertime){
						girl.runAction(action_fever_girl);
						boy1.runAction(action_fever_boy1);
						boy2.runAction(action_fever_boy2);
					}else{
						girl.runAction(action_eat_girl);
						boy1.runAction(action_eat_boy1);
						boy2.runAction(action_eat_boy2);
					}
						
					schedule("fever_schedule",0.05f);
					// The score tick interval comes from the equip chosen in the constructor.
					schedule("score_schedule",socore_val);
				}
			}
			return super.ccTouchesBegan(event);
		}
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			// Runs even during a scold; clearing is_touching lets time() resume draining on its
			// next tick.
			is_touching = false;
			
			if(is_fevertime){
				girl.stopAction(action_fever_girl);
				boy1.stopAction(action_fever_boy1);
				boy2.stopAction(action_fever_boy2);
			}else{
				girl.stopAction(action_eat_girl);
				boy1.stopAction(action_eat_boy1);
				boy2.stopAction(action_eat_boy2);	
			}
			
			
			// The action_ready fields may hold stay loops started by main_schedule or a previous
			// release, so they are stopped first to keep two loops off one sprite.
			girl.stopAction(action_ready_girl);
			boy1.stopAction(action_ready_boy1);
			boy2.stopAction(action_ready_boy2);
			
			//이거를 다시 초코파이 채워놔야할때 아니면 사라졌을때 할일로...
			action_ready_girl = CCRepeatForever.action(CCAnimate.action(stay_girl));
			girl.runAction(action_ready_girl);
			
			action_ready_boy1 = CCRepeatForever.action(CCAnimate.action(stay_boy1));
			boy1.runAction(action_ready_boy1);
			
			action_ready_boy2 = CCRepeatForever.action(CCAnimate.action(stay_boy2));
			boy2.runAction(action_ready_boy2);

			// Scoring and fever fill stop on release; the fever drain, if running, continues on
			// its own schedule.
			unschedule("fever_schedule");
			unschedule("score_schedule");
			
			return super.ccTouchesEnded(event);
		}

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        mGLSurfaceView = new CCGLSurfaceView(this); 
        setContentView(mGLSurfaceView);
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
        
        CCDirector.sharedDirector().setScreenSize(1280, 720);
        CCDirector.sharedDirector().setLandscape(false);
        CCDirector.sharedDirector().setDisplayFPS(false);
        CCDirector.sharedDirector().setAnimationInterval(1/60f);
        
        scene = loading.scene();
        CCDirector.sharedDirector().runWithScene(scene);

    }
	
	/**
	 * Forwards the activity's pause to the director so rendering and schedules stop with the
	 * activity.
	 */
	protected void onPause()
	{
	 super.onPause();
	 CCDirector.sharedDirector().onPause();
	}
	/**
	 * Forwards the activity's resume to the director so the GL view renders again.
	 */
	protected void onResume()
	{
	 super.onResume();
	 CCDirector.sharedDirector().onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    CCDirector.sharedDirector().end();
	    finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        AudioManager sound = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
           AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
           alert_confirm.setMessage("쳐묵쳐묵을 종료하시겠습니까?").setCancelable(false).setPositiveButton("Yes",
                 new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                     }
                 }).setNegativeButton("No", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
              }
           });
           AlertDialog alert = alert_confirm.create();
           alert.show();
           return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
           sound.setStreamVolume(AudioManager.STREAM_MUSIC,
                 sound.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
                 AudioManager.FLAG_SHOW_UI);

           break;

        case KeyEvent.KEYCODE_VOLUME_DOWN:
           sound.setStreamVolume(AudioManager.STREAM_MUSIC,
                 sound.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
                 AudioManager.FLAG_SHOW_UI);
           break;
        }

        return super.onKeyDown(keyCode, msg);

     }
	
	/**
	 * Kills the current process by its own id, which ends every activity running in it at once.
	 */
	static void remove(){
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
