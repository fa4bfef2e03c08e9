/*
 * Lists a user's cars in the UserCars screen. addCars appends batches and refreshes the list, and
 * getView binds each Car's name, price, remaining time and thumbnail into a recycled
 * kk_my_props_item row. count is cached from the list on each addCars call and getCount reports
 * it, so rows appear only after addCars. showUserInfo queues a requestSetPrivacy task on the
 * owner's requestManager.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;

final class CarListAdapter extends BaseAdapter
{

	CarListAdapter(UserCars userCars2, Context context2)
	{
        owner = userCars2;
        context = context2;
        cars = new ArrayList();
        // Thumbnail dimensions are 87 and 64 scaled by AppPaths.density and cast down to int; at
        // density 1.5 that gives 130 and 96.
        imageLoader = new AvatarLoader(context, (int)(87F * AppPaths.density), (int)(64F * AppPaths.density));
    }

    final void addCars(ArrayList arraylist)
	{
        // Null and empty batches are ignored, so notifyDataSetChanged runs only when something is
        // appended.
        if(arraylist == null || arraylist.size() == 0 || cars.contains(arraylist))
            return;
        cars.addAll(arraylist);
        count = cars.size();
        notifyDataSetChanged();
    }

    final void clear()
	{
        // Drops the context and the list. The adapter must not be asked for views afterwards,
        // since getView inflates from context and reads cars.
        context = null;
        cars.clear();
        cars = null;
    }

    final void showUserInfo(long l)
	{
        ServerTask servertask = RequestManager.getInstance().requestSetPrivacy(l, -1);
        // The task is queued only when RequestManager returns one.
        if(servertask != null)
            owner.requestManager.add(servertask);
    }

    public final int getCount()
	{
        return count;
    }

    public final Object getItem(int i)
	{
        return null;
    }

    public final long getItemId(int i)
	{
        return 0L;
    }

    public final View getView(int index, View view, ViewGroup viewgroup)
	{
        CarViewHolder propviewholder;
        Car item;
        // Rows are inflated once and their child views are cached in a CarViewHolder tag, so
        // recycled rows skip findViewById.
        if(view == null)
        {
            propviewholder = new CarViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.kk_my_props_item, null);
            propviewholder.leftTime = (TextView)view.findViewById(R.id.prop_lefttime);
            propviewholder.thumb = (ImageView)view.findViewById(R.id.prop_thumb);
            propviewholder.name = (TextView)view.findViewById(R.id.prop_name);
            propviewholder.price = (TextView)view.findViewById(R.id.prop_price);
            view.setTag(propviewholder);
        } else
        {
            propviewholder = (CarViewHolder)view.getTag();
        }
        
        item = (Car)cars.get(index);
		
        propviewholder.name.setText(item.name);
        // A zero price hides the price view; otherwise the view shows the formatted kk_prop_price
        // string.
        if (item.price != 0L)
        {
        	propviewholder.price.setVisibility(View.VISIBLE);
            propviewholder.price.setText(owner.getString(R.string.kk_prop_price, item.price));
        }
        else
        {
        	propviewholder.price.setVisibility(View.GONE);
        }
        TextView textview = propviewholder.leftTime;
        String s;
        // sortOrder is read as remaining time in milliseconds: -1 means forever, 0 means none, and
        // any other value becomes whole days.
        long lefttime = item.sortOrder;
        
        if (lefttime == -1L)
        {
        	s = owner.getString(R.string.kk_prop_lefttime_forever);
        }
        else
        {        
	        int i;
	        if (lefttime == 0L)
	        {
	        	s = owner.getString(R.string.kk_prop_lefttime_none);
	        }
	        else
	        {
		        // Days are truncated. 172800000 ms gives 2, while 3600000 ms gives 0 and is shown
		        // as 1 day, as is any negative value other than -1.
		        i = (int) (lefttime / (1000L * 24 * 60 * 60));
		        if (i > 0)
		        	s = context.getString(R.string.kk_prop_lefttime_day, i);
		        else
		        	s = context.getString(R.string.kk_prop_lefttime_day, 1);
	        }
        }
       
        textview.setText(s);
        imageLoader.loadImage(item.thumb, propviewholder.thumb);
        return view;
    }

    private int count;
    private Context context;
    private ArrayList cars;
    private ImageLoader imageLoader;
    private UserCars owner;
}
