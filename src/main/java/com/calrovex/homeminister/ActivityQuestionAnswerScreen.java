/*
 * Empty AppCompatActivity that adds no behaviour beyond the platform defaults.
 */
package com.calrovex.homeminister;

import android.support.v7.app.AppCompatActivity;

public class ActivityQuestionAnswerScreen extends AppCompatActivity {
}
