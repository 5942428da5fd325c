package com.eldevan.common.downloadmgr;

/**
 * Receives download progress as a percentage together with a speed value.
 */
public interface MyProgressListener{
		void onProgressChange(int progress,int speed);
	}
