/*
 * Reports the device's default locale language code through a lazily created shared instance.
 */
package com.welletor.mep.extra;

import java.util.Locale;

public class CurrentLanguage {

	public static CurrentLanguage Instance;

	public static CurrentLanguage getInstance() {

		if (Instance == null)
			Instance = new CurrentLanguage();

		return Instance;

	}

	public String getLanguage() {

		return Locale.getDefault().getLanguage();

	}

}
