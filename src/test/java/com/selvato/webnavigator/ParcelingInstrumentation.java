package com.selvato.webnavigator;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Android parcels an intent when an activity is started, so the started activity gets copies of
 * its extras. Robolectric keeps the caller's objects; this shadow makes the copy as Android does.
 * Registered in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ParcelingInstrumentation extends ShadowInstrumentation {

	private static Intent parceled(Intent intent) {
		Parcel p = Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
			Activity target, Intent intent, int requestCode, Bundle options) {
		return super.execStartActivity(who, contextThread, token, target, parceled(intent), requestCode, options);
	}

	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
			String target, Intent intent, int requestCode, Bundle options) {
		return super.execStartActivity(who, contextThread, token, target, parceled(intent), requestCode, options);
	}
}
