/*
 * Owns the rank UI states. init builds the model and view, links the view's confirm and cancel to
 * resuming and pausing the current state, and registers one instance per state class, keyed by
 * canonical name. startState resets the current state and then enters the next one looked up in
 * that map. Every entry point returns early once the hosting activity's owner is destroyed, and
 * init must run before the rankState or rankModel getters are read.
 */
package com.vallenix.android.leo.ui

import android.view.ViewGroup

import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.activity.FbActivity

// 场景和状态数量较少，直接使用Map来管理即可
abstract class BaseRankListController(
    frog: String,
    val root: ViewGroup,
    private val param: ExerciseRankListParameter
) :
    ExerciseRankHelper {

    private val frogTag: String = frog
    /**
     * Both lateinit fields are set only in init, and reading either one before then throws.
     */
    lateinit var uiHolder: RankView
    lateinit var dataSource: ExerciseRankModel
    private var currentState: ExerciseRankState? = null
    /**
     * Maps a state class's canonical name to its single instance, so re-entering a state reuses
     * the same object.
     */
    private val stateMap: HashMap<String, ExerciseRankState> = hashMapOf()

    override val frog: String
        get() = frogTag

    override val frogLogger: IFrogLogger = FrogProxy.createFrogProxy() as IFrogLogger

    /**
     * Casting the root view's context requires that context to be an FbActivity, and any other
     * context throws ClassCastException.
     */
    override val activity: FbActivity = root.context as FbActivity

    override val rankState: RankView
        get() = uiHolder

    override val rankModel: ExerciseRankModel get() {
        return dataSource
    }

    fun init() {
        // This is skipped when the owner is destroyed, so dataSource and uiHolder stay
        // uninitialized.
        if (isActive()) {
            return
        }
        dataSource =
            ExerciseRankModel(this, param)
        uiHolder = createUiHolder()
        rankState.setListener(object : ConfirmListener {
            override fun onConfirm() {
                dispatchEnter()
            }

            override fun onCancel() {
                dispatchLeave()
            }
        })
        registerStates()
    }
    private fun registerStates() {
        val helper = this
        stateMap[ExerciseRankLoadingState::class.java.canonicalName] = ExerciseRankLoadingState(helper)
        stateMap[ExerciseRankPresenter::class.java.canonicalName] = ExerciseRankPresenter(helper)
        stateMap[ExerciseRankNetWorkErrorState::class.java.canonicalName] = ExerciseRankNetWorkErrorState(helper)
        stateMap[FallbackStatePresenter::class.java.canonicalName] = FallbackStatePresenter(helper)
        stateMap[ActivationState::class.java.canonicalName] = ActivationState(helper)
        stateMap[ExerciseRankEntryState::class.java.canonicalName] = ExerciseRankEntryState(helper)
    }


    protected fun dispatchEnter() {
        if (isActive()) {
            return
        }
        currentState?.onResume()
    }

    protected fun dispatchLeave() {
        if (isActive()) {
            return
        }
        currentState?.onPause()
    }

    override fun <T : ExerciseRankState> startState(clazz: Class<T>, args: Map<String, *>?) {
        val name = clazz.canonicalName
        startStateByName(name, args)
    }

    override fun startStateByName(clazzCanonicalName: String, args: Map<String, *>?) {
        if (isActive()) {
            return
        }

        currentState?.reset()
        // An unknown name leaves currentState null, so later enter and leave dispatches do
        // nothing.
        currentState = stateMap[clazzCanonicalName]
        currentState?.onEnterWithArgs(args)
    }

    override fun isActive(): Boolean {
        return activity.isOwnerDestroyed
    }

    abstract fun createUiHolder(): RankView
    open fun showDefaultState() {
        startState(ExerciseRankEntryState::class.java, null)
    }

    open fun dispatchPause() {
        if (isActive()) {
            return
        }
        currentState?.onEnter()
    }
}
