/*
 * Click handler for the delete button of one dropdown row. It keeps the adapter and that row's
 * position, and on click it calls showDeleteAccountDialog on the adapter's UserLogin, passing
 * savedAccounts and the position. Nothing happens when savedAccounts is empty.
 */
package com.galmeto.meshow.account;

import android.view.View;

/**
 * 删除已记住账户信息
 * 
 */
final class AccountDeleteClickListener implements View.OnClickListener
{
    private AccountDropdownAdapter mAdapter;
    private int                     mPosition;
    
    AccountDeleteClickListener (AccountDropdownAdapter adapter, int position)
    {
        mAdapter = adapter;
        mPosition = position;
    }
    
    @Override
    public final void onClick (View v)
    {
        if (mAdapter.userLogin.savedAccounts.size() > 0) {
            mAdapter.userLogin.showDeleteAccountDialog(mAdapter.userLogin.savedAccounts, mPosition);
        }
    }
}
