/*
 * Shows a gallery of images as swipeable pages, with a "current/count" title, and can delete the
 * page on screen. The gallery list is parsed from the "image_gallery_data" JSON string, read from
 * saved state if there is one and from the launch intent otherwise. That one `ImageGalleryData`
 * object is read live by the pager adapter and changed by deletions. It is also written back to
 * saved state and, on back, returned as the activity result if anything was deleted. Its `index`
 * sets the first page shown, and `addItem` also uses it as a write cursor.
 */
package com.vallenix.android.leo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.fragment.GalleryImageFragment;
import com.vallenix.android.leo.ui.UploadImageView;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.exception.JsonException;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

@Route(path = "/eagle/image/gallery")
public class ImageGalleryActivity extends LeoBaseActivity
        implements GalleryImageFragment.DeleteListener {

    @ViewId(resId = R.id.view_pager)
    private ViewPager viewPager;
    @ViewId(resId = R.id.bar_title)
    private LeoTitleBar titleBar;
    /**
     * Must be parsed before the adapter is created, because the adapter reads its count and items
     * straight from here and never copies them.
     */
    private ImageGalleryData galleryData;

    private GalleryPagerAdapter pagerAdapter;

    /**
     * Taken from the "deletable" intent extra and passed to every page fragment the adapter
     * creates.
     */
    private boolean deletable;
    /**
     * Survives recreation through the "item_deleted" key. It decides whether back returns the
     * trimmed list as a result or just closes.
     */
    private boolean itemDeleted;

    /**
     * The right-hand title button deletes through the same path as a fragment's callback. It
     * passes null because `onDelete` always removes the page on screen and ignores its argument.
     */
    private LeoTitleBar.LeoTitleBarDelegate titleBarDelegate = new LeoTitleBar.LeoTitleBarDelegate() {
        @Override
        public void onRightClick() {
            onDelete(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        // Saved state is checked first, so deletions made before a rotation or process restart are
        // not undone by re-reading the original intent payload.
        String json = savedInstanceState != null
                ? savedInstanceState.getString("image_gallery_data")
                : getIntent().getStringExtra("image_gallery_data");
        itemDeleted = savedInstanceState != null && savedInstanceState.getBoolean("item_deleted");

        // If the JSON cannot be parsed, the activity closes before any view is wired.
        // `galleryData` then stays null.
        try {
            galleryData = JsonUtils.fromJson(json, ImageGalleryData.class);
        } catch (JsonException e) {
            finish();
            return;
        }

        // Orientation is locked to portrait unless the caller passes "rotatable" as true.
        if (!getIntent().getBooleanExtra("rotatable", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        deletable = getIntent().getBooleanExtra("deletable", false);

        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(galleryData.getIndex());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first title uses the stored start index rather than asking the pager. For example,
        // index 2 with 5 items shows "3/5".
        int count = pagerAdapter.getCount();
        int current = galleryData.getIndex() + 1;
        titleBar.setTitle(current + "/" + count);
        titleBar.setBarDelegate(titleBarDelegate);
    }

    private void updateTitle() {
        int count = pagerAdapter.getCount();
        // With no items left, the raw position is shown instead of position + 1, so an empty
        // gallery reads "0/0" rather than "1/0".
        int current = count > 0 ? viewPager.getCurrentItem() + 1 : viewPager.getCurrentItem();
        titleBar.setTitle(current + "/" + count);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // `galleryData` is still null when parsing failed in onCreate, so nothing is written for
        // it in that case.
        if (galleryData != null) {
            outState.putString("image_gallery_data", galleryData.writeJson());
        }
        outState.putBoolean("item_deleted", itemDeleted);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public void onDelete(ImageGalleryItem item) {
        // The page to delete comes from the pager position, not from the `item` argument, which
        // can be null when the title bar calls this.
        int index = viewPager.getCurrentItem();
        // The flag is set before removal, because removing the last image calls `onBackPressed` at
        // once, and that must return the result.
        itemDeleted = true;
        removeImageAt(index);
        ToastUtils.showToast(R.string.image_has_been_deleted);
        updateTitle();
    }

    /**
     * After the item is removed from the data, `notifyDataSetChanged` makes the pager ask
     * `getItemPosition` for each live fragment. The fragment of the removed item gets
     * POSITION_NONE and is dropped. When the count reaches zero, the screen closes through the
     * same back path.
     */
    private void removeImageAt(int index) {
        galleryData.removeItem(index);
        pagerAdapter.notifyDataSetChanged();
        if (galleryData.getCount() == 0) {
            onBackPressed();
        }
    }

    /**
     * `FragmentStatePagerAdapter.instantiateItem` returns the fragment already held for that
     * position, or creates one through `getItem`.
     */
    public GalleryImageFragment getCurrentFragment() {
        return (GalleryImageFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        // The remaining items go back as JSON under the same "image_gallery_data" key, so a caller
        // can parse the result the same way this screen parsed its input.
        if (itemDeleted) {
            Intent intent = new Intent();
            intent.putExtra("image_gallery_data", galleryData.writeJson());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getFrogPage() {
        return "GalleryPage";
    }

    /**
     * One gallery entry, serialized to and from JSON as part of `ImageGalleryData` and handed to
     * each page fragment.
     */
    public static class ImageGalleryItem extends BaseData {
        private String uriString;
        private String imageId;
        private String baseUrl;
        private String previewUrl;
        private UploadImageView.Status status;
        private boolean showUploadedIcon;

        public String getUriString() {
            return uriString;
        }

        public void setUriString(String uriString) {
            this.uriString = uriString;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public UploadImageView.Status getStatus() {
            return status;
        }

        public void setStatus(UploadImageView.Status status) {
            this.status = status;
        }

        public boolean isShowUploadedIcon() {
            return showUploadedIcon;
        }

        public void setShowUploadedIcon(boolean showUploadedIcon) {
            this.showUploadedIcon = showUploadedIcon;
        }
    }

    /**
     * The gallery list. It is a fixed-length array plus `size`, which counts the live entries at
     * the front. Slots at or after `size` are ignored by every method here.
     */
    public static class ImageGalleryData extends BaseData {
        private int size;
        private int index;
        private ImageGalleryItem[] items;

        public ImageGalleryData() {

        }

        /**
         * Starts a list to be filled by `addItem`. After three adds to a list of size 3, `index`
         * is 3, so a caller that wants another first page calls `setIndex` after the adds.
         */
        public ImageGalleryData(int size) {
            this.size = size;
            items = new ImageGalleryItem[size];
            index = 0;
        }

        /**
         * There is no bounds check: adding more than `size` items throws
         * ArrayIndexOutOfBoundsException.
         */
        public void addItem(ImageGalleryItem item) {
            items[index] = item;
            index += 1;
        }

        /**
         * Scans only the live entries and matches with the item's `equals`. It returns -1 when the
         * item is absent, which the adapter turns into POSITION_NONE.
         */
        public int indexOfItem(ImageGalleryItem item) {
            for (int i = 0; i < size; i++) {
                if (items[i].equals(item)) {
                    return i;
                }
            }
            return -1;
        }

        public int getCount() {
            return size;
        }

        public ImageGalleryItem getItem(int i) {
            return items[i];
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Out-of-range indexes, or an empty list, leave it unchanged. Otherwise later items shift
         * one slot left. For example, with size 4 and removing index 1, slot 1 takes slot 2's item
         * and slot 2 takes slot 3's, and size becomes 3. The old last slot keeps its reference,
         * but it now lies beyond `size`.
         */
        public void removeItem(int index) {
            if (size < 1 || index < 0 || index >= size) {
                return;
            }
            for (int i = index; i < size - 1; i++) {
                items[i] = items[i + 1];
            }

            size -= 1;
        }
    }

    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageGalleryItem item = galleryData.getItem(position);
            return GalleryImageFragment.newInstance(item, deletable);
        }

        @Override
        public int getCount() {
            return galleryData.getCount();
        }

        /**
         * Called by the pager after `notifyDataSetChanged`. A fragment whose item is still present
         * moves to its new index. A fragment whose item was removed gets POSITION_NONE, which
         * makes the pager destroy that page.
         */
        @Override
        public int getItemPosition(Object object) {
            GalleryImageFragment fragment = (GalleryImageFragment) object;
            int index = galleryData.indexOfItem(fragment.getItem());
            if (index >= 0) {
                return index;
            } else {
                return POSITION_NONE;
            }
        }
    }
}
