/*
 * Shows the user's collected endings as a two-column grid, lets the user tick entries and delete
 * them, and opens any entry in EndingDetailActivity. Loader id 1330 fetches the list and 1331
 * sends the comma-joined ids for deletion, both through CommonLoader. onLoadFinished destroys each
 * finished loader and, after a deletion, starts 1330 again so the grid is rebuilt from fresh data.
 * The flbLiveBgItem array is shared by the activity and the inner EndingAdapter, and each item's
 * is_ck flag holds the selection. is_ck_mode switches between browsing and selecting: the edit
 * button turns it on and a successful delete turns it off.
 */
package com.telredex.app.pts.main.flb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.FlbItem;
import com.telredex.packet.pts.FlbLiveBgItem;

public class EndingCollectionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {
    ImageView back;
    RecyclerView flb_listview;
    LinearLayout no_layout;

    TextView edit_btn;  // 편집
    TextView delete_btn; // 삭제
    GridLayoutManager mgridLayoutManager;

    EndingAdapter endingAdapter;

    /**
     * Items from the last 1330 result. It is null until that load finishes, and the adapter,
     * is_have_ck and get_del_livebg_idxs all index into it.
     */
    FlbLiveBgItem[] flbLiveBgItem;

    /**
     * When true, every bound row shows its check box. Rows read it only when bound, so a change
     * needs notifyDataSetChanged to show.
     */
    Boolean is_ck_mode = false;
    /**
     * Comma-separated livebg_idx values for loader 1331. get_del_livebg_idxs appends rather than
     * replaces, so it is reset to empty after a delete or a null result.
     */
    String del_livebg_idxs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ending_collection);

        back = (ImageView) findViewById(R.id.back);
        flb_listview = (RecyclerView) findViewById(R.id.flb_listview);

        edit_btn = (TextView) findViewById(R.id.edit_btn);
        delete_btn = (TextView) findViewById(R.id.delete_btn);
        no_layout = (LinearLayout) findViewById(R.id.no_layout);

        mgridLayoutManager = new GridLayoutManager(EndingCollectionActivity.this, 2);
        flb_listview.setLayoutManager(mgridLayoutManager);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after the first list load, so edit mode cannot start
                // before data arrives.
                if (endingAdapter == null) {
                    return;
                }
                edit_btn.setVisibility(View.INVISIBLE);
                delete_btn.setVisibility(View.VISIBLE);

                is_ck_mode = true;
                endingAdapter.notifyDataSetChanged();
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_have_ck()) {
                    // This must run only after is_have_ck returns true, because
                    // get_del_livebg_idxs strips a trailing comma and needs at least one selected
                    // item.
                    get_del_livebg_idxs();
                    onRequestLoader(1331);

                    edit_btn.setVisibility(View.VISIBLE);
                    delete_btn.setVisibility(View.INVISIBLE);

                    is_ck_mode = false;
                } else {
                    Toast.makeText(getApplicationContext(),"삭제할 엔딩을 선택해주세요", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // load
        onRequestLoader(1330);
    }


    /**
     * initLoader reuses a loader already registered under the same id, so repeat requests depend
     * on onLoadFinished destroying each finished loader. Only 1331 carries arguments: the pending
     * id string under the key del_livebg_idxs.
     */
    public void onRequestLoader(int loaderId) {

        if(loaderId == 1331){
            Bundle args = new Bundle();
            args.putSerializable("del_livebg_idxs", del_livebg_idxs);
            getSupportLoaderManager().initLoader(loaderId, args, this);
        }else{
            getSupportLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle args) {

        // The progress dialog shown here is hidden again in onLoadFinished.
        showProgressDialog();

        switch(loaderId) {
            case 1330:
                return new CommonLoader(this, loaderId);

            case 1331:
                return new CommonLoader(this, loaderId, args);

        }
        // Ids other than 1330 and 1331 get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();

        // A null result shows the empty layout, drops the loader and pending ids, and leaves the
        // list as it was.
        if (data == null) {
            getSupportLoaderManager().destroyLoader(loader.getId());
            del_livebg_idxs = "";
            no_layout.setVisibility(View.VISIBLE);
            return;
        }

        // Destroying the loader lets the reload after a delete build a fresh loader under id 1330.
        // Both loader managers are tried and any exception is ignored.
        try {
            getLoaderManager().destroyLoader(loader.getId());
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        switch(loader.getId()){
            case 1330: {
                FlbItem result = (FlbItem)data;

                flbLiveBgItem = result.getFlbLiveBgItems();

                // An empty list shows the empty layout and hides the edit button, but an adapter
                // is still attached and shows no rows.
                if(flbLiveBgItem.length == 0){
                    no_layout.setVisibility(View.VISIBLE);
                    edit_btn.setVisibility(View.INVISIBLE);
                }

                // A new adapter is created on every list load and binds to the newly assigned
                // array.
                endingAdapter = new EndingAdapter(EndingCollectionActivity.this);
                flb_listview.setAdapter(endingAdapter);
            }
            break;

            case 1331: {
                // The delete is done, so the id string is cleared and the list reloaded, which
                // replaces both flbLiveBgItem and the adapter.
                del_livebg_idxs = "";

                onRequestLoader(1330);
            }
            break;
        }
    }

    /**
     * Returns true at the first item with is_ck set and gives the delete button its active colour;
     * with nothing selected it gives the inactive colour. It is called on each check-box click so
     * the button colour keeps up with the selection.
     */
    public Boolean is_have_ck(){
        for(int i = 0; i<flbLiveBgItem.length; i++){
            if(flbLiveBgItem[i].is_ck){
                delete_btn.setTextColor(Color.parseColor("#ff6c76"));
                return true;
            }
        }

        delete_btn.setTextColor(Color.parseColor("#1e272e"));
        return false;
    }

    /**
     * Appends each selected livebg_idx plus a comma, then drops the last character. Example:
     * selected ids 12 and 40 give "12,40," and then "12,40".
     */
    public String get_del_livebg_idxs(){

        for(int i = 0; i<flbLiveBgItem.length; i++){
            if(flbLiveBgItem[i].is_ck){
                del_livebg_idxs += ""+flbLiveBgItem[i].getLivebg_idx()+",";
            }
        }

        del_livebg_idxs = del_livebg_idxs.substring(0,del_livebg_idxs.length()-1);

        return del_livebg_idxs;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    public class EndingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater mInflater;
        Context mcontext;

        public EndingAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mcontext  = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.ending_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
            if (holder instanceof ViewHolder) {
                final ViewHolder itemHolder = (ViewHolder) holder;

                itemHolder.name.setText(flbLiveBgItem[position].getLivebg_nm());
                itemHolder.date.setText(flbLiveBgItem[position].getLdate());

                ImageManager3.getInstance(mcontext).displayImage(flbLiveBgItem[position].getThumb_img_url(), itemHolder.friend);

                itemHolder.friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mcontext, EndingDetailActivity.class);
                        // The id travels as a string extra, which EndingDetailActivity reads with
                        // getStringExtra.
                        intent.putExtra("livebg_idx", ""+flbLiveBgItem[position].getLivebg_idx());
                        startActivity(intent);

                    }
                });

                // The box is restored from the item's flag before its listener is set. setChecked
                // does not fire an OnClickListener, so binding never writes back into the item.
                itemHolder.check_btn.setChecked(flbLiveBgItem[position].is_ck);

                if(is_ck_mode){
                    itemHolder.check_btn.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.check_btn.setVisibility(View.INVISIBLE);
                }

                itemHolder.check_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the box state on the item keeps it across view recycling, and
                        // get_del_livebg_idxs reads it from there.
                        flbLiveBgItem[position].is_ck = itemHolder.check_btn.isChecked();

                        is_have_ck();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared array, so the adapter must only be created after flbLiveBgItem is
            // set, as onLoadFinished does.
            return flbLiveBgItem.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView friend;
            TextView name;
            TextView date;

            CheckBox check_btn;

            public ViewHolder(View itemView) {
                super(itemView);
                friend = (ImageView)itemView.findViewById(R.id.friend);
                name = (TextView)itemView.findViewById(R.id.name);
                date = (TextView)itemView.findViewById(com.cocos.lib.R.id.date);

                check_btn = (CheckBox)itemView.findViewById(R.id.check_btn);
            }
        }
    }
}
