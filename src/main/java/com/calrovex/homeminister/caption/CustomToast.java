/*
 * Shows a toast whose body is the inflated custom_toast layout, with the message placed in its
 * tv_Toast text view, using the context given to the constructor.
 */
package com.calrovex.homeminister.caption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.R;

public class CustomToast {

	Context con = null;

	public CustomToast(Context con) {
		this.con = con;
	}

	public void show(String msg, int time) {
		Toast t;
		t = new Toast(con);
		View v = LayoutInflater.from(con).inflate(R.layout.custom_toast, null);
		TextView textExitStatus = (TextView) v.findViewById(R.id.tv_Toast);
		textExitStatus.setText(msg);
		t.setView(v);
		// A time of 2 picks the long duration and 1 the short one; any other value sets no
		// duration at all, so the toast keeps whatever duration a new Toast starts with.
		if (time == 2) {
			t.setDuration(Toast.LENGTH_LONG);
		} else if (time == 1) {
			t.setDuration(Toast.LENGTH_SHORT);
		}

		t.show();
	}

}
