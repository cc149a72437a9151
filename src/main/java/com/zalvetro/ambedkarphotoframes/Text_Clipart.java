/*
 * A RelativeLayout holding a bitmap that the user can drag, resize, rotate and delete on a parent
 * RelativeLayout. The constructor inflates the layout and sizes the view and its three handles
 * from Editing_PhotoFrames.screenWidth. It then attaches listeners: the body drags by changing
 * margins, the scale handle grows the layout symmetrically about the center, the rotate handle
 * turns the view by the angle swept around the center, and delete removes the view. They share
 * layoutParams, the touch offsets and the start values, and skip their work while locked is true.
 * Touching the body shows the handles; releasing the scale or rotate handle hides them.
 */
package com.zalvetro.ambedkarphotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Text_Clipart extends RelativeLayout{
	RelativeLayout.LayoutParams layoutParams;
	public LayoutInflater inflater;
	ImageButton deleteButton;
	ImageButton rotateButton;
	ImageButton scaleButton;
	RelativeLayout clipartView;
	/**
	 * Static, so every instance writes the same field; after several are made it refers to the
	 * latest one's image.
	 */
	static ImageView clipartImage;
	RelativeLayout parentLayout;
	 ImageView clipImage;

	Context context;
	
	int width, height;
	int startLeftMargin, startTopMargin;
	float startRotation;
	boolean locked = false;
	int touchOffsetX = 0;
	int touchOffsetY = 0;
	int centerX=0;
	int centerY=0;

	public Text_Clipart(Context context, Bitmap bitmap) {

		super(context);
		this.context = context;
		clipartView = this;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.text_inner_clipart, this, true);
		deleteButton = findViewById(R.id.img_del);
		rotateButton = findViewById(R.id.img_rotate);
		scaleButton = findViewById(R.id.img_sacle);
		clipImage = findViewById(R.id.image_clip);
		// Starts at half by 1/3.5 of the screen width, truncated: 540 x 308 on a 1080 px screen.
		layoutParams = new RelativeLayout.LayoutParams((Editing_PhotoFrames.screenWidth / 2), (int) (Editing_PhotoFrames.screenWidth / 3.5));
		clipartView.setLayoutParams(layoutParams);


		clipartImage = findViewById(R.id.img_clipart);

		clipartImage.setImageBitmap(bitmap);

		ViewGroup.LayoutParams deleteParams = deleteButton.getLayoutParams();
		deleteParams.width = Editing_PhotoFrames.screenWidth / 2;
		deleteParams.height  = Editing_PhotoFrames.screenWidth / 5;
		// These values win: the delete button ends up screenWidth/12, like the other handles (90 px
		// on a 1080 px screen).
		deleteParams.width = Editing_PhotoFrames.screenWidth /12;
		deleteParams.height = Editing_PhotoFrames.screenWidth /12;


		ViewGroup.LayoutParams rotateButtonParams = rotateButton.getLayoutParams();
		rotateButtonParams.width = Editing_PhotoFrames.screenWidth /12;
		rotateButtonParams.height = Editing_PhotoFrames.screenWidth /12;


		ViewGroup.LayoutParams scaleButtonParams = scaleButton.getLayoutParams();
		scaleButtonParams.width = Editing_PhotoFrames.screenWidth /12;
		scaleButtonParams.height = Editing_PhotoFrames.screenWidth /12;


		clipartImage.setTag(0);

		this.setOnTouchListener(new View.OnTouchListener() {

			// Only ACTION_DOWN events are fed to this detector, and its double-tap callback
			// returns false.
			final GestureDetector gestureDetector = new GestureDetector(
					Text_Clipart.this.context,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDoubleTap(MotionEvent e) {
							return false;
						}
					});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			Text_Clipart_visibleall();
				if (!locked) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:

						clipartView.invalidate();
						gestureDetector.onTouchEvent(event);
						clipartView.bringToFront();
						clipartView.performClick();
						// The offset is the finger's distance from the view's left and top margins
						// in raw screen coordinates, so dragging keeps the same point under the
						// finger.
						touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
						touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);

						break;
					case MotionEvent.ACTION_MOVE:

						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();

						parentLayout = (RelativeLayout) getParent();

						// Keep at least a third of the view inside the parent.
						if (x_cord - touchOffsetX > -(clipartView.getWidth() * 2 / 3)
								&& x_cord - touchOffsetX < (parentLayout.getWidth() - clipartView.getWidth() / 3))

							layoutParams.leftMargin = x_cord - touchOffsetX;

						if (y_cord - touchOffsetY > -(clipartView.getHeight() * 2 / 3)
								&& y_cord - touchOffsetY < (parentLayout.getHeight() - clipartView.getHeight() / 3))

							layoutParams.topMargin = y_cord - touchOffsetY;
						// Large negative right and bottom margins stop RelativeLayout from
						// limiting the view's room at the parent's right and bottom edges, so the
						// view keeps its size when dragged partly outside.
						layoutParams.rightMargin = -9999999;
						layoutParams.bottomMargin = -9999999;

						clipartView.setLayoutParams(layoutParams);



						break;

					case MotionEvent.ACTION_UP:

						break;
					}
				}
				// The event is always consumed, even while locked, and the handles are shown first
				// in either case.
				return true;
			}

		});

		scaleButton.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (!locked) {

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams = (RelativeLayout.LayoutParams) clipartView
							.getLayoutParams();

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:

						clipartView.invalidate();
						// Records the raw touch point and the starting size and margins that every
						// later move of this gesture is measured from.
						touchOffsetX = x_cord;
						touchOffsetY = y_cord;
						width = clipartView.getWidth();
						height= clipartView.getHeight();

						int[] location = new int[2];
						clipartView.getLocationOnScreen(location);


						startLeftMargin = layoutParams.leftMargin;
						startTopMargin = layoutParams.topMargin;

						break;
					case MotionEvent.ACTION_MOVE:

						// Direction of the drag from the down point, moved from -180..180 into
						// 0..360.
						float angle = (float) Math.toDegrees(Math.atan2(y_cord
								- touchOffsetY, x_cord - touchOffsetX));

						if (angle < 0)
							angle += 360;

						int deltaX = x_cord - touchOffsetX;
						int deltaY = y_cord - touchOffsetY;

						// Projects the drag onto the view's own rotated axes. With rotation 0, a
						// drag of +30, +40 has length 50 and angle 53.13°, so diffX is 30 and
						// diffY is 40. Width then grows by 60 and the left margin moves 30 left,
						// keeping the center fixed.
						int diffX = (int) ((Math.sqrt((deltaX * deltaX)
								+ (deltaY * deltaY)) * Math.cos(Math
								.toRadians(angle - clipartView.getRotation()))));

						int diffY = (int) ((Math.sqrt((deltaX * deltaX)
								+ (deltaY * deltaY)) * Math.sin(Math
								.toRadians(angle - clipartView.getRotation()))));

						int w_width = width + (diffX * 2);
						int w_height = height + (diffY * 2);

						// An axis whose new size would be 150 px or less keeps its previous size
						// and margin for this move.
						if (w_width > 150) {
							layoutParams.width = w_width;
							layoutParams.leftMargin = startLeftMargin
									- diffX;
						}
						if (w_height > 150) {
							layoutParams.height = w_height;
							layoutParams.topMargin = startTopMargin
									- diffY;
						}

						clipartView.setLayoutParams(layoutParams);
						clipartView.performLongClick();

						break;
					case MotionEvent.ACTION_UP:
						 Text_Clipart_hideAll();
						break;
					}

					return true; // indicate event was handled
				} else {
					// In this branch locked is true, so the event is still consumed.
					return locked;
				}
			}
		});

		rotateButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (!locked) {

					layoutParams = (RelativeLayout.LayoutParams) clipartView
							.getLayoutParams();
					parentLayout = (RelativeLayout) getParent();

					int[] layoutLocation = new int[2];
					parentLayout.getLocationOnScreen(layoutLocation);

					// Subtracting the parent's screen position puts the touch in the same frame as
					// the margins.
					int x_cord = (int) event.getRawX() - layoutLocation[0];
					int y_cord = (int) event.getRawY() - layoutLocation[1];

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						clipartView.invalidate();
						startRotation = clipartView.getRotation();
						// The center is taken from the margins plus half the current size, at the
						// start of each rotate gesture.
						centerX =  layoutParams.leftMargin + (getWidth()/2);
						centerY =  layoutParams.topMargin + (getHeight()/2);

						touchOffsetX = x_cord - centerX;
						// Y is flipped so that up is positive, matching the orientation atan2
						// assumes.
						touchOffsetY =  centerY - y_cord;

						break;

					case MotionEvent.ACTION_MOVE:
						int centerX = Text_Clipart.this.centerX;
						int centerY = Text_Clipart.this.centerY;

						int touchX = x_cord - centerX;
						int touchY = centerY - y_cord;

						// Start angle minus current angle, truncated to whole degrees and moved
						// into 0..359. Starting right of the center (0°) and moving below it
						// (-90°) gives 90, and a positive setRotation turns the view clockwise,
						// following the finger.
						int angle = (int) (Math.toDegrees(Math.atan2(
								touchOffsetY,touchOffsetX)) - Math.toDegrees(Math.atan2( touchY,touchX)));

						if (angle < 0)
							angle += 360;

						clipartView.setRotation((startRotation + angle)
								% 360);

						break;
					case MotionEvent.ACTION_UP:
						Text_Clipart_hideAll();
						break;
					}
					return true;
				} else {
					return locked;
				}
			}
		});

		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!locked) {

					parentLayout = (RelativeLayout) getParent();
					 // The parent's click handling runs before this view is removed from it.
					 parentLayout.performClick();
					parentLayout.removeView(clipartView);
				}
			}
		});
		
		

	}
	/**
	 * Hides the three handles and the clip frame image, leaving only the bitmap visible.
	 */
	public void Text_Clipart_hideAll() {
		deleteButton.setVisibility(View.INVISIBLE);
		rotateButton.setVisibility(View.INVISIBLE);
		scaleButton.setVisibility(View.INVISIBLE);
clipImage.setVisibility(INVISIBLE);
	}

	/**
	 * Called at the start of every touch on the body, including while locked.
	 */
	public void  Text_Clipart_visibleall()
	{
		this.deleteButton.setVisibility(View.VISIBLE);
		this.rotateButton.setVisibility(View.VISIBLE);
		this.scaleButton.setVisibility(VISIBLE);
		this.clipImage.setVisibility(VISIBLE);
	}
}
