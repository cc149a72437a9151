/*
 * Shows an array of color strings as square buttons in a RecyclerView, one item per array entry.
 * onCreateViewHolder inflates color_sub_layout and the holder looks up its button.
 * onBindViewHolder sizes that button and either sets the palette image or tints a swatch
 * background with the parsed color.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

	String[] colors;
	Context context;
	int screenWidth, screenHeight;

	public ColorAdapter(Context context, String[] colors, int screenWidth,
			int screenHeight) {
		this.colors = colors;
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public int getItemCount() {
		// Position 10 is counted like any other entry, so the array needs at least 11 items for
		// the palette image to appear.
		return this.colors.length;
	}

	@Override
	public void onBindViewHolder(ColorViewHolder holder, final int position) {

		 // Both sides come from screenWidth so the swatch stays square; a 1080 px screen gives 108
		 // x 108.
		 holder.colorButton.getLayoutParams().width = this.screenWidth/10;
		 holder.colorButton.getLayoutParams().height =this.screenWidth/10;

		// Position 10 shows the palette image instead of a plain color. A recycled holder gets its
		// plain swatch back before it is tinted.
		if(position ==10){
			holder.colorButton.setBackgroundResource(R.drawable.color_pallet_img);
		}
		else {
			holder.colorButton.setBackgroundResource(R.drawable.swatch_bg);
			// MULTIPLY scales each swatch pixel by the color, so white areas show the color
			// unchanged. Color.parseColor throws IllegalArgumentException for a string it cannot
			// parse.
			holder.colorButton.getBackground().setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.MULTIPLY);
		}

	}

	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		View itemView = LayoutInflater.from(this.context).inflate(R.layout.color_sub_layout, parent, false);

		ColorViewHolder vh = new ColorViewHolder(itemView);
		return vh;
	}

	public class ColorViewHolder extends RecyclerView.ViewHolder {

		Button colorButton;

		public ColorViewHolder(View v) {
			super(v);

			colorButton = v.findViewById(R.id.btn_color);
		}
	}
}
