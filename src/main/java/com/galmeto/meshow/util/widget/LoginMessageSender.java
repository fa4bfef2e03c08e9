/*
 * Passes a login result to a UserLogin by posting message 16 to the handler from
 * UserLogin.getHandler when complete is true, and message 32 when it is false.
 */
package com.galmeto.meshow.util.widget;

import com.galmeto.meshow.account.UserLogin;

public class LoginMessageSender {
	public final UserLogin login;

	public LoginMessageSender(UserLogin login) {
		this.login = login;
	}

	public void sendLoginMessage(boolean complete) {
		if (complete) {
			UserLogin.getHandler(login).sendMessage(UserLogin.getHandler(login).obtainMessage(16));
		} else {
			UserLogin.getHandler(login).sendMessage(UserLogin.getHandler(login).obtainMessage(32));
		}
	}
}
