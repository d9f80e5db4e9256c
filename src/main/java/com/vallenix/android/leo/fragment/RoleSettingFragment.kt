/*
 * Shows three checkable role rows for parent, student and teacher, and keeps their check marks in
 * step with one chosen role. The starting role comes from the "role" argument. Clicking a row
 * checks that row's box, clears the others and posts a SelectionEvent carrying the role on the
 * default EventBus.
 */
package com.vallenix.android.leo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.vallenix.android.leo.data.UserVO
import com.vallenix.android.leo.event.SelectionEvent
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.solar.common.ui.CheckableImageView
import com.vallenix.android.leo.ui.CheckableRelativeLayout
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class RoleSettingFragment : LeoBaseFragment() {

    @BindView(R.id.parent_container)
    lateinit var parent: CheckableRelativeLayout

    @BindView(R.id.checkbox_parent)
    lateinit var ivParent: CheckableImageView

    @BindView(R.id.student_container)
    lateinit var student: CheckableRelativeLayout

    @BindView(R.id.checkbox_student)
    lateinit var ivStudent: CheckableImageView

    @BindView(R.id.teacher_container)
    lateinit var teacher: CheckableRelativeLayout

    @BindView(R.id.checkbox_teacher)
    lateinit var ivTeacher: CheckableImageView

    override fun innerCreateView(
        inflater: LayoutInflater?,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The inflater is force-unwrapped, so a null inflater throws here.
        return inflater!!.inflate(R.layout.fragment_role_setting, group, false)
    }

    override fun afterViewsInflate() {
        super.afterViewsInflate()
        // The elvis covers a null arguments bundle, and getInt's default covers a missing key, so
        // either case passes -1.
        updateCheckedStates(arguments?.getInt("role", -1) ?: -1)
        parent.setOnClickListener { setRole(UserVO.ROLE_PARENT) }
        student.setOnClickListener { setRole(UserVO.ROLE_STUDENT) }
        teacher.setOnClickListener { setRole(UserVO.ROLE_TEACHER) }
    }

    /**
     * Every box is set from the same role, so at most one ends up checked as long as the role
     * constants differ.
     */
    private fun updateCheckedStates(role: Int) {
        ivParent.setChecked(role == UserVO.ROLE_PARENT)
        ivTeacher.setChecked(role == UserVO.ROLE_TEACHER)
        ivStudent.setChecked(role == UserVO.ROLE_STUDENT)
    }

    private fun setRole(role: Int) {
        updateCheckedStates(role)
        EventBus.getDefault().post(SelectionEvent(role))
    }
}
