/*
 * Shows a survey or quiz as pages, one per question, plus a last page with a next button.
 * SurveyAdapter builds each question page and writes the user's answers into mSurveyResult as they
 * change. onClick checks that required questions are answered and, for quiz ads of type q, that
 * choice answers contain the correct options. It then sends the results on a background thread and
 * reports completion. Both sides key answers by the question's num, or by its list position when
 * num is null.
 */
package com.telredex.app.iad.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.packet.iad.Packet;

public class AdSurveyView extends AdBaseView implements View.OnClickListener
{
	
	/**
	 * A radio option gets this tag once it is labelled correct, and the quiz check also accepts it
	 * as a matching answer.
	 */
	private static final String CORRECT = "Correct";
	private Context mContext;
	private ViewPager mPager;
	private DisplayMetrics mDisplayMetrics;
	private SurveyAdapter mAdapter;
	
	/**
	 * Answers by question key: a choice number such as "2" for radio questions, space-separated
	 * numbers such as "1 3" for checkbox questions, or raw text for text questions.
	 */
	private SparseArray<String> mSurveyResult = new SparseArray<String>();

	public AdSurveyView(Context context, Packet.Ad adData)
	{
		super(context, adData);
		mContext = context;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		initPager();
		addView(mPager);
	}
	
	private void initPager()
	{
		mPager = new ViewPager(getContext());
		mAdapter = new SurveyAdapter(getAdData());
		mPager.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v)
	{
		Packet.Ad ad = getAdData();
		int len = ad.surveyList.length;
		for (int i = 0; i < len; i++)
		{
			Packet.SurveyItem surveyItem = ad.surveyList[i];
			// Only questions whose shouldHadAnswer is true are checked, and null counts as
			// optional.
			if (null == surveyItem.shouldHadAnswer || false == surveyItem.shouldHadAnswer)
			{
				continue;
			}
			
			// Uses the same key rule as instantiateItem, so the lookup finds what the page stored.
			int n = surveyItem.num == null ? i : surveyItem.num;
			String questionAnswer = mSurveyResult.get(n);
			if (null == questionAnswer || questionAnswer.length() == 0)
			{
				Toast.makeText(mContext, R.string.survey_or_quiz_not_completed, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// quiz: check the answers
			if ("q".equals(ad.type) && null != questionAnswer)
			{
				// Only choice questions are graded; a text answer passes once it is non-empty.
				boolean isCorrect = true;
				// 先判斷是多選題還是單選題
				if (surveyItem.isMultiSelQuestion)
				{
					// 多選題每個正確選項都有
					int len1 = surveyItem.correctAnswer.length;
					//處理答案字串的格式
					String stAnswerQuestion = questionAnswer.trim().replaceAll("  ", " ");
					// Each correct option must appear among the split answers, and extra picks do
					// not fail. With correctAnswer {1,3}, "3 1" passes, but "1 2" fails on 3
					// because the inner loop reaches its last element with no match.
					String[] stAnswerArray = stAnswerQuestion.split(" ");
					int anLength = stAnswerArray.length;
					for (int ii = 0; ii < len1; ii++) 
					{
						int jj = 0;
						for (; jj < anLength; jj++) 
						{
							if (surveyItem.correctAnswer[ii].equals(stAnswerArray[jj]) 
									|| CORRECT.equals(stAnswerArray[jj])) 
							{
								// 表示算對
								break;
							} 
							else 
							{
								// 此答案有可能錯
								if (jj == anLength - 1) 
								{
									// 已檢查到最後一個答案，也沒有跟正確答案相同，表示錯啦
									isCorrect = false;
									break;
								}
							}	
						}
					}
				}

				if (!isCorrect) 
				{
					Toast.makeText(mContext, R.string.quiz_not_correct, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		
		// Sending runs off the UI thread, and completion is reported at once without waiting for
		// the send; a failure goes to SessionHolder.handleException with the context cast to
		// Activity.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Packet<Packet.SurveyResult> packetSurvey = SparseToPacket(mSurveyResult);
				try
				{
					SessionHolder.sendPacket("https://ads.example:8443/ads", packetSurvey);
				}
				catch (Exception e)
				{
					SessionHolder.handleException((Activity)mContext, e);
				}
						
			}
		}).start();
		
		getOnAdCompletedListener().onAdCompleted(this);
	}
	
	/**
	 * SparseArray keeps its keys in ascending order, so the items come out sorted by question key,
	 * each with its answer and the question's isMultiSelQuestion flag.
	 */
	private Packet<Packet.SurveyResult> SparseToPacket(SparseArray<String> sarr)
	{
		int len = sarr.size();
		Packet.SurveyResult sr = new Packet.SurveyResult();
		sr.surveyId = getAdData().adId;
		sr.items = new Packet.SurveyResultItem[len];
		for (int i = 0; i < len; i++)
		{
			int k = sarr.keyAt(i);
			String v = sarr.get(k);
			Boolean isMulti = getSurveyItem(k).isMultiSelQuestion;
			sr.items[i] = new Packet.SurveyResultItem();
			sr.items[i].num = k;
			sr.items[i].answer = v;
			sr.items[i].isMultiSelQuestion = isMulti;
		}
		return new Packet<Packet.SurveyResult>(sr);
	}
	
	private Packet.SurveyItem getSurveyItem(int num)
	{
		for (Packet.SurveyItem si: getAdData().surveyList)
		{
			// Matches on num only, and returns null when no item has that num.
			if (si.num.equals(num))
				return si;
		}
		return null;
	}
	
	public class SurveyAdapter extends PagerAdapter
	{
		/**
		 * Picks left on the checkbox question being built; one counter serves the whole adapter
		 * and is reset to maxSelectCount each time a checkbox page is built.
		 */
		private int mTempSelectCount;
		private Packet.SurveyItem[] mList;
		private LayoutInflater mInflater;
		
		public SurveyAdapter(Packet.Ad ad) 
		{
			mList = ad.surveyList;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			if (null == mList) {
				Toast.makeText(mContext, R.string.network_unstable, Toast.LENGTH_SHORT).show();
				return 0;
			}
			// One page for each question plus the final button page.
			return mList.length + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page one past the last question holds the next button, whose click runs
			// AdSurveyView.onClick.
			if (position == mList.length)
			{
				FrameLayout frame = new FrameLayout(mContext);
				Button btnNext = new Button(mContext);
				btnNext.setTextColor(mContext.getResources().getColor(android.R.color.white));
				btnNext.setText(R.string.next);
				btnNext.setTextSize(18);
				btnNext.setTextColor(getResources().getColor(R.color.pts_default_text_red));
				btnNext.setOnClickListener(AdSurveyView.this);
				//確認鈕大小
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(220 * mDisplayMetrics.density), (int)(45 * mDisplayMetrics.density));
				lp.gravity = Gravity.CENTER;
				frame.addView(btnNext, lp);
				container.addView(frame);
				return frame;
			}
			
			View view = mInflater.inflate(R.layout.survey_item, null);
			final Packet.SurveyItem item = mList[position];
			TextView question = (TextView)view.findViewById(R.id.question);
			question.setText(item.question);
			// Falls back to the page position when num is null, matching onClick.
			final int key = item.num != null ? item.num: position;
			if (!item.isMultiSelQuestion)
			{
				EditText edt = (EditText)view.findViewById(R.id.edt_answer);
				edt.setVisibility(View.VISIBLE);
				// The text is restored before the watcher is attached, so restoring does not write
				// to the map again.
				edt.setText(mSurveyResult.get(key));
				edt.addTextChangedListener(new TextWatcher()
				{
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					}
					
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}
					
					public void afterTextChanged(Editable s)
					{
						// Every edit overwrites the stored answer, so clearing the field stores an
						// empty string, which onClick treats as unanswered.
						mSurveyResult.put(key, s.toString());				
					}
				});
			}
			else
			{
				int len = item.answers.length;
				//如果 item.maxSelectCount為null或=1 就用RadioGroup 其他就用CheckBox
				if (item.maxSelectCount == null || item.maxSelectCount == 1)
				{
					RadioGroup group = (RadioGroup)view.findViewById(R.id.answer_group_radio);
					group.setVisibility(View.VISIBLE);
					for (int i = 0; i < len; i++)
					{
						RadioButton radio = new RadioButton(mContext);
						int num = i + 1;
						// Options are tagged with 1-based numbers, the same form the stored answer
						// and correctAnswer use.
						radio.setTag("" + num);
						radio.setText(item.answers[i]);
						radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
							
							public void onCheckedChanged(CompoundButton button, boolean isChecked)
							{
								if (isChecked)
								{
									
									//單選題，存入所選答案
									mSurveyResult.put(key, (String)button.getTag());
									// In a quiz, picking the option whose number equals
									// correctAnswer[0] appends the correct label and retags the
									// option CORRECT, so a later re-pick does not append the label
									// again and instead stores CORRECT, which onClick accepts.
									if ("q".equals(getAdData().type) && !CORRECT.equals(button.getTag()))  //已標示為正確答案的選項不再重複標示
									{
										if (item.correctAnswer[0].equals(String.valueOf(num))) {
											button.setText(button.getText() + " - " + mContext.getString(R.string.correct));
											button.setTag(CORRECT);
										}
									}
								}
							}
						});
						
						// The option is added to the group before any re-check below, so the
						// RadioGroup keeps only one choice checked.
						group.addView(radio);
						String answer = mSurveyResult.get(key);
						// When the page is rebuilt, this re-checks the option matching the stored
						// number, so "2" re-checks the option at i = 1.
						if (answer != null && Integer.valueOf(answer) - 1 == i)
						{
							//還原已選答案，若為正確答案就標示出來
							radio.setChecked(true);
							if ("q".equals(getAdData().type) && item.correctAnswer[0].equals(String.valueOf(num))) 
							{
								radio.setText(radio.getText() + " - " + mContext.getString(R.string.correct));
							}
						}
					}
				}
				else  // 要選很多選項的話用CheckBox
				{
					LinearLayout linear = (LinearLayout)view.findViewById(R.id.answer_group_chkbox);
					linear.setVisibility(View.VISIBLE);
					final int max = item.maxSelectCount;
					// Resets the shared counter for this page; the re-checks below count the
					// restored picks down again.
					mTempSelectCount = item.maxSelectCount;
					for (int i = 0; i < len; i++)
					{
						CheckBox chkbox = new CheckBox(mContext);
						int num = i + 1;
						chkbox.setTag("" + num);
						chkbox.setText(item.answers[i]);
						chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton button, boolean isChecked)
							{
								String answer = mSurveyResult.get(key);
								if (isChecked)
								{
									// 已達可選數量上限
									if (mTempSelectCount <= 0)
									{
										// Past the limit, the box is unchecked again and a toast
										// names max.
										String msg = mContext.getString(R.string.max_select_is_x, max);
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
										button.setChecked(false);
										return;
									}
									mTempSelectCount--;
									if (answer == null)
										mSurveyResult.append(key, (String)button.getTag());
									else
									{
										// Removes this option's number, tidies the spaces and
										// appends the number at the end, so checking 2 with "1 3"
										// stored gives "1 3 2".
										String newAnswer = answer.replace((String)button.getTag(), "").trim().replaceAll("  ", " ") + " " + button.getTag();
										mSurveyResult.put(key, newAnswer);
									}
								}
								else // 把原來的移除
								{
									mTempSelectCount++;
									if (answer != null) 
									{
										// Unchecking 1 from "1 3 2" leaves " 3 2" after the
										// removal and "3 2" after trim.
										String newAnswer = answer.replace((String)button.getTag(), "").trim().replaceAll("  ", " ");
										mSurveyResult.put(key, newAnswer);
									}
								}
							}
						});
						linear.addView(chkbox);
						String answer = mSurveyResult.get(key);
						if (answer != null && answer.length() > 0)
						{
							String[] answerArray = answer.split(" ");
							for (String ans: answerArray)
							{
								if (Integer.valueOf(ans) - 1 == i) // 找對應的答案
								{
									// Each re-check runs the listener above, which moves the
									// number to the end and uses up one pick, so restoring 1 from
									// "1 3" stores "3 1", the same set in a different order.
									chkbox.setChecked(true);
								}
							}
						}
					}
				}
				
			}
			
			// Question pages are inflated with no parent and attached here.
			container.addView(view);
			return view;
		}
		
	}
}
