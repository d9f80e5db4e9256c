/*
 * Serves as the process-wide access point for the task objects, logger and filter, which concrete
 * subclasses supply. The getter is lazy and double-checked, but it never assigns instance itself;
 * it depends on initComponents of the environment's components to do that.
 */
package com.vallenix.android.solarcommon.component;

import com.vallenix.android.solarcommon.config.Filter;
import com.vallenix.android.solarcommon.task.EmptyTask;
import com.vallenix.android.solarcommon.task.ExecutableTask;
import com.vallenix.android.solarcommon.task.ResponseTask;
import com.vallenix.android.solarcommon.util.ApiCallback;
import com.vallenix.android.solarcommon.util.AppEnvironment;

public abstract class AppComponents {
  /**
   * Volatile so a value published by initComponents in one thread is fully visible to threads
   * reading it outside the lock.
   */
  protected static volatile AppComponents instance;

  protected AppComponents() {
  }

  public static AppComponents getInstance() {
    if (instance == null) {
      synchronized (AppComponents.class) {
        if (instance == null) {
          AppEnvironment.getInstance().getComponents().initComponents();
        }
      }
    }
    return instance;
  }

  public abstract ExecutableTask getTaskFactory();

  public abstract EmptyTask getEmptyTask();

  public abstract ResponseTask getResponseTask();

  public abstract ApiCallback getLogger();

  public abstract Filter getFilter();
}
