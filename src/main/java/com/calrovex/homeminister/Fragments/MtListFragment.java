/*
 * Empty ListFragment subclass that adds nothing to the support ListFragment.
 */
package com.calrovex.homeminister.Fragments;

import android.support.v4.app.ListFragment;

public class MtListFragment extends ListFragment {
}
