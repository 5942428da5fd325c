package com.eldevan.newscenterlib.widget;

/**
 * 需要支持下拉、上拉加载的组件实现此接口。
 */
public interface Pullable {
	
	//可下拉加载时为true，否则为false
	boolean canPullDown();
	
	//可上拉加载时为true，否则为false
	boolean canPullUp();
}
