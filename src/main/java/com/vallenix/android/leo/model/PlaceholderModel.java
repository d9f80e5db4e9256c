/*
 * Empty model that fills the QuizResultContract.Model slot with no behavior of its own.
 */
package com.vallenix.android.leo.model;

import com.vallenix.android.leo.presenter.QuizResultContract;

public class PlaceholderModel implements QuizResultContract.Model {
}
