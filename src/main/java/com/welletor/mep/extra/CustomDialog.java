/*
 * Builds a dialog showing one sentence with caller-supplied button texts and listeners. The dialog
 * has a transparent background and cannot be cancelled. It is returned unshown, so the caller must
 * call show().
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welletor.mep.R;

public class CustomDialog {

	/**
	 * Because back presses and outside taps cannot cancel it, the listeners must dismiss the
	 * dialog themselves; an empty negative text hides that button.
	 */
	public static AlertDialog buildSentenceDialog(Context context, String sentence, 

			String button_positive_text, View.OnClickListener positiveClickListener, 

			String button_negative_text, View.OnClickListener negativeClickListener){

		View dialog_view = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_main, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(dialog_view);

		TextView delete_item_text = (TextView) dialog_view.findViewById(R.id.id_sentence);
		delete_item_text.setText(sentence);

		// Positive button
		Button positive_button = (Button) dialog_view.findViewById(R.id.id_positive_button);
		// Casting to Button requires these ids to be Button views in fragment_dialog_main.
		positive_button.setText(button_positive_text);
		positive_button.setOnClickListener(positiveClickListener);

		// Negative button
		Button negative_button = (Button) dialog_view.findViewById(R.id.id_negative_button);

		// The text and listener are still set on a hidden button; only its visibility changes.
		if (button_negative_text.equals(""))
			negative_button.setVisibility(View.GONE);

		negative_button.setText(button_negative_text);
		negative_button.setOnClickListener(negativeClickListener);

		AlertDialog dialog = builder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);

		return dialog;

	}
	
}
