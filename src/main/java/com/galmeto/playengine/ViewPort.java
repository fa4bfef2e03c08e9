/*
 * Groups a display mode, rotation and client rectangle; the only use is the deprecated
 * SetViewPort, which ignores it.
 */
package com.galmeto.playengine;

public class ViewPort {
	/**
	 * 控制了视图内部显示模式
	 */
	 public int Mode;
	 /**
	  * 控制了视图内部是否旋转，以及旋转角度。
	  */
	 public int Rotate;
	 /**
	  * 视图在当前视图容器中的显示区域位置和大小。
	  */
	 
	 public MRECT ClientRect = new MRECT();
}
