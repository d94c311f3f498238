/*
 * Shows a full-screen cocos2d OpenGL view, plays an animated splash, then fades into the Eat_game
 * scene. onCreate configures the shared CCDirector and starts the scene from splash_intro.scene().
 * The lifecycle callbacks pass pause, resume and end on to that same director. splash_intro chains
 * sprite animations in a CCSequence whose named callbacks slide in two sprites, bounce the logo
 * and finally call goMainActivity. BangTang is a separate layer that plays a logo frame animation.
 */
package com.telredex.app.pts.main.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class game_splash extends Activity {
	
	private CCGLSurfaceView mGLSurfaceView;
	static SharedPreferences shared_pref;
	SharedPreferences.Editor editor;

	
	/**
	 * Set in onCreate to the application context rather than the Activity, so keeping it in a
	 * static field does not hold this Activity in memory.
	 */
	static Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);
		// The director is attached to the view before it is configured and before any scene runs.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setScreenSize(1280, 720);
		CCDirector.sharedDirector().setLandscape(false);
		CCDirector.sharedDirector().setDisplayFPS(false);
		// 1/60 s per frame, which is 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0f/60.0f);
		
		
		game_splash.game_splash_2 = splash_intro.scene();
		// runWithScene starts the first scene; later switches go through replaceScene, as in
		// goMainActivity.
		CCDirector.sharedDirector().runWithScene(game_splash_2);
		
	}
	
	protected void onPause()
	{
		super.onPause();
		// Forwarding pause and resume stops and restarts the director's render loop along with the
		// Activity.
		CCDirector.sharedDirector().onPause();
	}
	
	protected void onResume()
	{
		super.onResume();
		CCDirector.sharedDirector().onResume();
	}
	
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		CCDirector.sharedDirector().end();
		this.finish();
	}

	static CCScene bangtang_scene;
	static CCScene game_splash_2;
	
	/**
	 * Builds the Eat_game scene and swaps it in with a 1-second fade; it is called from
	 * splash_intro.go when the splash sequence ends.
	 */
	private static void goMainActivity()
	{
		CCScene pfScene = Eat_game.scene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1, pfScene));

	}
	
	static View view_android;
	public static class splash_intro extends CCLayer
	{
		
		private CGSize winSize = CCDirector.sharedDirector().winSize();		
		/**
		 * Eight frames are added in the constructor at 0.1 s each, so this plays for 0.8 s.
		 */
		CCAnimation kids_eat = CCAnimation.animation("kids_eat", 0.1f);
		/**
		 * Two frames at 0.3 s each give 0.6 s, and the same holds for kids_suprise2.
		 */
		CCAnimation kids_suprise = CCAnimation.animation("kids_suprise", 0.3f);
		CCAnimation kids_suprise2 = CCAnimation.animation("kids_suprise2", 0.3f);	
		CCSprite kids;
		CCSprite dot1,dot2,dot3;
		CCSprite back = CCSprite.sprite("splash_back.png");
		 CCSprite loading ;
		public static CCScene scene()
		{
			CCScene scene = CCScene.node_2();
			
			CCLayer layer=new splash_intro();
			scene.addChild(layer);
			
			return scene;
	
		}
		
		
		public splash_intro()
		{
			 // Anchor (0,0) puts the background's bottom-left corner at the screen origin.
			 back.setAnchorPoint(0, 0);
		     back.setPosition(0, 0);
		     addChild(back);
		    
		     
			loading = CCSprite.sprite("loading.png");
			loading.setPosition(winSize.width/2, 60);
			addChild(loading, 1);
			dot1 = CCSprite.sprite("loading_dot.png");
			// The three dots sit 60, 90 and 120 px right of centre, 30 px apart, at the same
			// height as the loading label, with z 1 above the background.
			dot1.setPosition(winSize.width/2 + 60, 60);
			addChild(dot1, 1);
			dot2 = CCSprite.sprite("loading_dot.png");
			dot2.setPosition(winSize.width/2 + 90, 60);
			addChild(dot2, 1);
			dot3 = CCSprite.sprite("loading_dot.png");
			dot3.setPosition(winSize.width/2 + 120, 60);
			addChild(dot3, 1);

			kids = CCSprite.sprite("splash4.png");
			kids.setPosition((winSize.width/2), (winSize.height/2)-130);
			addChild(kids,1);
			
			kids_eat.addFrame("splash1.png");
			kids_eat.addFrame("splash2.png");
			kids_eat.addFrame("splash1.png");
			kids_eat.addFrame("splash2.png");
				
			kids_eat.addFrame("splash1.png");
			kids_eat.addFrame("splash2.png");
			kids_eat.addFrame("splash1.png");
			kids_eat.addFrame("splash2.png");
			
			kids_suprise.addFrame("splash3.png");
			kids_suprise.addFrame("splash3.png");
		
			kids_suprise2.addFrame("splash4.png");
			kids_suprise2.addFrame("splash4.png");
			
			// Timeline: 0.8 s eating, move_right, 0.6 s surprise, move_left, 0.6 s surprise, 0.3 s
			// pause, then game_logo_move. The callbacks are found by method name, so renaming
			// these methods or changing their single Object parameter breaks the chain.
			kids.runAction(CCSequence.actions(CCAnimate.action(kids_eat),
					CCCallFuncN.action_2(this, "move_right"),
					CCAnimate.action(kids_suprise),
					CCCallFuncN.action_2(this, "move_left"),
					CCAnimate.action(kids_suprise2),
					CCDelayTime.action_3(0.3f),
					CCCallFuncN.action_2(this, "game_logo_move")
					)); 
					
			
		}
		

		public void move_right(Object sender)
		{
			
			CCAnimation right_teacher_ani = CCAnimation.animation("right_teacher_ani", 0.1f);
			CCSprite right_teacher = CCSprite.sprite("splash5-1.png");
			right_teacher.setAnchorPoint(1, 0);
			// With anchor (1,0), placing the right edge one sprite width past the screen hides the
			// sprite completely. Moving to x = winSize.width then aligns its right edge with the
			// screen edge.
			right_teacher.setPosition(winSize.width+ right_teacher.getContentSize().width, 0);
			addChild(right_teacher,2);
			
			right_teacher_ani.addFrame("splash5-1.png");
			right_teacher_ani.addFrame("splash5-2.png");
			right_teacher_ani.addFrame("splash5-1.png");
			right_teacher_ani.addFrame("splash5-2.png");
	
			
			// A 0.3 s slide, then four frames at 0.1 s, which is 0.4 s.
			right_teacher.runAction(CCSequence.actions(					
					CCMoveTo.action(0.3f, CGPoint.ccp(winSize.width, 0)),
					CCAnimate.action(right_teacher_ani)));
			
		}
		public void move_left(Object sender)
		{
			
			CCAnimation left_teacher_ani = CCAnimation.animation("left_teacher_ani", 0.1f);
			CCSprite left_teacher = CCSprite.sprite("splash6-1.png");
			left_teacher.setAnchorPoint(0, 0);
			// With anchor (0,0), x = -width puts the whole sprite left of the screen; the move to
			// x = 0 brings it flush with the left edge.
			left_teacher.setPosition(-left_teacher.getContentSize().width, 0);
			addChild(left_teacher,2);
			
			left_teacher_ani.addFrame("splash6-1.png");
			left_teacher_ani.addFrame("splash6-2.png");
			left_teacher_ani.addFrame("splash6-1.png");
			left_teacher_ani.addFrame("splash6-2.png");
	
			left_teacher.runAction(CCSequence.actions(					
					CCMoveTo.action(0.3f, CGPoint.ccp(0, 0)),
					CCAnimate.action(left_teacher_ani)));
			
		}
		
		public void game_logo_move(Object sender)
		{
			CCSprite logo = CCSprite.sprite("splash_logo.png");
			// The logo uses the default centre anchor and shares the kid's x. Its top edge sits 50
			// px below the screen top: y = height - h/2 - 50.
			logo.setPosition(kids.getPosition().x,winSize.height-logo.getContentSize().height/2-50);
			addChild(logo);
			
			// Each pair of scales multiplies to 1 (0.7 × 1/0.7 and 1.3 × 1/1.3), so the logo
			// squashes, swells and returns to its size. Each round takes 0.5 s, and two rounds
			// plus the 0.5 s delay give 1.5 s before loading_move.
			logo.runAction(CCSequence.actions(
			CCScaleBy.action_3(0.15f, 0.7f),
			CCScaleBy.action_3(0.1f, 1/0.7f),
			CCScaleBy.action_3(0.15f, 1.3f),
			CCScaleBy.action_3(0.1f, 1/1.3f),
			CCSequence.actions(
			CCScaleBy.action_3(0.15f, 0.7f),
			CCScaleBy.action_3(0.1f, 1/0.7f),
			CCScaleBy.action_3(0.15f, 1.3f),
			CCScaleBy.action_3(0.1f, 1/1.3f),
			CCDelayTime.action_3(0.5f),
			CCCallFuncN.action_2(this, "loading_move")
			)));
		}
		public void loading_move(Object sender)
		{
		
			go();
		}
		
		
		private void go()
		{
			// The fade to the game scene starts first, and then this layer swaps its loading
			// indicator for the login button.
			goMainActivity();
			
			// Passing true also stops the actions scheduled on these sprites.
			loading.removeFromParentAndCleanup(true);
			dot1.removeFromParentAndCleanup(true);
			dot2.removeFromParentAndCleanup(true);
			dot3.removeFromParentAndCleanup(true);
			
			// The first image is the normal state and the second the selected one; a tap calls the
			// method named "button_funtion" on this layer.
			CCMenuItem login = CCMenuItemImage.item( "btn_login_on.png", "btn_login.png", this, "button_funtion" );
			
			login.setTag(1);
			// Centred horizontally, with the button's bottom edge 10 px above the screen bottom.
			login.setPosition(winSize.width/2, login.getContentSize().height/2+10);
			CCMenu login_menu = CCMenu.menu(login);
			// The menu at (0,0) lets the item position act as layer coordinates.
			login_menu.setPosition(0,0);
			addChild(login_menu,5);
			
		}
		
	}
	
	
	public static class BangTang extends CCLayer
	{
		
		private CGSize winSize = CCDirector.sharedDirector().winSize();
		/**
		 * This scales artwork made for a 1280-wide screen, for example 640 / 1280 = 0.5.
		 */
		private float scale=winSize.width/1280;
		CCSprite backgrund = CCSprite.sprite("intro.png");
		CCSprite bangtang;
		private CCAnimation bangtang_ani;
		public static CCScene scene()
		{
			CCScene scene = CCScene.node_2();
			
			CCLayer layer=new BangTang();
			scene.addChild(layer);
			
			return scene;
	
		}
		
		public BangTang()
		{
			 backgrund.setPosition(0, 0);
		     backgrund.setScale(scale);
		     backgrund.setAnchorPoint(0, 0);
		     addChild(backgrund);
			
			bangtang=CCSprite.sprite("logo21.png");
			bangtang.setPosition(winSize.width/2, winSize.height/2);
			bangtang.setScale(1.2f);
			
			// Twenty frames at 0.2 s each play for 4 s.
			bangtang_ani = CCAnimation.animation("logo21.png", 0.2f);
			
			bangtang_ani.addFrame("logo1.png");
			bangtang_ani.addFrame("logo2.png");
			bangtang_ani.addFrame("logo3.png");
			bangtang_ani.addFrame("logo4.png");
			bangtang_ani.addFrame("logo5.png");
			bangtang_ani.addFrame("logo6.png");
			bangtang_ani.addFrame("logo7.png");
			bangtang_ani.addFrame("logo8.png");
			bangtang_ani.addFrame("logo9.png");
			bangtang_ani.addFrame("logo10.png");
			bangtang_ani.addFrame("logo11.png");
			bangtang_ani.addFrame("logo12.png");
			bangtang_ani.addFrame("logo14.png");
			bangtang_ani.addFrame("logo15.png");
			bangtang_ani.addFrame("logo16.png");
			bangtang_ani.addFrame("logo17.png");
			bangtang_ani.addFrame("logo18.png");
			bangtang_ani.addFrame("logo19.png");
			bangtang_ani.addFrame("logo20.png");
			bangtang_ani.addFrame("logo21.png");
			
			addChild(bangtang);
			
			ani();
		}
		private void ani()
		{
			// After the 4 s animation the final frame holds for 2 s, and then playCountEffect is
			// called by name.
			bangtang.runAction(CCSequence.actions(
					CCAnimate.action(bangtang_ani),
					CCDelayTime.action_3(2f),
					CCCallFuncN.action_2(this, "playCountEffect")));
		}
		public void playCountEffect(Object sender) {
		}
		
	}
	
}
