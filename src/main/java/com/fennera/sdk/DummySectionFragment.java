package com.fennera.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennera.manager.ImageLoader;
import com.fennera.manager.LogPrint;
import com.fennera.manager.Utils;

/**
 * One pager page. Its index and popup type come from the arguments set by SectionsPagerAdapter.
 * Content comes from PopupActivity.mResultList, or from the first DB targeting product in script
 * mode.
 */
public class DummySectionFragment extends Fragment {

	public static final String KEY_POPUP_TYPE = "DummySectionFragment.KEY_POPUP_TYPE";
	public static final String KEY_INDEX      = "DummySectionFragment.KEY_INDEX";
	
	int mCurrentPopupType;
	/**
	 * Per fragment instance, so the frequency is updated at most once even if this view is built
	 * again.
	 */
	private boolean mCheckFrequencyChecked = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Stays null if anything fails before inflation, so the page then has no view.
		View rootView = null;
		
		/*
		 * 상품 이미지 / 로고 이미지 로더 생성
		 */
		ImageLoader imDefaultLoader = new ImageLoader(getActivity().getApplicationContext());
		ImageLoader imLogoLoader 	= new ImageLoader(getActivity().getApplicationContext());
		imDefaultLoader.setPhotoSizeFixed(false);
		imLogoLoader.setPhotoSizeFixed(false);
		
		DBAdapter database = null;
		try {
			database = new DBAdapter(getActivity());

			// Used directly as an index into PopupActivity.mResultList.
			int position 		 = getArguments().getInt(KEY_INDEX);
			mCurrentPopupType = getArguments().getInt(KEY_POPUP_TYPE);
			LogPrint.d(TAG, "mCurrentPopupType - " + mCurrentPopupType);

			rootView = inflater.inflate(R.layout.fennera_activity_popup_child, container, false);
			
			// 옵티머스뷰 모델은 사진 영역 높이를 조절한다.
			if (Utils.isOptimusVUModel()) {
				try {
					ViewGroup viewGroup = (ViewGroup)rootView.findViewById(R.id.section_photo_ad);
					ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
					layoutParams.height = Utils.convertDpToPx(getActivity().getApplicationContext(), 300);
					
					viewGroup.setLayoutParams(layoutParams);
				} catch (Exception e) {
					LogPrint.e("옵티머스뷰 모델 - 사진영역 높이 조절 Exception 발생!", e);
				}
			}

			/* 광고 컨텐츠가 들어갈 뷰 */
			ImageView ivADPhoto 	 = (ImageView) rootView.findViewById(R.id.photo_ad);  // 상품 이미지
			ImageView ivADLogo 	 = (ImageView) rootView.findViewById(R.id.photo_logo); // 로고 이미지
			TextView tvADTitle 	 = (TextView) rootView.findViewById(R.id.text_title);
			TextView tvADPrice 	 = (TextView) rootView.findViewById(R.id.text_price);
			
			/*
			 * 디폴트 로고 이미지 GONE 처리
			 */
			ivADLogo.setVisibility(View.GONE);
			
			/*
			 * 로고 이미지의 동적 조절 위한 이미지 로드 리스너
			 */
			imDefaultLoader.setOnImageLoaderListener(new DummyImageLoadListener(DummySectionFragment.this, position, ivADLogo));

			/*
			 * Framgment 뷰 페이져에서 보여질 중앙 광고 정보 셋팅
			 */
			if (!PopupActivity.mScriptFlag) {

				/* 서버 광고 정보 json data 셋팅 */
				if (PopupActivity.mResultList != null && PopupActivity.mResultList.size() > 0) {

					try {
						// 서버연결로 불러왔을 때
						ProductModel modelAD = PopupActivity.mResultList.get(position);

						/*
						 * Title 정보 처리 (가격 정보가 없는 경우 Content 처리)
						 */
						String strPrice = modelAD.getPrice();
						// A price of "" or "0" counts as no price. The content text is shown on up
						// to two lines and the price view is hidden.
						if (!"".equals(strPrice) && !"0".equals(strPrice)) {
							tvADTitle.setText(modelAD.getTitle());
							tvADPrice.setText(TargetingUtils.replacePrice(strPrice));
						} else {
							tvADTitle.setText(modelAD.getContent());
							tvADTitle.setSingleLine(false);
							tvADTitle.setEllipsize(TextUtils.TruncateAt.END);
							tvADTitle.setMaxLines(2);
							tvADTitle.setGravity(Gravity.CENTER_HORIZONTAL);
							tvADPrice.setVisibility(View.GONE);
						}

						// 광고 이미지 설정
						String urlBannerPhoto = modelAD.getBannerPhotoURL();
						// An empty URL skips loading and the photo keeps its layout default.
						if (!"".equals(urlBannerPhoto)) {
							imDefaultLoader.onDisplayImage(urlBannerPhoto, ivADPhoto);
						}

						// 로고 이미지 설정
						String urlLogo = modelAD.getLogoPhotoURL2();
						LogPrint.d("getLogoPhotoURL", modelAD.getLogoPhotoURL());
						
						/*
						 * 옵티머스뷰 모델은 로고 이미지를 표시하지 않는다.
						 */
						if (!Utils.isOptimusVUModel()) {
							// The logo URL from the model is tried first, then the DB icon looked
							// up by the product URL.
							if (!"".equals(urlLogo)) {
								imLogoLoader.onDisplayImage(urlLogo, ivADLogo);
							} else {
								urlLogo = database.getAdICon(modelAD.getUrl());	
								if (!"".equals(urlLogo)) {
									imLogoLoader.onDisplayImage(urlLogo, ivADLogo);
								}
							}
						}

						/*
						 * ivAdPhoto 클릭 했을 때 이벤트 리스너
						 */
						ivADPhoto.setOnClickListener(new DummyPhotoClickListener(DummySectionFragment.this, modelAD));
					}catch (Exception e) {
						LogPrint.e("DummySectionFragment :: onCreateView() Exception!", e);
					} catch (OutOfMemoryError e) {
						// OutOfMemoryError is not an Exception, so it needs its own catch. The
						// outer catch handles only Exception.
						LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
					}

				}
			} else {

				/*
				 * Script 스크립트 정보 Product 클래스에 복사
				 */
				ProductModel modelProduct = database.getProductTargetingInfoList().get(0);
				// Script mode always shows the first targeting product from the DB, whatever the
				// page position.
				String urlLogo = database.getAdICon(modelProduct.getUrl());

				// 상품 이름 지정
				tvADTitle.setText(modelProduct.getTitle()); // 상품명으로 대체
				// 상품 가격 지정
				if (!"".equals(modelProduct.getPrice()) && !"0".equals(modelProduct.getPrice())) {
					tvADPrice.setText(TargetingUtils.replacePrice(modelProduct.getPrice()));
					tvADPrice.setVisibility(View.VISIBLE);
				} else {
					tvADPrice.setVisibility(View.GONE);
				}
				LogPrint.d("urlLogo", urlLogo);

				// 광고 이미지 지정
				String urlBannerPhoto = modelProduct.getBannerPhotoURL();
				if (!"".equals(urlBannerPhoto)) {
					imDefaultLoader.onDisplayImage(urlBannerPhoto, ivADPhoto);
				}

				// 로고 이미지 지정
				/*
				 * 옵티머스뷰 모델은 로고 이미지를 표시하지 않는다.
				 */
				if (!Utils.isOptimusVUModel()) {
					if (!"".equals(urlLogo)) {
						imLogoLoader.onDisplayImage(urlLogo, ivADLogo);
					}
				}

				database.close();
				database = null;

				/*
				 * ivAdPhoto 클릭 했을 때 이벤트 리스너
				 */
				ivADPhoto.setOnClickListener(new DummyScriptPhotoClickListener(DummySectionFragment.this, modelProduct));

				/**
				 * pcode 가 빈 값인 상품 - 광고 API 노출 카운트 API 연결
				 */
				if ("".equals(modelProduct.getPcode())) {
					// With an empty pcode this fragment sends the "V" (view) count itself.
					// Otherwise no count is sent from here.
					LogPrint.d("팝업배너: 스크립트 없는 상품 리타게팅 노출 카운트 API 연결");
					/*
					 * 팝업 캠페인 정보 조회 (mc, us, img_type)
					 * 
					 * 인트로 팝업 => c
					 * 종료 팝업 => e
					 */
					AdMcInfo adMcInfo = TargetingUtils.
							getAdMcScriptInfo(getActivity().getApplicationContext(), (mCurrentPopupType == PopupActivity.KEY_MODE_INTRO) ? "c" : "e");
					
					LogPrint.d(TAG, "스크립트 없는 상품 : adMcInfo MC - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
					LogPrint.d(TAG, "스크립트 없는 상품 : adMcInfo US - " + (adMcInfo != null ? adMcInfo.getUs() : ""));
					LogPrint.d(TAG, "스크립트 없는 상품 : adMcInfo ImageType - " + (adMcInfo != null ? adMcInfo.getImgType() : ""));
					LogPrint.d(TAG, "스크립트 없는 상품 : modelProduct UID - " + (modelProduct != null ? modelProduct.getId() : ""));
					LogPrint.d(TAG, "스크립트 없는 상품 : modelProduct SITECODE - " + (modelProduct != null ? modelProduct.getSiteCode() : ""));

					/*
					 * 상품 프리퀀시 업데이트
					 */
					if (modelProduct != null && position == 0 && !mCheckFrequencyChecked) {
						// Only page 0 updates the frequency, and only once per fragment instance.
						mCheckFrequencyChecked = true;
						
						// 스크립트 리타게팅은 한개만 표시하므로 0번째 index로 Gubun 업데이트
						FrequencyCheck check = new FrequencyCheck(getActivity());
						check.updateFrequency(modelProduct.getGubun());
					}

					AdAsyncTask adTask = new AdAsyncTask(getActivity());
					adTask.connectClickOrViewCount(modelProduct, adMcInfo.getMc(), "V"); // 노출 : 'V'
				} else {
					LogPrint.d("팝업배너: 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운튼 API는 콜 안함.");
				}
			}
		} catch (Exception e) {
			// Any Exception above is logged, and rootView is returned as it stands, possibly null
			// or partly filled.
			LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return rootView;
	}
	
	final static String TAG = "DummySectionFragment";
}
