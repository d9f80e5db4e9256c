/*
 * Binds the role setting fragment's three role containers and their three checkbox images by id
 * into its fields, and unbind clears them again. No click handlers are attached, so unbind only
 * nulls fields; a second unbind throws.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.solar.common.ui.CheckableImageView;
import com.vallenix.android.leo.ui.CheckableRelativeLayout;
import com.odaclass.mathcheck.R;

public final class RoleSettingFragment_ViewBinding implements Unbinder {
  private RoleSettingFragment target;

  @UiThread
  public RoleSettingFragment_ViewBinding(RoleSettingFragment target, View source) {
    this.target = target;

    target.parent = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parent'", CheckableRelativeLayout.class);
    target.teacher = Utils.findRequiredViewAsType(source, R.id.teacher_container, "field 'teacher'", CheckableRelativeLayout.class);
    target.student = Utils.findRequiredViewAsType(source, R.id.student_container, "field 'student'", CheckableRelativeLayout.class);
    target.ivParent = Utils.findRequiredViewAsType(source, R.id.checkbox_parent, "field 'ivParent'", CheckableImageView.class);
    target.ivStudent = Utils.findRequiredViewAsType(source, R.id.checkbox_student, "field 'ivStudent'", CheckableImageView.class);
    target.ivTeacher = Utils.findRequiredViewAsType(source, R.id.checkbox_teacher, "field 'ivTeacher'", CheckableImageView.class);
  }

  @Override
  public void unbind() {
    RoleSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any repeated unbind hit the check above.
    this.target = null;

    target.parent = null;
    target.teacher = null;
    target.student = null;
    target.ivParent = null;
    target.ivStudent = null;
    target.ivTeacher = null;
  }
}
