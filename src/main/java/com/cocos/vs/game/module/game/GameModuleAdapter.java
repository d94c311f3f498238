/*
 * Adapter for the home module list that picks an item view class from each GameModuleBean's type.
 * onCreateViewHolder builds a new custom view for the view type and wraps it in a holder class
 * that marks which view it is. onBindViewHolder then finds the view by holder class and binds the
 * module and the shared IndexCallback to it. The holder classes hold no state of their own and
 * exist for this dispatch.
 */
package com.cocos.vs.game.module.game;

import app.home.game.IndexCallback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.module.game.widget.CPView;
import com.cocos.vs.game.module.game.widget.EightGameView;
import com.cocos.vs.game.module.game.widget.FictitiousGameView;
import com.cocos.vs.game.module.game.widget.ImportantGameView;
import com.cocos.vs.game.module.game.widget.NineGameView;
import com.cocos.vs.game.module.game.widget.SevenGameView;

import java.util.List;

public class GameModuleAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The list reference is kept as given, so changes the caller makes to it show up in the count
     * and positions.
     */
    public List<GameModuleBean> gameModules;
    public IndexCallback listener;

    public GameModuleAdapter(Context context, List<GameModuleBean> gameModules,IndexCallback listener) {
        this.context = context;
        this.gameModules = gameModules;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gameModules.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The module type is used directly as the RecyclerView view type, and onCreateViewHolder
        // maps it to a view.
        return gameModules.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GameModuleBean gameModuleBean = gameModules.get(position);
        // Checked in the same order as the holder classes. CPView gets false for type 1 and true
        // for type 4, the only difference between those two holders.
        if(holder instanceof CPViewHolder){
            ((CPView) holder.itemView).bind(gameModuleBean,listener,false);
        }else if(holder instanceof CPAltViewHolder){
            ((CPView) holder.itemView).bind(gameModuleBean,listener,true);
        }else if( holder instanceof ImportantGameViewHolder){
            ((ImportantGameView) holder.itemView).bindData(gameModuleBean,listener);
        }else if( holder instanceof FictitiousGameViewHolder){
            ((FictitiousGameView) holder.itemView).bind(gameModuleBean,listener);
        }else if( holder instanceof SevenGameViewHolder){
            ((SevenGameView) holder.itemView).bindData(gameModuleBean,listener);
        }else if( holder instanceof EightGameViewHolder){
            ((EightGameView) holder.itemView).bind(gameModuleBean,listener);
        }else if( holder instanceof NineGameViewHolder){
            ((NineGameView) holder.itemView).bindData(gameModuleBean,listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Mapping: 1 and 4 give CPView, 2 gives ImportantGameView, 3 SevenGameView, 5 and 9
        // NineGameView, and 20 EightGameView. Any other value, such as 0 or 7, falls through to
        // FictitiousGameView.
        if (viewType == 1) {
            CPView cpView = new CPView(context);
            return new CPViewHolder(cpView);
        } else if (viewType == 4) {
            CPView cpView = new CPView(context);
            return new CPAltViewHolder(cpView);
        } else if (viewType == 2) {
            ImportantGameView gameView = new ImportantGameView(context);
            return new ImportantGameViewHolder(gameView);
        } else if (viewType == 5) {
            NineGameView gameView = new NineGameView(context);
            return new NineGameViewHolder(gameView);
        } else if (viewType == 3) {
            SevenGameView gameView = new SevenGameView(context);
            return new SevenGameViewHolder(gameView);
        } else if (viewType == 20) {
            EightGameView gameView = new EightGameView(context);
            return new EightGameViewHolder(gameView);
        } else if (viewType == 9) {
            NineGameView gameView = new NineGameView(context);
            return new NineGameViewHolder(gameView);
        }  else {
            FictitiousGameView gameView = new FictitiousGameView(context);
            return new FictitiousGameViewHolder(gameView);
        }
    }

    /**
     * These are inner (non-static) classes, so each holder keeps a reference to its adapter.
     */
    class CPViewHolder extends RecyclerView.ViewHolder{
        public CPViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CPAltViewHolder extends RecyclerView.ViewHolder{
        public CPAltViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ImportantGameViewHolder extends RecyclerView.ViewHolder{
        public ImportantGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FictitiousGameViewHolder extends RecyclerView.ViewHolder{
        public FictitiousGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    class SevenGameViewHolder extends RecyclerView.ViewHolder{
        public SevenGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EightGameViewHolder extends RecyclerView.ViewHolder{
        public EightGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NineGameViewHolder extends RecyclerView.ViewHolder{
        public NineGameViewHolder(View itemView) {
            super(itemView);
        }
    }
}
