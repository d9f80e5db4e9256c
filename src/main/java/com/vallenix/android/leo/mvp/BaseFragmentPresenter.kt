/*
 * Gives fragment-based presenters empty hooks that mirror the Android Fragment lifecycle, plus
 * onActivityResult. A subclass overrides only the callbacks it needs. A hook runs only when
 * whatever holds the presenter forwards the matching fragment callback to it.
 */
package com.vallenix.android.leo.mvp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class BaseFragmentPresenter<V : BaseView, T : BaseModel> :
    BasePresenterImpl<V, T>() {
    open fun onAttach(context: Context) {}

    open fun onCreate(savedInstanceState: Bundle?) {}

    /**
     * Returns Unit, so unlike Fragment.onCreateView this hook cannot supply the view; it only
     * receives the inflater and container.
     */
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    open fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    open fun onActivityCreated(savedInstanceState: Bundle?) {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onDestroyView() {}

    open fun onDestroy() {}

    open fun onDetach() {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
