/*
 * Avatar click handler created per row by PagedUserAdapter.getView: it opens the NameCard activity
 * through the adapter's context, passing the row user's id under userid and myLove set to 1.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.account2.RoomNode;

final class UserCardClickListener
  implements View.OnClickListener
{
  private PagedUserAdapter adapter;
  private RoomNode user;

  UserCardClickListener(PagedUserAdapter adapter, RoomNode user)
  {
    this.adapter = adapter;
    this.user = user;
  }

  @Override
  public final void onClick(View view) {
    long userId = user.getUserId();

    Intent intent = new Intent(adapter.context, NameCard.class);
    intent.putExtra("userid", userId);
    intent.putExtra("myLove", 1);
    adapter.context.startActivity(intent);
  }
}
