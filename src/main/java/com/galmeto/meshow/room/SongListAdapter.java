/*
 * List adapter for the ChoiceSong screen. setSongs replaces the backing list with the given songs
 * and records the count that getCount reports. getView binds each TextInfo item, showing second in
 * the singer view and third in the name view and storing first as the request button's tag, which
 * SongRequestClickListener reads on click. clear drops the context and empties the list, so
 * getView cannot inflate rows afterwards.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.TextInfo;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Size of songs as last set by setSongs or clear; getCount returns this rather than
	 * songs.size().
	 */
	private int count;

	SongRequester songRequester;
	private ArrayList songs;

	public SongListAdapter(ChoiceSong context) {
		this.context = context;
		songs = new ArrayList();
	}

	public final void setSongRequester(SongRequester requester) {
		this.songRequester = requester;
	}
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongViewHolder holder;
		// Rows are recycled: a new row inflates the layout and keeps its views in a SongViewHolder
		// tag, and a reused row reads that holder back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_choice_song_item, null);
			holder = new SongViewHolder();
			holder.operateButton = (Button) convertView.findViewById(R.id.song_operate);
			holder.lastView = (TextView) convertView.findViewById(R.id.last_view);
			holder.singerView = (TextView) convertView.findViewById(R.id.song_singer);
			holder.nameView = (TextView) convertView.findViewById(R.id.song_name);
			convertView.setTag(holder);

		} else {
			holder = (SongViewHolder) convertView.getTag();
		}

		TextInfo song = (TextInfo) songs.get(position);
		if (song != null) {

			// An empty value or the literal text "null" hides the view as INVISIBLE, so it keeps
			// its space in the row.
			if (TextUtils.isEmpty(song.second) || song.second.equals("null")) {
				holder.singerView.setVisibility(View.INVISIBLE);
			} else {
				holder.singerView.setText(song.second);
				holder.singerView.setVisibility(View.VISIBLE);
			}


			if (TextUtils.isEmpty(song.third) || song.third.equals("null")) {
				holder.nameView.setVisibility(View.INVISIBLE);
			} else {
				holder.nameView.setText(song.third);
				holder.nameView.setVisibility(View.VISIBLE);
			}

			// Only a non-empty id other than "null" gets set as the tag, together with a new click
			// listener.
			if (!TextUtils.isEmpty(song.first) && !song.first .equals("null")) {
				holder.operateButton.setTag(song.first);
				holder.operateButton.setOnClickListener(new SongRequestClickListener(this));
			}
		}
		// the last row of a long list gets extra space below it
		if (position == count - 1 && this.songs.size() > 6) {

			// With more than 6 songs, the last row's spacer gets the screen width and ChoiceSong's
			// footer height; with 8 songs, position 7 gets it, and with 6 or fewer every spacer is
			// GONE.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			LinearLayout.LayoutParams lps =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.height=((ChoiceSong) context).getFooterHeight();
			lps.width=dm.widthPixels;

			holder.lastView.setLayoutParams(lps);
			holder.lastView.setVisibility(View.VISIBLE);
		} else {
			holder.lastView.setVisibility(View.GONE);
		}
		return convertView;
	}


	public final void refresh() {
		notifyDataSetChanged();
	}

	public final void clear() {
		context = null;
		count = 0;
		if (songs != null) {
			this.songs.clear();
		}
	}

	/**
	 * Throws NullPointerException for a null list; otherwise clears the old songs, adds the new
	 * ones, updates count and redraws, so an empty list leaves count at 0.
	 */
	public final void setSongs(List songs) {
		if (songs == null)
			throw new NullPointerException("can not add null songList");
		if (this.songs != null)
			this.songs.clear();
		this.songs.addAll(songs);
		count = this.songs.size();
		notifyDataSetChanged();
	}

	static {
		SongListAdapter.class.getSimpleName();
	}
}
