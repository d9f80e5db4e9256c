package com.vallenix.android.solarcommon.data;

import com.vallenix.android.solarcommon.dataSource.db.IdJson;

/**
 * An exercise that has a sheet, a status code and an update time.
 */
public interface IExercise extends IdJson {
    ExerciseSheet getSheet();

    boolean isAllQuestionsDone(int questionSize);

    boolean isAnyQuestionDone();


    /**
     * STATUS_NEW is -1, the only negative status code.
     */
    int STATUS_NEW = -1;
    int STATUS_NOT_SUBMITTED = 0;
    int STATUS_FINISH = 1;
    int STATUS_CANT = 2;
    int STATUS_WONT = 3;


    int getStatus();

    void setStatus(int status);

    void setUpdatedTime(long timestamp);

}
