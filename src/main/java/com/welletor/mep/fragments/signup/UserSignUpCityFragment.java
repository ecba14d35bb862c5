/*
 * Empty fragment subclass with no layout, fields or overrides.
 */
package com.welletor.mep.fragments.signup;

import androidx.fragment.app.Fragment;

public class UserSignUpCityFragment extends Fragment {
}
