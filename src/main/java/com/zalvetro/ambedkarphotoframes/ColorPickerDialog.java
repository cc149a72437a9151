/*
 * Wraps a ColorPallete view in an AlertDialog with OK and Cancel buttons. The constructor seeds
 * the palette with the starting color, centers it in a full-size RelativeLayout and registers one
 * shared listener for both buttons. On OK, the palette's current color goes to the listener
 * through both callback forms.
 */
package com.zalvetro.ambedkarphotoframes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
	public interface ColorSelectedListener {
		/**
		 * Called when the user clicks OK to set the color
		 * @param color the selected color
		 */
		void onColorSelected(int color);

		void onColorSelected(int color, Boolean confirmed);
	}

	private final ColorSelectedListener listener;
	private ColorPallete colorPicker;

	public ColorPickerDialog(Context context, int color, ColorSelectedListener listener) {
		super(context);
		this.listener = listener;
		RelativeLayout container = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		colorPicker = new ColorPallete(context);
		colorPicker.ColorPallete_setColor(color);
		container.addView(colorPicker, params);
		// buttonListener is already set here, because Java runs field initializers after super()
		// and before the rest of the constructor body.
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
		setView(container);

	}

	private OnClickListener buttonListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case BUTTON_POSITIVE:
					final int selectedcolor = colorPicker.ColorPallete_getColor();
					// Both overloads are called in this order with the same color, so a listener
					// that implements both gets two calls for one OK.
					listener.onColorSelected(selectedcolor);
					listener.onColorSelected(selectedcolor,true);
					break;
				case BUTTON_NEGATIVE:
				dialog.dismiss();
					break;
			}
		}
	};
}
