/*
 * Only stores the given Context privately; no method here reads it.
 */
package com.calrovex.homeminister.classes;

import android.content.Context;

public class UniqueId {
	private Context mContext = null;

	public UniqueId(Context context) {
		this.mContext = context;

	}

}
