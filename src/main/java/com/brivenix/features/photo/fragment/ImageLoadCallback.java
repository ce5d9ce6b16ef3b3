/*
 * A Picasso callback that marks one page's image as loaded in a shared state array and hides the
 * shared progress bar when a load succeeds or fails.
 */
package com.brivenix.features.photo.fragment;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {
	private int position;
	private boolean[] loadImageStates;
	private ProgressBar progressBar;

	public ImageLoadCallback(ProgressBar progressBar, boolean[] loadImageStates,int position) {
		this.progressBar = progressBar;
		this.position = position;
		this.loadImageStates = loadImageStates;
	}

	@Override
	public void onSuccess() {
		loadImageStates[position] = true;
		if (loadImageStates[position]) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError() {
		progressBar.setVisibility(View.GONE);
	}
}
