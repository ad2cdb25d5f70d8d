/*
 * Shows a "Talk2Ceo" screen with a message field and a send button. Pressing send with an empty
 * field opens an "Error" dialog asking for a message, and the Up button closes the screen.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ActivitySendMessage extends AppCompatActivity {
TextView tvbusinessname;
EditText etmsg;
Button btsend;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_sendmessage);
	initUI();
}

void initUI(){
	getSupportActionBar().setTitle("Talk2Ceo");
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	getSupportActionBar().setHomeButtonEnabled(true);

	tvbusinessname = (TextView) findViewById(R.id.tvbusinessname);
	etmsg = (EditText) findViewById(R.id.etmsg);
	btsend = (Button) findViewById(R.id.btsend);
	btsend.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Compares with "" exactly, so whitespace-only text passes this check and no dialog
			// appears.
			if ((etmsg.getText().toString()).equals("")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					ActivitySendMessage.this);
				// set title
				alertDialogBuilder.setTitle("Error");
				// set dialog message
				alertDialogBuilder
					.setMessage("Please enter message to CEO")
					.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(
								DialogInterface dialog,
								int id) {
								// The dialog's only button just closes it, leaving the typed text
								// and the screen as they were.
								dialog.dismiss();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder
					.create();
				// show it
				alertDialog.show();
				}

			}
		});
	}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
		// Returning true marks the Up press as handled after closing the activity.
		case android.R.id.home:finish();return true;
		default:return super.onOptionsItemSelected(item);
	}
}
}
