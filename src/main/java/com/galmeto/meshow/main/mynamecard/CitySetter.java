/*
 * Shows a two-level, expandable city list loaded from a bundled GBK-encoded JSON asset, and
 * returns the child entry the user taps. onCreate reads the asset and splits the entries into
 * top-level groups (parent_id 0) and per-parent child lists. It then sorts the groups and hands
 * both collections to CityListAdapter. A child tap puts the view's SortableEntry tag into the
 * result under the key "cityId" and finishes; MyNameCardEdit reads this result as request code 1.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.SortableEntry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择
 *
 */
public class CitySetter extends ExpandableListActivity
{
    /**
     * Holds the top-level entries, those with parent_id 0, which are sorted once after loading.
     */
    private ArrayList cities;
    /**
     * Maps a parent id to the list of child entries under it; the keys are autoboxed Integers.
     */
    private HashMap citiesByParent;
    private CityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_namecard_city_setter);
        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_city_set);
        ((ImageView)findViewById(R.id.left_bt)).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        cities = new ArrayList();
        citiesByParent = new HashMap();
        loadCities();
        // Only the groups are sorted; each child list keeps the order from the asset.
        Collections.sort(cities);
        adapter = new CityListAdapter(this);
        adapter.setData(cities, citiesByParent);
        setListAdapter(adapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (null != adapter) adapter.clearData();
        adapter = null;
        if (null != cities) cities.clear();
        cities = null;
        if (null != citiesByParent) citiesByParent.clear();
        citiesByParent = null;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        Intent data = new Intent();
        // Although the extra is named cityId, it carries the whole SortableEntry, which the caller
        // reads back with getSerializableExtra.
        data.putExtra("cityId", (SortableEntry)v.getTag());
        setResult(Activity.RESULT_OK, data);
        finish();
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    private void loadCities()
    {
        String infos = readCityFile();
        try
        {
            JSONArray array = new JSONArray(infos);
            int count = array.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject obj = (JSONObject)(array.get(i));
                int id = obj.getInt("id");
                int parentId = obj.getInt("parent_id");
                String name = obj.getString("name");
                SortableEntry city = new SortableEntry(id, parentId, name);
                // A nonzero parent_id makes the entry a child. For example, parent_id 5 adds the
                // entry to the list under key 5, and that list is created on first use.
                if (0 != parentId)
                {
                    if (null == citiesByParent.get(parentId)) citiesByParent.put(parentId, new ArrayList());
                    ((ArrayList)citiesByParent.get(parentId)).add(city);
                }
                else cities.add(city);
            }
        }
        catch (JSONException e)
        {
            // A parse error ends the loop but keeps the entries read so far, so the lists may be
            // partial or empty.
            e.printStackTrace();
        }
    }

    private String readCityFile()
    {
        StringBuilder builder = new StringBuilder();
        try
        {
            InputStream inputStream = getResources().getAssets().open("kktv/city.dat");
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            String temp = new String(bytes, "gbk");
            builder.append(temp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // If opening or reading the asset fails, this returns an empty string, which then makes
        // the JSONArray constructor in loadCities throw and be caught.
        return builder.toString();
    }
}
