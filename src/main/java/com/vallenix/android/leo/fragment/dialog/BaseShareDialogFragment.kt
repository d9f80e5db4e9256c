package com.vallenix.android.leo.fragment.dialog

import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.ui.dialog.ShareImageDialog

/**
 * Share dialog of the app: the share view is rendered to an image file, which is then handed to
 * the system share sheet by the subclass.
 */
abstract class BaseShareDialogFragment : ShareImageDialog() {

    override fun createFrogLogger(): IFrogLogger? = FrogProxy.createFrogProxy()

    /**
     * Runs beforeRender, then renders the share view to the image cached under localCacheName
     * (or takes the cached image) and passes its path to onShareImage. showLoading runs when a
     * render starts; the loading dialog is hidden when it ends; onError runs when it fails.
     */
    fun runShareFlow(
        onShareImage: (String) -> Unit,
        beforeRender: () -> Unit,
        showLoading: () -> Unit,
        onError: () -> Unit
    ) {
        beforeRender()
        renderAndShare(onShareImage, showLoading, { unregisterShareHandler() }, onError)
    }

    /**
     * Deletes the image cached under localCacheName, so the next share renders the view again.
     */
    fun cleanCachedFiles() {
        AppDataSource.getInstance().cacheStore.urlToFile(localCacheName).delete()
    }

    /**
     * Shows the loading dialog over the share buttons while the image is rendered.
     */
    fun disableShareButtonsWithLoadingIndicator() {
        registerShareHandler()
    }
}
