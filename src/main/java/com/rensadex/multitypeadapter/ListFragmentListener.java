/*
 * Supplies ListFragment's load listener, built from the fragment's arguments Bundle.
 */
package com.rensadex.multitypeadapter;

import android.os.Bundle;

public interface ListFragmentListener {
    ListFragment.OnLoadRequestListener getLoadListener(Bundle arguments);
}
