/*
 * Binds the saved-account list into dropdown rows for the login screen. Each row shows an entry's
 * "name" value. Its label and delete button get new listeners that carry the row position plus
 * this adapter, and through the adapter they reach the shared UserLogin state.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.meshow.R;

import java.util.HashMap;
import java.util.List;

final class AccountDropdownAdapter extends SimpleAdapter
{
    /**
     * Package-visible so the row listeners can reach the login screen's fields through the
     * adapter.
     */
    final UserLogin userLogin;
    private List<HashMap<String, Object>> accounts;
    
    public AccountDropdownAdapter (UserLogin s, Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
    	super(context, data, resource, from, to);
        userLogin = s;
        accounts = data;
    }
    
    @Override
    public final int getCount ()
    {
        return this.accounts.size();
    }
    
    @Override
    public final Object getItem (final int position)
    {
        // Returns the position itself, not the row's map, so row data has to be read from accounts
        // by index.
        return position;
    }
    
    @Override
    public final long getItemId (final int position)
    {
        return position;
    }
    
    @Override
    public final View getView (final int position, View convertView, ViewGroup parent)
    {
        System.out.println(position);
        AccountItemHolder holder;
        // A new row is inflated only when none is recycled; the holder stored as the tag avoids
        // repeating the findViewById calls on reuse.
        if (convertView == null) {
            holder = new AccountItemHolder(userLogin);
            convertView = LayoutInflater.from(userLogin).inflate(
                    R.layout.kk_user_login_dropdown, null);
            holder.deleteButton = (ImageButton) convertView
                    .findViewById(R.id.delete);
            holder.label = (TextView) convertView
                    .findViewById(R.id.textview);
            convertView.setTag(holder);
        }
        else {
            holder = (AccountItemHolder) convertView.getTag();
        }
        // Each map must hold a non-null "name" value, because toString is called on it directly.
        holder.label.setText(accounts.get(position).get("name").toString());
        // Listeners are replaced on every bind, so a recycled row never keeps an old position.
        holder.label.setOnClickListener(new AccountItemClickListener(this, position));
        holder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this, position));
        return convertView;
    }
}
