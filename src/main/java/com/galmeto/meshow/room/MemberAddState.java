package com.galmeto.meshow.room;

/**
 * Whether a mic has been added; NONE means not yet set.
 */
public enum MemberAddState {
	NONE,           //未设置是否添加了麦
	HASADD,         //添加了麦
	NOADD;          //没添加麦
}
