/*
 * Binds each DS_Modal_App_List entry to a card that shows the app's name and icon, sized in
 * proportion to the screen. A tap goes back to DS_AppList_Activity.goToApp with the item's
 * position. The context passed in must be that activity, because the click handler casts it. A
 * static helper picks a bitmap sample size from decoded bounds.
 */
package com.garvolor.edgemask;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DS_App_List_Adapter extends RecyclerView.Adapter<DS_App_List_Adapter.MyViewHolder> {

    Context context;
    List<DS_Modal_App_List> list;
    int screenheight,screenwidth;
    DisplayMetrics metrics;
    Typeface typeface;

    public  DS_App_List_Adapter(Context context, List<DS_Modal_App_List> list){
            this.context=context;
            this.list=list;
            // Screen size is read once here; every view holder created later scales its card from
            // these values.
            metrics=this.context.getResources().getDisplayMetrics();
            screenheight=metrics.heightPixels;
            screenwidth=metrics.widthPixels;
}

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.ds_card_apps,parent,false);
        return  new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            holder.tv_app_name.setText(list.get(position).get_appName());
            holder.img_icon.setImageDrawable(list.get(position).get_app_Icon());
            // position is captured when the card is bound and passed to goToApp as an index into
            // the activity's list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DS_AppList_Activity)context).goToApp(position);
                }
            });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
       RelativeLayout  relative;
       ImageView img_icon;
       TextView tv_app_name;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
           relative=itemView.findViewById(R.id.relative);
           img_icon=itemView.findViewById(R.id.img_icon);
           tv_app_name=itemView.findViewById(R.id.tv_app_name);
           // The cast requires the relative view's parent to be a RelativeLayout. Sizes scale a
           // 310 by 290 px card linearly with the screen. On a 720 x 1280 screen the card becomes
           // 310*720/1080 = 206 wide and 290*1280/1920 = 193 tall. Multiplying before dividing
           // keeps the integer result from losing more than the final fraction.
           RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) relative.getLayoutParams();
            params.width=(310*(screenwidth)/1080);
            params.height=(290*(screenheight)/1920);
            relative.setLayoutParams(params);
            RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams) img_icon.getLayoutParams();
            params2.width=157*(screenwidth)/1080;
            params2.height=158*(screenheight)/1920;
            img_icon.setLayoutParams(params2);
        }
    }
    /**
     * Returns the rounded ratio of decoded to requested size along the image's shorter side. For a
     * 2000 x 1000 image (width x height) and a 500 x 500 request, width is larger, so the result
     * is round(1000/500) = 2. An image no larger than the request in either dimension gets 1.
     */
    public static int  calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height/(float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width/(float)reqWidth);
            }
        }
        return inSampleSize;
    }
    @Override
    public int getItemCount() {
        Log.e("size",""+list.size());
        return list.size();
    }

}
