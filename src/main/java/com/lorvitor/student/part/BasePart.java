/*
 * Contract for UI parts that expose one view and bind typed data.
 */
package com.lorvitor.student.part;

import android.view.View;

public abstract class BasePart<T>{
	public abstract View getView();
	
	public abstract void setData(T data);		
}
