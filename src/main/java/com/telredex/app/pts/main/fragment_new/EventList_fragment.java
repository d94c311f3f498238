/*
 * Builds an events screen from two network requests. GetPlayBanner fills responseAdminTalkList for
 * a vertical list. Its rows are shown or hidden by the live/finished tab held in only_run.
 * GetFakeBanner fills FunnyItemList for a horizontal list, where a tap does different things
 * depending on each item's status. Each request shows the progress dialog, hides it on reply and
 * touches views only while the fragment is still attached; each adapter is attached only after its
 * data field is set.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.BannerApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.fragment.EventDescriptionFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.packet.pts.AdminTalkBean;
import com.telredex.packet.pts.FunnyItem;
import com.telredex.packet.pts.NewBlackBeanResponse;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EventList_fragment extends BaseFragment{

	public static final int REQUEST_MYPAGE_HOME = 2001;
	private Context mContext;
	private Bundle mBundle;
	private RecyclerView banner_list;
	/**
	 * Both adapters apply these options. onCreate replaces them with center-crop plus rounded
	 * corners of radius 16.
	 */
	RequestOptions requestOptions = new RequestOptions();
	private ArrayList<FunnyItem> FunnyItemList;
	private TextView funny_title,live_event,done_event;
	private RecyclerView funny_list;
	/**
	 * True selects the live tab and false the finished tab; AD_Adapter reads it on every bind.
	 */
	private Boolean only_run = true;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getArguments();
		mContext = getActivity();
		requestOptions = requestOptions.transforms(new CenterCrop(),new RoundedCorners(16));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.eventlist_fragment, container, false);

		funny_list = (RecyclerView) view.findViewById(R.id.funny_list);
		funny_list.setHasFixedSize(true);
		funny_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));


		funny_title = (TextView) view.findViewById(R.id.funny_title);

		banner_list = (RecyclerView) view.findViewById(R.id.banner_list);
		banner_list.setHasFixedSize(true);
		banner_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

		live_event = (TextView) view.findViewById(R.id.live_event);
		done_event = (TextView) view.findViewById(R.id.done_event);

		// Both requests start on every view creation, and their replies arrive later on the
		// Retrofit callbacks.
		GetPlayBanner();
		GetFakeBanner();

		return view;
	}



	/**
	 * Starts or reuses the loader with this id, with this fragment as its callbacks.
	 * onCreateLoader and onLoadFinished wrap the load with the progress dialog.
	 */
	public void onRequestLoader(int id) {
		getLoaderManager().initLoader(id, null, this);

	}

	/**
	 * Binds the event banners in responseAdminTalkList.atList, which GetPlayBanner sets before it
	 * creates this adapter.
	 */
	class AD_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final LayoutInflater mInflater;

		AD_Adapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_ad_view, parent, false);
			return new EventList_fragment.AD_Adapter.ViewHolder(view);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			private LinearLayout ad_view;
			private ImageView ad_img;
			private TextView title,date,gradient_text;

			public ViewHolder(final View itemView) {
				super(itemView);
				ad_view = (LinearLayout) itemView.findViewById(R.id.ad_view);
				ad_img = (ImageView) itemView.findViewById(R.id.ad_img);
				title = (TextView) itemView.findViewById(R.id.title);
				date = (TextView) itemView.findViewById(R.id.date);
				gradient_text = (TextView) itemView.findViewById(R.id.gradient_text);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			// Rows are never removed from the data. A row outside the current tab becomes GONE
			// with 0x0 params, so getItemCount still counts every banner. Example: with finished
			// flags false, true, false, the live tab shows rows 0 and 2 and the finished tab shows
			// row 1.
			if(only_run){
				if(responseAdminTalkList.atList[position].getFinished() == true){
					holder.itemView.setVisibility(View.GONE);
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
					holder.itemView.setLayoutParams(params);
				}else{
					// Visible rows get full-width params again, since a recycled holder may still
					// carry the 0x0 params of a hidden row.
					holder.itemView.setVisibility(View.VISIBLE);
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
							RecyclerView.LayoutParams.MATCH_PARENT,
							RecyclerView.LayoutParams.WRAP_CONTENT
					);
					// Both sides get a margin of 10 passed through DisplayHelper.PxFromDp.
					params.leftMargin = DisplayHelper.PxFromDp(getActivity(), 10);
					params.rightMargin = DisplayHelper.PxFromDp(getActivity(), 10);
					holder.itemView.setLayoutParams(params);
				}

			}else{
				if(responseAdminTalkList.atList[position].getFinished() == false){
					holder.itemView.setVisibility(View.GONE);
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
					holder.itemView.setLayoutParams(params);
				}else{
					holder.itemView.setVisibility(View.VISIBLE);
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
							RecyclerView.LayoutParams.MATCH_PARENT,
							RecyclerView.LayoutParams.WRAP_CONTENT
					);
					params.leftMargin = DisplayHelper.PxFromDp(getActivity(), 10);
					params.rightMargin = DisplayHelper.PxFromDp(getActivity(), 10);
					holder.itemView.setLayoutParams(params);
				}

			}



			Glide.with(getContext())
					.load(responseAdminTalkList.atList[position].getImageUrl())
					.centerCrop()
					.apply(requestOptions)
					.into(((ViewHolder) holder).ad_img);

			((ViewHolder) holder).title.setText(responseAdminTalkList.atList[position].getTitle());

			// The value "-1" in either date blanks the period text. Otherwise the text reads
			// start~finish, with each side formatted by getDate.
			if(!responseAdminTalkList.atList[position].getStartDate().equals("-1") && !responseAdminTalkList.atList[position].getFinishDate().equals("-1")) {
				((ViewHolder) holder).date.setText(getDate(responseAdminTalkList.atList[position].getStartDate())+"~"+getDate(responseAdminTalkList.atList[position].getFinishDate()));
			} else {
				((ViewHolder) holder).date.setText("");
			}
			((ViewHolder) holder).ad_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					// The whole banner bean goes to EventDescriptionFragment under the key
					// "admin_talk_bean".
					args.putParcelable("admin_talk_bean", responseAdminTalkList.atList[position]);
					startFragment(EventDescriptionFragment.class, args);
				}
			});
		}


		@Override
		public int getItemCount() {
			return responseAdminTalkList.atList.length;
		}
	}


	/**
	 * Binds FunnyItemList entries, showing the title, description and thumbnail of each.
	 */
	class Funny_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final LayoutInflater mInflater;

		Funny_Adapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_funny_view, parent, false);
			return new EventList_fragment.Funny_Adapter.ViewHolder(view);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			private ImageView thumb;
			private TextView title,sub_title,gradient_text;

			public ViewHolder(final View itemView) {
				super(itemView);
				thumb = (ImageView) itemView.findViewById(R.id.thumb);
				title = (TextView) itemView.findViewById(R.id.title);
				sub_title = (TextView) itemView.findViewById(R.id.sub_title);
				gradient_text = (TextView) itemView.findViewById(R.id.gradient_text);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			((ViewHolder) holder).title.setText(FunnyItemList.get(position).title);
			((ViewHolder) holder).sub_title.setText(FunnyItemList.get(position).description);
			Glide.with(getContext())
					.load(FunnyItemList.get(position).thumbnail)
					.centerCrop()
					.apply(requestOptions)
					.into(((ViewHolder) holder).thumb);

			// Only COMING_SOON items show the gradient_text overlay. The else branch hides it
			// again on recycled holders.
			if(FunnyItemList.get(position).status.equals("COMING_SOON")){
				((ViewHolder) holder).gradient_text.setVisibility(View.VISIBLE);

			}else{
				((ViewHolder) holder).gradient_text.setVisibility(View.GONE);
			}

			((ViewHolder) holder).thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FunnyItemList.get(position).status.equals("COMING_SOON")){
						Toast.makeText(getActivity(),getString(R.string.comingsoon), Toast.LENGTH_LONG).show();
					}else if (FunnyItemList.get(position).status.equals("POSSIBLE")){
						Uri uri = Uri.parse(FunnyItemList.get(position).url);
						PTSSchemeParser.parseAndRun_Event(EventList_fragment.this,uri,FunnyItemList.get(position).contestUrl,FunnyItemList.get(position).eventType);
					}else{
						Toast.makeText(getActivity(),getString(R.string.update_toast), Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + getActivity().getPackageName()));
						startActivity(intent);
					}
				}
			});
		}


		@Override
		public int getItemCount() {
			// The list shows zero rows while no list is set.
			if(FunnyItemList == null){
				return 0;
			}else{
				return FunnyItemList.size();
			}

		}
	}

	/**
	 * Fetches the horizontal list for this app's version. It uses its own Retrofit client with a
	 * Gson converter for the banner host, while GetPlayBanner uses the shared mRetrofit.
	 */
	void GetFakeBanner(){

		showProgressDialog();
		// Starting from an empty list keeps the row count at zero until a reply arrives.
		FunnyItemList = new ArrayList<>();
		String version = "";
		// If the package lookup fails, the version stays an empty string and is still sent.
		try {
			 version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("http://banner-api.example")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		Call<JsonArray> result = retrofit.create(BannerApi.class).getFunnyBanner("AOS",version);
		result.enqueue(new Callback<JsonArray>() {
			@Override
			public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
				hideProgressDialog();
				// The reply can arrive after the fragment has left its activity, so views are
				// touched only while it is still added.
				if (getActivity() != null && isAdded()) {
					JsonArray jsonArray = response.body();
					Type listType = new TypeToken<ArrayList<FunnyItem>>(){}.getType();
					// Gson returns null for a missing body, which the next check handles like an
					// empty list.
					FunnyItemList = mGson.fromJson(jsonArray,listType);

					// A null or empty result hides both the title and the list.
					if(FunnyItemList == null){
						funny_title.setVisibility(View.GONE);
						funny_list.setVisibility(View.GONE);
					}else{

						if(FunnyItemList.size() == 0){
							funny_title.setVisibility(View.GONE);
							funny_list.setVisibility(View.GONE);
						}else{
							funny_list.setAdapter(new EventList_fragment.Funny_Adapter(getActivity()));
						}

					}
				}
			}

			@Override
			public void onFailure(Call<JsonArray> call, Throwable t) {
				hideProgressDialog();
				Log.d("error",String.valueOf(t.getMessage()));
				// A failed request hides only the title.
				funny_title.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Holds the parsed event banners. AD_Adapter indexes its atList directly, so this field must
	 * be set before that adapter is attached.
	 */
	NewBlackBeanResponse.ResponseAdminTalkList responseAdminTalkList;
	/**
	 * Fetches event banners through the shared mRetrofit, reads the reply's data.eventBanners into
	 * responseAdminTalkList and attaches AD_Adapter.
	 */
	void GetPlayBanner(){
		showProgressDialog();
		String version = "";
		try {
			 version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Call<JsonObject> result = mRetrofit.create(BannerApi.class).getPlayZoneBanner("AOS",version);
		result.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				hideProgressDialog();
				if (getActivity() != null && isAdded()) {
					JsonObject jsonObject = response.body();
					// An empty body leaves the list without an adapter and the tabs without click
					// handlers.
					if (jsonObject == null) {
						return;
					}
					// The reply is expected to be an object whose data object holds the
					// eventBanners array.
					jsonObject = jsonObject.getAsJsonObject("data");
					JsonArray jsonArray = jsonObject.getAsJsonArray("eventBanners");

					responseAdminTalkList = new NewBlackBeanResponse.ResponseAdminTalkList();
					responseAdminTalkList.atList = mGson.fromJson(jsonArray, com.telredex.packet.pts.AdminTalkBean[].class);

					AD_Adapter ad_adapter = new AD_Adapter(getActivity());
					banner_list.setAdapter(ad_adapter);

					// Tab handlers are set only once the banners exist. Each one switches
					// only_run, recolors the tabs and rebinds every row, so the filter in
					// onBindViewHolder runs again.
					live_event.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							only_run = true;
							change_list_type();
							ad_adapter.notifyDataSetChanged();
						}
					});

					done_event.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							only_run = false;
							change_list_type();
							ad_adapter.notifyDataSetChanged();
						}
					});
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				hideProgressDialog();
				Log.d("error",String.valueOf(t.getMessage()));
			}
		});
	}
	/**
	 * Following only_run, the selected tab takes the first color and the other tab the second.
	 */
	private void change_list_type(){
		if(only_run){
			live_event.setTextColor(Color.parseColor("#ff4060"));
			done_event.setTextColor(Color.parseColor("#bfbfbf"));
		}else{
			live_event.setTextColor(Color.parseColor("#bfbfbf"));
			done_event.setTextColor(Color.parseColor("#ff4060"));
		}
	}
	/**
	 * Reads dateString as milliseconds since the epoch and formats it as yy.MM.dd in the default
	 * time zone. Parsing runs before the try, so "xx" covers only failures while building or
	 * formatting the date.
	 */
	private String getDate(String dateString){
		Long date = Long.parseLong(dateString);

		String uptimeDate = "";
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
			Date netDate = (new Date(date));

			uptimeDate = sdf.format(netDate);
		} catch (Exception ex) {
			uptimeDate = "xx";
		}
		return uptimeDate;
	}
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Opens the progress dialog for a load started by onRequestLoader; onLoadFinished closes
		// it.
		showProgressDialog();
		return new CommonLoader(getActivity(), id);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		hideProgressDialog();

		loader.getId();

	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}
}
