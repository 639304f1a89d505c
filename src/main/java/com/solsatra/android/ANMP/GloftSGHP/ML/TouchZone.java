package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

// One finger in the dual-zone touch mode: where it was last, and whether it is down.
class TouchZone {

	public boolean active = false;

	private View view;
	private float startX, startY;
	private float x, y;

	public TouchZone(View view, float startX, float startY) {
		this.view = view;
		this.startX = startX;
		this.startY = startY;
		reset();
	}

	public void moveTo(float x, float y) {
		this.x = x;
		this.y = y;
	}

	// A point belongs to this finger when it is within a third of the view's shorter side of
	// where the finger was last.
	public boolean contains(float px, float py) {
		float reach = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float dx = px - x, dy = py - y;
		return dx * dx + dy * dy <= reach * reach;
	}

	public void reset() {
		x = startX;
		y = startY;
	}
}
