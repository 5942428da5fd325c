package com.eldevan.common.downloadmgr;

/**
 * Receives a download's state together with its progress as a percentage.
 */
public interface MyProgressListener{
		void onProgressChange(int state,int progress);
	}
