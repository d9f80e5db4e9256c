/*
 * Holds the result of evaluating one image: a query id, a status, an image reference, total and
 * right counts, and three item lists. The list getters re-filter the raw lists through
 * ListUtils.filterValid on every call. initItemsIconSize pushes one size derived from totalCount
 * onto the items of all three lists.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.utils.ListUtils;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.List;

public class OralEvaluateResultVO extends BaseData implements SpanSizeProvider {
    // 0 - 识别失败，1 - 识别成功，2 - 识别失败，图中无口算
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_UNFOUND = 2;

    private String queryId;
    private int status;
    private String image;
    private int totalCount;
    private int rightCount;
    private List<OralEvaluateItem> items;
    private List<OralEvaluateItem> searchItems;
    private long createdTime;

    private int statusV2;
    private List<OralEvaluateItem> searchCorrectionItems;
    private int oralErrorBookFlag;

    public String getId() {
        return queryId;
    }

    /**
     * Cuts at the first underscore: "q_123" gives "123" and "a_b_c" gives "b_c". With no
     * underscore it returns the id unchanged. queryId must not be null.
     */
    public String getRealId() {
        int lastIndex = queryId.indexOf("_");
        if (lastIndex >= 0) {
            return queryId.substring(lastIndex + 1);
        }
        return queryId;
    }

    public int getStatusV2() {
        return statusV2;
    }

    public void setId(String id) {
        this.queryId = id;
    }

    public String getImageId() {
        if (image != null && image.startsWith("http")) {
            return image.substring(image.lastIndexOf("/") + 1);
        } else {
            return image == null ? "" : image;
        }
    }

    /**
     * The reverse of getImageId: a bare id is expanded with ServerConfig.getOralImageUrl, a URL is
     * kept as is, and null gives an empty string.
     */
    public String getImageUrl() {
        if (image != null && image.startsWith("http")) {
            return image;
        } else {
            return image != null ? ServerConfig.getOralImageUrl(image) : "";
        }
    }

    public List<OralEvaluateItem> getItems() {
        return ListUtils.filterValid(items);
    }

    public List<OralEvaluateItem> getSearchItems() {
        return ListUtils.filterValid(searchItems);
    }

    /**
     * Requires totalCount above zero, so an empty result with 0 of 0 right is not all correct.
     */
    public boolean isAllCorrect() {
        return totalCount > 0 && totalCount == rightCount;
    }

    public boolean hasSolarQuestions() {
        return !CollectionUtils.isEmpty(getSearchItems());
    }

    public int getWrongCount() {
        return totalCount - rightCount;
    }

    /**
     * Calls each list getter twice, so filtering runs again on every call. The icon size is
     * computed once, before the loops.
     */
    public void initItemsIconSize() {
        int iconSize = getIconSize();
        if (!CollectionUtils.isEmpty(getSearchItems())) {
            for (OralEvaluateItem item : getSearchItems()) {
                item.setIconSize(iconSize);
            }
        }

        if (!CollectionUtils.isEmpty(getItems())) {
            for (OralEvaluateItem item : getItems()) {
                item.setIconSize(iconSize);
            }
        }

        if (!CollectionUtils.isEmpty(getSearchCorrectionItems())) {
            for (OralEvaluateItem item : getSearchCorrectionItems()) {
                item.setIconSize(iconSize);
            }
        }
    }

    /**
     * Dense results get smaller icons: a totalCount of 250 gives 10 dp in pixels, and 199 gives 14
     * dp.
     */
    public int getIconSize() {
        return totalCount >= 200 ? ToastUtils.dpToPx(10) : ToastUtils.dpToPx(14);
    }

    public List<OralEvaluateItem> getSearchCorrectionItems() {
        return ListUtils.filterValid(searchCorrectionItems);
    }

    public int getStatus() {
        return status;
    }

    public String getQueryId() {
        return queryId;
    }

    public int getRightCount() {
        return rightCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean hasOralErrors() {
        return oralErrorBookFlag == 1;
    }

    /**
     * Checks only for a non-empty queryId; status and counts are not checked.
     */
    @Override
    public boolean isValid() {
        return StringUtils.isNotEmpty(queryId);
    }

    @Override
    public int getSpanSize() {
        return 14;
    }
}
