/*
 * Shows one LuckyStarProgressBar row per ScaleInfo. updateData adopts the first list it gets,
 * later merges updates into it by id, and refreshes the list each time. getView binds each
 * non-null entry to a recycled or freshly inflated row. release detaches the adapter and drops the
 * context and data.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ScaleInfo;
import com.galmeto.meshow.widget.LuckyStarProgressBar;

import java.util.ArrayList;

public class LuckyStarAdapter extends BaseAdapter
{
  private static final String TAG = LuckyStarAdapter.class.getSimpleName();
  private boolean firstLoad = true;
  private int itemCount = 0;
  private ListView listView;
  private ArrayList<ScaleInfo> data = null;
  private Context context;

  public LuckyStarAdapter(Context paramContext, ListView paramListView)
  {
    this.context = paramContext;
    this.listView = paramListView;
    this.data = new ArrayList();
  }

  @Override
  public int getCount()
  {
    if ((this.data == null) || (this.data.size() == 0))
      return 0;
    // The size is kept in itemCount, which release resets to 0.
    this.itemCount = this.data.size();
    return this.itemCount;
  }

  @Override
  public Object getItem(int paramInt)
  {
    return null;
  }

  @Override
  public long getItemId(int paramInt)
  {
    return 0L;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LuckyStarHolder localLuckyStarHolder;
    if (paramView == null)
    {
      // Rows are inflated once and their progress bar is cached in a LuckyStarHolder tag for
      // reuse.
      localLuckyStarHolder = new LuckyStarHolder(this);
      paramView = LayoutInflater.from(this.context).inflate(R.layout.kk_luckystar_item, null);
      localLuckyStarHolder.progressBar = ((LuckyStarProgressBar)paramView.findViewById(R.id.progress));
      paramView.setTag(localLuckyStarHolder);
    }
    else
    {
      localLuckyStarHolder = (LuckyStarHolder)paramView.getTag();
    }
    // A null entry leaves the row's bar as the recycled view last had it.
    if (this.data.get(paramInt) != null)
    {
      localLuckyStarHolder.progressBar.setVisibility(0);
      localLuckyStarHolder.progressBar.bindData((ScaleInfo)this.data.get(paramInt));
    }
    return paramView;
  }

  public final void release()
  {
    this.context = null;
    this.itemCount = 0;
    // Detaching the adapter from the ListView before dropping the data stops further getView calls
    // on a cleared list.
    this.listView.setAdapter(null);
    if (this.data != null)
      this.data.clear();
    this.data = null;
  }

  public final void updateData(ArrayList<ScaleInfo> paramArrayList)
  {
    if (paramArrayList == null)
    {
      String tag = TAG;
    }
    else
    {
      String tag = TAG;
      if (this.firstLoad)
      {
        // The first non-null list is stored as is, not copied, so later merges change the caller's
        // list too.
        this.data = paramArrayList;
        this.firstLoad = false;
      }
      else
      {
        // replace entries with the same id, append the others
        for (int i = 0; i < paramArrayList.size(); i++)
        {
          long l1 = ((ScaleInfo)paramArrayList.get(i)).id;
          // When the current data is empty this loop would never run, so the entry is appended here.
          if (this.data.size() == 0)
          {
            this.data.add(paramArrayList.get(i));
            continue;
          }
          // Example: data ids [1,2], update [2,3]. Entry 2 replaces index 1; entry 3 matches
          // nothing and is appended at the last index, giving [1,2,3].
          for (int j = 0; j < this.data.size(); j++)
          {
            if (l1 == ((ScaleInfo)this.data.get(j)).id)
            {
              this.data.remove(j);
              this.data.add(j, paramArrayList.get(i));
              break;
            }
            if (j == -1 + this.data.size())
              this.data.add(paramArrayList.get(i));
          }
        }
      }
      notifyDataSetChanged();
    }
  }

  public final ArrayList<ScaleInfo> getData()
  {
    // Returns the adapter's own list, or null after release.
    if (this.data == null)
      return null;
    return this.data;
  }
}
