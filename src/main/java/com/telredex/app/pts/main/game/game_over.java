/*
 * Shows the end-of-round result screen. It saves a new local best score, posts the score to the
 * ranking server on a worker thread, and after the reply counts the score up on screen. It then
 * shows level-up details if there are any, and share, retry and quit buttons. The constructor
 * builds the base layout and schedules send_server and ready. The worker thread fills the shared
 * string fields and then sets the volatile replied flag, which ready polls before revealing the
 * results and starting score. Both score and ccTouchesBegan end the count-up through the once
 * flag, and each queues make_button, which builds the menu whose taps go to button_funtion.
 */
package com.telredex.app.pts.main.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.Pref;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class game_over extends CCLayer {
	
	/**
	 * Wraps a new layer in a fresh scene, so each entry into this screen starts with default
	 * fields and makes its own server request.
	 */
	public static CCScene scene(){
		CCScene scene = CCScene.node_2();
		scene.addChild(new game_over());
		return scene;
	}

	/**
	 * Frame animation for effect_lose at 0.1 seconds per frame; its two frames are added in the
	 * constructor before it runs.
	 */
	CCAnimation ending_pop_ani = CCAnimation.animation("ending_pop_ani", 0.1f);
	private CGSize winSize;

	/**
	 * Running value shown while score counts up toward the real score; see the worked example in
	 * score.
	 */
	int test_int = 0;
	
	/**
	 * Server results are held as text. They keep these defaults when the reply fails or omits a
	 * key, because http_outgame passes the current value as the optString fallback. Later code
	 * parses them as numbers or compares them with "true" and "12", so they are expected to hold
	 * that kind of text.
	 */
	String score = "0";
	String isLevUp = "false";
	String status = "0";
	String expPercent = "0";
	String maxScore = "0";
	String finalLevel = "0";
	String addCoin = "0";
	/**
	 * Animation for effect_newscore3 at 0.3 seconds per frame; frames are appended to it where it
	 * is used, in ready and in make_button.
	 */
	CCAnimation ani_effect_newscore3 = CCAnimation.animation("effect_newscore3", 0.3f);
	CCSprite back, percent, star, ending_pop, star_var, coin, effect_black_back, effect_newscore1, effect_newscore2, effect_newscore3;
	/**
	 * Stays true until the count-up is finished or skipped, so make_button is queued once, by
	 * whichever of score and ccTouchesBegan ends it first.
	 */
	Boolean once = true;
	CCSprite effect_lose;
	CCLabelAtlas score_num, coin_num, add_exp ;
	CCMenu button;
	CCLabelAtlas score_num_best;
	CCMenuItem share, out, retry;
	CCLabel text, text2;
	CCSprite shape_text1, shape_text2;
	CCSprite loading;
	/**
	 * Media store URI string from the first share, cached so later shares reuse the stored image
	 * instead of inserting it again.
	 */
	String shared_path;
	/**
	 * Written by the http_outgame worker and read by ready on the game thread. The result fields
	 * are assigned before this volatile write, so once ready reads true it also sees those fields.
	 */
	volatile boolean replied = false;

	
	public game_over() {
		winSize = CCDirector.sharedDirector().winSize();//크기
		
		this.score = User_constants.game_score;
		// The local best is compared and saved before any server call. For example, with score
		// "1500" and a stored 1200, 1500 is saved.
		int max = (Integer) Pref.load(CCDirector.sharedDirector().getActivity(), "pref_game_max");
		if (Integer.parseInt(score) > max) {
			Pref.save(CCDirector.sharedDirector().getActivity(), "pref_game_max", Integer.parseInt(score));
		}
		// 검은 배경
		effect_black_back = CCSprite.sprite("effect_black_back.png");
		effect_black_back.setAnchorPoint(0, 0);
		effect_black_back.setPosition(0, 0);
		addChild(effect_black_back, 7);

		
		loading = CCSprite.sprite("loading.png");
		loading.setPosition(winSize.width/2, winSize.height/2);
		addChild(loading, 7);
		// The spinner turns a full circle every 0.3 seconds until ready removes it.
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(CCRotateBy.action(0.3f, 360f)));
		loading.runAction(repeat);
		// 배경 설정
		back = CCSprite.sprite("back.png");
		back.setAnchorPoint(0, 0);
		back.setPosition(0, 0);
		addChild(back);

		ending_pop = CCSprite.sprite("ending_pop.png");
		// Places the popup on the left: its centre is half its width plus 30 from the left edge,
		// and 50 below the middle of the screen.
		ending_pop.setPosition(ending_pop.getContentSize().width/2+30, winSize.height/2-50);
		addChild(ending_pop);

		// The atlas label reads glyphs from bignumber.png in 64 by 99 cells, with the first cell
		// mapped to '0', so only digit text is meant to be shown here.
		score_num = CCLabelAtlas.label("0000", "bignumber.png", 64, 99, '0');
		score_num.setAnchorPoint(0.5f, 0);
		score_num.setPosition(ending_pop.getPosition().x, winSize.height/2-50);
		addChild(score_num);
		score_num.setString("000");

		score_num_best = CCLabelAtlas.label("0000", "bignumber.png", 64, 99, '0');
		score_num_best.setAnchorPoint(0.5f, 0);
		// The best score, the exp bar and the coin labels are stacked 110, 150 and 270 below the
		// score label, so moving score_num moves them all.
		score_num_best.setPosition(ending_pop.getPosition().x, score_num.getPosition().y - 110);
		addChild(score_num_best);

		star_var = CCSprite.sprite("star_var.png");
		star_var.setAnchorPoint(0, 0.5f);
		star_var.setPosition(ending_pop.getPosition().x - ending_pop.getContentSize().width/2 + 40, score_num.getPosition().y - 150);
		// The exp bar starts at zero width, anchored on its left edge, so the scale action in
		// ready grows it to the right.
		star_var.setScaleX(0);
		addChild(star_var);

		coin_num = CCLabelAtlas.label("0000", "bignumber.png", 64, 99, '0');
		coin_num.setAnchorPoint(0.5f, 0);
		coin_num.setPosition(ending_pop.getPosition().x, score_num.getPosition().y - 270);
		addChild(coin_num);

		effect_lose = CCSprite.sprite("effect_lose1.png");
		effect_lose.setPosition(320, 130);
		addChild(effect_lose);
		ending_pop_ani.addFrame("effect_lose1.png");
		ending_pop_ani.addFrame("effect_lose2.png");
		effect_lose.runAction(CCRepeatForever.action(CCAnimate.action(ending_pop_ani)));
		// The black cover and spinner sit at z 7 above everything for at least two seconds, until
		// ready removes them once the server has replied.
		schedule("ready", 2f);		
		// An interval of 0 runs send_server on the next frame rather than inside the constructor.
		schedule("send_server", 0f);
	}
	
	public void send_server(float dt){
		// Unscheduling at once makes this a one-shot, so only one request is sent.
		unschedule("send_server");
		http_outgame();
	}
	
	/**
	 * Until the server has replied it checks again every two seconds; then unscheduling makes it
	 * a one-shot callback. It then starts score with interval 0, which means every frame.
	 */
	public void ready(float dt){
		// Returning early leaves the cover up and the schedule active, so ready is called again
		// two seconds later.
		if (!replied) return;
		unschedule("ready");
		schedule("score", 0f);
		effect_black_back.removeFromParentAndCleanup(true);
		loading.removeFromParentAndCleanup(true);
		// Status "12" marks a new best: the badge sits at a fixed height of 600. Otherwise the
		// result badge sits 80 above the top of the score label.
		if (status.equals("12")) {
			effect_newscore1 = CCSprite.sprite("effect_newscore1.png");
			effect_newscore1.setPosition(ending_pop.getPosition().x, 600);
			addChild(effect_newscore1, 2);

			effect_newscore2 = CCSprite.sprite("effect_newscore2.png");
			effect_newscore2.setPosition(effect_newscore1.getPosition());
			addChild(effect_newscore2, 1);
			CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(CCRotateBy.action(1F,360F)));
			effect_newscore2.runAction(repeat);

			effect_newscore3 = CCSprite.sprite("effect_newscore3.png");
			effect_newscore3.setPosition(effect_newscore1.getPosition());
			addChild(effect_newscore3, 1);
			ani_effect_newscore3.addFrame("effect_newscore3.png");
			ani_effect_newscore3.addFrame("effect_newscore4.png");
			effect_newscore3.runAction(CCRepeatForever.action(CCAnimate.action(ani_effect_newscore3)));
		} else {
			effect_newscore1 = CCSprite.sprite("effect_gameresult.png");
			effect_newscore1.setPosition(ending_pop.getPosition().x, score_num.getPosition().y + score_num.getContentSize().height + 80);
			addChild(effect_newscore1, 2);

			effect_newscore2 = CCSprite.sprite("effect_newscore2.png");
			effect_newscore2.setPosition(effect_newscore1.getPosition());
			addChild(effect_newscore2, 1);
			CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(CCRotateBy.action(1F,360F)));
			effect_newscore2.runAction(repeat);

			effect_newscore3 = CCSprite.sprite("effect_newscore3.png");
			effect_newscore3.setPosition(effect_newscore1.getPosition());
			addChild(effect_newscore3, 1);
			ani_effect_newscore3.addFrame("effect_newscore3.png");
			ani_effect_newscore3.addFrame("effect_newscore4.png");
		}
		score_num_best.setString(maxScore);
		// expPercent is a 0–100 value mapped to the x scale. For example, "65" grows the bar to
		// 0.65 of its width over one second, with the y scale kept at 1.
		star_var.runAction(CCScaleTo.action(1F, Float.parseFloat(expPercent)/100,1f));
		coin_num.setString(addCoin);
	}

	public void score(float dt){
		// Touches are enabled only here, so a tap can skip the count-up only after the results
		// have been revealed.
		setIsTouchEnabled(true);
		// Each frame adds 352 while the value is at most 1000, and 1034 after that. For example,
		// with score 2000 the label shows 352, 704 and 1056; the next frame reaches 2090, which is
		// above 2000, so counting stops and the exact 2000 is shown.
		if (test_int > 1000) {
			test_int = test_int + 1034;
		} else {
			test_int = test_int + 352;
		}
		// After passing the target, the exact score replaces the running value, and once is
		// cleared so a later tap queues nothing more.
		if (test_int > Integer.parseInt(score)) {
			unschedule("score");
			once = false;
			score_num.setString(score);
			// On a level-up, make_button waits one second so the final score stays visible before
			// the panel is cleared; otherwise it runs at once.
			if(isLevUp.equals("true")) {
				score_num.runAction(CCSequence.actions(CCDelayTime.action_3(1),CCCallFuncN.action_2(this,"make_button")));			
			} else {
				score_num.runAction(CCSequence.actions(CCCallFuncN.action_2(this,"make_button")));
			}
		
		} else {
			score_num.setString(Integer.toString(test_int));
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// The first tap skips the count-up through the same finishing steps as score; the touch is
		// still passed on to the base class.
		if(once) {
			once = false;
			unschedule("score");
			score_num.setString(score);
			if(isLevUp.equals("true")) {
				score_num.runAction(CCSequence.actions(CCDelayTime.action_3(1),CCCallFuncN.action_2(this,"make_button")));			
			} else {
				score_num.runAction(CCSequence.actions(CCCallFuncN.action_2(this,"make_button")));
			}
		}
		return super.ccTouchesBegan(event);
	}

	/**
	 * On a level-up it clears the score panel and builds the level-up panel in its place. In every
	 * case it ends by adding the button menu.
	 */
	public void make_button(Object sender) {
		if (isLevUp.equals("true")) {
			// ready has already run by now, so effect_newscore1 exists here.
			effect_newscore1.removeFromParentAndCleanup(true);
			if(status.equals("12")) {
				effect_newscore2.removeFromParentAndCleanup(true);
				effect_newscore3.removeFromParentAndCleanup(true);
			}
			// detach is used for nodes that may be null; the ones created in the constructor or in
			// ready are removed directly.
			detach(shape_text1);
			detach(star);
			star_var.removeFromParentAndCleanup(true);
			detach(shape_text2);
			detach(coin);
			coin_num.removeFromParentAndCleanup(true);
			detach(text);
			score_num.removeFromParentAndCleanup(true);
			score_num_best.removeFromParentAndCleanup(true);
			detach(text2);
			detach(add_exp);
			detach(percent);
			
			CCSprite level_up = CCSprite.sprite("levelup.png");
			level_up.setPosition(ending_pop.getPosition().x, ending_pop.getPosition().y+ending_pop.getContentSize().height/2-level_up.getContentSize().height/2-20);
			addChild(level_up, 3);
			level_up.runAction(CCFadeIn.action_3(0.5f));
			
			CCSprite icon = CCSprite.sprite("levelup_star.png");
			icon.setPosition(ending_pop.getPosition().x, ending_pop.getPosition().y+80);
			addChild(icon, 2);
			icon.runAction(CCFadeIn.action_3(0.5f));
			
			// score_num_best is replaced by a new label showing the final level over the star
			// icon, since the old label was removed above.
			score_num_best = CCLabelAtlas.label("0000", "bignumber.png", 64, 99, '0');
			score_num_best.setPosition(icon.getPosition());
			score_num_best.setAnchorPoint(0.5f, 0.7f);
			addChild(score_num_best, 2);
			score_num_best.setString(finalLevel);
			score_num_best.runAction(CCFadeIn.action_3(0.5f));
			
			CCSprite you = CCSprite.sprite("name_levelup.png");
			you.setPosition(icon.getPosition().x, icon.getPosition().y-icon.getContentSize().height/2);
			addChild(you, 2);
			you.runAction(CCFadeIn.action_3(0.5f));

			effect_newscore2 = CCSprite.sprite("effect_newscore2.png");
			effect_newscore2.setPosition(icon.getPosition());
			addChild(effect_newscore2, 1);
			effect_newscore2.runAction(CCFadeIn.action_3(0.5F));
			CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(CCRotateBy.action(1F,360F)));
			effect_newscore2.runAction(repeat);

			effect_newscore3 = CCSprite.sprite("effect_newscore3.png");
			effect_newscore3.setPosition(icon.getPosition());
			addChild(effect_newscore3, 1);
			ani_effect_newscore3.addFrame("effect_newscore3.png");
			ani_effect_newscore3.addFrame("effect_newscore4.png");
			effect_newscore3.runAction(CCRepeatForever.action(CCAnimate.action(ani_effect_newscore3)));
			
			//Level Up!
			CCSprite shadow = CCSprite.sprite("levelup_text.png");
			// The text panel sits 20 below the name plate, with the two half-heights added so the
			// edges do not overlap.
			shadow.setPosition(you.getPosition().x, you.getPosition().y - you.getContentSize().height/2 - shadow.getContentSize().height/2 - 20);
			addChild(shadow);
			shadow.runAction(CCFadeIn.action_3(0.5f));
			
			CCLabel text = CCLabel.makeLabel("\ub7a9\uc5c5\uc774\ub2f9!", "DroidSans", 30);
			text.setColor(ccColor3B.ccc3(35, 24, 21));
			text.setAnchorPoint(0.5f, 0.5f);
			text.setPosition(shadow.getPosition().x, shadow.getPosition().y+40);
			addChild(text);
			text.runAction(CCFadeIn.action_3(0.5f));

			CCSprite jewel = CCSprite.sprite("jewel.png");
			jewel.setPosition(shadow.getPosition().x-50, shadow.getPosition().y-20);
			addChild(jewel);
			jewel.runAction(CCFadeIn.action_3(0.5f));
			jewel.setVisible(false);
			
			CCLabel num = CCLabel.makeLabel("+1", "DroidSans", 60);
			num.setColor(ccColor3B.ccc3(35, 24, 21));
			num.setAnchorPoint(0, 0.5f);
			num.setPosition(shadow.getPosition().x+10, jewel.getPosition().y);
			addChild(num);
			// The shown gain is finalLevel minus the level stored before the round; for example, 5
			// and 3 give "+2".
			num.setString("+"+Integer.toString(Integer.parseInt(finalLevel)-Integer.parseInt(User_constants.user_level)));
			num.runAction(CCFadeIn.action_3(0.5f));
			
			//쉐도우는 없애기
			shadow.setVisible(false);
			jewel.setVisible(false);
			num.setVisible(false);
			
			CCSprite shadow_rev = CCSprite.sprite("levelup_text.png");
			shadow_rev.setAnchorPoint(1f,0.5f);
			// Anchored on its right edge, this copy sits 20 to the left of the centre panel;
			// shadow_rev_rev mirrors it on the right.
			shadow_rev.setPosition(shadow.getPosition().x-shadow.getContentSize().width/2-20, shadow.getPosition().y);
			addChild(shadow_rev);
			shadow_rev.runAction(CCFadeIn.action_3(0.5f));

			CCLabel text_rev = CCLabel.makeLabel("레벨보너스", "DroidSans", 30);
			text_rev.setColor(ccColor3B.ccc3(35, 24, 21));
			text_rev.setAnchorPoint(0.5f, 0.5f);
			text_rev.setPosition(shadow_rev.getPosition().x-shadow_rev.getContentSize().width/2, text.getPosition().y);	
			addChild(text_rev);
			text_rev.runAction(CCFadeIn.action_3(0.5f));

			CCLabel num_rev = CCLabel.makeLabel("2%", "DroidSans", 50);
			num_rev.setColor(ccColor3B.ccc3(35, 24, 21));
			num_rev.setAnchorPoint(0.5f, 0.5f);
			num_rev.setPosition(text_rev.getPosition().x, num.getPosition().y);
			addChild(num_rev);
			// Both operands are ints, so they are added before "%" is appended. For example,
			// finalLevel 5 gives 5 + 3 = 8, shown as "8%".
			num_rev.setString(Integer.parseInt(finalLevel) + (Integer.parseInt(finalLevel)-2) +"%");
			num_rev.runAction(CCFadeIn.action_3(0.5f));
			
			CCSprite shadow_rev_rev = CCSprite.sprite("levelup_text.png");
			shadow_rev_rev.setAnchorPoint(0f,0.5f);
			shadow_rev_rev.setPosition(shadow.getPosition().x+shadow.getContentSize().width/2+20, shadow.getPosition().y);
			addChild(shadow_rev_rev);
			shadow_rev_rev.setVisible(false);
			shadow_rev_rev.runAction(CCFadeIn.action_3(0.5f));

			CCLabel text_rev_rev = CCLabel.makeLabel("공책 모두회복", "DroidSans", 30);
			text_rev_rev.setColor(ccColor3B.ccc3(35, 24, 21));
			text_rev_rev.setAnchorPoint(0.5f, 0.5f);
			text_rev_rev.setPosition(shadow_rev_rev.getPosition().x + shadow_rev_rev.getContentSize().width/2 , text.getPosition().y);					
			addChild(text_rev_rev);
			text_rev_rev.setVisible(false);
			text_rev_rev.runAction(CCFadeIn.action_3(0.5f));
			
			CCSprite note = CCSprite.sprite("levelup_note.png");
			note.setPosition(text_rev_rev.getPosition().x, num.getPosition().y);
			addChild(note);
			note.setVisible(false);
			note.runAction(CCFadeIn.action_3(0.5f));
		}
		
		// Tags route taps in button_funtion: 1 retries, 2 shares and 3 quits. Positions are
		// absolute layer coordinates.
		share = CCMenuItemImage.item("btn_share.png", "btn_share_on.png", this, "button_funtion");
		share.setTag(2);
		share.setAnchorPoint(0.5f, 0.5f);
		share.setPosition(1000, 360);
		
		retry = CCMenuItemImage.item("btn_retry.png", "btn_retry_on.png", this, "button_funtion");
		retry.setTag(1);
		retry.setAnchorPoint(0.5f, 0.5f);
		retry.setPosition(1000, 250);

		out = CCMenuItemImage.item("x_btn.png", "x_btn.png", this, "button_funtion");
		out.setTag(3);
		out.setAnchorPoint(0.5f, 0.5f);
		out.setPosition(1200, 650);

		// With the menu at the origin, item positions act as layer coordinates; z 5 keeps the
		// buttons above the panels.
		button = CCMenu.menu(out, retry, share);
		button.setPosition(0, 0);
		addChild(button, 5);
	}
	
	public void button_funtion(Object sender) {
		// Any tag other than 1, 2 or 3 is ignored.
		switch (((CCMenuItem) sender).getTag()) {
		case 1:
			Analytics_new.send(CCDirector.sharedDirector().getActivity(), "게임", "다시하기", null);
			// Retry builds a fresh game scene and fades to it over one second.
			CCScene s = Eat_game.main_game.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1f, s));
			break;
		case 2:
			img_share();
			break;
		case 3:
			Analytics_new.send(CCDirector.sharedDirector().getActivity(), "게임", "종료", null);
			// Quit ends the whole app process, not just this scene.
			remove();
			break;
		default:
			break;
		}
	}
	
	public void img_share(){
		Analytics_new.send(CCDirector.sharedDirector().getActivity(), "게임", "공유하기", null);
		Bitmap android_bitmap = BitmapFactory.decodeResource(CCDirector.sharedDirector().getActivity().getResources(),R.drawable.game_cookies_img);
		// The bundled image is written into the device media store once and reused.
		if (shared_path == null) {
			// insertImage returns the new item's URI string, or null on failure. A null leaves the
			// cache empty, so the next share tries again.
			shared_path = MediaStore.Images.Media.insertImage(CCDirector.sharedDirector().getActivity().getContentResolver(), android_bitmap, null, null );
		}
		String path = shared_path;
		Uri image_uri = path != null ? Uri.parse(path) : null;

		String title = "나의 돼지력을 측정한다.\n귀여운 프렌즈와 함께 쳐묵쳐묵한 내 점수는 "+score+"점!!!!!\n"
						+"이봐 나보다 잘할 자신 있니? >,.< 드루와 드루와 \n";
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, title + "http://app.example:602/event/share_game.so" );
		sendIntent.setType("text/plain");
		if (image_uri != null) {
			sendIntent.putExtra(Intent.EXTRA_STREAM, image_uri);
			sendIntent.setType("image/*");
		}
		// Wrapping the intent in a chooser makes the user pick the target app on each share.
		CCDirector.sharedDirector().getActivity().startActivity(Intent.createChooser(sendIntent, "공유하기"));
	}

	/**
	 * Posts the round's score for the ranking (same service, game and account as
	 * GameRakingActivity) and takes the result shown by ready: status "12" for a new best score,
	 * the best score, and the level, exp and coin values when the server gives them.
	 */
	private void http_outgame() {
		final String user_id = AccountManager.getUserId(CCDirector.sharedDirector().getActivity());
		// The score is sent as the same text that is shown and compared in this screen.
		final String url = Uri.parse(Server_Url.ScoreUrl).buildUpon()
				.appendQueryParameter("serviceId", "1")
				.appendQueryParameter("gameId", "2")
				.appendQueryParameter("serviceAccountId", user_id)
				.appendQueryParameter("score", score)
				.build().toString();
		// The request runs off the game thread so the spinner keeps animating while the app waits
		// for the reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The reply must be a JSON object with a "result" object. Any network or parse
					// failure is printed, and the fields keep their previous values.
					JSONObject result = new JSONObject(ServerList.getServerPost(url)).getJSONObject("result");
					status = result.optString("status", status);
					maxScore = result.optString("maxScore", maxScore);
					isLevUp = result.optString("isLevUp", isLevUp);
					finalLevel = result.optString("finalLevel", finalLevel);
					expPercent = result.optString("expPercent", expPercent);
					addCoin = result.optString("addCoin", addCoin);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Setting the flag in finally lets ready go on even after a failure, showing
					// the default values instead of waiting forever.
					replied = true;
				}
			}
		}).start();
	}
	
	/**
	 * Removes and cleans up a node, skipping it when the reference is null.
	 */
	private static void detach(CCNode node) {
		if (node != null) node.removeFromParentAndCleanup(true);
	}

	static void remove(){
		// Killing the process by its own pid ends the app at once, without the normal activity
		// finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
