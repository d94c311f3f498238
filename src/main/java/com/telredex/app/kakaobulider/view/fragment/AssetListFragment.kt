/*
 * Shows a grid of assets for one category and menu type, loads them from one of two HTTP services,
 * and lets the user use an asset at once or only after a jelly purchase or a rewarded video ad.
 * The fragment picks the grid span and the fetch from its bottomType argument, fills the adapter's
 * items list in the Retrofit callback and redraws it. The adapter picks one row layout from the
 * same type and, on a tap, asks IsFreeItem whether the asset may go straight to the click handler.
 * When it may not, a popup leads either to Purchase_theme, which posts the purchase and then
 * reloads the list through OnRefushListener, or to show_ad, which hands the asset over only after
 * a reward. Screen size, the last menu type and the rewarded ad object live in the companion
 * object, so every instance shares them.
 */
package com.telredex.app.kakaobulider.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telredex.app.iad.IadMainActivity
import com.telredex.app.kakaobulider.httpmethod.AssetVO
import com.telredex.app.kakaobulider.httpmethod.MainApi
import com.telredex.app.kakaobulider.httpmethod.ThemeItem
import com.telredex.app.kakaobulider.httpmethod.elements
import com.telredex.app.kakaobulider.listener.AssetClickListener
import com.telredex.app.kakaobulider.type.BottomMenuType
import com.telredex.app.backgroundbulider.BackgroundEditActivity
import com.telredex.app.kakaobulider.view.ThemeEditActivity
import com.telredex.app.pts.a.R
import com.telredex.app.pts.httpmethod.PurchaseApi
import com.telredex.app.pts.popup.CustomPopup
import com.telredex.app.pts.user.AccountManager
import com.telredex.app.pts.util.Pref
import com.telredex.packet.pts.Packet
import com.telredex.packet.pts.Request
import com.mopub.mobileads.dfp.adapters.MoPubAdapter

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Keeps no list state of its own beyond the adapter; title, category and menu type are read from
 * the Bundle arguments on every access.
 */
class AssetListFragment() : Fragment() {
    /**
     * Set only by the secondary constructor, so it is null in an instance the system rebuilt.
     */
    private var handler: AssetClickListener? = null

    constructor(title: String, Category_id : Int, bottomType: Int, clickHandler: AssetClickListener) : this() {
        handler = clickHandler
        // The keys must match the getters below; for example Category_id 12 is stored as an Int
        // under "Category_id" and read back with getInt.
        arguments = Bundle().apply { putString("title", title); putInt("Category_id", Category_id); putInt("bottomType", bottomType) }
    }

    // Kept in the arguments, so that a fragment the system makes again (no-arg constructor) has them;
    // its clicks then go to the editor that hosts it, as the callers' handler does.
    private val title get() = requireArguments().getString("title")
    /**
     * requireArguments throws IllegalStateException when the fragment has no arguments, so this
     * getter needs the fragment to have been built with them or restored with them.
     */
    val Category_id get() = requireArguments().getInt("Category_id")
    internal val bottomType get() = requireArguments().getInt("bottomType")
    /**
     * The cast throws ClassCastException when no handler was passed and the host activity does not
     * implement AssetClickListener.
     */
    internal val clickHandler get() = handler ?: activity as AssetClickListener

    /**
     * Built on first access, which happens in onViewCreated; that access also assigns
     * mOnRefushListener, so the !! below always finds it set.
     */
    private val assetAdapter by lazy {
        // Reloads the list after a purchase
        mOnRefushListener = object : OnRefushListener {
            override fun onRefush() {
                // Runs the interface's default body, which is empty.
                super.onRefush()
                // Makes the same fetch choice as onViewCreated, so a reload reads the same service
                // as the first load.
                if(bottomType == BottomMenuType.BACKGROUND) {
                    httpGetBackgroud()
                }else{
                    httpGetItems()
                }
            }
        }
        AssetAdapter(requireContext(),bottomType, clickHandler,mOnRefushListener!!)
    }

    /**
     * Stays null until assetAdapter is read for the first time.
     */
    var mOnRefushListener: OnRefushListener? = null

    companion object {
        // Last shown menu type; the adapter uses it to pick the purchase endpoint
        private var mbottomType = 0
        /**
         * One rewarded ad object for every instance; onViewCreated fetches it and
         * AssetAdapter.show_ad uses it.
         */
        private var mRewardedVideoAd: RewardedVideoAd? = null
        /**
         * Display size in pixels from the most recent onCreateView; onBindViewHolder uses it to
         * size BACKGROUND thumbnails.
         */
        private var width = 0
        private var height = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared ad object; the next onViewCreated fetches the instance again.
        mRewardedVideoAd?.destroy(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_asset_list, container, false)

        // activity!! needs the fragment to be attached, which is the case while onCreateView runs.
        val wm =   activity!!.getWindowManager()
        val d = wm.defaultDisplay;

        val p = Point()
        d.getSize(p)
        width = p.x
        height = p.y

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies this fragment's type to the companion so Purchase_theme, which has no reference
        // to the fragment, can read it; the value belongs to whichever fragment's view was created
        // last.
        mbottomType = bottomType

        // Column counts: 2 for BACKGROUND, LOCK_BACKGROUND and LOCK_PASSCODE; 4 for COLOR_SKIN; 1
        // for BOTTOM_ICON; 3 for TALKBOX_ICON; 5 for any other type.
        if(bottomType == BottomMenuType.BACKGROUND || bottomType == BottomMenuType.LOCK_BACKGROUND || bottomType == BottomMenuType.LOCK_PASSCODE){
            view.findViewById<RecyclerView>(R.id.recylerview).layoutManager = GridLayoutManager(context, 2)
        }else if(bottomType == BottomMenuType.COLOR_SKIN){
            view.findViewById<RecyclerView>(R.id.recylerview).layoutManager = GridLayoutManager(context, 4)
        }else if(bottomType == BottomMenuType.BOTTOM_ICON){
            view.findViewById<RecyclerView>(R.id.recylerview).layoutManager = GridLayoutManager(context, 1)
        }else if(bottomType == BottomMenuType.TALKBOX_ICON){
            view.findViewById<RecyclerView>(R.id.recylerview).layoutManager = GridLayoutManager(context, 3)
        }else{
            view.findViewById<RecyclerView>(R.id.recylerview).layoutManager = GridLayoutManager(context, 5)
        }

        // The first read of assetAdapter here runs its lazy block, so the refresh listener exists
        // before any fetch or purchase can need it.
        view.findViewById<RecyclerView>(R.id.recylerview).adapter = assetAdapter

        // BACKGROUND reads the category service and converts ThemeItem rows; every other type
        // reads the item service, whose rows already match AssetVO.
        if(bottomType == BottomMenuType.BACKGROUND) {
            httpGetBackgroud()
        }else{
            httpGetItems()
        }

        // The ad setup comes after the fetch is queued; show_ad dereferences mRewardedVideoAd with
        // !!, so it relies on this method having run first.
        MobileAds.initialize(activity, getString(R.string.admob_app_id))

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity)


    }

    /**
     * Builds a new Retrofit client on each call; the scalars converter comes first so the JSON
     * string built below is sent as plain text, and Gson parses the JsonObject reply.
     */
    internal fun httpGetBackgroud() {
        val retrofit = Retrofit.Builder()
            .baseUrl("http://content.example:201")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val gson = Gson()
        val api = retrofit.create(MainApi::class.java)

        // Each param travels as a string; for example Category_id 7 is sent as "7". The Request is
        // wrapped in a Packet and turned into one JSON string by Gson.
        val request = Request("bg")
        request.params.put("categoryId", Category_id.toString())
        request.params.put("req","category_item_list_recent")
        request.params.put("user_idx", AccountManager.getUserId(context))

        api.getCategoryList(gson.toJson(Packet(request)).toString()).enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Clearing first makes a reload replace the list instead of adding to it; Retrofit
                // runs this callback on the main thread, so the adapter is changed on the UI
                // thread.
                assetAdapter.items.clear()

                 Log.e("URL : ", response.toString())

                response.body()?.let {
                    val array = it.getAsJsonArray("data")

                    for (idx in 0 until array.size()) {
                        val item = gson.fromJson(array.get(idx).toString(), ThemeItem::class.java)

                        // Rows lacking either URL are skipped, so the list can be shorter than the
                        // reply; for example 10 rows with 2 missing thumbUrl give 8 tiles.
                        if (item.image1Url != null && item.thumbUrl != null) {
                            val elements = mutableListOf<elements>()
                            // Each background gets exactly one elements entry, which is what the
                            // elements[0] reads in onBindViewHolder and in the click paths expect;
                            // only its last two slots carry the image and thumbnail URLs, and the
                            // others are empty or 0.
                            elements.add(
                                com.telredex.app.kakaobulider.httpmethod.elements
                                    ("","","","","","",0,item.image1Url,item.thumbUrl)
                            )

                            // A null or empty title becomes the empty string before the AssetVO is
                            // built.
                            if(item.title == null || item.title!!.isEmpty())
                                item.title = ""

                            // This local item hides the ThemeItem of the same name; id, the
                            // purchased flag and jellies pass through so the price badge and
                            // IsFreeItem see them, and "bg" and 0 fill the fixed slots.
                            val item = AssetVO(item.id,item.title,"bg",0,item.purchased,item.jellies,elements,item.thumbUrl)
                            assetAdapter.items.add(item)
                        }
                    }



                    // Runs only when a body arrived, and redraws every row.
                    assetAdapter.notifyDataSetChanged()

                }


            }

            // On a network failure the only effect is a log line, apart from nothing being added.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.d("onFailure : ", t.message.toString())
            }
        })
    }

    /**
     * getItem takes plain arguments rather than a request body, so only the Gson converter for the
     * reply is added.
     */
    internal fun httpGetItems() {
        val retrofit = Retrofit.Builder()
            .baseUrl("http://catalog.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api = retrofit.create(MainApi::class.java)

        Log.d("Category_id", Category_id.toString());

        val gson = Gson()

        // Sends the category, the platform tag "AOS" and the stored login_account value.
        api.getItem(Category_id,"AOS", Pref.load(context, "login_account").toString()).enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                assetAdapter.items.clear()

                Log.e("URL : ", response.toString())
                response.body()?.let {
                    // Here the rows sit under data.items and already match AssetVO, so they are
                    // added with no conversion or filtering.
                    val array = it.getAsJsonObject("data").getAsJsonArray("items")

                    for (idx in 0 until array.size()) {
                        val item = gson.fromJson(array.get(idx).toString(), AssetVO::class.java)


                        assetAdapter.items.add(item)
                    }



                    assetAdapter.notifyDataSetChanged()

                }


            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.d("onFailure : ", t.message.toString())
            }
        })
    }

    /**
     * Holds the loaded assets in items and draws every row with one holder kind chosen by
     * mBootomType; a tapped asset reaches mclickHandler directly, after a purchase, or after a
     * rewarded ad.
     */
    class AssetAdapter (val mContext: Context, val mBootomType: Int, clickHandler: AssetClickListener,val mOnRefushListener: OnRefushListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val mclickHandler: AssetClickListener = clickHandler
        val items = ArrayList<AssetVO>()
        /**
         * onRewarded sets it and onRewardedVideoAdClosed reads it; show_ad resets it each time so
         * a reward from an earlier ad does not unlock a new item.
         */
        var is_ad_completed = false


        /**
         * PROFILE and STICKER share profile_item; BOTTOM_ICON, LOCK_PASSCODE and TALKBOX_ICON
         * share tabicon_item; LOCK_BACKGROUND and any other type fall through to the BACKGROUND
         * layout and holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder : RecyclerView.ViewHolder

            if(viewType == BottomMenuType.COLOR_SKIN){
                val view = LayoutInflater.from(parent.context).inflate(R.layout.colorskin_item, parent, false)
                holder = ColorSkinHolder(view)
            } else if(viewType == BottomMenuType.BACKGROUND){
                val view = LayoutInflater.from(parent.context).inflate(R.layout.backgroud_item, parent, false)
                holder = BackgroundHolder(view)
            } else if(viewType == BottomMenuType.PROFILE || viewType == BottomMenuType.STICKER){
                val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_item, parent, false)
                holder = ProfileHolder(view)
            } else if(viewType == BottomMenuType.BOTTOM_ICON || viewType == BottomMenuType.LOCK_PASSCODE || viewType == BottomMenuType.TALKBOX_ICON){
                val view = LayoutInflater.from(parent.context).inflate(R.layout.tabicon_item, parent, false)
                holder = BottomIconHolder(view)
            } else{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.backgroud_item, parent, false)
                holder = BackgroundHolder(view)
            }

            return holder
        }

        /**
         * Every row reports the same type, so one list never mixes holder kinds and the casts in
         * onBindViewHolder match the holders built above.
         */
        override fun getItemViewType(position:Int) = mBootomType

        override fun getItemCount() =  items.size



        @SuppressLint("Range")
        override fun onBindViewHolder(holer: RecyclerView.ViewHolder, position: Int) {

            // Colour skins carry no price in this code: a tap goes straight to onColorClick
            // without calling IsFreeItem.
            if(mBootomType == BottomMenuType.COLOR_SKIN) {
                val holder = holer as ColorSkinHolder
                // The casts require both text views' backgrounds to be GradientDrawable shapes so
                // setColor can recolour them.
                val tv1 = holder.color_text1.background as GradientDrawable
                val tv2 = holder.color_text2.background as GradientDrawable

                // Color.parseColor accepts forms such as "#FF8800" and throws
                // IllegalArgumentException on text it cannot parse; for example backgroundColor1
                // "#FF8800" fills color_text1's background orange.
                tv1.setColor(Color.parseColor(items[position].elements[0].backgroundColor1))
                tv2.setColor(Color.parseColor(items[position].elements[0].backgroundColor4))

                holder.color_text1.setBackgroundDrawable(tv1)
                holder.color_text2.setBackgroundDrawable(tv2)

                holder.color_text1.setTextColor(Color.parseColor(items[position].elements[0].textColor1))
                holder.color_text2.setTextColor(Color.parseColor(items[position].elements[0].textColor2))

                holder.color_background1.setBackgroundColor(Color.parseColor(items[position].elements[0].backgroundColor2))
                holder.color_background2.setBackgroundColor(Color.parseColor(items[position].elements[0].backgroundColor3))
                holder.color_layout.setOnClickListener{
                    // Passes the first element's two text colours and four background colours, in
                    // that order.
                    mclickHandler.onColorClick(items[position].elements[0].textColor1,
                        items[position].elements[0].textColor2,
                        items[position].elements[0].backgroundColor1,
                        items[position].elements[0].backgroundColor2,
                        items[position].elements[0].backgroundColor3,
                        items[position].elements[0].backgroundColor4)
                }
            }else if(mBootomType == BottomMenuType.STICKER){
                val holder = holer as ProfileHolder
                Glide.with(mContext)
                    .load(items[position].thumbnail)
                    .into(holder.iv_thumb)

                // Badge rule, for example: jellies 0 or purchased true shows the free icon and no
                // text; jellies 30 and not purchased shows the coin icon and "30".
                if(items[position].jellies == 0 || items[position].purchased) {
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_free_item)
                    holder.jelly_price.text = ""
                }else{
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_coin)
                    holder.jelly_price.text = items[position].jellies.toString()
                }



                holder.iv_thumb.setOnClickListener {
                    // Type 0 makes the handler receive the first element's filePath; when
                    // IsFreeItem returns false a popup has taken over, and the handler is called
                    // later from its callback.
                    if (IsFreeItem(0, position))
                        mclickHandler.onAssetClick(items[position].elements[0].filePath)

                }

            }
            else if(mBootomType == BottomMenuType.PROFILE){
                val holder = holer as ProfileHolder
                Glide.with(mContext)
                    .load(items[position].thumbnail)
                    .into(holder.iv_thumb)

                if(items[position].jellies == 0 || items[position].purchased) {
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_free_item)
                    holder.jelly_price.text = ""
                }else{
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_coin)
                    holder.jelly_price.text = items[position].jellies.toString()
                }


                holder.iv_thumb.setOnClickListener{

                    // Type 1 makes the handler receive the whole elements list instead of one file
                    // path.
                    if (IsFreeItem(1, position))
                        mclickHandler.onElementsClick(items[position].elements)
                }

            } else if(mBootomType == BottomMenuType.BOTTOM_ICON ||mBootomType == BottomMenuType.LOCK_PASSCODE || mBootomType == BottomMenuType.TALKBOX_ICON){
                val holder = holer as BottomIconHolder
                Glide.with(mContext)
                    .load(items[position].thumbnail)
                    .into(holder.iv_thumb)

                if(items[position].jellies == 0 || items[position].purchased) {
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_free_item)
                    holder.jelly_price.text = ""
                }else{
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_coin)
                    holder.jelly_price.text = items[position].jellies.toString()
                }

                holder.iv_thumb.setOnClickListener{
                    if (IsFreeItem(1, position))
                        mclickHandler.onElementsClick(items[position].elements)
                }

            } else if(mBootomType == BottomMenuType.BACKGROUND) {
                val holder = holer as BackgroundHolder

                // Loads the first element's thumbnail, resized to the stored screen size and
                // centre-cropped; DATA disk caching keeps the downloaded source, and
                // thumbnail(0.15f) shows a copy at 15 percent size while the full image loads.
                Glide.with(mContext)
                    .load(items[position].elements[0].thumbnail)
                    .override(AssetListFragment.width, AssetListFragment.height)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .thumbnail(0.15f)
                    .into(holder.iv_thumb)

                if(items[position].jellies == 0 || items[position].purchased) {
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_free_item)
                    holder.jelly_price.text = ""
                }else{
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_coin)
                    holder.jelly_price.text = items[position].jellies.toString()
                }


                holder.iv_thumb.setOnClickListener{
                    if (IsFreeItem(0, position))
                        mclickHandler.onAssetClick(items[position].elements[0].filePath)
                }

            } else if(mBootomType == BottomMenuType.LOCK_BACKGROUND){
                val holder = holer as BackgroundHolder

                // Unlike BACKGROUND, this loads the item's own thumbnail, with no screen-size
                // override or crop.
                Glide.with(mContext)
                    .load(items[position].thumbnail)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .thumbnail(0.15f)
                    .into(holder.iv_thumb)

                if(items[position].jellies == 0 || items[position].purchased) {
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_free_item)
                    holder.jelly_price.text = ""
                }else{
                    holder.ic_jelly.setBackgroundResource(R.drawable.ic_coin)
                    holder.jelly_price.text = items[position].jellies.toString()
                }


                holder.iv_thumb.setOnClickListener{
                    if (IsFreeItem(0, position))
                        mclickHandler.onAssetClick(items[position].elements[0].filePath)
                }
            }
        }

        // Returns true when the item may be used right away; otherwise offers a purchase or an ad
        fun IsFreeItem(type: Int, position: Int) : Boolean{



            // Checks in order: purchased, then jellies 0, then grade, then balance; for example
            // jellies 30 with a balance of 50 and another grade opens the purchase popup, and a
            // balance of 20 opens the no-jelly popup.
            var jelly = items[position].jellies
            if(items[position].purchased)
                return true
            else
                if(jelly == 0)
                    return  true
                else
                    if(Pref.load(mContext, "pref_grade") == "PLUS" || Pref.load(mContext, "pref_grade") == "FREE"){
                       return  true
                    }else{
                        if(jelly <= Pref.load(mContext, "pref_jelly") as Int){
                            // mContext must be an Activity for the popup cast; choosing to buy
                            // goes to Purchase_theme, choosing the ad goes to show_ad.
                            CustomPopup.showPurchasePopup(mContext as Activity,jelly,0,object : CustomPopup.OnPurchasePopupListener{
                                override fun onPurchase(price: Int) {
                                    Purchase_theme(type,position,price)
                                }
                                override fun onAd() {
                                    show_ad(type,position)
                                }
                            })
                        }else{

                            CustomPopup.showPurchasePopup_noJelly(mContext as Activity,jelly,1,object : CustomPopup.OnPurchasePopupNoJellyListener{
                                override fun onAd() {
                                    show_ad(type,position)
                                }
                                override fun Go_ChargeShop() {
                                    // Opens the charge shop; the tapped asset is not delivered on
                                    // this path.
                                    val intent = Intent(mContext, IadMainActivity::class.java)
                                    mContext.startActivity(intent)
                                }
                            })
                        }
                        // Both popup paths return false; the asset is delivered later by
                        // Purchase_theme or by show_ad.
                        return false
                    }

        }

        /**
         * Posts a JSON purchase for the item at position, then delivers it through mclickHandler
         * according to type, reloads the list and refreshes the host's wallet.
         */
        fun Purchase_theme(type: Int, position: Int,price: Int){
            val retrofit = Retrofit.Builder()
                .baseUrl("https://content.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val gson = Gson()

            val param = HashMap<String, Any>()
            param.put("userToken", Pref.load(mContext, "login_account") as String)
            param.put("osType", "AOS")
            // The companion's mbottomType, not this adapter's mBootomType, picks the payload keys
            // here and the endpoint below.
            if(mbottomType == BottomMenuType.BACKGROUND){
                param.put("type", "bg" )
                param.put("themeId", items[position].id )
            }else{
                param.put("type", items[position].itemType )
                param.put("itemId", items[position].id )
            }



            // org.json turns the map into text such as
            // {"userToken":"…","osType":"AOS","type":"bg","themeId":42}.
            val postBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                JSONObject(param).toString()
            )

            val api = retrofit!!.create(PurchaseApi::class.java)

            val call: Call<JsonObject>

            if(mbottomType == BottomMenuType.BACKGROUND){
                call = api.Theme_purchase(postBody)
            }else{
                call = api.Items_purchase(postBody)
            }

            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    // The return inside let is inline and leaves onResponse, so result can only be
                    // null, and the check below is only reached, when the body was null.
                    var result = response.body()?.let{
                        val code = it.getAsJsonPrimitive("code")
                        val res_code = code.asInt


                        // Only code 2000 delivers the asset; any other code shows a toast
                        // containing that code.
                        if (res_code == 2000) {
                            when (type) {
                                0 -> mclickHandler.onAssetClick(items[position].elements[0].filePath)
                                1 -> mclickHandler.onElementsClick(items[position].elements)
                            }

                            Toast.makeText(mContext, "구매했습니다.", Toast.LENGTH_SHORT).show()

                        }
                        else{
                            Toast.makeText(mContext, "실패 Code : " + res_code, Toast.LENGTH_SHORT).show()
                        }

                        // The list reloads whatever the code was, so after a successful purchase
                        // the item's badge turns to free.
                        mOnRefushListener.onRefush()

                        // Only these two host activities get their wallet refreshed; any other
                        // context skips this.
                        when (mContext) {
                            is ThemeEditActivity -> mContext.GetWallet()
                            is BackgroundEditActivity -> mContext.GetWallet()
                        }

                        return
                    }

                    // Reached when the reply had no body, for example an HTTP 500 reply, and shows
                    // the HTTP status.
                    if(result == null) {
                        Toast.makeText(mContext, "실패 Code : " + response.code(), Toast.LENGTH_SHORT).show()
                    }
                }

                // A network failure only writes a log line: no toast, no reload.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.d("error", t.message.toString())
                }
            })
        }

        /**
         * Loads a rewarded video on the shared ad object, shows it once it has loaded, and
         * delivers the asset by type only if the user earned the reward before closing.
         */
        fun show_ad(type: Int, position: Int) {
            // initialize the variable

            is_ad_completed = false

            val request = AdRequest.Builder()
            // Registers the MoPub mediation adapter with no extras bundle.
            request.addNetworkExtrasBundle(MoPubAdapter::class.java, null)

            mRewardedVideoAd!!.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request.build())

            // Setting the listener replaces the one from any earlier call, so when an ad closes
            // only the most recently requested item can be delivered.
            mRewardedVideoAd?.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLoaded() {
                    // Rewarded video ad is loaded. You can now display the Rewarded video ad.
                    mRewardedVideoAd?.show()
                }

                override fun onRewardedVideoAdOpened() {
                    // Called when an ad opens an overlay that covers the screen.
                }

                override fun onRewardedVideoStarted() {
                    // Called when the video starts playing. It will not be triggered for image ads.
                }

                override fun onRewardedVideoAdClosed() {
                    // Called when Rewarded video ad is closed.
                    if (is_ad_completed == true) {
                        when (type) {
                            0 -> mclickHandler.onAssetClick(items[position].elements[0].filePath)
                            1 -> mclickHandler.onElementsClick(items[position].elements)
                        }
                    }

                }

                override fun onRewarded(rewardItem: RewardItem?) {
                    // Called when a Rewarded video is completed and the user should be rewarded.
                    is_ad_completed = true
                }

                override fun onRewardedVideoAdLeftApplication() {
                    // Called when the user has left the app.
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    // Called when Rewarded video ad failed to load.

                }

                override fun onRewardedVideoCompleted() {
                    // Called when the Rewarded video ad has finished playing.

                }
            }
        }


        /**
         * Finds its views once, when the holder is created, so binding only sets colours and
         * listeners.
         */
        inner class ColorSkinHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val color_text1: TextView = itemView.findViewById(R.id.color_text1)
            val color_text2: TextView = itemView.findViewById(R.id.color_text2)
            val color_background1: RelativeLayout = itemView.findViewById(R.id.color_background1)
            val color_background2: RelativeLayout =  itemView.findViewById(R.id.color_background2)
            val color_layout: CardView =  itemView.findViewById(R.id.color_layout)


        }

        inner class BackgroundHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val iv_thumb: ImageView = itemView.findViewById(R.id.iv_thumb)
            val jelly_price: TextView = itemView.findViewById(R.id.jelly_price)
            /**
             * Each layout has its own id for the price icon, which is why the holders are separate
             * classes with the same fields.
             */
            val ic_jelly: ImageView = itemView.findViewById(R.id.img_jelly_bg)


        }

        inner class ProfileHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val iv_thumb: ImageView = itemView.findViewById(R.id.iv_thumb)
            val jelly_price: TextView = itemView.findViewById(R.id.jelly_price)
            val ic_jelly: ImageView = itemView.findViewById(R.id.img_jelly_profile)

        }

        inner class BottomIconHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val iv_thumb: ImageView = itemView.findViewById(R.id.iv_thumb)
            val jelly_price: TextView = itemView.findViewById(R.id.jelly_price)
            val ic_jelly: ImageView = itemView.findViewById(R.id.img_jelly_tab)

        }
    }

    /**
     * The default body of onRefush is empty, so an implementation that calls super gets no extra
     * effect from it.
     */
    interface OnRefushListener {
        fun onRefush() {}
    }
}
