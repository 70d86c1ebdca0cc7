/*
 * Makes the view it is attached to movable, scalable and rotatable by touch. It changes the view's
 * own translation, scale, rotation and pivot properties instead of drawing anything. Each event
 * first goes to the ScaleGestureDetector, whose listener turns a two-finger gesture into a
 * TransformParams and applies it. One-finger drags are handled in onTouch and ignored while a
 * two-finger gesture is in progress. The allow flags and scale bounds are public and read on every
 * gesture.
 */
package com.obrilia.worldfamousphotoframes;

import android.view.MotionEvent;
import android.view.View;

public class TransformTouchListener implements View.OnTouchListener {

	private ScaleGestureDetector detector;

	public  boolean allowRotate = true;
	public boolean allowScale = true;
	public boolean allowMove = true;
	public float maxScale = 10f;
	public float minScale = 0.5f;

	private int activePointerId = -1;
	private float lastX, lastY;

	/**
	 * Records the focus and finger vector when the gesture starts. Later offsets and the pivot are
	 * measured from that start focus.
	 */
	private class TransformGestureListener extends
			ScaleGestureDetector.ScaleGestureListener {

		private Point2D lastVector;
		private float focusX, focusY;

		public TransformGestureListener() {
			lastVector = new Point2D(0, 0);
		}

		@Override
		public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			lastVector.set(detector.getVector());
			return true;
		}

		@Override
		public boolean onScale(View view, ScaleGestureDetector detector) {
			TransformParams params = new TransformParams();
			// A disabled transform contributes its neutral value: a factor of 1, zero rotation and
			// zero offset.
			params.scale = allowScale ? detector.getScaleFactor() : 1f;
			params.rotation = allowRotate ? Point2D.angleBetween(lastVector,
					detector.getVector()) : 0f;
			params.deltaX = allowMove ? detector.getFocusX() - focusX : 0f;
			params.deltaY = allowMove ? detector.getFocusY() - focusY : 0f;
			params.pivotX = focusX;
			params.pivotY = focusY;
			params.minScale = minScale;
			params.maxScale = maxScale;

			applyTransform(view, params);
			return false;
		}
	}

	private class TransformParams {
		public float rotation;
		public float scale;
		public float deltaX, deltaY;
		public float pivotX, pivotY;
		public float minScale;
		public float maxScale;
	}

	/**
	 * Wraps once into the range -180..180: 190 becomes -170 and -200 becomes 160. One step is
	 * enough for angles within ±540.
	 */
	private static float normalizeAngle(float angle) {
		if (angle > 180) {
			return angle - 360;
		} else if (angle < -180) {
			return angle + 360;
		} else {
			return angle;
		}
	}

	private static void applyTransform(View view, TransformParams params) {
		// The pivot is set first so the scale and rotation below turn about the gesture focus.
		// Scale is multiplied and then clamped: at 9 with a factor of 1.5, the product 13.5 is
		// held at maxScale 10.
		setPivot(view, params.pivotX, params.pivotY);
		translate(view, params.deltaX, params.deltaY);
		float scale = view.getScaleX() * params.scale;
		scale = Math.max(params.minScale, Math.min(params.maxScale, scale));
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setRotation(normalizeAngle(view.getRotation() + params.rotation));
	}

	private static void translate(View view, float x, float y) {
		float[] vector = { x, y };
		// The delta is in the view's own coordinates. mapVectors applies the view's rotation and
		// scale, but not its translation, to express the delta in the parent coordinates that
		// translation uses.
		view.getMatrix().mapVectors(vector);
		view.setTranslationX(view.getTranslationX() + vector[0]);
		view.setTranslationY(view.getTranslationY() + vector[1]);
	}

	private static void setPivot(View view, float pivotX, float pivotY) {
		// Moving the pivot of a scaled or rotated view shifts where it appears. The local origin's
		// position is measured before and after the change, and the difference is subtracted from
		// the translation so the view stays in place.
		if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
			float[] prevPoint = { 0, 0 };
			view.getMatrix().mapPoints(prevPoint);
			view.setPivotX(pivotX);
			view.setPivotY(pivotY);
			float[] currPoint = { 0, 0 };
			view.getMatrix().mapPoints(currPoint);
			float offsetX = currPoint[0] - prevPoint[0];
			float offsetY = currPoint[1] - prevPoint[1];
			view.setTranslationX(view.getTranslationX() - offsetX);
			view.setTranslationY(view.getTranslationY() - offsetY);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		detector.handleTouch(view, event);

		if (allowMove) {
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				lastX = event.getX();
				lastY = event.getY();
				activePointerId = event.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// lastX and lastY are not updated on move, because event coordinates are relative
				// to the view, which moves with the finger. Grabbing at x 50 and moving to 60
				// translates the view by 10, after which the finger sits at 50 again.
				int pointerIndex = event.findPointerIndex(activePointerId);
				if (pointerIndex != -1) {
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					if (!detector.isInProgress()) {
						translate(view, x - lastX, y - lastY);
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// if the tracked pointer went up, continue with the other one
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// With two pointers the other one is at index 0 or 1. Its position becomes the
					// new reference so the drag does not jump.
					int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
					lastX = event.getX(newPointerIndex);
					lastY = event.getY(newPointerIndex);
					activePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// -1 means no pointer is tracked. findPointerIndex then returns -1, so moves are
				// ignored until the next down.
				activePointerId = -1;
				break;
			}
			}
		}
		// The event is always consumed, so the rest of the gesture keeps arriving at this
		// listener.
		return true;
	}

	/**
	 * The detector must exist before onTouch runs, so it is built here.
	 */
	public TransformTouchListener() {
		detector =  new ScaleGestureDetector(new TransformGestureListener());
	}
}
