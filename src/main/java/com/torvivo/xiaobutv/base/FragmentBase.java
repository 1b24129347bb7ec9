/*
 * Empty support-library Fragment subclass, the common parent of the app's fragment bases.
 */
package com.torvivo.xiaobutv.base;

import android.support.v4.app.Fragment;

public class FragmentBase extends Fragment {

}
